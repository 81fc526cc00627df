package graph.flow;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Maps;
import graph.util.NodeStack;

/**
 * Algorithms for labeling the graph's components and biconnected blocks. The
 * resulting components or blocks are also returned as a set of subsets. Each
 * subset contains a component's nodes, or the edges of a block.
 */

public class Partitions {

	/**
	 * Finds the biconnected blocks of a graph,
	 * using Tarjan's algorithm.
	 *
	 * @param graph
	 * @param dest will store the per-egde block assignments
	 * @return the number of biconnected blocks found
	 */

	public static int labelBlocks(Graph graph, EdgeMap dest) {
		// One flag per node, indexed by node number, so the array must cover every node index of
		// the graph.
		boolean[] flags = new boolean[graph.N()];
		DataMap marks = Maps.wrapDefaultBooleans(flags);
		return labelBlocksWith(graph, dest, marks);
	}

	/**
	 * Finds the biconnected blocks and marks the articulation
	 * nodes in 'nodeMarks'.
	 *
	 * @param graph
	 * @param blockIds MAP: edge --> integer
	 * @param nodeMarks MAP: node --> boolean
	 *
	 * @return the number of blocks found
	 */

	public static int labelBlocksWith(Graph graph, EdgeMap blockIds,
			DataMap nodeMarks) {

		// The visitor runs the depth-first search and counts blocks itself, so the count is read
		// only after run returns.
		BlockSearch visitor = new BlockSearch(blockIds, nodeMarks);
		visitor.run(graph);
		return visitor.blockCount;
	}

	/**
	 * Labels the graph's connected components by a depth-first traversal.
	 *
	 * @param graph
	 * @param dest the result, mapping nodes to component ids
	 * @return number of components
	 */

	public static int labelComponents(Graph graph, DataMap dest) {
		Node seed;
		int ccCount;

		// Every node starts at -1, which is the "not yet labelled" marker tested below; component
		// ids start at 0.
		for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
			dest.put(nc.node(), -1);
		}

		ccCount = 0;
		NodeStack nodeStack = new NodeStack(graph.N());

		for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
			seed = nc.node();
			// Each unlabelled node seeds a new component, so ids come out as 0, 1, 2... in
			// node-cursor order.
			if (dest.getInt(seed) == -1) {
				floodLabel(seed, nodeStack, dest, ccCount);
				ccCount++;
			}
		}
		return ccCount;
	}

	/**
	 * Finds the nodes reachable from 's' by traversing 
	 * the graph's incidence structure. Marks each of these nodes
	 * in the given array.
	 *
	 * @param graph
	 * @param s the start of the path search
	 * @param outEdges follow out edges only?
	 * @param edgeFlags indexed by edge number, true if edge should be ignored
	 * @param nodeFlags indexed by node number, set to true for each reached node
	 */

	public static void markReachable(Graph graph, Node s,
			boolean outEdges, boolean[] edgeFlags, boolean[] nodeFlags) {
		// All node flags are cleared first, so the result shows only nodes reached from s in this
		// call.
		for (int i = 0; i < nodeFlags.length; i++) {
			nodeFlags[i] = false;
		}
		reachDfs(s, outEdges, edgeFlags, nodeFlags);
	}

	/*
	 * ----------------------------------------------------------------
	 * implementation
	 * ----------------------------------------------------------------
	 */

	private static void floodLabel(
			Node seed,
			NodeStack nodeStack,
			DataMap dest,
			int nextId) {

		// The seed is labelled before it is pushed, and every neighbour is labelled when pushed,
		// so no node enters the stack twice.
		nodeStack.push(seed);
		dest.put(seed, nextId);
		while (!nodeStack.isEmpty()) {
			Node n = (Node) nodeStack.pop();

			// Both out- and in-edges are followed, so direction is ignored and components are
			// weakly connected.
			for (Edge e = n.firstOutEdge();
			e != null;  e = e.nextOutEdge()) {

				Node m = e.target();
				if (dest.getInt(m) == -1) {
					dest.put(m, nextId);
					nodeStack.push(m);

				}
			}

			for (Edge e = n.firstInEdge();
			e != null;  e = e.nextInEdge()) {

				Node m = e.source();
				if (dest.getInt(m) == -1) {
					dest.put(m, nextId);
					nodeStack.push(m);

				}
			}
		}
	}

	private static void reachDfs(Node n, boolean outEdges,
			boolean[] edgeFlags, boolean[] nodeFlags) {
		// Recursion depth can reach the length of the longest simple path, so very large graphs
		// may exhaust the call stack.
		nodeFlags[n.index()] = true;

		EdgeCursor ec = (outEdges) ? n.outEdges() : n.incidentEdges();

		while (ec.valid()) {
			Edge e = ec.edge();
			// Edges flagged true are skipped as if removed; a node reached only through them stays
			// false.
			if (!edgeFlags[e.index()]) {
				Node m = e.opposite(n);
				if (!nodeFlags[m.index()]) {
					reachDfs(m, outEdges, edgeFlags, nodeFlags);
				}
			}
			ec.next();
		}
	}

	/*
	 * partitions
	 */

	/**
	 * Partitions the sub-graphs defined by the
	 * biconnected blocks.
	 *
	 * @param graph
	 * @return the blocks' edges
	 */

	public static EdgeList[] partitionEdges(Graph graph) {

		// The int array is indexed by edge number, so edge indices must lie below E().
		EdgeMap blockIds = Maps.wrapInts(new int[graph.E()]);
		int blockCount = labelBlocks(graph, blockIds);
		return partitionEdgesBy(graph, blockIds, blockCount);
	}

	/**
	 * Partitions the sub-graphs defined by the
	 * biconnected blocks.
	 *
	 * @param graph
	 * @param edgeBlocks edge blocks assignments
	 * @param n number of blocks found
	 *
	 * @return the edge-partitions
	 */

	public static EdgeList[] partitionEdgesBy(Graph graph,
			EdgeMap edgeBlocks, int n) {
		EdgeList blocks[] = new EdgeList[n];

		for (int i = 0; i < n; i++) {
			blocks[i] = new EdgeList();
		}

		for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
			int id = edgeBlocks.getInt(ec.edge());
			// Edges with block id -1 belong to no block and are left out of every list.
			if (id > -1) {
				blocks[id].add(ec.edge());
			}
		}
		return blocks;
	}

	/**
	 * Partitions the graph's nodes according to a non-negative
	 * integer assigment.
	 *
	 * @param graph
	 * @param nodeBlocks node-to-block map
	 * @param n the block count
	 *
	 * @return the node-partitions
	 */

	public static NodeList[] partitionNodes(Graph graph, DataMap nodeBlocks, int n) {

		NodeList comps[] = new NodeList[n];

		for (int i = 0; i < n; i++) {
			comps[i] = new NodeList();
		}

		for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
			// Each node's id must lie in 0..n-1, otherwise the array index is out of range.
			comps[nodeBlocks.getInt(nc.node())].addLast(nc.node());
		}
		return comps;
	}

	/**
	 * Partitions the graph's nodes according to its connected components.
	 * 
	 * @param graph
	 * @return the node-partitions
	 */

	public static NodeList[] partitionNodesByLabel(Graph graph) {
		DataMap nodeBlocks = Maps.wrapDefaultInts(new int[graph.N()]);
		int n = labelComponents(graph, nodeBlocks);
		return partitionNodes(graph, nodeBlocks, n);
	}

	/**
	 * Partitions the nodes into sets of connected components
	 * and links these sets by a path.
	 * 
	 * @param graph
	 */

	public static EdgeList connectComponents(Graph graph) {
		EdgeList newEdges = new EdgeList();
		NodeList[] parts = partitionNodesByLabel(graph);

		// For k components this adds k-1 edges, chaining component i to component i+1; with one
		// component or none, no edge is added.
		for (int i = 0; (i+1) < parts.length; i++) {
			newEdges.add(graph.addEdge(parts[i].firstNode(), parts[i+1].lastNode()));
		}
		return newEdges;
	}

	/*
	 * ________________________________________________________________
	 * BlockSearch
	 * ________________________________________________________________
	 */

	static class BlockSearch extends ArcVisitor {

		/**
		 * low[v] is the smallest discovery index v reaches through its subtree plus one back arc;
		 * index[v] is v's own discovery index.
		 */
		int[] low;
		int[] index;

		NodeStack edgeStack;
		int blockCount;

		DataMap nodeMarks;
		EdgeMap blockIds;

		/**
		 * Set once the root has closed its first block, so a second block at the root marks the
		 * root as an articulation point.
		 */
		boolean rootSeen;

		BlockSearch(EdgeMap dest, DataMap isArticulation) {
			this.nodeMarks = isArticulation;
			this.blockIds = dest;
			this.rootSeen = false;
		}

		@Override
		protected void enterNode(Node en) {
			rootSeen = false;
		}

		@Override
		protected void discover(Node n, int i) {
			low[n.index()] = i;
			index[n.index()] = i;
		}

		@Override
		protected void onVisitedArc(Edge e, Node n) {
			Node m = e.opposite(n);
			int v = index[m.index()];
			int u = low[n.index()];

			// If n's low value does not reach above m, the edges on the stack down to e form one
			// biconnected block.
			if (u >= v) {

				while (edgeStack.peek() != e) {
					Object ee = edgeStack.pop();
					blockIds.put(ee, blockCount);
				}
				Object ee = edgeStack.pop();
				blockIds.put(ee, blockCount);
				blockCount++;

				// A non-empty stack means m is not the DFS root; the root is an articulation point
				// only when a second block closes there.
				if (!edgeStack.isEmpty() || rootSeen) {
					// mark articulation points only.
					nodeMarks.put(m, true);
				} else {
					rootSeen = true;
				}
			}
			// The child's low value is passed up to its parent once the child's arc is finished.
			low[m.index()] = Math.min(low[m.index()], low[n.index()]);
		}

		@Override
		protected void onArc(Edge e, Node n, boolean initialVisit) {
			edgeStack.push(e);

			if (!initialVisit) {
				/* A marked edge gets the block id -1.
				 */
				if (e.isSelfLoop()) {
					blockIds.put(e, -1);
					// The marked edge was just pushed, so popping it removes exactly that edge and
					// keeps it out of every block.
					edgeStack.pop();
				} else {
					Node m = e.opposite(n);
					low[m.index()] = Math.min(low[m.index()], index[n.index()]);
				}
			}
		}

		@Override
		public void run(Graph g) {
			low = new int[g.nodeCount()];
			index = new int[g.nodeCount()];
			// The stack holds edges, at most one entry per edge, so E() entries are enough.
			edgeStack = new NodeStack(g.E());
			super.run(g);
		}
	}
}
