package app.layout.planar;

import collect.linked.Cursor2;

/**
 * This interface gives a sequential access to a list of
 * BendInfo elements.
 */
public interface ElementCursor extends Cursor2 {

	/**
	 * Returns the current BendInfo object.
	 */
	public BendInfo currentElement();

	public default BendInfo element() {
		return currentElement();
	}
}
