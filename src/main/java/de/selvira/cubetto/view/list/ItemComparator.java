/*
 * Orders sections by title with the case-sensitive String.compareTo, so "Zeta" sorts before
 * "alpha"; a null title throws NullPointerException.
 */
package de.selvira.cubetto.view.list;

import java.util.Comparator;

class ItemComparator implements Comparator<Section> {
	final SectionedAdapter adapter;

	ItemComparator(SectionedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Section item1, Section item2) {
		String caption1 = item1.getTitle();
		String caption2 = item2.getTitle();
		int result = caption1.compareTo(caption2);
		return result;
	}
}
