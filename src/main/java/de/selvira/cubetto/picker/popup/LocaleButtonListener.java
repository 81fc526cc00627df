/*
 * Click listener that calls deletePresentationObject on its owning PropertyListView for every
 * click.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class LocaleButtonListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	LocaleButtonListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View arg0)
	{
		owner.deletePresentationObject();
	}
}
