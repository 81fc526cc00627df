/*
 * A Runnable that, when run, fills the given tile's background with yellow and switches it to a
 * software layer.
 */
package de.selvira.cubetto.view.scrolling;

import android.graphics.Color;
import android.view.View;

class TileBackgroundSetter implements Runnable {

  final TileView tileView;

  TileBackgroundSetter(TileView tileView) {
    this.tileView = tileView;
  }

  @Override
  public void run() {
    tileView.setBackgroundColor(Color.YELLOW);
    tileView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }
}
