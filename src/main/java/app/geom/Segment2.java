/*
 * Represents a segment by its two end points and answers geometric queries on it: length, bounding
 * box, whether it meets a rectangle, and where it meets another segment or where the lines through
 * two segments cross. intersection works from side tests with Orientation.area2 and falls back to
 * box checks for collinear pieces. intersect hands off to lineIntersection, which uses a point
 * plus direction vector form.
 */
package app.geom;

/**
 * Immutable line segment from a start point to an end point.
 */
public class Segment2 {
    private final Point2 start;
    private final Point2 end;

    public Segment2(Point2 start, Point2 end) {
        this.start = start;
        this.end = end;
    }

    public Point2 start() {
        return start;
    }

    public Point2 end() {
        return end;
    }

    public Point2 getStart() {
        return start;
    }

    public Point2 getEnd() {
        return end;
    }

    public double length() {
        return Point2.distanceTo(start, end);
    }

    /** The smallest axis-parallel rectangle holding the segment. */
    public Rect2 getBox() {
        // Width and height are absolute differences, so the box is the same whichever end comes
        // first; a horizontal or vertical segment gives a zero height or width.
        return new Rect2(Math.min(start.x, end.x), Math.min(start.y, end.y),
                Math.abs(end.x - start.x), Math.abs(end.y - start.y));
    }

    /** True if the segment has a point in r (borders included). */
    public boolean intersects(Rect2 r) {
        // Liang-Barsky clipping of the parameter range [0, 1] against the four sides.
        final double dx = end.x - start.x;
        final double dy = end.y - start.y;
        // The point at parameter t lies inside side i exactly when t * p[i] <= q[i]. Example:
        // (0,0)-(10,0) against x=5, y=-1, 2 by 2 gives p={-10,10,0,0} and q={-5,7,1,1}, so t0=0.5,
        // t1=0.7, and the result is true.
        final double[] p = {-dx, dx, -dy, dy};
        final double[] q = {start.x - r.x, r.x + r.width - start.x, start.y - r.y, r.y + r.height - start.y};
        double t0 = 0;
        double t1 = 1;
        for (int i = 0; i < 4; i++) {
            // A zero p means the segment runs parallel to that side, or is a single point. Then it
            // is wholly outside when q is negative; otherwise that side sets no bound.
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                final double t = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        // If t0 has passed t1, the ranges allowed by the four sides do not overlap.
        return t0 <= t1;
    }

    /**
     * A common point of the two segments, or null if they do not meet. Touching ends count; for
     * overlapping collinear segments the first overlapping point of a is returned.
     */
    public static Point2 intersection(Segment2 a, Segment2 b) {
        final Point2 p = a.start;
        final Point2 q = a.end;
        final Point2 r = b.start;
        final Point2 s = b.end;
        // d1 and d2 place p and q relative to the line through b, and d3 and d4 place r and s
        // relative to the line through a. Opposite or zero signs are read as touching or crossing
        // that line.
        final double d1 = Orientation.area2(r, s, p);
        final double d2 = Orientation.area2(r, s, q);
        final double d3 = Orientation.area2(p, q, r);
        final double d4 = Orientation.area2(p, q, s);
        // Points p, r and s are tried in that order, so the result is the first of them that lies
        // within the other segment's box.
        if (d1 == 0 && d2 == 0) {
            // collinear: the segments meet if their boxes do
            if (onSegment(b, p)) {
                return p;
            }
            if (onSegment(a, r)) {
                return r;
            }
            if (onSegment(a, s)) {
                return s;
            }
            return null;
        }
        // If both ends of either segment have the same nonzero sign, it lies wholly on one side of
        // the other's line.
        if ((d1 > 0 && d2 > 0) || (d1 < 0 && d2 < 0) || (d3 > 0 && d4 > 0) || (d3 < 0 && d4 < 0)) {
            return null;
        }
        // t is where the signed value runs from d1 to d2 along a. For example, d1=2 and d2=-6 give
        // t=0.25, and d1=0 gives p itself. The tests above guarantee that d1 differs from d2 here.
        final double t = d1 / (d1 - d2);
        return new Point2(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y));
    }

    /**
     * The point where the lines through the two segments cross, which may lie outside both
     * segments, or null if the lines are parallel.
     */
    public static Point2 intersect(Segment2 a, Segment2 b) {
        // Directions are end minus start, so s = 1 in lineIntersection lands on a's end point.
        return lineIntersection(a.start.x, a.start.y, a.end.x - a.start.x, a.end.y - a.start.y,
                b.start.x, b.start.y, b.end.x - b.start.x, b.end.y - b.start.y);
    }

    /** Crossing of the lines p + s * u and q + t * v, or null if they are parallel. */
    static Point2 lineIntersection(double px, double py, double ux, double uy,
                                   double qx, double qy, double vx, double vy) {
        // det is the cross product of u and v. It is zero for parallel or coincident lines and for
        // zero-length directions.
        final double det = ux * vy - uy * vx;
        if (det == 0) {
            return null;
        }
        // s comes from crossing p + s*u = q + t*v with v. Example: p=(0,0), u=(1,0), q=(2,-1),
        // v=(0,1) gives det=1, s=2 and the point (2,0).
        final double s = ((qx - px) * vy - (qy - py) * vx) / det;
        return new Point2(px + s * ux, py + s * uy);
    }

    private static boolean onSegment(Segment2 seg, Point2 p) {
        // Only the bounding box is checked, which is enough because the caller only passes points
        // already collinear with seg.
        return p.x >= Math.min(seg.start.x, seg.end.x) && p.x <= Math.max(seg.start.x, seg.end.x)
                && p.y >= Math.min(seg.start.y, seg.end.y) && p.y <= Math.max(seg.start.y, seg.end.y);
    }

    @Override
    public String toString() {
        return start + " - " + end;
    }
}
