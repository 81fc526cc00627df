/*
 * Declares the operations that layout steps use on one layer: adding or removing a node keeps that
 * node's recorded layer and position in step with the layer's node order, and the same-layer edges
 * and the grid row are kept with it.
 */
package app.layout;

import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.Node;
import collect.linked.NodeList;

/**
 * One layer of a layered layout: its nodes in order, the same-layer edges, its type and the
 * partition-grid row it belongs to.
 * @see LayerList
 */
public interface Layer {
	/** The nodes of this layer, in their order. */
	NodeList getNodes();

	/** The type given when the layer was created. */
	byte getType();

	/** The index of this layer in its list, -1 once removed. */
	int getIndex();

	/** Appends the node to this layer; its node data records the layer and its position. */
	void addNode(Node node);

	/** Removes the node from this layer; the positions of the others are renumbered. */
	void removeNode(Node node);

	/** The edges added to this layer (same-layer edges). */
	DoubleLinkedList getPath();

	/** Reorders the nodes of this layer to the order of the given list of the same nodes. */
	void setPath(DoubleLinkedList order);

	/** Adds a same-layer edge. */
	void addEdge(Edge edge);

	/** The partition-grid row of this layer, or null. */
	LayoutParams getRow();

	/**
	 * Sets the row that getRow returns afterwards.
	 */
	void setRow(LayoutParams row);

	/** Removes this layer from its list. */
	void remove();
}
