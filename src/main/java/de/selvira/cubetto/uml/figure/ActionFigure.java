/*
 * Configures a sequence figure for activity flows. Fixed keys tell the base class which flow
 * relation and action connection properties link an element to its neighbours, and which partition
 * relation groups elements. nextObject and previousObject follow a flow's receiver and sender
 * links, and resolveObject maps an element to its partition. getSiblings returns every partition
 * of the presentation, sorted by layout orientation, where code 2 counts as vertical.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.SequenceFigure;

import java.util.ArrayList;
import java.util.List;

public class ActionFigure extends SequenceFigure {
	public ActionFigure(Node node, PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	@Override
	public String forwardRelationKey() {
		return "UML20_PT_FLOW__RECEIVER";
	}

	@Override
	public String objectTypeKey() {
		return "UML20_FLOW";
	}

	@Override
	public String forwardConnectionKey() {
		return "UML20_PT_ACTION__INPUT";
	}

	@Override
	public boolean isVerticalLayout() {
		return getPresentationObject().getPresentation().isLayoutOrientation(2);
	}

	@Override
	public String backwardConnectionKey() {
		return "UML20_PT_ACTION__OUTPUT";
	}

	@Override
	public String backwardRelationKey() {
		return "UML20_PT_FLOW__SENDER";
	}

	@Override
	public String getRelationName() {
		return "UML20_PARTITION";
	}

	@Override
	public String getPropertyName() {
		return "UML20_PT_PARTITION_OBJECT__PARTITION";
	}

	@Override
	public boolean isConnectable(PresentationObject pObj) {
		return "UML20_ACTION".equals(pObj.getObject().getObjectType().getName("key"));
	}
	

	@Override
	public PresentationObject nextObject(PresentationObject pObj) {
		return ConnectorShape.findLinkedObject("UML20_PT_FLOW__RECEIVER", pObj);
	}
	

	@Override
	public PresentationObject previousObject(PresentationObject pObj) {
		return ConnectorShape.findLinkedObject("UML20_PT_FLOW__SENDER", pObj);
	}

	@Override
	public PresentationObject resolveObject(PresentationObject pObj) {
		return Partition.findPartition(pObj);
	}


	@Override
	public List<PresentationObject> getSiblings(PresentationObject pObj) {
		// Turns the layout flag back into the orientation code that the sort expects: 2 when
		// vertical, otherwise 1.
		final int orientation = this.isVerticalLayout() ? 2 : 1;

		List<PresentationObject> partitions = new ArrayList<PresentationObject>();

		Presentation presentation = this.getPresentationObject().getPresentation();
		// pObj is not consulted, so any argument yields the same list: the partitions of this
		// figure's own presentation.
		for (PresentationObject obj : presentation.getPresentationObjects()) {
			if (!Partition.isPartition(obj)) {
				continue;
			}

			partitions.add(obj);
		}

		return Presentation.sort(partitions, Integer.valueOf(orientation), false);
	}
}
