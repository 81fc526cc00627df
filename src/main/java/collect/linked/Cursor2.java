/*
 * Declares the moving and positioning steps shared by node and edge cursors, with default aliases
 * that forward to ok, toFirst and toLast.
 */
package collect.linked;

/**
 * Bidirectional cursor over a sequence. It stands on one element at a time; once it has moved past
 * either end, ok() is false.
 */
public interface Cursor2 {
    /** True while the cursor stands on an element. */
    boolean ok();

    Object current();

    void next();

    void prev();

    /** Moves to the first element. */
    void toFirst();

    /** Moves to the last element. */
    void toLast();

    /** Number of elements in the sequence. */
    int size();

    default boolean valid() {
        return ok();
    }

    default boolean isValid() {
        return ok();
    }

    default boolean hasCurrent() {
        return ok();
    }

    /**
     * Same as ok(): true while standing on an element, not a test for whether a further one
     * follows.
     */
    default boolean hasNext() {
        return ok();
    }

    default void reset() {
        toFirst();
    }

    default void rewind() {
        toFirst();
    }

    default void resetToTail() {
        toLast();
    }
}
