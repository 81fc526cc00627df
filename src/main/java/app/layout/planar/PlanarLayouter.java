/*
 * Planarizes in two phases. A planarizer, hierarchic when directed and otherwise the plain
 * planarizer, embeds a subgraph and reports the edges it left out. Each of those edges is then
 * inserted in turn: route finds the crossed edges in a freshly built dual graph, Segment.reroute
 * splits them, and the resulting pieces are mapped back to the inserted edge when a map is set.
 */
package app.layout.planar;

import app.layout.router.EdgeCostModel;
import app.layout.router.HierarchicOrderer;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import graph.flow.EdgeReversal;
import graph.flow.ShortestPaths;
import graph.util.EdgeCost;

import java.util.HashMap;

/**
 * Planarizes a graph: embeds a planar subgraph (the whole graph when it is planar) and inserts
 * each remaining edge along a route that crosses the fewest edges, with a node at each crossing.
 * A directed layouter embeds the subgraph so that the edges point upward, but for edges that
 * would close a directed cycle.
 */
public class PlanarLayouter implements Router {

	private boolean directed;

	private EdgeMap edges;

	/**
	 * Whether the embedding keeps the edge directions upward.
	 */
	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	/**
	 * Map that receives, for each edge made by inserting an edge, the inserted edge.
	 */
	public void setEdges(EdgeMap edges) {
		this.edges = edges;
	}

	@Override
	public void route(GraphLayoutHost host) {
		PlanarLayout planarizer;
		if (directed) {
			HierarchicOrderer orderer = new HierarchicOrderer();
			EdgeCostModel model = new EdgeCostModel(host.getGraph());
			// edges that would close a directed cycle get no direction; the orderer gives them one
			Graph graph = host.getGraph();
			EdgeMap reversed = graph.createEdgeMap();
			// Every edge costs 1 for the reversal marking; reversed edges get label 0 and all
			// others label 1.
			EdgeReversal.markReversed(graph, reversed, new EdgeCost() {
				@Override
				public double getDouble(Object edge) {
					return 1;
				}
			});
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
				model.setLabel(ec.edge(), reversed.getBool(ec.edge()) ? 0 : 1);
			}
			// The map is only needed to copy its flags into the model's labels.
			graph.disposeEdgeMap(reversed);
			model.setContext(host);
			orderer.setCostModel(model);
			planarizer = orderer;
		} else {
			planarizer = new PlanarizingLayouter(new Planarizer());
		}
		planarizer.planarize(host);
		// A copy is walked, so the result list itself is not traversed while insertEdge splits
		// edges and adds nodes.
		for (EdgeCursor ec = new EdgeList(planarizer.getResult().edges()).edges(); ec.ok(); ec.next()) {
			insertEdge(host, ec.edge());
		}
	}

	/**
	 * Inserts the hidden edge e along a route with the fewest crossings.
	 *
	 * @return the chain of edges that stands for e
	 */
	public EdgeList insertEdge(GraphLayoutHost host, Edge e) {
		// With both roots null, the faces at the ends are chosen from the crossed edges alone.
		EdgeList pieces = new Segment(host).reroute(route(host, e), null, null, e);
		if (edges != null) {
			for (EdgeCursor ec = pieces.edges(); ec.ok(); ec.next()) {
				edges.set(ec.edge(), e);
			}
		}
		return pieces;
	}

	/**
	 * The edges a shortest route from the source of e to its target crosses, found in the dual
	 * graph: a node per face and an arc across each edge.
	 */
	private EdgeList route(GraphLayoutHost host, Edge e) {
		// start and end are terminal nodes. Their arcs to and from faces that touch the source or
		// target are absent from crossed, so they cost 0.
		Graph dual = new Graph();
		HashMap faceNodes = new HashMap();
		final HashMap crossed = new HashMap();
		Node start = dual.createNode();
		Node end = dual.createNode();
		for (ElementCursor fc = host.bendCursor(); fc.ok(); fc.next()) {
			BendInfo face = fc.currentElement();
			Node f = dual.createNode();
			faceNodes.put(face, f);
			if (host.outEdgeOn(face, e.source()) != null) {
				dual.createEdge(start, f);
			}
			if (host.outEdgeOn(face, e.target()) != null) {
				dual.createEdge(f, end);
			}
		}
		for (EdgeCursor ec = host.getGraph().edges(); ec.ok(); ec.next()) {
			Edge x = ec.edge();
			Edge r = host.reverseOf(x);
			// Each edge with a reverse yields one arc from its face to its reverse's face, so
			// walking both half-edges gives arcs in both directions across every edge, each
			// costing one crossing. If source and target share a face, the path start→f→end costs
			// 0 and the result is empty, so no edge is split.
			if (r != null && host.getBend(x) != null && host.getBend(r) != null) {
				Edge arc = dual.createEdge((Node) faceNodes.get(host.getBend(x)),
						(Node) faceNodes.get(host.getBend(r)));
				crossed.put(arc, x);
			}
		}
		EdgeList path = ShortestPaths.shortestPath(dual, start, end, true, new EdgeCost() {
			@Override
			public double getDouble(Object arc) {
				return crossed.containsKey(arc) ? 1 : 0;
			}
		});
		EdgeList result = new EdgeList();
		for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) {
			Edge x = (Edge) crossed.get(ec.edge());
			// Terminal arcs map to no edge and are dropped.
			if (x != null) {
				result.add(x);
			}
		}
		return result;
	}
}
