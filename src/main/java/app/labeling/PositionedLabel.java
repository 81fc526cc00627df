/*
 * Immutable value for one edge end, holding a side byte and a strong flag, looked up per edge in
 * the graph's source and target port providers. The side is a single direction bit or 0 for any
 * side. The is* and allows* tests compare for equality, so a combined mask matches none of the
 * single sides.
 */
package app.labeling;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Graph;

/**
 * Port constraint of an edge end: the side of the node the edge must leave or enter at (any, north,
 * south, east or west) and whether the end point is kept as it is (strong).
 */
public final class PositionedLabel {
    /**
     * The sides are distinct bits, so they can be OR-ed into masks elsewhere; here only single
     * values are compared.
     */
    public static final byte ANY_SIDE = 0;
    public static final byte NORTH = 1;
    public static final byte SOUTH = 2;
    public static final byte EAST = 4;
    public static final byte WEST = 8;

    private final byte side;
    private final boolean strong;

    public PositionedLabel(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    public static PositionedLabel create(byte side) {
        return new PositionedLabel(side, false);
    }

    public static PositionedLabel create(byte side, boolean strong) {
        return new PositionedLabel(side, strong);
    }

    /** A weak constraint for a direction bit (north 1, south 2, east 4, west 8). */
    public static PositionedLabel fromDirection(int direction) {
        // The int is cast to a byte without checks; a mask such as 5 gives a side for which
        // isNorth, isEast and isAnySide are all false.
        return create((byte) direction);
    }

    /** The constraint of the source end, from the provider under LabelKeys.SOURCE_PORT_KEY. */
    public static PositionedLabel getSource(Graph graph, Edge e) {
        return read(graph, LabelKeys.SOURCE_PORT_KEY, e);
    }

    /** The constraint of the target end, from the provider under LabelKeys.TARGET_PORT_KEY. */
    public static PositionedLabel getTarget(Graph graph, Edge e) {
        return read(graph, LabelKeys.TARGET_PORT_KEY, e);
    }

    private static PositionedLabel read(Graph graph, Object key, Edge e) {
        // Returns null both when the graph has no provider under the key and when the provider has
        // no value for the edge.
        CapacityMap map = graph.getDataProvider(key);
        return map == null ? null : (PositionedLabel) map.get(e);
    }

    public byte getSide() {
        return side;
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean isAnySide() {
        return side == ANY_SIDE;
    }

    public boolean isNorth() {
        return side == NORTH;
    }

    public boolean isSouth() {
        return side == SOUTH;
    }

    public boolean isEast() {
        return side == EAST;
    }

    public boolean isWest() {
        return side == WEST;
    }

    /** True if the port may lie on the south side (any side or south). */
    public boolean allowsSouth() {
        // A constraint with a combined or east/west side allows neither south nor north.
        return isAnySide() || isSouth();
    }

    /** True if the port may lie on the north side (any side or north). */
    public boolean allowsNorth() {
        return isAnySide() || isNorth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PositionedLabel && ((PositionedLabel) o).side == side
                && ((PositionedLabel) o).strong == strong;
    }

    @Override
    public int hashCode() {
        // Every pair of side and strong gets its own hash for sides in a byte; for example, strong
        // NORTH gives 1 * 2 + 1 = 3.
        return side * 2 + (strong ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PositionedLabel[side=" + side + ", strong=" + strong + "]";
    }
}
