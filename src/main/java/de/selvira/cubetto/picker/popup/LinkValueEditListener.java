/*
 * Stores the field text unparsed as the link value of one property type on the adapter's object
 * once PopupUtils.isSearchKey accepts the editor action.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

class LinkValueEditListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	LinkValueEditListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		// Other actions return false and fall back to the TextView's own handling.
		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		// No exception is caught here, so a failure in setLinkValue propagates to the caller.
		this.adapter.object.setLinkValue((PropertyType)this.propertyType, textView.getText().toString());
		
		return true;
	}
}
