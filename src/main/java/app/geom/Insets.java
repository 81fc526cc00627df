/*
 * Holds four side distances and builds them from loose data provider values.
 */
package app.geom;

/**
 * Immutable distances from the four sides of a rectangle, in the order top, left, bottom, right.
 */
public class Insets {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Insets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Integer insets are widened to double; every int converts to double exactly.
     */
    public Insets(int top, int left, int bottom, int right) {
        this((double) top, (double) left, (double) bottom, (double) right);
    }

    /**
     * Insets from a data provider value: null stays null, Insets are returned as they are and a
     * number gives the same inset on all four sides.
     */
    public static Insets of(Object value) {
        // This test covers both null and an Insets value; any other value that is not a Number
        // fails with a ClassCastException at the Number cast below.
        if (value == null || value instanceof Insets) {
            return (Insets) value;
        }
        // A plain number gives the same inset on every side, so of(2) yields top, left, bottom and
        // right all 2.0.
        final double d = ((Number) value).doubleValue();
        return new Insets(d, d, d, d);
    }

    /** The same as of. */
    public static Insets from(Object value) {
        return of(value);
    }

    /** The same as of. */
    public static Insets valueOf(Object value) {
        return of(value);
    }

    @Override
    public String toString() {
        return "[top " + top + ", left " + left + ", bottom " + bottom + ", right " + right + "]";
    }
}
