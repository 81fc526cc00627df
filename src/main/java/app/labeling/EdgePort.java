/*
 * Describes a port candidate as an immutable value built through the create and of factories. The
 * forms with a position set fixed; the direction-only forms leave the position at (0, 0) with
 * fixed false. Many accessors are just other names for the same values: position, direction bits,
 * cost and fixed. The orientation methods carry the position and the direction bits into a
 * layouter's frame, and orientation 2 negates both coordinates and swaps opposite bits.
 */
package app.labeling;

/**
 * Port candidate: a place where an edge may leave or enter its node, with the directions
 * (north 1, south 2, east 4, west 8) it may take there and the cost of using it. A fixed candidate
 * has a position, given relative to the node's center; a free one only restricts the sides.
 */
public final class EdgePort {
    /** Per edge, the collection of candidates for its source end. */
    public static final Object SOURCE_KEY = "app.labeling.EdgePort.SOURCE_KEY";
    /** Per edge, the collection of candidates for its target end. */
    public static final Object TARGET_KEY = "app.labeling.EdgePort.TARGET_KEY";
    /**
     * The alias keys are the very same objects, so data stored under INCOMING_KEY is found under
     * SOURCE_KEY, and likewise for the others.
     */
    public static final Object INCOMING_KEY = SOURCE_KEY;
    public static final Object OUTGOING_KEY = TARGET_KEY;
    public static final Object SOURCE_PORT_KEY = SOURCE_KEY;
    public static final Object TARGET_PORT_KEY = TARGET_KEY;

    /** All four directions. */
    public static final int ANY = 15;

    private final double x;
    private final double y;
    private final boolean fixed;
    private final int directions;
    private final double cost;

    private EdgePort(double x, double y, boolean fixed, int directions, double cost) {
        this.x = x;
        this.y = y;
        this.fixed = fixed;
        this.directions = directions;
        this.cost = cost;
    }

    public static EdgePort create(int directions) {
        // Free candidates carry position (0, 0) with isFixed false.
        return new EdgePort(0, 0, false, directions, 0);
    }

    public static EdgePort create(int directions, double cost) {
        return new EdgePort(0, 0, false, directions, cost);
    }

    public static EdgePort create(double x, double y, int directions) {
        return new EdgePort(x, y, true, directions, 0);
    }

    public static EdgePort create(double x, double y, int directions, double cost) {
        return new EdgePort(x, y, true, directions, cost);
    }

    public static EdgePort createWithCost(double x, double y, int directions, double cost) {
        return create(x, y, directions, cost);
    }

    /** A free candidate on the side a port constraint names; any side gives all directions. */
    public static EdgePort create(PositionedLabel constraint) {
        // An any-side constraint becomes all four bits; otherwise the constraint's side value is
        // used directly as the mask.
        return create(constraint.isAnySide() ? ANY : constraint.getSide());
    }

    public static EdgePort of(int directions) {
        return create(directions);
    }

    public static EdgePort of(int directions, double cost) {
        return create(directions, cost);
    }

    public static EdgePort of(double x, double y, int directions) {
        return create(x, y, directions);
    }

    public static EdgePort of(double x, double y, int directions, double cost) {
        return create(x, y, directions, cost);
    }

    public static EdgePort of(PositionedLabel constraint) {
        return create(constraint);
    }

    public double getX() {
        return x;
    }

    public double x() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double y() {
        return y;
    }

    public double getCost() {
        return cost;
    }

    public double cost() {
        return cost;
    }

    /**
     * type() returns the cost, just as cost() and getCost() do.
     */
    public double type() {
        return cost;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean hasPosition() {
        return fixed;
    }

    public int getDirection() {
        return directions;
    }

    public int getSides() {
        return directions;
    }

    public int getSideMask() {
        return directions;
    }

    public int mask() {
        return directions;
    }

    /** Whether every bit of direction is allowed. */
    public boolean hasDirection(int direction) {
        // Every requested bit must be set. With directions 5 (north and east), 1 passes but 3
        // fails because south is missing; 0 always passes.
        return (directions & direction) == direction;
    }

    public boolean hasSide(int direction) {
        return hasDirection(direction);
    }

    /**
     * getDx and getDy return the stored position, not a direction step.
     */
    public double getDx() {
        return x;
    }

    public double getDy() {
        return y;
    }

    /**
     * isFlagged, isEnabled and isValid all report whether the candidate has a fixed position.
     */
    public boolean isFlagged() {
        return fixed;
    }

    public boolean isEnabled() {
        return fixed;
    }

    public boolean isValid() {
        return fixed;
    }

    public boolean accepts(int direction) {
        return hasDirection(direction);
    }

    public boolean hasBit(int direction) {
        return hasDirection(direction);
    }

    /**
     * The x offset in the frame a layouter with the given orientation works in (0 top to bottom,
     * 1, 2 and 3 the frame turned by a quarter, half and three quarters), as the orientation stage
     * maps coordinates into it.
     */
    public double offsetX(byte orientation) {
        // Orientation 1 maps (x, y) to (-y, x), 2 to (-x, -y) and 3 to (y, -x); any other value
        // leaves it unchanged. Example: (10, 5) gives (-5, 10), (-10, -5) and (5, -10).
        switch (orientation) {
            case 1: return -y;
            case 2: return -x;
            case 3: return y;
            default: return x;
        }
    }

    public double offsetY(byte orientation) {
        switch (orientation) {
            case 1: return x;
            case 2: return -y;
            case 3: return -x;
            default: return y;
        }
    }

    public double xOf(byte orientation) {
        return offsetX(orientation);
    }

    public double yOf(byte orientation) {
        return offsetY(orientation);
    }

    /**
     * The x offset in the frame of the given orientation (see offsetX), mirrored across the flow
     * when mirrorMask has the orientation's bit (1 << orientation).
     */
    public double xAt(byte orientation, int mirrorMask) {
        double offset = offsetX(orientation);
        // Example: orientation 2 with mirrorMask 4 negates the x offset, while mask 3 leaves it.
        return (mirrorMask & (1 << orientation)) != 0 ? -offset : offset;
    }

    /** The y offset in the frame of the given orientation; a mirror across the flow keeps it. */
    public double yAt(byte orientation, int mirrorMask) {
        // mirrorMask is not read here.
        return offsetY(orientation);
    }

    /** The direction bits in the frame of the given orientation (see offsetX). */
    public int bitsFor(byte orientation) {
        int result = 0;
        // Only bits 1 to 8 are visited, so any higher bits of directions are dropped.
        for (int bit = 1; bit <= 8; bit <<= 1) {
            if ((directions & bit) != 0) {
                // Each set bit is turned on its own and ORed in. Example: directions 5 at
                // orientation 1 maps north to 4 and east to 2, giving 6.
                result |= turn(bit, orientation);
            }
        }
        return result;
    }

    private static int turn(int bit, byte orientation) {
        // north 1, south 2, east 4, west 8
        switch (orientation) {
            // Orientation 1 turns north to east, east to south, south to west and west to north,
            // and 3 does the reverse. 2 swaps opposites, matching the double negation in
            // offsetX/offsetY.
            case 1: return bit == 1 ? 4 : bit == 2 ? 8 : bit == 4 ? 2 : 1;
            case 2: return bit == 1 ? 2 : bit == 2 ? 1 : bit == 4 ? 8 : 4;
            case 3: return bit == 1 ? 8 : bit == 2 ? 4 : bit == 4 ? 1 : 2;
            default: return bit;
        }
    }

    @Override
    public String toString() {
        // The position is shown only for fixed candidates.
        return "EdgePort[" + (fixed ? x + "," + y + " " : "") + "dir=" + directions + " cost=" + cost + "]";
    }
}
