/*
 * Passes a row selection from the sectioned adapter to ObjectTypePopup.selectType, which checks
 * whether the row is an object type.
 */
package de.selvira.cubetto.objecttype;

import de.selvira.cubetto.view.list.SectionedAdapter;

/**
 * Selects the Type on Click
 */
class TypeClickListener implements SectionedAdapter.SectionListener {
	final ObjectTypePopup popup;

	TypeClickListener(ObjectTypePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onSectionSelected(int row) {
		this.popup.selectType(row);
	}

}
