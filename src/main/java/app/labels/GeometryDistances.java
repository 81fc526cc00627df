package app.labels;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Segment2;

/**
 * Stateless distance utilities used by {@link EdgeCostModel} to score
 * label placement.
 */
final class GeometryDistances {

    /**
     * @return gap between the intervals {@code [s1,e1]} and {@code [s2,e2]};
     *         zero if they overlap, negative when the second lies before
     *         the first, positive when it lies after it.
     */
    private static double intervalGap(double s1, double e1, double s2, double e2) {
        // The result is signed, with a negative value when the second interval ends before the
        // first begins. rectToRect squares it, so the sign does not matter there.
        if (e2 < s1) {
            return e2 - s1;
        } else if (e1 < s2) {
            return s2 - e1;
        } else {
            return 0.0;
        }
    }

    /**
     * @return minimum distance from {@code s1} to {@code s2}: zero if
     *         they intersect, otherwise the smallest of the four
     *         endpoint-to-segment distances.
     */
    private static double segmentDistance(Segment2 s1, Segment2 s2) {
        // Intersecting segments are at distance 0. Otherwise the nearest pair always includes an
        // endpoint of one of the two segments, so four point-to-segment checks are enough.
        if (Segment2.intersection(s1, s2) != null) {
            return 0.0;
        } else {
            return Math.min(
                    Math.min(
                            Math.min(
                                    pointToSegment(s1, s2.start()),
                                    pointToSegment(s1, s2.end())),

                            pointToSegment(s2, s1.start())),
                    pointToSegment(s2, s1.end()));
        }
    }

    /**
     * Shortest distance from {@code segment} to a single point
     * (projects onto the segment if the foot of the perpendicular
     * lies strictly inside).
     */
    static double pointToSegment(Segment2 segment, Point2 point) {
        double x1 = segment.start().x;
        double x2 = segment.end().x;
        double y1 = segment.start().y;
        double y2 = segment.end().y;
        double px = point.getX();
        double py = point.getY();

        // === prep the ray-segment vectors
        double dx = x2 - x1;
        double dy = y2 - y1;
        double ux = px - x1;
        double uy = py - y1;

        double linv = 0.0;

        // If the point projects behind the start, the distance to start is used directly.
        // Otherwise u becomes the vector from the point to the end, and linv removes its squared
        // projection onto the segment.
        if (ux * dx + uy * dy > 0.0) {
            // === vector from p2 to p
            ux = dx - ux;
            uy = dy - uy;

            double h =  ux * dx + uy * dy;
            // If the point projects past the end, nothing is subtracted, which gives the plain
            // distance to the end point.
            if(h <= 0.0) {
                h = 0.0;
            } else {
                // compute h as projection of v onto segment
                h = (h*h) / (dx*dx + dy*dy);
            }
            linv = h;
        }

        //=== squared distance
        double h =  ux * ux + uy * uy - linv;

        //=== clamp rounding errors
        if (h < 0.0) h = 0.0;
        return Math.sqrt(h);
    }

    /**
     * @return shortest distance from {@code bounds} to {@code p};
     *         uses a rect-vs-point shortcut when the geometry is
     *         axis-aligned, and zero when the point lies inside.
     */
    static double pointToPolygon(Bounds bounds, Point2 p) {
        // Rotated bounds skip the rectangle shortcut and test containment with a 1e-3 tolerance.
        if (isAxisAligned(bounds)) {
            return rectToPoint(toRect(bounds), p);
        }
        if (Bounds.containsPoint(bounds, p, 1.0E-3D)) {
            return 0.0;
        }

        // ok, the point lies outside, so find the shortest distance.
        double dist = Double.MAX_VALUE;
        Point2[] vertices = Bounds.corners(bounds);

        for (int i = 0; i < vertices.length; i++) {
            // The modulo closes the polygon, joining the last corner back to the first.
            Segment2 s = new Segment2(vertices[i], vertices[(i + 1) % vertices.length]);
            dist = Math.min(dist, pointToSegment(s, p));
        }
        return dist;
    }

    /**
     * @return shortest distance between a {@link Rect2} and a polygon;
     *         axis-aligned shortcut where possible, falls back to
     *         {@link #rectToVertices} otherwise.
     */
    static double rectToPolygon(Rect2 rect, Bounds bounds) {
        if (isAxisAligned(bounds)) {
            return rectToRect(rect, toRect(bounds));
        }
        // Overlapping shapes are at distance 0, and the per-edge search below assumes they are
        // disjoint.
        if (Bounds.intersectsRect(bounds, rect, 1.0E-3D)) {
            return 0.0;
        }

        // ok, the rectangle lies outside, so find the shortest distance.
        return rectToVertices(rect, Bounds.corners(bounds));
    }

    /**
     * @return shortest distance from {@code rect} to {@code p}: zero
     *         if the point lies inside, otherwise the smallest of the
     *         four edge-to-point distances.
     */
    private static double rectToPoint(Rect2 rect, Point2 p) {
        if (rect.contains(p)) {
            return 0.0;
        }
        Point2 p0 = rect.getLocation();
        Point2 p1 = new Point2(p0.x, p0.y + rect.getHeight());
        Point2 p2 = new Point2(p1.x + rect.getWidth(), p1.y);
        Point2 p3 = new Point2(p2.x, p0.y);

        double dist = Double.MAX_VALUE;
        dist = Math.min(dist, pointToSegment(new Segment2(p0, p1), p));
        dist = Math.min(dist, pointToSegment(new Segment2(p3, p2), p));
        dist = Math.min(dist, pointToSegment(new Segment2(p0, p3), p));
        dist = Math.min(dist, pointToSegment(new Segment2(p1, p2), p));
        return dist;
    }

    /**
     * @return distance between two axis-aligned rectangles: zero on
     *         overlap, otherwise the Euclidean norm of the per-axis
     *         gaps.
     */
    static double rectToRect(Rect2 rect1, Rect2 rect2) {
        if (Rect2.intersects(rect1, rect2)) {
            return 0.0;
        } else {
            double yDist = axisGap(rect1, rect2, false);
            double xDist = axisGap(rect1, rect2, true);
            // For example, gaps of 3 and 4 give 5. When the rectangles overlap on one axis, that
            // axis contributes 0.
            return Math.sqrt((yDist * yDist) + (xDist * xDist));
        }
    }

    /**
     * Per-axis gap between two rectangles. {@code horizontal=true}
     * measures the x-gap, {@code false} the y-gap.
     */
    private static double axisGap(Rect2 rect1, Rect2 rect2, boolean horizontal) {
        double pos1 = horizontal ? rect1.getX() : rect1.getY();
        double len1 = horizontal ? rect1.getWidth() : rect1.getHeight();
        double pos2 = horizontal ? rect2.getX() : rect2.getY();
        double len2 = horizontal ? rect2.getWidth() : rect2.getHeight();
        return GeometryDistances.intervalGap(pos1, pos1 + len1, pos2, pos2 + len2);
    }

    /**
     * Distance from {@code rect} to a polygon expressed as a vertex
     * array. Iterates polygon edges and the four rect edges, returning
     * the minimum pairwise {@link #segmentDistance}.
     */
    private static double rectToVertices(Rect2 rect, Point2[] polygon) {
        Point2 p0 = rect.getLocation();
        Point2 p1 = new Point2(p0.x, p0.y + rect.getHeight());
        Point2 p2 = new Point2(p1.x + rect.getWidth(), p1.y);
        Point2 p3 = new Point2(p2.x, p0.y);
        Segment2[] rectEdges = {
                new Segment2(p0, p1),
                new Segment2(p3, p2),
                new Segment2(p0, p3),
                new Segment2(p1, p2),};

        double dist = Double.MAX_VALUE;
        for (int i = 0; i < polygon.length; i++) {
            Segment2 s = new Segment2(polygon[i], polygon[(i + 1) % polygon.length]);
            for (int j = 0; j < rectEdges.length; j++) {
                dist = Math.min(dist, segmentDistance(s, rectEdges[j]));
            }
        }
        return dist;
    }

    /**
     * True when the up vector of {@code b} points exactly along one of
     * the four axis directions, so {@code b} can be treated as a
     * {@link Rect2}.
     */
    private static boolean isAxisAligned(Bounds b) {
        // Exact equality means even a tiny rotation error sends the bounds down the polygon path.
        return (b.getUpX() == 0.0 && b.getUpY() == -1)
                || (b.getUpX() == 0.0 && b.getUpY() == 1)
                || (b.getUpX() == -1 && b.getUpY() == 0)
                || (b.getUpX() == 1 && b.getUpY() == 0);
    }

    /**
     * Convert an axis-aligned {@link Bounds} to {@link Rect2}. Only
     * valid when {@link #isAxisAligned} returned {@code true}; otherwise
     * {@code null} is returned.
     */
    private static Rect2 toRect(Bounds b) {
        double x;
        double y;
        double w;
        double h;

        // Width and height are swapped for sideways up vectors, so the Rect2 covers the rotated
        // extent.
        if (b.getUpX() == 0.0 && b.getUpY() == -1) {
            x = b.getAnchorX();
            y = b.getAnchorY() - b.getHeight();
            w = b.getWidth();
            h = b.getHeight();
        } else if (b.getUpX() == 0.0 && b.getUpY() == 1) {
            x = b.getAnchorX() - b.getWidth();
            y = b.getAnchorY();
            w = b.getWidth();
            h = b.getHeight();
        } else if (b.getUpX() == 1 && b.getUpY() == 0) {
            x = b.getAnchorX();
            y = b.getAnchorY();
            w = b.getHeight();
            h = b.getWidth();
        } else if (b.getUpX() == -1 && b.getUpY() == 0) {
            x = b.getAnchorX() - b.getHeight();
            y = b.getAnchorY() - b.getWidth();
            w = b.getHeight();
            h = b.getWidth();
        } else {
            return null;
        }
        return new Rect2(x, y, w, h);
    }
}
