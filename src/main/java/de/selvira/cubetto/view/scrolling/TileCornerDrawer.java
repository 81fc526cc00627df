/*
 * A Runnable that paints two cyan squares onto the supplied canvas, sized from the tile's current
 * width and height.
 */
package de.selvira.cubetto.view.scrolling;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws markers in the center and the bottom right corner of a tile.
 */
class TileCornerDrawer implements Runnable {

  final TileView tileView;

  final Canvas canvas;

  TileCornerDrawer(TileView tileView, Canvas canvas) {
    this.tileView = tileView;
    this.canvas = canvas;
  }

  @Override
  public void run() {
    Paint paintColor = new Paint();
    paintColor.setColor(Color.CYAN);
    paintColor.setStyle(Paint.Style.FILL_AND_STROKE);
    // A 100-pixel square centred on the tile; a 400x300 tile gets the rectangle
    // (150,100)-(250,200).
    canvas.drawRect(tileView.getWidth() / 2 - 50, tileView.getHeight() / 2 - 50,
        tileView.getWidth() / 2 + 50, tileView.getHeight() / 2 + 50, paintColor);
    // A 50-pixel square flush with the bottom-right corner.
    canvas.drawRect(tileView.getWidth() - 50, tileView.getHeight() - 50,
        tileView.getWidth(), tileView.getHeight(), paintColor);
  }

}
