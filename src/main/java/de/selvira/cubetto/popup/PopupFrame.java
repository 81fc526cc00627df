/*
 * Frames the popup content as a padded vertical layout. In software rendering, it draws a shadowed
 * outline, with an optional arrow toward an anchor point, and clips its children to that outline.
 * It turns a back press into NavigationPopup.handleBack while the keyboard is hidden, and
 * dismisses the popup on touches outside its bounds. NavigationPopup feeds it the anchor, the
 * anchor visibility and the keyboard state.
 */
package de.selvira.cubetto.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.editor.ThemeUtils;

public class PopupFrame extends LinearLayout
{
  /**
   * Shared by every frame; its shadow layer is rendered because of the software layer set in the
   * constructor.
   */
  public static final Paint shadowPaint;

  private NavigationPopup popup;

  /**
   * An anchor coordinate of 0 or less, including the default 0, means no arrow is drawn.
   */
  private int anchorX;

  private int anchorY;

  private boolean anchorVisible = true;

  /**
   * While the keyboard is up, back presses go to normal dispatch instead of being handled here.
   */
  private boolean keyboardVisible;

  static {
    shadowPaint = new Paint();
    shadowPaint.setStrokeWidth(5);
    shadowPaint.setStyle(Paint.Style.FILL);
    shadowPaint.setShadowLayer(5, -2, 2, Color.DKGRAY);
    shadowPaint.setColor(Color.DKGRAY);
  }

  public PopupFrame(NavigationPopup popup, Context context)
  {
    super(context);
    this.popup = popup;
    setBackgroundColor(ThemeUtils.backgroundColor);
    // A software layer makes the canvas non-accelerated, so draw takes the outline branch and the
    // paint's shadow is rendered.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    // The 15 px padding matches the 15 px inset of the outline, so the children sit inside the
    // clipped shape.
    setPadding(15, 15, 15, 15);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setOrientation(VERTICAL);
    setFocusable(true);
    setFocusableInTouchMode(true);
    keyboardVisible = false;
  }

  public void setAnchor(final int x, final int y)
  {
    this.anchorX = x;
    this.anchorY = y;
  }

  @Override
  public boolean dispatchKeyEventPreIme(KeyEvent event)
  {
    // Uses dispatcher tracking: DOWN starts tracking and is consumed, and only the matching UP
    // that was not canceled acts.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !keyboardVisible) {
      // Without a dispatcher state, tracking is impossible, so the event goes to normal dispatch.
      if (getKeyDispatcherState() == null) {
        return super.dispatchKeyEventPreIme(event);
      }

      if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        KeyEvent.DispatcherState state = getKeyDispatcherState();
        if (state != null) {
          state.startTracking(event, this);
        }
        return true;

      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        KeyEvent.DispatcherState state = getKeyDispatcherState();
        if (state != null && state.isTracking(event) && !event.isCanceled()) {
          // Focus is dropped before handleBack, which may dismiss the window.
          clearFocus();
          popup.handleBack();
          return true;
        }
      }
      return super.dispatchKeyEventPreIme(event);
    } else {
      return super.dispatchKeyEventPreIme(event);
    }
  }

  @Override
  public void draw(Canvas canvas)
  {
    int w, h;
    Path path;

    // With hardware acceleration no outline or arrow is drawn, only the plain content.
    if (canvas.isHardwareAccelerated()) {
      super.draw(canvas);

    } else {
      canvas.save();

      if (anchorVisible && anchorX > 0 && anchorY > 0) {
        // Subtracting the bounds' left and top turns the anchor into a position relative to the
        // frame's top-left corner.
        final Rect tgc = PopupUtils.getViewBounds(this);

        // position of anchor relative to frame
        int x = anchorX - tgc.left;
        int y = anchorY - tgc.top;
        w = tgc.width();
        h = tgc.height();
        path = new Path();

        // correct x,y position when anchor is out of the box
        if (y < 0 && x < 30) {
          x = 30;
        }
        if (x < 0 && y < 30) {
          y = 30;
        }
        if (x > w && y > h - 30) {
          y = h - 30;
        }
        if (y > h && x > w - 30) {
          x = w - 30;
        }
        if (x < 0 && y > h - 30) {
          y = h - 30;
        }
        if (y > h && x < 30) {
          x = 30;
        }
        if (y < 0 && x > w - 30) {
          x = w - 30;
        }
        if (x > w && y < 30) {
          y = 30;
        }

        // The outline runs clockwise along edges inset 15 px, adding an arrow with its tip 5 px
        // from the frame edge on whichever side the anchor lies beyond.
        path.moveTo((float)15, 15); // start at top-left corner
        if (y < 0) { // anchor above top edge
          path.lineTo(x - 15, 15);
          path.lineTo(x, 5);
          path.lineTo(x + 15, 15);

        }
        path.lineTo(w - 15, 15);
        if (x > w) {  // anchor right of right edge
          path.lineTo(w - 15, y - 15);
          path.lineTo(w - 5, y);
          path.lineTo(w - 15, y + 15);
        }
        path.lineTo(w - 15, h - 15);
        if (y > h) {  // anchor below bottom edge
          path.lineTo(x - 15, h - 15);
          path.lineTo(x, h - 5);
          path.lineTo(x + 15, h - 15);
        }
        path.lineTo(15, h - 15);
        if (x < 0) { // anchor left of left edge
          path.lineTo(15, y + 15);
          path.lineTo(5, y);
          path.lineTo(15, y - 15);
        }
        path.close(); // and back to top-left corner

        // The fill paints the shadow behind the content, and the clip then limits the content to
        // the same shape; save and restore undo the clip afterwards.
        canvas.drawPath(path, shadowPaint);
        canvas.clipPath(path);

      } else {
        // draw a rect without anchor
        final Rect tgc = PopupUtils.getViewBounds(this);
        w = tgc.width();
        h = tgc.height();
        path = new Path();
        path.moveTo((float)15, 15); // start at top-left corner
        path.lineTo(w - 15, 15);
        path.lineTo(w - 15, h - 15);
        path.lineTo(15, h - 15);
        path.close(); // and back to top-left corner

        canvas.drawPath(path, shadowPaint);  // draw with shadow
        canvas.clipPath(path);   // clip to contents
      }
      // draw the popup content:
      super.draw(canvas);
      canvas.restore();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Event coordinates are relative to this view, so anything outside 0..width by 0..height lies
    // beyond the frame.
    final int x = (int)event.getX();
    final int y = (int)event.getY();
    if ((event.getAction() == MotionEvent.ACTION_DOWN)
      && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight())))
    {
      clearFocus();
      popup.dismiss();
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      clearFocus();
      popup.dismiss();
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  public void setAnchorVisible(boolean visible)
  {
    this.anchorVisible = visible;
  }

  public void setKeyboardVisible(boolean keyboardVisible)
  {
    this.keyboardVisible = keyboardVisible;
  }
}
