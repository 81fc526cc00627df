/*
 * On the editor action accepted by PopupUtils.isSearchKey, parses the field text in the default
 * locale and stores it as the int value of one property type on the adapter's object; empty text
 * stores null instead.
 */
package de.selvira.cubetto.picker.popup;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.PopupUtils;

import java.text.NumberFormat;
import java.util.Locale;

class IntValueEditListener implements TextView.OnEditorActionListener {
	
	final Object propertyType;
	final PropertyListViewAdapter adapter;
	
	IntValueEditListener(PropertyListViewAdapter adapter, Object propertyType) {
		this.adapter = adapter;
		this.propertyType = propertyType;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		// Unaccepted actions return false so the TextView keeps its default behaviour.
		if(!PopupUtils.isSearchKey(actionId, keyEvent)) return false;
		
		// A parse error or any other exception is caught and ignored; nothing is stored and true
		// is returned.
		try {
		
			String stringValue = textView.getText().toString();
		
			if(stringValue == null || stringValue.length() == 0) {
				this.adapter.object.setIntValue((PropertyType)this.propertyType, null);
			}
			else {
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());

				// intValue truncates, so "3.9" stores 3; with German settings "1.234" is read as
				// grouping and stores 1234.
				this.adapter.object.setIntValue((PropertyType)this.propertyType, nf.parse(stringValue).intValue());
			}

			
		
		} catch(Throwable t) {
		
		}
		
		return true;
	}
}
