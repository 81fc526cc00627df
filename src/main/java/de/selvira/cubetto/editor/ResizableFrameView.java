/*
 * A draggable overlay view whose placement follows a RectF frame. setFrame moves it with setX and
 * setY, and its measured size is the frame's size. A FrameTouchHandler created here drives it
 * during a gesture: resetPosition on down, setFrameBounds on each move and isMoveConfirmed on up.
 * resizeFrame sets both the current frame and originalFrame, the anchor that drags and
 * resetPosition work from. It draws a filled, outlined rounded rectangle behind its content, and
 * nudge and shake animate it sideways.
 */
package de.selvira.cubetto.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeFactory;

public class ResizableFrameView extends View {
    private FrameTouchHandler touchHandler;

    /**
     * Replaces any earlier handler; onTouchEvent forwards to it, so one must exist before touches
     * arrive.
     */
    public FrameTouchHandler createTouchHandler(final boolean positionable) {
        this.touchHandler = new FrameTouchHandler(positionable);
        this.touchHandler.attachView(this);
        return this.touchHandler;
    }

    public void setFrameBounds(final float left, final float top, final float right, final float bottom) {
        setFrame(new RectF(left, top, right, bottom));
    }


    /**
     * Returns true only when the flag was already set. The first call that finds the frame beyond
     * the threshold sets the flag but still returns false, and later calls return true.
     */
    public boolean isMoveConfirmed() {
        if (moveConfirmed) {
            return true;
        }
        else if (isMovedBeyondThreshold()) {
            moveConfirmed = true;
            return false;
        }
        else {
            return moveConfirmed;
        }
    }

    /**
     * Re-enables interaction, stops a running nudge or shake, and snaps x back to the original
     * left. Only x is reset because those animations only translate sideways.
     */
    public void resetPosition() {
        interactive = true;
        animate().cancel();
        setX(originalFrame.left);
    }

    public void resizeFrame(final float left, final float top, final float right, final float bottom) {

        // keep the frame square: the width follows the height
        final float newWidth = right - left;
        final float oldHeight = bottom - top;
        // Example: left 10, top 20, right 60, bottom 100 give width 50 and height 80, so right
        // becomes 90.
        setFrameBounds(left, top, newWidth != oldHeight ? oldHeight + left : right, bottom);

        // The resized frame becomes the new drag origin.
        this.originalFrame = getFrame();
    }

    public void nudge(final boolean left) {
        // Stays non-interactive until resetPosition. After 1.5 s the view slides 10 px over 750
        // ms, and the listener receives the same signed distance.
        interactive = false;
        final int xDistance = 10;
        animate().setStartDelay(1500L).setDuration(750L).translationXBy(left ? -1 * xDistance : xDistance).setListener(new DelayedShowListener(this, (left ? -1 * xDistance : xDistance))).start();
    }

    public boolean isMovedBeyondThreshold() {
        final int threshold = 10;
        // True when the flag is set or the frame's left or top is more than 10 px from the
        // original; an original left of 100 and a current left of 111 differ by 11 and pass.
        return this.moveConfirmed || Math.abs(originalFrame.left - frame.left) > threshold || Math.abs(originalFrame.top - frame.top) > threshold;
    }


    /**
     * Current bounds in the parent's coordinates; setFrame keeps x and y in step with its left and
     * top.
     */
    private RectF frame;
    /**
     * Starts null, because frame is still null when this initializer runs. resizeFrame must set it
     * before touch handling or resetPosition reads it.
     */
    private RectF originalFrame = frame;

    private boolean drawHelpingLineFromCenter;
    private boolean moveConfirmed = false;

    /**
     * Cleared by nudge and set again by resetPosition.
     */
    boolean interactive = true;

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The path is built in local coordinates from the frame's size, because the view itself
        // already sits at the frame's position.
        CubettoPath path = ShapeFactory.roundedRect(new RectF(0, 0, (int) frame.width(), (int) frame.height()), 5);
        canvas.clipPath(path);

        Paint paint = new Paint();
        paint.setColor(ThemeUtils.overlayColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawPath(path, paint);

        // draw content on top

        super.draw(canvas);

        // Restoring before the outline keeps the stroke from being clipped by the same path.
        canvas.restore();

        // draw outline on top of both

        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }


    public ResizableFrameView(Context context) {
        super(context);
        // Renders through a software layer, so the path clipping in draw is done by a software
        // canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public boolean getDrawHelpingLineFromCenter() {
        return this.drawHelpingLineFromCenter;
    }

    @Override
    public void getDrawingRect(Rect outRect) {
        // Reports the frame's bounds, truncated to whole pixels, instead of the default
        // scroll-based rect.
        outRect.set((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
    }

    public RectF getFrame() {
        return this.frame;
    }

    public RectF getOriginalFrame() {
        return this.originalFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The frame's size replaces whatever the parent's specs asked for, so frame must be set
        // before measuring.
        setMeasuredDimension((int) frame.width(), (int) frame.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touchHandler.handleTouch(event);
    }

    public void setDrawHelpingLineFromCenter(boolean drawHelpingLineFromCenter) {
        this.drawHelpingLineFromCenter = drawHelpingLineFromCenter;
    }


    public void setFrame(RectF frame) {
        boolean reMeasure = true;
        // A new measure is needed only on a size change or when the old or new frame is null.
        // Moving a 100 by 100 frame from (0, 0) to (40, 0) only updates x and y.
        if(this.frame != null && frame != null && frame.width() == this.frame.width() && frame.height() == this.frame.height()) {
            reMeasure = false;
        }
        this.frame = frame;
        if(frame != null) {
            setX(frame.left);
            setY(frame.top);
        }

        if(reMeasure) {
            measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    final void shake(final int dir, final int duration) {
        // Starts after 1 ms and moves by -2 × dir px over the given duration, then hands dir and
        // duration to SlideOutListener.
        animate().setStartDelay(1).setDuration(duration).translationXBy(-2 * dir).setListener(new SlideOutListener(this, dir, duration)).start();
    }

}
