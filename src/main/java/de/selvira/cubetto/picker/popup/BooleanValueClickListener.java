/*
 * Stores a clicked checkbox's new checked state as the boolean value of one property type on the
 * adapter's current object.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;
import android.widget.CheckBox;

import de.selvira.cubetto.e3.PropertyType;

class BooleanValueClickListener implements View.OnClickListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	BooleanValueClickListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}
	
	@Override
	public void onClick(View v) {
		
		// A CheckBox toggles itself before its click listener runs, so this reads the state after
		// the click.
		boolean value = ((CheckBox)v).isChecked();
		
		// The value goes through adapter.object at click time, so it follows whatever object the
		// adapter holds then.
		this.adapter.object.setBooleanValue((PropertyType)this.propertyType, value);
	}
}
