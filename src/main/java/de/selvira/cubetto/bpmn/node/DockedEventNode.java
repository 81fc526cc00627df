/*
 * Represents an event docked to an activity and places its label beside it. setHost records the
 * activity and maps this node to the activity's node in the graph's docked-event data map.
 * fillPathBounds uses the recorded activity to put a named event's label on the side away from the
 * activity's centre. isProcessLevel finds the presentation of a linked activity that belongs to
 * the same presentation as the event.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.PresentationObject;

public class DockedEventNode extends EventShape {
	private BpmnActivityPresentation dockedHost;

	public DockedEventNode(Node host, PresentationObject po) {
		super(host, po);
	}

	/**
	 * Scans the BPMN_ACTIVITY objects in order and returns the first presentation object that
	 * shares po's presentation by reference. It returns null when none matches.
	 */
	public static PresentationObject isProcessLevel(PresentationObject po) {
		for(de.selvira.cubetto.e3.Object object : po.getObject().getObjects("BPMN_ACTIVITY", "key")) {
			for (PresentationObject po2 : object.getPresentationObjects()) {
				if (po.getPresentation() != po2.getPresentation()) {
					continue;
				}
				return po2;
			}
		}
		return null;
	}
	
	public void setHost(BpmnActivityPresentation host) {
		this.dockedHost = host;
		// A null host clears the stored activity and leaves the graph map untouched.
		if (host == null) {
			return;
		}
		
		DataMap dockedMapMap = (DataMap) host.getHost().getGraph().getData("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY");
		dockedMapMap.set(getHost(), host.getHost());
	}

	public BpmnActivityPresentation createEventMarker() {
		return dockedHost;
	}
	
	@Override
	public void fillPathBounds(RectF query) {
		if (dockedHost != null && getObjectName() != null && getObjectName().length() > 0) {
			RectF bounds = getSelection().getBounds();
			RectF hostBounds = getBounds2();

			RectF bounds2 = dockedHost.getBounds2();

			// put the label on the side facing away from the docked host
			float x = 0;
			// Compares horizontal centres. An event centred at 115 beside a host centred at 80
			// gets x = event width, so the label starts at its right edge; otherwise x = -label
			// width puts it on the left.
			if (hostBounds.left + hostBounds.width() / 2.0f > bounds2.left + bounds2.width() / 2.0f) {
				x = hostBounds.width();
			} else {
				x = -bounds.width();
			}

			int i = bounds2.top < hostBounds.top ? -1 : bounds2.top == hostBounds.top ? 0 : 1;

			// The label's top is the event's vertical centre, and its size is the selection's
			// size.
			query.set(hostBounds.left + x, hostBounds.centerY(), hostBounds.left + x + bounds.width(), hostBounds.centerY() + bounds.height());

		} else {
			// Without a docked host or a non-empty name, the superclass bounds apply.
			super.fillPathBounds(query);
		}
	}
}
