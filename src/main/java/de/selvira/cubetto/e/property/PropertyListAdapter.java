/*
 * Builds the rows of the property list: section headers, string rows with a disclosure arrow, and
 * editable E3Property rows. A property row is titled with its object value's name and detailed
 * with a summary of the first object that references it, as "type=value, value; type=value".
 * onDataChanged sorts the sections, then each section's items by localized name in the device
 * language.
 */
package de.selvira.cubetto.e.property;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.BooleanProperty;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.List;
import java.util.Locale;

public class PropertyListAdapter extends SectionedAdapter {

	private String describeProperty(E3Property property, Resources resources) {
		if (property == null) return "";
		de.selvira.cubetto.e3.Object descriptor = null;
		// Only the first referencing property is used. When there is none, descriptor stays null
		// and the detail is empty.
		for (E3Property refp : property.getReferencingProperties()) {
			descriptor = refp.getObject(); break;
		}
		if (descriptor == null) return "";
		String description = "";
		
		for (PropertyType pt : descriptor.getObjectType().getAllPropertyTypes()) {
			String valueDescription = "";
			for (Property rfp : descriptor.getProperties(pt)) {
				String referencedDescription = "";
				// Only boolean values produce text. Other kinds leave referencedDescription empty
				// and are skipped, so a type with no boolean values adds nothing.
				if (rfp instanceof BooleanProperty) {
					BooleanProperty p = (BooleanProperty) rfp;
					// A null value is shown with the "no" string.
					int resId = p.getValue() != null && p.getValue() ? StringResources.yes : StringResources.no;
					referencedDescription = resources.getString(resId);

				}
				if (referencedDescription.length() > 0) {
					if (valueDescription.length() > 0) valueDescription += ", ";
					valueDescription += referencedDescription;
				}
			}
			// Example: type Open with values true and false, and type Locked with true, give
			// "Open=<yes>, <no>; Locked=<yes>", using the resource texts.
			if (valueDescription.length() > 0) {
				if (description.length() > 0) description += "; ";
				description += 
						pt.getName(Locale.getDefault().getLanguage()) + 
                        "=" + 
                        valueDescription;
			}
		}
		return description;
	}

	@Override
	public void onDataChanged() {
		List<Section> sections = sortSections();
		String language = Locale.getDefault().getLanguage();
		
		for (Section section: sections) {
			section.sortItems(new Localizable.LocalizableComparator(language));
		}		
	}

	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object item = this.getItem(position);
		ListItemView view = itemViews.get(position);
		// A cached row is reused as is, so a changed property gets a new description only when the
		// adapter is rebuilt.
		if (view != null) return view;

		if (item instanceof Section) {
			view = createItemView(position, parent, false, false, 4);
			view.setTitle(((Section) item).getTitle());
		}

		if (item instanceof String) {
			view = createItemView(position, parent, true, false, 5);
			view.setTitle((String) item);
			view.setDisclosureVisible(true);
		}

		if (item instanceof E3Property) {
			view = createItemView(position, parent, true, false, 5);
			view.setEditVisible(true);

			E3Property property = (E3Property) item;
			Localizable value = property.getObjectValue();
			
			// This check picks the language used for the name: the device default when it is true,
			// the language stored in DataManager when it is false.
			boolean localized = value.isLocalizedForLocale("key");
			
			String name = value.getName(localized ? Locale.getDefault().getLanguage() : DataManager.getSharedInstance().getLocale());
			
			view.setTitle(name);
			view.setDetail(describeProperty(property, view.getResources()));
		}

		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

}
