package app.layout.planar;

import java.util.HashMap;

/**
 * This class stores integer, boolean, double and object attributes
 * of elements in a hash map.
 */
class NodeAttributeMap implements NodeAttributes {

	/**
	 * Keys are element ids; each value keeps the boxed type it was stored with, so the matching
	 * getter has to be used when reading it back.
	 */
	private HashMap values;

	/**
	 * Creates an empty map.
	 */
	NodeAttributeMap() {
		values = new HashMap();
	}

	/**
	 * Removes all attributes.
	 */
	public void clear() {
		values.clear();
	}

	/**
	 * Associates an integer attribute to the element id.
	 * @param id specifying which attribute address to use.
	 * @param value specifying the new value for this attribute address.
	 */
	@Override
	public void putInt(BendInfo id, int value) {
		values.put(id, new Integer(value));
	}

	/**
	 * Associates an object attribute to the element id.
	 * @param id specifying which attribute address to use.
	 * @param value specifying the new value for this attribute address.
	 */
	@Override
	public void putObject(BendInfo id, Object value) {
		values.put(id, value);
	}

	/**
	 * Returns the attribute associated with the element id.
	 * If no attribute is associated, false will be returned.
	 * @param id specifying which attribute address to use.
	 */
	@Override
	public boolean getBoolean(Object id) {
		Object o = values.get(id);
		if (o == null) {
			return false;
		}

		// Throws ClassCastException if the stored value is not a Boolean, for example one stored
		// through putInt.
		return ((Boolean) o).booleanValue();
	}

	/**
	 * Returns the attribute associated with the element id.
	 * If no attribute is associated, 0 will be returned.
	 * @param id specifying which attribute address to use.
	 */
	@Override
	public int getInt(Object id) {
		Object o = values.get(id);
		if (o == null) {
			return 0;
		}

		// An id set through putObject with a non-Integer value fails this cast.
		return ((Integer) o).intValue();
	}

	/**
	 * Returns the attribute associated with the element id.
	 * If no attribute is associated, 0 will be returned.
	 * @param id specifying which attribute address to use.
	 */
	@Override
	public double getDouble(Object id) {
		Object o = values.get(id);
		if (o == null) {
			// An unmapped id and a stored 0.0 both read back as 0.
			return 0;
		}

		return ((Double) o).doubleValue();
	}

	/**
	 * Returns the attribute associated with the element id.
	 * If no attribute is associated, null will be returned.
	 * @param id specifying which attribute address to use.
	 */
	@Override
	public Object get(Object id) {
		return values.get(id);
	}
}
