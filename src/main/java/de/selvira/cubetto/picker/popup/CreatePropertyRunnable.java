/*
 * Links item to the picker's object as a new E3Property of the picker's property type, then pops
 * the picker page off the popup stack.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.e3.E3Property;

class CreatePropertyRunnable implements Runnable
{
	final PropertyPicker owner;
	final Object item;
	
	CreatePropertyRunnable(PropertyPicker owner, Object item)
	{
		this.owner = owner;
		this.item = item;
	}
	
	public void run()
	{
		E3Property.create(owner.object,	owner.propertyType, item);
		owner.popup.popPage(true);
	}
}
