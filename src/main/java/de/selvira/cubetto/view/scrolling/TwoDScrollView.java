/*
 * Lets a single child larger than this view be panned in both directions. Touch drags move the
 * scroll position directly, a release above the fling threshold hands its velocity to an
 * OverScroller, and computeScroll copies the scroller's position in on each animation frame. Every
 * route to a new position goes through scrollTo, which clamps each axis to the range from 0 to
 * child size minus padded view size. beingDragged and the last touch point are shared by
 * onInterceptTouchEvent and onTouchEvent, so a drag that starts over the child is taken over by
 * this view once it passes the touch slop.
 */
package de.selvira.cubetto.view.scrolling;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A FrameLayout that scrolls its single child along both axes: drag to pan, fling to keep moving.
 * The child is measured without limits, so it may be larger than this view in either direction.
 */
public class TwoDScrollView extends FrameLayout {

  /**
   * Drives both smooth scrolls and flings; a direct move or a new touch aborts it first so the two
   * do not fight.
   */
  private final OverScroller scroller;
  private final int touchSlop;
  private final int minimumVelocity;
  private final int maximumVelocity;
  /**
   * Obtained on the first touch event and released by endDrag at the end of each gesture.
   */
  private VelocityTracker velocityTracker;
  private float lastMotionX;
  private float lastMotionY;
  private boolean beingDragged;

  public TwoDScrollView(Context context) {
    super(context);
    scroller = new OverScroller(context);
    setFocusable(true);
    setWillNotDraw(false);
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    maximumVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  private View getChild() {
    return getChildCount() > 0 ? getChildAt(0) : null;
  }

  private int getScrollRangeX() {
    final View child = getChild();
    // E.g. a child 1500 wide in a view 1000 wide with 20 padding on each side gives 1500 - 960 =
    // 540; a child that fits gives 0, so no horizontal scrolling.
    return child == null ? 0 : Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
  }

  private int getScrollRangeY() {
    final View child = getChild();
    return child == null ? 0 : Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
  }

  private static int clamp(int value, int max) {
    // Maps any value into 0 to max; with max 0 the result is always 0.
    return Math.max(0, Math.min(value, max));
  }

  @Override
  protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
    // UNSPECIFIED on both axes lets the child take whatever size it wants, regardless of this
    // view's own size.
    final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    child.measure(unspecified, unspecified);
  }

  @Override
  protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                         int parentHeightMeasureSpec, int heightUsed) {
    final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
    // The margins only fill the size field, which an UNSPECIFIED spec treats as a hint, so the
    // child is again unbounded.
    final int widthSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED);
    final int heightSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);
    child.measure(widthSpec, heightSpec);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
    if (getChildCount() > 0) {
      throw new IllegalStateException("TwoDScrollView can host only one direct child");
    }
    super.addView(child, params);
  }

  /**
   * Scrolls to the position, kept inside the child's bounds.
   */
  @Override
  public void scrollTo(int x, int y) {
    final int cx = clamp(x, getScrollRangeX());
    final int cy = clamp(y, getScrollRangeY());
    // Only a position that differs after clamping is passed on to the base class.
    if (cx != getScrollX() || cy != getScrollY()) {
      super.scrollTo(cx, cy);
    }
  }

  /**
   * Pans by the given distance at once.
   */
  public void moveTo(int dx, int dy) {
    if (!scroller.isFinished()) {
      // Stops a running animation so that computeScroll does not pull the view back along the old
      // path.
      scroller.abortAnimation();
    }
    scrollTo(getScrollX() + dx, getScrollY() + dy);
  }

  /**
   * Scrolls by the given distance with an animation.
   */
  public final void smoothScrollBy(int dx, int dy) {
    final int scrollX = getScrollX();
    final int scrollY = getScrollY();
    final int newX = clamp(scrollX + dx, getScrollRangeX());
    final int newY = clamp(scrollY + dy, getScrollRangeY());
    // Clamping can cancel the move, e.g. scrolling up while already at the top.
    if (newX == scrollX && newY == scrollY) {
      // Nothing to animate: the position is applied again at once.
      scrollTo(newX, newY);
      return;
    }
    // The scroller starts from the current position; computeScroll then applies its values frame
    // by frame.
    scroller.startScroll(scrollX, scrollY, newX - scrollX, newY - scrollY);
    postInvalidateOnAnimation();
  }

  /**
   * Scrolls to the position with an animation.
   */
  public final void smoothScrollTo(int x, int y) {
    smoothScrollBy(x - getScrollX(), y - getScrollY());
  }

  @Override
  public void computeScroll() {
    // computeScrollOffset returns true while an animation is running; posting another frame keeps
    // it going until it ends.
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidateOnAnimation();
    }
  }

  private void fling(int velocityX, int velocityY) {
    // The fling is bounded by the scroll range, so it stops at the child's edges.
    scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY,
        0, getScrollRangeX(), 0, getScrollRangeY());
    postInvalidateOnAnimation();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The scroll range changed with the size, so the position is applied again once laid out.
    post(new ScrollPositionUpdater(this));
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_MOVE && beingDragged) {
      return true;
    }
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastMotionX = ev.getX();
        lastMotionY = ev.getY();
        // A touch while a fling or smooth scroll is running is taken at once, so it stops the
        // motion instead of reaching the child.
        beingDragged = !scroller.isFinished();
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(ev.getX() - lastMotionX) > touchSlop || Math.abs(ev.getY() - lastMotionY) > touchSlop) {
          beingDragged = true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        beingDragged = false;
        break;
      default:
        break;
    }
    // Returning true takes the rest of the gesture away from the child.
    return beingDragged;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }
        lastMotionX = ev.getX();
        lastMotionY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Last position minus current: moving the finger right gives a negative dx, which lowers
        // the scroll position so the content follows the finger.
        final int dx = (int) (lastMotionX - ev.getX());
        final int dy = (int) (lastMotionY - ev.getY());
        // The last position is not updated before the slop is passed, so the slop is measured from
        // the down point and the first scroll covers the whole distance moved.
        if (!beingDragged && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
          beingDragged = true;
        }
        if (beingDragged) {
          lastMotionX = ev.getX();
          lastMotionY = ev.getY();
          scrollBy(dx, dy);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (beingDragged) {
          // Velocity in pixels per second, capped at the system maximum.
          velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
          final int vx = (int) velocityTracker.getXVelocity();
          final int vy = (int) velocityTracker.getYVelocity();
          if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
            // Negated for the same reason as dx: the content follows the finger while the scroll
            // position moves the other way.
            fling(-vx, -vy);
          }
        }
        endDrag();
        break;
      case MotionEvent.ACTION_CANCEL:
        endDrag();
        break;
      default:
        break;
    }
    // Always consumes the event so that the rest of the gesture keeps arriving here.
    return true;
  }

  private void endDrag() {
    beingDragged = false;
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }
}
