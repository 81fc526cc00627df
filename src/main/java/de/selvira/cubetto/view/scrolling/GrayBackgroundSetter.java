/*
 * A Runnable that, when run, paints the given scroll view light gray and switches it to a
 * software-rendered layer.
 */
package de.selvira.cubetto.view.scrolling;

import android.graphics.Color;
import android.view.View;

class GrayBackgroundSetter implements Runnable {

  final TiledScrollView scrollView;

  GrayBackgroundSetter(TiledScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    scrollView.setBackgroundColor(Color.LTGRAY);
    scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }
}
