package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import collect.linked.Node;

/**
 * Class is used to represent stop nodes.
 */
public class StopNode extends BaseFigure {

	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public StopNode(Node selection, PresentationObject element) {
		super(selection, element);
	}
	
	/**
	 * Checks whether the given element is a {@link StopNode}.
	 * 
	 * @param element
	 *            the element to be checked as PresentationObject
	 * @return true if the object is a FC_STOP
	 */
	public static boolean isStop(PresentationObject element) {
		// Compares the type key only; the element must be non-null and have a presentation object
		// type.
		return "FC_STOP"
				.equals(element.getPresentationObjectType().getName("key"));
	}

  /** 
   * Contains code that is used to prepare the figure for rendering by 
   * setting the internal state, which is used in rendering. 
   */
  @SuppressWarnings("unchecked")
  @Override
	public void prepare() {
		super.prepare();
		// Stop nodes get node type 9 in the layouter map, only when a host node exists.
		if (getHost() != null)
			((DataMap) getHost().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).set(getHost(), 9);
		// Same 100 by 50 text size as a process; the figure takes the text block's preferred size.
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100f, 50f));
		setSize(getSelection().getPreferredSize());
		setScale(3f);
		setCustomRender(true);
		setStrokeColor(0xFFFFFFFF);
		// Orange fill, the same as the delay process.
		setFillColor(ColorUtils.rgb(250f,192f,144f)); //FAC090
	}

	/**
	 * Creates the shape for this figure instance.
	 */
	@Override
	public CubettoPath createShape() {
		// Corner radius 10, the same outline as the start node.
		return ShapeFactory.roundedRect(getBounds2(), 10f);
	}
	
}
