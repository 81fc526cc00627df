/*
 * Places touch handles around the figure or connector found under a tap point, and turns taps and
 * drags on those handles into edits of the presentation. showFor stores the presentation view and
 * scroll view, hit-tests the anchor, and adds handles around the padded bounds of the hit
 * renderer. Each handle is wired to a small listener that calls back into one of this class's
 * package methods. Most of those methods return unless the overlay is visible, hide the handles,
 * perform a task on the shared DataManager and reload the view. controller and coordinateMapper
 * are assigned only in showFor, and frame only in setFrame, so both must run before handles are
 * laid out or drawn.
 */
package de.selvira.cubetto.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.CompositeFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.ShapeUtils;

public class SelectionOverlay extends FrameLayout {
	
	/**
	 * One paint is shared by every overlay; onDraw sets its colour on each pass before drawing the
	 * helper line.
	 */
	private static final Paint linePaint;
	static {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}
		
	/**
	 * These defaults are replaced in the constructor: the size comes from the theme, and the
	 * margin is a tenth of it (48 gives 4).
	 */
	private int handleSize = 50;
	private int handleMargin = 4;

	/**
	 * Both stay null until showFor runs.
	 */
	private PresentationView controller;
	private PresentationScrollView coordinateMapper;

	public SelectionOverlay(Context context) {
		super(context);
		handleSize = (int) ThemeUtils.getThemeDimension(getContext(), android.R.attr.listPreferredItemHeightSmall);
		handleMargin = handleSize / 10;
		// Starting invisible makes every action method return early until showFor shows the
		// overlay.
		setVisibility(View.INVISIBLE);
		setBackgroundColor(Color.TRANSPARENT);
		
		topHandle = null;
		bottomHandle = null;
	}
	
	/**
	 * Maps the point to content coordinates, then clamps each axis so a handle centred there stays
	 * half a handle inside frame. For example, with handleSize 48 and a frame width of 400, x =
	 * 390 becomes 376.
	 */
	private PointF clampToBounds(PointF point) {
		final PointF contentPoint = coordinateMapper.toContentPoint(point);

		PointF contentToSelectionPoint = contentPoint;
		if (contentToSelectionPoint.x < handleSize / 2) contentToSelectionPoint = new PointF(handleSize / 2, contentToSelectionPoint.y);
		if (contentToSelectionPoint.y < handleSize / 2) contentToSelectionPoint = new PointF(contentToSelectionPoint.x, handleSize / 2);
		if (contentToSelectionPoint.x > getFrame().width() - handleSize / 2) contentToSelectionPoint = new PointF(getFrame().width() - handleSize / 2, contentToSelectionPoint.y);
		if (contentToSelectionPoint.y > getFrame().height() - handleSize / 2) contentToSelectionPoint = new PointF(contentToSelectionPoint.x, getFrame().height() - handleSize / 2);

		return contentToSelectionPoint;
	}
	
	/**
	 * An empty rect means nothing to probe, so it yields no renderer.
	 */
	private ObjectRenderer findObjectAt(RectF dragEndPresentationRect) {
		if (ShapeUtils.EMPTY_RECT.equals(dragEndPresentationRect)) return null;
				
		// Both top and bottom move up by 20, which is the same offset onDraw uses for the end of
		// the helper line.
		final RectF searchPresentationRect = new RectF(dragEndPresentationRect.left, dragEndPresentationRect.top - 20, dragEndPresentationRect.right, dragEndPresentationRect.bottom - 20);
		final RectF searchContentRect = coordinateMapper.toPresentationRect(searchPresentationRect);
		
		// The hit test probes the top-centre of the mapped rect, not its whole area.
		final PointF anchor = new PointF(searchContentRect.centerX(), searchContentRect.top);
		final ObjectRenderer renderer = controller.getRenderer().findRendererAt(anchor, null, ShapeUtils.IntersectionMode.kUserInteractionShape);
		return renderer;
	}
	
	/**
	 * Builds a square handleSize wide centred on center; centre (100,100) with size 48 gives
	 * (76,76,124,124). It is added as a child, so hideOthers and removeAllViews reach it.
	 */
	private ResizableFrameView addHandle(PointF center, int iconId, boolean createLine) {
		final ResizableFrameView handle = new ResizableFrameView(getContext());
		handle.resizeFrame(center.x - handleSize / 2, center.y - handleSize / 2, center.x + handleSize / 2, center.y + handleSize / 2);
		handle.setDrawHelpingLineFromCenter(createLine);
		handle.setBackgroundResource(iconId);
		addView(handle);
		return handle;
	}
	
	private PresentationObject getLeftObject(ObjectRenderer renderer) {
		// Only connectors have a left neighbour, resolved from their source; every other renderer
		// gives null.
		if (renderer instanceof ConnectorShape) {
			return ((ConnectorShape) renderer).resolveSource(renderer.getPresentationObject());
		}
		return null;
	}
	
	/**
	 * Fades every other child to alpha 0 and resets the position of the other frame views. showFor
	 * replaces all children, so the faded state ends at the next showFor.
	 */
	private void hideOthers(View nodeView) {
		for (int i = 0; i < getChildCount(); i++) {
			if (nodeView != getChildAt(i)) {
				if (getChildAt(i) instanceof ResizableFrameView) {
					((ResizableFrameView) getChildAt(i)).resetPosition();
				}
				getChildAt(i).setAlpha(0);
			}
		}
	}
	
	private void insertBeforeSelected(ResizableFrameView node) {
		// Handles are hidden before the hit test, and the view reloads only when a link is
		// allowed.
		if (!isVisibleHandles()) return;
		hideHandles();
		
		ObjectRenderer insertionTarget = findObjectAt(node.getFrame());
		// canInsertBefore returns false for a null target, so insertionTarget is non-null inside
		// this block.
		if (canInsertBefore(selected, insertionTarget)) {
			
			PresentationObject oa = selected.getPresentationObject();
			PresentationObject ob = getLeftObject(selected);
			
			PresentationObject oc = insertionTarget.getPresentationObject();
			PresentationObject od = getRightObject(selected);
			
			DataManager.getSharedInstance().perform(new InsertAfterTask(this, oa, ob, oc, od));
			
			controller.reload();
		}
	}

	private boolean canInsertBefore(ObjectRenderer movedRenderer, ObjectRenderer targetRenderer) {
		// The neighbours come from the selected field rather than movedRenderer; every caller
		// passes selected as movedRenderer.
		if (targetRenderer == null) return false;
		
		PresentationObject oa = movedRenderer.getPresentationObject();
		PresentationObject ob = getLeftObject(selected);
		
		PresentationObject oc = targetRenderer.getPresentationObject();
		PresentationObject od = getRightObject(selected);
		
		// A drop on the current left neighbour (same instance) is refused. Otherwise canAddLink
		// decides, with arguments in the order the task will use.
		return ob != oc && PropertyLinkUtils.canAddLink(oa, ob, oc, od);
	}
	
	private PresentationObject getRightObject(ObjectRenderer renderer) {
		// Connectors give their resolved target and composite figures their found target; anything
		// else has no right neighbour.
		if (renderer instanceof ConnectorShape) {
			return ((ConnectorShape) renderer).resolveTarget(renderer.getPresentationObject());
		} else if (renderer instanceof CompositeFigure) {
			return ((CompositeFigure) renderer).findTarget(renderer.getPresentationObject());
		} 
		return null;
	}
	
	private void insertAfterSelected(ResizableFrameView node) {
		// Mirrors insertBeforeSelected, with the right neighbour taking the left one's place and
		// InsertBeforeTask doing the linking.
		if (!isVisibleHandles()) return;
		hideHandles();
		
		final ObjectRenderer insertionTarget = findObjectAt(node.getFrame());		
		if (canInsertAfter(selected, insertionTarget)) {
			
			PresentationObject oa = selected.getPresentationObject();
			PresentationObject ob = getRightObject(selected);
			
			PresentationObject oc = insertionTarget.getPresentationObject();
			PresentationObject od = getLeftObject(selected);
			
			DataManager.getSharedInstance().perform(new InsertBeforeTask(this, oa, ob, oc, od));

			controller.reload();
		}
	}
	
	private boolean canInsertAfter(ObjectRenderer movedRenderer, ObjectRenderer targetRenderer) {
		if (targetRenderer == null) return false;
		
		PresentationObject oa = movedRenderer.getPresentationObject();
		PresentationObject ob = getRightObject(selected);
		
		PresentationObject oc = targetRenderer.getPresentationObject();
		PresentationObject od = getLeftObject(selected);
		
		// A drop on the current right neighbour is refused; otherwise canAddLink decides.
		return ob != oc && PropertyLinkUtils.canAddLink(oa, ob, oc, od);
	}

	/**
	 * Drag end of a connector end handle: each handle moves its own end, the start handle (first
	 * point, the source) the left neighbour, the end handle the right one, as onDraw checks them.
	 */
	final void slideHandle(ResizableFrameView node) {
		// Any handle other than topHandle, including bottomHandle, takes the insert-after path.
		if (node == topHandle) {
			insertBeforeSelected(node);
		} else {
			insertAfterSelected(node);
		}
	}

	/**
	 * Drag end of a composite figure's sub-figure handle.
	 */
	final void slideHandleB(ResizableFrameView node) {
		// Composite figures only link on the right side, so this always inserts after.
		insertAfterSelected(node);
	}

	final void moveSelectedToFront() {
		if (!isVisibleHandles()) return;
		hideHandles();

		// After the task and reload, the scroll view is also invalidated, which the other actions
		// do not do.
		DataManager.getSharedInstance().perform(new RunnableCopy(this));

		controller.reload();
		coordinateMapper.invalidate();
	}

	final void moveNodeAbove(ResizableFrameView node) {
		if (!isVisibleHandles()) return;
		hideHandles();
		
		// The hit test always uses topHandle's frame, whatever node is passed in.
		final ObjectRenderer insertionTarget = findObjectAt(topHandle.getFrame());
		
		RectF rect = node.getFrame();
		// The node's frame is used only when nothing is selected; otherwise the padded renderer
		// bounds are passed on.
		if (selected != null) {
			rect = getRendererBounds();
		}

		coordinateMapper.showObjects(null, selected, insertionTarget, rect);
	}

	final void deleteSelected() {
		if (!isVisibleHandles()) return;
		hideHandles();
		
		// The task reads the selection through this overlay; the view then reloads.
		DataManager.getSharedInstance().perform(new DeleteObjectRunnable(this));

		controller.reload();
	}

	final void moveNodeBelow(ResizableFrameView node) {
		if (!isVisibleHandles()) return;
		hideHandles();
		
		// Same as moveNodeAbove but without an insertion target.
		RectF rect = node.getFrame();
		if (selected != null) {
			rect = getRendererBounds();
		}
		
		coordinateMapper.showObjects(null, selected, null, rect);
	}

	final void editSelected() {
		if (!isVisibleHandles()) return;
		hideHandles();
		
		// Passes the selected object together with its padded, clamped content bounds.
		final RectF contentRect = getRendererBounds();
		coordinateMapper.showObject(selected.getPresentationObject(), contentRect);
	}
	
	final void flipSelected(ResizableFrameView handle) {
		if (!isVisibleHandles()) return;
		// Only connectors react; for any other selection the overlay stays visible.
		if (selected instanceof ConnectorShape) {
			hideHandles();
	
			DataManager.getSharedInstance().perform(new RefreshConnectorRunnable(this));
	
			controller.reload();
		}
	}

	final void moveSelectedLeft() {
		if (!isVisibleHandles()) return;
		// Handles are hidden and the view reloads even when the selection is not a BaseFigure;
		// only the task depends on the type.
		hideHandles();
		
		if (selected instanceof BaseFigure) {
			DataManager.getSharedInstance().perform(new MoveLeftRunnable(this));
		}
		
		controller.reload();
	}

	final void scrollToNode(ResizableFrameView view) {
		// An edge band one handle wide triggers a pan of exactly handleSize per call. With a frame
		// width of 400 and handleSize 48, a handle whose right edge is at 360 (> 352) gives dx =
		// 48. The right and bottom edges are checked before left and top.
		final RectF frame = getFrame();
		
		int dx = 0;
		if (view.getFrame().right > frame.width() - handleSize) {
			dx = handleSize;
		} else if (view.getFrame().left < handleSize) {
			dx = -handleSize;
		}
		
		int dy = 0;
		if (view.getFrame().bottom > frame.height() - handleSize) {
			dy = handleSize;
		} else if (view.getFrame().top < handleSize) {
			dy = -handleSize;
		}
		
		if (dx != 0 || dy != 0) {
			coordinateMapper.panTo(dx, dy);
		}
	}

	final void moveSelectedRight() {
		if (!isVisibleHandles()) return;
		hideHandles();

		if (selected instanceof BaseFigure) {
			DataManager.getSharedInstance().perform(new MoveRightRunnable(this));
		}
		
		controller.reload();
	}
	
	private RectF getRendererBounds() {
		// With no selection, a zero rect at the origin is used, and it is then grown and clamped
		// like any other.
		final RectF contentRect;
		if (selected == null) {
			contentRect = new RectF(0, 0, 0, 0);
		} else {
			contentRect = coordinateMapper.toContentRect(selected.getBounds());
		}		
		// Pads each axis to at least 2*handleSize+handleMargin, centred on the original. A width
		// of 20 with 48 and 4 needs 100, so the rect is inset by -40 on each side.
		if (contentRect.width() < handleSize * 2 + handleMargin) contentRect.inset(-(handleSize * 2 + handleMargin - contentRect.width()) / 2.0F, 0);
		if (contentRect.height() < handleSize * 2 + handleMargin) contentRect.inset(0, -(handleSize * 2 + handleMargin - contentRect.height()) / 2.0F);
		
		RectF contentRectBounds = contentRect;
		// Each edge is then clamped half a handle inside frame, so near the frame's borders the
		// result can be smaller than the padded minimum.
		if (contentRectBounds.left < handleSize / 2) contentRectBounds = new RectF(handleSize / 2, contentRectBounds.top, contentRectBounds.right, contentRectBounds.bottom);
		if (contentRectBounds.top < handleSize / 2) contentRectBounds = new RectF(contentRectBounds.left, handleSize / 2, contentRectBounds.right, contentRectBounds.bottom);
		if (contentRectBounds.right > getFrame().width() - handleSize / 2) contentRectBounds = new RectF(contentRectBounds.left, contentRectBounds.top, getFrame().width() - handleSize / 2, contentRectBounds.bottom);
		if (contentRectBounds.bottom > getFrame().height() - handleSize / 2) contentRectBounds = new RectF(contentRectBounds.left, contentRectBounds.top, contentRectBounds.right, getFrame().height() - handleSize / 2);

		return contentRectBounds;		
	}
	
	final void splitSelected() {
		if (!isVisibleHandles()) return;
		// Only connectors can be split. The source and target figures are looked up and passed
		// with the right renderer before the left.
		if (selected instanceof ConnectorShape) {
			hideHandles();
			
			PresentationObject currentPresentationObject = selected.getPresentationObject();
			PresentationObject rightPresentationObject = ((ConnectorShape) selected).resolveTarget(currentPresentationObject);
			PresentationObject leftPresentationObject = ((ConnectorShape) selected).resolveSource(currentPresentationObject);
			ObjectRenderer rightRenderer = controller.getRenderer().getFigure(rightPresentationObject);
			ObjectRenderer leftRenderer = controller.getRenderer().getFigure(leftPresentationObject);
			final RectF contentRectBounds = getRendererBounds();
			coordinateMapper.showObjects(selected, rightRenderer, leftRenderer, contentRectBounds);
		}	
	}

	final void moveSelectedUp() {
		if (!isVisibleHandles()) return;
		hideHandles();

		if (selected instanceof BaseFigure) {
			DataManager.getSharedInstance().perform(new MoveUpRunnable(this));
		}

		controller.reload();
	}
	
	final void moveSelectedDown(){
		if (!isVisibleHandles()) return;
		hideHandles();

		// As with the other moves, the reload happens whatever the selection's type.
		if (selected instanceof BaseFigure) {
			DataManager.getSharedInstance().perform(new MoveDownRunnable(this));
		}

		controller.reload();
	}

    /**
     * Set only through setFrame; until then it is null, yet clampToBounds, getRendererBounds and
     * scrollToNode read its size.
     */
    private RectF frame;
    /**
     * The renderer hit by the last showFor anchor; it may be null.
     */
    ObjectRenderer selected;
	/**
	 * Add handles that can be dragged; each is null when the current selection did not create it.
	 */
	ResizableFrameView topHandle;
	ResizableFrameView bottomHandle;

	public void hideHandles() {
		// The early return means positions are reset only while visible; child views stay in place
		// and only visibility changes.
		if (!isVisibleHandles()) return;

		if (topHandle != null) topHandle.resetPosition();
		if (bottomHandle != null) bottomHandle.resetPosition();

		setVisibility(View.INVISIBLE);
	}

	public void showFor(PresentationView presentation, PointF anchor, PresentationScrollView scrollView) {
		setVisibility(View.VISIBLE);

		controller = presentation;
		coordinateMapper = scrollView;

		topHandle = null;
		bottomHandle = null;
		// Old handles are dropped before new ones are laid out, and the handle fields are cleared
		// to match.
		removeAllViews();
		
		selected = controller.getRenderer().findRendererAt(anchor, null, ShapeUtils.IntersectionMode.kUserInteractionShape);

		// All handle positions are taken from these padded, clamped bounds.
		final RectF contentRectBounds = getRendererBounds();

		// Used only by the fallback branch when nothing was hit.
		final PointF contentToSelectionPoint = coordinateMapper.toContentPoint(anchor);		

		ResizableFrameView dragHandle;
		// Figures get handles at the corners and edge midpoints of the bounds. Copy, up, add and
		// left/right are conditional; delete (bottom-left) and edit (bottom-right) are always
		// added.
		if (selected instanceof BaseFigure) {
			
			if (((BaseFigure) selected).isSelectable()) {

				dragHandle = addHandle(new PointF(contentRectBounds.left, contentRectBounds.top), DrawableIds.ic_menu_copy, false);
				dragHandle.createTouchHandler(false).setTapListener(new ToFrontTapListener(this));
			
			}
			
			if (((BaseFigure) selected).canMoveUp()) {

				dragHandle = addHandle(new PointF(contentRectBounds.centerX(), contentRectBounds.top), DrawableIds.ic_action_up, false);
				dragHandle.createTouchHandler(false).setTapListener(new MoveUpListener(this));

			}
			
			// The top-right add handle exists only when the figure creates at least one renderer.
			// A tap calls moveNodeBelow, while a drag scrolls and then calls moveNodeAbove.
			if (selected.createRenderers().size() > 0) {

				topHandle = addHandle(new PointF(contentRectBounds.right, contentRectBounds.top), DrawableIds.ic_menu_add, false);
				FrameTouchHandler touchHandler = topHandle.createTouchHandler(true);
				touchHandler.setTapListener(new AddBeforeListener(this));
				touchHandler.setDragListener(new AddNodeListener(this));
				topHandle.nudge(false);

			}
			
			if (((BaseFigure) selected).canMoveLeft()) {

				dragHandle = addHandle(new PointF(contentRectBounds.left, contentRectBounds.centerY()), DrawableIds.ic_action_left, false);
				dragHandle.createTouchHandler(false).setTapListener(new MoveLeftListener(this));

			}
			
			if (((BaseFigure) selected).canMoveRight()) {

				dragHandle = addHandle(new PointF(contentRectBounds.right, contentRectBounds.centerY()), DrawableIds.ic_action_right, false);
				dragHandle.createTouchHandler(false).setTapListener(new MoveRightListener(this));				

			}
			
			dragHandle = addHandle(new PointF(contentRectBounds.left, contentRectBounds.bottom), DrawableIds.ic_menu_delete, false);
			dragHandle.createTouchHandler(false).setTapListener(new DeleteListener(this));

			if (((BaseFigure) selected).canMoveDown()) {

				dragHandle = addHandle(new PointF(contentRectBounds.centerX(), contentRectBounds.bottom), DrawableIds.ic_action_down, false);
				dragHandle.createTouchHandler(true).setTapListener(new MoveDownListener(this));

			}
			
			dragHandle = addHandle(new PointF(contentRectBounds.right, contentRectBounds.bottom), DrawableIds.ic_menu_edit, false);
			dragHandle.createTouchHandler(false).setTapListener(new EditListener(this));

			// Composites also get a bottom add handle at their clamped sub-figure origin, with a
			// helper line from its centre.
			if (selected instanceof CompositeFigure) {

				final CompositeFigure figure = (CompositeFigure) selected;
				bottomHandle = addHandle(clampToBounds(figure.getSubFigureOrigin()), DrawableIds.ic_menu_add, true);
				FrameTouchHandler touchHandler = bottomHandle.createTouchHandler(true);
				touchHandler.setDragListener(new BottomHandleAlternateDragListener(this));
				bottomHandle.nudge(true);

			}
		} else if (selected instanceof ConnectorShape) {

			final ConnectorShape connector = (ConnectorShape) selected;
			
			// For connectors, the two add handles sit on the clamped endpoints.
			final PointF startPoint = clampToBounds(connector.getFirstPoint());
			final PointF endPoint = clampToBounds(connector.getLastPoint());
			
			// The icon row sits one handle plus margin below the lower endpoint.
			PointF lastIconCoordinates = new PointF(0, Math.max(startPoint.y, endPoint.y) + handleSize + handleMargin);

			// The row is anchored at the lower endpoint. If that endpoint is right of the other,
			// the row shifts left by 3 slots (4 icons with flip) or 2 slots (3 icons), so it ends
			// at the endpoint. With 48 and 4, one slot is 52, so the icons go at x-156, x-104,
			// x-52 and x.
			if (endPoint.y <= startPoint.y) {
				lastIconCoordinates.x = (startPoint.x <= endPoint.x) ? startPoint.x : (connector.canMoveUp() ? (startPoint.x - 3 * (handleSize + handleMargin)) : (startPoint.x - 2 * (handleSize + handleMargin)));
			} else {
				lastIconCoordinates.x = (endPoint.x <= startPoint.x) ? endPoint.x : (connector.canMoveUp() ? (endPoint.x - 3 * (handleSize + handleMargin)) : (endPoint.x - 2 * (handleSize + handleMargin)));
			}

			topHandle = addHandle(startPoint, DrawableIds.ic_menu_add, true);
			FrameTouchHandler topTouchHandler = topHandle.createTouchHandler(true);
			topTouchHandler.setDragListener(new TopHandleDragListener(this));
			topHandle.nudge(false);
			
			dragHandle = addHandle(lastIconCoordinates, DrawableIds.ic_menu_delete, false);
			dragHandle.createTouchHandler(false).setTapListener(new DeleteTapListener(this));
			// Each icon advances one slot to the right.
			lastIconCoordinates.x += handleSize + handleMargin;

			dragHandle = addHandle(lastIconCoordinates, DrawableIds.ic_action_split, false);
			dragHandle.createTouchHandler(false).setTapListener(new SplitTapListener(this));
			lastIconCoordinates.x += handleSize + handleMargin;

			// The flip icon appears only when the connector can move up, and only then does the
			// row have four icons.
			if (connector.canMoveUp()) {
				dragHandle = addHandle(lastIconCoordinates, DrawableIds.ic_action_flip, false);
				dragHandle.createTouchHandler(false).setTapListener(new NodeDelegate(this, dragHandle));
				lastIconCoordinates.x += handleSize + handleMargin;
			}

			dragHandle = addHandle(lastIconCoordinates, DrawableIds.ic_menu_edit, false);
			dragHandle.createTouchHandler(false).setTapListener(new EditTapListener(this));

			bottomHandle = addHandle(endPoint, DrawableIds.ic_menu_add, true);
			FrameTouchHandler bottomTouchHandler = bottomHandle.createTouchHandler(true);
			bottomTouchHandler.setDragListener(new BottomHandleDragListener(this));
			bottomHandle.nudge(true);
		} else {
			// Nothing was hit: the handles are hidden and a 2×2 rect around the tap goes to
			// showObjects. The early return skips invalidate.
			hideHandles();
			
			final RectF contentRect = new RectF(contentToSelectionPoint.x - 1, contentToSelectionPoint.y - 1, contentToSelectionPoint.x + 1, contentToSelectionPoint.y + 1);
			coordinateMapper.showObjects(null, null, null, contentRect);
			return;
		}
		
		// Redraw so onDraw can draw the helper line for the new handles.
		invalidate();
	}
	public boolean isVisibleHandles() {
		return getVisibility() == View.VISIBLE;
	}

	public RectF getFrame() {
		return frame;
	}

	/**
	 * Draws a 40%-alpha line from the selection to the point a dragged add handle probes. The line
	 * is green when the drop is allowed and red otherwise.
	 */
	@Override
	public void onDraw(Canvas canvas) {	
		
		ResizableFrameView alreadyMovedHandle = null;
		RectF frame = null;

		// A top handle past its threshold supplies the frame, and other children fade until its
		// move is confirmed.
		if (topHandle != null && topHandle.isMovedBeyondThreshold()) {
			alreadyMovedHandle = topHandle;
			frame = alreadyMovedHandle.getFrame();
			if (!alreadyMovedHandle.isMoveConfirmed()) hideOthers((View) alreadyMovedHandle);
		} 
		// When the top handle is not confirmed and a bottom handle exists, the bottom handle's
		// frame replaces any top frame. Drawing then stops until the bottom move is confirmed.
		// With no bottom handle, a top frame set above is kept.
		if (topHandle == null || !topHandle.isMoveConfirmed()) {
			if (bottomHandle != null) {
				frame = bottomHandle.getFrame();
				if (bottomHandle.isMovedBeyondThreshold() && !bottomHandle.isMoveConfirmed()) hideOthers((View) bottomHandle);
				if (!bottomHandle.isMoveConfirmed()) {
					return;
				}
			}
		}
		
		// With no frame there is nothing to draw, and super.onDraw is skipped as well.
		if (frame == null) return;	

		final ObjectRenderer insertionTarget = findObjectAt(frame);

		// Connectors pick the direction by which handle is confirmed, and composites always insert
		// after. Other figures are allowed when findEdges returns at least one edge.
		boolean allowed = false;
		if (insertionTarget != null) {
			if (selected instanceof ConnectorShape) {
				if (topHandle != null && topHandle.isMoveConfirmed()) {
					allowed = canInsertBefore(selected, insertionTarget);
				} else {
					allowed = canInsertAfter(selected, insertionTarget);
				}
			} else if (selected instanceof CompositeFigure) {
				allowed = canInsertAfter(selected, insertionTarget);
			} else {
				allowed = selected.findEdges(insertionTarget).size() > 0;
			}
		}
		
		// 255*40/100 is 102 in integer arithmetic.
		final int color = allowed ? Color.argb(255 * 40 / 100, 0, 255, 0) : Color.argb(255 * 40 / 100, 255, 0, 0);
		SelectionOverlay.linePaint.setColor(color);

		final PointF centerContentPoint;
		final RectF contentRectBounds = getRendererBounds();
		
		centerContentPoint = new PointF(contentRectBounds.centerX(), contentRectBounds.centerY());
		// The line starts from the bounds' centre by default. When the top handle is visible,
		// draws a helper line and a bottom handle exists, it starts from the connector's last
		// point or the composite's sub-figure origin instead. The bottom-handle check runs second,
		// so a connector's first point wins if both apply.
		PointF effectiveCenter = centerContentPoint;
		
		if (topHandle != null && topHandle.getAlpha() > 0.0f && topHandle.getDrawHelpingLineFromCenter() && bottomHandle != null) {
			if (selected instanceof ConnectorShape) {				
				effectiveCenter = coordinateMapper.toContentPoint(((ConnectorShape) selected).getLastPoint());
			} else if (selected instanceof CompositeFigure) {				
				effectiveCenter = coordinateMapper.toContentPoint(((CompositeFigure) selected).getSubFigureOrigin());
			}
		}
		if (bottomHandle != null && bottomHandle.getAlpha() > 0.0f && bottomHandle.getDrawHelpingLineFromCenter() && topHandle != null) {
			if (selected instanceof ConnectorShape) {
				effectiveCenter = coordinateMapper.toContentPoint(((ConnectorShape) selected).getFirstPoint());
			}
		}
		// The end point is the frame's top-centre raised by 20, matching the point findObjectAt
		// probes.
		canvas.drawLine(effectiveCenter.x, effectiveCenter.y, frame.centerX(), frame.top - 20, linePaint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the down event lets the matching up event arrive here, and the up event
		// dismisses the handles.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			hideHandles();
			return true;
		}
		
		return false;
	}

	public void setFrame(RectF frame) {
		this.frame = frame;
	}

}
