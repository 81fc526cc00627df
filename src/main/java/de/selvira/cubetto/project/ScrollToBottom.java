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
        // Integer.MAX_VALUE scrolls as far as possible; ScrollView clamps it to the bottom edge.
        scrollView.smoothScrollBy(0, Integer.MAX_VALUE);
    }
}
