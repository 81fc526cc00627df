/*
 * Saves the field text as the name of the adapter's object once PopupUtils.isSearchKey accepts the
 * editor action; other actions return false.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class NameEditListener implements TextView.OnEditorActionListener {
	
	final PropertyListViewAdapter adapter;


	NameEditListener(PropertyListViewAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		// Empty text becomes an empty name, since nothing maps it to null.
		this.adapter.object.setName(textView.getText().toString());;
		
		return true;
	}
}
