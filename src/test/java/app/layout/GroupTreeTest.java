/*
 * These tests build small graphs whose grouping comes from three node data providers: each node is
 * its own id, a parent map points members at their group node, and a boolean map flags the group
 * nodes. Each test puts the nodes into a layer list backed by an element lookup of per-node infos.
 * It adds helper nodes with typed helper infos and runs EdgeRouter steps over a LayoutContext for
 * the same graph. The assertions then check which group each helper node is given, its lane, the
 * per-group node lists, or the final order within a layer.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.labeling.BaseLabelIndex;
import app.labeling.placement.GroupingKeys;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Node;
import collect.linked.NodeList;
import graph.util.Maps;
import org.junit.Test;

public class GroupTreeTest {

    @Test
    public void bendNodesOfALongEdgeGoIntoTheGroupThatSpansTheirLayerAndItsLanes() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode(), h = g.createNode();
        Node groupG = g.createNode(), groupH = g.createNode();
        Edge ac = g.createEdge(a, c);
        Edge ah = g.createEdge(a, h);
        g.createEdge(a, b);
        // The three maps are created empty and filled below; nodes with no entry in parents have
        // no group.
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        for (Node v : g.nodeArray())
            ids.set(v, v);
        groups.setBool(groupG, true);
        groups.setBool(groupH, true);
        parents.set(b, groupG);
        parents.set(c, groupG);
        parents.set(h, groupH);
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        // Three lanes whose index equals their array slot; b sits in lane 1 and c in lane 2, while
        // a and h have no lane.
        Cell[] lanes = new Cell[3];
        for (int i = 0; i < 3; i++) {
            lanes[i] = new Cell(new Integer(i));
            lanes[i].setIndex(i);
        }
        DataMap infos = Maps.newDefaultNodeMap();
        for (Node v : g.nodeArray())
            infos.set(v, new CycleBreaker.NodeInfo(null, v == b ? lanes[1] : v == c ? lanes[2] : null, null));
        // The first map holds the node infos that the lookup and the layer list read; the second
        // map is left empty.
        CycleBreaker.ElementLookup lookup = new CycleBreaker.ElementLookup(infos, Maps.newDefaultMap());
        LayerList layers = new CycleBreaker.LayerListImpl(lookup);
        // Creates layers 0, 1 and 2, each with type byte 0, so getLayer(i) below finds them in
        // this order.
        for (int i = 0; i < 3; i++)
            layers.addLayer((byte) 0, i);
        layers.getLayer(0).addNode(a);
        layers.getLayer(1).addNode(b);
        layers.getLayer(2).addNode(c);
        layers.getLayer(2).addNode(h);
        LayoutContext context = new LayoutContext(g);
        context.init(null, new int[0], null);
        EdgeRouter tree = new EdgeRouter(context, g, lookup);
        // a -> c and a -> h each pass layer 1 through a bend node
        Node d1 = bend(g, infos, layers, a, c, ac, lanes[0]);
        Node d2 = bend(g, infos, layers, a, h, ah, lanes[0]);

        // The three steps run in this order, and the assertions read the state they leave behind.
        tree.resetLayout(layers, null);
        tree.alignSegments(lookup);
        tree.fillLayerLists(layers, lookup);

        assertTrue(tree.isRoutable());
        RouteNode inG = context.clusterOf(groupG);
        // G holds b in layer 1 and c in layer 2, so its span runs from layer 1 to layer 2; a in
        // layer 0 has no parent and stays outside.
        assertEquals(1, inG.firstLayer.getIndex());
        assertEquals(2, inG.lastLayer.getIndex());
        // G already holds b in layer 1, so the bend of a -> c lies inside G's box;
        // H starts in layer 2, so the bend of a -> h stays outside
        assertSame(groupG, lookup.getNodeInfo(d1).getGroupNode());
        assertNull(lookup.getNodeInfo(d2).getGroupNode());
        // G's nodes lie in lanes 1 and 2, so its bend moves from lane 0 into lane 1
        assertSame(lanes[1], lookup.getNodeInfo(d1).getCell());
        assertSame(lanes[0], lookup.getNodeInfo(d2).getCell());
        // Layer 1 of G lists b and the bend d1, which gives the size of 2.
        NodeList layer1OfG = inG.nodesAt(1);
        assertEquals(2, layer1OfG.size());
        assertTrue(layer1OfG.contains(b) && layer1OfG.contains(d1));
        // Without a group, d2 lands in the layer 1 list kept by the router itself.
        assertTrue(tree.nodesAt(1).contains(d2));
        // H's only member h is in layer 2, so H has nothing in layer 1.
        assertEquals(0, context.clusterOf(groupH).nodesAt(1).size());
    }

    @Test
    public void layerOrderKeepsTheEntriesOfAGroupTogether() {
        BaseLabelIndex g = new BaseLabelIndex();
        // x has no parent, so it is a top-level entry next to the group's entry.
        Node b = g.createNode(), x = g.createNode(), c = g.createNode(), group = g.createNode();
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        for (Node v : g.nodeArray())
            ids.set(v, v);
        groups.setBool(group, true);
        parents.set(b, group);
        parents.set(c, group);
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        DataMap infos = Maps.newDefaultNodeMap();
        for (Node v : g.nodeArray())
            infos.set(v, new CycleBreaker.NodeInfo(null, null, null));
        CycleBreaker.ElementLookup lookup = new CycleBreaker.ElementLookup(infos, Maps.newDefaultMap());
        LayerList layers = new CycleBreaker.LayerListImpl(lookup);
        layers.addLayer((byte) 0, 0);
        LayoutContext context = new LayoutContext(g);
        EdgeRouter tree = new EdgeRouter(context, g, lookup);
        // the group's node in the layer (type 12) stands for the group among the top-level entries
        Node border = g.createNode();
        LayeredItemFactory.HelperInfo borderInfo = new LayeredItemFactory.HelperInfo((byte) 12, null, null);
        borderInfo.setGroupNode(group);
        infos.set(border, borderInfo);
        // The starting order puts x between c and the other members of the group.
        Node[] order = {c, x, border, b};
        for (Node v : order)
            layers.getLayer(0).addNode(v);

        // Fill, apply and process run in this order before the order of the layer is read.
        tree.fillLayerLists(layers, lookup);
        tree.applyLayers(layers, lookup);
        tree.processLayers(layers, null);

        NodeList layer = layers.getLayer(0).getNodes();
        // x moves to the front, and c, the border and b follow as one block, keeping the order
        // they had among themselves.
        assertSame(x, layer.firstNode());
        assertEquals(c, layer.get(1));
        assertEquals(border, layer.get(2));
        assertEquals(b, layer.get(3));
        // b's stored position matches its index of 3 in the final list, counted from 0.
        assertEquals(3, lookup.getNodeInfo(b).getPosition());
    }

    @Test
    public void groupEndGoesIntoTheDeepestGroupThatSpansItsLayer() {
        BaseLabelIndex g = new BaseLabelIndex();
        Node x = g.createNode(), o = g.createNode(), y = g.createNode(), a = g.createNode();
        Node i1 = g.createNode(), i2 = g.createNode(), outer = g.createNode();
        Node inner = g.createNode(), around = g.createNode();
        DataMap ids = g.createNodeMap();
        DataMap parents = g.createNodeMap();
        DataMap groups = g.createNodeMap();
        for (Node v : g.nodeArray())
            ids.set(v, v);
        for (Node group : new Node[] {i1, i2, outer, inner, around})
            groups.setBool(group, true);
        // x lies in i1 in i2 in outer, o in outer; y and a lie in inner in around
        parents.set(x, i1);
        parents.set(i1, i2);
        parents.set(i2, outer);
        parents.set(o, outer);
        parents.set(y, inner);
        parents.set(a, inner);
        parents.set(inner, around);
        g.addDataProvider(GroupingKeys.nodeIdKey, ids);
        g.addDataProvider(GroupingKeys.parentIdKey, parents);
        g.addDataProvider(GroupingKeys.groupKey, groups);
        DataMap infos = Maps.newDefaultNodeMap();
        for (Node v : g.nodeArray())
            infos.set(v, new CycleBreaker.NodeInfo(null, null, null));
        CycleBreaker.ElementLookup lookup = new CycleBreaker.ElementLookup(infos, Maps.newDefaultMap());
        LayerList layers = new CycleBreaker.LayerListImpl(lookup);
        for (int i = 0; i < 3; i++)
            layers.addLayer((byte) 0, i);
        LayoutContext context = new LayoutContext(g);
        EdgeRouter tree = new EdgeRouter(context, g, lookup);
        // a group end (type 6) in layer 0 leads to x in layer 2 and to y in layer 1
        Node end = g.createNode();
        infos.set(end, new LayeredItemFactory.HelperInfo((byte) 6, null, null));
        g.createEdge(end, x);
        g.createEdge(end, y);
        layers.getLayer(0).addNode(end);
        // o in layer 0 stretches outer from layer 2, where x lies, down to layer 0.
        layers.getLayer(0).addNode(o);
        // a in layer 0 and y in layer 1 give inner, and so around, a span of layers 0 to 1, which
        // covers the end node's layer.
        layers.getLayer(0).addNode(a);
        layers.getLayer(1).addNode(y);
        layers.getLayer(2).addNode(x);

        // Routing runs on a freshly reset layout.
        tree.resetLayout(layers, null);
        tree.routeEdges(layers);

        // outer and the deeper inner both span layer 0; i1 and i2, inside outer, do not
        assertSame(inner, lookup.getNodeInfo(end).getGroupNode());
    }

    /**
     * Adds a helper node with type 1 in layer 1, pointing at the original edge and placed in the
     * given lane, then joins it as s to d to t; the original edge stays in the graph.
     */
    private static Node bend(BaseLabelIndex g, DataMap infos, LayerList layers, Node s, Node t, Edge original, Cell lanes0) {
        Node d = g.createNode();
        LayeredItemFactory.HelperInfo info = new LayeredItemFactory.HelperInfo((byte) 1, original, null);
        info.setCell(lanes0);
        infos.set(d, info);
        layers.getLayer(1).addNode(d);
        g.createEdge(s, d);
        g.createEdge(d, t);
        return d;
    }
}
