/*
 * Describes material-flow connectors to the connector base class by naming the property keys that
 * link them. The forward direction goes through VSM_PT_DRAIN and VSM_PT_INCOMING, and the backward
 * direction through VSM_PT_SOURCE and VSM_PT_OUTGOING. Any object is accepted as an endpoint.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import de.selvira.cubetto.render.ConnectorBehavior;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.e3.PresentationObject;

public class MaterialFlowEdge extends ConnectorBehavior {
    public MaterialFlowEdge(Node edge, PresentationObject object) {
        super(edge, object);
    }

    @Override
    public String forwardRelationKey() {
        return "VSM_PT_DRAIN";
    }

    @Override
    public String objectTypeKey() {
        return "VSM_OT_MATERIAL_FLOW";
    }

    @Override
    public String forwardConnectionKey() {
        return "VSM_PT_INCOMING";
    }

    @Override
    public String backwardConnectionKey() {
        return "VSM_PT_OUTGOING";
    }

    @Override
    public String backwardRelationKey() {
        return "VSM_PT_SOURCE";
    }

    @Override
    public boolean isConnectable(PresentationObject presentationObject) {
        // There is no type check, so every object is reported as connectable.
        return true;
    }

    @Override
    public PresentationObject nextObject(PresentationObject object2) {
        // Uses the same keys as the relation keys: drain for the next object and, below, source
        // for the previous one.
        return ConnectorShape.findLinkedObject("VSM_PT_DRAIN", object2);
    }

    @Override
    public PresentationObject previousObject(PresentationObject object2) {
        return ConnectorShape.findLinkedObject("VSM_PT_SOURCE", object2);
    }
}
