package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

/**
 * Class is used to represent process nodes in different types.
 */
public class ProcessNode extends ConnectorRealizer {
	
	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public ProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	/**
	 * Checks whether the given element is of type process.
	 * 
	 * @param element
	 *            the element to be checked as PresentationObject
	 * @return true if the object is a process
	 */
	public static boolean isProcess(PresentationObject element) {
		// Matches every process regardless of its process type, so subtype checks must test their
		// own type value as well.
		return "FC_PROCESS".equals(element.getPresentationObjectType().getName("key"));
	}

  /** 
   * Contains code that is used to prepare the figure for rendering by 
   * setting the internal state, which is used in rendering. 
   */
  @SuppressWarnings("unchecked")
	@Override
	public void prepare() {
		super.prepare();
		// Process nodes get node type 3 in the layouter map; subclasses inherit this value.
		if (getHost() != null)
			((DataMap) getHost().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).set(getHost(), 3);
		// Default 100 by 50 size; subclasses that call super.prepare() first may overwrite it.
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100f, 50f));
		// The figure takes the text block's preferred size.
		setSize(getSelection().getPreferredSize());
		setScale(3f);
		setCustomRender(true);
		setStrokeColor(0xFFFFFFFF);
		setFillColor(ColorUtils.rgb(149f,179f,215f)); //95B3D7
	}

	/**
	 * Creates the shape for this figure instance.
	 */
	@Override
	public CubettoPath createShape() {
		// Corner radius 2, smaller than the radius 10 of start and stop nodes.
		return ShapeFactory.roundedRect(getBounds2(), 2f);
	}

}
