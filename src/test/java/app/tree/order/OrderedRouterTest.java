/*
 * Runs the ordered router's prepare step on small graphs and checks that it embeds planar ones and
 * refuses K5 and K3,3. For an accepted connected graph, the number of faces the host reports
 * follows Euler's formula F = 2 − V + E, and each expected face count comes from it. Each test
 * builds its graph in the g field that host wraps. JUnit makes a fresh instance for each test, so
 * tests share no nodes.
 */
package app.tree.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.layout.planar.ElementCursor;
import app.layout.planar.GraphLayoutHost;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import org.junit.Test;

public class OrderedRouterTest {
    private final Graph g = new Graph();
    private final GraphLayoutHost host = new GraphLayoutHost(g);

    private Node[] nodes(int n) {
        Node[] v = new Node[n];
        for (int i = 0; i < n; i++) {
            v[i] = g.createNode();
        }
        return v;
    }

    /**
     * Counts the faces the host lists once prepare has embedded the graph.
     */
    private int faces() {
        int n = 0;
        for (ElementCursor c = host.faces(); c.ok(); c.next()) {
            n++;
        }
        return n;
    }

    private boolean prepare() {
        // A new router on each call, so no router state carries over between prepares.
        return new OrderedRouter().prepare(host);
    }

    @Test
    public void treeKeepsEachNodesChildrenInSearchOrder() {
        Node[] v = nodes(5);
        g.createEdge(v[0], v[1]);
        g.createEdge(v[0], v[2]);
        g.createEdge(v[0], v[3]);
        g.createEdge(v[2], v[4]);
        assertTrue(prepare());
        StringBuilder order = new StringBuilder();
        for (EdgeCursor c = v[0].outEdges(); c.ok(); c.next()) {
            // Node indices follow creation order, so the string spells v0's children in the order
            // they keep in its out list.
            order.append(c.edge().target().index());
        }
        assertEquals("123", order.toString());
        // A tree of 5 nodes and 4 edges has 2 − 5 + 4 = 1 face.
        assertEquals(1, faces());
    }

    @Test
    public void completeGraphOnFourNodesIsEmbedded() {
        Node[] v = nodes(4);
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
        assertTrue(prepare());
        // K4 has 2 − 4 + 6 = 4 faces.
        assertEquals(4, faces());
    }

    @Test
    public void wheelIsEmbedded() {
        // A hub with seven spokes: the rim's back edges reach the hub on both sides of a climb.
        Node[] v = nodes(8);
        for (int i = 1; i <= 7; i++) {
            g.createEdge(v[0], v[i]);
            // i % 7 + 1 links each rim node to the next and closes the rim: i = 7 gives 7 % 7 + 1
            // = 1.
            g.createEdge(v[i], v[i % 7 + 1]);
        }
        assertTrue(prepare());
        // 8 nodes and 14 edges give 2 − 8 + 14 = 8 faces.
        assertEquals(8, faces());
    }

    @Test
    public void pendantBlockDoesNotHideTheBlockThatMustMerge() {
        // Two triangles on the edge 0-3, and a pendant node at 3 whose block never merges.
        Node[] v = nodes(5);
        int[][] edges = {{0, 1}, {0, 2}, {0, 3}, {1, 3}, {2, 3}, {3, 4}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        // 5 nodes and 6 edges give 2 − 5 + 6 = 3 faces.
        assertEquals(3, faces());
    }

    @Test
    public void bridgingPastAMergedBlockKeepsTheNeighboursOuterEdges() {
        // K5 without 2-4 and 3-4: merging a block joins past a vertex whose neighbour holds a
        // weighted edge at one end and a real edge at the other.
        Node[] v = nodes(5);
        int[][] edges = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 4}, {2, 3}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        // 5 nodes and 8 edges give 2 − 5 + 8 = 5 faces.
        assertEquals(5, faces());
    }

    @Test
    public void nearerBackEdgeIsRoutedBeforeTheDeeperOne() {
        // K5 without 0-3 and 2-4: the search finds 4-1 before 3-1; routed first, 4-1 would leave
        // 3-1 only sides through 2 and 4, which still reach 0.
        Node[] v = nodes(5);
        int[][] edges = {{0, 1}, {0, 2}, {0, 4}, {1, 2}, {1, 3}, {1, 4}, {2, 3}, {3, 4}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        assertEquals(5, faces());
    }

    @Test
    public void climbFromAVertexWithBlocksLeftWalksBothSides() {
        // The route 4-1 climbs onto 2, which keeps blocks reaching 0: its way up to 1 is side 0.
        Node[] v = nodes(6);
        int[][] edges = {{0, 1}, {0, 3}, {0, 5}, {1, 2}, {1, 3}, {1, 4}, {2, 3}, {2, 4}, {2, 5}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        // 6 nodes and 9 edges give 2 − 6 + 9 = 5 faces.
        assertEquals(5, faces());
    }

    @Test
    public void edgesInjectedAtABranchsLastEndKeepTheirFirstEdgeOutermost() {
        // The route 4-1 takes 5-1 along; put in at 1's last end, 5-1 must lie outside 4-1, where
        // the outer face through the shortcut at 3 reaches it.
        Node[] v = nodes(6);
        int[][] edges = {{0, 1}, {0, 3}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {2, 3}, {2, 4}, {2, 5}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        assertEquals(5, faces());
    }

    @Test
    public void blockAtAVertexReachingBelowTheTargetIsMerged() {
        // The route 4-1 starts at 4, which reaches 0; the block 3^5, whose edge 5-1 also ends at
        // 1, must still be merged on the way, or 5-1 is refused later.
        Node[] v = nodes(6);
        int[][] edges = {{0, 1}, {0, 3}, {0, 4}, {1, 3}, {1, 4}, {1, 5}, {2, 3}, {2, 4}, {2, 5}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        assertEquals(5, faces());
    }

    @Test
    public void blockAtAVertexReachingBelowTheTargetGoesOnTheSideTheWalkTakes() {
        // The route 3-1 starts at 3, which reaches 0, as does 4 on its side 1: the block 3^5, whose
        // edge 5-1 also ends at 1, must go on side 0, towards 2, or 5-1 finds no side.
        Node[] v = nodes(6);
        int[][] edges = {{0, 1}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 5}, {2, 3}, {2, 4}, {3, 4}, {3, 5}};
        for (int[] e : edges) {
            g.createEdge(v[e[0]], v[e[1]]);
        }
        assertTrue(prepare());
        // Ten edges on 6 nodes, one more than in the tests before, so 6 faces.
        assertEquals(6, faces());
    }

    @Test
    public void kuratowskiGraphsAreRefused() {
        Node[] v = nodes(5);
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
        assertFalse(prepare());

        Graph k33 = new Graph();
        Node[] w = new Node[6];
        for (int i = 0; i < 6; i++) {
            w[i] = k33.createNode();
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 3; j < 6; j++) {
                k33.createEdge(w[i], w[j]);
            }
        }
        // K3,3 gets its own graph and host because the host field is bound to g, which already
        // holds K5.
        assertFalse(new OrderedRouter().prepare(new GraphLayoutHost(k33)));
    }
}
