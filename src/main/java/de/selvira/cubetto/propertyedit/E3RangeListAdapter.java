/*
 * Adapter for the list in E3RangePickerView, where sections hold object types and presentation
 * types. onDataChanged orders the sections and then each section's items by localized name.
 * getItemView builds a header cell for a Section and a selectable cell for any other item, and
 * titles Localizable items by name. A view already stored in itemViews for a position is returned
 * without being rebuilt.
 */
package de.selvira.cubetto.propertyedit;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.List;
import java.util.Locale;

public class E3RangeListAdapter extends SectionedAdapter {

    @Override
    public void onDataChanged() {
        // Sections are sorted first, then the items inside each returned section are ordered by
        // name in the device language.
        List<Section> sections = sortSections();
        String locale = Locale.getDefault().getLanguage();
        for (Section section : sections) {
            section.sortItems(new Localizable.LocalizableComparator(locale));
        }
    }

    @Override
    public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // A stored view is reused, so a title set on the first build stays until the adapter is
        // replaced.
        ListItemView itemView = itemViews.get(position);
        if (itemView != null) return itemView;

        if (item instanceof Section) {
            itemView = createItemView(position, parent, false, false, 4);
            itemView.setTitle(((Section)item).getTitle());
        } else {
            itemView = createItemView(position, parent, true, false, 5);
            // Non-header rows get their selection state applied right after creation.
            updateSelection(position, parent);
        }

        String locale;
        // Items that report being localized for "key" are named in the device language; all others
        // use the locale held by the shared DataManager.
        if (item instanceof Localizable && ((Localizable)item).isLocalizedForLocale("key")) {
            locale = Locale.getDefault().getLanguage();
        } else {
            locale = DataManager.getSharedInstance().getLocale();
        }
        if (item instanceof Localizable) {
            itemView.setTitle(((Localizable)item).getName(locale));
        }

        // Fallback when no view was produced above: a plain cell titled with the item's toString,
        // or left untitled when the item is null.
        if (itemView == null) {
            Logger.logAndTrack("E3RangeListViewAdapter.getView creating empty cell");

            itemView = createItemView(position, parent, true, false, 0);
            if (item != null) itemView.setTitle(item.toString());
        }

        return itemView;
    }
}
