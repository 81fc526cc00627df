/*
 * Adapter item listener that passes each selected position unchanged to openLinks on its owning
 * PropertyListView.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ItemClickListener implements SectionedAdapter.ItemListener
{
	final PropertyListView owner;
	
	ItemClickListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(int position)
	{
		owner.openLinks(position);
	}
}
