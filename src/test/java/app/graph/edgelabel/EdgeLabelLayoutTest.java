/*
 * Builds a two-node graph with one edge carrying two labels and installs EdgeLabelLayout with
 * spacing argument 10. It then walks the edge from a to b to check that each label became a node
 * of the label's width, in the order the labels take along the edge.
 */
package app.graph.edgelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.geom.Bounds;
import app.labeling.BaseLabelIndex;
import app.labeling.NodeLabel;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.GraphLayoutHost;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Node;
import org.junit.Test;

public class EdgeLabelLayoutTest {

    /** Each label of an edge gets a node of its size on the edge, source labels nearest the source. */
    @Test
    public void labelsBecomeNodesAlongTheirEdge() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node a = g.createNode(), b = g.createNode();
        Edge e = g.createEdge(a, b);
        GraphLayoutHost host = new GraphLayoutHost(g);
        host.completeEmbedding();
        LayoutGraph view = new LayoutGraph(host);
        NodeLabel target = new NodeLabel(new Bounds(0, 0, 30, 12), (byte) 2);
        NodeLabel source = new NodeLabel(new Bounds(0, 0, 20, 10), (byte) 1);
        EdgeMap lists = g.createEdgeMap();
        // The array lists the target label first, yet the label named source ends up next to a, so
        // array order does not set the sequence along the edge.
        lists.set(e, new NodeLabel[] { target, source });
        EdgeLabelLayout labels = new EdgeLabelLayout();
        labels.install(host, lists, 10);
        labels.setLabelHelper(view);
        labels.updateLabelCounts();

        // a and b plus one node per label.
        assertEquals(4, g.nodeCount());
        // The first node reached from a carries the 20-wide source label.
        Node first = a.firstOutEdge().target();
        assertEquals(20, g.getLabelWidth(first), 0);
        Node next = null;
        // Among first's outgoing edges, the one whose target is not a leads to the next label
        // node.
        for (EdgeCursor ec = first.outEdges(); ec.ok(); ec.next()) {
            if (ec.edge().target() != a) {
                next = ec.edge().target();
            }
        }
        assertEquals(30, g.getLabelWidth(next), 0);
        // The chain therefore runs a, source label node, target label node, b.
        assertSame(b, next.getEdgeTo(b).target());
        labels.uninstall();
    }
}
