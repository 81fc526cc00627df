/*
 * Sets up a five-node graph with nested groups through ids, parent ids and group flags, then
 * checks the hierarchy queries of LayoutFlags. It also runs two layouters with a simple row layout
 * inside and checks that every group ends up enclosing its children, that siblings don't overlap
 * horizontally, and that the graph keeps its nodes and edges.
 */
package app.labeling.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.labeling.AbstractLayouter;
import app.labeling.BaseLabelIndex;
import app.labeling.LabelBox;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labeling.Rect2;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Node;
import collect.linked.NodeCursor;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class GroupingTest {
    /** Top-level a and group g; g holds c1 and group h; h holds c2. c2 -> a, a -> c1. */
    private final BaseLabelIndex graph = new BaseLabelIndex();
    /**
     * Field initialisers run in declaration order before the constructor body, so the nodes and
     * edges exist, in this creation order, when the maps are filled.
     */
    private final Node a = graph.createNode();
    private final Node g = graph.createNode();
    private final Node c1 = graph.createNode();
    private final Node h = graph.createNode();
    private final Node c2 = graph.createNode();
    private final Edge out = graph.createEdge(c2, a);
    private final Edge in = graph.createEdge(a, c1);

    public GroupingTest() {
        DataMap ids = graph.createNodeMap();
        DataMap parents = graph.createNodeMap();
        DataMap groups = graph.createNodeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            // Ids are "n" plus the node index, so the parent ids "n1" and "n3" refer to g and h
            // given this creation order.
            ids.set(nc.node(), "n" + nc.node().index());
            graph.setNodeBounds(nc.node(), new Rect2(0, 0, 30, 20));
        }
        parents.set(c1, "n1");
        parents.set(h, "n1");
        parents.set(c2, "n3");
        groups.setBool(g, true);
        groups.setBool(h, true);
        graph.addDataProvider(GroupingKeys.nodeIdKey, ids);
        graph.addDataProvider(GroupingKeys.parentIdKey, parents);
        graph.addDataProvider(GroupingKeys.groupKey, groups);
    }

    @Test
    public void hierarchyKnowsParentsChildrenAndDescendants() {
        assertTrue(LayoutFlags.isGrouped(graph));
        LayoutFlags flags = new LayoutFlags(graph);
        // a is top level, so it has no parent.
        assertNull(flags.getParent(a));
        assertEquals(g, flags.getParent(h));
        assertEquals(h, flags.getParent(c2));
        // The root's children are the top-level nodes in creation order.
        assertEquals(Arrays.asList(a, g), flags.getChildren(flags.getRoot()));
        assertEquals(Arrays.asList(c1, h, c2), flags.getDescendants(g));
        assertTrue(flags.isGroupNode(h) && flags.hasChildren(h) && !flags.hasChildren(c1));
        // getAncestorIn gives the child of g that contains c2, and gives null for a node outside
        // g.
        assertEquals(h, flags.getAncestorIn(c2, g));
        assertNull(flags.getAncestorIn(a, g));
        // The assertions pair getOutEdges(g) with a -> c1 and getInEdges(g) with c2 -> a; each of
        // these edges crosses g's border once.
        assertEquals(Arrays.asList(in), flags.getOutEdges(g));
        assertEquals(Arrays.asList(out), flags.getInEdges(g));
    }

    /** Puts the visible nodes in a row, 10 apart, from x 0 on. */
    private static class RowLayouter implements LayouterKeys {
        @Override
        public void applyLayout(LayouterBase graph) {
            // With 30-wide nodes, the x positions are 0, 40, 80 and so on.
            double x = 0;
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                graph.setLocation(nc.node(), x, 0);
                x += graph.getSize(nc.node()).getWidth() + 10;
            }
        }

        @Override
        public boolean canLayout(LayouterBase graph) {
            return true;
        }
    }

    /**
     * Containment with shared borders allowed.
     */
    private static boolean inside(LabelBox inner, LabelBox outer) {
        return inner.getX() >= outer.getX() && inner.getY() >= outer.getY()
                && inner.getX() + inner.getWidth() <= outer.getX() + outer.getWidth()
                && inner.getY() + inner.getHeight() <= outer.getY() + outer.getHeight();
    }

    /**
     * Checks horizontal separation only; boxes may still share y ranges.
     */
    private static boolean apart(LabelBox p, LabelBox q) {
        return p.getX() + p.getWidth() <= q.getX() || q.getX() + q.getWidth() <= p.getX();
    }

    @Test
    public void recursiveGroupLayouterLaysOutEachGroupInsideOut() {
        RecursiveGroupLayouter layouter = new RecursiveGroupLayouter();
        layouter.setCoreLayouter(new RowLayouter());

        layouter.applyLayout(graph);

        // Any helper nodes added during layout are gone again afterwards.
        assertEquals(5, graph.nodeCount());
        assertTrue(inside(graph.getLayout(c2), graph.getLayout(h)));
        assertTrue(inside(graph.getLayout(h), graph.getLayout(g)));
        assertTrue(inside(graph.getLayout(c1), graph.getLayout(g)));
        assertTrue(apart(graph.getLayout(c1), graph.getLayout(h)));
        assertTrue(apart(graph.getLayout(a), graph.getLayout(g)));
        // Group margins are 15: h is c2 grown by 15 on each side.
        assertEquals(60, graph.getLayout(h).getWidth(), 1e-9);
        // The edge set is compared as a set, so edge order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(out, in)), new HashSet<>(Arrays.asList(graph.edgeArray())));
    }

    @Test
    public void multiStageLayouterHidesGroupsFromItsCoreAndFitsThemAfterwards() {
        AbstractLayouter layouter = new AbstractLayouter() {
            @Override
            protected void doLayoutCore(LayouterBase g) {
                // The core sees only a, c1 and c2, because the two group nodes g and h are hidden.
                assertEquals(3, g.nodeCount());
                new RowLayouter().applyLayout(g);
            }
        };

        layouter.applyLayout(graph);

        assertEquals(5, graph.nodeCount());
        assertTrue(inside(graph.getLayout(c2), graph.getLayout(h)));
        assertTrue(inside(graph.getLayout(h), graph.getLayout(g)));
        assertTrue(inside(graph.getLayout(c1), graph.getLayout(g)));
        assertEquals(60, graph.getLayout(h).getWidth(), 1e-9);
    }
}
