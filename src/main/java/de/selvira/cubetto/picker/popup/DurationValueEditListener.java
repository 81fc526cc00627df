/*
 * On the editor action accepted by PopupUtils.isSearchKey, parses the field text as a time and
 * stores the resulting Date as the duration value of one property type on the adapter's object.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

import java.text.DateFormat;

class DurationValueEditListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	DurationValueEditListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		// Returning false here lets the TextView process any other action normally.
		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		try {
		
			String stringValue = textView.getText().toString();
		
			// Uses the default time style and locale; empty text fails to parse, so this path
			// never clears the value and any failure is swallowed below.
			DateFormat df = DateFormat.getTimeInstance();
		
			this.adapter.object.setDurationValue((PropertyType)this.propertyType, df.parse(stringValue));
		
		} catch(Throwable t) {
			
		}
		
		return true;
	}
}
