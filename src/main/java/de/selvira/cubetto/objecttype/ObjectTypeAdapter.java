/*
 * Keeps the object-type list ordered and builds its rows. onDataChanged orders the sections, then
 * orders the items inside each section with a comparator keyed on the device's current language.
 * getView hands off to getItemView, which reuses a view already stored for the position or creates
 * one titled with the section title or the type's localized name.
 */
package de.selvira.cubetto.objecttype;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.List;
import java.util.Locale;

/**
 * Handle the objectType Listing
 */
public class ObjectTypeAdapter extends SectionedAdapter {

	@Override
	public void onDataChanged() {
		// Sections are put in order first, and the items are then put in order within each
		// section.
		List<Section> sections = sortSections();
		String key = Locale.getDefault().getLanguage();
		for (Section section : sections) {
			section.sortItems(new Localizable.LocalizableComparator(key));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
	
	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		String title;
		// A view already stored in itemViews for this position is returned as it is, so its title
		// is not rebuilt.
		ListItemView view = itemViews.get(position);
		if (view != null) {
			return view;
		}
		if (item instanceof Section) {
			view = this.createItemView(position, parent, false, false, 4);
			title = ((Section) item).getTitle();
		} else if (item instanceof PresentationObjectType) {
			view = this.createItemView(position, parent, true, false, 5);
			title = ((PresentationObjectType) item).getName(Locale.getDefault().getLanguage());
		} else {
			// Any other kind of item gets no new view, and the lookup result, which is null here,
			// is returned.
			return view;
		}
		view.setTitle(title);
		return view;
	}
}
