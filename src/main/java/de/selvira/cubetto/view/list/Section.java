package de.selvira.cubetto.view.list;

import de.selvira.cubetto.e3.Localizable;

import java.util.Collections;
import java.util.List;

/**
 * Holds a title, which may be null, and the list of items shown under it; items is null until
 * setItems is called.
 */
public class Section {

	private List items;
	private String title;

	/**
	 * @return the items
	 */
	public List getItems() {
		return items;
	}
	
	public void sortItems(Localizable.LocalizableComparator theComparator) {
		Collections.sort(items, theComparator);		
	}

	/**
	 * @param theString
	 *            the title to set
	 */
	public void setTitle(String theString) {
		title = theString;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

}
