/*
 * Draws the header of a chain group as an arrow holding the object name, with an optional smaller
 * label underneath that lists the refinement values. When attached to a group it uses the group's
 * content band as its bounds; otherwise it sits at the origin with its own measured size. prepare
 * decides whether the label exists, fits the name and label text for that case and then measures.
 * drawContent paints the body, then the name, then the label.
 */
package de.selvira.cubetto.functionchain;

import android.graphics.Canvas;
import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;

public class ChainHeaderRenderer extends BaseFigure {

    /**
     * Scratch rectangle shared by every instance; fillOutlineBounds overwrites it on each call.
     */
    private static RectF tmpBounds = new RectF();

    private TextBlock label;
    private ChainGroupRenderer group;

    public ChainHeaderRenderer(Node node, PresentationObject po) {
        super(node, po);
    }

    public static boolean isMainProcess(PresentationObject po) {
        return "FC_MAIN_PROCESS".equals(
                po.getPresentationObjectType().getName("key"));
    }

    /**
     * Joins the presentation-value names of all refinement properties with ", ", skipping non-E3
     * properties and null values, so values A and B give "A, B". Returns "" when there is no
     * presentation object.
     */
    public String getRefinementText() {
        PresentationObject po = getPresentationObject();
        if (po == null)
            return "";

        String result = "";

        for (Property p : getPresentationObject().getObject().getProperties("FC_PT_ABSTRACT_PROCESS__REFINEMENT", "key")) {
            if (!(p instanceof E3Property))
                continue;

            Localizable t = ((E3Property)p).getPresentationValue();
            if (t == null)
                continue;

            if (result.length() > 0)
                result += ", ";

            result += t.getName();
        }

        return result;
    }

    /**
     * Stacks the name above the label: width is the larger of the two, height is their sum, so
     * 100×39 and 80×21 give 100×60.
     */
    public FloatPair measure() {

        FloatPair selectionSize = getSelection().getPreferredSize();

        if (label == null)
            return selectionSize;

        FloatPair labelSize = label.getPreferredSize();
        return new FloatPair(Math.max(selectionSize.first, labelSize.first), selectionSize.second + labelSize.second);
    }

    @Override
    public void drawContent(Canvas canvas, boolean isCurrentLayer) {
        drawContent2(canvas, isCurrentLayer);

        drawSelection(canvas, isCurrentLayer);

        drawLabel(canvas, isCurrentLayer);
    }

    public void setGroup(ChainGroupRenderer group) {
        this.group = group;
    }


    /**
     * The outline area is the strip below the path area: same 10-unit side inset, starting at top
     * plus the path height and running to the bottom. drawLabel draws the label there.
     */
    @Override
    public void fillOutlineBounds(RectF bounds) {
        fillBounds(bounds);
        fillPathBounds(tmpBounds);
        bounds.set(bounds.left+10, bounds.top+tmpBounds.height(), bounds.right-10, bounds.bottom);
    }

    /**
     * The path area is the bounds inset 10 on each side, cut short at the bottom by the label's
     * current height when a label exists.
     */
    @Override
    public void fillPathBounds(RectF bounds) {
        fillBounds(bounds);
        if (label != null) {
            bounds.set(bounds.left+10, bounds.top, bounds.right-10, bounds.bottom-label.getBounds().height());
        } else {
            bounds.set(bounds.left+10, bounds.top, bounds.right-10, bounds.bottom);
        }
    }

    @Override
    public void fillBounds(RectF bounds) {
        if (group != null) {
            bounds.set(group.getContentBounds());
            return;
        }

        FloatPair size = getSize();
        bounds.set(0, 0, size.first, size.second);
    }

    public void drawLabel(Canvas canvas, boolean isCurrentLayer) {
        if (label == null)
            return;

        // Nothing is drawn when prepare made no label or the refinement text is now empty.
        if ((getRefinementText() == null) || (getRefinementText().length() == 0))
            return;

        RectF bounds = getOutlineBounds();
        label.setBounds(bounds);
        label.draw(canvas, isCurrentLayer);
    }

    @Override
    public void prepare() {
        super.prepare();

        getSelection().setBoldTextSize(13);

        String refinement = getRefinementText();
        // With refinements, the name box is 39 high and the label box 21, both 100 wide; without,
        // the name alone gets roughly the combined height.
        if ((refinement != null) && (refinement.length() > 0)) {
            label = new TextBlock();
            label.setTextFitted(getRefinementText(), 0.3f, new FloatPair(100, 21));
            label.setTextSize(9);
            getSelection().setTextFitted(getObjectName(), 0.2f, new FloatPair(100, 39));
        } else {
            getSelection().setTextFitted(getObjectName(), 0.2f, new FloatPair(100, 60.000004f));
        }

        // measure reads the text just fitted, so it must come after it.
        setSize(measure());
        setScale(3);
        setCustomRender(true);
        setFillColor(ColorUtils.rgb(149, 179, 215));
        setStrokeColor(-1);
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.arrow(getBounds2());
    }
}
