package app.layout.compaction;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;

/**
 * A run of consecutive edges around a node that share one shape, from the edge where the run
 * starts up to the edge where the next one starts. Its distance is the number of right angles the
 * shape turns between the two bounding edges (-1 for a turn back), its cost how hard the run is
 * to bend.
 */
public class Bend {

    private final EdgeList edges = new EdgeList();
    private int distance;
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

    /** The right angles turned clockwise: the distance when it is not negative. */
    public int getTurns() {
        return distance > 0 ? distance : 0;
    }

    /** The right angles turned back counter-clockwise. */
    public int getReverseTurns() {
        return distance < 0 ? -distance : 0;
    }

    public int getRigidity() {
        return cost.intValue();
    }
}
