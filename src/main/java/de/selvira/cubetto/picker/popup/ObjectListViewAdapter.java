/*
 * Builds the rows of a sectioned list of section headers, objects, object types and presentations.
 * getItemView picks the cell kind from each item's runtime type and sets a localized title. For
 * objects, bindPresentations then adds a detail line of presentation names, an icon and possibly
 * an edit control. A row already in the inherited itemViews map for its position is returned
 * without rebinding.
 */
package de.selvira.cubetto.picker.popup;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.render.IconResources;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ObjectListViewAdapter extends SectionedAdapter {
	/**
	 * Joins the names of the object's distinct presentations with ", ", skipping repeats of the
	 * same Presentation and null names. For example, presentation objects pointing at Front, Side
	 * and Front again give "Front, Side".
	 */
	private void bindPresentations(de.selvira.cubetto.e3.Object object, ListItemView cell) {
		Set<Presentation> presentations = new HashSet<>();
		String value = "";
		for (PresentationObject presentationObject : object.getPresentationObjects()) {
			if (presentations.contains(presentationObject.getPresentation()))
				continue;
			presentations.add(presentationObject.getPresentation());
			String name = presentationObject.getPresentation().getName();
			if (name != null) {
				if (value.length() > 0) {
					value += ", ";
				}
				value += name;
			}
		}

		// A null read-only flag counts as editable, so only an explicit true leaves the edit
		// control as created.
		if (object.getObjectType().getReadOnly() == null || !object.getObjectType().getReadOnly()) {
			cell.setEditVisible(true);
		}

		cell.setDetail(value);

		// The icon is square, using the cell's preferred height for both sides.
		cell.setBitmap(IconResources.createIcon(cell.getContext(), cell.getPreferredHeight(), cell.getPreferredHeight(), object, 120));
	}

	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		ListItemView view = itemViews.get(position);
		if (view != null)
			return view;

		// Section headers get only a title and skip updateSelection, which every other row is
		// passed to.
		if (obj instanceof Section) {
			view = createItemView(position, parent, false, false, 4);
			view.setTitle(((Section) obj).getTitle());
		} else {
			view = createItemView(position, parent, true, true, 0);
			if (obj instanceof ObjectType) {
				view.setDisclosureVisible(true);
			}

			updateSelection(position, parent);
		}
		// Titles use the data manager's locale unless the item is localized for "key", in which
		// case the device language is used.
		String lcode = DataManager.getSharedInstance().getLocale();
		Localizable localizable = null;
		if (obj instanceof Localizable) {
			localizable = (Localizable) obj;
			if (localizable.isLocalizedForLocale("key"))
				lcode = Locale.getDefault().getLanguage();
		}
		if (localizable != null) {
			view.setTitle(localizable.getName(lcode));
		}

		if (obj instanceof de.selvira.cubetto.e3.Object) {
			bindPresentations((de.selvira.cubetto.e3.Object) obj, view);
		}

		// This runs after the localized title is set, so object-type rows show the
		// StringResources.neww text instead of their name.
		if (obj instanceof ObjectType) {
			view.setTitle(view.getResources().getString(StringResources.neww));
		}

		if (obj instanceof Presentation) {
			view.setEditVisible(true);
		}
		return view;
	}
}
