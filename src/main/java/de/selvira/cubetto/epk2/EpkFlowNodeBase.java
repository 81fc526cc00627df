/*
 * Gives the EPK link keys to the inherited connector behaviour. Following EPK_PT_DRAIN goes
 * forward to the next object, following EPK_PT_SOURCE goes back to the previous one, and the
 * connecting objects carry the EPK_CONTROL_FLOW type.
 */
package de.selvira.cubetto.epk2;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorBehavior;
import de.selvira.cubetto.render.ConnectorShape;

import collect.linked.Node;

public class EpkFlowNodeBase extends ConnectorBehavior {

	public EpkFlowNodeBase(Node node, PresentationObject po) {
		super(node, po);
	}

	@Override
	public String forwardRelationKey() {
		return "EPK_PT_DRAIN";
	}

	@Override
	public String objectTypeKey() {
		return "EPK_CONTROL_FLOW";
	}

	@Override
	public String forwardConnectionKey() {
		return "EPK_PT_INCOMING";
	}

	@Override
	public String backwardConnectionKey() {
		return "EPK_PT_OUTGOING";
	}

	@Override
	public String backwardRelationKey() {
		return "EPK_PT_SOURCE";
	}

	@Override
	public boolean isConnectable(PresentationObject other) {
		// Any other object is accepted as a partner; no type is checked.
		return true;
	}

	@Override
	public PresentationObject nextObject(PresentationObject po) {
		// This uses the same link key as EpkControlFlow.resolveTarget, so the next object is the
		// flow's target.
		return ConnectorShape.findLinkedObject("EPK_PT_DRAIN", po);
	}

	@Override
	public PresentationObject previousObject(PresentationObject po) {
		return ConnectorShape.findLinkedObject("EPK_PT_SOURCE", po);
	}

}
