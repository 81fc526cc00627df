/*
 * Configures a directed flow connector whose ends are found through the SL_PT_SOURCE and
 * SL_PT_DRAIN links. prepare tags the layout edge, sets a dark stroke and a triangular end arrow,
 * then adjusts for the SL_PT_RETURN and SL_PT_BOLD properties before attaching labels. A return
 * flow ends up with its arrow at the source end.
 */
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

public class FlowEdge extends ConnectorShape {

    public FlowEdge(Edge selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    public static boolean isFlow(PresentationObject o) {
        return "SL_OT_FLOW".equals(o.getPresentationObjectType().getName("key"));
    }

    /**
     * Returns true for every flow, whatever its presentation object holds.
     */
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

        if (getEdge() != null) {
            EdgeMap map = (EdgeMap) getEdge().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
            // Only with a layout edge: 4 is stored for it in the BPMN edge-type map.
            map.setInt(getEdge(), 4);
        }

        setCornerRadius(10);
        setStrokeColor(ColorUtils.rgb(64, 64, 64));

        // The arrow reads the edge's stroke color for both outline and fill, so it must come after
        // setStrokeColor above; swapping the steps would give the arrow the previous color.
        Shape endArrow = new TriangleShape();
        endArrow.setWidth(12);
        endArrow.setHeight(12);
        endArrow.setStrokeColor(getStrokeColor());
        endArrow.setFillColor(getStrokeColor());
        setTargetShape(endArrow);

        // Cleared here so that only the return case below places an arrow at the source end.
        setSourceShape((Shape)null);
        if (getEdge() != null && getPresentationObject() != null) {
            // A return flow runs against the layout direction: its edge is reversed in the layout
            // graph, and the arrow is drawn at the start of the reversed line instead.
            if (getPresentationObject().getObject().isProperty("SL_PT_RETURN", true, "key")) {
                getEdge().graph().reverseEdge(getEdge());
                setSourceShape(getTargetShape());
                setTargetShape((Shape)null);
            }
        }

        if (getEdge() != null && getPresentationObject() != null) {
            if (getPresentationObject().getObject().isProperty("SL_PT_BOLD", true, "key")) {
                setScale(3);
            }
        }

        attachLabels();

        // Styled after attachLabels, with black text outlined in white.
        if (getNameBlock() != null) {
            getNameBlock().setColor(Color.BLACK);
            getNameBlock().setStrokeColor(Color.WHITE);
        }
    }



    @Override
    public void moveUp() {
        // Replaces the inherited move with PropertyLinkUtils.swapLinks on this edge's presentation
        // object; super.moveUp() is not called.
        PropertyLinkUtils.swapLinks(getPresentationObject());
    }

}
