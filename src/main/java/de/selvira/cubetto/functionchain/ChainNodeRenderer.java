/*
 * Base figure for the nodes in a chain group's rows; each node's name is drawn turned by 90
 * degrees inside its shape. The measured size is the text's preferred size with width and height
 * swapped, plus 20 in height, so the turned text fits. It also finds the main process that points
 * at a given object through a named property. Subclasses supply that property name, the shape and,
 * when grouped, bounds taken from the group.
 */
package de.selvira.cubetto.functionchain;

import android.graphics.Canvas;
import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;

public class ChainNodeRenderer extends BaseFigure {

    private ChainGroupRenderer group;

    public ChainNodeRenderer(Node node, PresentationObject po) {
        super(node, po);
    }

    public ChainGroupRenderer getGroup() {
        return group;
    }

    /**
     * Without a selection, the size falls back to 50×100. If the text prefers 80×50, the result is
     * also 50×100.
     */
    public FloatPair measure() {
        if (getSelection() == null)
            return new FloatPair(50, 100);

        FloatPair result = getSelection().getPreferredSize().swapped();
        result.second += 20;
        return result;
    }

    /**
     * Scans every main-process presentation object and returns the first one with a property of
     * the given class whose value refers to the very same object as po. Returns null if none does.
     */
    public PresentationObject findOwnerObject(PresentationObject po, String propertyClass) {
        for (PresentationObject check : po.getPresentation().getPresentationObjects()) {
            if (!ChainHeaderRenderer.isMainProcess(check))
                continue;

            for (Property p : check.getObject().getProperties(propertyClass, "key")) {
                if (!(p instanceof E3Property))
                    continue;

                E3Property value = ((E3Property)p).getPropertyValue();
                if ((value == null) || (value.getObject() != po.getObject()))
                    continue;

                return check;
            }
        }

        return null;
    }

    @Override
    public void drawContent(Canvas canvas, boolean isCurrentLayer) {
        drawContent2(canvas, isCurrentLayer);

        // the label is drawn rotated by 90 degrees
        RectF bounds = getPathBounds();
        canvas.save();
        // Rotating by -90 and then shifting by (-bottom, left) puts the origin at the path's
        // bottom-left corner, with x running up the shape. The text box therefore gets the path's
        // height as its width and the path's width as its height.
        canvas.rotate(-90);
        canvas.translate(-bounds.bottom, bounds.left);
        bounds.set(0, 0, bounds.height(), bounds.width());
        getSelection().setBounds(bounds);
        getSelection().draw(canvas, false);
        canvas.restore();
    }

    public void setGroup(ChainGroupRenderer group) {
        this.group = group;
    }

    @Override
    public void fillPathBounds(RectF bounds) {
        fillBounds(bounds);
    }

    /**
     * Own size at the origin; the support and target subclasses replace this with a slot from the
     * group when grouped.
     */
    @Override
    public void fillBounds(RectF bounds) {
        FloatPair size = getSize();
        bounds.set(0, 0, size.first, size.second);
    }

    @Override
    public void prepare() {
        super.prepare();
        getSelection().setTextAndSize(getObjectName(), new FloatPair(80, 50));
        setSize(measure());
        setScale(3);
        setCustomRender(true);

        setFillColor(ColorUtils.rgb(250, 192, 144));
        setStrokeColor(-1);
    }

}
