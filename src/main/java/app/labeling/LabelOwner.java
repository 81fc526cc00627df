package app.labeling;

import app.geom.Bounds;
import app.geom.Rect2;

/**
 * update receives the same key the label info was built with.
 */
public interface LabelOwner {
    public void update(Object key);
    public Object getOwnerKey();
    public Bounds getGeometry();
    public Rect2 getBox();
}
