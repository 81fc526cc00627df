package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

/**
 * Class is used to represent delay process nodes.
 */
public class DelayProcessNode extends ProcessNode {
	
	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public DelayProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}
	
	/**
	 * Checks whether the given element is a process of type delay.
	 * 
	 * @param element the element to be checked as PresentationObject
	 * @return true if the object is a delay process
	 */
	public static boolean isProcess(PresentationObject element) {
		// True only for an FC_PROCESS whose process type value is named FC_PROCESS_TYPE__DELAY.
		return ProcessNode.isProcess(element) && "FC_PROCESS_TYPE__DELAY".equals(element.getObject().getFirstObjectValueName("FC_PT_PROCESS__PROCESS_TYPE", "key"));
	}
	
	/**
	 * Prepares the selection for geometric calculations.
	 * 
	 */
	@Override
	public void prepare() {
		super.prepare();
		// Keeps the size and stroke set by the process base class and changes only the fill to
		// orange.
		setFillColor(ColorUtils.rgb(250f,192f,144f)); //FAC090
	}

	/**
	 * Creates the shape for this figure instance.
	 * 
	 */
	@Override
	public CubettoPath createShape() {
		// The delay shape is an arrow pointing right inside the figure bounds.
		return ShapeFactory.arrowRight(getBounds2());
	}
	
}
