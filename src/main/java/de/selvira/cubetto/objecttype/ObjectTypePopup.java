/*
 * Lets the user move a presentation object to another object type of the same underlying object
 * type. show stores the object and the hosting navigation popup, then onLeave fills an
 * ObjectTypeAdapter with the candidate types and marks the current one selected. It also wires up
 * TypeClickListener, so a tap calls selectType. selectType links the object to the new type, moves
 * or deletes each of its properties, and pops this page.
 */
package de.selvira.cubetto.objecttype;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adjusts a object to a new objectType
 */
public class ObjectTypePopup extends AdapterScrollView implements PopupPage {

	private NavigationPopup listener;
	private PresentationObject object;
	/**
	 * create a new Object Popup
	 * @param context
	 */
	public ObjectTypePopup(Context context) {
		super(context);
	}

	/**
	 * Select a different ObjectType for an object
	 * @param row
	 */
	final void selectType(int row) {
		Object selectedObject = getAdapter().getItem(row);
		if (selectedObject instanceof PresentationObjectType) {
			selectItem(row);

			// The object is removed from its old type's collection before the type is replaced, so
			// it does not stay listed under the old type.
			object.getPresentationObjectType().remove(object);
			object.setPresentationObjectType((PresentationObjectType) selectedObject);
			((PresentationObjectType) selectedObject).add(object);

			object.update();

			// The loop runs over a copy, so it is not affected if deleteCascade or the relinking
			// changes the object's property list during the loop.
			for (PresentationProperty property : new ArrayList<PresentationProperty>(
					object.getPresentationProperties())) {
				PresentationPropertyType pt = property.getPresentationPropertyType();
				List<PresentationPropertyType> propertyTypes = object.getPresentationObjectType()
						.getPresentationPropertyTypes(pt.getPropertyType());
				// A property moves to the first property type of the new object type that has the
				// same underlying property type. For example, if two types match, the property
				// takes the first one. If none match, the property is removed through
				// deleteCascade.
				if (propertyTypes.size() > 0) {
					pt.remove(property);
					property.setPresentationPropertyType(propertyTypes.get(0));
					propertyTypes.get(0).add(property);
					property.update();
				} else {
					property.deleteCascade();
				}
			}

		}
		// This runs even when the tapped row is not an object type, such as a section row, so any
		// tap closes the page.
		listener.popPage(true);
	}

	/**
	 * display the objectType popup for an object
	 * @param object
	 * @param listener
	 */
	public void show(PresentationObject object, NavigationPopup listener) {
		this.object = object;
		this.listener = listener;
		// The list is built through onLeave, so show must run before the page is displayed. object
		// and listener stay null until then, and getTitle needs object.
		onLeave();
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public void onLeave() {
		ObjectTypeAdapter adapter = new ObjectTypeAdapter();
		adapter.setSectionListener(new TypeClickListener(this));
		List<PresentationObjectType> list = this.object.getPresentation().getPresentationType()
				.getPresentationObjectTypes(this.object.getObject().getObjectType());
		for (PresentationObjectType objectType : list) {
			adapter.addItem(objectType, getResources().getString(StringResources.type));
		}
		adapter.onDataChanged();
		setAdapter(adapter);
		// indexOf gives -1 when the current type is not among the listed ones, and then no row is
		// marked selected.
		int pos = adapter.indexOf(object.getPresentationObjectType());
		if (pos > -1) {
			setItemSelected(pos, true);
		}
		super.onLeave();
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		return new ArrayList<ImageButton>();
	}

	@Override
	public List<ImageButton> getRightButtons() {
		return new ArrayList<ImageButton>();
	}

	@Override
	public String getTitle() {
		return this.object.getPresentationObjectType().getName();
	}

}
