package de.selvira.cubetto.view.scrolling;

/**
 * Helps to update the scroll position in the
 * {@link de.selvira.cubetto.view.scrolling.TwoDScrollView}.
 */
class ScrollPositionUpdater implements Runnable {

  final TwoDScrollView scrollView;

  ScrollPositionUpdater(TwoDScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    // Scrolling smoothly to the current position re-applies it, which runs the scroll change
    // handling again.
    this.scrollView.smoothScrollTo(scrollView.getScrollX(),
        scrollView.getScrollY());
  }

}
