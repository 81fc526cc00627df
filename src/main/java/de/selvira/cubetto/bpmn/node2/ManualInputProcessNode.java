package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

/**
 * Renderer class for ManualInputProcessNode.
 */
public class ManualInputProcessNode extends ProcessNode {
	
	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public ManualInputProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	
	/**
	 * Checks whether the given element is a process of type manual input.
	 * 
	 * @param element the element to be checked as PresentationObject
	 * @return true if the object is a manual input process
	 */
	public static boolean isProcess(PresentationObject element) {
		// True only for an FC_PROCESS whose process type value is named
		// FC_PROCESS_TYPE__MANUAL_INPUT.
		return ProcessNode.isProcess(element) && "FC_PROCESS_TYPE__MANUAL_INPUT".equals(element.getObject().getFirstObjectValueName("FC_PT_PROCESS__PROCESS_TYPE", "key"));
	}
	
	/**
	 * Creates the shape for this figure instance.
	 */
	@Override
	public CubettoPath createShape() {
		// Only the outline differs from a plain process; size and colors come from the process
		// base class.
		return ShapeFactory.rightTriangle(getBounds2());
	}

}
