/*
 * Adapter for the property type picker list. A view already stored in itemViews for a position is
 * returned as is; otherwise getItemView builds a header cell for a Section, a disclosure cell for
 * a String such as the "new" row, and an edit cell for any other item. Those other items are cast
 * to Localizable, so any item that is not a Section or a String must implement it. onDataChanged
 * orders sections and then items by name in the device language.
 */
package de.selvira.cubetto.propertyedit;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.List;
import java.util.Locale;

public class PropertyTypeListAdapter extends SectionedAdapter {

    @Override
    public void onDataChanged() {
        List<Section> sections = sortSections();
        String locale = Locale.getDefault().getLanguage();
        for (Section section : sections) {
            section.sortItems(new Localizable.LocalizableComparator(locale));
        }
    }

    @Override
    public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        ListItemView itemView = itemViews.get(position);
        if (itemView != null) return itemView;
        
        String label = null;
        if (item instanceof Section) {
            itemView = createItemView(position, parent, false, false, 4);
            label = ((Section)item).getTitle();
        } else if (item instanceof String) {
            itemView = createItemView(position, parent, true, false, 5);
            // String rows show a disclosure marker instead of the edit marker used for property
            // types.
            itemView.setDisclosureVisible(true);            
            label = (String)item;
        } else {
            itemView = createItemView(position, parent, true, false, 5);
            itemView.setEditVisible(true);
            String locale;
            // Items localized for "key" are named in the device language; all others use
            // DataManager's locale.
            if (((Localizable)item).isLocalizedForLocale("key")) {
                locale = Locale.getDefault().getLanguage();
            } else {
                locale = DataManager.getSharedInstance().getLocale();
            }
            label = ((Localizable)item).getName(locale);
        }

        // Every built cell gets its title here, after whichever branch supplied the label.
        itemView.setTitle(label);

        return itemView;
    }
}
