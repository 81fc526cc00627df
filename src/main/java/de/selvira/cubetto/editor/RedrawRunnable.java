package de.selvira.cubetto.editor;

class RedrawRunnable implements Runnable {

    final PresentationView presentationView;

    RedrawRunnable(final PresentationView presentationView) {
        this.presentationView = presentationView;
    }

    @Override
    public void run() {
        // Advances the presentation view's animation by one step each time it runs, so it can be
        // posted repeatedly.
        this.presentationView.stepAnimation();
    }
}
