/*
 * Builds label boxes along an edge route and maps a box back to a model parameter. collectLabels
 * walks every segment of the route at three ratios and builds, for each position, a Parameter and
 * the box that place computes for it. resolvePosition runs the same enumeration for a given box
 * and keeps the parameter of the candidate whose anchor is nearest. place and collectLabels route
 * with the same margin, so a segment index means the same segment in both.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Offset;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.Segment2;
import app.geom.Size;
import collect.linked.DoubleLinkedList;

/**
 * Edge label model that slides labels along the segments of the edge path, clipped 10 units
 * outside the end nodes. Mode 0 keeps the label centre on the path; mode 1 puts the label beside
 * the path, on the side its parameter names (1 left of the path direction, 2 right of it),
 * clear of the path by the length of the parameter's offset.
 */
public class EdgeLabelGeometry implements LabelPlacer {
    public static final byte CENTER = 0;
    public static final byte SIDE = 1;
    private static final double MARGIN = 10d;
    /**
     * Start, middle and end of each segment, giving three candidate positions per segment and per
     * side.
     */
    private static final double[] RATIOS = {0d, 0.5, 1d};

    private final byte mode;

    public EdgeLabelGeometry(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    /**
     * Where a label stands: segment index, ratio along that segment, offset from the path (its
     * length is the gap, its direction the side), side byte (0 on the path, 1 left, 2 right) and the
     * ratio along the whole edge the position was chosen for.
     */
    public static class Parameter {
        final int segment;
        final double ratio;
        final Offset offset;
        final byte side;
        final double edgeRatio;

        public Parameter(int segment, double ratio, Offset offset, byte side, double edgeRatio) {
            this.segment = segment;
            this.ratio = ratio;
            this.offset = offset;
            this.side = side;
            this.edgeRatio = edgeRatio;
        }

        public int getSegment() {
            return segment;
        }

        public double getRatio() {
            return ratio;
        }

        public byte getSide() {
            return side;
        }
    }

    /**
     * The vector from a point on a segment with direction (dx, dy) to the centre of a label of the
     * given size that touches the segment on the given side; zero for side 0 (on the path).
     */
    public Offset computeOffset(double dx, double dy, double width, double height, byte side) {
        // Any side other than 1 or 2, including 0, gives a zero offset.
        if (side != 1 && side != 2) {
            return new Offset(0d, 0d);
        }
        // Side 1 takes (dy, -dx) and side 2 its reverse. For a segment heading toward +x, these
        // are (0, -1) and (0, 1).
        Offset normal = side == 1 ? new Offset(dy, -dx) : new Offset(-dy, dx);
        normal.normalize();
        // extent is half the label's projection onto the normal. Example: normal (0, -1), width 40
        // and height 20 give (0 + 20) / 2 = 10, so the offset is (0, -10).
        double extent = (Math.abs(normal.getX()) * width + Math.abs(normal.getY()) * height) / 2d;
        normal.scale(extent);
        return normal;
    }

    /**
     * The label box for a parameter. Along its segment the label is shifted so that at ratio 0 it
     * starts at the segment's start and at ratio 1 ends at its end. Without a usable segment the
     * label sits centred above the source box's corner.
     */
    public Bounds place(Size dim, LabelShape2 edge, LabelBox source, LabelBox target, Parameter p) {
        Path2 path = EdgeLayout.routeEdgeWithMargin(edge, source, target, MARGIN);
        // A segment index at or past the last point gives no segment, for example any index on a
        // route with fewer than two points.
        Segment2 seg = p.segment < path.pointCount() - 1 ? path.getSegment(p.segment) : null;
        Bounds label = new Bounds(new Point2(0d, 0d), dim);
        if (seg == null) {
            // Example: width 40 and height 20 at a source corner of (0, 0) give the centre (20,
            // -10), so the box spans x 0..40 and y -20..0.
            label.setCenter(source.getX() + dim.getWidth() * 0.5, source.getY() - dim.getHeight() * 0.5);
            return label;
        }
        Point2 start = seg.getStart();
        Point2 end = seg.getEnd();
        Offset along = new Offset(start, end);
        double length = along.length();
        along.normalize();
        // halfAlong is half the label's extent along the segment direction.
        double halfAlong = (Math.abs(along.getX()) * dim.getWidth() + Math.abs(along.getY()) * dim.getHeight()) / 2d;
        // The shift is capped at half the segment length. It runs from +halfAlong at ratio 0,
        // through 0 at 0.5, to -halfAlong at 1. Example: on segment (0,0)-(100,0) with width 40,
        // ratio 0 puts the centre at x 20 (box 0..40) and ratio 1 at 80 (box 60..100). On a
        // 30-long segment the cap is 15.
        double shift = Math.min(halfAlong, length / 2d) * (1d - 2d * p.ratio);
        double cx = start.x + (end.x - start.x) * p.ratio + along.getX() * shift;
        double cy = start.y + (end.y - start.y) * p.ratio + along.getY() * shift;
        // The model's mode decides here, not p.side. A zero or missing offset leaves the label
        // centred on the path.
        if (mode == SIDE && p.offset != null && p.offset.length() > 0) {
            Offset dir = new Offset(p.offset);
            double gap = dir.length();
            dir.normalize();
            double extent = (Math.abs(dir.getX()) * dim.getWidth() + Math.abs(dir.getY()) * dim.getHeight()) / 2d;
            // Moving by extent plus gap leaves the label's near edge a gap away from the path.
            // Example: offset (0, -2) and height 20 give extent 10, so the centre moves 12 toward
            // negative y.
            cx += dir.getX() * (extent + gap);
            cy += dir.getY() * (extent + gap);
        }
        label.setCenter(cx, cy);
        return label;
    }

    /** Candidates at the start, middle and end of every segment; in side mode on both sides. */
    @Override
    public DoubleLinkedList collectLabels(Feature label, LabelShape2 edge, LabelBox source, LabelBox target) {
        DoubleLinkedList result = new DoubleLinkedList();
        Size dim = label.getGeometry().getSize();
        Path2 path = EdgeLayout.routeEdgeWithMargin(edge, source, target, MARGIN);
        int segments = path.pointCount() - 1;
        for (int s = 0; s < segments; s++) {
            Segment2 seg = path.getSegment(s);
            double dx = seg.getEnd().x - seg.getStart().x;
            double dy = seg.getEnd().y - seg.getStart().y;
            for (int r = 0; r < RATIOS.length; r++) {
                // Position along the whole edge, counted in segments. With 3 segments, s = 1 at
                // ratio 0.5 gives 0.5.
                double edgeRatio = (s + RATIOS[r]) / segments;
                if (mode == SIDE) {
                    for (byte side = 1; side <= 2; side++) {
                        Offset offset = computeOffset(dx, dy, dim.getWidth(), dim.getHeight(), side);
                        // Only the direction of the computed offset is kept. Its length becomes
                        // the gap of 2 that place adds beyond the label's extent.
                        offset.setLength(2d);
                        Parameter p = new Parameter(s, RATIOS[r], offset, side, edgeRatio);
                        result.add(new PlacedLabel(place(dim, edge, source, target, p), p, label));
                    }
                } else {
                    Parameter p = new Parameter(s, RATIOS[r], new Offset(0d, 0d), (byte) 0, edgeRatio);
                    result.add(new PlacedLabel(place(dim, edge, source, target, p), p, label));
                }
            }
        }
        return result;
    }

    @Override
    public Bounds computeLabel(Size size, LabelShape2 edge, LabelBox source, LabelBox target, Object hint) {
        // A null hint means the default parameter; any other hint must be a Parameter, or the cast
        // fails.
        if (hint == null) {
            hint = defaultFlag();
        }
        return place(size, edge, source, target, (Parameter) hint);
    }

    /** The middle of the first segment, on the path in centre mode and left of it in side mode. */
    @Override
    public Object defaultFlag() {
        // The side default's offset points toward negative y with length 2, the same gap that
        // collectLabels uses.
        return mode == SIDE
                ? new Parameter(0, 0.5, new Offset(0d, -2d), (byte) 1, 0.5)
                : new Parameter(0, 0.5, new Offset(0d, 0d), (byte) 0, 0.5);
    }

    @Override
    public Object resolvePosition(Bounds box, LabelShape2 edge, LabelBox source, LabelBox target) {
        // The box is wrapped as a feature so collectLabels takes the candidate size from it.
        MutableFeature placemark = new MutableFeature();
        placemark.setGeometry(box);
        DoubleLinkedList candidates = collectLabels(placemark, edge, source, target);
        // The list is empty only when the route has no segments.
        if (candidates.isEmpty()) {
            return defaultFlag();
        }
        return CandidateSelector.select(candidates, box.getAnchor()).getParameter();
    }
}
