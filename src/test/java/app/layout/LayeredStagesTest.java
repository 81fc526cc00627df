/*
 * Tests the stages of a layered layout one at a time: cycle breaking with layering, crossing
 * minimization, the partition grid stage, self-loop routing and simplex node placement. The layer
 * helper builds the node and edge info lookups and a LayerList by hand, and crossings counts
 * crossings from the positions stored in those infos, so a single stage can run without a full
 * layouter. Before each call to orderNodes, the test registers a LayoutContext under the graph's
 * POLICY key and a constant null under SEQUENCE, since the crossing minimizer reads both from the
 * graph.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.labeling.BaseLabelIndex;
import app.labeling.PositionedLabel;
import app.labeling.Rect2;
import app.labeling.placement.GroupingKeys;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Node;
import graph.flow.TopologicalOrders;
import graph.labeling.layered.DefaultPlacement;
import graph.layout.hierarchic.LayoutKeys;
import graph.util.DataProviders;
import graph.util.Maps;
import java.util.Collection;
import org.junit.Test;

public class LayeredStagesTest {

    /** Edge data of a plain edge: no port constraints, not fixed. */
    static final class PlainEdge implements EdgeLabelData {
        /**
         * Every getter returns null, false or 0, except isVisible, which returns true; setSelected
         * ignores its argument, so isSelected never changes.
         */
        public PositionedLabel getBounds() { return null; }
        public Collection getEdges() { return null; }
        public Object getOwner() { return null; }
        public Edge getEdge() { return null; }
        public byte getType() { return 0; }
        public LabelMetrics getLabel() { return null; }
        public boolean isFixed() { return false; }
        public boolean isVisible() { return true; }
        public boolean isSelected() { return false; }
        public void setSelected(boolean value) { }
        public PositionedLabel getBox() { return null; }
        public Collection getSources() { return null; }
        public Object getValue() { return null; }
        public boolean isReversed() { return false; }
        public Object getSourceGroupId() { return null; }
        public Object getTargetGroupId() { return null; }
    }

    /** Puts node i of the graph into layer layerOf[i]. */
    private static LayerList layer(BaseLabelIndex g, Node[] nodes, int[] layerOf, NodeInfoMap[] lookupOut) {
        // Only nodes passed in nodes get an info, while every edge currently in g gets a
        // PlainEdge.
        DataMap nInfos = Maps.newDefaultNodeMap();
        EdgeMap eInfos = Maps.newDefaultMap();
        for (Node n : nodes)
            nInfos.set(n, new CycleBreaker.NodeInfo(null, null, null));
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
            eInfos.set(ec.edge(), new PlainEdge());
        CycleBreaker.ElementLookup lookup = new CycleBreaker.ElementLookup(nInfos, eInfos);
        LayerList layers = new CycleBreaker.LayerListImpl(lookup);
        // Creates one more layer than the highest entry of layerOf, so {0, 0, 0, 1, 1, 1} gives
        // layers 0 and 1; an index skipped in layerOf still gets an empty layer.
        int max = 0;
        for (int l : layerOf)
            max = Math.max(max, l);
        for (int i = 0; i <= max; i++)
            layers.addLayer((byte) 0, i);
        // Nodes enter their layer in array order, and the tests' starting crossing counts rely on
        // that order as each node's starting position.
        for (int i = 0; i < nodes.length; i++)
            layers.getLayer(layerOf[i]).addNode(nodes[i]);
        // The lookup goes back through the one-element array because the return value is already
        // the layer list.
        lookupOut[0] = lookup;
        return layers;
    }

    private static Node[] nodes(BaseLabelIndex g, int count) {
        Node[] n = new Node[count];
        for (int i = 0; i < count; i++) {
            n[i] = g.createNode();
            g.setNodeBounds(n[i], new Rect2(0, 0, 30, 30));
        }
        return n;
    }

    /**
     * Two edges count as crossing when their sources and targets lie in opposite orders: sources
     * at 0 and 1 with targets at 2 and 0 give s = -1, t = 2 and a negative product. Edges that
     * share an end give a zero product and are not counted.
     */
    private static int crossings(BaseLabelIndex g, NodeInfoMap infos) {
        Edge[] edges = g.getEdgeArray();
        int count = 0;
        for (int i = 0; i < edges.length; i++)
            for (int j = i + 1; j < edges.length; j++) {
                int s = infos.getNodeInfo(edges[i].source()).getPosition() - infos.getNodeInfo(edges[j].source()).getPosition();
                int t = infos.getNodeInfo(edges[i].target()).getPosition() - infos.getNodeInfo(edges[j].target()).getPosition();
                if (s * t < 0)
                    count++;
            }
        return count;
    }

    @Test
    public void layeringBreaksCyclesAndEveryEdgePointsDown() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 4);
        g.createEdge(n[0], n[1]);
        g.createEdge(n[1], n[2]);
        g.createEdge(n[2], n[0]);
        g.createEdge(n[0], n[3]);
        g.createEdge(n[3], n[2]);
        DataMap layerOf = g.createNodeMap();
        EdgeList reversed = new EdgeList();

        // Both cycles, 0 -> 1 -> 2 -> 0 and 0 -> 3 -> 2 -> 0, pass through edge 2 -> 0, so a
        // single reversal can break them, and the test expects exactly one reversed edge.
        int count = new CycleBreaker(new PlacementAdapter(new DefaultPlacement())).breakCycles(g, layerOf, reversed);

        assertTrue(TopologicalOrders.isAcyclic(g, new int[g.nodeCount()]));
        assertEquals(1, reversed.size());
        assertEquals(3, count);
        // The check runs over the edges as they now stand in g, so it includes the reversed edge
        // and requires each edge to point into a strictly higher layer.
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
            assertTrue(layerOf.getInt(ec.edge().source()) < layerOf.getInt(ec.edge().target()));
    }

    @Test
    public void layeringOfADagKeepsEveryEdgeAndUsesTheLongestPath() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 3);
        g.createEdge(n[0], n[1]);
        g.createEdge(n[1], n[2]);
        // The shortcut n0 -> n2 does not pull n2 up; the longest path n0 -> n1 -> n2 puts it in
        // layer 2.
        g.createEdge(n[0], n[2]);
        DataMap layerOf = g.createNodeMap();
        EdgeList reversed = new EdgeList();

        new CycleBreaker(new PlacementAdapter(new DefaultPlacement())).breakCycles(g, layerOf, reversed);

        assertTrue(reversed.isEmpty());
        assertEquals(0, layerOf.getInt(n[0]));
        assertEquals(1, layerOf.getInt(n[1]));
        assertEquals(2, layerOf.getInt(n[2]));
    }

    @Test
    public void crossingMinimizationRemovesACrossing() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 6);
        // layer 0: a b c, layer 1: d e f with a-f, b-e, c-d crossing pairwise (3 crossings)
        g.createEdge(n[0], n[5]);
        g.createEdge(n[1], n[4]);
        g.createEdge(n[2], n[3]);
        NodeInfoMap[] infos = new NodeInfoMap[1];
        LayerList layers = layer(g, n, new int[] {0, 0, 0, 1, 1, 1}, infos);
        assertEquals(3, crossings(g, infos[0]));
        g.addDataProvider(LayoutKeys.POLICY, DataProviders.constant(new LayoutContext(g)));
        g.addDataProvider(LayoutKeys.SEQUENCE, DataProviders.constant(null));

        // orderNodes writes new positions into the same node infos that crossings reads
        // afterwards.
        new CrossingMinimizer().orderNodes(g, layers, infos[0], null);

        assertEquals(0, crossings(g, infos[0]));
        // Layer 1 still holds three nodes, so the reordering only permutes the nodes within it.
        assertEquals(3, layers.getLayer(1).getNodes().size());
    }

    @Test
    public void crossingMinimizationKeepsTheNodesOfAGroupTogether() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 6);
        g.createEdge(n[0], n[3]);
        g.createEdge(n[1], n[4]);
        g.createEdge(n[2], n[5]);
        // group G (not layered itself) holds n0 and n2, which must end up side by side
        Node group = g.createNode();
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        for (int i = 0; i < 6; i++)
            ids.set(n[i], "n" + i);
        ids.set(group, "G");
        groups.setBool(group, true);
        parents.set(n[0], "G");
        parents.set(n[2], "G");
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        // the context reads the hierarchy while the group node is still in the graph
        LayoutContext context = new LayoutContext(g);
        // Hiding the group node keeps it out of the layers, so only n0 to n5 get layered, while
        // the context built before still knows G's members.
        g.hideNode(group);
        NodeInfoMap[] infos = new NodeInfoMap[1];
        LayerList layers = layer(g, n, new int[] {0, 0, 0, 1, 1, 1}, infos);
        g.addDataProvider(LayoutKeys.POLICY, DataProviders.constant(context));
        g.addDataProvider(LayoutKeys.SEQUENCE, DataProviders.constant(null));

        new CrossingMinimizer().orderNodes(g, layers, infos[0], null);

        int p0 = infos[0].getNodeInfo(n[0]).getPosition();
        int p2 = infos[0].getNodeInfo(n[2]).getPosition();
        // n0 and n2 start at positions 0 and 2 with n1 between them; a distance of 1 means they
        // now sit next to each other, and the layout must still have no crossings.
        assertEquals(1, Math.abs(p0 - p2));
        assertEquals(0, crossings(g, infos[0]));
    }

    @Test
    public void crossingMinimizationNeverAddsCrossings() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 7);
        // three layers, already crossing-free except one unavoidable crossing of the K2,2 part
        int[][] edges = {{0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 5}, {3, 6}, {4, 6}};
        for (int[] e : edges)
            g.createEdge(n[e[0]], n[e[1]]);
        NodeInfoMap[] infos = new NodeInfoMap[1];
        LayerList layers = layer(g, n, new int[] {0, 0, 1, 1, 1, 2, 2}, infos);
        int before = crossings(g, infos[0]);
        g.addDataProvider(LayoutKeys.POLICY, DataProviders.constant(new LayoutContext(g)));
        g.addDataProvider(LayoutKeys.SEQUENCE, DataProviders.constant(null));

        new CrossingMinimizer().orderNodes(g, layers, infos[0], null);

        // The single crossing counted at the start must still be there afterwards, so the
        // minimizer did not add any.
        assertEquals(1, before);
        assertEquals(1, crossings(g, infos[0]));
    }

    @Test
    public void crossingMinimizationDrawsATreeWithoutCrossingsFromEveryStartOrder() {
        // a mind map's tree: edges run from each topic to its parent, root 0 with branches
        // 1 {3, 4} and 2 {5, 6}; every start order of the leaf and the branch layer
        int[][] edges = {{1, 0}, {2, 0}, {3, 1}, {4, 1}, {5, 2}, {6, 2}};
        // start packs three choices of 4 and one of 2 into 128 values: start % 4, start / 4 % 4
        // and start / 16 % 4 pick leaves from 3 to 6, and start / 64 picks branch 1 or 2.
        for (int start = 0; start < 4 * 4 * 4 * 2; start++) {
            int first = 3 + start % 4, second = 3 + start / 4 % 4, third = 3 + start / 16 % 4, branch = 1 + start / 64;
            // Skips combinations that repeat a leaf; the fourth leaf is 18 minus the other three
            // because 3 + 4 + 5 + 6 = 18, so 3, 5 and 6 leave 4.
            if (first == second || second == third || first == third)
                continue;
            BaseLabelIndex g = new BaseLabelIndex();
            Node[] n = nodes(g, 7);
            for (int[] e : edges)
                g.createEdge(n[e[0]], n[e[1]]);
            // Layer 0 gets the four leaves, layer 1 the two branches (3 - branch is the other of 1
            // and 2), and layer 2 the root 0.
            int[] order = {first, second, third, 18 - first - second - third, branch, 3 - branch, 0};
            Node[] inLayers = new Node[7];
            for (int i = 0; i < 7; i++)
                inLayers[i] = n[order[i]];
            NodeInfoMap[] infos = new NodeInfoMap[1];
            LayerList layers = layer(g, inLayers, new int[] {0, 0, 0, 0, 1, 1, 2}, infos);
            g.addDataProvider(LayoutKeys.POLICY, DataProviders.constant(new LayoutContext(g)));
            g.addDataProvider(LayoutKeys.SEQUENCE, DataProviders.constant(null));

            new CrossingMinimizer().orderNodes(g, layers, infos[0], null);

            assertEquals(java.util.Arrays.toString(order), 0, crossings(g, infos[0]));
        }
    }

    @Test
    public void partitionGridGivesEachNodeTheLaneOfItsCellAndTakesBackTheLanePositions() {
        final BaseLabelIndex g = new BaseLabelIndex();
        final Node[] n = nodes(g, 2);
        // n0 gets the route at (0, 1) and n1 the route at (0, 0); the assertions below show that
        // the lanes the core sees for them carry the tags 1 and 0.
        LayoutCell grid = new LayoutCell(1, 2);
        DataMap routes = g.createNodeMap();
        routes.set(n[0], grid.createRouteAt(0, 1));
        routes.set(n[1], grid.createRouteAt(0, 0));
        g.addDataProvider(LayoutCell.LAYOUT_KEY, DataProviders.constant(grid));
        g.addDataProvider(LayoutCell.ROUTE_KEY, routes);
        final Cell[] seen = new Cell[2];
        MirrorLayout stage = new MirrorLayout();
        // the core lays lane k out at 100 * k with length 100
        stage.setCoreLayouter(new app.labeling.LayouterKeys() {
            public void applyLayout(app.labeling.LayouterBase lg) {
                for (int i = 0; i < 2; i++) {
                    Cell c = (Cell) lg.getDataProvider(graph.labeling.layered.LayeredKeys.cellKey).get(n[i]);
                    // Each lane's position is 100 times its tag, so lane 0 sits at 0 and lane 1 at
                    // 100.
                    c.setPosition(100 * ((Integer) c.getTag()).intValue());
                    c.setLength(100);
                    seen[i] = c;
                }
            }

            public boolean canLayout(app.labeling.LayouterBase lg) {
                return true;
            }
        });

        // After the core has run, the grid's segments carry the lane values: segment 0 at position
        // 0, and segment 1 at position 100 with length 100.
        stage.applyLayout(g);

        assertEquals(1, ((Integer) seen[0].getTag()).intValue());
        assertEquals(0, ((Integer) seen[1].getTag()).intValue());
        assertEquals(0, grid.getSegment(0).getPosition(), 1e-9);
        assertEquals(100, grid.getSegment(1).getPosition(), 1e-9);
        assertEquals(100, grid.getSegment(1).getLength(), 1e-9);
    }

    @Test
    public void selfLoopIsRoutedAroundTheCornerOfItsNode() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node v = g.createNode();
        g.setNodeBounds(v, new Rect2(100, 100, 40, 40));
        Edge loop = g.createEdge(v, v);
        NodeInfoMap[] infos = new NodeInfoMap[1];
        LayerList layers = layer(g, new Node[] {v}, new int[] {0}, infos);
        SequenceLayouter loops = new SequenceLayouter();

        // The five calls run in this order: route, assign ports, lay out the sequence, translate,
        // restore; the final contains check shows the loop is back in the graph after
        // restoreEdges.
        loops.routeEdges(g);
        loops.assignPorts(g, infos[0]);
        loops.layoutSequence(g, layers, infos[0]);
        loops.translateEdges(g, layers, infos[0]);
        loops.restoreEdges(g);

        // without port constraints the loop leaves the top side and enters the left side
        app.labeling.LabelShape2 path = g.getEdgeRealizer(loop);
        // The node spans 100 to 140 on both axes, so the three points lie above it, outside its
        // top-left corner, and to its left.
        assertEquals(3, path.pointCount());
        assertTrue(path.getPoint(0).y < 100);
        assertTrue(path.getPoint(1).x < 100 && path.getPoint(1).y < 100);
        assertTrue(path.getPoint(2).x < 100);
        assertTrue(g.contains(loop));
    }

    @Test
    public void simplexPlacementStraightensAChainAndKeepsSpacing() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node[] n = nodes(g, 5);
        // chain a -> c -> e; b beside c, d beside e
        g.createEdge(n[0], n[2]);
        g.createEdge(n[2], n[4]);
        NodeInfoMap[] infos = new NodeInfoMap[1];
        // Puts n0 in layer 0, n1 and n2 in layer 1, and n3 and n4 in layer 2, so each chain node
        // has a neighbour in its layer.
        LayerList layers = layer(g, n, new int[] {0, 1, 1, 2, 2}, infos);

        new SimplexNodePlacer().applyWithFactory(g, infos[0], layers, null);

        // Equal centres within 1e-6 mean the chain runs straight down through n0, n2 and n4.
        assertEquals(g.getLabelCenterX(n[0]), g.getLabelCenterX(n[2]), 1e-6);
        assertEquals(g.getLabelCenterX(n[2]), g.getLabelCenterX(n[4]), 1e-6);
        // Centres at least 30 apart, the width of each node, keep the 30-wide neighbours from
        // overlapping and put n1 and n3 to the left of the chain.
        assertTrue(g.getLabelCenterX(n[2]) - g.getLabelCenterX(n[1]) >= 30);
        assertTrue(g.getLabelCenterX(n[4]) - g.getLabelCenterX(n[3]) >= 30);
    }
}
