/*
 * Draws an EPK connector as a 40×40 grey diamond with a symbol inside that shows its type. OR
 * shows an outlined circle, AND shows a filled cross, and any other value shows that cross turned
 * by 45 degrees. prepare reads the type from the presentation object and tags the host node in two
 * node-type data maps, and drawContent relies on the type stored there.
 */
package de.selvira.cubetto.epk2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.icons.CircleIcon;
import de.selvira.cubetto.icons.FilledCrossIcon;

import collect.linked.Node;
import collect.linked.DataMap;

public class EpkConnector extends BaseFigure {

	/**
	 * This is null until prepare runs, and empty when there is no presentation object; both cases
	 * fall to the rotated-cross branch.
	 */
	private String connectorType;
	
	public EpkConnector(Node node, PresentationObject po) {
		super(node, po);
	}
	
	public static boolean isConnector(PresentationObject po) {
		return "EPK_CONNECTOR".equals(po.getPresentationObjectType().getName("key"));
	}

	@Override
	protected StyledPaint createDefaultPaint() {
		StyledPaint paint = super.createDefaultPaint();
		
		boolean invert = "EPK_CONNECTOR_TYPE_AND".equals(connectorType);
		
		// The paint's primary colour follows the stroke colour that prepare sets.
		paint.setPrimaryColor(getStrokeColor());
		
		return paint;
	}

	@Override
	public void drawContent(Canvas canvas, boolean canvasScaled) {
		super.drawContent(canvas, canvasScaled);
		
		RectF bounds = getBounds2();
		PointF center = new PointF(bounds.centerX(), bounds.centerY());
		// The symbol fills 55% of the bounds and is centred on them; for 40×40 bounds it is 22×22,
		// placed 11 units left of and above the centre.
		FloatPair size = new FloatPair(bounds.width() * 0.55f, bounds.height() * 0.55f);
		PointF position = new PointF(center.x - size.first / 2.f, center.y - size.second / 2.f);
		ShapeSymbolRenderer symbol;
		Matrix transform;
		boolean fill;
		
		if ("EPK_CONNECTOR_TYPE_OR".equals(connectorType)) {
			symbol = CircleIcon.getInstance();
			transform = new Matrix();
			fill = false;
		} else if ("EPK_CONNECTOR_TYPE_AND".equals(connectorType)) {
			symbol = FilledCrossIcon.getInstance();
			transform = new Matrix();
			fill = true;
		} else {
			// Any type that is neither OR nor AND, including an empty one, draws the cross rotated
			// by 45 degrees.
			transform = ShapeUtils.createRotationMatrix(size, 45);
			symbol = FilledCrossIcon.getInstance();
			fill = true;
		}
		
		symbol.drawSymbol(canvas, position, size, fill, transform, getHandlePaint());
	}

	@Override
	public void prepare() {
		super.prepare();
		
		// The nodes are tagged only when the figure has a graph node.
		if (getHost() != null) {
			DataMap dpkey = (DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			dpkey.setInt(getHost(), 2);
			dpkey = (DataMap) getHost().graph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			dpkey.setInt(getHost(), 2);
		}
		
		setFillColor(ColorUtils.rgb(163, 163, 163));
		setStrokeColor(ColorUtils.rgb(65, 65, 65));
		
		connectorType = getPresentationObject() != null ? getPresentationObject().getObject().getFirstObjectValueName("EPK_CONNECTOR_TYPE", "key") : "";
		
		getSelection().setTextWidth(getObjectName(), 75);
		// This fixed size replaces whatever size the name text would suggest.
		setSize(new FloatPair(40, 40));
		
		addCoordinate(255, -2D);
		
		setFillEnabled(true);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.diamond(getBounds2());
	}

}
