package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

/**
 * Saves the text as the property's string value on the search key. Unlike the numeric listeners,
 * empty text is stored as an empty string, not null.
 */
class StringValueEditListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	StringValueEditListener(PropertyListViewAdapter adapter, Object propertyType) {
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
