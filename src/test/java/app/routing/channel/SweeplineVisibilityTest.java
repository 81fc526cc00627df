/*
 * Places four boxes and checks which pairs the sweep line visibility links in its vertical pass.
 * Two nodes count as seeing each other when their sights share a vertical patch.
 */
package app.routing.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.labeling.BaseLabelIndex;
import collect.linked.DoubleLinkedList;
import collect.linked.EdgeList;
import collect.linked.Node;
import org.junit.Test;

public class SweeplineVisibilityTest {
    private final BaseLabelIndex g = new BaseLabelIndex();

    private Node box(double x, double y, double w, double h) {
        Node v = g.createNode();
        g.setLabelSize(v, w, h);
        g.setLabelLocation(v, x, y);
        return v;
    }

    /** The patches v sees below and above it in the vertical pass. */
    private DoubleLinkedList seen(SweeplineVisibility s, Node v) {
        // The vertex map holds a NodeSights for each node once run has finished; its four vertical
        // lists are merged here.
        NodeSights sights = (NodeSights) s.getVertexMap().get(v);
        DoubleLinkedList all = new DoubleLinkedList();
        all.addAll(sights.firstVertical);
        all.addAll(sights.secondVertical);
        all.addAll(sights.thirdVertical);
        all.addAll(sights.fourthVertical);
        return all;
    }

    private boolean visible(SweeplineVisibility s, Node a, Node b) {
        for (Object patch : seen(s, a)) {
            if (seen(s, b).contains(patch)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void nodesSeeEachOtherOnlyAcrossFreeSpace() {
        Node a = box(0, 0, 40, 20);
        Node b = box(10, 60, 40, 20);
        Node c = box(100, 0, 20, 20);
        Node d = box(10, 120, 40, 20);
        SweeplineVisibility s = new SweeplineVisibility(g, new EdgeList());
        s.run();
        assertTrue(visible(s, a, b));
        assertTrue(visible(s, b, d));
        // a and d overlap in x, but b lies across all of that overlap; c shares no x-range with a,
        // so no vertical patch joins them.
        assertFalse(visible(s, a, d));
        assertFalse(visible(s, a, c));
        assertFalse(s.getVerticalPatches().isEmpty());
    }
}
