/*
 * Last step of the nudge chain: it moves the view 5 back to the left over 150 ms and clears the
 * animator listener so the chain stops.
 */
package de.selvira.cubetto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShiftBackListener extends AnimatorListenerAdapter {
	final SlideRightListener parent;

	ShiftBackListener(SlideRightListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		parent.parent.view.animate().setDuration(150L).setListener(null).translationXBy(-5.f).start();
	}
}
