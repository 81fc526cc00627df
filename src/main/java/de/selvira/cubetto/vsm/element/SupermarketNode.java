/*
 * Draws a supermarket as an unfilled striped shape 15 by 50, labelled with the object name.
 * prepare registers node type 23 in the graph's data map when hosted and then sets size, scale,
 * stroke colour and mitred stroke joins. createShape asks ShapeFactory for the stripes within the
 * current bounds.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.Color;
import android.graphics.Paint;

import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

public class SupermarketNode extends MaterialFlowEdge {
	public static boolean isSupermarketType(PresentationObject pobj) {
		return "VSM_OT_SUPERMARKET".equals(pobj.getPresentationObjectType().getName("key"));
	}

	public SupermarketNode(Node n, PresentationObject p) {
		super(n, p);
	}

	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 23);
		}
		getSelection().setTextWidth(getObjectName(), 75);
		addCoordinate(32, 5.0);
		setSize(new FloatPair(15.000001F, 50));
		// The fill is transparent, so only the stripe strokes show. The mitred joins keep the
		// stroke corners sharp.
		setFillColor(Color.TRANSPARENT);
		setScale(6.0f);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
		getSelection().setStrokeColor(Color.WHITE);
		getStrokePaint().setStrokeJoin(Paint.Join.MITER);
	}

	@Override
	public de.selvira.cubetto.geometry.CubettoPath createShape() {
		return ShapeFactory.stripes(getBounds2());
	}
}
