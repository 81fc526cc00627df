/*
 * A popup page listing one object's object-valued properties of a single property type, followed
 * by a final selection row. setData stores the object, type and navigation popup and builds the
 * list through onLeave, which recreates the adapter every time the page is left. Tapping a
 * property row pushes a nested property list for the object that references it, creating that
 * object first if none exists. Tapping any other row pushes a PropertyPicker for the whole type.
 */
package de.selvira.cubetto.e.property;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.picker.popup.PropertyPicker;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.List;
import java.util.Locale;

public class PropertyListView extends AdapterScrollView implements PopupPage {

	private Presentation presentation;
	private NavigationPopup selectionListener;
	private de.selvira.cubetto.e3.Object object;
	private PropertyType propertyType;

	public PropertyListView(Context context) {
		super(context);
	}
	
	final void openItem(int position) {

		AdapterScrollView view = null;
		Object item = getAdapter().getItem(position);
		if (item instanceof E3Property) {
			E3Property property = (E3Property) item;
			E3Property ref = null;
			for (E3Property refp : property.getReferencingProperties()) {
				ref = refp;
				break;
			}
			// no referencing property yet: create a new object that holds one
			if (ref == null) {				
				// The property type for the new reference comes from the first referencing range.
				// With no range, the tap is logged and ignored.
				PropertyType pt = null;
				for (E3Range range : property.getPropertyType().getReferencingRanges()) {
					pt = range.getPropertyType(); break;
				}
				if (pt == null) {
					Logger.logAndTrack("no referencig property type");
					return;					
				}
				
				ObjectType ot = pt.getObjectType();
				String name = "";
				// getCopyName is a Boolean, and null counts as false. Example: type Note with copy
				// on and owner Desk gives "Note Desk"; with copy off the name is " Desk".
				if (ot.getCopyName() != null && ot.getCopyName()) {
					name = ot.getName(Locale.getDefault().getLanguage());
				}
				name = name + " " + property.getObject().getName();

				de.selvira.cubetto.e3.Object o = de.selvira.cubetto.e3.Object.create(ot, property.getObject().getModel());
				o.setName(name);
				// A null max means no limit, so a referencing property is always created then.
				if (pt.getMax() == null || pt.getMax() > o.getProperties(pt).size()) {
					ref = E3Property.create(o, pt, property);
				}
			}
			
			// ref is still null when the max has been reached, so nothing is selected or pushed.
			if (ref == null) return;
			this.selectItem(position);
			view = new de.selvira.cubetto.picker.popup.PropertyListView(getContext());
			((de.selvira.cubetto.picker.popup.PropertyListView) view).bind(ref.getObject(), presentation, null, false, selectionListener);
			
		} else {
			// Other rows, such as the trailing selection row, open a picker bound to the whole
			// object and property type.
			this.selectItem(position);
			view = new PropertyPicker(getContext());	
			((PropertyPicker) view).bind(object, presentation, propertyType, selectionListener);
		}
		selectionListener.pushPage(view, true);
	}

	public void setData(de.selvira.cubetto.e3.Object object, Presentation presentation, PropertyType propertyType, NavigationPopup navigationPopup) {
		this.object = object;
		this.presentation = presentation;
		this.selectionListener = navigationPopup;
		this.propertyType = propertyType;
		
		this.onLeave();
	}

	@Override
	public void onLeave() {
		PropertyListAdapter adapter = new PropertyListAdapter();
		adapter.setSectionListener(new PropertyItemClickListener(this));
		setAdapter(adapter);

		// Properties without an object value are skipped, because getItemView reads that value's
		// name.
		for (Property property : object.getProperties(propertyType)) {
			if (!(property instanceof E3Property)) continue;
			if (((E3Property) property).getObjectValue() == null) continue;
			
			adapter.addItem(property, null);
		}
		// Sorting happens before the selection string is added, so that row takes no part in this
		// sort.
		adapter.onDataChanged();
		adapter.addItem(getResources().getString(StringResources.selection), null);
		super.onLeave();
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		return null;
	}

	@Override
	public List<ImageButton> getRightButtons() {
		return null;
	}

	@Override
	public String getTitle() {
		return propertyType.getName(Locale.getDefault().getLanguage());
	}
	
}
