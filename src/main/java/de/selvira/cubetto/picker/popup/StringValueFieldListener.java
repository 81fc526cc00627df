package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

/**
 * Saves the raw text as the string value on the search key. Empty text stays an empty string and
 * is not turned into null.
 */
class StringValueFieldListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	StringValueFieldListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		this.adapter.object.setStringValue((PropertyType)this.propertyType, textView.getText().toString());
		
		return true;
	}
}
