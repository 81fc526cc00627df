/*
 * Stores a polyline as a private point array that never changes after construction, and derives
 * segments, reversal and copies from it. Two cursor types share IndexCursor's index handling:
 * PointCursor walks the points and SegmentCursor the segments, each building its element from the
 * array at the current index. toArray and getPoints hand out copies, so callers cannot alter the
 * stored sequence.
 */
package app.geom;

import collect.linked.DoubleLinkedList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Immutable polyline. Segment i runs from point i to point i + 1, so a path of n points has
 * n - 1 segments.
 */
public class Path2 {
    private final Point2[] points;

    /** The empty path. */
    public Path2() {
        this(new Point2[0]);
    }

    /** A path through the points of the list, which must all be Point2. */
    public Path2(List points) {
        // toArray into a Point2 array fails with ArrayStoreException for any element that is not a
        // Point2. The result is a fresh array, so later changes to the list leave the path alone.
        this.points = (Point2[]) points.toArray(new Point2[0]);
    }

    public Path2(Point2[] points) {
        // The array is cloned so that the caller can go on changing its own array; the elements
        // themselves are shared, and Point2 has no setters.
        this.points = points.clone();
    }

    /** Number of points. */
    public int pointCount() {
        return points.length;
    }

    /** Number of points, the same as pointCount. */
    public int length() {
        return points.length;
    }

    public int getCount() {
        return points.length;
    }

    /** The first point, or null for the empty path. */
    public Point2 sourcePoint() {
        return points.length > 0 ? points[0] : null;
    }

    /** The last point, the same as getEnd. */
    public Point2 targetPoint() {
        return getEnd();
    }

    /** The last point, or null for the empty path. */
    public Point2 getEnd() {
        return points.length > 0 ? points[points.length - 1] : null;
    }

    /** Segment i, or null if there is no such segment. */
    public Segment2 segment(int i) {
        // A path of n points has segments 0 to n - 2. For the empty path, points.length - 1 is -1,
        // so every index returns null.
        if (i < 0 || i >= points.length - 1) {
            return null;
        }
        return new Segment2(points[i], points[i + 1]);
    }

    public Segment2 getSegment(int i) {
        return segment(i);
    }

    public PointIterator points() {
        return new PointCursor();
    }

    public PointIterator iterator() {
        return points();
    }

    public PointIterator cursor() {
        return points();
    }

    public ValueIterator segments() {
        return new SegmentCursor();
    }

    public ValueIterator segmentCursor() {
        return segments();
    }

    public Point2[] toArray() {
        return points.clone();
    }

    public List getPoints() {
        // Returns a new modifiable list, so callers can change it without touching the path.
        return new ArrayList(Arrays.asList(points));
    }

    /** The points in order in a new list. */
    public DoubleLinkedList toPath() {
        return new DoubleLinkedList(points);
    }

    /** The path with its points in reverse order. */
    public Path2 reverse() {
        // Points (a, b, c) give (c, b, a), so segment i of the result runs backwards along segment
        // n - 2 - i of this path.
        final Point2[] r = new Point2[points.length];
        for (int i = 0; i < points.length; i++) {
            r[i] = points[points.length - 1 - i];
        }
        return new Path2(r);
    }

    public Path2 reversed() {
        return reverse();
    }

    @Override
    public String toString() {
        return Arrays.toString(points);
    }

    /** Cursor over indices 0 to size - 1. */
    private abstract class IndexCursor {
        /**
         * Starts at 0, so a new cursor stands on the first element. next and prev move without
         * limit, and ok reports whether the index is back inside the range.
         */
        int index;

        public boolean ok() {
            // Valid for indices 0 to size - 1; on an empty sequence ok is false from the start.
            return index >= 0 && index < size();
        }

        public void next() {
            index++;
        }

        public void prev() {
            index--;
        }

        public void toFirst() {
            index = 0;
        }

        public void toLast() {
            index = size() - 1;
        }

        public abstract int size();
    }

    private class PointCursor extends IndexCursor implements PointIterator {
        @Override
        public Point2 point() {
            // Only meaningful while ok is true; outside the range, the array access throws
            // ArrayIndexOutOfBoundsException.
            return points[index];
        }

        @Override
        public int size() {
            return points.length;
        }
    }

    private class SegmentCursor extends IndexCursor implements ValueIterator {
        @Override
        public Segment2 segment() {
            return Path2.this.segment(index);
        }

        @Override
        public int size() {
            // Clamped at 0 so that an empty path reports no segments rather than a size of -1.
            return Math.max(0, points.length - 1);
        }
    }
}
