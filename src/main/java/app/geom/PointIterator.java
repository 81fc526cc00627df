/*
 * Adapts Cursor2's current to return the Point2 that the implementation reports through point.
 */
package app.geom;

import collect.linked.Cursor2;

/**
 * Cursor over the points of a path.
 */
public interface PointIterator extends Cursor2 {
    /** The point the cursor stands on. */
    Point2 point();

    @Override
    default Point2 current() {
        return point();
    }
}
