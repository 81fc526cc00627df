/*
 * Builds, for each node, a list of Bend objects that cover runs of its out edges between changes
 * of shape, and stores the list in a node map. assignBendPaths first normalizes every shaped edge,
 * then picks a start edge per node, finds the edges where the shape changes with collectSegments,
 * and walks the node's cyclic edge order to fill each Bend with edges, a direction distance and a
 * cost. setView and setRouter must be called before assignBendPaths.
 */
package layout.orthogonal2;

import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.graph.edgelabel.LayoutDefaults;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.compaction.Bend;
import app.layout.router.EdgeCostModel;

/**
 * Utility class for computing segments bend paths.
 */
public class Segment {

    protected Graph graph;
    protected LayoutGraph view;
    protected EdgeCostModel router;


    /**
     * Counts how often the direction of e2 has to be advanced to reach the
     * direction of e1, minus one. Returns 3 if both directions are equal and e2
     * is the fixed edge.
     */
    private int segmentDistance(Edge e1, Edge e2, Edge fixed) {
        LayoutDefaults ld = view.getDirection(e1);
        LayoutDefaults ld2 = view.getDirection(e2);

        int result = -1;

        // Advances e2's direction until it equals e1's; if e1's direction is never reached this
        // loop does not end. One step gives 0, and equal directions give -1.
        while (ld != ld2) {
            ld2 = ld2.next();
            result++;
        }

        if (result == -1 && e2 == fixed)
            return 3;

        return result;
    }


    /**
     * Collects the edges around the cursor at which the shape changes, starting
     * and ending with the cursor's current edge.
     */
    private EdgeList collectSegments(EdgeCursor ec) {
        EdgeList segments = new EdgeList();
        Edge stop = ec.edge();
        segments.add(stop);

        ec.cyclicNext();
        Edge segmentStart = stop;

        Edge last = stop;
        while (ec.edge() != stop) {
            Edge e = ec.edge();

            String shape = view.getShape(e);
            if (shape != null) {
                String shape2 = view.getShape(segmentStart);
                if (!shape2.equals(shape)) {
                    // On a change of shape, the last edge of the previous run is added too, unless
                    // that run had only one edge, so each run is listed by its first and last
                    // edge. Edges without a shape are skipped and never end a run.
                    if (last != segmentStart) {
                        segments.add(last);
                    }
                    segments.add(e);
                    segmentStart = e;
                }

                last = e;
            }
            ec.cyclicNext();
        }

        if (last != segmentStart) {
            segments.add(last);
        }

        segments.add(stop);
        return segments;
    }


    /**
     * Rotates the cursor until it stands on e, checking each edge of the cycle once, and throws
     * IllegalArgumentException if e is not found.
     */
    private void ensureEdgeInCursor(EdgeCursor ec, Edge e) {
        Edge stop = ec.edge();
        do {
            if (ec.edge() == e) return;
            ec.cyclicNext();
        } while (ec.edge() != stop);

        throw new IllegalArgumentException("edge is not in EdgeCursor");
    }


    public void assignBendPaths(DataMap bendPaths) {
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];
            // Every shaped edge is normalized before any node is scanned.
            if (!view.isNormalized(e) && view.getShape(e) != null) {
                view.normalize(e);
            }
        }

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node v = nc.node();

            Edge fixedEdge = router.getSecondEdge(v);
            Edge ok = router.getFirstEdge(v);
            Edge bendEdge = null;
            // The start edge is the router's second edge, then its first edge, then, for special
            // nodes only, the first out edge that has a shape.
            if (fixedEdge != null) {
                bendEdge = fixedEdge;
            } else if (ok != null) {
                bendEdge = ok;
            } else {
                if (view.isSpecialNode(v)) {
                    EdgeCursor eec = v.outEdges();
                    while (eec.ok()) {
                        Edge e = eec.edge();
                        if (view.getShape(e) != null && bendEdge == null)
                            bendEdge = eec.edge();
                        eec.next();
                    }
                }
            }

            DoubleLinkedList paths = new DoubleLinkedList();
            if (bendEdge != null) {
                EdgeCursor edgeCursor = v.outEdges();
                ensureEdgeInCursor(edgeCursor, bendEdge);

                EdgeList segments = collectSegments(edgeCursor);

                EdgeCursor segmentCursor = segments.edges();

                // The first list entry is the start edge itself, which serves as the end of the
                // segment before the first one.
                Edge segmentEnd = segmentCursor.edge();
                segmentCursor.next();

                // move the node's cursor back to the bend edge
                ensureEdgeInCursor(edgeCursor, bendEdge);

                while (segmentCursor.ok()) {
                    Edge segmentStart = segmentCursor.edge();

                    Bend bends = new Bend();
                    bends.addEdge(edgeCursor.edge());

                    // Each Bend takes the edges from the cursor's position through segmentStart
                    // inclusive; the cursor then stays on segmentStart, so consecutive Bends share
                    // that edge.
                    do {
                        edgeCursor.cyclicNext();
                        bends.addEdge(edgeCursor.edge());
                    } while (edgeCursor.edge() != segmentStart);

                    int d = segmentDistance(segmentEnd, segmentStart, bendEdge);
                    bends.setDistance(d);
                    // Special nodes cost 500 when the distance is 0 and 0 otherwise; all other
                    // nodes cost 5000.
                    bends.setCost(view.isSpecialNode(v) ?
                            (d == 0 ? new Integer(500) : new Integer(0)) :
                            new Integer(5000));
                    paths.add(bends);

                    segmentCursor.next();
                    segmentEnd = segmentStart;
                }
            }
            // A node with no start edge gets an empty list rather than no entry.
            bendPaths.set(v, paths);

            nc.next();
        }
    }


    public void setView(LayoutGraph view) {
        this.view = view;
        graph = view.getGraph();
    }


    public void setRouter(EdgeCostModel router) {
        this.router = router;
    }
}
