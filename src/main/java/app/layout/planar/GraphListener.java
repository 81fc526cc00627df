package app.layout.planar;

import collect.linked.Edge;

/**
 * Listener for changes of a planar embedding (GraphLayoutHost).
 */
public interface GraphListener {

	/**
	 * An edge was split into the given chain of edges, from its source to its target.
	 */
	public void edgeSplit(Edge edge, Edge[] pieces);

	/**
	 * A chain of edges, from source to target, was merged into one edge.
	 */
	public void edgesMerged(Edge[] pieces, Edge edge);

	/**
	 * The edge was inserted into the embedding: the faces before were split into the faces after.
	 */
	public void bendInfoSplit(Edge edge, BendInfo[] before, BendInfo[] after);

	/**
	 * The edge was taken out of the embedding: the faces before were merged into the faces after.
	 */
	public void bendInfoMerged(Edge edge, BendInfo[] before, BendInfo[] after);
}
