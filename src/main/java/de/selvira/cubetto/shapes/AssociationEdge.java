/*
 * Configures an association connector whose ends are found through the SL_PT_SOURCE and
 * SL_PT_DRAIN links of its presentation object. prepare runs the inherited setup first, then tags
 * the layout edge, styles the line and name block, and attaches labels last.
 */
package de.selvira.cubetto.shapes;

import android.graphics.Color;

import collect.linked.Edge;
import collect.linked.EdgeMap;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;

public class AssociationEdge extends ConnectorShape {

    public AssociationEdge(Edge selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    /**
     * The literal comes first in the comparison, so a type whose key name is null yields false.
     */
    public static boolean isAssociation(PresentationObject o) {
        return "SL_OT_ASSOCIATION".equals(o.getPresentationObjectType().getName("key"));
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
            // Skipped when the figure has no layout edge; otherwise 5 is stored for this edge in
            // the graph's BPMN edge-type map.
            EdgeMap map = (EdgeMap) getEdge().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
            map.setInt(getEdge(), 5);
        }

        setCornerRadius(10);
        setStrokeColor(ColorUtils.rgb(179, 128, 128));
        setSimpleCurve(2, 4, 0);
        if (getNameBlock() != null) {
            getNameBlock().setColor(Color.BLACK);
            getNameBlock().setStrokeColor(Color.WHITE);
        }

        attachLabels();
    }

}
