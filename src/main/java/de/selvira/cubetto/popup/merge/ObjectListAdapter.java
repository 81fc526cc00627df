/*
 * Builds rows for merge candidates. Each object row shows the object's name, a square icon and a
 * comma-separated list of the distinct named presentations it appears in. Section rows are headers
 * with no minimum height. Rows are cached per position and reused.
 */
package de.selvira.cubetto.popup.merge;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.IconResources;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.HashSet;
import java.util.Set;

public class ObjectListAdapter extends SectionedAdapter {
	
	private void bindObject(de.selvira.cubetto.e3.Object object, ListItemView view) {
		view.setTitle(object.getName());
		Set<Localizable> presentations = new HashSet<Localizable>();
		String description = "";
		for (PresentationObject po : object.getPresentationObjects()) {
			Localizable p = po.getPresentation();
			// The set removes duplicates, so a presentation reached through several presentation
			// objects is listed once. Unnamed presentations are still recorded but are not listed.
			if (presentations.contains(p)) continue;
			
			presentations.add(p);
			if (p.getName() == null) continue;
			
			if (description.length() > 0) description += ", ";
			description += po.getPresentation().getName();
		}
		view.setDetail(description);

		// Both sides of the icon equal the row's preferred height.
		view.setBitmap(IconResources.createIcon(view.getContext(), view.getPreferredHeight(), view.getPreferredHeight(), object, 120));
	}

	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object item = this.getItem(position);
		ListItemView view = itemViews.get(position);
		if (view != null) return view;

		if (item instanceof de.selvira.cubetto.e3.Object) {
			view = createItemView(position, parent, true, false, 0);
			bindObject((de.selvira.cubetto.e3.Object) item, view);
			updateSelection(position, parent);
		}

		if (item instanceof Section) {
			view = this.createItemView(position, parent, false, false, 4);
			view.setMinimumHeight(0);
		}

		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
