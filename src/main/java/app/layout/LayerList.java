/*
 * Declares the ordered, index-addressed list of layers that layout steps fill and read, where
 * inserting or removing a layer shifts the indices of all later layers by one.
 */
package app.layout;

/**
 * The ordered list of layers of a layered layout; layer i holds the nodes of rank i.
 * @see Layer
 */
public interface LayerList {
	/** The number of layers. */
	int size();

	/** The layer at the given index. */
	Layer getLayer(int index);

	/**
	 * Inserts a new, empty layer of the given type at the given index; the layers from that
	 * index on move one index up.
	 */
	Layer addLayer(byte type, int index);

	/** Removes the layer at the given index. */
	void remove(int index);

	/** A new, empty layer list that shares this list's node data. */
	LayerList newLayerList();

	/**
	 * Only delegates to getLayer.
	 */
	default Layer get(int index) { return getLayer(index); }
}
