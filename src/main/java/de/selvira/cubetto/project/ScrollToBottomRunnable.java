/*
 * Scrolls the enclosing ScrollView toward the grid's bottom, using the grid's height as the target
 * y offset. It does nothing when the parent is not a ScrollView.
 */
package de.selvira.cubetto.project;

import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * scrolls the view to the bottom
 */
class ScrollToBottomRunnable implements Runnable {
	final ProjectGrid list;

	ScrollToBottomRunnable(ProjectGrid list) {
		this.list = list;
	}

	@Override
	public void run() {
		ViewParent parent = this.list.getParent();
		if (parent instanceof ScrollView) {
			((ScrollView) parent).smoothScrollTo(0, this.list.getHeight());
		}
	}

}
