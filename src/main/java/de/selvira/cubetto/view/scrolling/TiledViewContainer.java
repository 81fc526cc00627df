package de.selvira.cubetto.view.scrolling;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This View displays only a few tiles of a big view (ViewToTile). Thus it is
 * able to handle very long Views.
 */
public class TiledViewContainer extends FrameLayout {

  private ViewToTile viewToTile;

  private List<TileView> tiles = new ArrayList<>();

  /**
   * Constructor of the tile layout.
   */
  public TiledViewContainer(Context context) {
    super(context);
    setBackgroundDrawable(null);
    tiles = new ArrayList<>(4);
    for (int i = 0; i <= 3; ++i) {
      // viewToTile is still null here, so the tiles get it later from setViewToTile.
      TileView tile = new TileView(getContext(), viewToTile);
      tile.setFrame(new RectF(0, 0, 0, 0));
      tiles.add(tile);
      MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      params.leftMargin = tile.getLeft();
      params.topMargin = tile.getTop();
      tile.setLayoutParams(params);
      this.addView(tile, params);
    }
  }

  /**
   * Nearly equal for doubles.
   *
   * @param a first double
   * @param b second double
   * @return True if difference smaller one pixel.
   */
  private boolean nearlyEqual(double a, double b) {
    // Both differences must be under one pixel, so float rounding from setFrameCoords still counts
    // as a match.
    return (Math.abs((b - a)) < 1 && Math.abs((a - b)) < 1);
  }

  /**
   * Test if frame and coordinates match.
   *
   * @param frame to compare with the coordinates
   * @param left x position of tile
   * @param top y position of tile
   * @param right x position of tile
   * @param bottom y position of tile
   * @return True if frame and coordinates nearly equal.
   */
  private boolean frameMatches(RectF frame, float left, float top,
                               float right, float bottom) {
    return nearlyEqual(frame.top, top)
        && nearlyEqual(frame.left, left)
        && nearlyEqual(frame.bottom, bottom)
        && nearlyEqual(frame.right, right);
  }

  /**
   * Getter for the visible rectangle.
   *
   * @return the visible part of the parent.
   */
  private Rect getVisibleRect() {
    // The visible rect comes from the parent's drawing rect, so this container must sit directly
    // inside a TiledScrollView.
    if (!(getParent() instanceof TiledScrollView)) {
      throw new RuntimeException("TiledViewContainer.getParent().getClass() != TiledScrollView");
    }
    Rect scrollArea = new Rect();
    ((TiledScrollView)getParent()).getDrawingRect(scrollArea);
    return scrollArea;
  }

  public void invalidateTiles() {
    for (TileView tile : tiles) {
      tile.invalidate();
    }
  }

  /**
   * Test if the tiles do not cover the visible content (to avoid empty
   * views).
   *
   * @return True if the tiles do not cover the visible content.
   */
  protected boolean isOutsideTiles() {
    Rect visibleRect = getVisibleRect();
    View view = tiles.get(0);
    Rect unionTile = new Rect(view.getLeft(), view.getTop(),
        view.getRight(), view.getBottom());
    // The loop stops at size() - 1, so the last tile is not part of the union.
    for (int tile = 1; tile < tiles.size() - 1; ++tile) {
      View tileView = tiles.get(tile);
      unionTile.union(tileView.getLeft(), tileView.getTop(),
          tileView.getRight(), tileView.getBottom());
    }
    return !unionTile.contains(visibleRect);
  }

  /**
   * First measure to get the size of the viewToTile.
   */
  public void relayout() {
    measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.requestLayout();
  }

  public ViewToTile getViewToTile() {
    return viewToTile;
  }

  @Override
  protected void onLayout(boolean changed, int layoutLeft,
                          int layoutTop, int right, int bottom) {
    // The tiles list can still be null when layout runs during the FrameLayout super constructor,
    // before field initializers.
    if (tiles == null) {
      return;
    }
    // The tiles are only rearranged when the layout changed or the scroll left the covered area.
    if (!changed && !isOutsideTiles()) {
      return;
    }

    Rect visibleRect = getVisibleRect();
    Rect drawingRect = new Rect();
    getDrawingRect(drawingRect);
    float tileWidth = visibleRect.width() * 1.2F;
    float tileHeight = visibleRect.height() * 1.2F;
    // Tiles are 1.2 times the visible size, so a 2x2 block always covers the view. Example: a
    // 500x1000 viewport gives 600x1200 tiles, and content 2000 high needs ceil(2000/1200) = 2
    // rows.
    int widthInTiles = (int)Math.ceil(drawingRect.width() / tileWidth);
    int heightInTiles = (int)Math.ceil(drawingRect.height() / tileHeight);
    int firstTileLeft = (int)(visibleRect.left / tileWidth);
    int firstTileTop = (int)(visibleRect.top / tileHeight);
    // Clamping to widthInTiles - 2 keeps the second column inside the content, and the max with 0
    // keeps the first tile from going negative when there are fewer than two tiles.
    firstTileLeft = Math.max(Math.min(firstTileLeft, widthInTiles - 2), 0);
    firstTileTop = Math.max(Math.min(firstTileTop, heightInTiles - 2), 0);
    TileView[] currTiles = {null, null, null, null};
    // Find tiles whose frame already matches a needed position
    List<TileView> oldTiles = new ArrayList<>(tiles);
    // This first pass keeps tiles that already sit at a needed position, so they are not redrawn.
    for (int tileIndex = 0; tileIndex <= 3; ++tileIndex) {
      // Bit 0 of the index picks the column and bit 1 the row: 0 is top left, 1 top right, 2
      // bottom left, 3 bottom right.
      float left = (float)(((tileIndex & 1) + firstTileLeft) * tileWidth);
      float top = (float)(((tileIndex >> 1) + firstTileTop) * tileHeight);

      // Find the position in previous tiles
      for (int oldTileIndex = 0; oldTileIndex <= 3; ++oldTileIndex) {
        if ((oldTiles.get(oldTileIndex) != null)
            && frameMatches(oldTiles.get(oldTileIndex).getFrame(),
            left, top, left + tileWidth, top + tileHeight)) {
          currTiles[tileIndex] = oldTiles.get(oldTileIndex);
          oldTiles.set(oldTileIndex, null);
          break;
        }
      }
    }

    // Move the remaining tiles to the positions still uncovered
    for (int tileIndex = 0; tileIndex <= 3; ++tileIndex) {
      if (currTiles[tileIndex] != null) {
        continue;
      }
      for (int oldTileIndex = 0; oldTileIndex <= 3; ++oldTileIndex) {
        if (oldTiles.get(oldTileIndex) != null) {
          float left = (float)(((tileIndex & 1) + firstTileLeft) * tileWidth);
          float top = (float)(((tileIndex >> 1) + firstTileTop) * tileHeight);
          currTiles[tileIndex] = oldTiles.get(oldTileIndex);
          oldTiles.set(oldTileIndex, null);
          currTiles[tileIndex].setFrameCoords(left, top,
              left + tileWidth, top + tileHeight);
          currTiles[tileIndex].invalidate();
          break;
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewToTile.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The container takes the content's size, so the scroll range matches the tiled view and not
    // the children.
    setMeasuredDimension(viewToTile.getWidth(), viewToTile.getHeight());
  }

  /**
   * Sets the viewToTile.
   *
   * @param viewToTile to set
   */
  public void setViewToTile(ViewToTile viewToTile) {
    // Each tile keeps its own reference, so the new view is passed to every tile as well.
    this.viewToTile = viewToTile;
    for (TileView tile : tiles) {
      tile.setViewToTile(viewToTile);
    }
    this.requestLayout();
  }

}
