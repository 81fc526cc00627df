package graph.layout.hierarchic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.labeling.BaseLabelIndex;
import app.labeling.Rect2;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import org.junit.Test;

public class GraphLayouterTest {

    private static Node[] nodes(BaseLabelIndex g, int count) {
        Node[] n = new Node[count];
        for (int i = 0; i < count; i++) {
            n[i] = g.createNode();
            g.setNodeBounds(n[i], new Rect2(0, 0, 40, 30));
        }
        return n;
    }

    private static void assertNoOverlap(BaseLabelIndex g, Node[] n) {
        for (int i = 0; i < n.length; i++)
            for (int j = i + 1; j < n.length; j++) {
                app.geom.Rect2 a = g.getLabelBounds(n[i]);
                app.geom.Rect2 b = g.getLabelBounds(n[j]);
                boolean apart = a.getX() + a.getWidth() <= b.getX() || b.getX() + b.getWidth() <= a.getX()
                        || a.getY() + a.getHeight() <= b.getY() || b.getY() + b.getHeight() <= a.getY();
                assertTrue("nodes " + i + " and " + j + " overlap", apart);
            }
    }

    private static BaseLabelIndex dag(Node[][] out) {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 5);
        int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 4}, {4, 3}, {0, 3}};
        for (int[] e : edges)
            g.createEdge(n[e[0]], n[e[1]]);
        out[0] = n;
        return g;
    }

    @Test
    public void dagIsLayeredTopToBottomAndLeftToRight() {
        for (byte orientation = 0; orientation <= 1; orientation++) {
            Node[][] n = new Node[1][];
            BaseLabelIndex g = dag(n);
            GraphLayouter layouter = new GraphLayouter();
            layouter.setOrientation(orientation);
            layouter.setLayerSpacing(30);
            layouter.setNodeSpacing(30);
            assertTrue(layouter.canLayout(g));

            layouter.layout(g);

            for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                app.geom.Rect2 s = g.getLabelBounds(e.source());
                app.geom.Rect2 t = g.getLabelBounds(e.target());
                if (orientation == 0)
                    assertTrue(s.getY() + s.getHeight() + 30 <= t.getY() + 1e-6);
                else
                    assertTrue(s.getX() + s.getWidth() + 30 <= t.getX() + 1e-6);
            }
            assertNoOverlap(g, n[0]);
        }
    }
}
