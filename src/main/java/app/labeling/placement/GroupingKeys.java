package app.labeling.placement;

/**
 * Defines data provider keys regarding
 * grouping used by some layout algorithms.
 */
public interface GroupingKeys {
    /**
     * The identifier data provider key for
     * grouping nodes.
     */
    public static final Object nodeIdKey = nodeIdKeyValue();
    /**
     * Keys are string values, so equal strings built elsewhere address the same data provider.
     */
    static Object nodeIdKeyValue() {
        return "y.layout.grouping.GroupingKeys."+"NODE_ID_DPKEY";
    }

    /**
     * This is the identifier data provider key that is used in
     * conjunction with the identifier data provider key for
     * grouping to specify nesting of grouping nodes.
     */
    public static final Object parentIdKey = parentIdKeyValue();
    /**
     * Parent ids are compared against the values stored under the node id key.
     */
    static Object parentIdKeyValue() {
        return "y.layout.grouping.GroupingKeys."+"PARENT_NODE_ID_DPKEY";
    }

    /**
     * This is the boolean valued data provider key that is used to mark the nodes
     * that actually consist a group.
     */
    public static final Object groupKey = groupKeyValue();
    /**
     * Values under this key are read as booleans to mark group nodes.
     */
    static Object groupKeyValue() {
        return "y.layout.grouping.GroupingKeys."+"GROUP_DPKEY";
    }

    /**
     * This is the data provider key that is used to retrieve custom
     * insets for groups.
     */
    public static final Object groupInsetsKey = groupInsetsKeyValue();
    static Object groupInsetsKeyValue() {
        // This value ends in a trailing dot, unlike the other keys, so any lookup must use the
        // exact same string.
        return "y.layout.grouping.GroupingKeys."+"GROUP_NODE_INSETS_DPKEY.";
    }

    /**
     * The data provider key that is used to retrieve a node's
     * minimum size.
     */
    public static final Object minimumBoundsKey = minimumBoundsKeyValue();
    static Object minimumBoundsKeyValue() {
        return "y.layout.grouping.GroupingKeys."+"MINIMUM_BOUNDS_DPKEY";
    }
}
