/*
 * Gets ids for copied nodes in two steps: it maps each copy to its original through the index's
 * nodeObjects, then asks the original provider.
 */
package app.labeling;

import collect.linked.CapacityMap;

/**
 * Id of a copied node in a LabelIndex: the id the original graph's provider gives the original
 * node, or the original node itself when the original graph has no id provider.
 */
class NodeIdReader implements CapacityMap {
    private final LabelIndex index;
    private final CapacityMap ids;

    NodeIdReader(LabelIndex index, CapacityMap ids) {
        this.index = index;
        this.ids = ids;
    }

    @Override
    public Object get(Object key) {
        Object original = index.nodeObjects.get(key);
        // Without a provider, get returns the original node object as its own id.
        return ids == null ? original : ids.get(original);
    }

    @Override
    public int getInt(Object key) {
        // The typed getters read ids directly, using the original node as the key.
        return ids.getInt(index.nodeObjects.get(key));
    }

    @Override
    public double getDouble(Object key) {
        return ids.getDouble(index.nodeObjects.get(key));
    }

    @Override
    public boolean getBoolean(Object key) {
        return ids.getBoolean(index.nodeObjects.get(key));
    }
}
