/*
 * A two-dimensional scroll view that hosts one TiledViewContainer, created in the constructor at
 * 100x100 and given the content to tile. Scrolling and size changes ask the container to lay out
 * again, so its tiles follow the visible area; relayout, invalidateTiles and getViewToTile
 * delegate to it.
 */
package de.selvira.cubetto.view.scrolling;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;

/**
 * This is a ScrollView for Views implementing ViewToTile.
 */
public class TiledScrollView extends TwoDScrollView {

  private TiledViewContainer tileContainer;

  /**
   * Constructor of TileScrollView.
   */
  public TiledScrollView(Context context, ViewToTile viewToTile) {
    super(context);
    setEnabled(false);
    Logger.logTask(new GrayBackgroundSetter(this));
    tileContainer = new TiledViewContainer(getContext());
    tileContainer.setViewToTile(viewToTile);
    addView(tileContainer, new ViewGroup.MarginLayoutParams(100, 100));
    relayout();
  }

  public void invalidateTiles() {
    tileContainer.invalidateTiles();
  }

  /**
   * Scrolls the view so the rectangle becomes visible.
   */
  public void scrollToVisible(Rect rect) {
    Rect ownRect = new Rect();
    getDrawingRect(ownRect);
    int scrollY = 0;
    int scrollX = 0;
    // Per axis, a far-edge overflow overrides a near-edge one: rect top 10 and bottom 500 against
    // a view from 100 to 400 gives scrollY 100, not -90.
    if(rect.top < ownRect.top) {
      scrollY = rect.top - ownRect.top;
    }
    if(rect.left < ownRect.left) {
      scrollX = rect.left - ownRect.left;
    }
    if(rect.bottom > ownRect.bottom) {
      scrollY = rect.bottom - ownRect.bottom;
    }
    if(rect.right > ownRect.right) {
      scrollX = rect.right - ownRect.right;
    }
    super.smoothScrollBy(scrollX, scrollY);
  }

  public void relayout() {
    tileContainer.relayout();
  }

  public ViewToTile getViewToTile() {
    return this.tileContainer.getViewToTile();
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Lets the container recheck whether its tiles still cover the newly visible area.
    tileContainer.requestLayout();
  }

  @Override
  protected void onSizeChanged(int width, int height,
                               int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    tileContainer.requestLayout();
  }

}
