package de.selvira.cubetto.vsm.element;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.vsm.VsmStyle;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.v;

/**
 * Production control box, registered with the layout as node type 24 and sized to its text, at
 * least 100 by 50.
 */
public class ProductionControlNode extends BaseFigure {

	public ProductionControlNode(g.b.s n, PresentationObject p) {
		super(n, p);
	}

	public static boolean isProductionControlType(PresentationObject pobj) {
		return "VSM_OT_PRODUCTION_CONTROL".equals(pobj.getPresentationObjectType().getName("key"));
	}

	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			v nodeTypeMap = (v) getHost().g().e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
			nodeTypeMap.a(getHost(), 24);
		}
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		setSize(getSelection().getPreferredSize());
		setFillColor(VsmStyle.FILL_COLOR);
		setStrokeColor(VsmStyle.BORDER_COLOR);
		setCustomRender(true);
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
}
