/*
 * Draws an activity flow-end node: a 20 by 20 circle with white fill and a black outline, with a
 * plus icon turned 45 degrees drawn over the full bounds, so it appears as a cross. prepare writes
 * the shape value 1 for the host node when there is one, and names are measured against a 75
 * limit.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.icons.PlusIcon;

public class FlowEndFigure extends BaseFigure {

	public FlowEndFigure(Node node, PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	public static boolean isFlowEnd(PresentationObject presentationObject) {
		return "UML20_FLOW_END".equals(
				presentationObject.getPresentationObjectType().getName("key"));
	}

	@Override
	public void drawContent(Canvas canvas, boolean inverseColor) {
		super.drawContent(canvas, inverseColor);

		RectF b = getBounds2();
		PointF center = new PointF(b.left + b.width() / 2, b.top + b.height() / 2);
		// Unlike the 70 percent icon in EndNodeFigure, the symbol fills the whole bounds, so np
		// ends up at the bounds' top-left corner.
		FloatPair size = new FloatPair(b.width(), b.height());
		PointF np = new PointF(center.x - size.first/2, center.y - size.second/2);

		// The rotation is built from the icon size, turning the plus into a diagonal cross.
		Matrix m = ShapeUtils.createRotationMatrix(size, 45.0f);
		ShapeSymbolRenderer icon = PlusIcon.getInstance();
		// false selects an unfilled symbol drawn with the handle paint.
		icon.drawSymbol(canvas, np, size, false, m, getHandlePaint());
	}

	@Override
	public void prepare() {
		super.prepare();

		if (this.getHost() != null) {
			Object nodeTypes = this.getHost().getGraph()
					.getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			((DataMap) nodeTypes).setInt(this.getHost(), 1);
		}

		this.setFillColor(Color.WHITE);
		this.setStrokeColor(Color.BLACK);

		this.getSelection().setTextWidth(getObjectName(), 75);
		// The name block is stroked in white.
		this.getSelection().setStrokeColor(Color.WHITE);

		this.setSize(new FloatPair(20, 20));
		this.addCoordinate(99, -2.0);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.circle(getBounds2());
	}
}
