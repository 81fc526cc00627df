/*
 * Adds the edge getter to Cursor2; current() and cyclicNext are built from edge(), next, ok and
 * toFirst.
 */
package collect.linked;

/**
 * Cursor over edges.
 */
public interface EdgeCursor extends Cursor2 {
    Edge edge();

    default Edge current() {
        return edge();
    }

    /** Moves to the next edge, or back to the first one after the last. */
    default void cyclicNext() {
        next();
        if (!ok()) {
            toFirst();
        }
    }
}
