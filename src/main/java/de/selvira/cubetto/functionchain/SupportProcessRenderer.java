/*
 * Shield-shaped, green-filled node for a support process. Inside a group it takes the slot that
 * supportBounds assigns in the bottom strip; otherwise it uses its own size at the origin.
 */
package de.selvira.cubetto.functionchain;

import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ShapeFactory;

public class SupportProcessRenderer extends ChainNodeRenderer {

    public SupportProcessRenderer(Node node, PresentationObject po) {
        super(node, po);
    }

    public static boolean isSupportProcess(PresentationObject po) {
        return "FC_SUPPORT_PROCESS".equals(
                po.getPresentationObjectType().getName("key"));
    }

    public PresentationObject findMainProcess(PresentationObject po) {
        // Finds the main process that lists po among its support processes.
        return findOwnerObject(po, "FC_PT_MAIN_PROCESS__SUPPORT_PROCESSES");
    }

    @Override
    public void fillPathBounds(RectF bounds) {
        super.fillPathBounds(bounds);
        // Shrinks the path by 10 at the top and bottom, so the shield sits inside its 100-unit
        // strip with a margin.
        bounds.inset(0, 10);
    }

    @Override
    public void fillBounds(RectF bounds) {
        // Without a group there is no slot to ask for, so the plain size is used.
        if (getGroup() == null)
            super.fillBounds(bounds);
        else
            bounds.set(getGroup().supportBounds(this));
    }

    @Override
    public void prepare() {
        super.prepare();
        setFillColor(ColorUtils.rgb(195, 214, 155));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.shield(getBounds2());
    }

}
