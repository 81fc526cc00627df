/*
 * Click listener that calls openPresentationEditor on its owning PropertyListView for every click.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class ObjectTypeButtonListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	ObjectTypeButtonListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View arg0)
	{
		owner.openPresentationEditor();
	}
}
