/*
 * Gesture callbacks for PresentationScrollView's tap detector. A single tap opens the selection
 * overlay at the touched point, while scrolls are left to the other handlers.
 */
package de.selvira.cubetto.editor;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.selvira.cubetto.Logger;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PresentationScrollView scrollView;

    TapGestureListener(PresentationScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector report the down as handled, which is why
        // PresentationScrollView forwards downs to the tiled scroll view itself.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.logMessage("PresentationScrollView tapGestureGestureDetector onSingleTapUp");

        if (scrollView.getPresentation() != null) {
            Logger.logMessage("PresentationScrollView tapGestureGestureDetector rendererActionMenu");
            // The overlay is sized to cover the whole scroll view, and the tap is converted with
            // toViewPoint before showFor receives it.
            scrollView.rendererActionMenu.setFrame(scrollView.getRectToOverlayKeyView());
            PointF touchPoint = scrollView.toViewPoint(new PointF(e.getX(), e.getY()));
            scrollView.rendererActionMenu.showFor(scrollView.getPresentationView(),touchPoint, scrollView);
            scrollView.invalidate();
        }
        // The tap counts as handled even when no presentation is set and nothing is shown.
        return true;
    }


}
