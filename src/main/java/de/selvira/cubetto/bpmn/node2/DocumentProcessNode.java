package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

/**
 * Class is used to represent document process nodes.
 */
public class DocumentProcessNode extends ProcessNode {
	
	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public DocumentProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	
	/**
	 * Checks whether the given element is a process of type document.
	 * 
	 * @param element the element to be checked as PresentationObject
	 * @return true if the object is a document process
	 */
	public static boolean isProcess(PresentationObject element) {
		// True only for an FC_PROCESS whose process type value is named FC_PROCESS_TYPE__DOCUMENT.
		return ProcessNode.isProcess(element) && "FC_PROCESS_TYPE__DOCUMENT".equals(element.getObject().getFirstObjectValueName("FC_PT_PROCESS__PROCESS_TYPE", "key"));
	}
	
	
	/**
	 * Creates the shape for this figure instance.
	 * 
	 */
	@Override
	public CubettoPath createShape() {
		// Only the outline differs from a plain process; size and colors come from the process
		// base class.
		return ShapeFactory.chalice(getBounds2());
	}
}
