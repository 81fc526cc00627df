/*
 * Gets ids for copied edges in two steps: it maps each copy to its original through the index's
 * edgeObjects, then asks the original provider.
 */
package app.labeling;

import collect.linked.CapacityMap;

/**
 * Id of a copied edge in a LabelIndex: the id the original graph's provider gives the original
 * edge, or the original edge itself when the original graph has no id provider.
 */
class EdgeIdReader implements CapacityMap {
    private final LabelIndex index;
    private final CapacityMap ids;

    EdgeIdReader(LabelIndex index, CapacityMap ids) {
        this.index = index;
        this.ids = ids;
    }

    @Override
    public Object get(Object key) {
        Object original = index.edgeObjects.get(key);
        // Without a provider, get returns the original edge object as its own id.
        return ids == null ? original : ids.get(original);
    }

    @Override
    public int getInt(Object key) {
        // The typed getters read ids directly, using the original edge as the key.
        return ids.getInt(index.edgeObjects.get(key));
    }

    @Override
    public double getDouble(Object key) {
        return ids.getDouble(index.edgeObjects.get(key));
    }

    @Override
    public boolean getBoolean(Object key) {
        return ids.getBoolean(index.edgeObjects.get(key));
    }
}
