/*
 * Draws a UML region as a dashed, rounded rectangle with a transparent fill. It is labelled in the
 * top-left corner with the region's execution kind as a stereotype such as "<<concurrent>>".
 * findRegion() looks up which region graphic a node belongs to in the same diagram. prepare()
 * registers the node type and the group insets with the layouter, sets up the text block and gives
 * a default size of 100 by 50. drawContent() then draws the label inside the bounds, inset by 3.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import app.labeling.placement.GroupingKeys;
import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;
import app.geom.Insets;

public class Region2 extends BaseFigure {

    public Region2(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    /**
     * Returns null for a null node, or when no linked region has a graphic in the node's
     * presentation.
     */
    public static PresentationObject findRegion(PresentationObject regionNode) {
        if (regionNode == null)  {
            return null;
        }
        // Unlike the partition lookup, any object-valued property qualifies here as long as its
        // value is a region.
        for (E3Property regionProperty : regionNode.getObject().getE3Properties()) {
            de.selvira.cubetto.e3.Object region = regionProperty.getObjectValue();
            if (region == null || !"UML20_REGION".equals(region.getObjectType().getName("key"))) {
                continue;
            }
            for (PresentationObject regionGraphic : region.getPresentationObjects()) {
                // Compares presentations by identity, so only a graphic in the node's own diagram
                // is returned.
                if (regionNode.getPresentation() != regionGraphic.getPresentation()) {
                    continue;
                }
                return regionGraphic;
            }
        }

        return null;
    }

    public static boolean isRegion(PresentationObject s) {
        return "UML20_REGION".equals(s.getPresentationObjectType().getName("key"));
    }

    @Override
    public void drawContent(Canvas canvas, boolean l) {
        drawContent2(canvas, l);
        RectF text = getBounds2();
        // A 3-unit inset keeps the label off the rounded border.
        text.inset(3,3);
        getSelection().setBounds(text);
        getSelection().draw(canvas, false);
    }

    @Override
    public int getRendererType() {
        return 3;
    }

    @Override
    public StyledPaint getStrokePaint() {
        // Dashes the base stroke paint, so both the outline and anything else drawn with this
        // paint come out dashed.
        StyledPaint styledPaint = super.getStrokePaint();
        styledPaint.setDash(4, 2, 0);
        return styledPaint;
    }

    @Override
    public String getObjectName() {
        if (getPresentationObject() == null) {
            return "";
        }

        String value = "";
        Localizable execution = getPresentationObject().getObject().getFirstObjectValue("UML20_PT_REGION__EXECUTION", "key");
        // Uses the English name. An empty or missing execution kind leaves the label empty.
        if (execution != null && execution.getName("en").length() > 0) {
            value = "<<" + execution.getName("en") + ">>";
        }

        return value;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setValue(getHost(), 13);
            ((DataMap) getHost().getGraph().getDataProvider(GroupingKeys.groupInsetsKey)).set(getHost(), new Insets(30, 20,20,20));
        }
        setFillColor(Color.TRANSPARENT);
        setStrokeColor(Color.BLACK);
        getSelection().setTextSize(10);
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Left);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
        getSelection().setText(getObjectName());
        // The text block starts at the current bounds; drawContent() resets them to the inset
        // bounds on each draw.
        getSelection().setBounds(getBounds());
        setSize(new FloatPair(100,50));
    }

    @Override
    public CubettoPath createShape() {
       return ShapeFactory.roundedRect(getBounds2(), 5);
    }
}
