/*
 * Assigns layers in two phases, working on the graph itself. First EdgeReversal breaks cycles
 * using unit weights. Then FlowFacade ranks the nodes, after self-loops are hidden and all
 * components are tied to a temporary root. Every temporary change is undone before the ranks are
 * shifted to start at 0.
 */
package graph.labeling.layered;

import app.labeling.LayouterBase;
import app.labeling.hierarchic.Layerer;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.flow.EdgeReversal;
import graph.flow.FlowFacade;
import graph.flow.Partitions;
import graph.util.DataProviders;

/**
 * Layers a graph with as little total edge length as possible: reverses a small-weight set of
 * edges to make the graph acyclic (left reversed and listed), then ranks the nodes by network
 * simplex so that every edge spans at least one layer.
 */
public class DefaultPlacement implements Layerer {

	@Override
	public int breakCycles(LayouterBase graph, DataMap layers, EdgeList reversedEdges) {
		reversedEdges.clear();
		// An empty graph has no layers and leaves layers untouched.
		if (graph.isEmpty())
			return 0;
		EdgeMap reversed = graph.createEdgeMap();
		EdgeReversal.markReversed(graph, reversed, DataProviders.constant(new Double(1)));
		EdgeList selfLoops = new EdgeList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			// Self-loops are sorted out here so that they are neither reversed nor ranked.
			if (e.source() == e.target())
				selfLoops.add(e);
			else if (reversed.getBool(e))
				reversedEdges.add(e);
		}
		graph.disposeEdgeMap(reversed);
		// The reversed edges stay reversed after the method returns; reversedEdges tells the
		// caller which ones they are.
		for (EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next())
			graph.reverseEdge(ec.edge());
		// self-loops span no layer; they are hidden while ranking
		for (EdgeCursor ec = selfLoops.edges(); ec.ok(); ec.next())
			graph.hideEdge(ec.edge());
		// network simplex needs one connected graph: a temporary root joins the components by
		// edges of no weight and no length
		DataMap components = graph.createNodeMap();
		int count = Partitions.labelComponents(graph, components);
		Node root = null;
		EdgeMap cost = graph.createEdgeMap();
		if (count > 1) {
			// seeds holds the first node met in each component, indexed by its component label.
			Node[] seeds = new Node[count];
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
				if (seeds[components.getInt(nc.node())] == null)
					seeds[components.getInt(nc.node())] = nc.node();
			root = graph.createNode();
			for (Node seed : seeds)
				cost.setInt(graph.createEdge(root, seed), 0);
		}
		graph.disposeNodeMap(components);
		// Every edge except those leaving root costs 1; the root's edges keep the 0 set above.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (root == null || ec.edge().source() != root)
				cost.setInt(ec.edge(), 1);
		FlowFacade.flowValue(graph, layers, cost, cost);
		graph.disposeEdgeMap(cost);
		// root is removed before the minimum is taken, so its rank never counts.
		if (root != null)
			graph.removeNode(root);
		for (EdgeCursor ec = selfLoops.edges(); ec.ok(); ec.next())
			graph.unhideEdge(ec.edge());
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			min = Math.min(min, layers.getInt(nc.node()));
			max = Math.max(max, layers.getInt(nc.node()));
		}
		// Example: ranks -2 to 1 become 0 to 3, and the method returns 4.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			layers.setInt(nc.node(), layers.getInt(nc.node()) - min);
		return max - min + 1;
	}
}
