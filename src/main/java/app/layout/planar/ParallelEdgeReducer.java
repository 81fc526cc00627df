package app.layout.planar;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

/**
 * This class reduces all edges in a graph between two nodes to one edge.
 * The reduced edges can be added to an edge list later on.
 */
public class ParallelEdgeReducer {

	private Graph graph;
	private EdgeList deferredEdges;
	private EdgeMap weights;

	/**
	 * Constructs a ParallelEdgeReducer.
	 */
	public ParallelEdgeReducer() {
		deferredEdges = new EdgeList();
	}

	public void applyWeights() {
		graph.disposeEdgeMap(weights);
	}

	/**
	 * This method reduces all edges where more than one edge is between
	 * two nodes to one edge in a graph.
	 *
	 * @param graph specifies the original graph given as an Graph instance.
	 */
	public void reduceParallelEdges(Graph graph) {
		this.graph = graph;
		deferredEdges = new EdgeList();
		// Created fresh on each call and disposed only by applyWeights, so each reduce call should
		// be followed by applyWeights before the next one.
		weights = this.graph.createEdgeMap();
		// Per-node scratch map: for the current node it holds the first edge seen to each
		// neighbour.
		DataMap parent = this.graph.createNodeMap();
		NodeCursor nodesCursor = this.graph.nodes();

		while (nodesCursor.ok()) {
			Node currentNode = nodesCursor.node();
			EdgeCursor edgesCursor = currentNode.edges();

			while (edgesCursor.ok()) {
				Edge edge = edgesCursor.edge();
				Node s = edge.opposite(currentNode);
				Edge e = (Edge) parent.get(s);

				// A self-loop meets the same edge twice at its node; the identity check keeps it
				// from being counted as parallel to itself.
				if (e != edge) {
					if (e == null) {
						parent.set(s, edge);
					} else {
						// The first edge to a neighbour becomes the representative, and all later
						// parallel edges are listed under it.
						if (weights.get(e) == null) {
							weights.set(e, new EdgeList());
						}
						((EdgeList) weights.get(e)).add(edge);
						deferredEdges.push(edge);
						// Hidden edges leave the node's edge cursor, so the reset loop below only
						// touches neighbours of edges that are still visible.
						this.graph.hideEdge(edge);
					}
				}
				edgesCursor.next();
			}
			edgesCursor = currentNode.edges();

			// Clears the entries for this node's neighbours so the next node starts from an empty
			// parent map without a full map reset.
			while (edgesCursor.ok()) {
				parent.set(edgesCursor.edge().opposite(currentNode), null);
				edgesCursor.next();
			}
			nodesCursor.next();
		}
		this.graph.disposeNodeMap(parent);
	}

	public void collectDeferredEdges(GraphLayoutHost graphWrapper, EdgeList el) {
		EdgeCursor ec = deferredEdges.edges();
		while (ec.ok()) {
			el.add(ec.edge());
			ec.next();
		}
	}
}
