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
        Edge e1 = edge(a, b, 5, 60, 95);
        Edge e2 = edge(a, b, 15, 60, 105);
        Edge e3 = edge(a, c, 25, 60, 145);
        new OrthogonalSegmentDistributionStage().applyLayout(g);
        double[] x = {channelX(e1), channelX(e2), channelX(e3)};
        for (int i = 0; i < 3; i++) {
            assertTrue(x[i] > 30 && x[i] < 100);
            for (int j = i + 1; j < 3; j++) {
                assertTrue("segments " + x[i] + " and " + x[j], Math.abs(x[i] - x[j]) >= 5);
            }
        }
        // the path stays orthogonal: both ends of the moved segment share its x
        assertEquals(channelX(e1), ((Point2) g.getEdgePathPoints(e1).nodeAt(2).value()).x, 0);
    }
}
