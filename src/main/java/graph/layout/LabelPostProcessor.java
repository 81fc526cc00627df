/*
 * Pushes edge labels off nodes after the layout. process reads each edge's labels from the
 * EdgeLabelPlacer.LABEL_KEY provider and hands each label to free. free picks a direction from the
 * nearest path segment and steps the label until overlapsNode reports no hit.
 */
package graph.layout;

import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.LayouterBase;
import app.labeling.NodeLabel;
import app.layout.orthogonal.compaction.EdgeLabelPlacer;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;

/**
 * Moves edge labels that overlap a node off it: each such label is pushed away from its edge,
 * across the segment it is nearest to, step by step until it overlaps no node.
 */
public class LabelPostProcessor {

    /**
     * Caps the number of steps per label, so a label may still overlap a node when it stops.
     */
    private static final int STEPS = 20;

    public void process(LayouterBase graph) {
        // Without that provider, no label is moved.
        CapacityMap labels = graph.getDataProvider(EdgeLabelPlacer.LABEL_KEY);
        if (labels == null) {
            return;
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            NodeLabel[] list = (NodeLabel[]) labels.get(e);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.length; i++) {
                free(graph, e, list[i]);
            }
        }
    }

    private void free(LayouterBase graph, Edge e, NodeLabel label) {
        double cx = label.getX() + label.getWidth() / 2, cy = label.getY() + label.getHeight() / 2;
        Object[] path = graph.getPathList(e).toArray();
        // the direction across the nearest segment, away from it
        double dx = 0, dy = 0, best = Double.MAX_VALUE;
        for (int i = 1; i < path.length; i++) {
            Point2 a = (Point2) path[i - 1], b = (Point2) path[i];
            // A segment that is not vertical is treated as horizontal. The distance is measured to
            // the segment's whole line, not to its ends.
            boolean vertical = a.getX() == b.getX();
            double d = vertical ? Math.abs(cx - a.getX()) : Math.abs(cy - a.getY());
            if (d < best) {
                best = d;
                // A label centred exactly on the line moves right or down. With fewer than two
                // path points, dx and dy stay 0 and the label does not move.
                dx = vertical ? (cx >= a.getX() ? 1 : -1) : 0;
                dy = vertical ? 0 : (cy >= a.getY() ? 1 : -1);
            }
        }
        // Example: a 30 by 10 label moves 15 per step, and at most 300 in all.
        double step = Math.max(label.getWidth(), label.getHeight()) / 2;
        for (int k = 0; k < STEPS && overlapsNode(graph, label); k++) {
            label.setLocation(label.getX() + dx * step, label.getY() + dy * step);
        }
    }

    private boolean overlapsNode(LayouterBase graph, NodeLabel label) {
        Rect2 box = new Rect2(label.getX(), label.getY(), label.getWidth(), label.getHeight());
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            if (Rect2.intersects(box, graph.getBounds(v))) {
                return true;
            }
        }
        return false;
    }
}
