/*
 * Runs the left-right planarity test in three phases over shared index-based arrays. orient does a
 * depth-first orientation that records heights, lowpoints and nesting depths. test does a second
 * depth-first pass with a stack of conflict pairs, failing when return edges cannot be split into
 * left and right. Only when every root passes does embed resolve the sides, build the rotations
 * and hand them to the host.
 */
package app.layout.planar;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Tests a graph for planarity with the left-right criterion (a depth-first orientation whose
 * return edges must split into two sides without conflicts) and, when the graph is planar, embeds
 * it into the host.
 */
public class PlanarityTester {

	private EdgeList result;

	private Graph graph;
	private Node[] nodes;
	private Edge[] edges;
	/**
	 * Per-edge arrays indexed by Edge.index(); -1 means no edge or unset.
	 */
	private int[] tail, head, lowpt, lowpt2, nesting, ref, side, lowptEdge;
	private Pair[] stackBottom;
	private int[] height, parentEdge;
	private List[] outAdj;
	private boolean[] oriented;
	private ArrayList stack;
	private int[] leftRef, rightRef;
	private List[] rotation;
	private int[] first;

	/**
	 * Holds the lowest and highest return edges of a group as edge indices; both -1 means empty.
	 */
	private static class Interval {
		int low = -1, high = -1;

		boolean empty() {
			return low == -1 && high == -1;
		}
	}

	/**
	 * Conflict pair: return edges that must share a side and those on the opposite side; swap
	 * flips the assignment.
	 */
	private static class Pair {
		Interval left = new Interval(), right = new Interval();

		void swap() {
			Interval t = left;
			left = right;
			right = t;
		}
	}

	/**
	 * Returns whether the graph of the host is planar. A planar graph is embedded: every edge gets
	 * its reverse edge, the rotations are set and the faces computed; the largest face becomes the
	 * outer face. A graph that is not planar is left as it was.
	 */
	public boolean isPlanar(GraphLayoutHost host) {
		graph = host.getGraph();
		// nodeOf and the arrays assume index() equals the position in nodeArray() and edgeArray().
		edges = graph.edgeArray();
		int n = graph.nodeCount(), m = edges.length;
		tail = new int[m];
		head = new int[m];
		lowpt = new int[m];
		lowpt2 = new int[m];
		nesting = new int[m];
		ref = new int[m];
		side = new int[m];
		lowptEdge = new int[m];
		stackBottom = new Pair[m];
		oriented = new boolean[m];
		height = new int[n];
		parentEdge = new int[n];
		outAdj = new List[n];
		for (int i = 0; i < n; i++) {
			height[i] = -1;
			parentEdge[i] = -1;
			outAdj[i] = new ArrayList();
		}
		for (int i = 0; i < m; i++) {
			ref[i] = -1;
			// Every edge starts on the right (+1); sign later multiplies along ref chains.
			side[i] = 1;
		}
		List roots = new ArrayList();
		nodes = graph.nodeArray();
		for (int i = 0; i < n; i++) {
			// One depth-first root per connected component, at height 0.
			if (height[i] == -1) {
				height[i] = 0;
				roots.add(nodes[i]);
				orient(nodes[i]);
			}
		}
		stack = new ArrayList();
		for (int i = 0; i < roots.size(); i++) {
			// The host is changed only in embed, which runs after every component has passed.
			if (!test((Node) roots.get(i))) {
				return false;
			}
		}
		embed(host, roots, nodes);
		result = new EdgeList();
		return true;
	}

	/**
	 * Returns the edges left out of the planar graph: none.
	 */
	public EdgeList getResult() {
		return result;
	}

	private Node nodeOf(int index) {
		return nodes[index];
	}

	private void orient(Node v) {
		int iv = v.index();
		int e = parentEdge[iv];
		for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			int fi = f.index();
			// Self-loops are never oriented; embed appends them to their node afterwards.
			if (oriented[fi] || f.isSelfLoop()) {
				continue;
			}
			oriented[fi] = true;
			Node w = f.opposite(v);
			int iw = w.index();
			tail[fi] = iv;
			head[fi] = iw;
			outAdj[iv].add(Integer.valueOf(fi));
			// For a tree edge, lowpt starts at the tail's height and is lowered by the recursive
			// updates to it as parent edge. For a back edge, lowpt is the head's height.
			lowpt[fi] = height[iv];
			lowpt2[fi] = height[iv];
			if (height[iw] == -1) {
				parentEdge[iw] = fi;
				height[iw] = height[iv] + 1;
				orient(w);
			} else {
				lowpt[fi] = height[iw];
			}
			// Nesting is 2*lowpt, plus 1 when a second return point lies below the tail. For lowpt
			// 1, lowpt2 3 and tail height 4 this gives 3, so lower returns sort first and chordal
			// edges follow their plain twins.
			nesting[fi] = 2 * lowpt[fi];
			if (lowpt2[fi] < height[iv]) {
				nesting[fi]++;
			}
			// Folds f into the parent edge, keeping its lowest and second-lowest return heights.
			if (e != -1) {
				if (lowpt[fi] < lowpt[e]) {
					lowpt2[e] = Math.min(lowpt[e], lowpt2[fi]);
					lowpt[e] = lowpt[fi];
				} else if (lowpt[fi] > lowpt[e]) {
					lowpt2[e] = Math.min(lowpt2[e], lowpt[fi]);
				} else {
					lowpt2[e] = Math.min(lowpt2[e], lowpt2[fi]);
				}
			}
		}
	}

	private void sortByNesting(List adj) {
		Collections.sort(adj, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return Integer.compare(nesting[((Integer) a).intValue()],
						nesting[((Integer) b).intValue()]);
			}
		});
	}

	private Pair top() {
		return stack.isEmpty() ? null : (Pair) stack.get(stack.size() - 1);
	}

	private Pair pop() {
		return (Pair) stack.remove(stack.size() - 1);
	}

	private boolean test(Node v) {
		int iv = v.index();
		int e = parentEdge[iv];
		sortByNesting(outAdj[iv]);
		List adj = outAdj[iv];
		for (int i = 0; i < adj.size(); i++) {
			int f = ((Integer) adj.get(i)).intValue();
			// Marks where f's conflict pairs begin on the stack, so addConstraints knows how far
			// to merge.
			stackBottom[f] = top();
			// f is a tree edge exactly when it is the parent edge of its head.
			if (f == parentEdge[head[f]]) {
				if (!test(nodeOf(head[f]))) {
					return false;
				}
			} else {
				lowptEdge[f] = f;
				Pair p = new Pair();
				p.right.low = f;
				p.right.high = f;
				stack.add(p);
			}
			// f returns below v. The first edge hands its lowpoint edge up; later edges must be
			// merged against the parent edge's constraints.
			if (lowpt[f] < height[iv]) {
				if (i == 0) {
					lowptEdge[e] = lowptEdge[f];
				} else if (!addConstraints(f, e)) {
					return false;
				}
			}
		}
		// Roots have no parent edge, so there are no returns to trim.
		if (e != -1) {
			removeBackEdges(e);
		}
		return true;
	}

	private boolean conflicting(Interval i, int b) {
		return !i.empty() && lowpt[i.high] > lowpt[b];
	}

	private int lowest(Pair p) {
		if (p.left.empty()) {
			return lowpt[p.right.low];
		}
		if (p.right.empty()) {
			return lowpt[p.left.low];
		}
		return Math.min(lowpt[p.left.low], lowpt[p.right.low]);
	}

	/**
	 * The first loop gathers f's own pairs into one right interval and fails if any pair has both
	 * sides filled. The second loop moves pairs that conflict with f to the left, failing on a
	 * conflict on both sides.
	 */
	private boolean addConstraints(int ei, int e) {
		Pair p = new Pair();
		do {
			Pair q = pop();
			if (!q.left.empty()) {
				q.swap();
			}
			if (!q.left.empty()) {
				return false;
			}
			// Returns above e's lowpoint are chained into p's right side. Lower ones are tied by
			// ref to e's lowpoint edge.
			if (lowpt[q.right.low] > lowpt[e]) {
				if (p.right.empty()) {
					p.right.high = q.right.high;
				} else {
					ref[p.right.low] = q.right.high;
				}
				p.right.low = q.right.low;
			} else {
				ref[q.right.low] = lowptEdge[e];
			}
		} while (top() != stackBottom[ei]);
		while (top() != null && (conflicting(top().left, ei) || conflicting(top().right, ei))) {
			Pair q = pop();
			if (conflicting(q.right, ei)) {
				q.swap();
			}
			if (conflicting(q.right, ei)) {
				return false;
			}
			if (p.right.low != -1) {
				ref[p.right.low] = q.right.high;
			}
			if (q.right.low != -1) {
				p.right.low = q.right.low;
			}
			if (p.left.empty()) {
				p.left.high = q.left.high;
			} else {
				ref[p.left.low] = q.left.high;
			}
			p.left.low = q.left.low;
		}
		if (!(p.left.empty() && p.right.empty())) {
			stack.add(p);
		}
		return true;
	}

	/**
	 * Pops pairs whose lowest return reaches u, which ends at the parent edge, giving their left
	 * low edge side -1. It then trims back edges ending at u from the top pair's intervals.
	 */
	private void removeBackEdges(int e) {
		int u = tail[e];
		while (top() != null && lowest(top()) == height[u]) {
			Pair p = pop();
			if (p.left.low != -1) {
				side[p.left.low] = -1;
			}
		}
		if (top() != null) {
			Pair p = pop();
			while (p.left.high != -1 && head[p.left.high] == u) {
				p.left.high = ref[p.left.high];
			}
			if (p.left.high == -1 && p.left.low != -1) {
				ref[p.left.low] = p.right.low;
				side[p.left.low] = -1;
				p.left.low = -1;
			}
			while (p.right.high != -1 && head[p.right.high] == u) {
				p.right.high = ref[p.right.high];
			}
			if (p.right.high == -1 && p.right.low != -1) {
				ref[p.right.low] = p.left.low;
				side[p.right.low] = -1;
				p.right.low = -1;
			}
			stack.add(p);
		}
		// If e itself returns below u, it references the top pair's highest return with the larger
		// lowpoint.
		if (lowpt[e] < height[u] && top() != null) {
			int hl = top().left.high, hr = top().right.high;
			if (hl != -1 && (hr == -1 || lowpt[hl] > lowpt[hr])) {
				ref[e] = hl;
			} else {
				ref[e] = hr;
			}
		}
	}

	/**
	 * Resolves a side by multiplying along the ref chain, then clears ref so each edge is resolved
	 * once. For side[a]=-1, ref[a]=b and side[b]=-1 with no ref, sign(a) is 1.
	 */
	private int sign(int e) {
		if (ref[e] != -1) {
			side[e] = side[e] * sign(ref[e]);
			ref[e] = -1;
		}
		return side[e];
	}

	/**
	 * Builds the rotations from the sides of the return edges and hands them to the host.
	 */
	private void embed(GraphLayoutHost host, List roots, Node[] nodes) {
		int n = nodes.length;
		for (int i = 0; i < edges.length; i++) {
			if (oriented[i]) {
				// Left edges now get negative nesting, so the next sort places them before right
				// ones.
				nesting[i] = sign(i) * nesting[i];
			}
		}
		rotation = new List[n];
		first = new int[n];
		leftRef = new int[n];
		rightRef = new int[n];
		for (int v = 0; v < n; v++) {
			sortByNesting(outAdj[v]);
			rotation[v] = new ArrayList(outAdj[v]);
			first[v] = rotation[v].isEmpty() ? -1 : ((Integer) rotation[v].get(0)).intValue();
		}
		for (int i = 0; i < roots.size(); i++) {
			embedFrom(((Node) roots.get(i)).index());
		}
		// half edges become out-edges: the edge itself at its source, its reverse at its target
		IdentityHashMap position = new IdentityHashMap();
		for (int v = 0; v < n; v++) {
			List order = new ArrayList();
			for (int k = 0; k < rotation[v].size(); k++) {
				Edge e = edges[((Integer) rotation[v].get(k)).intValue()];
				// Edges oriented against their stored direction appear in v's rotation as the
				// host's reverse edge.
				order.add(e.source() == nodes[v] ? e : host.getReverseEdge(e));
			}
			for (EdgeCursor ec = nodes[v].outEdges(); ec.ok(); ec.next()) {
				// Self-loops, skipped by orient, are appended with their reverse at the end of the
				// rotation.
				if (ec.edge().isSelfLoop() && !order.contains(ec.edge())) {
					order.add(ec.edge());
					order.add(host.getReverseEdge(ec.edge()));
				}
			}
			for (int k = 0; k < order.size(); k++) {
				position.put(order.get(k), Integer.valueOf(k));
			}
		}
		final IdentityHashMap pos = position;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			nc.node().sortOut(new Comparator() {
				@Override
				public int compare(Object a, Object b) {
					return ((Integer) pos.get(a)).intValue() - ((Integer) pos.get(b)).intValue();
				}
			});
		}
		// Faces exist only after completeEmbedding, so the outer face is picked afterwards as the
		// one of largest size.
		host.completeEmbedding();
		BendInfo outer = null;
		for (ElementCursor fc = host.bendCursor(); fc.ok(); fc.next()) {
			if (outer == null || fc.currentElement().size() > outer.size()) {
				outer = fc.currentElement();
			}
		}
		host.setOuterFace(outer);
	}

	/**
	 * A tree edge goes into its head's rotation before the current first entry and becomes the new
	 * first. Back edges enter the ancestor's rotation right after rightRef or before leftRef,
	 * depending on their side.
	 */
	private void embedFrom(int v) {
		List adj = outAdj[v];
		for (int i = 0; i < adj.size(); i++) {
			int ei = ((Integer) adj.get(i)).intValue();
			int w = head[ei];
			if (ei == parentEdge[w]) {
				if (first[w] == -1) {
					rotation[w].add(Integer.valueOf(ei));
				} else {
					rotation[w].add(rotation[w].indexOf(Integer.valueOf(first[w])), Integer.valueOf(ei));
				}
				first[w] = ei;
				leftRef[v] = ei;
				rightRef[v] = ei;
				embedFrom(w);
			} else if (side[ei] == 1) {
				rotation[w].add(rotation[w].indexOf(Integer.valueOf(rightRef[w])) + 1, Integer.valueOf(ei));
			} else {
				rotation[w].add(rotation[w].indexOf(Integer.valueOf(leftRef[w])), Integer.valueOf(ei));
				leftRef[w] = ei;
			}
		}
	}
}
