/*
 * Computes a weighted greedy feedback arc set and records it in an edge map. Per-node in and out
 * weights and degrees are built once over the edges that are not self-loops. The main loop then
 * puts the nodes into a line, while place keeps those counters current for the nodes still left.
 * Finally the line positions decide which edges are marked.
 */
package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * Chooses edges whose reversal makes the graph acyclic, preferring edges of small weight
 * (weighted greedy feedback arc set). Nodes are put in a line: sinks go to the back and sources
 * to the front as they appear; otherwise the node whose outgoing weight exceeds its incoming
 * weight the most goes to the front. Edges that point backward in the line are the ones to
 * reverse.
 */
public class EdgeReversal {
    private EdgeReversal() {
    }

    /**
     * Marks the edges to reverse with true in reversed; all other edges get false. Self-loops are
     * never marked. Weights are read with getDouble.
     */
    public static void markReversed(Graph graph, EdgeMap reversed, CapacityMap weights) {
        // The arrays are sized by nodeCount and read by node index, so node indices are expected
        // to run from 0 to nodeCount - 1.
        final int n = graph.nodeCount();
        final double[] inWeight = new double[n];
        final double[] outWeight = new double[n];
        final int[] inDeg = new int[n];
        final int[] outDeg = new int[n];
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge e = ec.edge();
            if (!e.isSelfLoop()) {
                final double w = weights.getDouble(e);
                outWeight[e.source().index()] += w;
                inWeight[e.target().index()] += w;
                outDeg[e.source().index()]++;
                inDeg[e.target().index()]++;
            }
        }
        // front and back close in on each other, and each node takes one position. The loop ends
        // once all n positions are taken.
        final boolean[] placed = new boolean[n];
        final int[] position = new int[n];
        int front = 0;
        int back = n - 1;
        final Node[] nodes = graph.nodeArray();
        while (front <= back) {
            boolean progress = true;
            // Repeats because placing one node can turn a neighbour into a new sink or source.
            while (progress) {
                progress = false;
                for (int i = 0; i < n; i++) {
                    if (placed[i]) {
                        continue;
                    }
                    // The sink test comes first, so an isolated node goes to the back.
                    if (outDeg[i] == 0) {
                        position[i] = back--;
                    } else if (inDeg[i] == 0) {
                        position[i] = front++;
                    } else {
                        continue;
                    }
                    place(nodes[i], placed, inWeight, outWeight, inDeg, outDeg, weights);
                    progress = true;
                }
            }
            int best = -1;
            for (int i = 0; i < n; i++) {
                // The strict comparison keeps the lowest index when two nodes tie.
                if (!placed[i] && (best < 0 || outWeight[i] - inWeight[i] > outWeight[best] - inWeight[best])) {
                    best = i;
                }
            }
            if (best >= 0) {
                position[best] = front++;
                place(nodes[best], placed, inWeight, outWeight, inDeg, outDeg, weights);
            }
        }
        // Example: in the cycle a->b->c->a with weight 1 there is no sink or source. a wins the
        // tie and takes position 0; b then becomes a source (position 1) and c a sink (position
        // 2). Only c->a points backward, so only it is marked.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            final Edge e = ec.edge();
            reversed.setBoolean(e, !e.isSelfLoop() && position[e.source().index()] > position[e.target().index()]);
        }
    }

    /** Takes v out of the remaining graph: its neighbours lose the weight and degree of v's edges. */
    private static void place(Node v, boolean[] placed, double[] inWeight, double[] outWeight, int[] inDeg,
            int[] outDeg, CapacityMap weights) {
        // v is marked before its edges are walked, so its own self-loops and any neighbour already
        // placed are skipped below.
        placed[v.index()] = true;
        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            final Edge e = ec.edge();
            final int w = e.target().index();
            if (!placed[w]) {
                inWeight[w] -= weights.getDouble(e);
                inDeg[w]--;
            }
        }
        for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
            final Edge e = ec.edge();
            final int u = e.source().index();
            if (!placed[u]) {
                outWeight[u] -= weights.getDouble(e);
                outDeg[u]--;
            }
        }
    }
}
