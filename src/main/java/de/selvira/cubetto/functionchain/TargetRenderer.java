/*
 * Badge-shaped node for a target. Inside a group it takes the slot that targetBounds assigns in
 * the top strip; otherwise it uses its own size at the origin.
 */
package de.selvira.cubetto.functionchain;

import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ShapeFactory;

public class TargetRenderer extends ChainNodeRenderer {

    public TargetRenderer(Node node, PresentationObject po) {
        super(node, po);
    }

    public static boolean isTarget(PresentationObject po) {
        return "FC_TARGET".equals(
                po.getPresentationObjectType().getName("key"));
    }

    public PresentationObject findMainProcess(PresentationObject po) {
        // Finds the main process that lists po among its targets.
        return findOwnerObject(po, "FC_PT_MAIN_PROCESS__TARGETS");
    }

    @Override
    public void fillPathBounds(RectF bounds) {
        super.fillPathBounds(bounds);
        // Shrinks the path by 10 at the top and bottom, so the badge sits inside its 100-unit
        // strip with a margin.
        bounds.inset(0, 10);
    }

    @Override
    public void fillBounds(RectF bounds) {
        // Without a group there is no slot to ask for, so the plain size is used.
        if (getGroup() == null)
            super.fillBounds(bounds);
        else
            bounds.set(getGroup().targetBounds(this));
    }

    @Override
    public void prepare() {
        super.prepare();
        setFillColor(ColorUtils.rgb(250, 192, 144));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.badge(getBounds2());
    }

}
