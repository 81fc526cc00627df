/*
 * Predicates over the integer type codes read by the layout classes.
 */
package de.selvira.cubetto.uml.layout.placement;

public class NodeTypes {
	public static boolean isGroupType(int type) {
		return type == 7 || type == 1 | type == 8;
	}

	public static boolean isAssigned(int type) {
		return type != 0;
	}


}
