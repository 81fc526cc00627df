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
 * Off-page reference renderer class.
 */
public class OffPageReferenceNode extends ConnectorRealizer {

	/**
	 * Constructor of instance.
	 * 
	 * @param selection the selection that holds this figure
	 * @param connector the PresentationObject that this figure represents
	 */
	public OffPageReferenceNode(Node selection, PresentationObject connector) {
		super(selection, connector);
	}

	/**
	 * Static check whether given element holds an off-page reference.
	 * 
	 * @param element the element to be checked
	 * @return true if the objects type is FC_OFF_PAGE_REFERENCE
	 */
	public static boolean isOffPageReference(PresentationObject element) {
		// Compares the type key only; the element must be non-null and have a presentation object
		// type.
		return "FC_OFF_PAGE_REFERENCE".equals(element.getPresentationObjectType()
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
		
		// Node type 1 is written to both the layouter map and the labeling map, only when a host
		// node exists.
		if (getHost() != null) {
			((DataMap) getHost().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).set(getHost(), 1);
			((DataMap)getHost().getGraph().get(BpmnKeys.shapeKey)).set(getHost(), 1);
		}
		getSelection().setTextWidth(getObjectName(), 75f);
		// A square 30.000002 by 30.000002, the same size as the on-page reference.
		setSize(new FloatPair(30.000002f, 30.000002f));
		addCoordinate(0xFF, -2.0);
		setScale(3f);
		setCustomRender(true);
		setStrokeColor(0xFFFFFFFF);
		
		// Gray fill on a white stroke of width 3; the outline is a pentagon.
		setFillColor(ColorUtils.rgb(127f, 127f, 127f));
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.pentagon(getBounds2());
	}

}
