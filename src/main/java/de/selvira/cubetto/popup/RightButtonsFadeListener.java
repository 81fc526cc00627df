/*
 * Runs when the right-button container's fade-out ends: clears it, adds each new button, shows the
 * bar if any were added, then fades it back in. A null list returns right after clearing.
 */
package de.selvira.cubetto.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.List;

class RightButtonsFadeListener extends AnimatorListenerAdapter {
  final NavigationBar owner;
  final List buttons;

  RightButtonsFadeListener(NavigationBar owner, List buttons) {
    this.owner = owner;
    this.buttons = buttons;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    owner.rightButtons.removeAllViews();
    if (buttons == null) return;
    for (Object button : buttons) {
      owner.addRightButton((View)button);
    }
    // The bar's visibility was decided with the old buttons; with new ones it must show.
    if (!buttons.isEmpty()) owner.setVisibility(View.VISIBLE);
    // Clearing the listener first stops the fade-in's end event from rebuilding the buttons again.
    owner.rightButtons.animate().setListener(null).alpha(1f).start();
  }
}
