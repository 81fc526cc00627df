/*
 * Builds the row for each list position, and returns any row already held in itemViews for that
 * position instead. A Section gets a row with its title. A Presentation gets a row with edit
 * shown. An e3 View gets a row with edit shown and a folder icon. Anything else gets a logged
 * fallback row titled with its toString.
 */
package de.selvira.cubetto.picker.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

/**
 * Viewadapter für das Modell.
 */
public class ModelListViewAdapter extends SectionedAdapter
{
	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent)
	{
		Object item = getItem(position);
		// A cached row is returned unchanged, so its title is not refreshed if the item at this
		// position has changed.
		ListItemView view = itemViews.get(position);
		
		if (view != null) return view;
		
		if (item instanceof Section)
		{
			view = createItemView(position, parent, false, false, 4);
			view.setTitle(((Section)item).getTitle());
		}
		else if (item instanceof Presentation)
		{
			view = createItemView(position, parent, true, true, 5);
			view.setEditVisible(true);
			view.setTitle(((Presentation)item).getName());
		}
		else if (item instanceof de.selvira.cubetto.e3.View)
		{
			if (view == null)
			{
				view = createItemView(position, parent, true, true, 2);
				view.setBitmap(BitmapFactory.decodeResource(view.getContext().getResources(), DrawableIds.ic_menu_folder));
				view.setEditVisible(true);
			}
			view.setTitle(((de.selvira.cubetto.e3.View)item).getName());
		}
		
		// Leere Zelle erzeugen
		if (view == null) 
		{
			// Reached for a null item or any type other than Section, Presentation or e3 View; a
			// null item leaves the row untitled.
			Logger.logAndTrack("ModelListViewAdapter.getView creating empty cell");
			view = createItemView(position, parent, true, false, 0);
			if (item != null) view.setTitle(item.toString());
		}
		
		return view;
	}
}
