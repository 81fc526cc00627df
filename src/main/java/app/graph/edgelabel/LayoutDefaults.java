/*
 * Defines four fixed direction instances, each with an index from 0 to 3, a shape character and a
 * unit step (dx, dy). Turning, opposites and lookup all index the ALL table, with & 3 wrapping the
 * result into 0 to 3.
 */
package app.graph.edgelabel;

/**
 * One of the four directions of an orthogonal segment, as seen on the drawing (y grows
 * downwards). Each has the character the edge shapes use for it: '^' up, '&gt;' right, '_' down,
 * '&lt;' left. {@link #next()} turns counter-clockwise, the way angles are counted from an
 * edge back to the edges before it around a node.
 */
public final class LayoutDefaults {

    public static final LayoutDefaults NORTH = new LayoutDefaults(0, '^', 0, -1);
    public static final LayoutDefaults EAST = new LayoutDefaults(1, '>', 1, 0);
    public static final LayoutDefaults SOUTH = new LayoutDefaults(2, '_', 0, 1);
    public static final LayoutDefaults WEST = new LayoutDefaults(3, '<', -1, 0);

    /** The direction a layout starts from. */
    public static final LayoutDefaults DEFAULT = NORTH;

    /**
     * Ordered by index so that ALL[i].index equals i; every turning method relies on this.
     */
    private static final LayoutDefaults[] ALL = { NORTH, EAST, SOUTH, WEST };

    private final int index;
    private final char symbol;
    private final int dx;
    private final int dy;

    private LayoutDefaults(int index, char symbol, int dx, int dy) {
        this.index = index;
        this.symbol = symbol;
        this.dx = dx;
        this.dy = dy;
    }

    /** The direction after a left turn (counter-clockwise). */
    public LayoutDefaults next() {
        // Adding 3 is one step back modulo 4; for example, NORTH (0) gives 3, which is WEST.
        return ALL[(index + 3) & 3];
    }

    /** The direction after a right turn (clockwise). */
    public LayoutDefaults previous() {
        return ALL[(index + 1) & 3];
    }

    public LayoutDefaults opposite() {
        return ALL[(index + 2) & 3];
    }

    /** The direction after the given number of right turns; negative counts turn left. */
    public LayoutDefaults turn(int steps) {
        // steps % 4 lies in -3..3, so adding 4 keeps the sum non-negative before & 3. Example:
        // WEST (3) with steps -5 gives -1, then 3 - 1 + 4 = 6, and 6 & 3 = 2, which is SOUTH.
        return ALL[(index + (steps % 4) + 4) & 3];
    }

    /** 0 up, 1 right, 2 down, 3 left. */
    public int index() {
        return index;
    }

    public char toChar() {
        return symbol;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public boolean isVertical() {
        return dx == 0;
    }

    public boolean isHorizontal() {
        return dy == 0;
    }

    /** The direction of a shape character, or null for any other character. */
    public static LayoutDefaults of(char symbol) {
        // Linear search over the four instances; the first one with the matching character is
        // returned.
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].symbol == symbol) {
                return ALL[i];
            }
        }
        return null;
    }

    public static LayoutDefaults get(int index) {
        // & 3 wraps any int, negatives included: -1 gives 3 (WEST), and 5 gives 1 (EAST).
        return ALL[index & 3];
    }

    @Override
    public String toString() {
        return String.valueOf(symbol);
    }
}
