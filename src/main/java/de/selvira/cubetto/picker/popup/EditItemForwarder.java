/*
 * Passes an item selection from a SectionedAdapter to the owning PropertyPicker's onItemSelected,
 * keeping the same position.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.view.list.SectionedAdapter;

class EditItemForwarder implements SectionedAdapter.ItemListener {
	final PropertyPicker owner;

	EditItemForwarder(PropertyPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int position) {
		owner.onItemSelected(position);
	}
}
