package de.selvira.cubetto.view.scrolling;

import android.graphics.Canvas;

/**
 * Content drawn piece by piece by tiles; its width and height size the tiled container.
 */
public interface ViewToTile {

  int getWidth();

  int getHeight();

  void draw(Canvas canvas, boolean immediately);

  void measure(int widthMeasureSpec, int heightMeasureSpec);
}
