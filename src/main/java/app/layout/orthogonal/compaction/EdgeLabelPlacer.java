/*
 * Positions every edge label along the final polyline of its edge, once node coordinates and paths
 * are set. The public place walks the edges and hands each label, with the path points and a
 * per-segment usage array, to the private place. That method picks a segment, moves along it past
 * what earlier labels took, and can shift the label to one side.
 */
package app.layout.orthogonal.compaction;

import app.geom.Point2;
import app.labeling.LayouterBase;
import app.labeling.NodeLabel;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;

/**
 * Puts the labels of the laid-out edges next to their paths. The low three bits of a label's
 * placement choose the segment: 1 the first (at the source), 2 the last (at the target), anything
 * else the longest. Bits 16 and 32 put the label on the left or the right of the segment, seen
 * in its direction; without them it sits on the segment. Labels of one segment are lined up one
 * after another from the segment's start.
 */
public class EdgeLabelPlacer {

    /** Key of the per-edge label arrays ({@link NodeLabel}[]). */
    public static final Object LABEL_KEY = "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";

    private double spacing = 5;

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public void place(LayouterBase graph) {
        // With no label map registered the placer does nothing.
        CapacityMap labels = graph.getDataProvider(LABEL_KEY);
        if (labels == null) {
            return;
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            NodeLabel[] list = (NodeLabel[]) labels.get(e);
            if (list == null || list.length == 0) {
                continue;
            }
            DoubleLinkedList path = graph.getPathList(e);
            Point2[] points = (Point2[]) path.toArray(new Point2[path.size()]);
            // A path needs two points to have a segment; used[i] holds the length already taken on
            // segment i by the labels placed before.
            if (points.length < 2) {
                continue;
            }
            double[] used = new double[points.length - 1];
            for (int i = 0; i < list.length; i++) {
                place(list[i], points, used);
            }
        }
    }

    private void place(NodeLabel label, Point2[] points, double[] used) {
        int side = label.getPlacement() & 7;
        int segment;
        if (side == 1) {
            segment = 0;
        } else if (side == 2) {
            segment = points.length - 2;
        } else {
            segment = 0;
            // The strict comparison keeps the earliest of equally long segments; length is the sum
            // of the axis distances, which equals the true length on orthogonal segments.
            for (int i = 1; i < points.length - 1; i++) {
                if (length(points, i) > length(points, segment)) {
                    segment = i;
                }
            }
        }
        Point2 a = points[segment], b = points[segment + 1];
        // A zero-length segment is clamped so the division stays finite; its direction is then (0,
        // 0), the segment counts as horizontal and the label sits at a.
        double len = Math.max(length(points, segment), 1e-9);
        double dx = (b.getX() - a.getX()) / len, dy = (b.getY() - a.getY()) / len;
        boolean vertical = Math.abs(dy) > Math.abs(dx);
        double along = vertical ? label.getHeight() : label.getWidth();
        // from the start of the segment, or centred on it when it is the middle one
        double offset = side == 1 || side == 2 ? spacing + used[segment] : (len - along) / 2 + used[segment];
        // Target labels are measured back from the end: length 100, label 20 and spacing 5 put the
        // first at offset 75, centre 85. A middle label starts centred at offset 40, centre 50,
        // and the next one moves on by 25.
        if (side == 2) {
            offset = len - spacing - used[segment] - along;
        }
        used[segment] += along + spacing;
        double cx = a.getX() + dx * (offset + along / 2);
        double cy = a.getY() + dy * (offset + along / 2);
        // Only the exact values 16 and 32 shift the label; any other combination of these bits
        // leaves it on the segment.
        int leftRight = label.getPlacement() & 56;
        double across = vertical ? label.getWidth() / 2 + spacing : label.getHeight() / 2 + spacing;
        if (leftRight == 16 || leftRight == 32) {
            // the left of direction (dx, dy) is (dy, -dx) with y growing downwards
            double sign = leftRight == 16 ? 1 : -1;
            cx += sign * dy * across;
            cy -= sign * dx * across;
        }
        // setLocation takes the upper left corner, so the centre is moved back by half the label's
        // size.
        label.setLocation(cx - label.getWidth() / 2, cy - label.getHeight() / 2);
    }

    private static double length(Point2[] points, int segment) {
        Point2 a = points[segment], b = points[segment + 1];
        return Math.abs(b.getX() - a.getX()) + Math.abs(b.getY() - a.getY());
    }
}
