/*
 * Lays out choreography diagrams. attachPresentation creates renderers in three passes: first
 * groups, then events, messages, choreographies and gateways, then flows, associations and
 * annotations. Each renderer made through createRenderer gets a link to its enclosing group's node
 * in the node-id pool map. dispose sizes and places the partition grid for the diagram's
 * orientation, runs the configured layout when the graph allows it, and then removes the grid
 * placer's added data. The two class maps assign type strings to renderer classes.
 */
package de.selvira.cubetto.bpmn.layout;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.bpmn.node.AnnotationPresentation;
import de.selvira.cubetto.bpmn.node.AssociationPresentation;
import de.selvira.cubetto.bpmn.node.ChoreographyNode;
import de.selvira.cubetto.bpmn.node.DockedEventNode;
import de.selvira.cubetto.bpmn.node.EventShape;
import de.selvira.cubetto.bpmn.node.GatewayShape;
import de.selvira.cubetto.bpmn.node.GroupShape;
import de.selvira.cubetto.bpmn.node.MessageFlowEdge;
import de.selvira.cubetto.bpmn.node.MessageNode;
import de.selvira.cubetto.bpmn.node.SequenceFlowEdge;
import collect.linked.DataMap;
import collect.linked.Node;

import java.util.HashMap;

public class ChoreographyLayouter extends BpmnDiagramLayouter {

	public ChoreographyLayouter(Context context) {
		super(context);
		setHighlighted(true);
	}


	@Override
	public void dispose() {
		LayoutConfig pe = new LayoutConfig();
		PartitionGridPlacer gp;
		// Orientation 2 selects direction 1 in the grid sizer, the grid placer and the layout; any
		// other orientation selects 0.
		if (getPresentation().isLayoutOrientation(2)) {
			// Grid sizing and placement both run before the layout. The placer is kept so its
			// added data can be removed at the end.
			PartitionGridSizer ps = new PartitionGridSizer((byte) 1);
			ps.defineGridSize(getGraph());

			gp = new PartitionGridPlacer(20, (byte) 1);
			gp.layoutGraph(getGraph());

			pe.setLayoutOrientation((byte) 1);

		} else {
			PartitionGridSizer ps2 = new PartitionGridSizer((byte) 0);
			ps2.defineGridSize(getGraph());

			gp = new PartitionGridPlacer(20, (byte) 0);
			gp.layoutGraph(getGraph());

			pe.setLayoutOrientation((byte) 0);

		}

		configureFullLayout(pe);
		// These spacings resolve to 40 for nodes, 40 for edges and 10 for the border.
		pe.setNodeSpacing(2 * 20);
		pe.setEdgeSpacing(50 - 10);
		pe.setBorderSpacing(50 - 40);

		// If the graph cannot be laid out, the layout is skipped, but the grid data is still
		// removed below.
		if (pe.canLayout(getGraph())) {
			Logger.logAndTrack("BpmnLayouter.Choreography start");
			pe.doLayout(getGraph());
			Logger.logAndTrack("BpmnLayouter.Choreography done");

		}

		gp.removeAddedData(getGraph());
	}

	@Override
	public void attachPresentation(Presentation presentation_) {
		super.attachPresentation(presentation_);

		// Groups are created first, so that assignGroupNode can already find their figures when
		// later renderers are created.
		for (PresentationObject probj : presentation_.getPresentationObjects()) {
			if (GroupShape.isGroup(probj)) {
				createRenderer(probj, GroupShape.class);
			}
		}

		// The first matching test picks the class. Objects that match none get no renderer in this
		// pass.
		for (PresentationObject probj : presentation_.getPresentationObjects()) {
			Class newNode = null;
			if (EventShape.isEvent(probj)) {
				newNode = EventShape.class;
			} else if (MessageNode.isMessage(probj)) {
				newNode = MessageNode.class;
			} else if (ChoreographyNode.isChoreography(probj)) {
				newNode = ChoreographyNode.class;
			} else if (GatewayShape.isGateway(probj)) {
				newNode = GatewayShape.class;
			}
			if (newNode != null) {
				createRenderer(probj, newNode);
			}
		}
		// Edges come after all node renderers exist. Annotations go through buildNode and leave
		// newEdge null, so createEdge is not called for them.
		for (PresentationObject probj : presentation_.getPresentationObjects()) {
			Class newNode = null;
			if (SequenceFlowEdge.isSequenceFlow(probj)) {
				newNode = SequenceFlowEdge.class;
			} else if (MessageFlowEdge.isMessageFlow(probj)) {
				newNode = MessageFlowEdge.class;
			} else if (AssociationPresentation.isAssociation(probj)) {
				newNode = AssociationPresentation.class;
			} else if (AnnotationPresentation.isAnnotation(probj)) {
				buildNode(probj);
			}
			if (newNode != null) {
				createEdge(probj, newNode);
			}
		}
	}

	/**
	 * Sets the host's pool entry to the host of the enclosing group's figure. With no group, the
	 * entry is set explicitly to null, overwriting any earlier value.
	 */
	public void assignGroupNode(PresentationObject probj, BaseFigure oshape) {
		GroupShape groupNode = findGroupNode(probj);
		DataMap nodeIds = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);

		if (groupNode != null) {
			Node groupElement = groupNode.getHost();
			nodeIds.set(oshape.getHost(), groupElement);
			return;
		}

		nodeIds.set(oshape.getHost(), null);
	}

	@Override
	public BaseFigure createRenderer(PresentationObject probj, Class<? extends ObjectRenderer> newNode) {
		// Each renderer built here, groups included, has its group link recorded right after
		// creation.
		BaseFigure o = super.createRenderer(probj, newNode);
		assignGroupNode(probj, o);
		return o;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>>  getRendererClasses() {
		// A new map is built on each call, holding the type strings for flows, annotations and
		// associations.
		HashMap<String, Class<? extends ObjectRenderer>> list = new HashMap<String, Class<? extends ObjectRenderer>>();
		list.put("BPMN_SEQUENCE_FLOW", SequenceFlowEdge.class);
		list.put("BPMN_MESSAGE_FLOW", MessageFlowEdge.class);
		list.put("BPMN_ANNOTATION", AnnotationPresentation.class);
		list.put("BPMN_ASSOCIATION", AssociationPresentation.class);
		return list;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>>  getOverlayClasses() {
		// Overlay types: events, messages, groups, choreographies and gateways.
		HashMap<String, Class<? extends ObjectRenderer>> list = new HashMap<String, Class<? extends ObjectRenderer>>();
		list.put("BPMN_EVENT", DockedEventNode.class);
		list.put("BPMN_MESSAGE", MessageNode.class);
		list.put("BPMN_GROUP", GroupShape.class);
		list.put("BPMN_CHOREOGRAPHY", ChoreographyNode.class);
		list.put("BPMN_GATEWAY", GatewayShape.class);
		return list;
	}

}
