/*
 * List page inside an ObjectPopup offering property links to create, replace or template objects.
 * setSource or setEntries fills the entries and model fields and then calls onLeave. onLeave
 * rebuilds the adapter, sorts the entries by type name, fills in missing renderer classes and
 * titles, and lays the items out. A selection reaches openItem through ItemSelectListener and runs
 * a ShowEntryTask, which picks the popup action from which of sourceView and parentView are set.
 */
package de.selvira.cubetto.objectpopup;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.picker.popup.PropertyListView;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ObjectListPopup extends PropertyListView {
	/**
	 * Tapped renderer; when non-null a selection replaces its object.
	 */
	ObjectRenderer sourceView;
	/**
	 * Renderer a new link points to; when set and sourceView is null, a selection applies a
	 * template to it.
	 */
	ObjectRenderer parentView;

	private ArrayList<PropertyLink> entries;

	public ObjectListPopup(Context context) {
		super(context);
	}

	private void setupAdapter() {
		ObjectTypeAdapter adapter = new ObjectTypeAdapter();
		
		adapter.setObject(this.getObject());
		adapter.setSectionListener(new ItemSelectListener(this));
		this.setAdapter(adapter);
	}

	/**
	 * The source view wins over the target view for the model fields; with both null, the earlier
	 * presentationObject, object and presentation are kept.
	 */
	public void setSource(ObjectRenderer sourceView, ObjectRenderer targetView, ObjectRenderer parentView, ObjectPopup popup) {
		if(sourceView != null) {
			this.presentationObject = sourceView.getPresentationObject();
	        this.object = this.presentationObject.getObject();
			this.presentation = this.presentationObject.getPresentation();
		} else if(targetView != null) {
			this.presentationObject = targetView.getPresentationObject();
			this.object = this.presentationObject.getObject();
	        this.presentation = this.presentationObject.getPresentation();
		}
		
		this.popupWindow = popup;
		this.sourceView = sourceView;
		this.parentView = parentView;

		// The source view gives its child renderers. Otherwise the target's links are used,
		// narrowed to its edges toward parentView when one is given, or an empty list when there
		// is no target.
		if(sourceView != null) {
			this.entries = new ArrayList<PropertyLink>(sourceView.getChildRenderers());
		} else if(parentView == null) {
			if(targetView == null) {
				this.entries = new ArrayList<PropertyLink>();
			} else {
				this.entries = new ArrayList<PropertyLink>(targetView.createRenderers()); 
			}
		} else {
		    if(targetView == null) {
		        this.entries = new ArrayList<PropertyLink>();
		    } else {
		        this.entries = new ArrayList<PropertyLink>(targetView.findEdges(parentView));
		    }
		}
		
		// onLeave sorts and walks entries, so it must run after they are set.
		this.onLeave();
	}

	public void setEntries(List<PropertyLink> entries, ObjectPopup popup) {
		this.popupWindow = popup;
		this.sourceView = null;
		this.parentView = null;
		this.presentationObject = null;
        this.object = null;
        this.presentation = null;
		
		// Copying keeps the later sort from reordering the caller's list.
		this.entries = new ArrayList<PropertyLink>(entries);
		
		this.onLeave();
	}
	
	@Override
	public void onLeave() {
		this.setupAdapter();
		// populateAdapter runs only with a model object; setEntries clears it, so the type list
		// from ObjectPopup shows only the entries.
		if(this.object != null)
		    this.populateAdapter(true, this.object, this.presentation, this.presentationObject);

		Collections.sort(this.entries, new ByNameComparator(this));
		for(PropertyLink opt : this.entries) {
			// Links without a renderer class get the one the presentation view maps to their
			// object type, which ObjectTypeAdapter needs for the preview.
			if(opt.getActionClass() == null) {
				PresentationObjectType en = opt.getObjectType();
				opt.setActionClass(getPopupWindow().getViewClass(en));
			}
	
			// The title defaults to the successor string; a link whose property type has a
			// non-null name shows that name in the device language instead.
			String title;
			title = getResources().getString(
				StringResources.successor
			);
			
			PresentationPropertyType propertyType = opt.getPropertyType();
			
			if(propertyType != null) {
				Localizable prop = propertyType.getPropertyType();
				if(prop.getName() != null) {
					title = prop.getName(Locale.getDefault().getLanguage());
				}
			}
	
			this.getAdapter().addItem(opt, title);
		}

		// The content view is emptied before layoutItems builds the items from the new adapter.
		this.getContentView().removeAllViews();
		this.layoutItems();
	}

	@Override
	protected void openItem(int position) {
		// Negative positions are ignored, and items that are not links go to the base class.
		if(position < 0) {
			return;
		}
		
		Object o = this.getAdapter().getItem(position);

		if(o instanceof PropertyLink) {
			this.selectItemAndRun(position, new ShowEntryTask(this, o));
			return;
		}

		super.openItem(position);
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		return null;
	}

	@Override
	protected ObjectPopup getPopupWindow() {
		return (ObjectPopup)super.getPopupWindow();
	}

	@Override
	public List<ImageButton> getRightButtons() {
		return null;
	}

	/**
	 * The title comes from the source renderer's type, or else from the stored presentation
	 * object; it is empty when neither exists, as after setEntries.
	 */
	@Override
	public String getTitle() {
	    PresentationObject pObject;
	    if(sourceView != null) {
	        pObject = sourceView.getPresentationObject();
	    } else {
	        pObject = presentationObject;
	        if(pObject == null)
	            return "";
	    }

		return pObject.
			getPresentationObjectType().
			getName(Locale.getDefault().getLanguage());
	}

}
