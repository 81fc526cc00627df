/*
 * Lays out two self-loops on a node whose only other edge leaves toward the upper right. It then
 * checks that each loop is a five-point path from the top side to the left side through a point up
 * and to the left, with each loop reaching farther out than the one before.
 */
package app.labeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Point2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.Node;
import org.junit.Test;

public class SelfLoopLayouterTest {

    @Test
    public void loopsGoToTheCornerNoOtherEdgeUsesAndNestOutward() {
        BaseLabelIndex graph = new BaseLabelIndex();
        Node v = graph.createNode();
        Node w = graph.createNode();
        graph.setNodeBounds(v, new Rect2(0, 0, 40, 40));
        // w lies to the upper right of v, which spans 0 to 40 on both axes.
        graph.setNodeBounds(w, new Rect2(200, -200, 40, 40));
        graph.createEdge(v, w);
        Edge first = graph.createEdge(v, v);
        Edge second = graph.createEdge(v, v);

        new SelfLoopLayouter().applyLayout(graph);

        // The edge to w leaves to the upper right, so the loops take the upper-left corner.
        double previousReach = 0;
        for (Edge loop : new Edge[] {first, second}) {
            DoubleLinkedList path = graph.getPathList(loop);
            // Every loop path has five points, with the corner point at index 2.
            assertEquals(5, path.size());
            Point2 start = (Point2) path.first();
            Point2 end = (Point2) path.last();
            // Starting on y 0 and ending on x 0 means the loop leaves from v's top side and
            // returns to its left side.
            assertEquals(0, start.y, 1e-9);
            assertEquals(0, end.x, 1e-9);
            Point2 corner = (Point2) path.get(2);
            assertTrue(corner.x < 0 && corner.y < 0);
            // previousReach starts at 0, so the first loop must already extend left of x 0 and
            // each later loop farther still.
            assertTrue(-corner.x > previousReach);
            previousReach = -corner.x;
        }
    }
}
