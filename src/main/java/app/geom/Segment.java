/*
 * Represents a line by a point and a direction, and finds where two lines cross by passing both to
 * Segment2.lineIntersection.
 */
package app.geom;

/**
 * Infinite line through a point along a direction.
 */
public class Segment {
    private final Point2 point;
    private final Offset direction;

    public Segment(Point2 point, Offset direction) {
        this.point = point;
        // The direction is copied because Offset is mutable, so later changes to the caller's
        // vector leave the line alone; the point is kept as given since Point2 cannot change.
        this.direction = new Offset(direction);
    }

    /** The point where the two lines cross, or null if they are parallel. */
    public static Point2 intersection(Segment a, Segment b) {
        return Segment2.lineIntersection(a.point.x, a.point.y, a.direction.getX(), a.direction.getY(),
                b.point.x, b.point.y, b.direction.getX(), b.direction.getY());
    }
}
