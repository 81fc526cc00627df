/*
 * Draws an EPK event as a hexagon with a yellow fill and a brown stroke. It is tagged as node type
 * 3 in the node-type data map when it has a graph node.
 */
package de.selvira.cubetto.epk2;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

import collect.linked.Node;
import collect.linked.DataMap;

public class EpkEvent extends EpkFlowNodeBase {

	public EpkEvent(Node node, PresentationObject po) {
		super(node, po);
	}
	
	public static boolean isEvent(PresentationObject po) {
		return "EPK_EVENT".equals(po.getPresentationObjectType().getName("key"));
	}

	@Override
	public void prepare() {
		super.prepare();
		
		if (getHost() != null) {
			DataMap dpkey = (DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			dpkey.setInt(getHost(), 3);
		}
		
		setFillColor(ColorUtils.rgb(244, 201, 45));
		setStrokeColor(ColorUtils.rgb(187, 104, 28));
		
		// The size is taken from the name text fitted into a 100×50 box, so the hexagon grows or
		// shrinks with the label.
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		setSize(getSelection().getPreferredSize());
		
		setFillEnabled(true);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.hexagon(getBounds2());
	}
}
