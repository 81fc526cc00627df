/*
 * Animator listener for one node. When its animation ends, it removes every listener from the
 * animator. If the node is not interactive, it then shakes the node with dx negated and dy
 * unchanged.
 */
package de.selvira.cubetto.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideOutListener extends AnimatorListenerAdapter {
	final ResizableFrameView node;
	final int dx;
	final int dy;
	SlideOutListener(ResizableFrameView node, int dx, int dy) {
		this.node = node;
		this.dx = dx;
		this.dy = dy;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		animation.removeAllListeners();
		if (!node.interactive) node.shake(-dx, dy);
	}
}
