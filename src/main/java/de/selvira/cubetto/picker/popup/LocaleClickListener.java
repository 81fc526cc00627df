/*
 * On click, opens the locale picker of the owner's popup; popupWindow must be a
 * PropertyPickerPopup or the cast throws.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class LocaleClickListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	LocaleClickListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View view)
	{
		((PropertyPickerPopup) owner.popupWindow).showLocalePicker();
	}
}
