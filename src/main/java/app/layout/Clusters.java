/*
 * Looks up the per-node value stored under KEY in the graph's data provider; isCluster tests it
 * for null and getClusterGraph casts it to LayoutGraph.
 */
package app.layout;

import collect.linked.CapacityMap;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * Nodes whose edges attach in clusters: for such a node, the graph's provider under {@link #KEY}
 * gives the side slots ({@link LayoutGraph}) of the clustered edges; the port assignment puts
 * the node's other edges beside them.
 */
final class Clusters {
	/** Node key: the {@link LayoutGraph} of a clustered node, null for other nodes. */
	static final Object KEY = "app.layout.Clusters.KEY";

	private Clusters() {
	}

	static boolean isCluster(Node node) {
		Graph graph = node.graph();
		// A node without a graph, or a graph without that provider, counts as no cluster.
		CapacityMap dp = graph == null ? null : graph.getDataProvider(KEY);
		return dp != null && dp.get(node) != null;
	}

	static LayoutGraph getClusterGraph(Graph graph, Node node) {
		return (LayoutGraph) graph.getDataProvider(KEY).get(node);
	}
}
