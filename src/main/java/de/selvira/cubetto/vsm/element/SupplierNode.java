/*
 * Draws a supplier as a castle-shaped figure. prepare registers node type 22 in the graph's data
 * map when hosted, lays the object name out in a 100 by 75 text box aligned to the bottom, and
 * sizes the figure to that text's preferred size.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

public class SupplierNode extends BaseFigure {
	
	public static boolean isSupplierType(PresentationObject pobj) {
		return "VSM_OT_SUPPLIER".equals(pobj.getPresentationObjectType().getName("key"));
	}

	public SupplierNode(Node n, PresentationObject p) {
		super(n, p);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 22);
		}
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 75));
		// Bottom alignment keeps the name in the lower part of the shape.
		getSelection().setVerticalAlign(TextBlock.VerticalAlign.Bottom);
		setSize(getSelection().getPreferredSize());
		setFillColor(VsmLayouter.FILL_COLOR);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
		setCustomRender(true);
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.castle(getBounds2());
	}

}
