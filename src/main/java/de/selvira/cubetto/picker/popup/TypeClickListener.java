/*
 * On click, opens the property type picker of the owner's popup; popupWindow must be a
 * PropertyPickerPopup or the cast throws.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class TypeClickListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	TypeClickListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View view)
	{
		((PropertyPickerPopup) owner.popupWindow).showTypePicker();
	}
}
