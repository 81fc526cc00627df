/*
 * Makes the margin rectangle at least a minimum size. The minimum comes from the node's
 * minimum-bounds data provider when it returns a Size, and otherwise from fields that start at 0.
 * The extra width and height are split by xRatio and yRatio, both 0.5, so the rectangle grows
 * equally on both sides.
 */
package app.labeling.placement;

import app.geom.Size;
import collect.linked.CapacityMap;
import collect.linked.Node;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import app.geom.MutableRect;

public class MinimumBoundsPlacer extends MarginPlacer {
    private Object minimumBoundsKeyRef = GroupingKeys.minimumBoundsKey;
    private double minimumWidth;
    private double minimumHeight;
    private double xRatio = 0.5d;
    private double yRatio = 0.5d;

    @Override
    public MutableRect placeLabel(LayouterBase graph, Node n, NodeList ignoredEdges) {
        double mw = minimumWidth;
        double mh = minimumHeight;
        Object dpKey = minimumBoundsKeyRef;
        if(dpKey != null) {
            CapacityMap dp = graph.getDataProvider(dpKey);
            if(dp != null) {
                // Provider values are cast to Size, so they must be a Size or null.
                Size size = (Size)dp.get(n);
                if(size != null) {
                    mw = size.width;
                    mh = size.height;
                }
            }
        }
        MutableRect bounds = super.placeLabel(graph, n, ignoredEdges);
        double x = bounds.getX();
        double y = bounds.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        // Example: w 80 with mw 100 and xRatio 0.5 shifts x left by 10 and sets w to 100; a
        // dimension already at least the minimum is left unchanged.
        if(w < mw) {
            x -= (mw - w)*xRatio;
            w = mw;
        }
        if(h < mh) {
            y -= (mh - h)*yRatio;
            h = mh;
        }
        bounds.setBounds(x, y, w, h);
        return bounds;
    }
}
