/*
 * Tests CompactionStep on a five-node cycle that starts far apart with fixed orthogonal
 * directions. Each edge gets a direction string on a LayoutGraph view over a GraphLayoutHost, the
 * view is compacted with spacing 10, and the summed distances between edge ends before and after
 * are compared, along with the alignments the directions require.
 */
package app.layout.orthogonal.compaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.labeling.BaseLabelIndex;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.GraphLayoutHost;
import collect.linked.Edge;
import collect.linked.Node;
import org.junit.Test;

public class CompactionStepTest {

    private static double length(BaseLabelIndex g, Node a, Node b) {
        // Manhattan distance between the centres: for (0, 500) and (450, 500) it is 450.
        return Math.abs(g.getCenter(a).getX() - g.getCenter(b).getX()) + Math.abs(g.getCenter(a).getY() - g.getCenter(b).getY());
    }

    /** A spread-out rectangle with a node hanging inside it shrinks and keeps its directions. */
    @Test
    public void compactionShortensEdgesAndKeepsDirections() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] v = new Node[5];
        // Four nodes form the corners of a 900 by 500 rectangle, and v4 sits midway along the side
        // from v3 back to v0.
        double[][] at = { { 0, 500 }, { 0, 0 }, { 900, 0 }, { 900, 500 }, { 450, 500 } };
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setSize(v[i], 20, 20);
            g.setCenter(v[i], at[i][0], at[i][1]);
        }
        // Each string goes with the edge of the same index in ends; the checks below rely on edge
        // 0 -> 1 keeping v0 and v1 on one x, and edge 3 -> 4 keeping v3 and v4 on one y.
        String[] shapes = { "^", ">", "_", "<", "<" };
        int[][] ends = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 0 } };
        Edge[] edges = new Edge[ends.length];
        for (int i = 0; i < ends.length; i++) {
            edges[i] = g.createEdge(v[ends[i][0]], v[ends[i][1]]);
        }
        GraphLayoutHost host = new GraphLayoutHost(g);
        LayoutGraph view = new LayoutGraph(host);
        host.completeEmbedding();
        double before = 0;
        for (int i = 0; i < edges.length; i++) {
            view.setShape(edges[i], shapes[i]);
            view.updateShape(edges[i]);
            before += length(g, edges[i].source(), edges[i].target());
        }
        CompactionStep step = new CompactionStep();
        step.setSpacing(10);
        step.compact(view);
        double after = 0;
        for (int i = 0; i < edges.length; i++) {
            after += length(g, edges[i].source(), edges[i].target());
        }
        // Before compaction the edges measure 500 + 900 + 500 + 450 + 450 = 2800, so afterwards
        // they must total less than 700.
        assertTrue(after < before / 4);
        assertEquals(g.getCenter(v[0]).getX(), g.getCenter(v[1]).getX(), 0);
        assertEquals(g.getCenter(v[3]).getY(), g.getCenter(v[4]).getY(), 0);
        // node size plus spacing between neighbours
        assertEquals(30, length(g, v[0], v[4]), 0);
        // v2 must stay to the right of v1, as the direction of edge 1 -> 2 requires.
        assertTrue(g.getCenter(v[2]).getX() > g.getCenter(v[1]).getX());
    }
}
