/*
 * On the editor action accepted by PopupUtils.isSearchKey, reads the field text, parses it as a
 * number in the default locale and stores it as the double value of one property type on the
 * adapter's object. Empty text clears the value by passing null.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

import java.text.NumberFormat;
import java.util.Locale;

class DoubleValueEditListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	DoubleValueEditListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		// Returning false leaves other actions to the TextView's default handling.
		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		// Any exception, such as a ParseException for text like "abc", is dropped, nothing is
		// stored, and the action still counts as handled.
		try {
		
			String stringValue = textView.getText().toString();
		
			if(stringValue == null || stringValue.length() == 0) {
				this.adapter.object.setDoubleValue((PropertyType)this.propertyType, null);
			} else {
				// With German settings "1,5" parses to 1.5; NumberFormat stops at the first
				// character it cannot read, so "2x" gives 2.
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());

				this.adapter.object.setDoubleValue((PropertyType)this.propertyType, nf.parse(stringValue).doubleValue());
			}
		
		} catch(Throwable t) {
		
		}
		
		return true;
	}
}
