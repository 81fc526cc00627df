/*
 * Checks the upward route through K5. With every edge labelled 1, the hierarchic orderer picks v0
 * as source and v4 as top, and its result holds one edge. The path router then routes that edge
 * across one other edge. The routed chain is found through the crossing node that routing adds as
 * the graph's last node.
 */
package app.layout.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.layout.planar.GraphLayoutHost;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import org.junit.Test;

public class PathRouterTest {

    @Test
    public void upwardEmbeddingAndRouteThroughOneCrossing() {
        Graph g = new Graph();
        Node[] v = new Node[5];
        for (int i = 0; i < 5; i++) {
            v[i] = g.createNode();
        }
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
        GraphLayoutHost host = new GraphLayoutHost(g);
        EdgeCostModel model = new EdgeCostModel(g);
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            // The model is labelled and given the host before the orderer takes it as its cost
            // model.
            model.setLabel(ec.edge(), 1);
        }
        model.setContext(host);
        HierarchicOrderer orderer = new HierarchicOrderer();
        orderer.setCostModel(model);
        orderer.planarize(host);
        assertSame(v[0], orderer.getSource());
        assertSame(v[4], orderer.getTopNode());
        // K5 minus any one edge is planar, so a single leftover edge is enough.
        assertEquals(1, orderer.getResult().size());

        Edge e = orderer.getResult().firstEdge();
        EdgeList crossed = new PathRouter(host, model, orderer.getSource(), orderer.getTopNode())
                .computeRoute(e, new EdgeList(), null);
        assertEquals(1, crossed.size());
        assertEquals(6, g.nodeCount());
        // the new chain runs upward from the source of e through the crossing node to its target
        Node crossing = g.lastNode();
        // The first in and out edges are fallbacks; the loops replace them with the edges that
        // link to e's two ends.
        Edge in = crossing.firstInEdge(), out = crossing.firstOutEdge();
        for (EdgeCursor ec = crossing.inEdges(); ec.ok(); ec.next()) {
            if (ec.edge().source() == e.source()) {
                in = ec.edge();
            }
        }
        for (EdgeCursor ec = crossing.outEdges(); ec.ok(); ec.next()) {
            if (ec.edge().target() == e.target()) {
                out = ec.edge();
            }
        }
        assertSame(e.source(), in.source());
        assertSame(e.target(), out.target());
        assertEquals(1, model.getLabel(in));
        assertEquals(1, model.getLabel(out));
        // The new pieces keep label 1, while the reverse of the outgoing piece gets 2.
        assertEquals(2, model.getLabel(host.reverseOf(out)));
    }
}
