/*
 * Swaps in the new title once its fade-out ends, fades it back in, and requests layout, since the
 * new text may need a different size.
 */
package de.selvira.cubetto.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TitleFadeListener extends AnimatorListenerAdapter {
  final NavigationBar owner;
  final String title;

  TitleFadeListener(NavigationBar owner, String title) {
    this.owner = owner;
    this.title = title;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    owner.titleView.setText(title);
    // The listener is removed so the fade-in's end does not repeat the swap.
    owner.titleView.animate().alpha(1f).setListener(null).start();
    owner.requestLayout();
  }
}
