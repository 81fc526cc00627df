/*
 * Tests KandinskyCompactor on the complete graph with four nodes. After a planarity check and the
 * choice of an outer face, the compactor runs on a LayoutGraph that has an empty bend list per
 * node and an edge map set as its cost map. That map is then passed to applyShapes, the shapes are
 * committed, and three properties are checked: each edge's shape mirrors that of its reverse, the
 * lengths of a node's out-edges sum to 4 with one-character shapes, and the turns of each face sum
 * to 4, or -4 for the outer face.
 */
package app.layout.compaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.edgelabel.LayoutDefaults;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.BendInfo;
import app.layout.planar.ElementCursor;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.PlanarityTester;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import org.junit.Test;

public class KandinskyCompactorTest {

    /** Shapes of K4 from the flow: bends where needed, angles of 4 around each node, straight pieces after commit. */
    @Test
    public void flowGivesConsistentOrthogonalShapes() {
        Graph g = new Graph();
        Node[] v = { g.createNode(), g.createNode(), g.createNode(), g.createNode() };
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                g.createEdge(v[i], v[j]);
            }
        }
        GraphLayoutHost host = new GraphLayoutHost(g);
        assertTrue(new PlanarityTester().isPlanar(host));
        // The first face the host reports becomes the outer face, and the turn check below treats
        // it differently.
        host.setOuterFace(host.faces().element());
        LayoutGraph lg = new LayoutGraph(host);
        DataMap bendMap = g.createNodeMap();
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            bendMap.set(nc.node(), new DoubleLinkedList());
        }
        KandinskyCompactor kc = new KandinskyCompactor();
        kc.setLayoutGraph(lg);
        kc.setBendMap(bendMap);
        EdgeMap bends = g.createEdgeMap();
        kc.setCostMap(bends);
        kc.run();
        // K4 has no drawing without bends: a triangle face needs one
        assertTrue(kc.getBendCount() >= 1);
        // Shapes are built from the map the compactor filled, starting at the first edge of g and
        // using the default settings.
        lg.applyShapes(bends, g.firstEdge(), LayoutDefaults.DEFAULT);
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // Reversing an edge's shape must give exactly the shape stored for its reverse edge,
            // so the two directions of an edge describe the same path.
            assertEquals(LayoutGraph.reverseShape(lg.getShape(e)), lg.getShape(lg.getReverse(e)));
        }
        lg.commit();
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            int sum = 0;
            for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
                sum += lg.getLength(ec.edge());
                assertEquals(1, lg.getShape(ec.edge()).length());
            }
            assertEquals(4, sum);
        }
        // a face walk with the face on the left turns right 4 times more than left (outer face: -4)
        for (ElementCursor fc = host.faces(); fc.ok(); fc.next()) {
            BendInfo f = fc.element();
            int turns = 0;
            for (EdgeCursor ec = f.edges(); ec.ok(); ec.next()) {
                // Each edge adds 2 minus its length: length 1 adds 1, length 2 adds 0 and length 3
                // adds -1, which is how the sum counts right turns against left ones.
                turns += 2 - lg.getLength(ec.edge());
            }
            assertEquals(f == host.getOuterFace() ? -4 : 4, turns);
        }
    }
}
