/*
 * Runnable that invalidates the tiles of the presentation view's scroll view through pauseTiling,
 * for posting to a later UI pass.
 */
package de.selvira.cubetto.editor;

class PauseTilingRunnable implements Runnable {

    final PresentationView presentationView;

    PauseTilingRunnable(final PresentationView presentationView) {
        this.presentationView = presentationView;
    }

    @Override
    public void run() {
        presentationView.scrollView.pauseTiling();
    }
}
