/*
 * Applies pinch zoom to the presentation view. Each scale step hides the selection menu,
 * multiplies the current scale by the gesture's factor clamped to 0.2 to 4 times the display
 * density, and refreshes the tiles.
 */
package de.selvira.cubetto.editor;

import android.view.ScaleGestureDetector;

import de.selvira.cubetto.Logger;

class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final PresentationScrollView scrollView;

    ScaleGestureListener(PresentationScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.logMessage("PresentationScrollView scaleGestureDetector onScale");
        scrollView.hideRendererActionMenu();

        PresentationView child = scrollView.getPresentationView();
        float minScale = 0.2f * scrollView.getResources().getDisplayMetrics().density;
        float maxScale = 4f * scrollView.getResources().getDisplayMetrics().density;
        // With density 2 the range is 0.4 to 8; scale 7 times factor 1.5 gives 10.5, which is
        // clamped to 8.
        child.setScale(Math.max(Math.min(child.getScale() * detector.getScaleFactor(), maxScale), minScale));
        // Tiles are relaid out for the new scale and then invalidated.
        scrollView.resumeTiling();
        scrollView.pauseTiling();
        return true;

    }

}
