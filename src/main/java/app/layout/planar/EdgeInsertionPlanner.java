/*
 * Derives, for a node ordering, a left and a right path of weighted edges and sets every other
 * edge aside. sortEdgesByOrder splits each node's edges into forward and backward lists by
 * position, and computePlanarization then calls updatePaths from the second-last node back to the
 * first. The path stored for the anchor edge joining the first and last node is the left path. Its
 * edges are hidden, and the pass repeats to give the right path. Edges still visible after that go
 * to planarEdges and stay hidden.
 */
package app.layout.planar;

import java.util.ArrayList;
import java.util.Comparator;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.DoubleCompare;

/**
 * Computes a left and a right path of edges for a given node ordering and
 * collects the edges that lie on neither path.
 */
public class EdgeInsertionPlanner {

	private Graph graph;
	private EdgeMap weights;
	private double[] costs;
	private double[] pathCosts;
	private ArrayList[] edgeLists;
	private ArrayList[] pathLists;
	private ArrayList leftEdges;
	private ArrayList rightEdges;
	private ArrayList[] forwardEdges;
	private ArrayList[] backwardEdges;
	private EdgeList planarEdges;
	private Node[] nodeOrder;
	private DescendingOrderComparator descendingComparator;
	private AscendingOrderComparator ascendingComparator;
	private EdgeOrderComparator orderComparator;

	public EdgeInsertionPlanner(Graph g, EdgeMap w) {
		graph = g;
		weights = w;

		int n = graph.nodeIndexLimit();
		// Per-edge arrays get one slot beyond the current edge index limit; an anchor edge created
		// later in computePlanarization is looked up in them by its index.
		int capacity = graph.edgeIndexLimit() + 1;
		edgeLists = new ArrayList[capacity];
		pathCosts = new double[capacity];
		pathLists = new ArrayList[capacity];
		costs = new double[capacity];

		for (int i = 0; i < capacity; i++) {
			edgeLists[i] = new ArrayList(n);
			pathLists[i] = new ArrayList(n);
		}

		forwardEdges = new ArrayList[n];
		backwardEdges = new ArrayList[n];

		for (int i = 0; i < graph.nodeIndexLimit(); i++) {
			forwardEdges[i] = new ArrayList(n);
			backwardEdges[i] = new ArrayList(n);
		}

		planarEdges = new EdgeList();
		// nodeOrder is filled from position 1, so it needs one slot more than the node count.
		nodeOrder = new Node[graph.nodeCount() + 1];
		descendingComparator = new DescendingOrderComparator();
		ascendingComparator = new AscendingOrderComparator();
		orderComparator = new EdgeOrderComparator();
	}

	/**
	 * Stores a path and cost in edgePaths and edgeCosts for edges from v into the span that ends
	 * at v's furthest forward neighbour: the best path found through that span plus the edge.
	 * Nodes are walked by position while the highest cost seen is carried along, and forward edges
	 * of inner nodes get that path prefixed to their stored path in pathLists and costs. Needs
	 * forwardEdges[v] to be non-empty.
	 */
	private void updatePaths(Node v, Node[] order, ArrayList[] edgePaths,
			double[] edgeCosts, int[] o) {
		int idx = v.index();
		ArrayList outList = forwardEdges[idx];
		// Forward lists are ascending, so the last entry is the furthest neighbour: v at 2 with
		// forward neighbours at 3 and 5 gives the span 2 to 5.
		int maxIndex = o[((Edge) outList.get(outList.size() - 1)).opposite(v).index()];
		int minIndex = o[idx];

		ArrayList newPath = new ArrayList();
		NodeList nl = new NodeList();

		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			int index = ec.edge().index();
			pathLists[index].clear();
			costs[index] = 0;
			ec.next();
		}

		Node currentNode;

		// Only span nodes adjacent to another span node are collected, once each; v is always
		// among them.
		for (int i = minIndex; i <= maxIndex; i++) {
			currentNode = order[i];
			EdgeCursor edges = currentNode.edges();
			while (edges.ok()) {
				Node w = edges.edge().opposite(currentNode);
				int wpos = o[w.index()];
				if (wpos <= maxIndex && wpos >= minIndex) {
					if (nl.findCell(w) == null) {
						nl.add(w);
					}
				}
				edges.next();
			}
		}

		orderComparator.setOrder(o);
		nl.sort(orderComparator);

		NodeCursor nc = nl.nodes();
		double maxCost = 0;

		while (nc.ok()) {
			Node u = nc.node();
			ArrayList inList = backwardEdges[u.index()];
			int i = 0;
			double max = 0;
			ArrayList maxPath = null;

			// Backward lists are latest first, so the scan stops at the first edge reaching
			// minIndex or earlier; the edges before it come from inner nodes.
			for (; i < inList.size(); i++) {
				Edge e = (Edge) inList.get(i);
				if (o[e.opposite(u).index()] <= minIndex) {
					break;
				}
				int idx2 = e.index();
				if (max < costs[idx2]) {
					maxPath = pathLists[idx2];
					max = costs[idx2];
				}
			}

			if (max > maxCost) {
				maxCost = max;
				newPath = maxPath;
			}
			if (i < inList.size()) {
				Edge e = (Edge) inList.get(i);
				// Only an edge back to v closes a path; its cost is maxCost plus its weight, e.g.
				// 3 + 1 = 4, and later nodes inherit the raised maxCost.
				if (o[e.opposite(u).index()] == minIndex) {
					int idx2 = e.index();
					newPath.add(e);
					ArrayList l = edgePaths[idx2];
					l.clear();
					l.addAll(newPath);
					edgeCosts[idx2] = (maxCost += (double) weights.getInt(e));
				}
			}

			i = 0;
			outList = forwardEdges[u.index()];
			// Stops at the first forward edge that leaves the span.
			while (i < outList.size() && o[((Edge) outList.get(i)).opposite(u).index()] <= maxIndex) {
				// The first node is v, whose own forward edges are being computed, so it seeds no
				// path.
				if (u == nl.firstNode()) {
					// do nothing
				} else {
					int pathidx = ((Edge) outList.get(i)).index();
					ArrayList pc = new ArrayList(newPath);
					pc.addAll(edgePaths[pathidx]);

					pathLists[pathidx] = pc;
					costs[pathidx] = (edgeCosts[pathidx] + maxCost);
				}
				i++;
			}

			nc.next();
		}
	}

	/**
	 * Rebuilds both lists for every node; a tie in position, as for a self-loop, puts the edge in
	 * the backward list.
	 */
	private void sortEdgesByOrder(int[] order) {

		descendingComparator.setOrder(order);
		ascendingComparator.setOrder(order);
		NodeCursor nc = graph.nodes();

		while (nc.ok()) {
			Node v = nc.node();
			int idx = v.index();

			ArrayList ineighb = backwardEdges[idx];
			ineighb.clear();

			ArrayList outneighb = forwardEdges[idx];
			outneighb.clear();

			EdgeCursor edges = v.edges();
			while (edges.ok()) {
				Edge e = edges.edge();
				if (order[v.index()] < order[e.opposite(v).index()]) {
					outneighb.add(e);
				} else {
					ineighb.add(e);
				}
				edges.next();
			}

			descendingComparator.setNode(v);
			DoubleCompare.sort(ineighb, descendingComparator);

			ascendingComparator.setNode(v);
			DoubleCompare.sort(outneighb, ascendingComparator);

			nc.next();
		}
	}

	public EdgeList getPlanarEdges() {
		return planarEdges;
	}

	public ArrayList getLeftEdges() {
		return leftEdges;
	}

	public ArrayList getRightEdges() {
		return rightEdges;
	}

	public void computePlanarization(NodeList order, int[] o) {

		int size = order.size();
		EdgeList insertedEdges = new EdgeList();

		NodeCursor nc = order.nodes();
		for (int index = 0; nc.ok();) {
			nodeOrder[++index] = nc.node();
			nc.next();
		}

		planarEdges.clear();

		Node minNode = order.firstNode();
		Node maxNode = order.lastNode();

		Edge anchor = minNode.getEdgeTo(maxNode);
		if (anchor == null) {
			anchor = maxNode.getEdgeTo(minNode);
		}

		boolean anchorNotInGraph = false;
		if (anchor == null) {
			anchor = graph.createEdge(minNode, maxNode);
			anchorNotInGraph = true;
		}

		// compute left paths
		for (int i = 0; i < graph.edgeIndexLimit(); i++) {
			edgeLists[i].clear();
			pathCosts[i] = 0;
		}

		sortEdgesByOrder(o);

		// Walking down from size-1 means edgeLists for edges leaving later nodes are final before
		// updatePaths prefixes them; the last node has no forward edges.
		for (int i = size - 1; i > 0; i--) {
			Node v = nodeOrder[i];
			if (forwardEdges[v.index()].isEmpty()) {
				continue;
			}
			updatePaths(v, nodeOrder, edgeLists, pathCosts, o);
		}

		leftEdges = new ArrayList(edgeLists[anchor.index()]);

		// The anchor is always dropped from the left path, so it stays visible for the right pass.
		int k = leftEdges.indexOf(anchor);
		if (k >= 0) {
			leftEdges.remove(k);
		}
		for (int i = 0; i < leftEdges.size(); i++) {
			Edge e = (Edge) leftEdges.get(i);
			insertedEdges.add(e);
			graph.hideEdge(e);
		}

		// compute right paths
		for (int i = 0; i < graph.edgeIndexLimit(); i++) {
			edgeLists[i].clear();
			pathCosts[i] = 0;
		}

		sortEdgesByOrder(o);

		for (int i = size - 1; i > 0; i--) {
			Node v = nodeOrder[i];

			if (forwardEdges[v.index()].isEmpty()) {
				continue;
			}

			updatePaths(v, nodeOrder, edgeLists, pathCosts, o);
		}

		rightEdges = new ArrayList(edgeLists[anchor.index()]);

		// An existing anchor remains on the right path; only a created one is removed.
		if (anchorNotInGraph) {
			int idx = rightEdges.indexOf(anchor);
			if (idx >= 0) {
				rightEdges.remove(idx);
			}
		}

		for (int i = 0; i < rightEdges.size(); i++) {
			Edge e = (Edge) rightEdges.get(i);
			insertedEdges.add(e);
			graph.hideEdge(e);
		}

		if (anchorNotInGraph) {
			graph.removeEdge(anchor);
		}

		// Whatever is still visible lies on neither path and is hidden after being recorded.
		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			planarEdges.add(e);
			graph.hideEdge(e);
			ec.next();
		}

		EdgeCursor ec2 = insertedEdges.edges();
		while (ec2.ok()) {
			graph.unhideEdge(ec2.edge());
			ec2.next();
		}
	}

	/**
	 * Sorts edges at node v by the other end's position, highest first: ends at 7, 2 and 4 give 7,
	 * 4, 2. setOrder and setNode must be called first.
	 */
	static class DescendingOrderComparator implements Comparator {

		private Node v;
		private int[] order;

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
			int idx0 = order[e0.opposite(v).index()];
			int idx1 = order[e1.opposite(v).index()];

			if (idx0 < idx1) {
				return 1;
			} else if (idx0 > idx1) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	static class AscendingOrderComparator implements Comparator {

		private Node v;
		private int[] order;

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
			int idx0 = order[e0.opposite(v).index()];
			int idx1 = order[e1.opposite(v).index()];

			if (idx0 < idx1) {
				return -1;
			} else if (idx0 > idx1) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	static class EdgeOrderComparator implements Comparator {

		private int[] order;

		public void setOrder(int[] order) {
			this.order = order;
		}

		@Override
		public int compare(Object a, Object b) {
			int p = order[((Node) a).index()];
			int q = order[((Node) b).index()];
			return DoubleCompare.compare(p, q);
		}
	}
}
