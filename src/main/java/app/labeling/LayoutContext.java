/*
 * LabelInfo subtype that only forwards its four constructor arguments to the superclass.
 */
package app.labeling;

import app.geom.Bounds;

public class LayoutContext extends LabelInfo {
    public LayoutContext(Bounds bounds, Object stringContent, LabelNode lc, boolean onEdge) {
        super(bounds, stringContent, lc, onEdge);
    }
}
