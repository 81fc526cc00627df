package de.selvira.cubetto.view.scrolling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import de.selvira.cubetto.Logger;

/**
 * This view displays a tile. A tile is a little view with a background equal
 * to the background of another view. The other view a TileView displays is
 * it's ViewToTile.
 */
public class TileView extends View {

  private ViewToTile viewToTile;

  RectF frame = new RectF();

  /**
   * Constructor of the tile view.
   *
   * @param viewToTile is the view to tile.
   */
  public TileView(Context context, ViewToTile viewToTile) {
    super(context);
    this.viewToTile = viewToTile;
    // setBackground exists only from JELLY_BEAN on, so older versions use the deprecated call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      setBackground(null);
    } else {
      setBackgroundDrawable(null);
    }
    // The yellow background is only applied through Logger.logTask.
    Logger.logTask(new TileBackgroundSetter(this));
  }

  public void setFrameCoords(float left, float top, float right, float bottom) {
    frame.set(left, top, right, bottom);
    // The float frame is kept for matching, while layout gets truncated int bounds.
    layout((int)left, (int)top, (int)right, (int)bottom);
  }

  public void layoutFrame(int left, int top, int right, int bottom) {
    frame.set(left, top, right, bottom);
    layout(left, top, right, bottom);
  }

  public RectF getFrame() {
    return frame;
  }

  @SuppressLint("DrawAllocation")
  @Override
  public void onDraw(Canvas canvas) {
    // A tile with no content draws nothing.
    if (viewToTile == null) return;
    canvas.save();
    Logger.logTask(new TileLabelDrawer(this, canvas));
    // The clip keeps the full content drawing inside this tile's bounds.
    canvas.clipRect(0, 0, getWidth(), getHeight());
    // Shifting by the tile's own offset makes the content draw the part of itself under this tile.
    canvas.translate(-getLeft(), -getTop());
    viewToTile.draw(canvas, true);
    Logger.logTask(new TileCornerDrawer(this, canvas));
    canvas.restore();
  }

  public void setFrame(RectF frame) {
    layoutFrame((int)frame.left, (int)frame.top, (int)frame.right,
        (int)frame.bottom);
  }

  public void setViewToTile(ViewToTile viewToTile) {
    this.viewToTile = viewToTile;
  }

}
