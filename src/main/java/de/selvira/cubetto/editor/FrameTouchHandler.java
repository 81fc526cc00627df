/*
 * Turns raw touch events on a ResizableFrameView into drag and tap callbacks. The frame view
 * creates and attaches its handler and forwards each onTouchEvent to handleTouch. On down the
 * handler snaps the view back to its original frame. On move it places the frame at the original
 * position plus the finger's travel. On up it reports either a drag end or a tap. Both listeners
 * are optional and are set through chained setters.
 */
package de.selvira.cubetto.editor;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class FrameTouchHandler {

    /**
     * When false, move events leave the frame where it is.
     */
    private final boolean draggable;
    /**
     * Screen coordinates of the last down; raw values stay stable while the view itself moves
     * under the finger.
     */
    private float downRawX;
    private float downRawY;
    private ResizableFrameView frameView;

    public FrameTouchHandler(boolean draggable) {
        this.draggable = draggable;
    }

    private DragListener dragListener;

    public interface DragListener {
        public void onDrag(ResizableFrameView frameView);

        public void onDragEnd();
    }

    private TapListener tapListener;

    public interface TapListener {
        public void onTap();
    }

    public FrameTouchHandler setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
        return this;
    }

    public FrameTouchHandler setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
        return this;
    }

    public void attachView(ResizableFrameView view) {
        this.frameView = view;
    }

    /**
     * Must only be called after attachView, since every handled action reads frameView. Returns
     * true for all events so the view keeps receiving the rest of the gesture.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                frameView.resetPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggable) {
                    RectF matrixR = this.frameView.getOriginalFrame();
                    // Offset is taken from the original frame, not the current one, so deltas
                    // never pile up: original left 100, down at raw x 300 and a move to 340 give
                    // newX 140.
                    float newX = matrixR.left + event.getRawX() - downRawX;
                    float newY = matrixR.top + event.getRawY() - downRawY;
                    this.frameView.setFrameBounds(newX, newY, newX + matrixR.width(), newY + matrixR.height());
                    // The parent is invalidated so the area the frame just left is redrawn too.
                    if (this.frameView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.frameView.getParent()).invalidate();
                    }
                    if(dragListener != null) {
                        dragListener.onDrag(this.frameView);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // isMoveConfirmed can set the frame's confirmation flag as a side effect. A tap is
                // reported whenever the move is not confirmed or no drag listener is set.
                if(frameView.isMoveConfirmed() && dragListener != null) {
                    dragListener.onDragEnd();
                } else if (tapListener != null) {
                    tapListener.onTap();
                }
                break;
        }
        return true;
    }

}
