package app.labeling.hierarchic;

import app.labeling.LayouterBase;
import collect.linked.DataMap;
import collect.linked.EdgeList;

/**
 * Assigns each node of a graph a layer number, 0 to the returned count - 1, so that every edge
 * points to a higher layer or stays within one. Edges it had to reverse for that stay reversed in
 * the graph and are listed in reversedEdges.
 */
public interface Layerer {
	/**
	 * Writes the layer of each node to layers (as int), fills reversedEdges and returns the number
	 * of layers.
	 */
	int breakCycles(LayouterBase graph, DataMap layers, EdgeList reversedEdges);

	default int computeLayers(LayouterBase graph, DataMap layers, EdgeList reversedEdges) {
		return breakCycles(graph, layers, reversedEdges);
	}
}
