package layout.orthogonal2;

/**
 * The keys are strings, so a provider registered under the same string value is found.
 */
public class GroupDescriptor {
    public static final Object sourceGroupKey = "yext.layout.orthogonal.mixed.Group.SOURCE_GROUP_KEY";
    public static final Object targetGroupKey = "yext.layout.orthogonal.mixed.Group.TARGET_GROUP_KEY";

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
}
