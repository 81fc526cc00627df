/*
 * A popup page that lists one locale per language, sorted by display language, with the language
 * stored in DataManager marked. setLocale must be called first, because it stores the navigation
 * popup, fills and attaches the adapter, and lays out the rows. A tap moves the mark, saves the
 * new language code in DataManager and, shortly after, pops this page off the popup.
 */
package de.selvira.cubetto.e.locale;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleListView extends AdapterScrollView implements PopupPage {

	NavigationPopup listener;

	public LocaleListView(Context context) {
		super(context);
		setFocusable(false);
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	protected void selectLocale(int position) {
		if (position < 0) return;
		// Tapping the row that is already selected returns before the pop is posted, so the page
		// stays open.
		if (isItemSelected(position)) return;
		
		// The previous mark is cleared only when indexOf finds a row; -1 means no row matched.
		int idx = getAdapter().indexOf(DataManager.getSharedInstance().getLocale());
		if (idx > -1) setItemSelected(idx, false);

		Locale locale = (Locale) getAdapter().getItem(position);
		if (locale != null) {
			setItemSelected(position, true);
			DataManager.getSharedInstance().setLocale(locale.getLanguage());
		}
		
		// The pop runs through LocaleRefreshTask after a 10 ms delay instead of inside this tap
		// callback.
		postDelayed(new LocaleRefreshTask(this), 10);
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		return null;
	}

	@Override
	public List<ImageButton> getRightButtons() {
		return null;
	}

	@Override
	public String getTitle() {
		return "";
	}

	public void setLocale(NavigationPopup navigationPopup) {
		this.listener = navigationPopup;
		
		SectionedAdapter adapter = new LocaleListAdapter();
		adapter.setSectionListener(new LocaleItemClickListener(this));
		
		// one locale per language
		Map<String, Locale> localeMap = new HashMap<String, Locale>();
		for (Locale locale : Locale.getAvailableLocales()) {
			// Locales that share a language overwrite earlier entries, so the Locale kept for each
			// language is the last one returned for it.
			localeMap.put(locale.getLanguage(), locale);
		}
		
		List<Locale> locales = new ArrayList<Locale>();
		locales.addAll(localeMap.values());
		Collections.sort(locales, new LocaleNameComparator(this));

		for (Locale locale : locales) {
			adapter.addItem(locale, null);
		}

		this.setAdapter(adapter);

		// mark current locale
		String currentLocale = DataManager.getSharedInstance().getLocale();
		if (currentLocale != null) {
			this.setItemSelected(adapter.indexOf(localeMap.get(currentLocale)), true);
		}
		
		layoutItems();
	}
}
