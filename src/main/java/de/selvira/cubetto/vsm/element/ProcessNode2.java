/*
 * Draws a process box as a rectangle with the name at its top and a bottom row, IT_HEIGHT high,
 * that holds the worker count with an eye icon at the left and the resource count with a cube icon
 * at the right. prepare sizes the box from the name text plus that row, registers node type 3 in
 * the graph's data map for the layouter, and builds the two count labels. updatePoints rewrites
 * the stored points so that the first two are always the box corners, and computePointBounds
 * relies on exactly those two.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.CubeIcon;
import de.selvira.cubetto.icons.EyeIcon;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessNode2 extends MaterialFlowEdge {
	
	/**
	 * Enforces a box at least 100 wide and a text area tall enough that text plus the bottom row
	 * reaches 50. Text 12 high is stretched to 20, since 20 + 30 = 50.
	 */
	private RectF ensureMinimumSize() {
		RectF ret = getSelection().getBounds();
		if (ret.height() + IT_HEIGHT < 50)
			ret.bottom = ret.top + 50 - IT_HEIGHT;
		if (ret.width() < 100)
			ret.right = ret.left + 100;
		return ret;
	}
	
	/**
	 * Height of the bottom info row. It is used both for sizing in getLabelArea and for the
	 * divider line in drawContent, so the two stay aligned.
	 */
	private static final float IT_HEIGHT = 30.000002F;
	
	// text area plus the row for the worker and resource counts below it
	private RectF getLabelArea() {
		// Height is the text area plus the row, so the minimum total height is 50.
		float y = 0.0F;
		RectF b = ensureMinimumSize();
		y += b.height();
		float w = b.width();
		y += IT_HEIGHT;
		return new RectF(b.left, b.top, b.left + w, b.top + y);
	}
	
	public static boolean isProcessType(PresentationObject pobj) {
		return "VSM_OT_PROCESS".equals(pobj.getPresentationObjectType().getName("key"));
	}

	public ProcessNode2(Node n, PresentationObject p) {
		super(n, p);
	}

	@Override
	public void drawContent(Canvas canvas, boolean printMode) {
		super.drawContent(canvas, printMode);
		RectF b = getBounds();
		FloatPair it_dim = new FloatPair(15, 15);
		// The divider sits exactly IT_HEIGHT above the bottom, inset by 2 pixels at each side.
		canvas.drawLine(b.left + 2, b.bottom - IT_HEIGHT, b.right - 2, b.bottom - IT_HEIGHT, getStrokePaint());
		// Icons are 15 by 15 and placed 1 pixel from the bottom-left corner, and each label
		// follows its icon.
		PointF p = new PointF(b.left + 1, b.bottom - 1 - it_dim.second);
		if (workersLabel != null) {
			EyeIcon.getInstance().drawSymbol(canvas, p, it_dim, false, new Matrix(), getHandlePaint());
			p.offset(it_dim.first - 1, 0);
			workersLabel.draw(canvas, p);
			p.offset(workersLabel.getWidth(), 0);
		}
		if (resourcesLabel != null) {
			// Right-aligns the resource group: the icon starts at right - 1 - 15 - label width, so
			// the label ends 1 pixel from the right edge.
			p = new PointF(b.right - 1 - it_dim.first - resourcesLabel.getWidth(), b.bottom - 1 - it_dim.second);
			CubeIcon.getInstance().drawSymbol(canvas, p, it_dim, false, new Matrix(), getHandlePaint());
			p.offset(it_dim.first, 0);
			resourcesLabel.draw(canvas, p);
			p.offset(resourcesLabel.getWidth(), 0);
		}
	}
	
	@Override
	public void computePointBounds(RectF rect) {
		// Only the first two points, the box corners written by updatePoints, count toward the
		// bounds, so any later points never enlarge them. With fewer than two points the bounds
		// are empty.
		if (points == null || points.size() < 2) {
			rect.set(ShapeUtils.EMPTY_RECT);
		} else {
			ShapeUtils.computeBoundsInto(points.subList(0, 2), rect);
		}
	}
	
	private InfoLabel workersLabel;
	
	private InfoLabel resourcesLabel;
	
	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 3);
		}
		// The text width of 100 matches the minimum width in ensureMinimumSize. Sizing must follow
		// the text setup, because getLabelArea measures the selection bounds.
		getSelection().setTextWidth(getObjectName(), 100.0F);
		getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
		RectF b = getLabelArea();
		setSize(new FloatPair(b.width(), b.height()));
		setFillColor(VsmLayouter.FILL_COLOR);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
		setCustomRender(true);
		if (getPresentationObject() != null) {
			Double nw = getPresentationObject().getObject().getFirstDoubleValue("VSM_PT_NUMBER_OF_WORKERS", "key");
			// Counts of zero or less, or missing counts, get no label and no icon.
			if (nw != null && nw > 0) {
				try {
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					workersLabel = new InfoLabel(8);
					workersLabel.addLine(null, nf.format(nw), 30);
				} catch (Throwable err) {
					
				}
			}
			Double nr = getPresentationObject().getObject().getFirstDoubleValue("VSM_PT_NUMBER_OF_RESOURCES", "key");
			if (nr != null && nr > 0) {
				try {
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					resourcesLabel = new InfoLabel(8);
					resourcesLabel.addLine(null, nf.format(nr), 30);
				} catch (Throwable err) {
					
				}
			}
		}
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
	
	@Override
	public void updatePoints() {
		// Rewrites the stored points as the current top-left and bottom-right corners, and carries
		// over the third and fourth previous points when more than two existed.
		if (getPresentationObject() == null) return;
		points = getPresentationObject().getPoints();
		List<PointF> p = new ArrayList<PointF>(4);
		{ // always put two corners on rectangle
			RectF b = getBounds();
			p.add(new PointF(b.left, b.top)); // top left
			p.add(new PointF(b.right, b.bottom)); // bottom right
		}
		if (points != null && points.size() > 2) {
			p.add(points.get(2));
			p.add(points.get(3));
		}
		getPresentationObject().setPoints(p);
	}

}
