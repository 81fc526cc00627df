/*
 * Builds a parent/child map once from three node providers, keying the root as null. Parent ids
 * are matched to nodes through the id provider. The tree queries, such as children, descendants
 * and ancestors, only walk these maps. The edge queries test each stored edge's ends against a
 * group with isWithin. The snapshot does not follow later changes to the graph or its providers,
 * and dispose empties it.
 */
package app.labeling.placement;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * The grouping hierarchy of a graph, read from the providers under GroupingKeys: node ids, parent
 * ids and the group flag. The root of the hierarchy is null; the top-level nodes are its children.
 */
public class LayoutFlags {
    /**
     * Parents map each node to its group, or to null at top level; children map a group, or null,
     * to the nodes directly inside it.
     */
    private Graph graph;
    private Map parents = new HashMap();
    private Map children = new HashMap();
    private CapacityMap groups;
    /**
     * Taken from the graph in the constructor; edges added later are not seen by the edge queries.
     */
    private Edge[] edges;

    public LayoutFlags(Graph graph) {
        this.graph = graph;
        groups = graph.getDataProvider(GroupingKeys.groupKey);
        CapacityMap ids = graph.getDataProvider(GroupingKeys.nodeIdKey);
        CapacityMap parentIds = graph.getDataProvider(GroupingKeys.parentIdKey);
        Map byId = new HashMap();
        // Without an id provider byId stays empty, so every node ends up at top level. When two
        // nodes share an id, the later one in node order wins.
        if (ids != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Object id = ids.get(nc.node());
                if (id != null) {
                    byId.put(id, nc.node());
                }
            }
        }
        // Created before the loop so that the root always has a list, even for a graph with no
        // nodes.
        children.put(null, new NodeList());
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            Object parentId = parentIds == null ? null : parentIds.get(v);
            // A parent id that names no node is treated the same as no parent, which puts the node
            // at top level.
            Node parent = parentId == null ? null : (Node) byId.get(parentId);
            // A node naming itself as parent is put at top level rather than made its own child.
            if (parent == v) {
                parent = null;
            }
            parents.put(v, parent);
            NodeList list = (NodeList) children.get(parent);
            if (list == null) {
                list = new NodeList();
                children.put(parent, list);
            }
            list.add(v);
        }
        edges = graph.edgeArray();
    }

    /** Whether the graph carries the grouping providers. */
    public static boolean isGrouped(Graph graph) {
        // All three providers are needed; with any one missing the hierarchy would come out flat
        // or partial.
        return graph.getDataProvider(GroupingKeys.groupKey) != null
                && graph.getDataProvider(GroupingKeys.nodeIdKey) != null
                && graph.getDataProvider(GroupingKeys.parentIdKey) != null;
    }

    public Graph getGraph() {
        return graph;
    }

    public Node getRoot() {
        return null;
    }

    /** The group that holds v, or null (the root) for a top-level node. */
    public Node getParent(Node v) {
        return (Node) parents.get(v);
    }

    /** The parent of v as the value of a node provider. */
    public Object flagOf(Node v) {
        return getParent(v);
    }

    /** A new list of the nodes directly inside v (v null: the top-level nodes). */
    public NodeList getChildren(Node v) {
        NodeList list = (NodeList) children.get(v);
        // Copies the list, so callers can change the result without touching the stored hierarchy.
        NodeList result = new NodeList();
        if (list != null) {
            result.addAll(list.nodes());
        }
        return result;
    }

    public boolean hasChildren(Node v) {
        NodeList list = (NodeList) children.get(v);
        return list != null && !list.isEmpty();
    }

    /** All nodes inside v at any depth, each parent before its children. */
    public NodeList getDescendants(Node v) {
        NodeList result = new NodeList();
        NodeList queue = getChildren(v);
        // Each child list is appended to the queue after its parent has been taken, which gives
        // the parent-before-child order.
        while (!queue.isEmpty()) {
            Node c = queue.popNode();
            result.add(c);
            queue.addAll(getChildren(c).nodes());
        }
        return result;
    }

    public boolean isGroupNode(Node v) {
        // A node with no value in the group provider is whatever getBool returns for it; with no
        // provider at all, no node is a group.
        return groups != null && groups.getBool(v);
    }

    /** Group nodes with content are left out where nodes act as obstacles. */
    public boolean isExcluded(Node v) {
        // An empty group node still counts as an obstacle.
        return isGroupNode(v) && hasChildren(v);
    }

    /**
     * The node on the path from v up to the root whose parent is group: v itself or one of its
     * ancestors. Null when v does not lie inside group.
     */
    public Node getAncestorIn(Node v, Node group) {
        // Walks up from v. For example, with v inside B inside A: getAncestorIn(v, A) returns B,
        // and with group null it returns the top-level ancestor.
        for (Node u = v; u != null; u = getParent(u)) {
            if (getParent(u) == group) {
                return u;
            }
        }
        return null;
    }

    /** Whether v is group itself or lies inside it. */
    private boolean isWithin(Node v, Node group) {
        // The root holds every node, so with group null the edge queries below find no edges.
        if (group == null) {
            return true;
        }
        for (Node u = v; u != null; u = getParent(u)) {
            if (u == group) {
                return true;
            }
        }
        return false;
    }

    /** Edges from outside the group that end at the group or inside it. */
    public EdgeList getOutEdges(Node group) {
        EdgeList result = new EdgeList();
        for (int i = 0; i < edges.length; i++) {
            // Example: for group G holding x, the edge y→x with y outside G is listed here and x→y
            // is listed by getInEdges; an edge inside G appears in neither.
            if (isWithin(edges[i].target(), group) && !isWithin(edges[i].source(), group)) {
                result.add(edges[i]);
            }
        }
        return result;
    }

    /** Edges that start at the group or inside it and end outside it. */
    public EdgeList getInEdges(Node group) {
        EdgeList result = new EdgeList();
        for (int i = 0; i < edges.length; i++) {
            if (isWithin(edges[i].source(), group) && !isWithin(edges[i].target(), group)) {
                result.add(edges[i]);
            }
        }
        return result;
    }

    public void dispose() {
        // After this call every node reads as top level, no node has children, and both edge
        // queries return empty lists.
        parents.clear();
        children.clear();
        edges = new Edge[0];
    }

    public void release() {
        dispose();
    }
}
