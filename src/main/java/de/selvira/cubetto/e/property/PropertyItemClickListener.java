/*
 * Forwards a row tap to the property list view, which opens either a referenced object or the
 * picker for that row.
 */
package de.selvira.cubetto.e.property;

import de.selvira.cubetto.view.list.SectionedAdapter;

class PropertyItemClickListener implements SectionedAdapter.SectionListener {
	
	final PropertyListView view;
	
	PropertyItemClickListener(PropertyListView view) {
		this.view = view;
	}

	@Override
	public void onSectionSelected(int position) {
		view.openItem(position);
	}
}
