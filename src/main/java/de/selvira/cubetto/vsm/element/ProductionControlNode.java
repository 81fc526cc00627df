/*
 * Represents the production-control box as a plain rectangle whose size comes from the object name
 * laid out in a 100 by 50 text box. prepare registers node type 24 in the graph's data map when
 * the figure has a host, so the layouter can tell this node apart.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

public class ProductionControlNode extends BaseFigure {

	public ProductionControlNode(Node n, PresentationObject p) {
		super(n, p);
	}

	public static boolean isProductionControlType(PresentationObject pobj) {
		return "VSM_OT_PRODUCTION_CONTROL".equals(pobj.getPresentationObjectType().getName("key"));
	}

	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeTypeMap = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.setInt(getHost(), 24);
		}
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		// Takes the preferred size that the text layout just computed, so it must run after
		// setTextAndSize.
		setSize(getSelection().getPreferredSize());
		setFillColor(VsmLayouter.FILL_COLOR);
		setStrokeColor(VsmLayouter.BORDER_COLOR);
		setCustomRender(true);
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
}
