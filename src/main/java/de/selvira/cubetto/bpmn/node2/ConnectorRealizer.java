package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorBehavior;
import de.selvira.cubetto.render.ConnectorShape;

import collect.linked.Node;

/**
 * Connection behavior for flowchart nodes that are linked by connectors.
 */
public class ConnectorRealizer extends ConnectorBehavior {

	/**
	 * Constructor of instance.
	 * 
	 * @param selection the selection that holds this figure
	 * @param connector the PresentationObject that this figure represents
	 */
	public ConnectorRealizer(Node selection, PresentationObject connector) {
		super(selection, connector);
	}

	@Override
	public String forwardRelationKey() {
		// The forward relation is the drain and the backward relation is the source, matching
		// nextObject and previousObject below.
		return "FC_PT_CONNECTOR__DRAIN";
	}

	@Override
	public String objectTypeKey() {
		return "FC_CONNECTOR";
	}

	@Override
	public String forwardConnectionKey() {
		// Forward connections use the incoming key and backward ones the outgoing key of the
		// connector.
		return "FC_PT_CONNECTOR_INCOMING__INCOMING";
	}

	@Override
	public String backwardConnectionKey() {
		return "FC_PT_CONNECTOR_OUTGOING__OUTGOING";
	}

	@Override
	public String backwardRelationKey() {
		return "FC_PT_CONNECTOR__SOURCE";
	}

	/**
	 * Checks, whether the connector may be connected at the parameter process.
	 * 
	 * @param process the element to be checked
	 * @return false for start and stop elements, true otherwise
	 */
	@Override
	public boolean isConnectable(PresentationObject process) {
		// Start and stop nodes refuse connectors here, matching the validity check of the
		// connector edge.
		if ("FC_START".equals(process.getPresentationObjectType().getName("key"))) {
			return false;
		}
		if ("FC_STOP".equals(process.getPresentationObjectType().getName("key"))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the drain of the given connector.
	 * @param connector the connectors model object
	 * @return the drain element or null, if not present
	 */
	@Override
	public PresentationObject nextObject(PresentationObject connector) {
		// May return null when the connector has no drain yet.
		return ConnectorShape.findLinkedObject("FC_PT_CONNECTOR__DRAIN", connector);
	}

	/**
	 * Returns the source of the given connector.
	 * @param connector the connectors model object
	 * @return the source element or null, if not present
	 */
	@Override
	public PresentationObject previousObject(PresentationObject connector) {
		return ConnectorShape.findLinkedObject("FC_PT_CONNECTOR__SOURCE", connector);
	}
	
	
}
