/*
 * List adapter for the creation page. It turns the "name" and "description" keys into titled rows,
 * sections into headers, and E3Type entries into rows titled in the device language.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.E3Type;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;
import de.selvira.cubetto.drawables.StringResources;

import java.util.Locale;

public class CreatePresentationAdapter extends SectionedAdapter
{      
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getItemView(position, convertView, parent);
    }

    @Override
    public ListItemView getItemView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);
        // When a row already exists for this position it is returned as is. Later calls for the
        // same position, such as CreatePresentationView reading its name and description fields,
        // then get that same row with its typed text.
        ListItemView reuse = itemViews.get(position);

        if (reuse != null)
            return reuse;
        
        ListItemView v = null;

        if (item instanceof String)
        {
            String key = (String) item;
            
            // Keys match case-insensitively; any other string falls through to the fallback row.
            if (key.equalsIgnoreCase("name"))
            {
                v = createItemView(position, parent, false, false, 1);
                v.setTitle(v.getResources().getString(StringResources.name));
            }
            else if (key.equalsIgnoreCase("description"))
            {
                v = createItemView(position, parent, false, false, 1);
                v.setTitle(v.getResources().getString(StringResources.description));
            }
        }
        else if (item instanceof Section)
        {
            v = createItemView(position, parent, false, false, 4);
            v.setTitle(((Section) item).getTitle());
        }
        else if (item instanceof E3Type)
        {
            v = createItemView(position, parent, true, false, 5);
            v.setTitle(((E3Type) item).getName(Locale.getDefault().getLanguage()));
        }

        // Unrecognised items are logged and still get a plain row, titled with toString() when the
        // item is not null, so a row is always returned.
        if (v == null)
        {
            Logger.logAndTrack("CreatePresentationListViewAdapter.getView creating empty cell");
            v = createItemView(position, parent, true, false, 0);

            if (item != null)
                v.setTitle(item.toString());
        }

        return v;
    }
}
