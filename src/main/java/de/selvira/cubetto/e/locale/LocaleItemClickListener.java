/*
 * Forwards a row tap from the sectioned adapter to the locale list view, which applies the locale
 * at that position.
 */
package de.selvira.cubetto.e.locale;

import de.selvira.cubetto.view.list.SectionedAdapter;

class LocaleItemClickListener implements SectionedAdapter.SectionListener {
	
	final LocaleListView view;
	
	LocaleItemClickListener(LocaleListView view) {
		this.view = view;
	}

	@Override
	public void onSectionSelected(int position) {
		view.selectLocale(position);
	}
}
