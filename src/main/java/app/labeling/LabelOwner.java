/*
 * Implemented by what owns a label: update receives a candidate's key, and the defaults derive
 * parameter, payload, oriented box and size from getOwnerKey and getGeometry.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Rect2;
import app.geom.Size;

public interface LabelOwner {
    public void update(Object key);
    public Object getOwnerKey();
    public Bounds getGeometry();
    public Rect2 getBox();

    default Bounds getOrientedBox() { return getGeometry(); }

    default Object getParameter() { return getOwnerKey(); }

    default Object getPayload() { return getOwnerKey(); }

    default Size getSize() { return getGeometry().getSize(); }
}
