/*
 * Adapter for the edit page of a View or Presentation. It shows name and description rows
 * pre-filled from the target and wires editor listeners that write edits back to that target.
 * Sections become headers, and anything else gets a logged fallback row.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

public class EditPresentationAdapter extends SectionedAdapter
{      
    /**
     * Item being edited. It must be set before rows are built, since the name and description rows
     * read from it.
     */
    private Localizable target;

    public void setTarget(Localizable t)
    {
        target = t;
    }
    
    public Localizable getTarget()
    {
        return target;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getItemView(position, convertView, parent);
    }

    @Override
    public ListItemView getItemView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);
        // An existing row for a position is returned unchanged, so its text is not reloaded from
        // the target.
        ListItemView reuse = itemViews.get(position);

        if (reuse != null)
            return reuse;
        
        ListItemView v = null;

        if (item instanceof String)
        {
            String key = (String) item;
            
            if (key.equalsIgnoreCase("name"))
            {
                v = createItemView(position, parent, false, false, 1);
                v.setFocusable(false);
                // Edits reach the target only when the editor action passes
                // PopupUtils.isSearchKey; typing alone changes nothing.
                v.setOnEditorActionListener(new NameEditorListener(this));
                v.setEditText(getTarget().getName());
                v.setTitle(v.getResources().getString(StringResources.name));
            }
            else if (key.equalsIgnoreCase("description"))
            {
                v = createItemView(position, parent, false, false, 1);
                v.setOnEditorActionListener(new DescriptionEditorListener(this));
                v.setEditText(getTarget().getInformation());
                v.setTitle(v.getResources().getString(StringResources.description));
            }
        }
        else if (item instanceof Section)
        {
            v = createItemView(position, parent, false, false, 4);
            v.setTitle(((Section) item).getTitle());
        }

        // Unknown items are logged and shown as a plain row titled with toString(), or left
        // untitled when the item is null.
        if (v == null)
        {
            Logger.logAndTrack("EditPresentationListViewAdapter.getView creating empty cell");
            v = createItemView(position, parent, true, false, 0);

            if (item != null)
                v.setTitle(item.toString());
        }

        return v;
    }
}
