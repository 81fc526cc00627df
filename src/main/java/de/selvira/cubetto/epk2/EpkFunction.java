/*
 * Draws an EPK function as a rounded rectangle sized to its name, with fixed green fill and stroke
 * colours. It may hold an EpkFunctionConnectors figure, which it draws before itself, and it
 * exposes the presentation connections on its left and right ports. prepare must run before
 * drawing so that the size and colours are set.
 */
package de.selvira.cubetto.epk2;

import android.graphics.Canvas;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;
import collect.linked.DataMap;

public class EpkFunction extends EpkFlowNodeBase {

    private EpkFunctionConnectors connectors;

    public EpkFunction(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    public static boolean isEpkFunction(PresentationObject presentationObject) {
        return "EPK_FUNCTION".equals(presentationObject.getPresentationObjectType().getName("key"));
    }

    public EpkFunctionConnectors getConnectors() {
        return connectors;
    }

    /**
     * Connections attached to the left port, looked up by port key; the right-port variant below
     * works the same way.
     */
    public Iterable<PresentationObject> getLeftConnections() {
        return getPresentationObject().getConnections("EPK_PT_LEFT", "key");
    }

    public Iterable<PresentationObject> getRightConnections() {
        return getPresentationObject().getConnections("EPK_PT_RIGHT", "key");
    }

    @Override
    public void drawContent(Canvas canvas, boolean root) {
        // Connectors are drawn first so the function body paints over the ends of their lines.
        if (getConnectors() != null)
            getConnectors().drawContent(canvas, root);
        super.drawContent(canvas, root);
    }

    public void setConnectors(EpkFunctionConnectors connectors) {
        this.connectors = connectors;
    }

    @Override
    public void prepare() {
        super.prepare();
        // The node-type entry is written only when the figure has a host node in a layout graph.
        if (getHost() != null) {
            ((DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(getHost(), 3);
        }
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100f,50f));
        // The size follows the label's preferred size, so the shape grows with longer names.
        setSize(getSelection().getPreferredSize());
        setFillColor(ColorUtils.rgb(205.0f, 249.0f, 50.0f));
        setStrokeColor(ColorUtils.rgb(116.0f, 201.0f, 38.0f));
        setFillEnabled(true);
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5.0f);
    }
}
