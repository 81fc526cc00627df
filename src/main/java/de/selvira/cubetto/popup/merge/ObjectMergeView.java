/*
 * A popup page offering every other object of the same object type as merge targets for a
 * presentation object. setData must run first: it stores the popup and the presentation object,
 * then fills the adapter with the candidates sorted by name, each under its type's localized name.
 * Tapping an object row calls merge with that object, marks the row and pops the page shortly
 * after.
 */
package de.selvira.cubetto.popup.merge;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ObjectMergeView extends AdapterScrollView implements PopupPage {

	private PresentationObject presentationObject;
	NavigationPopup listener;

	public ObjectMergeView(Context context) {
		super(context);
	}

	final void mergeObject(int position) {
		Object item = getAdapter().getItem(position);
		// Section header rows are not objects and are ignored.
		if (!(item instanceof de.selvira.cubetto.e3.Object)) return;
		this.presentationObject.merge((de.selvira.cubetto.e3.Object) item);
		
		// The pop is posted with a 10 ms delay, so the row mark and invalidate below still run
		// first.
		postDelayed(new MergeRefreshTask(this), 10);
		
		setItemSelected(position, true);
		this.invalidate();
	}

	public void setData(PresentationObject presentationObject, NavigationPopup listener) {
		this.listener = listener;
		this.presentationObject = presentationObject;

		SectionedAdapter adapter = new ObjectListAdapter();
		adapter.setSectionListener(new ObjectItemClickListener(this)); 
		this.setAdapter(adapter);

		// all other objects of the same type are merge candidates
		Set<de.selvira.cubetto.e3.Object> mergeObjects = new HashSet<de.selvira.cubetto.e3.Object>();
		for (de.selvira.cubetto.e3.Object object : presentationObject.getObject().getObjectType().getObjects()) {
			if (object == presentationObject.getObject()) continue;
			mergeObjects.add(object);
		}
		List<de.selvira.cubetto.e3.Object> objects = new ArrayList<de.selvira.cubetto.e3.Object>(mergeObjects);
		
		Collections.sort(objects, new ObjectNameComparator(this));
		
		for (de.selvira.cubetto.e3.Object object : objects) {
			adapter.addItem(object, object.getObjectType().getName(Locale.getDefault().getLanguage()));
		}

		this.layoutItems();
	}

	@Override
	public boolean isDirty() {
		return true;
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
		return presentationObject.getObject().getName();
	}
}
