package de.selvira.cubetto.shapes;

import android.graphics.Color;

import collect.linked.Edge;
import collect.linked.EdgeMap;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

/**
 * Directed connector for flow objects, with an end arrow filled in the accent colour.
 */
public class FlowEdge extends ConnectorShape {

    public FlowEdge(Edge selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    public static boolean isFlow(PresentationObject o) {
        return "SL_OT_FLOW".equals(o.getPresentationObjectType().getName("key"));
    }

    @Override
    public boolean isDirected() {
        return true;
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject obj) {
        return findLinkedObject("SL_PT_DRAIN", obj);
    }

    @Override
    public PresentationObject resolveSource(PresentationObject obj) {
        return findLinkedObject("SL_PT_SOURCE", obj);
    }

    @Override
    public void prepare() {
        super.prepare();

        if (getSelection() != null) {
            EdgeMap map = (EdgeMap) getSelection().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
            // Edge type 4 marks a flow for the BPMN layouter, while associations use 5.
            map.setInt(getSelection(), 4);
        }

        setCornerRadius(10);
        setStrokeColor(ColorUtils.rgb(64, 64, 64));

        Shape endArrow = new TriangleShape();
        endArrow.setWidth(12);
        endArrow.setHeight(12);
        endArrow.setStrokeColor(getAccentColor());
        endArrow.setFillColor(getAccentColor());
        setEndArrow(endArrow);

        // Cleared first, so a flow that is not a return keeps only the end arrow.
        setStartArrow((Shape)null);
        if (getSelection() != null && getPresentationObject() != null) {
            // For a return flow the edge is taken out of the layout graph, so it does not shape
            // the layout, and the arrow is drawn at the start instead.
            if (getPresentationObject().getObject().isProperty("SL_PT_RETURN", true, "key")) {
                getSelection().getGraph().remove(getSelection());
                setStartArrow(getDefaultArrow());
                setEndArrow((Shape)null);
            }
        }

        if (getSelection() != null && getPresentationObject() != null) {
            // Bold flows get a stroke width of 3; others keep the inherited width.
            if (getPresentationObject().getObject().isProperty("SL_PT_BOLD", true, "key")) {
                setStrokeWidth(3);
            }
        }

        moveLeft();

        if (getSize() != null) {
            getSize().setColor(Color.BLACK);
            getSize().setStrokeColor(Color.WHITE);
        }
    }



    @Override
    public void layoutLabels() {
        PropertyLinkUtils.layoutLabels(getPresentationObject());
    }

}
