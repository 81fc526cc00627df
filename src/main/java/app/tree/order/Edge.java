/*
 * Represents an edge of the ordering's own graph. It holds the two ends, the input edge it stands
 * for, and the flipped and pending flags. Base edges report real, unweighted, and weight and
 * length 1. opposite finds the far end by comparing vertices, so a branch counts as its vertex's
 * own end.
 */
package app.tree.order;

/**
 * An edge of the ordering's own graph between two of its nodes (vertices or branches). A real
 * edge stands for an edge of the input graph; a weighted edge is a shortcut across a stretch of
 * the outer face.
 */
class Edge {

    private Node source;
    private Node target;
    /** The input edge of a real edge. */
    collect.linked.Edge original;
    /** Set when the subtree below this tree edge is to be mirrored. */
    boolean flipped;
    /**
     * Set for a back edge until it is routed; till then its upper end has no place, and the edge
     * hangs at its lower end like a loop.
     */
    boolean pending;

    Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    boolean isReal() {
        return true;
    }

    boolean isWeighted() {
        return false;
    }

    /** The number of input edges the edge stands for. */
    int weight() {
        return 1;
    }

    /**
     * Length follows weight(), so a subclass that overrides weight changes the length too.
     */
    int length() {
        return weight();
    }

    Node source() {
        return source;
    }

    Node target() {
        return target;
    }

    /**
     * The end that does not belong to n's vertex. A branch that has been taken off its vertex's
     * list (it is merged into the vertex) keeps its edges, which then end at the vertex.
     */
    Node opposite(Node n) {
        if (pending)
            return n;
        // Example: for an edge from branch b of u to x, opposite(u) finds b's vertex equal to u's
        // and returns x. A deleted branch end is reported as its vertex.
        Node other = n.vertex() == source.vertex() ? target : source;
        return other instanceof Branch && other.isDeleted() ? other.vertex() : other;
    }

    Node otherEnd(Node n) {
        return opposite(n);
    }

    /** Moves the target end to n. */
    void attachTo(Node n) {
        target = n;
    }

    /** Marks the edge routed: its upper end has its place now. */
    void detach() {
        pending = false;
    }

    /** Mirrors the subtree below this tree edge. */
    void retarget() {
        // Toggles the flag, so mirroring twice cancels out.
        flipped = !flipped;
    }

    public String toString() {
        return source.label() + "-" + target.label();
    }
}
