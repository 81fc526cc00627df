/*
 * Shows a selectable list of the values a property type allows for one object, and turns taps into
 * property changes. bind stores the object, presentation, type and popup, then onLeave builds a
 * fresh adapter. populateRanges fills that adapter with existing objects, presentations and views,
 * then with ObjectType rows for creating new objects, and selects the rows the object already
 * references. onItemClicked toggles a row: it deletes the row's property, or first clears old
 * values when needed and then passes a runnable to selectItemAndRun.
 */
package de.selvira.cubetto.picker.popup;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.e3.ViewType;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * Klasse zur Anzeige einer Picker-Liste, die mehrere Auswahlmöglichkeiten bietet.
 */
public class PropertyPicker extends AdapterScrollView implements PopupPage
{
	/**
	 * These are set only by bind; the runnables read them through their owner reference.
	 */
	de.selvira.cubetto.e3.Object object;
	Presentation presentation;
	PropertyType propertyType;
	NavigationPopup popup;

	private ObjectListViewAdapter adapter2;

	public PropertyPicker(Context context)
	{
		super(context);
	}

	/**
	 * Returns the first property of the current type whose value is the very same instance as item
	 * (identity, not equals); returns null for a null item or when nothing matches.
	 */
	private E3Property findPropertyFor(Object item)
	{
		if (item == null) return null;
		
		for (Property property : object.getProperties(propertyType))
		{
			if (!(property instanceof E3Property)) continue;
			if (((E3Property) property).getValue() == item) return (E3Property) property;
		}
		
		return null;
	}

	private void populateRanges(PropertyType propertyType, Presentation presentation, de.selvira.cubetto.e3.Object object)
	{
		String locale = java.util.Locale.getDefault().getLanguage();
		
		for (Range aRange : propertyType.getRanges())
		{
			if (!(aRange instanceof E3Range)) continue;
			E3Range range = (E3Range) aRange;
			Localizable type = range.getE3TypeRange();

			if (type instanceof ObjectType)
			{
				objects: for (de.selvira.cubetto.e3.Object object2 : ((ObjectType) type).getObjects())
				{
					// The object being edited is never offered as a value for itself.
					if (object2 == object) continue;

					// With this range flag set, object2 is offered only if one of its presentation
					// objects belongs to this presentation. It is also offered if a property
					// referencing that presentation object's object is owned by the edited object.
					// When the presentation objects run out, object2 is skipped.
					if (range.getFromCurrentPresentation() != null && range.getFromCurrentPresentation())
					{
						// Objekte ohne Vorkommen in der aktuellen Presentation überspringen
						Iterator<PresentationObject> iterator = object2.getPresentationObjects().iterator();
						while (true)
						{
							if (!iterator.hasNext()) continue objects;

							PresentationObject object3 = iterator.next();
							// Breaking leaves only the while loop, so the add after it runs once
							// for object2.
							if (object3.getPresentation() == presentation) break;

							for (Property ref : object3.getObject().getReferencingProperties())
							{
								if (ref.getObject() == object)
								{
									// Added here once; the add below is skipped for this object.
									adapter2.addItem(object2,	type.getName(locale));
									continue objects;
								}
							}
						}
					}
					adapter2.addItem(object2, type.getName(locale));
				}
			}
			
			if (type instanceof PresentationType)
			{
				for (Presentation p : ((PresentationType) type).getPresentations())
				{
					adapter2.addItem(p,	type.getName(locale));
				}
			}

			if (type instanceof ViewType)
			{
				for (View v : ((ViewType) type).getViews())
				{
					adapter2.addItem(v,	type.getName(locale));
				}
			}
		}
		adapter2.onDataChanged();

		// The second pass appends one creation row per ObjectType range, so creation rows follow
		// all existing values; presentation-limited ranges and read-only types get none.
		for (Range aRange : propertyType.getRanges())
		{
			if (!(aRange instanceof E3Range)) continue;
			E3Range range = (E3Range) aRange;
			Localizable type = range.getE3TypeRange();

			if (type instanceof ObjectType)
			{
				if (range.getFromCurrentPresentation() != null && range.getFromCurrentPresentation()) continue;
				if (((ObjectType) type).getReadOnly() != null && ((ObjectType) type).getReadOnly()) continue;
				adapter2.addItem(type, type.getName(locale));
			}
		}

		selectCurrentItems();

		invalidate();
	}

	/**
	 * A Presentation row switches the host scroll view to that presentation and closes the popup,
	 * but only inside a PropertyPickerPopup. An e3 Object row opens that object's page in a
	 * runnable posted 10 ms later. Any other row is ignored.
	 */
	final void onItemSelected(int position)
	{
		Object item = adapter2.getItem(position);
		if (item instanceof Presentation)
		{
			if (popup instanceof PropertyPickerPopup)
			{
				((PropertyPickerPopup) popup).getHost().getScrollView().setPresentation((Presentation) item);
				popup.dismiss();
			}
		}
		else if (item instanceof de.selvira.cubetto.e3.Object)
		{
			postDelayed(new ShowObjectRunnable(this, item), 10);
		}
	}

	/**
	 * Selects each row whose item is the value of an existing E3Property of this type; values with
	 * no row (indexOf returns -1) are skipped.
	 */
	private void selectCurrentItems()
	{
		for (Property property : object.getProperties(propertyType))
		{
			if (!(property instanceof E3Property)) continue;

			int index = adapter2.indexOf(((E3Property) property).getValue());
			if (index > -1)
				setItemSelected(index, true);
		}
	}

	/**
	 * A row that is already selected loses its matching property and is deselected, without any
	 * check of the maximum.
	 */
	final void onItemClicked(int position)
	{
		Logger.logAndTrack("open " + adapter2.getItem(position));

		// Prüfen, ob die Zelle schon ausgewählt ist
		// Wenn ja, Property löschen und die Auswahl der Zelle aufheben
		if (isItemSelected(position))
		{
			E3Property property = findPropertyFor(adapter2.getItem(position));
			if (property != null) property.deleteCascade();
			
			setItemSelected(position, false);
			invalidate();
			return;
		}

		// Prüfen, ob die maximale Anzahl schon erreicht wurde oder ein Wert mit Einheit vorliegt,
		// wenn ja, alle existierenden löschen
		boolean hasValue = propertyType.hasValueWithUnit();
		// This parses as (count == max && !hasValue) || hasValue: a value with unit always
		// replaces old values, and other values are cleared only at the maximum. Example: with max
		// 1 and one property present, that property is deleted and the count drops to 0, so the
		// new row can be chosen below.
		if (object.getProperties(propertyType).size() == propertyType.getMax() && !hasValue || hasValue)
		{
			// Alle existierenden delete
			for (Property property2 : object.getProperties(propertyType))
			{
				if (!(property2 instanceof E3Property)) continue;
				
				int de = adapter2.indexOf(((E3Property) property2).getObjectValue());
				// Any position found in the list, including 0, is deselected here.
				if (de > -1) setItemSelected(de, false);
				property2.deleteCascade();
			}
		}

		// Überprüfen, ob die maximale Anzahl erreicht wurde
		if (object.getProperties(propertyType).size() < propertyType.getMax())
		{
			// Reached only below the maximum; otherwise the tap does nothing. An item of any type
			// not tested below also does nothing.
			Object item = adapter2.getItem(position);
			
			// Range auf bestehendes Element (es wird eine Property darauf angelegt)
			if (item instanceof de.selvira.cubetto.e3.Object || 
				item instanceof Presentation || 
				item instanceof View ||
				item instanceof E3Property)
			{
				selectItemAndRun(position, new CreatePropertyRunnable(this, item));
			}

			// Range auf ObjectType (es soll ein neues Subobject erzeugt werden)
			if (item instanceof ObjectType)
			{
				selectItemAndRun(position, new CreateObjectRunnable(this, item));
			}
			
		}
	}

	/**
	 * The fields must be set before onLeave, because populateRanges reads all four; calling bind
	 * again rebuilds the list from scratch.
	 */
	public void bind(de.selvira.cubetto.e3.Object anObject, Presentation aPresentation, PropertyType aPropertyType, NavigationPopup aPopup)
	{
		object = anObject;
		presentation = aPresentation;
		propertyType = aPropertyType;
		popup = aPopup;

		onLeave();
	}

	@Override
	public boolean isDirty()
	{
		return true;
	}

	@Override
	public void onLeave()
	{
		// Each call creates a new adapter, so the rows and their selection reflect the model at
		// this moment; DeleteItemForwarder receives section events and EditItemForwarder item
		// events.
		adapter2 = new ObjectListViewAdapter();
		adapter2.setSectionListener(new DeleteItemForwarder(this));
		adapter2.setItemListener(new EditItemForwarder(this));
		setAdapter(adapter2);

		populateRanges(propertyType, presentation, object);
		super.onLeave();
	}

	public List<ImageButton> getLeftButtons()
	{
		return null;
	}

	public List<ImageButton> getRightButtons()
	{
		return null;
	}

	public String getTitle()
	{
		return propertyType.getName(Locale.getDefault().getLanguage());
	}
}
