/*
 * Draws an activity end node: a 30 by 30 circle with white fill and a black outline, with a circle
 * icon at 70 percent of that size centred inside. The icon is drawn with the handle paint. prepare
 * writes the shape value 1 for the host node when there is one, and names are measured against a
 * 75 limit.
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
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.icons.CircleIcon;

public class EndNodeFigure extends BaseFigure {

	public EndNodeFigure(Node node, PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	public static boolean isEndNode(PresentationObject presentationObject) {
		return "UML20_END_NODE".equals(
				presentationObject.getPresentationObjectType().getName("key"));
	}

	@Override
	protected StyledPaint createDefaultPaint() {
		// The default paint takes its primary colour from whatever stroke colour is set when the
		// paint is created.
		StyledPaint paint = super.createDefaultPaint();
		paint.setPrimaryColor(getStrokeColor());
		return paint;
	}

	@Override
	public void drawContent(Canvas canvas, boolean inverseColor) {
		super.drawContent(canvas, inverseColor);

		RectF b = getBounds2();
		// Example: bounds from 0 to 30 give centre 15 and icon size 21, so the icon's top-left
		// corner is at 4.5.
		PointF center = new PointF(b.left + b.width() / 2, b.top + b.height() / 2);
		FloatPair size = new FloatPair(b.width() * 0.7f, b.height() * 0.7f);
		PointF np = new PointF(center.x - size.first/2, center.y - size.second/2);

		ShapeSymbolRenderer icon = CircleIcon.getInstance();
		// The true argument selects a filled symbol, unlike the plus icon in FlowEndFigure, which
		// passes false.
		icon.drawSymbol(canvas, np, size, true, new Matrix(), getHandlePaint());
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

		this.setSize(new FloatPair(30.000002F, 30.000002F));
		this.addCoordinate(99, -2.0);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.circle(getBounds2());
	}
}
