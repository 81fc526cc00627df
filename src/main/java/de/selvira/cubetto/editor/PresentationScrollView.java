/*
 * Hosts the presentation editor canvas: a TiledScrollView that tiles a PresentationView, with a
 * SelectionOverlay stacked above it. This view intercepts touches unless the overlay's handles are
 * showing. It then feeds them to a tap detector, to a scale detector for multi-finger gestures,
 * and otherwise to the tiled scroll view. The other methods convert points and rects between touch
 * and content coordinates using the presentation view's content matrix, its scale and the scroll
 * offset. It also posts popups for objects to run on a later UI pass.
 */
package de.selvira.cubetto.editor;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import de.selvira.cubetto.EditorHost;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.view.scrolling.TiledScrollView;

public class PresentationScrollView extends FrameLayout {

    /**
     * Owns the PresentationView; getPresentationView reads it back from here.
     */
    private TiledScrollView tiledScrollView;
    /**
     * Package-visible so TapGestureListener can frame and show it.
     */
    SelectionOverlay rendererActionMenu;
    private final GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;
    private EditorHost host;

    public PresentationScrollView(EditorHost host) {
        super(host.getHostContext());
        this.host = host;
        final PresentationView view = new PresentationView(getContext(), this);
        // The starting scale is the display density, the same factor ScaleGestureListener later
        // bounds against.
        view.setScale(getResources().getDisplayMetrics().density);
        tiledScrollView = new TiledScrollView(getContext(), view);
        addView(tiledScrollView);
        // Added after the scroll view, so the FrameLayout draws it on top.
        rendererActionMenu = new SelectionOverlay(getContext());
        addView(rendererActionMenu);

        setBackgroundColor(Color.WHITE);
        tapDetector = new GestureDetector(host.getHostContext(), new TapGestureListener(this));

        scaleDetector = new ScaleGestureDetector(host.getHostContext(), new ScaleGestureListener(this));
    }

    private void mapPoint(final PointF point, final Matrix matrix) {
        final float[] coords = new float[] { point.x, point.y };
        matrix.mapPoints(coords);
        point.set(coords[0], coords[1]);
    }

    final RectF getRectToOverlayKeyView() {
        return new RectF(0,0,getRight(), getBottom());
    }

    /**
     * Applies the content matrix, multiplies by the scale, then subtracts the scroll offset. With
     * an identity matrix, scale 2 and scroll (100, 0), point (50, 10) becomes (100, 20) and then
     * (0, 20). toViewPoint undoes these steps in reverse order.
     */
    public PointF toContentPoint(final PointF point) {
        final PointF result = new PointF(point.x, point.y);
        final PresentationView scaleView = getPresentationView();

        mapPoint(result, scaleView.getContentMatrix());

        final float scale = scaleView.getScale();
        final Matrix scaleInverse = new Matrix();
        scaleInverse.setScale(scale, scale);
        mapPoint(result, scaleInverse);

        final Matrix inverseTranslation = new Matrix();
        inverseTranslation.setTranslate(-tiledScrollView.getScrollX(), -tiledScrollView.getScrollY());

        mapPoint(result, inverseTranslation);

        return result;
    }

    /**
     * Rounds the target rect and lets PopupUtils place a width by height rect horizontally against
     * it inside this view's bounds, passing 50 as its last argument. The result is then shifted by
     * the left and top of this view's bounds as PopupUtils reports them.
     */
    public Rect fitRectInView(final RectF toInsert, final int width, final int height) {
        final Rect viewDrawingRect = new Rect();
        toInsert.round(viewDrawingRect);

        final Rect todrawRect = new Rect(0,0, width, height);
        final Rect maxRect = new Rect(0, 0, getWidth(), getHeight());
        PopupUtils.positionHorizontally(maxRect, viewDrawingRect, todrawRect, 50);

        final Rect offset = PopupUtils.getViewBounds(this);
        todrawRect.offset(offset.left, offset.top);
        return todrawRect;
    }

    /**
     * Rect form of toContentPoint; Matrix.mapRect keeps the axis-aligned bounds of the mapped
     * corners, so a rotating content matrix widens the rect.
     */
    public RectF toContentRect(final RectF rect) {
        final RectF result = new RectF(rect);
        final PresentationView scaleView = getPresentationView();

        scaleView.getContentMatrix().mapRect(result);

        final float scale = scaleView.getScale();
        final Matrix scaleInverse = new Matrix();
        scaleInverse.setScale(scale, scale);
        scaleInverse.mapRect(result);

        final Matrix inverseTranslation = new Matrix();
        inverseTranslation.setTranslate(-tiledScrollView.getScrollX(), -tiledScrollView.getScrollY());
        inverseTranslation.mapRect(result);

        return result;
    }

    public void panTo(final int x, final int y) {
        tiledScrollView.moveTo(x, y);
    }

    public void showRect(final Rect rect) {
        tiledScrollView.scrollToVisible(rect);
    }

    /**
     * Posting defers the popup until the current event dispatch has finished.
     */
    public void showObjects(final ObjectRenderer first, final ObjectRenderer second, final ObjectRenderer third, final RectF rect) {
        post(new ShowObjectsRunnable(this, first, second, third, rect));
    }

    public void showObject(final PresentationObject presentationObject, final RectF rect) {
        post(new ShowObjectRunnable(this, presentationObject, rect));
    }

    /**
     * Returns true when the shown presentation is still attached. Otherwise it switches to any
     * presentation of the host's project, or to none when there is no project, and returns false
     * so callers know a new one was set.
     */
    public boolean ensurePresentation() {
        Presentation presentation = getPresentation();
        if (presentation != null && presentation.isAttached()) {
            return true;
        }
        Project p = host.getProject();
        setPresentation(p == null ? null : p.getAnyPresentation());
        return false;
    }

    /**
     * Makes sure a presentation is shown and its layout is done now, on this thread.
     */
    public void layoutPresentation() {
        ensurePresentation();
        final PresentationRenderer renderer = getPresentationView().getRenderer();
        // Layout runs only when the renderer reports it invalid, and the tiles are relaid out
        // afterwards to match it.
        if (renderer != null && !renderer.isLayoutValid()) {
            renderer.layout();
            resumeTiling();
        }
    }

    /**
     * Inverse of toContentPoint: adds the scroll offset, divides by the scale, then applies the
     * inverted content matrix. With scale 2, scroll (100, 0) and an identity matrix, (0, 20)
     * becomes (100, 20) and then (50, 10).
     */
    public PointF toViewPoint(final PointF point) {
        final PointF result = new PointF(point.x, point.y);
        final PresentationView scaleView = getPresentationView();
        result.offset(tiledScrollView.getScrollX(), tiledScrollView.getScrollY());
        result.set(result.x / scaleView.getScale(), result.y / scaleView.getScale());

        final Matrix matrixInverse = new Matrix();
        scaleView.getContentMatrix().invert(matrixInverse);
        mapPoint(result, matrixInverse);

        return result;
    }

    /**
     * Applies only the content matrix and the scale and leaves the scroll offset out, unlike
     * toContentRect.
     */
    public RectF toViewRect(final RectF rect) {
        final RectF result = new RectF(rect);
        final PresentationView scaleView = getPresentationView();

        scaleView.getContentMatrix().mapRect(result);

        final float scale = scaleView.getScale();
        final Matrix scaleInverse = new Matrix();
        scaleInverse.setScale(scale, scale);
        scaleInverse.mapRect(result);

        return result;
    }

    /**
     * Checking visibility first stops repeated calls, such as one per scale step, from logging and
     * hiding again.
     */
    public void hideRendererActionMenu() {
        if(rendererActionMenu.isVisibleHandles()) {
            Logger.logMessage("PresentationScrollView hideRendererActionMenu");
            rendererActionMenu.hideHandles();
        }

    }

    /**
     * Rect form of toViewPoint: adds the scroll offset, divides each edge by the scale, then maps
     * through the inverted content matrix.
     */
    public RectF toPresentationRect(final RectF rect) {
        final RectF result = new RectF(rect);

        final PresentationView view = getPresentationView();
        result.offset(tiledScrollView.getScrollX(), tiledScrollView.getScrollY());
        result.set(result.left / view.getScale(), result.top / view.getScale(), result.right / view.getScale(), result.bottom / view.getScale());

        final Matrix matrixInverse = new Matrix();
        view.getContentMatrix().invert(matrixInverse);
        matrixInverse.mapRect(result);

        return result;
    }

    public void pauseTiling() {
        tiledScrollView.invalidateTiles();
    }

    /**
     * Relays the tiles out; ScaleGestureListener calls this followed by pauseTiling after each
     * scale step.
     */
    public void resumeTiling() {
        tiledScrollView.relayout();
    }


    public void notifyHost() {
        host.onScrollViewNotified();
    }

    public Presentation getPresentation() {
        return getPresentationView() != null ? getPresentationView().getPresentation() : null;
    }

    /**
     * The cast holds because the constructor hands the tiled scroll view a PresentationView.
     */
    public PresentationView getPresentationView() {
        return (PresentationView) tiledScrollView.getViewToTile();
    }

    public Rect getVisibleContentRect() {
        final Rect drawingRect = new Rect();
        tiledScrollView.getDrawingRect(drawingRect);
        return drawingRect;
    }

    public float getXFraction() {
        return getWidth();
    }

    /**
     * While the selection overlay shows handles, touches pass down so the overlay can take them.
     * Otherwise this view takes every event and routes it itself in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onInterceptTouchEvent");
        if(rendererActionMenu.isVisibleHandles()) {
            return false;
        }
        else {
            Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onInterceptTouchEvent: intercept");
            return true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onTouchEvent: " + ev);
        // The down is forwarded here because the tap detector claims it, since
        // TapGestureListener.onDown returns true. Without this step the tiled scroll view would
        // never see the start of a scroll.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onTouchEvent: ACTION_DOWN");
            tiledScrollView.onTouchEvent(ev);
        }
        // Only downs and single taps are claimed here; onScroll returns false, so move events fall
        // through.
        if(tapDetector.onTouchEvent(ev)) {
            Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onTouchEvent: tapGestureGestureDetector");
            return true;
        }
        else if (ev.getPointerCount() > 1) {
            if(scaleDetector.onTouchEvent(ev)) {
                Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onTouchEvent: scaleGestureDetector");
                return true;
            }
        }

        Logger.logMessage("de.selvira.cubetto.view.PresentationScrollView.onTouchEvent: tiledScrollView.onTouchEvent");
        return tiledScrollView.onTouchEvent(ev);
    }

    public void setPresentation(final Presentation presentation) {
        getPresentationView().setPresentation(presentation, true, false);
        // The host is told after the view has switched, so it already sees the new presentation.
        host.onPresentationChanged();
    }

    public void setXFraction(final float i) {
        final int width = getWidth();
        // Places the view at the given fraction of its width: width 800 and 0.5 give x 400. Before
        // layout, when the width is 0, the view is set to x -9999.
        setX((width > 0) ? (width * i) : -9999);
    }
}
