/*
 * Popup over the presentation editor for adding, replacing or templating objects. setup fills its
 * ObjectListPopup page, either from the tapped renderers or, with none, from every object type
 * that has a renderer class. showAt measures the popup and places it near the given bounds. The
 * edit methods queue tasks on the shared DataManager, and those tasks call back into
 * inheritProperties and refreshView. The popup holds the open DataManager action, which
 * showAtLocation creates and which tasks and detachHost commit, plus the inherited property
 * carried between creations.
 */
package de.selvira.cubetto.objectpopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ObjectPopup extends NavigationPopup {
	private ObjectListPopup listView;
	
	/**
	 * Editor scroll view stored by setup; showAt, getViewClass and the tasks use it, so setup must
	 * run first.
	 */
	PresentationScrollView presentationHost;
	/**
	 * Property remembered from a created object for copying onto the next; inheritProperties reads
	 * and sets it, and CreateObjectTask clears it.
	 */
	E3Property inheritedProperty;
	/**
	 * Open DataManager action that groups edits until commitAction.
	 */
	DataManager.Action action;
    
	public ObjectPopup(Context context) {
		super(context);
		
		this.listView = new ObjectListPopup(context);
		this.inheritedProperty = null;
		this.action = null;
	}
	
	/**
	 * The new list is pushed before the old one is removed. Then the canvas scrolls to show the
	 * shape plus 100 pixels on every side, e.g. view bounds 200,300 to 260,340 become 100,200 to
	 * 360,440.
	 */
	void refreshView(ObjectRenderer newView) {
		ObjectListPopup oldList = listView;
		listView = new ObjectListPopup(getContentView().getContext());
		
		// Passing only a target view makes the new list offer the new object's links.
		this.setup(null, newView, null, presentationHost);
		this.pushPage(listView, false);
		getPageSwitcher().removeView(oldList);

		RectF bounds = presentationHost.toViewRect(newView.getBounds());
		Rect intAreaRect = new Rect();
		bounds.round(intAreaRect);
		intAreaRect.inset(-100, -100);
		
		presentationHost.showRect(intAreaRect);
		
		// showRect was given view coordinates, while showAt gets the bounds in content
		// coordinates.
		bounds = presentationHost.toContentRect(newView.getBounds());
	
		showAt(bounds);
	}
	
	public Class<? extends ObjectRenderer> getViewClass(PresentationObjectType obj) {
		return this.presentationHost.getPresentationView().getRendererClass(obj);
	}
	
	/**
	 * The list page is pushed only while it has no parent, so repeated calls don't stack it.
	 */
	public void showAt(RectF bounds) {
		if(this.listView.getParent() == null)
			this.pushPage(this.listView, false);

        Rect rect = PopupUtils.getViewBounds(presentationHost);

		// The touch point is the centre of the bounds, shifted by the host's offset from
		// PopupUtils.getViewBounds.
		setTouchPoint((int)bounds.centerX() + rect.left, (int)bounds.centerY() + rect.top);

		// Width is 400 dp. These values are turned into measure specs, so the measured
		// height decides the final height.
		int width = (int)(400 * presentationHost.getResources().getDisplayMetrics().density);
		// 700 pixels is only an upper limit. At density 2 the width is exactly 800 pixels,
		// 500-pixel content keeps height 500, and taller content is held to 700.
		int height = 700;
		getContentView().measure(
			View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		int actualHeight = getContentView().getMeasuredHeight();

		Rect viewRect = presentationHost.fitRectInView(bounds, width, actualHeight);

		// The overridden showAtLocation also opens a new action; update then applies the measured
		// size and position.
		showAtLocation(presentationHost, Gravity.NO_GRAVITY, viewRect.left, viewRect.top);
		this.update(
			viewRect.left, 
			viewRect.top, 
			viewRect.right - viewRect.left, 
			viewRect.bottom - viewRect.top,
			false
        );
	}

	/**
	 * @param sourceView The shape one tapped
	 * @param targetView The shape one is going to create a property at
	 * @param parentView The shape where the property is going to point to
	 * @param scrollView The PresentationScrollView that we display
	 */
	public void setup(ObjectRenderer sourceView, ObjectRenderer targetView, ObjectRenderer parentView, final PresentationScrollView scrollView) {
		// Three cases: a source view, a target view, or neither. The last clears the title and
		// lists every presentation object type whose key name maps to a renderer class.
		presentationHost = scrollView;
		
	    if(sourceView != null) {
			this.listView.setSource(sourceView, targetView, parentView, this);
		} else if (targetView != null) {
			this.listView.setSource(null, targetView, parentView, this);
	    } else {
			this.getTitleBar().setTitle("", true);
	    	List<PropertyLink> entries = new ArrayList<PropertyLink>();
	    	
	    	PresentationView view = scrollView.getPresentationView();
	    	
	    	HashMap classMap = view.getRenderer().getRendererClassMap();
	    	
			for(PresentationObjectType ot : view.getRenderer().getPresentation().getPresentationType().getAllPresentationObjectTypes()) {
                Class<? extends ObjectRenderer> cls = (Class) classMap.get(ot.getName("key"));

                // Types with no mapped renderer class are left out of the list.
                if(cls == null) {
					continue;
				}
			
                entries.add(new PropertyLink(ot, cls, view.getRenderer().getPresentation()));
			}
	    	
	    	this.listView.setEntries(entries, this);
	    }
	}

	/**
	 * The current action isn't committed here because ReplaceObjectTask commits it itself; a new
	 * one is opened after queuing.
	 */
	public void replaceObject(ObjectRenderer view, PropertyLink item) {
	    DataManager.getSharedInstance().perform(new ReplaceObjectTask(this, item, view));
        action = DataManager.getSharedInstance().createAction();
	}
	
    /**
     * Pending edits are committed first so the creation starts on a clean action, and a fresh
     * action follows.
     */
    public void createObject(PropertyLink item) {
        DataManager.getSharedInstance().commitAction(action);
        DataManager.getSharedInstance().perform(new CreateObjectTask(this, item));
        action = DataManager.getSharedInstance().createAction();
    }

    /**
     * No action is opened or committed here; ApplyTemplateTask dismisses the popup when done.
     */
    public void applyTemplate(PropertyLink item, ObjectRenderer view) {
        DataManager.getSharedInstance().perform(new ApplyTemplateTask(this, item, view));
    }

	/**
	 * First remembers the last E3Property of destObject whose type has succeeding 2. It copies
	 * that onto parentObject when its type belongs there, destObject holds no succeeding-1
	 * property and the type's max isn't reached. If nothing is remembered, it remembers the last
	 * succeeding-1 or succeeding-2 property for the next call. The field outlives calls, so an
	 * earlier property can still be copied.
	 */
	public void inheritProperties(PresentationObject parentObject, de.selvira.cubetto.e3.Object destObject) {
		for(PropertyType propertyType : destObject.getObjectType().getAllPropertyTypes()) {
			if(propertyType.getSucceeding() == null)
				continue;
			
			// Only succeeding 2 counts here, and later matches overwrite earlier ones.
			if (propertyType.getSucceeding() != 2)
				continue;
			
			Collection<Property> properties = destObject.getProperties(propertyType);
			
			for(Property property : properties) {
				if(property instanceof E3Property) {
					this.inheritedProperty = (E3Property)property;
				}
			}
		}
		
		if(this.inheritedProperty != null) {
			if(parentObject.getObject().getObjectType().getAllPropertyTypes().contains(this.inheritedProperty.getPropertyType())) {
				boolean shouldCreateProperty = true;
				
				for(Property property : destObject.getProperties()) {
					if(property.getPropertyType().getSucceeding() == null)
						continue;
					
					if(property.getPropertyType().getSucceeding() == 1) {
						shouldCreateProperty = false;
						break;
					}
				}
				
				if(shouldCreateProperty) {
					// E.g. max 1 with one existing property fails 1 < 1, so only a log entry is
					// written.
					Collection<Property> properties = parentObject.getObject().getProperties(this.inheritedProperty.getPropertyType());
					
					// don't create multiple properties
					if(properties.size() < this.inheritedProperty.getPropertyType().getMax())
						E3Property.create(parentObject.getObject(), this.inheritedProperty.getPropertyType(), this.inheritedProperty.getValue());
					else
						Logger.logAndTrack("No inherited property created; object.properties.count = propertyType.max");
				}
			}
		}
			
		// Runs only when nothing is remembered, seeding the field for a following creation.
		if(this.inheritedProperty == null) {
			
			for(PropertyType propertyType : destObject.getObjectType().getAllPropertyTypes()) {
				if(propertyType.getSucceeding() == null)
					continue;

				if (propertyType.getSucceeding() != 1 && propertyType.getSucceeding() != 2)
					continue;

				Collection<Property> properties = destObject.getProperties(propertyType);

				for(Property property : properties) {
					if(property instanceof E3Property) {
						this.inheritedProperty = (E3Property)property;
					}
				}
			}
		}
		
	}


    @Override
    public void detachHost() {
        // The view reloads only when commitAction returns true.
        if(DataManager.getSharedInstance().commitAction(action)) {
            presentationHost.getPresentationView().reload();
        }
        
    	super.detachHost();
    }
    
    
	/* (non-Javadoc)
	 * @see android.widget.PopupWindow#showAtLocation(android.view.View, int, int, int)
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Each show starts a fresh action, so edits made while the popup is open are grouped
		// together.
		this.action = DataManager.getSharedInstance().createAction();
		
		super.showAtLocation(parent, gravity, x, y);
	}
}
