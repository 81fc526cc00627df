/*
 * A graph node keeps its incident edges in two doubly linked lists: out-edges chained through
 * nextOut and prevOut, in-edges through nextIn and prevIn. The node holds the head and tail of
 * each list plus separate degree counters. Cursors over these lists come from AdjacencyCursor, and
 * OppositeCursor turns them into neighbour cursors. The sort methods copy a list into an array,
 * sort it with DoubleCompare and rebuild the list through linkIn or linkOut. The many final
 * methods are aliases that forward to the main accessors.
 */
package collect.linked;

import graph.util.DoubleCompare;
import java.util.Comparator;

/**
 * Node of a Graph with its ordered lists of outgoing and incoming edges.
 */
public class Node {
    Graph graph;

    int index;

    /** Neighbours in the graph's node list. */
    Node prev, next;

    /**
     * Heads and tails of the out-list and the in-list; both ends are null when that list is empty.
     */
    Edge firstOut, lastOut, firstIn, lastIn;

    /**
     * linkOut and linkIn leave these counters unchanged, so the code that adds or removes edges
     * must keep them in step with the list lengths.
     */
    int outDegree, inDegree;

    protected Node(Graph graph) {
        this.graph = graph;
    }

    /** Position in the graph's node list; left as it was once the node is hidden or removed. */
    public int index() {
        return index;
    }

    /** The graph that holds the node, or null once hidden or removed. */
    public Graph graph() {
        return graph;
    }

    /** Number of incident edges; a self-loop counts twice. */
    public int degree() {
        return outDegree + inDegree;
    }

    public int inDegree() {
        return inDegree;
    }

    public int outDegree() {
        return outDegree;
    }

    /** All incident edges: the outgoing ones first, then the incoming ones. */
    public EdgeCursor edges() {
        return new AdjacencyCursor(this, AdjacencyCursor.ALL, null);
    }

    public EdgeCursor inEdges() {
        return new AdjacencyCursor(this, AdjacencyCursor.IN, null);
    }

    public EdgeCursor outEdges() {
        return new AdjacencyCursor(this, AdjacencyCursor.OUT, null);
    }

    /** Outgoing edges, starting at the given one. */
    public EdgeCursor outEdgesFrom(Edge e) {
        return new AdjacencyCursor(this, AdjacencyCursor.OUT, e);
    }

    /** Incident edges (outgoing, then incoming), starting at the given one. */
    public EdgeCursor edgesFrom(Edge e) {
        return new AdjacencyCursor(this, AdjacencyCursor.ALL, e);
    }

    /** The out-edges (the rotation) as a cycle, starting at the out-edge e. */
    public EdgeCursor cursorAt(Edge e) {
        return new AdjacencyCursor(this, AdjacencyCursor.ROTATION, e);
    }

    public Edge firstInEdge() {
        return firstIn;
    }

    public Edge firstOutEdge() {
        return firstOut;
    }

    public Edge lastInEdge() {
        return lastIn;
    }

    public Edge lastOutEdge() {
        return lastOut;
    }

    /** First incident edge in the order of edges(). */
    public Edge firstEdge() {
        // Returns null only when both lists are empty; a node with only incoming edges yields its
        // first in-edge.
        return firstOut != null ? firstOut : firstIn;
    }

    /** Last incident edge in the order of edges(). */
    public Edge lastEdge() {
        // Mirrors firstEdge: a node with only outgoing edges yields its last out-edge.
        return lastIn != null ? lastIn : lastOut;
    }

    /** An edge from this node to w, or null. */
    public Edge getEdgeTo(Node w) {
        // Linear in the out-degree; with parallel edges the first one in out-list order is
        // returned.
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            if (e.target == w) {
                return e;
            }
        }
        return null;
    }

    /** An edge from w to this node, or null. */
    public Edge getEdgeFrom(Node w) {
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            if (e.source == w) {
                return e;
            }
        }
        return null;
    }

    /** Creates an edge from this node to w. */
    public Edge connectTo(Node w) {
        // Works only while the node is in a graph, because graph is null once the node is hidden
        // or removed.
        return graph.createEdge(this, w);
    }

    /** Opposite ends of all incident edges, in the order of edges(). */
    public NodeCursor neighbors() {
        // A neighbour joined by several edges is reported once per edge.
        return new OppositeCursor(this, edges());
    }

    public NodeCursor successors() {
        return new OppositeCursor(this, outEdges());
    }

    public NodeCursor predecessors() {
        return new OppositeCursor(this, inEdges());
    }

    public EdgeCursor adjacentEdges() {
        return edges();
    }

    /** Sorts the incoming edges (stable). */
    public void sortIn(Comparator order) {
        // Lists of length 0 or 1 are already in order; the array is sized by inDegree, so the
        // counter must match the list length or the copy overruns.
        if (inDegree > 1) {
            Edge[] edges = new Edge[inDegree];
            int i = 0;
            for (Edge e = firstIn; e != null; e = e.nextIn) {
                edges[i++] = e;
            }
            DoubleCompare.sort(edges, order);
            // Both ends are cleared and the edges appended in sorted order; linkIn overwrites each
            // edge's nextIn and prevIn, so no stale links survive.
            firstIn = lastIn = null;
            for (Edge e : edges) {
                linkIn(e);
            }
        }
    }

    /** Sorts the outgoing edges (stable). */
    public void sortOut(Comparator order) {
        // Same scheme as sortIn, applied to the out-list and outDegree.
        if (outDegree > 1) {
            Edge[] edges = new Edge[outDegree];
            int i = 0;
            for (Edge e = firstOut; e != null; e = e.nextOut) {
                edges[i++] = e;
            }
            DoubleCompare.sort(edges, order);
            firstOut = lastOut = null;
            for (Edge e : edges) {
                linkOut(e);
            }
        }
    }

    /** Sorts both edge lists with the same order. */
    public void sortEdges(Comparator order) {
        // Each list is sorted on its own; an edge's place in one list does not affect the other.
        sortIn(order);
        sortOut(order);
    }

    /** Appends e to the out-list; the degree is not changed. */
    void linkOut(Edge e) {
        // Clearing nextOut makes the appended edge end the chain, even if it had a successor
        // before.
        e.nextOut = null;
        e.prevOut = lastOut;
        if (lastOut == null) {
            firstOut = e;
        } else {
            lastOut.nextOut = e;
        }
        lastOut = e;
    }

    /** Appends e to the in-list; the degree is not changed. */
    void linkIn(Edge e) {
        e.nextIn = null;
        e.prevIn = lastIn;
        if (lastIn == null) {
            firstIn = e;
        } else {
            lastIn.nextIn = e;
        }
        lastIn = e;
    }

    public String toString() {
        // Prints the index, e.g. "#3" for index 3.
        return "#" + index;
    }

    public final int getIndex() {
        return index();
    }

    public final int id() {
        return index();
    }

    public final Graph getGraph() {
        return graph();
    }

    public final Graph getOwner() {
        return graph();
    }

    public final int getDegree() {
        return degree();
    }

    public final EdgeCursor edgeCursor() {
        return edges();
    }

    public final EdgeCursor getEdges() {
        return edges();
    }

    public final EdgeCursor allEdges() {
        return edges();
    }

    public final EdgeCursor incidentEdges() {
        return edges();
    }

    public final Edge firstIn() {
        return firstInEdge();
    }

    public final Edge firstOut() {
        return firstOutEdge();
    }

    public final Edge lastIn() {
        return lastInEdge();
    }

    public final Edge lastOut() {
        return lastOutEdge();
    }

    public final Edge edgeTo(Node w) {
        return getEdgeTo(w);
    }

    public final NodeCursor adjacentNodes() {
        return neighbors();
    }
}
