/*
 * Checks that BpmnKeys gives each edge end a placer that clips at the outline of that end node's
 * kind: an ellipse for ROUND, a diamond for DIAMOND, and the plain box for a node with no kind
 * set. The expected points are measured from the centre of the 40 by 20 box.
 */
package collect.layout.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.geom.Point2;
import app.labeling.IntersectionPlacer;
import app.labeling.Rect2;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Graph;
import collect.linked.Node;
import graph.util.Maps;
import org.junit.Test;

public class BpmnKeysTest {

    @Test
    public void edgesAreClippedAtTheOutlineOfTheirEndNodesShapeKind() {
        Graph graph = new Graph();
        Node round = graph.createNode();
        Node diamond = graph.createNode();
        Node box = graph.createNode();
        Edge first = graph.createEdge(round, diamond);
        Edge second = graph.createEdge(box, diamond);
        DataMap kinds = Maps.newDefaultNodeMap();
        kinds.set(round, BpmnKeys.ROUND);
        kinds.set(diamond, BpmnKeys.DIAMOND);
        BpmnKeys sources = new BpmnKeys(kinds, true);
        BpmnKeys targets = new BpmnKeys(kinds, false);
        Rect2 node = new Rect2(100, 100, 40, 20);

        // a ray from the centre along (1, 1) through a 40 x 20 box
        Point2 p = ((IntersectionPlacer) sources.get(first)).computeIntersection(node, 0, 0, 1, 1);
        // On the ellipse with half-axes 20 and 10, setting x = y = t gives t²/400 + t²/100 = 1, so
        // t² = 80.
        assertEquals(Math.sqrt(80), p.x, 1e-9);
        assertEquals(Math.sqrt(80), p.y, 1e-9);
        p = ((IntersectionPlacer) targets.get(first)).computeIntersection(node, 0, 0, 1, 1);
        // The diamond's edge is x/20 + y/10 = 1, so 3t/20 = 1 and t = 20/3.
        assertEquals(20 / 3.0, p.x, 1e-9);
        assertEquals(20 / 3.0, p.y, 1e-9);
        p = ((IntersectionPlacer) sources.get(second)).computeIntersection(node, 0, 0, 1, 1);
        // The box's half-height of 10 is reached before its half-width of 20.
        assertEquals(new Point2(10, 10), p);
        // a start beside the ellipse, running past it, misses it
        assertNull(((IntersectionPlacer) sources.get(first)).computeIntersection(node, 0, 30, 1, 0));
    }
}
