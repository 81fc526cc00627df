/*
 * Builds one tree of groups per layered run, with each group collecting its nodes and inner
 * groups. updateLayers widens each group's layer span bottom-up from its inner groups. For one
 * layer, layout takes each node's current position, sortAt recurses into inner groups to give each
 * group the mean of its nodes, and every level is then sorted by those values. processLayer then
 * walks the sorted tree depth-first and overwrites the layer's cells in that order. The root alone
 * finally rebuilds the layer's path.
 */
package app.layout;

import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.DoubleLinkedList;
import collect.linked.NodeList;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A group in the grouping tree of a layered run, whose root is {@link EdgeRouter}: the group
 * node, its entries (the nodes inside it and its inner groups), the layers it spans and, per
 * layer, its entries there in order.
 */
class RouteNode {
	/** The grouping support the tree belongs to. */
	final LayoutContext clusters;

	/** The group node; null for the root. */
	final Node item;

	/** The first and last layer holding a node of the group, inner groups included. */
	Layer firstLayer;
	Layer lastLayer;

	/** Likewise, counting only layers of a type other than 2 and 3. */
	Layer firstPlain;
	Layer lastPlain;

	/** Index of this node in the tree's node list (the root is 0), for arrays kept per group. */
	int order;

	/** Sort key of the group among the entries of its parent (see {@link LengthComparator}). */
	float value;

	private final ArrayList items = new ArrayList();
	private final HashMap layerLists = new HashMap();

	/**
	 * The root must be built first: every other node reads its order from the root's node list,
	 * taken as that list's current size. A root that is not an EdgeRouter fails the cast.
	 */
	RouteNode(LayoutContext context, Node item) {
		this.clusters = context;
		this.item = item;
		// the root registers with its context; the other nodes follow it into its node list
		if (item == null)
			context.tree = (EdgeRouter) this;
		else
			order = context.tree.nodes.size();
	}

	/** Adds an entry: a node inside the group or an inner group. */
	void addItem(Object entry) {
		items.add(entry);
	}

	/** The group's entries in the given layer (nodes and inner groups), in order. */
	NodeList nodesAt(int layer) {
		// The list is made on first request, so asking about an empty layer leaves an empty list
		// behind.
		Integer key = new Integer(layer);
		NodeList list = (NodeList) layerLists.get(key);
		if (list == null) {
			list = new NodeList();
			layerLists.put(key, list);
		}
		return list;
	}

	/** Forgets the per-layer entries. */
	void reset() {
		layerLists.clear();
	}

	/** Widens the layer spans of this group by those of its inner groups, innermost first. */
	void updateLayers() {
		// Recurses before merging, so each inner group's span is already widened when it is folded
		// in. Spans of the group's own nodes must have been set beforehand.
		for (int i = 0; i < items.size(); i++) {
			if (!(items.get(i) instanceof RouteNode))
				continue;
			RouteNode inner = (RouteNode) items.get(i);
			inner.updateLayers();
			firstLayer = first(firstLayer, inner.firstLayer);
			lastLayer = last(lastLayer, inner.lastLayer);
			firstPlain = first(firstPlain, inner.firstPlain);
			lastPlain = last(lastPlain, inner.lastPlain);
		}
	}

	private static Layer first(Layer a, Layer b) {
		// A null argument counts as no layer. For example, first(layer 3, layer 1) gives layer 1,
		// first(null, layer 2) gives layer 2, and two nulls give null.
		return a == null || (b != null && b.getIndex() < a.getIndex()) ? b : a;
	}

	private static Layer last(Layer a, Layer b) {
		return a == null || (b != null && b.getIndex() > a.getIndex()) ? b : a;
	}

	/**
	 * Orders the group's entries in the layer: inner groups are laid out first and take the mean
	 * position of the nodes they hold there; then the nodes, by their position, and the inner
	 * groups, by that mean, are sorted together.
	 */
	void layout(LayerList layers, int layerIdx, NodeInfoMap attrs) {
		// The array is sized by the highest node index in the layer, so values can be indexed by
		// node index. Slots of nodes outside the layer stay 0.
		int size = 0;
		for (NodeCursor nc = layers.get(layerIdx).getNodes().nodes(); nc.ok(); nc.next())
			size = Math.max(size, nc.node().index() + 1);
		float[] values = new float[size];
		for (NodeCursor nc = layers.get(layerIdx).getNodes().nodes(); nc.ok(); nc.next())
			values[nc.node().index()] = attrs.get(nc.node()).getPosition();
		// The root's sum and count are not needed, so the result is dropped.
		sortAt(layerIdx, values);
	}

	/** Sorts the entries at the layer by the node values; returns the sum and count of those. */
	private float[] sortAt(int layerIdx, float[] values) {
		// sum[0] adds up the values and sum[1] counts the nodes, both through every nested group.
		float[] sum = new float[2];
		NodeList entries = nodesAt(layerIdx);
		for (ListNode ln = entries.headNode(); ln != null; ln = ln.next()) {
			if (ln.value() instanceof RouteNode) {
				float[] inner = ((RouteNode) ln.value()).sortAt(layerIdx, values);
				sum[0] += inner[0];
				sum[1] += inner[1];
			} else {
				sum[0] += values[((Node) ln.value()).index()];
				sum[1]++;
			}
		}
		// A group with no node in this layer keeps its earlier value, which also avoids dividing
		// by zero. For example, nodes at 2 and 6 give 4.
		if (sum[1] > 0)
			value = sum[0] / sum[1];
		// Must come after the loop, because the comparator reads the values the inner groups just
		// computed.
		entries.sort(new LengthComparator(this, values));
		return sum;
	}

	/**
	 * Writes the group's entries in the layer, inner groups expanded in place, into the layer's
	 * cells from first on and returns the cell after the last one written. Called on the root,
	 * the layer then takes the written order, so the node data learn their new positions.
	 */
	ListNode processLayer(Layer layer, ListNode first, EdgeFilter filter, EdgeRouter root) {
		// From first on there must be at least as many cells as entries, nested ones included;
		// otherwise cell runs to null and setValue fails.
		ListNode cell = first;
		for (ListNode ln = nodesAt(layer.getIndex()).headNode(); ln != null; ln = ln.next()) {
			if (ln.value() instanceof RouteNode) {
				cell = ((RouteNode) ln.value()).processLayer(layer, cell, filter, root);
			} else {
				cell.setValue(ln.value());
				cell = cell.next();
			}
		}
		// Only the root does this, after every group has written its cells.
		if (this == root)
			layer.setPath(new DoubleLinkedList(layer.getNodes()));
		return cell;
	}
}
