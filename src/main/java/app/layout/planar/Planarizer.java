/*
 * Builds a planar embedding from a node ordering and reports the edges left out of it.
 * computeOrdering gets an ordering from the PathOrderer, optionally trying several and keeping the
 * one with the fewest left-out edges. EdgeInsertionPlanner then yields a left and a right path,
 * whose edges are grouped per node, sorted with the clockwise and counter-clockwise comparators
 * and fixed as each node's edge order. The host completes the embedding, and the face of
 * anchorEdge becomes the outer face. planarize must run before getResult.
 */
package app.layout.planar;

import java.util.Comparator;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.DoubleCompare;
import graph.util.EdgeCost;

/**
 * This class extracts a planar subgraph from a given graph and computes an
 * embedding of it. The edges of the original graph which are not in the
 * planar subgraph computed can be thought of as crossing edges in the
 * original graph.
 */
public class Planarizer implements PlanarLayout {

	/**
	 * Orders edges at v so that neighbours before v come first, each side by descending position:
	 * with v at 5 and neighbours at 2, 4, 7 and 9 the order is 4, 2, 9, 7. Needs setOrder and
	 * setNode first.
	 */
	public static class CounterClockwiseComparator implements Comparator {
		Node v;
		int[] order;

		public void setNode(Node v) {
			this.v = v;
		}

		public void setOrder(int[] order) {
			this.order = order;
		}

		@Override
		public int compare(Object a, Object b) {
			Edge e0 = (Edge) a;
			Edge e1 = (Edge) b;
			int idxV = order[v.index()];
			int idx0 = order[e0.opposite(v).index()];
			int idx1 = order[e1.opposite(v).index()];

			if ((idx0 > idxV && idx1 > idxV) || (idx0 < idxV && idx1 < idxV)) {
				if (idx0 > idx1) {
					return -1;
				} else if (idx0 < idx1) {
					return 1;
				} else {
					return 0;
				}
			} else {
				if (idx0 > idx1) {
					return 1;
				} else if (idx0 < idx1) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	}

	/**
	 * Reverse pattern: later neighbours come first and each side is ascending, so the same example
	 * gives 7, 9, 2, 4.
	 */
	public static class ClockwiseComparator implements Comparator {
		Node v;
		int[] order;

		public void setNode(Node v) {
			this.v = v;
		}

		public void setOrder(int[] order) {
			this.order = order;
		}

		@Override
		public int compare(Object a, Object b) {
			Edge e0 = (Edge) a;
			Edge e1 = (Edge) b;
			int idxV = order[v.index()];
			int idx0 = order[e0.opposite(v).index()];
			int idx1 = order[e1.opposite(v).index()];

			if ((idx0 > idxV && idx1 > idxV) || (idx0 < idxV && idx1 < idxV)) {
				if (idx0 > idx1) {
					return 1;
				} else if (idx0 < idx1) {
					return -1;
				} else {
					return 0;
				}
			} else {
				if (idx0 > idx1) {
					return -1;
				} else if (idx0 < idx1) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}

	/**
	 * Every edge weighs 1, so path costs in EdgeInsertionPlanner count edges.
	 */
	private static class UnitWeight extends EdgeCost {
		@Override
		public int getInt(Object position) {
			return 1;
		}
	}

	/**
	 * Fills order with the 1-based positions of the returned list and sets leftNode, rightNode and
	 * startNode, the first node with non-zero degree. In iterative mode, up to maxIterations
	 * orderings are tried, stopping once one leaves no edge out; on ties the earliest is kept.
	 */
	protected NodeList computeOrdering(int[] order, EdgeInsertionPlanner eip) {
		NodeList l = new NodeList();
		if (iterative) {

			// remember value for the fewest number of crossings
			int bestValue = Integer.MAX_VALUE;

			// remember the best ordering
			NodeList bestOrdering = null;

			for (int i = 0; i < maxIterations && bestValue > 0; i++) {
				orderer.createOrdering(l);
				NodeCursor nc = l.nodes();
				for (int j = 1; nc.ok(); j++) {
					order[nc.node().index()] = j;
					nc.next();
				}
				eip.computePlanarization(l, order);
				result = eip.getPlanarEdges();

				if (bestValue > result.size()) {
					bestValue = result.size();
					bestOrdering = new NodeList();
					nc = l.nodes();
					while (nc.ok()) {
						bestOrdering.addLast(nc.node());
						nc.next();
					}
				}

				// computePlanarization leaves the left-out edges hidden; showing them again
				// restores the full graph for the next try.
				EdgeCursor ec = result.edges();
				while (ec.ok()) {
					graph.unhideEdge(ec.edge());
					ec.next();
				}
			}
			l = bestOrdering;
		} else {
			orderer.createOrdering(l);
		}

		// Positions are reassigned because the last try may differ from the chosen ordering.
		NodeCursor nc = l.nodes();
		for (int i = 1; nc.ok(); i++) {
			order[nc.node().index()] = i;
			nc.next();
		}

		nc = l.nodes();
		nc.toFirst();
		leftNode = nc.node();
		nc.toLast();
		rightNode = nc.node();

		nc = l.nodes();
		while (nc.ok()) {
			Node v = nc.node();
			if (v.degree() != 0) {
				startNode = v;
				break;
			}
			nc.next();
		}
		return l;
	}

	protected boolean initialized;
	private boolean iterative;
	protected Edge anchorEdge;
	protected Node startNode;
	protected Node leftNode;
	protected Node rightNode;
	private int maxIterations;
	protected Graph graph;
	protected GraphLayoutHost graphWrapper;
	protected EdgeList result;
	protected CounterClockwiseComparator counterClockwiseComparator;
	protected ClockwiseComparator clockwiseComparator;
	protected IndexComparator indexComparator;
	protected PathOrderer orderer;
	protected EdgeMap weights;

	/**
	 * Orders edges by their position in the list given to setEdges, so a node's edges can be
	 * rearranged to follow that list.
	 */
	public static class IndexComparator implements Comparator {
		EdgeList el;

		public void setEdges(EdgeList el) {
			this.el = el;
		}

		@Override
		public int compare(Object a, Object b) {
			Edge e0 = (Edge) a;
			Edge e1 = (Edge) b;
			int i0 = el.indexOf(e0);
			int i1 = el.indexOf(e1);
			return DoubleCompare.compare(i0, i1);
		}
	}

	/**
	 * Constructs a Planarizer.
	 */
	public Planarizer() {
		anchorEdge = null;
		startNode = null;
		leftNode = null;
		rightNode = null;
		maxIterations = 50;
		initialized = false;
		counterClockwiseComparator = new CounterClockwiseComparator();
		clockwiseComparator = new ClockwiseComparator();
		indexComparator = new IndexComparator();
		orderer = new PathOrderer();
		weights = new UnitWeight();
	}

	public void setMaxIterations(int n) {
		maxIterations = n;
	}

	/**
	 * Builds each node's edge order in four groups: the edge to its predecessor in the ordering,
	 * its left path edges counter-clockwise, the edge to its successor, then its right path edges
	 * clockwise. Each edge is turned to start at the node through the host's reverse edge. At
	 * startNode, the first edge after the predecessor edge becomes anchorEdge if none is set.
	 */
	protected void sortIncidentEdges(EdgeList leftEdges, EdgeList rightEdges,
			DataMap first, DataMap last, int[] pos) {

		DataMap s = graph.createNodeMap();
		DataMap p = graph.createNodeMap();
		indexEdgesByNode(leftEdges, s);
		indexEdgesByNode(rightEdges, p);

		// The path edges are already grouped in s and p before removeEdges hands every visible
		// edge to the host.
		removeEdges();

		counterClockwiseComparator.setOrder(pos);
		clockwiseComparator.setOrder(pos);
		NodeCursor tnc = graph.nodes();

		while (tnc.ok()) {
			Node v = tnc.node();
			EdgeList l = new EdgeList();

			EdgeList lel = (EdgeList) s.get(v);
			if (lel != null) {
				counterClockwiseComparator.setNode(v);
				lel.sort(counterClockwiseComparator);
			}

			EdgeList eel = (EdgeList) p.get(v);
			if (eel != null) {
				clockwiseComparator.setNode(v);
				eel.sort(clockwiseComparator);
			}

			Edge e2 = (Edge) first.get(v);
			if (e2 != null) {
				if (e2.source() != v) {
					e2 = graphWrapper.getReverseEdge(e2);
				}
				l.add(e2);
			}

			if (lel != null) {
				EdgeCursor ec = lel.edges();
				while (ec.ok()) {
					Edge e3 = ec.edge();
					if (e3.source() != v) {
						e3 = graphWrapper.getReverseEdge(e3);
					}
					l.add(e3);

					if (v == startNode && anchorEdge == null) {
						anchorEdge = (Edge) l.last();
					}

					ec.next();
				}
			}

			e2 = (Edge) last.get(v);
			if (e2 != null) {
				if (e2.source() != v) {
					e2 = graphWrapper.getReverseEdge(e2);
				}
				l.add(e2);

				if (v == startNode && anchorEdge == null) {
					anchorEdge = (Edge) l.last();
				}
			}

			if (eel != null) {
				EdgeCursor ec = eel.edges();
				while (ec.ok()) {
					Edge e3 = ec.edge();
					if (e3.source() != v) {
						e3 = graphWrapper.getReverseEdge(e3);
					}
					l.add(e3);
					if (v == startNode && anchorEdge == null) {
						anchorEdge = (Edge) l.last();
					}
					ec.next();
				}
			}

			indexComparator.setEdges(l);
			v.sortEdges(indexComparator);
			tnc.next();
		}

		graph.disposeNodeMap(s);
		graph.disposeNodeMap(p);
	}

	/**
	 * Appends each edge to the list of both endpoints, creating a list on first use; a self-loop
	 * lands twice in one list.
	 */
	protected void indexEdgesByNode(EdgeList l, DataMap t) {
		EdgeCursor ec = l.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			Node s = e.source();
			Node tgt = e.target();

			if (t.get(s) == null) {
				EdgeList nel = new EdgeList();
				nel.add(e);
				t.set(s, nel);
			} else {
				((EdgeList) t.get(s)).add(e);
			}

			if (t.get(tgt) == null) {
				EdgeList nel = new EdgeList();
				nel.add(e);
				t.set(tgt, nel);
			} else {
				((EdgeList) t.get(tgt)).add(e);
			}
			ec.next();
		}
	}

	/**
	 * Records for each node the edge to its predecessor in first and the edge to its successor in
	 * last. When several edges qualify, the last one seen wins, and the end nodes keep null on
	 * their missing side.
	 */
	protected void findExtremeEdges(DataMap first, DataMap last, NodeList order) {
		NodeCursor nc = order.nodes();

		while (nc.ok()) {
			Node v = nc.node();
			first.set(v, null);
			last.set(v, null);
			nc.next();
		}

		nc = order.nodes();
		while (nc.ok()) {
			Node v = nc.node();
			ListNode positionInOrder = order.findCell(v);

			EdgeCursor ec = v.edges();
			while (ec.ok()) {
				Edge e = ec.edge();

				if (v != ((Node) order.first())
						&& e.opposite(v) == ((Node) order
								.predCell(positionInOrder).getInfo())) {
					first.set(v, e);
				} else if (v != ((Node) order.last())
						&& e.opposite(v) == ((Node) order.succCell(positionInOrder).getInfo())) {
					last.set(v, e);
				}
				ec.next();
			}
			nc.next();
		}
	}

	/**
	 * This method starts the planarization algorithm that computes
	 * a planar subgraph of the original graph together with an embedding.
	 * The edges not contained in the planar subgraph are available
	 * via getResult().
	 */
	@Override
	public void planarize(GraphLayoutHost wrapper) {
		graphWrapper = wrapper;
		graph = wrapper.getGraph();
		anchorEdge = null;

		// Without nodes or edges there is nothing to embed: the result is empty and getResult is
		// allowed.
		if (graph.nodeCount() == 0 || graph.edgeCount() == 0) {
			result = new EdgeList();
			initialized = true;
			return;
		}

		orderer.setGraph(graph);
		orderer.setIterative(iterative);

		int[] order = new int[graph.nodeIndexLimit()];
		EdgeInsertionPlanner eip = new EdgeInsertionPlanner(graph, weights);
		NodeList l = computeOrdering(order, eip);

		// The chosen ordering is planarized once more, so the planner's lists and the graph's
		// hidden edges match it.
		eip.computePlanarization(l, order);
		result = eip.getPlanarEdges();

		DataMap first = graph.createNodeMap();
		DataMap last = graph.createNodeMap();
		findExtremeEdges(first, last, l);

		sortIncidentEdges(new EdgeList(eip.getLeftEdges().iterator()),
				new EdgeList(eip.getRightEdges().iterator()), first, last, order);

		graph.disposeNodeMap(first);
		graph.disposeNodeMap(last);
		wrapper.completeEmbedding();

		// When no edge at startNode was picked, the graph's first edge selects the outer face.
		if (anchorEdge == null) {
			anchorEdge = graph.firstEdge();
		}
		wrapper.setOuterFace(wrapper.getFace(anchorEdge));

		initialized = true;
		afterPlanarization();
	}

	public void setIterative(boolean iterative) {
		this.iterative = iterative;
	}

	/**
	 * Returns the result of the planarization algorithm,
	 * the list of edges which are not part of the planar subgraph computed.
	 */
	@Override
	public EdgeList getResult() {
		// Calling this before planarize throws a RuntimeException.
		if (!initialized) {
			throw new RuntimeException(
					"Invalid Execution Order: call 'createPlanarization' first!");
		}
		return result;
	}

	/**
	 * Calls the host's removeEdge for every edge currently in the graph.
	 */
	protected void removeEdges() {
		// The edges are copied first, so removals through the host do not disturb the walk.
		EdgeCursor c = new EdgeList(graph.edges()).edges();

		while (c.ok()) {
			graphWrapper.removeEdge(c.edge());
			c.next();
		}
	}

	/**
	 * Hook called at the end of a planarize run on a graph with nodes and edges; empty here.
	 */
	public void afterPlanarization() {
	}

	/**
	 * Hook for subclasses that label the reverse edges of the embedding.
	 */
	protected void assignMirrorLabels() {
	}

	public boolean isIterative() {
		return iterative;
	}
}
