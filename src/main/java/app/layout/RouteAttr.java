/*
 * Lets the grouping tree record, on a node's data, the group node that holds it.
 */
package app.layout;

import collect.linked.Node;

/**
 * Node data the grouping tree ({@link EdgeRouter}) writes to: the group a node lies in, which
 * {@link NodeData#getGroupNode} then answers (null for the top level), and the lane of a helper node.
 */
interface RouteAttr extends LayoutCore.MutableNodeData {
	void setGroupNode(Node group);
}
