/*
 * Builds rows for the locale list. Each Locale becomes a selectable row titled with its display
 * language, and each Section becomes an untitled header row. Rows are cached per position in
 * itemViews.
 */
package de.selvira.cubetto.e.locale;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.Locale;

public class LocaleListAdapter extends SectionedAdapter {
	
	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {

		Object item = this.getItem(position);
		ListItemView view = itemViews.get(position);
		// A cached row is returned unchanged, so the title and selection state are only set when a
		// row is first built.
		if (view != null) return view;
		
		if (item instanceof Locale) {
			view = this.createItemView(position, parent, true, false, 5);
			String description = ((Locale) item).getDisplayLanguage();
			view.setTitle(description);
			updateSelection(position, parent);
		}
		
		if (item instanceof Section) {
			view = this.createItemView(position, parent, false, false, 4);
			view.setTitle(null);
		}
		
		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
