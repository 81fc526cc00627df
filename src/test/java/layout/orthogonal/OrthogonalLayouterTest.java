package layout.orthogonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.BaseLabelIndex;
import app.labeling.NodeLabel;
import app.layout.orthogonal.compaction.EdgeLabelPlacer;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import org.junit.Test;

public class OrthogonalLayouterTest {

    /**
     * Laid out bottom to top as the class diagram does it: directed edges point up, all segments
     * are axis-parallel, no nodes overlap, the label is placed beside its edge.
     */
    @Test
    public void layoutIsOrthogonalWithDirectedEdgesUp() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] v = new Node[5];
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setSize(v[i], 60, 40);
        }
        int[][] ends = { { 0, 1 }, { 0, 2 }, { 1, 3 }, { 2, 3 }, { 3, 4 }, { 4, 0 } };
        EdgeMap directed = g.createEdgeMap();
        for (int i = 0; i < ends.length; i++) {
            Edge e = g.createEdge(v[ends[i][0]], v[ends[i][1]]);
            directed.setBool(e, i < 4);
        }
        Edge labelled = g.firstEdge();
        NodeLabel label = new NodeLabel(new Bounds(0, 0, 30, 10), (byte) 16);
        EdgeMap labels = g.createEdgeMap();
        labels.set(labelled, new NodeLabel[] { label });
        g.addDataProvider(EdgeLabelPlacer.LABEL_KEY, labels);

        g.addDataProvider(OrthogonalLayouter.directedEdgeKey, directed);
        OrthogonalLayouter layouter = new OrthogonalLayouter();
        layouter.swapDimensions((byte) 2);
        layouter.setDistance(17);
        layouter.setHierarchical(true);
        assertTrue(layouter.canLayout(g));
        layouter.doLayout(g);

        assertEquals(6, g.edgeCount());
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Object[] p = g.getPathList(e).toArray();
            for (int i = 1; i < p.length; i++) {
                Point2 a = (Point2) p[i - 1], b = (Point2) p[i];
                assertTrue(e + " " + g.getPathList(e), a.getX() == b.getX() || a.getY() == b.getY());
            }
            if (directed.getBool(e)) {
                assertTrue(e + " points up", g.getCenter(e.target()).getY() < g.getCenter(e.source()).getY());
            }
        }
        for (int i = 0; i < v.length; i++) {
            for (int j = i + 1; j < v.length; j++) {
                Rect2 a = g.getBounds(v[i]), b = g.getBounds(v[j]);
                assertTrue(v[i] + " " + v[j], a.getX() + a.getWidth() <= b.getX() || b.getX() + b.getWidth() <= a.getX()
                        || a.getY() + a.getHeight() <= b.getY() || b.getY() + b.getHeight() <= a.getY());
            }
        }
        // beside the first segment of its edge, not on it
        Object[] p = g.getPathList(labelled).toArray();
        Point2 a = (Point2) p[0], b = (Point2) p[1];
        double cx = label.getX() + 15, cy = label.getY() + 5;
        boolean vertical = a.getX() == b.getX();
        double off = vertical ? Math.abs(cx - a.getX()) : Math.abs(cy - a.getY());
        assertTrue(off > 0 && off < 40);
    }

    /** A triangle of directed edges: no directed edge turns back down on its way up. */
    @Test
    public void directedEdgesTakeNoUTurn() {
        BaseLabelIndex g = triangle();
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Object[] p = g.getPathList(ec.edge()).toArray();
            for (int i = 1; i < p.length; i++) {
                assertTrue(ec.edge() + " " + g.getPathList(ec.edge()), ((Point2) p[i]).getY() <= ((Point2) p[i - 1]).getY());
            }
        }
    }

    /**
     * The edge 2-0 leaves node 2 beside the edge to node 1 and sidesteps it, not through it. In the
     * tree, 5-4 passes beside node 1: columns are kept apart in the order the edges already give
     * them, not by where one node of each lies.
     */
    @Test
    public void edgesPassNoOtherNode() {
        BaseLabelIndex tree = laidOut(6, new int[][] { { 1, 0, 1 }, { 2, 0, 1 }, { 3, 0, 1 }, { 4, 3, 1 }, { 5, 4, 0 } });
        BaseLabelIndex[] graphs = { triangle(), tree };
        for (int k = 0; k < graphs.length; k++) {
            BaseLabelIndex g = graphs[k];
            for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
                Object[] p = g.getPathList(ec.edge()).toArray();
                for (int i = 1; i < p.length; i++) {
                    Point2 a = (Point2) p[i - 1], b = (Point2) p[i];
                    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
                        Rect2 r = g.getBounds(nc.node());
                        boolean inside = Math.max(a.getX(), b.getX()) > r.getX() && Math.min(a.getX(), b.getX()) < r.getX() + r.getWidth()
                                && Math.max(a.getY(), b.getY()) > r.getY() && Math.min(a.getY(), b.getY()) < r.getY() + r.getHeight();
                        assertTrue(ec.edge() + " " + g.getPathList(ec.edge()) + " " + r, !inside || ec.edge().source() == nc.node() || ec.edge().target() == nc.node());
                    }
                }
            }
        }
    }

    /**
     * Nodes 1 and 5 have an edge into the crossing of 1-0 and 5-4: the angle they leave there is
     * free, so the shapes can be found (the flow once had no way to route its demand).
     */
    @Test
    public void edgesIntoCrossingsLeaveFreeAngles() {
        BaseLabelIndex g = laidOut(7, new int[][] { { 1, 0, 0 }, { 2, 1, 0 }, { 0, 4, 0 }, { 3, 0, 1 }, { 4, 2, 1 }, { 5, 4, 1 },
                { 6, 0, 1 }, { 6, 4, 1 }, { 5, 3, 1 } });
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Object[] p = g.getPathList(ec.edge()).toArray();
            for (int i = 1; i < p.length; i++) {
                Point2 a = (Point2) p[i - 1], b = (Point2) p[i];
                assertTrue(ec.edge() + " " + g.getPathList(ec.edge()), a.getX() == b.getX() || a.getY() == b.getY());
            }
        }
    }

    /**
     * Edges left out of the upward planar subgraph go in through PathRouter, the directed ones
     * first and an undirected one from its lower end, so that every route climbs (with routes
     * that only counted crossings, the third graph to the last took U-turns). In the first
     * graph the angle read back for an edge into a crossing counts its share of a side (angle 0).
     * In the second and the fourth an end piece put into the gap of the source or the top node
     * becomes the edge after that gap. In the fifth the outer face stays the face of the source's
     * gap while an edge goes in, an end met more than once on its face takes the end piece after
     * the edge PathRouter names, and ends and crossings take their upward and downward runs from
     * their starts. In the sixth the undirected edges go in after the directed ones. In the last
     * the edges at the crossings keep their shapes' turns in the flow (left free, they took bends
     * that turned node 1 so that 1-0 ran down). Directed edges go up all the way.
     */
    @Test
    public void directedEdgesPastCrossingsTakeNoUTurn() {
        assertNoUTurn(8, new int[][] { { 1, 0, 1 }, { 2, 1, 1 }, { 3, 0, 1 }, { 4, 2, 1 }, { 5, 2, 1 }, { 6, 0, 0 }, { 7, 2, 1 },
                { 5, 3, 1 }, { 5, 4, 1 }, { 2, 6, 0 } });
        assertNoUTurn(8, new int[][] { { 1, 0, 1 }, { 2, 1, 1 }, { 3, 0, 1 }, { 4, 3, 1 }, { 5, 1, 1 }, { 6, 1, 1 }, { 7, 5, 0 },
                { 4, 7, 0 }, { 6, 4, 1 } });
        assertNoUTurn(8, new int[][] { { 1, 0, 1 }, { 2, 0, 1 }, { 3, 0, 1 }, { 4, 0, 1 }, { 5, 1, 1 }, { 6, 4, 1 }, { 7, 3, 0 },
                { 6, 2, 1 }, { 7, 6, 1 }, { 1, 4, 0 }, { 1, 3, 0 }, { 6, 0, 1 } });
        assertNoUTurn(5, new int[][] { { 1, 0, 1 }, { 2, 0, 1 }, { 3, 2, 1 }, { 4, 3, 0 }, { 1, 4, 0 }, { 4, 2, 1 }, { 3, 1, 1 } });
        assertNoUTurn(8, new int[][] { { 1, 0, 1 }, { 2, 1, 1 }, { 3, 2, 1 }, { 4, 3, 0 }, { 5, 0, 0 }, { 6, 5, 1 }, { 7, 6, 1 },
                { 4, 6, 0 }, { 6, 1, 1 }, { 2, 5, 0 }, { 2, 4, 0 } });
        assertNoUTurn(13, new int[][] { { 1, 0, 1 }, { 2, 0, 0 }, { 3, 0, 1 }, { 4, 0, 1 }, { 5, 0, 1 }, { 6, 2, 0 }, { 7, 3, 1 },
                { 8, 3, 1 }, { 9, 7, 0 }, { 10, 4, 1 }, { 11, 8, 1 }, { 12, 5, 1 }, { 7, 2, 1 }, { 9, 2, 1 }, { 10, 6, 1 },
                { 5, 2, 1 }, { 7, 6, 1 }, { 6, 3, 0 }, { 11, 1, 1 } });
        assertNoUTurn(8, new int[][] { { 1, 0, 1 }, { 2, 1, 1 }, { 3, 2, 1 }, { 4, 3, 0 }, { 5, 1, 0 }, { 6, 2, 1 }, { 7, 2, 0 },
                { 5, 2, 1 }, { 5, 7, 0 }, { 6, 0, 1 } });
    }

    /**
     * The fixed turns of a directed edge count on the bend its shape takes at a treated end, beside
     * the edge next to it; were that bend left to the flow and given to the other edge, 6-3 and
     * 5-4 would point down after their turns.
     */
    @Test
    public void fixedShapesKeepTheirBendAtTheNode() {
        assertNoUTurn(7, new int[][] { { 1, 0, 1 }, { 2, 1, 0 }, { 3, 0, 0 }, { 4, 2, 0 }, { 5, 4, 1 }, { 6, 2, 0 }, { 6, 3, 1 },
                { 5, 3, 1 } });
    }

    /** Lays out the edges {source, target, directed} bottom to top; no directed edge turns down. */
    private static void assertNoUTurn(int nodes, int[][] ends) {
        BaseLabelIndex g = laidOut(nodes, ends);
        EdgeMap directed = (EdgeMap) g.getDataProvider(OrthogonalLayouter.directedEdgeKey);
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Object[] p = g.getPathList(ec.edge()).toArray();
            for (int i = 1; i < p.length && directed.getBool(ec.edge()); i++) {
                assertTrue(ec.edge() + " " + g.getPathList(ec.edge()), ((Point2) p[i]).getY() <= ((Point2) p[i - 1]).getY());
            }
        }
    }

    /** The edges {source, target, directed}, laid out bottom to top. */
    private static BaseLabelIndex laidOut(int nodes, int[][] ends) {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] v = new Node[nodes];
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setSize(v[i], 60, 40);
        }
        EdgeMap directed = g.createEdgeMap();
        for (int i = 0; i < ends.length; i++) {
            directed.setBool(g.createEdge(v[ends[i][0]], v[ends[i][1]]), ends[i][2] == 1);
        }
        g.addDataProvider(OrthogonalLayouter.directedEdgeKey, directed);
        OrthogonalLayouter layouter = new OrthogonalLayouter();
        layouter.swapDimensions((byte) 2);
        layouter.setDistance(17);
        layouter.setHierarchical(true);
        layouter.doLayout(g);
        return g;
    }

    /** Directed edges 1-0, 2-0, 3-2, laid out bottom to top. */
    private static BaseLabelIndex triangle() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] v = new Node[4];
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setSize(v[i], 60, 40);
        }
        EdgeMap directed = g.createEdgeMap();
        directed.setBool(g.createEdge(v[1], v[0]), true);
        directed.setBool(g.createEdge(v[2], v[0]), true);
        directed.setBool(g.createEdge(v[3], v[2]), true);
        g.addDataProvider(OrthogonalLayouter.directedEdgeKey, directed);
        OrthogonalLayouter layouter = new OrthogonalLayouter();
        layouter.swapDimensions((byte) 2);
        layouter.setDistance(17);
        layouter.doLayout(g);
        return g;
    }
}
