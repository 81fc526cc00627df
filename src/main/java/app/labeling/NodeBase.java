/*
 * Stores a label's box and placement key. The key goes through update, which setPayload also
 * calls.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Rect2;

/**
 * Label data shared by node and edge labels: the oriented box of the label and the key
 * (model parameter) it was placed with.
 */
public abstract class NodeBase implements LabelOwner {
    private Bounds geometry;
    private Object key;

    @Override
    public void update(Object key) {
        this.key = key;
    }

    public void setPayload(Object key) {
        update(key);
    }

    @Override
    public Object getOwnerKey() {
        return key;
    }

    public void setGeometry(Bounds geometry) {
        this.geometry = geometry;
    }

    @Override
    public Bounds getGeometry() {
        return geometry;
    }

    @Override
    public Rect2 getBox() {
        // Derived from the stored geometry on each call, so setGeometry must run first; a null
        // geometry fails here.
        return geometry.getBoundingBox();
    }
}
