/*
 * Shows the properties of one e3 Object as a sectioned list page inside a NavigationPopup and
 * routes taps to nested pages, pickers or a date dialog. bind stores the object, presentation,
 * presentation object, popup and filter flag, then calls onLeave, which builds a fresh
 * PropertyListViewAdapter and fills it through populateAdapter. openItem decides by the tapped
 * item's type: a presentation object type, another presentation, or a property type whose value or
 * first matching range picks the next page. The toolbar buttons depend on whether a presentation
 * object is set, and their listeners call back into this view's delete, duplicate and editor
 * methods.
 */
package de.selvira.cubetto.picker.popup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ImageButton;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.popup.merge.ObjectMergeView;
import de.selvira.cubetto.e3.CopyIterator;
import de.selvira.cubetto.e3.DateProperty;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DurationRange;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.LinkProperty;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.objecttype.ObjectTypePopup;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PropertyListView extends AdapterScrollView implements PopupPage {

	/**
	 * The object whose properties are listed; the adapter is given the same reference in onLeave.
	 */
	protected de.selvira.cubetto.e3.Object object;
	protected Presentation presentation;
	/**
	 * May be null, as for nested object pages; then the type row and the presentation buttons are
	 * left out.
	 */
	protected PresentationObject presentationObject;
	protected NavigationPopup popupWindow;	
	/**
	 * When true only property types marked important are listed, without group sections and
	 * without the other presentations.
	 */
	private boolean importantOnly;
	
	public PropertyListView(Context context) {
		super(context);

	}

	/**
	 * Returns true as soon as one E3Property without presentation properties has a value holding
	 * an object; populateAdapter then leaves out the name and description rows.
	 */
	private boolean hasObjectProperty(de.selvira.cubetto.e3.Object object) {
		
		for(E3Property property : object.getE3Properties()) {
			if(property.getPropertyValue() == null) continue;
			if(property.getPresentationProperties().size() > 0) continue;
			
			if(property.getPropertyValue().getObjectValue() != null) {
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * The row at index must hold a PropertyType, otherwise the cast throws; each LinkProperty of
	 * that type opens its own ACTION_VIEW activity, so three links start three activities.
	 */
	final void openLinks(int index) {
		
		Object object = getAdapter().getItem(index);
		
		PropertyType propertyType = (PropertyType)object;
		
		List<Property> properties = this.object.getProperties(propertyType);
		
		for(Property property : properties) {
			if(!(property instanceof LinkProperty)) continue;
			
			try {
				
				LinkProperty linkProperty = (LinkProperty)property;
				
		        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkProperty.getValue()));
		        getContext().startActivity(myIntent);

		        
			} catch(Throwable t) {
				// A failure on one link, such as no app for the URI, is logged and the loop goes
				// on with the next link.
				Logger.logDetailedError("PropertyListView.onDisclosureClick", t);
			}
		}
		
	}
	
	/**
	 * Replaces the shown presentation object with its copy, then rebuilds the list so the page now
	 * edits the copy.
	 */
	final void duplicatePresentationObject() {
		CopyIterator copyIterator = new CopyIterator(getResources());
		this.presentationObject = copyIterator.copyPresentationObject(this.presentationObject);
		
		this.onLeave();
		
	}
	
	final void deletePresentationObject() {
		// After the cascade delete the page closes: it pops back if the popup has a page below it,
		// otherwise the whole popup is dismissed.
		this.presentationObject.deleteCascade();
		
		if(popupWindow.canPop()) {
			popupWindow.popPage(true);
		} else {		
			popupWindow.dismiss();		
		}
	}
	
	final void openPresentationEditor() {
		// Pushes the merge page for the current presentation object on top of this one.
		ObjectMergeView mergeView = new ObjectMergeView(getContentView().getContext());
		mergeView.setData(this.presentationObject, this.popupWindow);
		
		popupWindow.pushPage(mergeView, true);
	}
	
	/**
	 * Must run before the page is used, since onLeave and populateAdapter read every field set
	 * here.
	 */
	public void bind(de.selvira.cubetto.e3.Object object, Presentation presentation, PresentationObject presentationObject, boolean importantOnly, NavigationPopup popupWindow) {
		
		this.object = object;
		this.presentation = presentation;
		this.presentationObject = presentationObject;
		this.popupWindow = popupWindow;
		
		this.importantOnly = importantOnly;

		this.onLeave();
		
	}
	
	/**
	 * Adds rows in a fixed order: name and description, the presentation object type, the sorted
	 * property types, then the other presentations under their own section.
	 */
	protected void populateAdapter(boolean importantOnly, de.selvira.cubetto.e3.Object object, Presentation presentation, PresentationObject presentationObject) {


		String languageCode = Locale.getDefault().getLanguage();
		
		List<PropertyType> propertyTypes = object.getObjectType().getAllPropertyTypes();
		List<PropertyType> sorted = new ArrayList<PropertyType>(propertyTypes);
		
		// Sorting works on a copy, so the object type's own list keeps its order.
		Collections.sort(sorted, new PropertyTypeComparator(this, languageCode));
		
		if(!hasObjectProperty(object)) {
			getAdapter().addItem("name", null);
			getAdapter().addItem("description", null);
		}
		
		if(presentationObject != null) {
		
			PresentationType presentationType = presentation.getPresentationType();
			List<PresentationObjectType> presentationObjectTypes = presentationType.getPresentationObjectTypes(object.getObjectType());
			
			// The type row appears only when the object type maps to more than one presentation
			// object type, since with one there is nothing to switch to.
			if(presentationObjectTypes.size() > 1)
				getAdapter().addItem(presentationObject.getPresentationObjectType(), null);
			
		}
				
		for(PropertyType propertyType : sorted) {
			// Property types that have presentation property types never get a row here.
			if(propertyType.getPresentationPropertyTypes().size() > 0) continue;
			
			// A null getImportant counts as not important, so it is skipped when importantOnly is
			// set.
			if(importantOnly && (propertyType.getImportant() == null || !propertyType.getImportant())) continue;
			
			if(importantOnly)
				getAdapter().addItem(propertyType, null);
			else
			{
				String groupName = propertyType.getGroup(languageCode);

				// A null group puts the row outside any section; otherwise the group name for the
				// current language is used as its section.
				if(groupName == null)
					getAdapter().addItem(propertyType, null);
				else
					getAdapter().addItem(propertyType, propertyType.getGroup(languageCode));
			}
		}
		
		
		if(!importantOnly) {
		
			List<PresentationObject> objPresentationObjects = object.getPresentationObjects();
			for(PresentationObject objPresentationObject : objPresentationObjects) {
				
				// Presentations are compared by identity, so only the current one is left out; one
				// row is added for each other presentation object.
				if(objPresentationObject.getPresentation() == presentation) continue;
				getAdapter().addItem(objPresentationObject.getPresentation(), getResources().getString(StringResources.presentations));
			}
		}
		
	}
		
	
	@Override
	public boolean isDirty() {
		// Always reports changes.
		return true;
	}
	
	@Override
	public void onLeave() {
		
		// A new adapter is built on each call instead of clearing the old one, so every call fully
		// rebuilds the rows and listeners from the current fields.
		PropertyListViewAdapter adapter = new PropertyListViewAdapter();
		adapter.setObject(this.object);
	
		adapter.setSectionListener(new ItemSelectListener(this));
		adapter.setItemListener(new ItemClickListener(this));
		
		this.setAdapter(adapter);
		
		this.populateAdapter(importantOnly, this.object, presentation, this.presentationObject);
		
		// The superclass call comes last, after the new adapter is set and filled.
		super.onLeave();
	}

	/**
	 * Dispatches on the tapped row's item; rows holding other items, such as the name and
	 * description strings, do nothing.
	 */
	protected void openItem(int index) {
		
		Object object = getAdapter().getItem(index);

		Logger.logAndTrack("open " + object);
		if(object instanceof PresentationObjectType) {
			this.selectItem(index);
			
			ObjectTypePopup objectTypePopup = new ObjectTypePopup(getContext());
			objectTypePopup.show(this.presentationObject, this.popupWindow);
			
			this.popupWindow.pushPage(objectTypePopup, true);
			
			return;
		}
		
		if(object instanceof Presentation ) {
			
			// Switching presentation works only inside a PropertyPickerPopup; in any other popup
			// the tap has no effect.
			if(this.popupWindow instanceof PropertyPickerPopup) {
				PropertyPickerPopup pp = (PropertyPickerPopup)this.popupWindow;
				
				pp.getHost().setPresentation((Presentation)object, true, false);
				pp.dismiss();
			}
			
			return;
		}
		
		if(!(object instanceof PropertyType)) return;
		
		de.selvira.cubetto.e3.Object myObject = this.object;
		PropertyType propertyType = (PropertyType)object;
		
		List<Property> properties = myObject.getProperties(propertyType);
		
		// The first E3Property of this type whose value holds an object opens that object in a
		// nested list with no presentation and no filter, and the ranges are not consulted.
		for(Property property : properties) {
			
			if(property instanceof E3Property) {
				
				E3Property e3Property = (E3Property)property;
		
				if(e3Property.getPropertyValue() != null) {
				
					if(e3Property.getPropertyValue().getObjectValue() != null) {
						
						PropertyListView propertyList = new PropertyListView(this.getContext());
						
						propertyList.bind(e3Property.getPropertyValue().getObjectValue(), null, null, false, this.popupWindow);
	
						this.popupWindow.pushPage(propertyList, true);
						
						return;
					}
				}
			}
		}
			
		// Ranges are tried in order and the first E3Range, DateRange or DurationRange decides; a
		// DurationRange ends the loop without opening anything.
		List<Range> ranges = propertyType.getRanges();
			
		for(Range range : ranges) {
			
			if(range instanceof E3Range) {
				
				// A property type with referencing ranges opens the other property list page;
				// otherwise a PropertyPicker is pushed.
				if(propertyType.getReferencingRanges().size() > 0) {
					
					this.selectItem(index);
					de.selvira.cubetto.e.property.PropertyListView propertyListView = new de.selvira.cubetto.e.property.PropertyListView(this.getContext());
					
					propertyListView.setData(this.object, this.presentation, propertyType, this.popupWindow);
					
					this.popupWindow.pushPage(propertyListView, true);
					
					return;
					
				}
				
				this.selectItem(index);
				PropertyPicker propertyPicker = new PropertyPicker(this.getContext());
			
				propertyPicker.bind(this.object, this.presentation, propertyType, this.popupWindow);
			
				this.popupWindow.pushPage(propertyPicker, true);
				
				return;	
			}
			
			// date
			if(range instanceof DateRange) {

				
				// Takes the first date property of this type that has a value; types are compared
				// by identity with the tapped item.
				List<DateProperty> dateProperties = this.object.getDateProperties();
				
				DateProperty dateProperty = null;
				
				Date date = null;
				for(DateProperty aProperty : dateProperties) {
				
					
					if(aProperty.getPropertyType() != object) 
						continue;
				
					if(aProperty.getValue() == null) continue;
					
					dateProperty = aProperty;
					date = aProperty.getValue();
					break;
				}
				
				// With no stored date the dialog starts at today.
				if(date == null) date = new Date();
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				
				this.selectItem(index);
				
				// Calendar and DatePickerDialog both count months from zero, so March is passed as
				// 2 without adjustment.
				new DatePickerDialog(this.getContext(), 0, new DateSetListener(propertyType, dateProperty),
			                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
			                        cal.get(Calendar.DAY_OF_MONTH)).show();
				
				return;
			}
			
			// duration
			if(range instanceof DurationRange) {
				
			
				
				break;
			}
			
		}
				
		
	}
	
	/**
	 * Writes the picked date back: it updates the existing property when one was found, otherwise
	 * it creates one for the outer object.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		private PropertyType propertyType;
		private DateProperty dateProperty;
		
        public DateSetListener(PropertyType propertyType, DateProperty dateProperty) {
        	super();
        	
        	this.propertyType = propertyType;
        	this.dateProperty = dateProperty;
        }
        

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			// The calendar starts at now and only year, month and day are set, so picking 3 May at
			// 14:20 stores 3 May 14:20, not midnight.
			Calendar calendar = Calendar.getInstance();
			
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			
			if(this.dateProperty != null) {
				
				this.dateProperty.setValue(calendar.getTime());
				this.dateProperty.update();
				
			} else {

				DateProperty aProperty = DateProperty.create(object, this.propertyType);
				aProperty.setValue(calendar.getTime());
				aProperty.update();
				
			}

			// Only the row for this property type is redrawn; indexOf gives -1 when the type has
			// no row, and then nothing is refreshed.
			int newIndex = getAdapter().indexOf(this.propertyType);
			if(newIndex > -1) {
				getAdapter().refreshView(newIndex, null, PropertyListView.this);
			}
			
		}
		
	}
	
	public void deleteObject() {
		// The cascade delete is followed by the same pop-or-dismiss step as
		// deletePresentationObject.
		this.object.deleteCascade();
		
		if(popupWindow.canPop()) {
			popupWindow.popPage(true);
		} else {		
			popupWindow.dismiss();		
		}
		
	}

	@Override
	public PropertyListViewAdapter getAdapter() {
		return (PropertyListViewAdapter)super.getAdapter();
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		// Both left buttons appear only when a presentation object is set; otherwise the list is
		// empty.
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		
		if(this.presentationObject != null) {
			
			ImageButton button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_menu_edit);
			button.setOnClickListener(new TypeClickListener(this));
			buttons.add(button);
			
			button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_location_map);
			button.setOnClickListener(new LocaleClickListener(this));
			buttons.add(button);
		}
		
		return buttons;
	}

	protected de.selvira.cubetto.e3.Object getObject() {
		return this.object;
	}
	
	protected NavigationPopup getPopupWindow() {
		return popupWindow;
	}
	
	@Override
	public List<ImageButton> getRightButtons() {
		// With a presentation object there are three buttons; with only an object there is a
		// delete button; with neither the list is empty.
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		
		if(this.presentationObject != null) {
			
			ImageButton button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_menu_merge);
			button.setOnClickListener(new ObjectTypeButtonListener(this));
			buttons.add(button);
			
			button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_menu_copy);
			button.setOnClickListener(new ConfirmClickListener(this));
			buttons.add(button);
			
			button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_menu_delete);
			button.setOnClickListener(new LocaleButtonListener(this));
			buttons.add(button);
			
		} else if (this.object != null) {
			
			ImageButton button = new ImageButton(getContext());
			button.setBackgroundResource(DrawableIds.ic_menu_delete);
			button.setOnClickListener(new AddClickListener(this));
			buttons.add(button);
			
		}
		
		return buttons;
	}

	@Override
	public String getTitle() {
		
		// Before bind has set an object the title is the empty string.
		if(this.object != null) {
			String language = Locale.getDefault().getLanguage();		
			return this.object.getObjectType().getName(language);	
		}

		
		return "";

	}

	protected void setPopupWindow(NavigationPopup popupWindow) {
		this.popupWindow = popupWindow;
	}
}
