/*
 * Passes a section selection from a SectionedAdapter to the owning PropertyPicker's onItemClicked,
 * keeping the position unchanged.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.view.list.SectionedAdapter;

class DeleteItemForwarder implements SectionedAdapter.SectionListener {
	final PropertyPicker owner;

	DeleteItemForwarder(PropertyPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onSectionSelected(int position) {
		owner.onItemClicked(position);
	}
}
