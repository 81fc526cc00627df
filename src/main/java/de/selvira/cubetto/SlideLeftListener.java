/*
 * When the animation it listens to ends, it shifts the view 10 to the left over 300 ms and hands
 * off to a SlideRightListener, which reads the view from it.
 */
package de.selvira.cubetto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SlideLeftListener extends AnimatorListenerAdapter {

	final View view;

	SlideLeftListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		view.animate().setDuration(300L).translationXBy(-10.f).setListener(new
				SlideRightListener(this)).start();
	}
}
