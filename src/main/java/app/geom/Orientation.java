/*
 * Computes orientation from the exact cross product of two edge vectors; collinearity requires
 * that product to be exactly zero, with no tolerance.
 */
package app.geom;

/**
 * Orientation tests on point triples.
 */
public final class Orientation {
    private Orientation() {
    }

    /** Twice the signed area of the triangle p, q, r: positive if r lies left of p to q. */
    public static double area2(Point2 p, Point2 q, Point2 r) {
        return (q.x - p.x) * (r.y - p.y) - (q.y - p.y) * (r.x - p.x);
    }

    /** True if the three points lie on one line. */
    public static boolean isCollinear(Point2 p, Point2 q, Point2 r) {
        return area2(p, q, r) == 0;
    }
}
