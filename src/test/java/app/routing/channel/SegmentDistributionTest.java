/*
 * Checks that the segment distribution stage pulls apart vertical segments that share one channel
 * x, both on hand-drawn paths and on paths from the orthogonal router. Every box is 30 by 30.
 * channelX reads the x of an edge's second path point, which in these paths starts the vertical
 * segment.
 */
package app.routing.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Point2;
import app.labeling.BaseLabelIndex;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.Node;
import org.junit.Test;

public class SegmentDistributionTest {
    private final BaseLabelIndex g = new BaseLabelIndex();

    private Node box(double x, double y) {
        Node v = g.createNode();
        g.setLabelSize(v, 30, 30);
        g.setLabelLocation(v, x, y);
        return v;
    }

    /** An edge leaving a to the right at height y1, turning down at x, entering b at height y2. */
    private Edge edge(Node a, Node b, double y1, double x, double y2) {
        Edge e = g.createEdge(a, b);
        DoubleLinkedList path = new DoubleLinkedList();
        // The path starts at x = 30, one box width past a's location, and ends at x = 100, where b
        // and c are placed, with the vertical leg between them.
        path.add(new Point2(30, y1));
        path.add(new Point2(x, y1));
        path.add(new Point2(x, y2));
        path.add(new Point2(100, y2));
        g.setEdgePath(e, path);
        return e;
    }

    private double channelX(Edge e) {
        return ((Point2) g.getEdgePathPoints(e).nodeAt(1).value()).x;
    }

    @Test
    public void overlappingSegmentsInAChannelAreSpread() {
        Node a = box(0, 0);
        Node b = box(100, 90);
        Node c = box(100, 130);
        // All three legs sit at x = 60 and their y-ranges 5–95, 15–105 and 25–145 overlap, so they
        // compete for one track.
        Edge e1 = edge(a, b, 5, 60, 95);
        Edge e2 = edge(a, b, 15, 60, 105);
        Edge e3 = edge(a, c, 25, 60, 145);
        new OrthogonalSegmentDistributionStage().applyLayout(g);
        double[] x = {channelX(e1), channelX(e2), channelX(e3)};
        for (int i = 0; i < 3; i++) {
            // Each moved leg must stay between the box sides at 30 and 100, and any two legs must
            // be at least 5 apart.
            assertTrue(x[i] > 30 && x[i] < 100);
            for (int j = i + 1; j < 3; j++) {
                assertTrue("segments " + x[i] + " and " + x[j], Math.abs(x[i] - x[j]) >= 5);
            }
        }
        // the path stays orthogonal: both ends of the moved segment share its x
        assertEquals(channelX(e1), ((Point2) g.getEdgePathPoints(e1).nodeAt(2).value()).x, 0);
    }

    /**
     * Routed around a column of boxes, the edges share a track on either side; left of every box
     * nothing bounds the track, so its bound range never changes, and each edge still gets a track
     * of its own.
     */
    @Test
    public void routedSegmentsWithAnUnboundedSideAreSpread() {
        Node[] n = new Node[6];
        for (int i = 0; i < 6; i++) {
            // Six boxes are stacked 60 apart at x = 0. Each edge skips one or two boxes, so its
            // route has to pass the boxes in between.
            n[i] = box(0, i * 60);
        }
        Edge[] e = {g.createEdge(n[0], n[2]), g.createEdge(n[1], n[3]), g.createEdge(n[2], n[4]),
                g.createEdge(n[3], n[5]), g.createEdge(n[0], n[3]), g.createEdge(n[1], n[4])};
        new OrthogonalEdgeRouter().applyLayout(g);
        // three edges on each side share one track
        assertEquals(channelX(e[0]), channelX(e[5]), 0);
        assertEquals(channelX(e[1]), channelX(e[3]), 0);
        new OrthogonalSegmentDistributionStage().applyLayout(g);
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                assertTrue(Math.abs(channelX(e[i]) - channelX(e[j])) >= 5);
            }
        }
    }
}
