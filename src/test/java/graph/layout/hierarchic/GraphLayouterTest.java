/*
 * Runs the hierarchic GraphLayouter on small BaseLabelIndex graphs of 40×30 nodes and checks the
 * geometry it produces. Layers must follow edge direction with the configured spacing, and cycles
 * must keep their edges. Groups must enclose their members and keep other nodes out, and groups
 * sharing layers must sit side by side. Edge labels must avoid nodes, and grid columns must bound
 * their nodes. Grouping and grid data reach the layouter only as data providers registered on the
 * graph under GroupingKeys or LayoutCell keys. Positions of nodes and group nodes are read back
 * through getLabelBounds.
 */
package graph.layout.hierarchic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.geom.Insets;
import app.labeling.AreaPlacer;
import app.labeling.BaseLabelIndex;
import app.labeling.Feature;
import app.labeling.MutableFeature;
import app.labeling.placement.GroupingKeys;
import collect.linked.DataMap;
import app.layout.LayoutCell;
import graph.layout.DefaultLabeling;
import graph.util.DataProviders;
import app.labeling.Rect2;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import org.junit.Test;

public class GraphLayouterTest {

    /**
     * Every node starts at the origin with the same size, so any overlap found later comes from
     * the layout.
     */
    private static Node[] nodes(BaseLabelIndex g, int count) {
        Node[] n = new Node[count];
        for (int i = 0; i < count; i++) {
            n[i] = g.createNode();
            g.setNodeBounds(n[i], new Rect2(0, 0, 40, 30));
        }
        return n;
    }

    /**
     * Two rectangles count as apart when one ends at or before the other starts, on either axis,
     * so touching edges pass. Only the nodes passed in are checked, which excludes group nodes.
     */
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

    /**
     * Node 0 points to every other node, and 1, 2 and 4 lead into 3. The direct 0→3 edge has to
     * span two layers. The nodes come back through out[0], since the method returns the graph.
     */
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
        // As the assertions below show, orientation 0 places layers top to bottom and orientation
        // 1 places them left to right.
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
                // Each edge's target must start at least the layer spacing of 30 past the far side
                // of its source. The 1e-6 allows for floating-point rounding, and the long 0→3
                // edge leaves a larger gap.
                if (orientation == 0)
                    assertTrue(s.getY() + s.getHeight() + 30 <= t.getY() + 1e-6);
                else
                    assertTrue(s.getX() + s.getWidth() + 30 <= t.getX() + 1e-6);
            }
            assertNoOverlap(g, n[0]);
        }
    }

    @Test
    public void graphWithACycleIsLaidOutWithItsEdgesInTheirOwnDirection() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 3);
        // The edges form the cycle 0→1→2→0.
        Edge[] e = {g.createEdge(n[0], n[1]), g.createEdge(n[1], n[2]), g.createEdge(n[2], n[0])};

        new GraphLayouter().layout(g);

        assertNoOverlap(g, n);
        for (int i = 0; i < 3; i++) {
            // After layout each edge still has its original source and target, and its absolute
            // source point lies within the source node's bounds.
            assertTrue(e[i].source() == n[i] && e[i].target() == n[(i + 1) % 3]);
            assertTrue(g.getLabelBounds(n[i]).contains(g.getSourcePointAbs(e[i]).x, g.getSourcePointAbs(e[i]).y));
        }
    }

    @Test
    public void groupedNodesStayInsideTheirGroup() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 4);
        Node group = g.createNode();
        g.createEdge(n[0], n[1]);
        g.createEdge(n[0], n[2]);
        g.createEdge(n[2], n[3]);
        g.createEdge(n[1], n[3]);
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        DataMap insets = g.createNodeMap();
        // Each node's id is the node itself. parentIdKey maps members to the group node, groupKey
        // marks which node is a group, and the insets give the group a margin around its members.
        for (Node v : g.nodeArray())
            ids.set(v, v);
        groups.setBool(group, true);
        insets.set(group, new Insets(30, 20, 20, 20));
        parents.set(n[1], group);
        parents.set(n[3], group);
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        g.addDataProvider(GroupingKeys.groupInsetsKey, insets);

        new GraphLayouter().layout(g);

        app.geom.Rect2 box = g.getLabelBounds(group);
        // Only n[1] and n[3] are members. n[0] and n[2] carry no parent.
        assertTrue(box.contains(g.getLabelBounds(n[1])));
        assertTrue(box.contains(g.getLabelBounds(n[3])));
        assertNoOverlap(g, n);
    }

    @Test
    public void aNodeOutsideAGroupStaysOutsideItsBox() {
        BaseLabelIndex g = new BaseLabelIndex();
        // a, x and b share a layer; only a and b belong to the group
        Node[] n = nodes(g, 4);
        Node group = g.createNode();
        // Edges from n[0] to n[1], n[2] and n[3] put those three in one layer.
        for (int i = 1; i < 4; i++)
            g.createEdge(n[0], n[i]);
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        for (Node v : g.nodeArray())
            ids.set(v, v);
        groups.setBool(group, true);
        parents.set(n[1], group);
        parents.set(n[3], group);
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);

        new GraphLayouter().layout(g);

        app.geom.Rect2 box = g.getLabelBounds(group);
        app.geom.Rect2 x = g.getLabelBounds(n[2]);
        // The non-member n[2] must lie wholly to the left or right of the group box, so the
        // members of that layer stay side by side.
        assertTrue(x.getX() + x.getWidth() <= box.getX() || box.getX() + box.getWidth() <= x.getX());
    }

    @Test
    public void groupsSharingLayersLieSideBySide() {
        // the layout depends on the order of maps keyed by nodes, which varies from run to run
        for (int run = 0; run < 5; run++) {
            BaseLabelIndex g = new BaseLabelIndex();
            Node[] n = nodes(g, 9);
            Node outer = g.createNode(), other = g.createNode(), inner = g.createNode();
            // The pairs 0→3 and 1→3 appear twice, so the graph includes parallel edges, and
            // several edges cross between groups.
            int[][] edges = {{0, 2}, {1, 3}, {2, 4}, {0, 6}, {0, 8}, {0, 3}, {0, 3}, {1, 3}};
            for (int[] e : edges)
                g.createEdge(n[e[0]], n[e[1]]);
            DataMap ids = g.createNodeMap();
            DataMap parents = g.createNodeMap();
            DataMap groups = g.createNodeMap();
            for (Node v : g.nodeArray())
                ids.set(v, v);
            Node[] parentOf = {inner, other, other, outer, null, outer, outer, outer, other};
            for (int i = 0; i < 9; i++)
                parents.set(n[i], parentOf[i]);
            parents.set(inner, outer);
            groups.setBool(outer, true);
            groups.setBool(other, true);
            groups.setBool(inner, true);
            g.addDataProvider(GroupingKeys.nodeIdKey, ids);
            g.addDataProvider(GroupingKeys.parentIdKey, parents);
            g.addDataProvider(GroupingKeys.groupKey, groups);

            new GraphLayouter().layout(g);

            app.geom.Rect2 a = g.getLabelBounds(outer);
            app.geom.Rect2 b = g.getLabelBounds(other);
            // The two top-level groups must not overlap horizontally.
            assertTrue(a.getX() + a.getWidth() <= b.getX() || b.getX() + b.getWidth() <= a.getX());
            assertNoOverlap(g, n);
        }
    }

    @Test
    public void edgeLabelsArePlacedBesideTheNodes() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 3);
        Edge a = g.createEdge(n[0], n[1]);
        g.createEdge(n[0], n[2]);
        MutableFeature label = new MutableFeature();
        label.setGeometry(new Bounds(0, 0, 30, 12));
        label.setPlacer(new AreaPlacer(511));
        // A 30×12 label is attached only to edge a. The placer is AreaPlacer with the argument
        // shown.
        g.setEdgeFeatures(a, new Feature[] {label});
        GraphLayouter layouter = new GraphLayouter();
        layouter.setLayerSpacing(40);
        // A labeling strategy is set so that the layouter places edge labels too.
        layouter.setLabelingStrategy(new DefaultLabeling());

        layouter.layout(g);

        // A set owner key shows that the label was placed.
        assertNotNull(label.getOwnerKey());
        app.geom.Rect2 box = label.getBox();
        for (Node v : n) {
            app.geom.Rect2 b = g.getLabelBounds(v);
            // Strict comparisons treat the label and a node as overlapping only when their
            // interiors intersect, so touching is allowed.
            assertFalse(box.x < b.x + b.width && b.x < box.x + box.width && box.y < b.y + b.height && b.y < box.y + box.height);
        }
    }

    @Test
    public void nodesStayInTheColumnOfTheirGridCell() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 5);
        int[] column = {1, 0, 1, 0, 1};
        int[][] edges = {{0, 1}, {1, 2}, {0, 3}, {3, 4}, {0, 4}};
        for (int[] e : edges)
            g.createEdge(n[e[0]], n[e[1]]);
        // A grid with one row and two columns, used as createRouteAt(0, column). Each node is
        // routed to row 0 and its column.
        LayoutCell grid = new LayoutCell(1, 2);
        DataMap routes = g.createNodeMap();
        for (int i = 0; i < 5; i++)
            routes.set(n[i], grid.createRouteAt(0, column[i]));
        // A constant provider returns the same grid for any node, while the routes map gives each
        // node its own cell.
        g.addDataProvider(LayoutCell.LAYOUT_KEY, DataProviders.constant(grid));
        g.addDataProvider(LayoutCell.ROUTE_KEY, routes);

        new GraphLayouter().layout(g);

        for (int i = 0; i < 5; i++) {
            app.geom.Rect2 b = g.getLabelBounds(n[i]);
            double start = grid.getSegment(column[i]).getPosition();
            // The segments' positions and lengths are read after layout. Each node must lie within
            // the horizontal extent of its column.
            assertTrue(b.x >= start && b.x + b.width <= start + grid.getSegment(column[i]).getLength());
        }
        // Column 0 must end at or before column 1 starts.
        assertTrue(grid.getSegment(0).getPosition() + grid.getSegment(0).getLength() <= grid.getSegment(1).getPosition());
    }
}
