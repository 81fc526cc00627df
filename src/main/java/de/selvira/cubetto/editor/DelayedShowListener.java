/*
 * Animator listener for one node. When its animation ends, it detaches every listener from that
 * animator. If the node is not interactive, it then shakes the node with the stored delay and 750.
 */
package de.selvira.cubetto.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DelayedShowListener extends AnimatorListenerAdapter {
	final ResizableFrameView node;
	final int delay;
	DelayedShowListener(ResizableFrameView node, int delay) {
		this.node = node;
		this.delay = delay;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		animation.removeAllListeners();
		if (!node.interactive) node.shake(delay, 750);
	}
}
