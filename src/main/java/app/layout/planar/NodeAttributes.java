package app.layout.planar;

import collect.linked.CapacityMap;

/**
 * This interface describes access to the attributes of an element.
 */
public interface NodeAttributes extends CapacityMap {

	/**
	 * Assigns an integer attribute to the element id.
	 */
	public void putInt(BendInfo id, int value);

	/**
	 * Assigns an object attribute to the element id.
	 */
	public void putObject(BendInfo id, Object obj);
}
