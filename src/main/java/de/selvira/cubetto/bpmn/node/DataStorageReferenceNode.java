/*
 * Draws a BPMN data store reference as a cylinder from ShapeFactory.bulge, adds two rim curves
 * under its top, and shifts the label below them. prepare() registers the node as type 11. It
 * takes the label from the object's name, or the referenced data storage's name when that is
 * empty, and sizes the figure to the label's preferred size for a 100x40 text area.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class DataStorageReferenceNode extends SequenceFlowPresentation {
	private String label;

	public DataStorageReferenceNode(Node host, PresentationObject po) {
		super(host, po);
	}

	public static boolean isDataStorageReference(PresentationObject po) {
		return "BPMN_DATA_STORAGE_REFERENCE".equals(po.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public void drawContent(Canvas c, boolean abc) {
		// The base figure is drawn first so the rim curves and label lie on top of it.
		drawContent2(c, abc);
		RectF bounds = getBounds2();
		
		// the two rim lines below the top of the cylinder
		Path targetPath = new Path();
		// Each curve dips from the left edge to the horizontal middle 5 lower and rises back to
		// the right edge. The first runs at top + 5 to top + 10, the second at top + 10 to top +
		// 15; for width 80 the lowest point is at left + 40.
		targetPath.moveTo(bounds.left, bounds.top + 5);
		targetPath.cubicTo(bounds.left, bounds.top + 5, bounds.left, bounds.top + 10, bounds.left + bounds.width() / 2, bounds.top + 10);
		targetPath.cubicTo(bounds.left + bounds.width() / 2, bounds.top + 10, bounds.left + bounds.width(), bounds.top + 10, bounds.left + bounds.width(), bounds.top + 5);
		targetPath.moveTo(bounds.left, bounds.top + 10);
		targetPath.cubicTo(bounds.left, bounds.top + 10, bounds.left, bounds.top + 15, bounds.left + bounds.width() / 2, bounds.top + 15);
		targetPath.cubicTo(bounds.left + bounds.width() / 2, bounds.top + 15, bounds.left + bounds.width(), bounds.top + 15, bounds.left + bounds.width(), bounds.top + 10);
		c.drawPath(targetPath, getStrokePaint());
		// The label box starts 10 lower so the text clears the rims.
		bounds.top += 10;
		getSelection().setBounds(bounds);
		getSelection().draw(c, false);
	}

	@Override
	public String getObjectName() {
		// Returns null when there is no presentation object, or when both the own name and the
		// storage name are missing.
		return label;
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			DataMap map = (DataMap) getHost().getGraph().getData("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			map.putInt(getHost(), 11);
		}
		label = null;
		if (getPresentationObject() != null) {
			label = getPresentationObject().getObject().getName();
			if (label == null || label.length() == 0) {
				// The fallback is used only when the own name is null or empty.
				Localizable loc = getPresentationObject().getObject().getFirstObjectValue("BPMN_DATA_STORAGE", "key");
				if (loc != null) {
					label = loc.getName();
				}
			}
		}
		setFillColor(ColorUtils.rgb(247, 247, 247));
		setStrokeColor(ColorUtils.rgb(26, 26, 26));
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 40));
		setSize(getSelection().getPreferredSize());
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.bulge(getBounds2());
	}
}
