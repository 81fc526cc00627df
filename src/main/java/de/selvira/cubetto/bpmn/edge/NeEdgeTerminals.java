/*
 * Supplies the key strings that tie an NE_EDGE to the nodes at its ends: NE_EDGE__SOURCE and
 * NE_EDGE__DRAIN on the edge pair with NE_NODE__OUTGOING and NE_NODE__INCOMING on the node.
 * previousObject and nextObject follow the same links NeEdgeShape uses for its source and target.
 */
package de.selvira.cubetto.bpmn.edge;

import de.selvira.cubetto.render.ConnectorBehavior;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

public class NeEdgeTerminals extends ConnectorBehavior {

    public NeEdgeTerminals(final Node host, PresentationObject object) {
        super(host, object);
    }

    @Override
    public String objectTypeKey() {
        return "NE_EDGE";
    }

    @Override
    public String forwardRelationKey() {
        return "NE_EDGE__DRAIN";
    }

    @Override
    public String backwardConnectionKey() {
        return "NE_NODE__OUTGOING";
    }

    @Override
    public String forwardConnectionKey() {
        return "NE_NODE__INCOMING";
    }

    @Override
    public String backwardRelationKey() {
        return "NE_EDGE__SOURCE";
    }

    @Override
    public PresentationObject previousObject(PresentationObject object) {
        return ConnectorShape.findLinkedObject("NE_EDGE__SOURCE", object);
    }

    @Override
    public PresentationObject nextObject(PresentationObject object) {
        return ConnectorShape.findLinkedObject("NE_EDGE__DRAIN", object);
    }

    /**
     * Every candidate is accepted; no type check is made here.
     */
    @Override
    public boolean isConnectable(PresentationObject candidate_po) {
        return true;
    }

}
