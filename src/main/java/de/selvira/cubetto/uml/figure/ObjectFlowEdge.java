/*
 * Draws an object flow connector from sender to receiver, with a tab at the sender end and a white
 * arrow at the receiver end. Its top and bottom labels both show the object that flows. The name
 * label shows the flow's condition in brackets and falls back to the base name when there is none.
 * prepare() sets the edge type for the layouter, then the colours, the end shapes and the label
 * placer.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Color;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.StringProperty;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.ArrowShape;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.Tab;

public class ObjectFlowEdge extends ConnectorShape {

    public ObjectFlowEdge(Edge edge, PresentationObject presentationObject) {
        super(edge, presentationObject);
    }

    public static boolean isObjectFlow(PresentationObject object) {
        return "UML20_OBJECT_FLOW".equals(object.getPresentationObjectType().getName("key"));
    }

    @Override
    public String topText() {
        // Both sides of the edge show the same object text.
        return bottomText();
    }

    /**
     * Returns "" when there is no presentation object. It returns null when no linked object has a
     * non-empty name.
     */
    @Override
    public String bottomText() {
        if (getPresentationObject() == null) {
            return "";
        }

        de.selvira.cubetto.e3.Object object = null;
        // Goes through the flow's object properties and returns at the first object with a
        // non-empty name.
        for (Property p : getPresentationObject().getObject().getProperties("UML20_PT_OBJECT_FLOW__OBJECT", "key")) {
            if (!(p instanceof E3Property)) {
                continue;
            }
            object = ((E3Property) p).getObjectValue();
            if (object == null) {
                continue;
            }
            String clazzT = "";
            // If the object names more than one class, the last non-empty class name wins.
            for (Property o : object.getProperties("UML20_PT_OBJECT__CLASS", "key")) {
                if (!(o instanceof E3Property)) {
                    continue;
                }
                Localizable clazz = ((E3Property) o).getObjectValue();
                if (clazz == null) {
                    continue;
                }

                if (clazz.getName().length() > 0) {
                    clazzT = clazz.getName();
                }
            }

            if (object.getName().length() > 0) {
                // For an object "order" of class "Order" this gives "order:Order"; with no class
                // it is just "order".
                String value = object.getName();
                if (clazzT.length() > 0) {
                    value += ":" + clazzT;
                }

                return value;
            }
        }

        return null;
    }

    @Override
    public PresentationObject resolveSource(PresentationObject graph) {
        // The sender is the source, as for a control flow, so the tab sits at the sender.
        return findLinkedObject("UML20_PT_OBJECT_FLOW__SENDER", graph);
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject graph) {
        // The receiver is the target, so the arrow is drawn at the receiver.
        return findLinkedObject("UML20_PT_OBJECT_FLOW__RECEIVER", graph);
    }

    @Override
    public int getRendererType() {
        return 4;
    }

    @Override
    public String getObjectName() {
        if (getPresentationObject() == null) {
            return "";
        }
        String condition = null;
        // If more than one condition property exists, the last one read wins.
        for (StringProperty prop : getPresentationObject().getObject().getStringProperties()) {
            if (prop.getPropertyType().getName("key").equals("UML20_PT_OBJECT_FLOW__CONDITION")) {
                condition = prop.getValue();
            }
        }

        // A condition "x > 0" gives the name "[x > 0]". An empty or missing condition uses the
        // base class name.
        if (condition != null && condition.length() > 0) {
            return "[" + condition + "]";
        }
        return super.getObjectName();
    }

    @Override
    public void prepare() {
        super.prepare();
        // The edge type and the first label attachment only happen when the figure is bound to a
        // graph edge.
        if (getEdge() != null) {
            ((EdgeMap) getEdge().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY")).setValue(getEdge(), 4);
            attachLabels();
        }

        setGap(50);
        setFillColor(Color.TRANSPARENT);
        setStrokeColor(Color.BLACK);
        setScale(3);

        Shape shape = new ArrowShape();
        shape.setStrokeColor(getStrokeColor());
        shape.setFillColor(Color.WHITE);
        setTargetShape(shape);

        shape = new Tab();
        shape.setStrokeColor(getStrokeColor());
        shape.setFillColor(Color.WHITE);
        setSourceShape(shape);

        setLabelPlacer(new AreaPlacer(2));

        attachLabels();

        // Black text on a white outline keeps the label readable where it crosses the line.
        if (getNameBlock() != null) {
            getNameBlock().setColor(Color.BLACK);
            getNameBlock().setStrokeColor(Color.WHITE);
        }
    }
}
