/*
 * Stores the field text as the int value of one property type on the adapter's object when
 * PopupUtils.isSearchKey accepts the editor action, parsing it in the default locale or storing
 * null for empty text.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

import java.text.NumberFormat;
import java.util.Locale;

class IntValueFieldListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	IntValueFieldListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		// Other actions return false and remain with the TextView.
		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
	
		try {
			
			String stringValue = textView.getText().toString();
			if(stringValue == null || stringValue.length() == 0) {
			
				this.adapter.object.setIntValue((PropertyType)this.propertyType, null);
				
				// Both branches return true themselves, so the last return is reached only after
				// an exception was caught.
				return true;
			}
			else {
				
			
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
				// NumberFormat reads "42 kg" as 42 and intValue drops any fraction, so "7.8" in an
				// English locale stores 7.
				this.adapter.object.setIntValue((PropertyType)this.propertyType, nf.parse(stringValue).intValue());
				
				return true;
			}
		
		} catch(Throwable t) {
			
		}
		
		return true;
	}
}
