/*
 * Orders locales by display language with String.compareTo, which compares char values and is
 * case-sensitive.
 */
package de.selvira.cubetto.e.locale;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator<Locale> {
	
	final LocaleListView view;
	
	LocaleNameComparator(LocaleListView view) {
		this.view = view;
	}

	@Override
	public int compare(Locale lhs, Locale rhs) {
		return lhs.getDisplayLanguage().compareTo(rhs.getDisplayLanguage());
	}


}
