/*
 * Draws a BPMN message as a 40 by 20 envelope: a rectangle whose fill shows whether the message is
 * initiating, with a V-shaped flap drawn over it. fillOutlineBounds widens the reported area so it
 * covers the figure, its path and a margin of 10.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.geometry.CubettoPath;

public class MessageNode extends BaseFigure {

	public static boolean isMessage(PresentationObject figureObject) {
		return "BPMN_MESSAGE".equals(figureObject.getPresentationObjectType().getName(
				"key"));
	}
	
	public MessageNode(collect.linked.Node node, PresentationObject figureObject) {
		super(node, figureObject);
	}

	@Override
	public void prepare() {
		super.prepare();

		if( getHost() != null ) {
			collect.linked.DataMap types = (collect.linked.DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			types.setInt(getHost(), 15);

			collect.linked.DataMap typeNames = (collect.linked.DataMap) getHost().graph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			typeNames.setInt(getHost(), 0);
		}

		// The fill is white when the BPMN_MESSAGE_INITIATING property is true, otherwise light
		// grey; it is also grey when there is no presentation object.
		setFillColor( getPresentationObject() != null && getPresentationObject().getObject().isProperty( "BPMN_MESSAGE_INITIATING", true,
				"key" ) ? Color.WHITE : ColorUtils.rgb( 204f, 204f, 204f ));
		setStrokeColor( ColorUtils.rgb( 26f, 26f, 26f ));

		getSelection().setTextWidth(getObjectName(), 100f);
		addCoordinate(57, 0.0);

		setSize(new FloatPair(40, 20));
		
	}
	
	/**
	 * A scratch rectangle shared by every instance; its contents matter only during a
	 * fillOutlineBounds call.
	 */
	private static RectF TMP = new RectF();
	@Override
	public void drawContent(Canvas canvas, boolean selected) {
		super.drawContent2(canvas, selected);
		if ( getStrokeColor() != 0) {
			// envelope flap
			RectF r = getBounds2();
			// The flap apex sits at 43% of the height: for bounds (0,0,40,20) the two lines meet
			// at (20, 8.6).
			canvas.drawLine( r.left, r.top, r.centerX(), r.top + 0.43f * r.height(), getStrokePaint() );
			canvas.drawLine( r.centerX(), r.top + 0.43f * r.height(), r.right, r.top, getStrokePaint() );
		}
		drawSelection(canvas, selected);
	}
	
	

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}

	@Override
	public void fillOutlineBounds(RectF dest) {
		fillBounds(dest);
		fillPathBounds(TMP);
		dest.union(TMP);
		// A negative inset grows every side by 10, so an area of 40 by 20 becomes 60 by 40.
		dest.inset(-10, -10);
	}

	
}
