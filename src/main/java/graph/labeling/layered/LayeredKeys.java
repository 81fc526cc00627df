/*
 * Holds the node data key for lanes in the layered layout; the class has no instances.
 */
package graph.labeling.layered;

/**
 * Data provider keys of the layered layout.
 */
public final class LayeredKeys {
	/**
	 * Node key: the lane ({@link app.layout.Cell}) of each node; nodes without one are placed
	 * outside of the lanes.
	 */
	public static final Object cellKey = "graph.labeling.layered.LayeredKeys.cellKey";

	private LayeredKeys() {
	}
}
