/*
 * Opens a new PropertyListView for item on the picker's popup, bound with no presentation; item
 * must be an e3 Object or the cast throws.
 */
package de.selvira.cubetto.picker.popup;

class ShowObjectRunnable implements Runnable
{
	final PropertyPicker owner;
	final Object item;
	
	ShowObjectRunnable(PropertyPicker owner, Object item)
	{
		this.owner = owner;
		this.item = item;
	}
	
	public void run()
	{
		PropertyListView view = new PropertyListView(owner.getContext());
		view.bind((de.selvira.cubetto.e3.Object)item, null, null, false, owner.popup);
		owner.popup.pushPage(view, true);
	}
}
