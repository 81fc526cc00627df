/*
 * Builds small graphs in the shared Graph field and checks the planar layout classes on them: the
 * planarity tester accepts K4 and refuses K5 and K3,3, and the planarizer and layouter leave an
 * embedding that fits Euler's formula. A test that needs a new graph replaces g before calling
 * nodes or complete, because both add to whatever g holds and nodes overwrites v.
 */
package app.layout.planar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import collect.linked.Edge;
import collect.linked.Graph;
import collect.linked.Node;
import org.junit.Test;

public class PlanarTest {
    private Graph g = new Graph();
    private Node[] v;

    private void nodes(int n) {
        v = new Node[n];
        for (int i = 0; i < n; i++) {
            v[i] = g.createNode();
        }
    }

    /**
     * Adds each pair i < j once, so n nodes get n(n-1)/2 edges: 6 for K4, 10 for K5, 15 for K6.
     */
    private void complete(int n) {
        nodes(n);
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
    }

    /**
     * Counts the elements the bend cursor yields; assertEuler takes each one as a face.
     */
    private int faces(GraphLayoutHost host) {
        int n = 0;
        for (ElementCursor c = host.bendCursor(); c.ok(); c.next()) {
            n++;
        }
        return n;
    }

    /** V - E + F = 2 for the connected embedded graph; each edge and its reverse count once. */
    private void assertEuler(GraphLayoutHost host) {
        int darts = 0;
        for (ElementCursor c = host.bendCursor(); c.ok(); c.next()) {
            darts += c.currentElement().size();
        }
        assertEquals(g.edgeCount(), darts);
        // edgeCount is halved, so the check expects g to hold each edge and its reverse by now;
        // for K4 that is 12 darts, and 4 - 6 + 4 faces = 2.
        assertEquals(2, g.nodeCount() - g.edgeCount() / 2 + faces(host));
    }

    @Test
    public void planarityTestOnK4K5AndK33() {
        complete(4);
        GraphLayoutHost host = new GraphLayoutHost(g);
        assertTrue(new PlanarityTester().isPlanar(host));
        assertEquals(4, faces(host));
        assertEuler(host);

        g = new Graph();
        complete(5);
        assertFalse(new PlanarityTester().isPlanar(new GraphLayoutHost(g)));
        // A refused graph keeps exactly its own 10 edges, with no reverse edges added.
        assertEquals(10, g.edgeCount());

        g = new Graph();
        nodes(6);
        for (int i = 0; i < 3; i++) {
            for (int j = 3; j < 6; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
        assertFalse(new PlanarityTester().isPlanar(new GraphLayoutHost(g)));
    }

    @Test
    public void planarizedGraphHasEulerFaces() {
        complete(6);
        GraphLayoutHost host = new GraphLayoutHost(g);
        Planarizer p = new Planarizer();
        p.planarize(host);
        // K6 has 15 edges, but a planar graph on 6 nodes has at most 3·6 − 6 = 12, so at least 3
        // edges cannot stay.
        assertTrue(p.getResult().size() >= 3);
        assertEuler(host);
    }

    @Test
    public void reinsertedEdgesCrossOnlyWhereNeeded() {
        complete(5);
        PlanarLayouter layouter = new PlanarLayouter();
        GraphLayoutHost host = new GraphLayoutHost(g);
        layouter.route(host);
        assertEquals(6, g.nodeCount()); // one crossing node
        assertEuler(host);

        g = new Graph();
        complete(4);
        Edge e = g.firstEdge();
        g.hideEdge(e);
        host = new GraphLayoutHost(g);
        assertTrue(new PlanarityTester().isPlanar(host));
        // Put back into the planar K4 minus one edge, e needs no crossing, so the node count stays
        // at 4.
        assertEquals(1, layouter.insertEdge(host, e).size());
        assertEquals(4, g.nodeCount());
        assertEuler(host);
    }
}
