/*
 * Adapter section listener that passes each selected section index unchanged to openItem on its
 * owning PropertyListView.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ItemSelectListener implements SectionedAdapter.SectionListener
{
	final PropertyListView owner;
	
	ItemSelectListener(PropertyListView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSectionSelected(int index)
	{
		owner.openItem(index);
	}
}
