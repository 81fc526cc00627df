/*
 * Tests AnnealingSlotAssigner by setting it as the routing strategy of a GraphLayouter's core and
 * running a full layout. Candidate ports reach the layout through data providers on the graph: a
 * PortList per node under PortList.KEY and, in the first test, a candidate list per edge under
 * EdgePort.SOURCE_KEY. The first test checks that each edge leaves at its own candidate, in the
 * left-to-right order of its target. The second checks that edges with no candidates of their own,
 * at a node whose only port is on top, still get laid out with the children below the root.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Point2;
import app.labeling.BaseLabelIndex;
import app.labeling.EdgePort;
import app.labeling.PortList;
import app.labeling.Rect2;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Node;
import graph.layout.hierarchic.GraphLayouter;
import org.junit.Test;

public class AnnealingSlotAssignerTest {

    @Test
    public void edgesLeaveTheirNodeAtDistinctCandidatePorts() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node root = g.createNode();
        g.setNodeBounds(root, new Rect2(0, 0, 60, 30));
        Edge[] e = new Edge[3];
        for (int i = 0; i < 3; i++) {
            Node child = g.createNode();
            g.setNodeBounds(child, new Rect2(0, 0, 40, 30));
            e[i] = g.createEdge(root, child);
        }
        PortList ports = new PortList();
        // Adds three candidates at x offsets -20, 0 and 20 from the node centre, each with y
        // offset 15, half the 30-unit node height, which puts them on the bottom side the
        // assertions check; each is added with the value 1.
        for (int i = -1; i <= 1; i++)
            ports.add(EdgePort.create(20.0 * i, 15, 2), 1);
        DataMap portMap = g.createNodeMap();
        portMap.set(root, ports);
        g.addDataProvider(PortList.KEY, portMap);
        EdgeMap candidates = g.createEdgeMap();
        // Every edge names the same three candidates, so the assigner has to spread the three
        // edges over them.
        for (Edge edge : e)
            candidates.set(edge, ports);
        g.addDataProvider(EdgePort.SOURCE_KEY, candidates);

        GraphLayouter layouter = new GraphLayouter();
        layouter.getLayoutCore().setRoutingStrategy(new AnnealingSlotAssigner());
        layouter.layout(g);

        // each edge leaves at a candidate of its own, in the order of the children (no crossing)
        app.geom.Rect2 box = g.getLabelBounds(root);
        for (Edge edge : e) {
            Point2 p = g.getSourcePointAbs(edge);
            double dx = p.x - (box.getX() + box.getWidth() / 2);
            // The rank counts siblings whose target lies further left. The leftmost child gets
            // rank 0 and must leave at 20 * (0 - 1) = -20, the middle child at 0, the rightmost at
            // 20; any other mapping would make the edges cross.
            int rank = 0;
            for (Edge other : e)
                if (g.getLabelCenterX(other.target()) < g.getLabelCenterX(edge.target()))
                    rank++;
            // The source point must lie exactly on the bottom of the root's box, where all three
            // candidates sit.
            assertEquals(box.getY() + box.getHeight(), p.y, 1e-6);
            assertEquals(20.0 * (rank - 1), dx, 1e-6);
        }
    }

    @Test
    public void edgesWithoutOwnCandidatesAtANodeWithPortsAreLaidOut() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node root = g.createNode();
        g.setNodeBounds(root, new Rect2(0, 0, 60, 30));
        Node[] children = new Node[2];
        for (int i = 0; i < 2; i++) {
            children[i] = g.createNode();
            g.setNodeBounds(children[i], new Rect2(0, 0, 40, 30));
            g.createEdge(root, children[i]);
        }
        // the node offers a port at its top only; its edges name no candidate
        PortList ports = new PortList();
        // The only port has y offset -15, the top of the 30-unit-high node, while the edges have
        // to reach children placed below it.
        ports.add(EdgePort.create(0, -15, 1), 1);
        DataMap portMap = g.createNodeMap();
        portMap.set(root, ports);
        g.addDataProvider(PortList.KEY, portMap);

        GraphLayouter layouter = new GraphLayouter();
        layouter.getLayoutCore().setRoutingStrategy(new AnnealingSlotAssigner());
        layouter.layout(g);

        // Each child's top must lie at least 30, one root height, below the root's top, so the
        // children end up below the root and do not overlap it vertically.
        for (Node child : children)
            assertTrue(g.getLabelBounds(child).getY() >= g.getLabelBounds(root).getY() + 30);
    }
}
