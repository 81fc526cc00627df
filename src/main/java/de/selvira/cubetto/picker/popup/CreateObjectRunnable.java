/*
 * Creates a new e3 Object of the chosen ObjectType in the model of the picker's object. It links
 * the new object to the picker's object through a new property of the picker's type, then pushes a
 * PropertyListView for it onto the same popup.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.ObjectType;

import java.util.Locale;

class CreateObjectRunnable implements Runnable
{
	final PropertyPicker owner;
	final Object item;
	
	CreateObjectRunnable(PropertyPicker owner, Object item)
	{
		this.owner = owner;
		this.item = item;
	}
	
	public void run()
	{
		ObjectType type = (ObjectType) item;
		de.selvira.cubetto.e3.Object object = de.selvira.cubetto.e3.Object.create(type, owner.object.getModel());
		
		// getCopyName is a Boolean and null counts as false, so the object keeps the name
		// Object.create gave it.
		if (type.getCopyName() != null && type.getCopyName())
		{
			String defaultLanguage = Locale.getDefault().getLanguage();
			String newName = type.getName(defaultLanguage);
			if (newName != null) object.setName(newName);
		}
		
		E3Property.create(owner.object, owner.propertyType, object);
		PropertyListView view = new PropertyListView(owner.getContext());
		view.bind(object, owner.presentation, null, false, owner.popup);
		owner.popup.pushPage(view, true);
	}
}
