/*
 * Value type for plane coordinates whose helpers always return new points, so shared instances
 * such as ORIGIN cannot be changed. Equality compares coordinates with ==, and the hash mixes the
 * bit patterns of both coordinates.
 */
package app.geom;

/**
 * Immutable point in the plane. Besides the getters, callers read the public fields x and y
 * directly.
 */
public class Point2 {
    /** The point (0, 0). */
    public static final Point2 ORIGIN = new Point2(0.0, 0.0);

    public final double x;
    public final double y;

    /** The point (0, 0). */
    public Point2() {
        this(0.0, 0.0);
    }

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /** A new point shifted by dx and dy; this one is left as it is. */
    public Point2 moveBy(double dx, double dy) {
        return new Point2(x + dx, y + dy);
    }

    /** Sum of the two points taken as vectors. */
    public static Point2 add(Point2 p, Point2 q) {
        return new Point2(p.x + q.x, p.y + q.y);
    }

    /** The point p shifted by the vector q; the same as add. */
    public static Point2 translate(Point2 p, Point2 q) {
        // Treats q as a displacement: q (2, -1) moves p (1, 1) to (3, 0).
        return add(p, q);
    }

    /** The point with x and y swapped. */
    public static Point2 transposed(Point2 p) {
        // For example, (2, 5) becomes (5, 2).
        return new Point2(p.y, p.x);
    }

    public static Point2 midpoint(Point2 p, Point2 q) {
        // Averages each coordinate; (0, 0) and (4, 2) give (2, 1).
        return new Point2((p.x + q.x) * 0.5, (p.y + q.y) * 0.5);
    }

    public static double distanceTo(Point2 p, Point2 q) {
        return distance(p.x, p.y, q.x, q.y);
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        // Euclidean distance; (0, 0) to (3, 4) gives 5.
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Point2)) {
            return false;
        }
        final Point2 p = (Point2) o;
        return p.x == x && p.y == y;
    }

    @Override
    public int hashCode() {
        // Combines the raw bits of both coordinates, then folds the 64-bit result to 32 bits by
        // XORing its two halves.
        final long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
