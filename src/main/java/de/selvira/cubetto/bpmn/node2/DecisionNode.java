package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

import collect.layout.bpmn.BpmnKeys;

/**
 * Decision renderer class.
 */
public class DecisionNode extends BaseFigure {

	/**
	 * Constructor of instance.
	 * 
	 * @param selection the selection that holds this figure
	 * @param connector the PresentationObject that this figure represents
	 */
	public DecisionNode(Node selection, PresentationObject connector) {
		super(selection, connector);
	}

	/**
	 * Static check whether given element holds a decision.
	 * 
	 * @param element the element to be checked
	 * @return true if the objects type is FC_DECISION
	 */
	public static boolean isDecision(PresentationObject element) {
		return "FC_DECISION".equals(element.getPresentationObjectType()
				.getName("key"));
	}
	
	/** 
	 * Contains code that is used to prepare the figure for rendering by 
	 * setting the internal state, which is used in rendering. 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void prepare() {
		super.prepare();
		
		// Without a host node the layout type maps are not touched; the node type 2 is written to
		// both the layouter map and the labeling map.
		if (getHost() != null){
			((DataMap) getHost().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).set(getHost(), 2);
			((DataMap)getHost().getGraph().get(BpmnKeys.shapeKey)).set(getHost(), 2);	
		}
		
		// Size, coordinate and colors are set even when there is no host, since they only affect
		// rendering.
		getSelection().setTextWidth(getObjectName(), 75f);
		setSize(new FloatPair(40f, 40f));
		addCoordinate(0xFF, -2.0);
		setScale(3f);
		setCustomRender(true);
		setStrokeColor(0xFFFFFFFF);
		// Light green fill on a white stroke of width 3.
		setFillColor(ColorUtils.rgb(195f,214f,155f)); // #C3D69B
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.diamond(getBounds2());
	}

}
