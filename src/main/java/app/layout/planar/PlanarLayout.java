package app.layout.planar;

import collect.linked.EdgeList;

/**
 * This interface describes simple standard access methods
 * for planarization algorithms.
 */
public interface PlanarLayout {

	/**
	 * This method starts the planarization algorithm for the graph
	 * of the given host.
	 */
	public void planarize(GraphLayoutHost wrapper);

	/**
	 * Returns the result of the planarization algorithm.
	 */
	public EdgeList getResult();
}
