/*
 * Builds, from three grouping maps, a map from each grouped node to its enclosing group node, and
 * later sorts layers so that every group occupies one contiguous run. Two nodes are compared at
 * the first point where their ancestor paths part: there, each side is either the node itself with
 * its own key, or a group with the mean key of its descendants. Lanes given to init take
 * precedence over groups until finish clears them. Borders added through addBorder get infinite
 * keys and so pin their group's ends; finish then gives the groups one order in all layers before
 * the pivot is reset.
 */
package app.layout;

import app.labeling.LayouterBase;
import app.labeling.placement.GroupingKeys;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.DoubleCompare;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grouping support of the layered layout: knows the group hierarchy given by the grouping keys
 * (node id, parent id, group flag) and orders the nodes of a layer so that the nodes of a group
 * stay together, groups ordered by the mean key of their nodes. Nodes the grouping maps do not
 * know (the helper nodes of the stages) belong to no group. Registered for a run under
 * {@link graph.layout.hierarchic.LayoutKeys#POLICY} and {@link LayoutCore#CONTEXT_KEY}.
 */
public class LayoutContext {

	/** Visits a node together with its parent group (null at the top level). */
	public interface EdgeVisitor {
		void visit(Node current, Node parent);
	}

	/** Orders nodes and group ranges of a layer. */
	public interface NodeComparator extends Comparator {
	}

	/**
	 * Maps a node to its directly enclosing group node, and also holds the border nodes added by
	 * addBorder. Nodes missing here are top level.
	 */
	private final Map parents = new HashMap();
	/** The group border nodes of the run: true for a left border. */
	private final Map borders = new HashMap();
	/** Each group's place in the graph's node order: breaks ties of group keys alike in all layers. */
	private final Map ranks = new HashMap();
	/**
	 * Lane of each node by node index while a run is active, and null otherwise.
	 */
	private int[] laneIds;
	/**
	 * Index of the layer whose positions decide group keys in refreshLayers. It is 0 by default
	 * and after finish.
	 */
	private int pivot;

	/**
	 * Reads the group hierarchy from the graph's grouping maps; without all three maps the graph
	 * counts as not grouped.
	 */
	public LayoutContext(LayouterBase graph) {
		CapacityMap groupMap = graph.getDataProvider(GroupingKeys.groupKey);
		CapacityMap nodeIdMap = graph.getDataProvider(GroupingKeys.nodeIdKey);
		CapacityMap parentIdMap = graph.getDataProvider(GroupingKeys.parentIdKey);
		// With any map missing, parents stays empty and hasFlags is false, so refreshLayers does
		// nothing.
		if (groupMap == null || nodeIdMap == null || parentIdMap == null)
			return;
		HashMap groupsById = new HashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			if (groupMap.getBool(nc.node())) {
				groupsById.put(nodeIdMap.get(nc.node()), nc.node());
				ranks.put(nc.node(), new Integer(ranks.size()));
			}
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Object parentId = parentIdMap.get(nc.node());
			Node parent = parentId == null ? null : (Node) groupsById.get(parentId);
			// A parent id that names no group, or names the node itself, leaves the node at the
			// top level.
			if (parent != null && parent != nc.node())
				parents.put(nc.node(), parent);
		}
	}

	/**
	 * The grouping tree of the run, over the graph's node data: its root ({@link EdgeRouter})
	 * registers here when it is built.
	 */
	EdgeRouter tree;

	/** The tree node of the group; the root for null, null if the tree does not know the group. */
	RouteNode clusterOf(Node group) {
		// Reads the owners map of the registered root, so before a tree registers every lookup
		// yields null.
		return tree == null || tree.owners == null ? null : (RouteNode) tree.owners.get(group);
	}

	/** True if node lies inside group, at any depth; a node does not lie inside itself. */
	boolean contains(Node group, Node node) {
		// Walks the parent chain upward, so a top-level node has no chain and yields false.
		for (Node g = getParent(node); g != null; g = getParent(g))
			if (g == group)
				return true;
		return false;
	}

	/** Of the lanes of the nodes inside the group, the one with the smallest index; or null. */
	Cell firstCell(Node group) {
		return laneOf(group, true);
	}

	/** Of the lanes of the nodes inside the group, the one with the largest index; or null. */
	Cell lastCell(Node group) {
		return laneOf(group, false);
	}

	private Cell laneOf(Node group, boolean first) {
		Cell found = null;
		if (group == null || tree == null)
			return null;
		// Only nodes that have a parent can lie inside a group, so only the keys of parents are
		// scanned, and their lanes come from the tree's node data.
		for (java.util.Iterator it = parents.keySet().iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			Cell c = contains(group, n) ? tree.attrs.get(n).getCell() : null;
			// The strict comparison keeps the first lane met when two lanes have the same index.
			if (c != null && (found == null || (first ? c.getIndex() < found.getIndex() : c.getIndex() > found.getIndex())))
				found = c;
		}
		return found;
	}

	/** True if the graph has at least one non-empty group. */
	public boolean hasFlags() {
		// Border nodes count too, so after addBorder the graph counts as grouped.
		return !parents.isEmpty();
	}

	/** Makes the node a border of the group: it sorts first (left) or last in the group. */
	void addBorder(Node border, Node group, boolean left) {
		// The border becomes a member of the group, so it is sorted within it and adds to the
		// group's key sums.
		parents.put(border, group);
		borders.put(border, Boolean.valueOf(left));
	}

	/** The group the node belongs to, null for top-level nodes. */
	public Node getParent(Node node) {
		return (Node) parents.get(node);
	}

	/** Whether lanes are in use: set by {@link #init} for the current run. */
	public boolean isGridEnabled() {
		return laneIds != null;
	}

	/**
	 * Tells the support the lane of each node (by node index, -1 for none); lanes order the nodes
	 * of a layer before groups do.
	 */
	public void init(DoubleLinkedList[] layers, int[] laneIds, int[] laneSpans) {
		this.laneIds = laneIds;
	}

	/** The layer the sweeps start from; refreshLayers orders groups by their nodes there. */
	public void setPivot(int layer) {
		this.pivot = layer;
	}

	/**
	 * Ends the run: forgets the lanes and the pivot. With group borders, whose sides are aligned
	 * across the layers, the groups are first given one order in all layers.
	 */
	public void finish(LayerList layers) {
		if (!borders.isEmpty()) {
			// Records each node's index within its layer, in an array sized by the largest node
			// index plus one, because refreshLayers reads positions by node index.
			DoubleLinkedList[] paths = new DoubleLinkedList[layers.size()];
			int count = 0;
			for (int i = 0; i < paths.length; i++) {
				paths[i] = layers.get(i).getNodes();
				for (ListNode ln = paths[i].headNode(); ln != null; ln = ln.next())
					count = Math.max(count, ((Node) ln.value()).index() + 1);
			}
			int[] positions = new int[count];
			for (int i = 0; i < paths.length; i++) {
				int k = 0;
				for (ListNode ln = paths[i].headNode(); ln != null; ln = ln.next())
					positions[((Node) ln.value()).index()] = k++;
			}
			// Runs while pivot still holds the run's value, which is reset only afterwards.
			refreshLayers(paths, positions, true);
			for (int i = 0; i < paths.length; i++)
				layers.get(i).setPath(paths[i]);
		}
		laneIds = null;
		pivot = 0;
	}

	/**
	 * Reorders every layer so that groups are contiguous, keeping the order of the nodes within
	 * a group; a group is ordered by the mean relative position of its nodes in the pivot layer,
	 * or in all layers if it has none there. Positions are rewritten.
	 */
	public void refreshLayers(DoubleLinkedList[] layers, int[] positions, boolean updatePositions) {
		if (!hasFlags())
			return;
		HashMap pivotSums = new HashMap();
		HashMap allSums = new HashMap();
		for (int i = 0; i < layers.length; i++) {
			// Keys are relative positions: position 2 in a layer of 4 nodes gives 0.5, so layers
			// of different sizes can be compared.
			int size = Math.max(1, layers[i].size());
			for (ListNode ln = layers[i].headNode(); ln != null; ln = ln.next()) {
				Node n = (Node) ln.value();
				double key = (double) positions[n.index()] / size;
				// Each group receives the key of every descendant in any layer, so every group on
				// the path of a layer node has an entry in groupKeys.
				addToAncestors(allSums, n, key);
				if (i == pivot)
					addToAncestors(pivotSums, n, key);
			}
		}
		HashMap groupKeys = new HashMap();
		for (Object g : allSums.keySet()) {
			// A group with nodes in the pivot layer uses only those nodes: nodes at 0.25 and 0.75
			// there give 0.5, whatever its nodes elsewhere.
			double[] s = (double[]) (pivotSums.containsKey(g) ? pivotSums.get(g) : allSums.get(g));
			groupKeys.put(g, new Double(s[0] / s[1]));
		}
		for (int i = 0; i < layers.length; i++) {
			int size = Math.max(1, layers[i].size());
			HashMap nodeKeys = new HashMap();
			for (ListNode ln = layers[i].headNode(); ln != null; ln = ln.next()) {
				Node n = (Node) ln.value();
				// Node keys are positions relative to this layer's own size.
				nodeKeys.put(n, new Double((double) positions[n.index()] / size));
			}
			sortLayer(layers[i], nodeKeys, groupKeys, updatePositions ? positions : null);
		}
	}

	/**
	 * Orders the layer by the given keys (by node index) so that groups stay contiguous: a group
	 * counts with the mean key of its nodes in this layer. Positions are rewritten.
	 */
	public void applyFloatKeys(DoubleLinkedList layer, int layerNr, float[] keys, int[] positions,
			boolean downward) {
		HashMap nodeKeys = new HashMap();
		HashMap sums = new HashMap();
		for (ListNode ln = layer.headNode(); ln != null; ln = ln.next()) {
			Node n = (Node) ln.value();
			// Keys are read by node index, so the array must cover every node index in the layer.
			nodeKeys.put(n, new Double(keys[n.index()]));
			addToAncestors(sums, n, keys[n.index()]);
		}
		HashMap groupKeys = new HashMap();
		for (Object g : sums.keySet()) {
			double[] s = (double[]) sums.get(g);
			// A group's key is the mean over its descendants in this layer: keys 1, 2 and 6 give
			// 3.
			groupKeys.put(g, new Double(s[0] / s[1]));
		}
		sortLayer(layer, nodeKeys, groupKeys, positions);
	}

	private void addToAncestors(HashMap sums, Node n, double key) {
		for (Node g = getParent(n); g != null; g = getParent(g)) {
			double[] s = (double[]) sums.get(g);
			// Entry [0] sums the keys and entry [1] counts them. Every ancestor receives the key,
			// not only the parent.
			if (s == null)
				sums.put(g, s = new double[2]);
			s[0] += key;
			s[1]++;
		}
	}

	/** The ancestors of the node, outermost first, followed by the node itself. */
	private List pathOf(Node n) {
		ArrayList path = new ArrayList();
		for (Node g = n; g != null; g = getParent(g))
			path.add(0, g);
		return path;
	}

	/** The key of the node; a group border lies before or after all keys of its group. */
	private Double nodeKey(Object n, Map nodeKeys) {
		Boolean left = (Boolean) borders.get(n);
		if (left == null)
			return (Double) nodeKeys.get(n);
		// Infinite keys put a left border before all its siblings at that level and a right border
		// after them, whatever the siblings' keys.
		return new Double(left.booleanValue() ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
	}

	private void sortLayer(DoubleLinkedList layer, final Map nodeKeys, final Map groupKeys,
			int[] positions) {
		final HashMap paths = new HashMap();
		final HashMap lanes = new HashMap();
		// where each node or group first appears in the layer: breaks ties of keys, so that a
		// group and a node of equal key do not interleave
		final HashMap firsts = new HashMap();
		Node[] nodes = new Node[layer.size()];
		int k = 0;
		for (ListNode ln = layer.headNode(); ln != null; ln = ln.next()) {
			Node n = (Node) ln.value();
			List path = pathOf(n);
			// Records the first layer position of the node and of each of its groups, so a group's
			// entry is the position of its first member.
			for (int i = 0; i < path.size(); i++)
				if (!firsts.containsKey(path.get(i)))
					firsts.put(path.get(i), new Integer(k));
			nodes[k++] = n;
			paths.put(n, path);
			// A lane of -1 is stored and compared like any other, so such nodes sort before lane
			// 0. Nodes whose index lies beyond laneIds have no lane and are ordered by groups
			// only.
			if (laneIds != null && n.index() < laneIds.length)
				lanes.put(n, new Integer(laneIds[n.index()]));
		}
		DoubleCompare.sort(nodes, new Comparator() {
			public int compare(Object a, Object b) {
				Integer la = (Integer) lanes.get(a);
				Integer lb = (Integer) lanes.get(b);
				// Lanes decide only when both nodes have one and the two differ.
				if (la != null && lb != null && la.intValue() != lb.intValue())
					return la.intValue() < lb.intValue() ? -1 : 1;
				List pa = (List) paths.get(a);
				List pb = (List) paths.get(b);
				int d = 0;
				// Advances while the paths share an ancestor, but never past the last element of
				// either. For a in [G, a] against b in [G, H, b], it stops at depth 1 and compares
				// a's own key with H's group key.
				while (d < pa.size() - 1 && d < pb.size() - 1 && pa.get(d) == pb.get(d))
					d++;
				Object ea = pa.get(d);
				Object eb = pb.get(d);
				// At that depth each side is either the node itself or the group holding it, so
				// all members of a group compare with the group's single key and stay contiguous.
				double ka = ((Double) (ea == a ? nodeKey(a, nodeKeys) : groupKeys.get(ea))).doubleValue();
				double kb = ((Double) (eb == b ? nodeKey(b, nodeKeys) : groupKeys.get(eb))).doubleValue();
				if (ka != kb)
					return DoubleCompare.compare(ka, kb);
				// Equal keys fall back to group rank, which is the same in all layers, when both
				// sides are groups; otherwise they fall back to first appearance in this layer.
				if (ranks.containsKey(ea) && ranks.containsKey(eb))
					return ((Integer) ranks.get(ea)).intValue() - ((Integer) ranks.get(eb)).intValue();
				return ((Integer) firsts.get(ea)).intValue() - ((Integer) firsts.get(eb)).intValue();
			}
		});
		k = 0;
		// Writes the sorted nodes into the existing list cells in turn. When positions are given,
		// they are rewritten to the new order.
		for (ListNode ln = layer.headNode(); ln != null; ln = ln.next(), k++) {
			ln.setValue(nodes[k]);
			if (positions != null)
				positions[nodes[k].index()] = k;
		}
	}
}
