/*
 * Holds the edges of one run around a node together with its distance and cost, and derives the
 * turn and edge counts a shape computation needs from them.
 */
package app.layout.compaction;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;

/**
 * A run of consecutive edges around a node that share one shape, from the edge where the run
 * starts up to the edge where the next one starts. Its distance is one less than the right angles
 * between the two bounding edges (-1 when they leave side by side), its cost how hard it is to
 * give the run other angles.
 */
public class Bend {

    private final EdgeList edges = new EdgeList();
    private int distance;
    /**
     * Zero cost until setCost changes it.
     */
    private Integer cost = Integer.valueOf(0);

    public void addEdge(Edge e) {
        edges.add(e);
    }

    /** The edges of the run in cyclic order, the bounding edges first and last. */
    public EdgeCursor edges() {
        return edges.edges();
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    /**
     * The right angles between the first and the last edge of the run: one more than the
     * distance, so 0 when all its edges leave side by side.
     */
    public int getTurns() {
        // For example, distance -1 gives 0 turns and distance 2 gives 3 turns.
        return distance + 1;
    }

    /** The edges of the run after its first, each taking its own angle. */
    public int getReverseTurns() {
        // An empty run gives -1.
        return edges.size() - 1;
    }

    public int getRigidity() {
        return cost.intValue();
    }
}
