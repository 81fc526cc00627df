/*
 * Views a Cursor2 as a walk over path segments: current() gives segment(), and hasMore() gives
 * ok().
 */
package app.geom;

import collect.linked.Cursor2;

/**
 * Cursor over the segments of a path.
 */
public interface ValueIterator extends Cursor2 {
    /** The segment the cursor stands on. */
    Segment2 segment();

    @Override
    default Segment2 current() {
        return segment();
    }

    default boolean hasMore() {
        return ok();
    }
}
