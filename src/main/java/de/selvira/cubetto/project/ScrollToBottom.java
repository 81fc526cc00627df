package de.selvira.cubetto.project;

/**
 * Posted after adding a project so the scroll happens once the new content is laid out.
 */
class ScrollToBottom implements Runnable {
    final ProjectScrollView scrollView;
    
    ScrollToBottom(ProjectScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // Scrolling to Integer.MAX_VALUE targets the farthest position; ScrollView clamps it to the bottom edge.
        scrollView.smoothScrollTo(0, Integer.MAX_VALUE);
    }
}
