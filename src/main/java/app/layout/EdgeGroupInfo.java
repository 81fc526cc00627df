package app.layout;

/**
 * Information on a group of edges; PositionComparator orders its nodes.
 */
class EdgeGroupInfo {
}
