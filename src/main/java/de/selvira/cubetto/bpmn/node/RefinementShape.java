/*
 * Draws activities whose model object points to a separate refinement presentation. When that
 * activity is expanded, the refined diagram is drawn inside the shape through an embedded
 * PresentationView. Callers build the view with createRefinementView and hand it, or null, to
 * setRefinementView. setRefinementView switches size, colors, label alignment and layout node type
 * between the embedded and the plain look. drawContent then paints the view offset to the shape's
 * top-left corner.
 */
package de.selvira.cubetto.bpmn.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.TextBlock;

public class RefinementShape extends BpmnActivityPresentation {
    private PresentationView refinementView;

    public RefinementShape(collect.linked.Node host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    public static PresentationView createRefinementView(PresentationObject pobj, Context context) {
        Presentation pre = pobj.getObject().getFirstPresentationValue("BPMN_REFINEMENT", "key");
        // A refinement pointing at the presentation this object already sits in is rejected, so
        // the embedded view never draws the diagram that contains it.
        if (pre == null || pre == pobj.getPresentation())
            return null;
        Boolean expanded = pobj.getObject().getFirstBooleanValue("BPMN_ACTIVITY__EXPANDED", "key");
        // A missing expanded flag counts as collapsed.
        if (expanded == null || !expanded)
            return null;
        // Create view
        PresentationView refinementView = new PresentationView(context, null);
        // Auto-fit is off, so the view keeps its own coordinates and the shape is sized to the
        // presentation bounds instead.
        refinementView.setAutoFit(false);
        refinementView.setPresentation(pre, false, false);
        return refinementView;
    }

    @Override
    public void drawContent(Canvas canvas, boolean showSelected) {
        super.drawContent(canvas, showSelected);
        if (refinementView != null) {
            // Save and restore keep the translation from affecting anything drawn after this
            // shape.
            canvas.save();
            RectF bbox = getBounds();
            canvas.translate(bbox.left, bbox.top);
            refinementView.draw(canvas, false);
            canvas.restore();
        }
    }

    public void setRefinementView(PresentationView refinementView) {
        // Requires a non-null host, since both branches write a node-type value into its graph's
        // data provider.
        this.refinementView = refinementView;
        if (refinementView != null) {
            RectF bbox = refinementView.getPresentationBounds();
            setSize(new FloatPair(bbox.width(), bbox.height()));
            setFillColor(0xFFFFFFFF);
            setStrokeColor(ColorUtils.rgb(0x37, 0x60, 0x92));
            // With an embedded view, the label border is transparent and the label sits at the top
            // so it does not cover the diagram.
            getSelection().setStrokeColor(0x00000000);
            getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
            ((collect.linked.DataMap)getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(
                getHost(), 8);
        } else {
            setSize(getSelection().getPreferredSize());
            setFillColor(ColorUtils.rgb(0xE1, 0xEB, 0xF7));
            setStrokeColor(ColorUtils.rgb(0x37, 0x60, 0x92));
            // Without a view, the size follows the label's preferred size, and the label border
            // takes the fill color so it blends into the shape.
            getSelection().setStrokeColor(getFillColor());
            getSelection().setVerticalAlign(TextBlock.VerticalAlign.Center);
            ((collect.linked.DataMap)getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(
                getHost(), 3);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (refinementView != null)
            refinementView.getRenderer().getFigures();
    }
}
