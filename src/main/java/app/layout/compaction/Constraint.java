/*
 * Groups network edges under one capacity. It keeps the first two edges as a pair to choose
 * between, and offers solve as a shortcut to a least-cost flow with a fresh MinCostRouter.
 */
package app.layout.compaction;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.ArrayList;

/**
 * A capacity for the edges of a flow network. A constraint on one edge gives it that capacity;
 * a constraint on a pair of edges gives each of them the capacity and, in a bend group, lets only
 * one of the two carry flow.
 */
public class Constraint {

    /** The first two edges, in the order they were added. */
    final Edge[] pair = new Edge[2];

    /**
     * Holds every edge added, beyond the two in pair as well.
     */
    private final EdgeList edges = new EdgeList();
    private final int capacity;

    public Constraint(int capacity) {
        this.capacity = capacity;
    }

    public Constraint(Edge e, int capacity) {
        this(capacity);
        addEdge(e);
    }

    public void addEdge(Edge e) {
        // Only the first two edges enter pair; later ones go into the list alone.
        if (edges.size() < 2) {
            pair[edges.size()] = e;
        }
        edges.add(e);
    }

    public EdgeCursor edges() {
        return edges.edges();
    }

    public int capacity() {
        return capacity;
    }

    /**
     * The edge of this constraint whose flow is the choice for e: e itself when it belongs to the
     * constraint, else its first edge.
     */
    public Edge choiceEdge(Edge e) {
        // Containment is checked in the list, so an edge added third or later still answers
        // itself. A constraint with no edges gives null.
        return edges.contains(e) ? e : pair[0];
    }

    /**
     * Computes a least-cost flow of demand units from s to t: capacities come from the
     * constraints, costs from costs, and of each pair in a bend group only one edge keeps flow.
     * The flow of each edge is written into flow.
     *
     * @return the cost of the flow
     */
    public static double solve(Graph g, Node s, Node t, EdgeMap costs, EdgeMap flow, int demand,
            ArrayList constraints, ArrayList bendGroups, EdgeMap nextIn, EdgeMap nextOut) {
        // Always uses a new MinCostRouter, whatever sorter a compactor holds; its int cost is
        // widened to double.
        return new MinCostRouter().route(g, s, t, costs, flow, demand, constraints, bendGroups, nextIn, nextOut);
    }
}
