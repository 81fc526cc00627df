/*
 * Click listener that forwards every click to deleteObject on its owning PropertyListView.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;

class AddClickListener implements View.OnClickListener
{
	final PropertyListView owner;
	
	AddClickListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View arg0)
	{
		owner.deleteObject();
	}
}
