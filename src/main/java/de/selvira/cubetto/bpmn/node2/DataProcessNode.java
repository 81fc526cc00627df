package de.selvira.cubetto.bpmn.node2;

import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

/**
 * Class is used to represent data process nodes.
 */
public class DataProcessNode extends ProcessNode {

	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the selection that holds this figure
	 * @param element
	 *            the PresentationObject that this figure represents
	 */
	public DataProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	/**
	 * Checks whether the given element is a process of type data.
	 * 
	 * @param element
	 *            the element to be checked as PresentationObject
	 * @return true if the object is a data process
	 */
	public static boolean isProcess(PresentationObject element) {
		// True only for an FC_PROCESS whose process type value is named FC_PROCESS_TYPE__DATA;
		// other process types fall through to false.
		return ProcessNode.isProcess(element)
				&& "FC_PROCESS_TYPE__DATA".equals(element.getObject().getFirstObjectValueName(
						"FC_PT_PROCESS__PROCESS_TYPE", "key"));
	}

	/**
	 * Stores the path bounds in the given rect: the figure bounds, inset by 15
	 * on the left and right side and by 10 at the top.
	 * 
	 * @param rect
	 *            a RectF used to store the result
	 */
	@Override
	public void fillPathBounds(RectF rect) {
		fillBounds(rect);
		// For example bounds from 0 to 130 by 0 to 50 become 15 to 115 by 10 to 50; the bottom
		// stays unchanged.
		rect.set(rect.left + 15, rect.top + 10, rect.right - 15, rect.bottom);
	}

	/**
	 * Prepares the selection for geometric calculations.
	 */
	@Override
	public void prepare() {
		super.prepare();
		// Replaces the 100 by 50 size stored by the process base class with 130 by 50, so this
		// call must follow super.prepare().
		getSelection().setTextAndSize(getObjectName(), new FloatPair(130f, 50f));
		// The figure then takes the text block's preferred size.
		setSize(getSelection().getPreferredSize());
	}

	/**
	 * Creates the shape for this figure instance.
	 */
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.parallelogram(getBounds2());
	}

}
