/*
 * Grows a tree of tight edges from the first node and rescans it after each potential shift. It
 * stops when the tree spans the graph, no edge leaves the tree, or the time is up. potentials is
 * changed in place, and lengths is read by edge index.
 */
package graph.flow;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * First step of the network simplex: shifts potentials until the tight edges (slack 0, where the
 * slack of an edge is potential(target) - potential(source) - length) connect the graph. Starting
 * from the first node, the tree of nodes reached over tight edges is grown; while it does not
 * span the graph, the whole tree is shifted by the smallest slack of an edge leaving it, which
 * makes that edge tight and keeps every slack non-negative.
 */
class TightTreeGrower {
    void grow(Graph graph, int[] potentials, int[] lengths, long timeLimit) {
        final long start = System.currentTimeMillis();
        final int n = graph.nodeCount();
        // An empty graph has nothing to connect and is left unchanged.
        if (n == 0) {
            return;
        }
        final boolean[] inTree = new boolean[n];
        final Node[] treeNodes = new Node[n];
        int size = 0;
        treeNodes[size++] = graph.firstNode();
        inTree[graph.firstNode().index()] = true;
        final Edge[] edges = graph.edgeArray();
        // treeNodes[0..expanded) have had their edges scanned; treeNodes[expanded..size) are still
        // waiting.
        int expanded = 0;
        while (true) {
            // add all nodes reached over tight edges
            while (expanded < size) {
                final Node v = treeNodes[expanded++];
                for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
                    final Edge e = ec.edge();
                    final Node w = e.opposite(v);
                    if (!inTree[w.index()] && slack(e, potentials, lengths) == 0) {
                        inTree[w.index()] = true;
                        treeNodes[size++] = w;
                    }
                }
            }
            // The time limit is checked only between rounds, so a round that has started always
            // finishes.
            if (size == n || System.currentTimeMillis() - start >= timeLimit) {
                return;
            }
            Edge best = null;
            int bestSlack = Integer.MAX_VALUE;
            for (int i = 0; i < edges.length; i++) {
                final Edge e = edges[i];
                // Only an edge with exactly one end in the tree can add a new node. When slacks
                // are equal, the first edge in edgeArray order wins.
                if (inTree[e.source().index()] != inTree[e.target().index()]) {
                    final int s = slack(e, potentials, lengths);
                    if (s < bestSlack) {
                        bestSlack = s;
                        best = e;
                    }
                }
            }
            if (best == null) {
                // the graph is not connected
                return;
            }
            // Example: source u is in the tree with potential 0, and target w has potential 3 with
            // length 1. The slack is 2, so the whole tree rises by 2 and the slack becomes 0. When
            // the target is the end in the tree, the tree is lowered instead.
            final int delta = inTree[best.source().index()] ? bestSlack : -bestSlack;
            for (int i = 0; i < size; i++) {
                potentials[treeNodes[i].index()] += delta;
            }
            // the tight edge's outer end joins in the next round
            expanded = 0;
        }
    }

    private static int slack(Edge e, int[] potentials, int[] lengths) {
        return potentials[e.target().index()] - potentials[e.source().index()] - lengths[e.index()];
    }
}
