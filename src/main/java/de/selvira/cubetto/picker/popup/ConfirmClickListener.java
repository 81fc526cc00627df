/*
 * Click listener that calls duplicatePresentationObject on its owning PropertyListView for every
 * click, whatever view was clicked.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	ConfirmClickListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View arg0)
	{
		owner.duplicatePresentationObject();
	}
}
