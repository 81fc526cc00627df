/*
 * Runs LabelGridLayouter with an orthogonal router on three boxes in a row, where the middle box
 * blocks the straight line between the outer two. A LayoutCell of two columns is attached to the
 * graph as a constant data provider. The assertions walk the edge's path from source point through
 * its bends to target point. Each segment must be horizontal or vertical and stay clear of the
 * blocker. The path must start in the source box and end in the target box. The test also checks
 * that the grid helper nodes are removed and that the router's sphere of action is reset.
 */
package de.selvira.cubetto.bpmn.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point2;
import app.labeling.BaseLabelIndex;
import app.layout.LayoutCell;
import app.layout.LayoutParams;
import app.routing.channel.OrthogonalEdgeRouter;
import collect.linked.Edge;
import collect.linked.Node;
import graph.util.DataProviders;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LabelGridLayouterTest {
    /**
     * In a grid of two columns the router takes an orthogonal way around a node that stands in
     * the straight line, crossing the column border once; the temporary grid nodes are gone
     * afterwards and the router's sphere of action is back to all edges.
     */
    @Test
    public void routesOrthogonallyAroundNodesInsideTheGrid() {
        BaseLabelIndex graph = new BaseLabelIndex();
        // The boxes are 40 wide. a spans x 0..40 and y 60..100, and b spans x 280..320 at the same
        // height. The straight line at y 80 would pass through the blocker.
        Node a = box(graph, 20, 80, 40);
        Node blocker = box(graph, 160, 60, 100);
        Node b = box(graph, 300, 80, 40);
        Edge e = graph.createEdge(a, b);
        // One span covers 0..200, and the two segments, 180 long each, meet at x 180, where the
        // blocker's right side also ends.
        LayoutCell grid = new LayoutCell(1, 2);
        place(grid.getParams(0), 0, 200);
        place(grid.getSegment(0), 0, 180);
        place(grid.getSegment(1), 180, 180);
        // A constant provider returns this same grid for every lookup, so the stage reads it
        // whatever element it asks about.
        graph.addDataProvider(LayoutCell.LAYOUT_KEY, DataProviders.constant(grid));

        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
        LabelGridLayouter stage = new LabelGridLayouter(router);
        assertTrue(stage.canLayout(graph));
        stage.applyLayout(graph);

        // Only a, blocker and b are left, so the nodes the stage adds for the grid are removed
        // again.
        assertEquals(3, graph.nodeCount());
        assertEquals(OrthogonalEdgeRouter.ROUTE_ALL_EDGES, router.getSphereOfAction());
        List<Point2> path = new ArrayList<>();
        path.add(graph.getSourcePointAbs(e));
        for (Object p : graph.getBends(e)) {
            path.add((Point2) p);
        }
        path.add(graph.getTargetPointAbs(e));
        // A straight edge would have only its two end points. At least four points means at least
        // two bends, which is what a detour around the blocker needs.
        assertTrue(path.size() >= 4);
        for (int i = 1; i < path.size(); i++) {
            Point2 p = path.get(i - 1), q = path.get(i);
            // In an orthogonal path, consecutive points share either their x or their y.
            assertTrue(p.x == q.x || p.y == q.y);
            // the segment stays clear of the blocker's box (x 140..180, y 10..110)
            assertFalse(Math.max(p.x, q.x) > 140 && Math.min(p.x, q.x) < 180
                    && Math.max(p.y, q.y) > 10 && Math.min(p.y, q.y) < 110);
        }
        assertTrue(graph.getBounds(a).contains(path.get(0)));
        assertTrue(graph.getBounds(b).contains(path.get(path.size() - 1)));
    }

    /**
     * Makes a node 40 wide with the given height, centred at (cx, cy).
     */
    private static Node box(BaseLabelIndex graph, double cx, double cy, double height) {
        Node v = graph.createNode();
        graph.setSize(v, 40, height);
        graph.setCenter(v, cx, cy);
        return v;
    }

    /**
     * Sets where a grid span begins and how long it is, along its axis.
     */
    private static void place(LayoutParams p, double position, double length) {
        p.setPosition(position);
        p.setLength(length);
    }
}
