/*
 * Holds an edge's ends and its three pairs of list links. Graph writes all of these
 * package-private fields when it creates, hides, unhides, reverses or reroutes edges, and the
 * getters here only read them. The final methods at the end are aliases of the basic getters.
 */
package collect.linked;

/**
 * Directed edge of a Graph. It sits in the out-list of its source and the in-list of its target.
 */
public class Edge {
    Graph graph;

    /**
     * Kept dense by Graph, which renumbers the edges after one that leaves or comes back.
     */
    int index;

    Node source, target;

    /** Neighbours in the graph's edge list. */
    Edge prev, next;

    /** Neighbours in the source's out-list and the target's in-list. */
    Edge prevOut, nextOut, prevIn, nextIn;

    protected Edge(Graph graph, Node source, Node target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    /** The end that is not the given one; for a self-loop, the node itself. */
    public Node opposite(Node v) {
        // A node that is neither end also gets the source: for (a->b), opposite(b) is a,
        // opposite(a) is b and opposite(c) is a.
        return v == source ? target : source;
    }

    /** Position in the graph's edge list; left as it was once the edge is hidden or removed. */
    public int index() {
        return index;
    }

    /** The graph that holds the edge, or null once hidden or removed. */
    public Graph graph() {
        return graph;
    }

    public Edge nextOutEdge() {
        return nextOut;
    }

    public Edge nextInEdge() {
        return nextIn;
    }

    public Edge prevOutEdge() {
        return prevOut;
    }

    public Edge prevInEdge() {
        return prevIn;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    public String toString() {
        // Prints as (source->target), using the nodes' own toString.
        return "(" + source + "->" + target + ")";
    }

    public final Node getSource() {
        return source();
    }

    public final Node from() {
        return source();
    }

    /**
     * tail and head name the source and the target, as from and to do.
     */
    public final Node tail() {
        return source();
    }

    public final Node getTarget() {
        return target();
    }

    public final Node to() {
        return target();
    }

    public final Node head() {
        return target();
    }

    public final Node other(Node v) {
        return opposite(v);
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

    public final Edge nextOut() {
        return nextOutEdge();
    }

    public final Edge nextIn() {
        return nextInEdge();
    }

    public final Edge prevOut() {
        return prevOutEdge();
    }

    public final Edge prevIn() {
        return prevInEdge();
    }
}
