/*
 * A Runnable that paints a cyan square near the canvas origin and writes the tile's frame over it.
 */
package de.selvira.cubetto.view.scrolling;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the tiles labels.
 */
class TileLabelDrawer implements Runnable {

  final TileView tileView;

  final Canvas canvas;

  TileLabelDrawer(TileView tileView, Canvas canvas) {
    this.tileView = tileView;
    this.canvas = canvas;
  }

  @Override
  public void run() {
    Paint paintColor = new Paint();
    paintColor.setColor(Color.CYAN);
    paintColor.setStyle(Paint.Style.FILL_AND_STROKE);
    canvas.drawRect(5, 5,200, 200, paintColor);
    // String.valueOf gives the RectF's text form, drawn with a fresh default Paint, which is
    // black.
    canvas.drawText("Tile: " + String.valueOf(tileView.frame), 15, 15, new Paint());
  }

}
