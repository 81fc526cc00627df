/*
 * Saves the field text as the information of the adapter's object once PopupUtils.isSearchKey
 * accepts the editor action; other actions return false and stay with the TextView.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class InformationEditListener implements TextView.OnEditorActionListener {
	
	final PropertyListViewAdapter adapter;


	InformationEditListener(PropertyListViewAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		// Empty text is passed on as an empty string, not null.
		this.adapter.object.setInformation(textView.getText().toString());
		
		return true;
	}
}
