/*
 * Defers showing an object popup for three renderers; PresentationScrollView.showObjects posts it.
 * When run, it creates the popup on the scroll view's context and hands it all three renderers
 * along with the scroll view. It then shows the popup at the stored bounds captured when the
 * runnable was posted.
 */
package de.selvira.cubetto.editor;

import android.graphics.RectF;

import de.selvira.cubetto.objectpopup.ObjectPopup;
import de.selvira.cubetto.render.ObjectRenderer;

class ShowObjectsRunnable implements Runnable {

    final PresentationScrollView scrollView;
    final ObjectRenderer firstItem;
    final ObjectRenderer secondItem;
    final ObjectRenderer thirdItem;
    final RectF bounds;

    ShowObjectsRunnable(PresentationScrollView scrollView, ObjectRenderer firstItem, ObjectRenderer secondItem, ObjectRenderer thirdItem, RectF bounds) {
        this.scrollView = scrollView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        ObjectPopup popup = new ObjectPopup(scrollView.getContext());
        popup.setup(firstItem, secondItem, thirdItem, scrollView);
        popup.showAt(bounds);

    }
}
