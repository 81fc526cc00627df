/*
 * When the left shift ends, it moves the view 10 to the right over 300 ms and chains a
 * ShiftBackListener, which reaches the view through this listener's parent.
 */
package de.selvira.cubetto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideRightListener extends AnimatorListenerAdapter {
	final SlideLeftListener parent;

	SlideRightListener(SlideLeftListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		parent.view.animate().setDuration(300L).translationXBy(10.f).setListener(new
				ShiftBackListener(this)).start();
	}
}
