package layout.orthogonal2;

/**
 * The keys are strings, so a provider registered under the same string value is found.
 */
public class GroupDescriptor {
    public static final Object sourceGroupKey = "yext.layout.orthogonal.mixed.Group.SOURCE_GROUP_KEY";
    public static final Object targetGroupKey = "yext.layout.orthogonal.mixed.Group.TARGET_GROUP_KEY";
    public static final Object START_DESCRIPTORS_KEY = sourceGroupKey;
    public static final Object END_DESCRIPTORS_KEY = targetGroupKey;

    private short kind;
    private short depth;
    private short role;
    private boolean grouped;
    private short index;

    public GroupDescriptor(short kind, short depth, short role, boolean grouped, short index) {
        this.kind = kind;
        this.depth = depth;
        this.role = role;
        this.grouped = grouped;
        this.index = index;
    }

    /**
     * True only when kind is 1.
     */
    public boolean isFirstKind() {
        return kind == 1;
    }

    public short getRole() {
        return this.role;
    }

    public short getKind() {
        return this.kind;
    }

    public short getDepth() {
        return this.depth;
    }

    /**
     * True only when role is 2.
     */
    public boolean isSecondRole() {
        return this.role == 2;
    }

    /**
     * True for every depth except 2.
     */
    public boolean hasOtherDepth() {
        return this.depth != 2;
    }

    public boolean isGrouped() {
        return grouped;
    }

    // Names the layouters use. kind: directed (1) or not; depth: sides, 1 for a group of edges
    // sharing an end, 2 for a single edge; role: routing, 2 strict; grouped: shared end.

    public short getDirected() {
        return getKind();
    }

    public short getSides() {
        return getDepth();
    }

    public short getRouting() {
        return getRole();
    }

    public boolean isShared() {
        return isGrouped();
    }

    public boolean isStrict() {
        return isSecondRole();
    }

    public boolean isDirected() {
        return isFirstKind();
    }

    /** A group of edges sharing an end: only these are merged at a node. */
    public boolean isEnabled() {
        return hasOtherDepth();
    }

    /** Strictly routed: the edge leaves its source upward and keeps that direction. */
    public boolean isMerged() {
        return isSecondRole();
    }

    public boolean isBundled() {
        return isGrouped();
    }
}
