/*
 * Defers opening a property picker popup for one presentation object;
 * PresentationScrollView.showObject posts it. When run, it builds the popup on the scroll view's
 * context and opens it for the object's underlying object and presentation together with the
 * presentation view. It then shows the popup anchored to the stored bounds within the scroll view.
 */
package de.selvira.cubetto.editor;

import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.picker.popup.PropertyPickerPopup;

class ShowObjectRunnable implements Runnable {

    final PresentationScrollView scrollView;
    final PresentationObject presentationObject;
    final RectF bounds;

    ShowObjectRunnable(PresentationScrollView scrollView, PresentationObject presentationObject, RectF bounds) {
        this.scrollView = scrollView;
        this.presentationObject = presentationObject;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        PropertyPickerPopup popup = new PropertyPickerPopup(scrollView.getContext());
        popup.open(presentationObject.getObject(), presentationObject.getPresentation(), presentationObject, false, scrollView.getPresentationView());
        popup.showAt(scrollView, bounds);

    }
}
