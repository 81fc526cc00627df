/*
 * Builds a node order that follows paths of low remaining degree. createOrdering resets the shared
 * candidate lists, and computeOrder builds the degree and placed arrays. It then loops: it
 * collects the lowest-degree touched neighbours, falls back to all pending nodes, and places one
 * candidate, which updates degrees and the touched set. placeCandidate relies on the arrays set up
 * by computeOrder, so it cannot run first.
 */
package app.layout.planar;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.ShuffleRandom;

import java.util.ArrayList;

/**
 * Orders the nodes of a graph for the planarizer: the order grows along paths, each step taking
 * among the neighbours of the last node (or, when it has none left, among all remaining nodes)
 * one of lowest remaining degree. In iterative mode ties are broken at random.
 */
public class PathOrderer {

	protected Graph graph;

	protected boolean iterative;

	/** Remaining degree per node index: incident edges to nodes not yet placed. */
	protected int[] degree;

	/** Unplaced neighbours of the node placed last. */
	protected ArrayList touchedNodes = new ArrayList();

	/** Candidates of lowest remaining degree. */
	protected ArrayList lowestNodes = new ArrayList();

	protected ShuffleRandom reorderer = new ShuffleRandom();

	private boolean[] placed;

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public void setIterative(boolean iterative) {
		this.iterative = iterative;
	}

	/**
	 * Fills the list with an order of all nodes of the graph.
	 */
	public void createOrdering(NodeList result) {
		initialize(graph);
		computeOrder(result);
	}

	public void initialize(Graph src) {
		graph = src;
		touchedNodes.clear();
		lowestNodes.clear();
	}

	/**
	 * Both arrays are indexed by Node.index(), so node indices must run from 0 to nodeCount()-1.
	 */
	protected void initialize() {
		degree = new int[graph.nodeCount()];
		placed = new boolean[graph.nodeCount()];
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			degree[nc.node().index()] = nc.node().degree();
		}
	}

	public void computeOrder(NodeList result) {
		result.clear();
		initialize();
		ArrayList pending = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			pending.add(nc.node());
		}
		touchedNodes.clear();
		while (!pending.isEmpty()) {
			collectCandidates(touchedNodes, lowestNodes);
			// No unplaced neighbour is left, as on the first step where touched was just cleared
			// or at a dead end, so the choice widens to every pending node.
			if (lowestNodes.isEmpty()) {
				collectCandidates(pending, lowestNodes);
			}
			placeCandidate(pending, lowestNodes, touchedNodes, result);
		}
	}

	/**
	 * Collects the given nodes of lowest remaining degree.
	 */
	protected void collectCandidates(ArrayList nodes, ArrayList best) {
		best.clear();
		int low = Integer.MAX_VALUE;
		for (int i = 0; i < nodes.size(); i++) {
			Node v = (Node) nodes.get(i);
			int d = degree[v.index()];
			// A strictly lower degree restarts the list and an equal one appends, so ties keep
			// encounter order. For degrees [3,1,2,1] the result is [v1,v3], and non-iterative mode
			// takes v1.
			if (d < low) {
				best.clear();
				low = d;
			}
			if (d == low) {
				best.add(v);
			}
		}
	}

	/**
	 * Appends one of the choices to the result and makes its unplaced neighbours the touched
	 * nodes.
	 */
	public void placeCandidate(ArrayList pending, ArrayList choices, ArrayList touched,
			NodeList result) {
		Node target = iterative ? pickNode(choices) : (Node) choices.get(0);
		pending.remove(target);
		result.add(target);
		placed[target.index()] = true;
		touched.clear();
		for (EdgeCursor ec = target.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			Node other = e.opposite(target);
			// Every end is decremented, including placed ones and the node itself on a self-loop.
			// Parallel edges decrement twice, while the contains check keeps touched free of
			// duplicates.
			degree[other.index()]--;
			if (!placed[other.index()] && !touched.contains(other)) {
				touched.add(other);
			}
		}
	}

	/**
	 * Picks one of the nodes at random.
	 */
	protected Node pickNode(ArrayList nodes) {
		// The list is never empty here: pending is non-empty in the loop, so collectCandidates
		// always yields at least one node.
		return (Node) nodes.get(reorderer.nextInt(nodes.size()));
	}
}
