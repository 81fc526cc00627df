package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

import collect.layout.bpmn.BpmnKeys;

/**
 * On-page reference renderer class.
 */
public class OnPageReferenceNode extends ConnectorRealizer {

	/**
	 * Constructor of instance.
	 * 
	 * @param selection the selection that holds this figure
	 * @param element the PresentationObject that this figure represents
	 */
	public OnPageReferenceNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	/**
	 * Static check whether given element holds an on-page reference.
	 * 
	 * @param element the element to be checked
	 * @return true if the objects type is FC_ON_PAGE_REFERENCE
	 */
	public static boolean isOnPageReference(PresentationObject element) {
		// Compares the type key only; the element must be non-null and have a presentation object
		// type.
		return "FC_ON_PAGE_REFERENCE".equals(element.getPresentationObjectType()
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

		// Node type 1 is written to both the layouter map and the labeling map, the same type as
		// the off-page reference.
		if (getHost() != null) {
			((DataMap) getHost().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).set(getHost(), 1);
			((DataMap)getHost().getGraph().get(BpmnKeys.shapeKey)).set(getHost(), 1);
		}
		getSelection().setTextWidth(getObjectName(), 75f);
		// Same size and colors as the off-page reference; only the circle outline tells the two
		// apart.
		setSize(new FloatPair(30.000002f, 30.000002f));
		addCoordinate(0xFF, -2.0);
		setScale(3f);
		setCustomRender(true);
		setStrokeColor(0xFFFFFFFF);
		
		// Gray fill on a white stroke of width 3.
		setFillColor(ColorUtils.rgb(127f, 127f, 127f));
	}
	
	/**
	 * Creates the shape for this figure instance.
	 */
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.circle(getBounds2());
	}
	
}
