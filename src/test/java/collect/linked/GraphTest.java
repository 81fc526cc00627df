/*
 * Checks the linked graph's rules on list order, indices and cursors. It covers where reversing,
 * changing, hiding and removing put edges, how indices close up and come back, and that map values
 * stay with their elements.
 */
package collect.linked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import graph.util.Contraction;
import org.junit.Test;

public class GraphTest {
    private final Graph g = new Graph();

    /**
     * Gives the out-edge indices of v in list order, for example "20" for e2 followed by e0.
     */
    private static String outs(Node v) {
        StringBuilder b = new StringBuilder();
        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            b.append(ec.edge().index());
        }
        return b.toString();
    }

    @Test
    public void reverseAndChangeMoveEdgeToListEnds() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge e0 = g.createEdge(a, b);
        g.createEdge(a, c);
        Edge e2 = g.createEdge(b, a);
        g.reverseEdge(e0);
        assertSame(b, e0.source());
        assertEquals("1", outs(a));
        // After reversing, e0 leaves b and is appended after e2 in b's out list and at the end of
        // a's in list.
        assertEquals("20", outs(b));
        assertSame(e0, a.lastInEdge());
        g.changeEdge(e2, c, b);
        assertEquals("0", outs(b));
        assertEquals("2", outs(c));
        // changeEdge moves e2 to c and leaves its index unchanged.
        assertEquals(2, e2.index());
    }

    @Test
    public void cursorsFollowListOrderAndSurviveRemoval() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge in = g.createEdge(c, a);
        Edge out = g.createEdge(a, b);
        EdgeCursor ec = a.edges();
        // a's edge cursor yields its out edges before its in edges, even though in was created
        // first.
        assertSame(out, ec.edge());
        ec.next();
        assertSame(in, ec.edge());
        int seen = 0;
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            seen++;
            g.removeNode(nc.node());
        }
        // The node cursor still visits all three nodes while each current node is removed.
        assertEquals(3, seen);
        assertEquals(0, g.edgeCount());
    }

    @Test
    public void hideAndUnhideRestoreOrderAndIndices() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.createEdge(a, b);
        g.createEdge(a, c);
        g.createEdge(a, b);
        g.createEdge(c, a);
        Contraction hider = new Contraction(g);
        hider.hide(g.edgeArray()[1]);
        // Hiding b takes its edges 0 and 2 with it, so with edge 1 already hidden a has no out
        // edges left.
        hider.hide(b);
        assertEquals(2, g.nodeCount());
        // c's index closes up from 2 to 1 while b is hidden.
        assertEquals(1, c.index());
        assertEquals("", outs(a));
        hider.unhideAll();
        // Unhiding puts the edges back in their old places and gives b its index 1 again.
        assertEquals("012", outs(a));
        assertEquals(1, b.index());
        assertSame(a, c.firstOutEdge().target());
        assertEquals(4, g.edgeCount());
    }

    @Test
    public void mapValuesStayWithElementsAfterRemoval() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge ab = g.createEdge(a, b);
        Edge bc = g.createEdge(b, c);
        DataMap nodeMap = g.createNodeMap();
        EdgeMap edgeMap = g.createEdgeMap();
        nodeMap.setInt(c, 7);
        edgeMap.setDouble(bc, 2.5);
        g.removeNode(a);
        // Removing a takes ab with it and shifts indices down: c from 2 to 1, bc from 1 to 0.
        assertEquals(1, c.index());
        assertEquals(0, bc.index());
        assertEquals(7, nodeMap.getInt(c));
        assertEquals(2.5, edgeMap.getDouble(bc), 0);
        assertNull(ab.graph());
        // b's value was never set, so it reads 0.
        assertEquals(0, nodeMap.getInt(b));
    }
}
