/*
 * Draws a safety stock as a narrow 15 by 50 rectangle split into thirds by two horizontal lines,
 * labelled with the stock amount instead of the object name. prepare registers node type 25 in the
 * graph's data map when hosted and sets the white-stroked text block, size and colours.
 * createShape builds the divided rectangle from the current bounds.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.Color;
import android.graphics.RectF;

import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

public class SafetyStockNode extends MaterialFlowEdge {
	
	public static boolean isSafetyStockType(PresentationObject pobj) {
		return "VSM_OT_SAFETY_STOCK".equals(pobj.getPresentationObjectType().getName("key"));
	}
	
	public SafetyStockNode(Node n, PresentationObject p) {
		super(n, p);
	}
	
	/**
	 * When a presentation object exists, the label is the amount formatted by InventoryNode rather
	 * than the name.
	 */
	@Override
	public String getObjectName() {
		return getPresentationObject() != null ? InventoryNode.formatAmount(getPresentationObject()) : super.getObjectName();
	}
	
	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 25);
		}
		// The text is wider than the 15-pixel figure, so it is laid out at 75 pixels.
		getSelection().setTextWidth(getObjectName(), 75);
		getSelection().setStrokeColor(Color.WHITE);
		addCoordinate(32, 5.0);
		setSize(new FloatPair(15.000001F, 50));
		setFillColor(VsmLayouter.FILL_COLOR);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
		setCustomRender(true);
	}
	
	@Override
	public de.selvira.cubetto.geometry.CubettoPath createShape() {
		RectF bounds = getBounds2();
		de.selvira.cubetto.geometry.CubettoPath ret = ShapeFactory.rectangle(bounds);
		// The lines are inset 2 pixels from each side. For a height of 50, they sit about 16.7 and
		// 33.3 below the top.
		ret.moveTo(bounds.left + 2, bounds.top + bounds.height() / 3);
		ret.lineTo(bounds.right - 2, bounds.top + bounds.height() / 3);
		ret.moveTo(bounds.left + 2, bounds.top + bounds.height() / 3 * 2);
		ret.lineTo(bounds.right - 2, bounds.top + bounds.height() / 3 * 2);
		return ret;
	}
	
}
