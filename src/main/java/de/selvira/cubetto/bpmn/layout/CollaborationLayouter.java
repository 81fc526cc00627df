/*
 * Lays out collaboration diagrams with pools, swimlanes, activities, events, gateways, data
 * references and messages. attachPresentation creates renderers in a fixed order so that getFigure
 * lookups find what they need: containers top-down, then groups, activities, events and other
 * nodes, then edges. It finally numbers the nodes in orientation-sorted order. Each createRenderer
 * call runs assignNodeLayout, which records the node's group, its parent lane or pool, and a halo
 * colour for events and gateways. dispose sizes and places the partition grid and collects docked
 * events before the layout. After a successful layout it places the docked events and cuts edges,
 * then removes the grid data.
 */
package de.selvira.cubetto.bpmn.layout;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.bpmn.layout2.DockedEventPlacer;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.layout2.PartitionGridPlacer;
import de.selvira.cubetto.bpmn.layout2.PartitionGridSizer;
import de.selvira.cubetto.bpmn.node.AnnotationPresentation;
import de.selvira.cubetto.bpmn.node.AssociationPresentation;
import de.selvira.cubetto.bpmn.node.BpmnActivityPresentation;
import de.selvira.cubetto.bpmn.node.DataObjectReferenceNode;
import de.selvira.cubetto.bpmn.node.DataStorageReferenceNode;
import de.selvira.cubetto.bpmn.node.DockedEventNode;
import de.selvira.cubetto.bpmn.node.EventShape;
import de.selvira.cubetto.bpmn.node.GatewayShape;
import de.selvira.cubetto.bpmn.node.GroupShape;
import de.selvira.cubetto.bpmn.node.MessageFlowEdge;
import de.selvira.cubetto.bpmn.node.MessageNode;
import de.selvira.cubetto.bpmn.node.PoolNode;
import de.selvira.cubetto.bpmn.node.RefinementShape;
import de.selvira.cubetto.bpmn.node.SequenceFlowEdge;
import de.selvira.cubetto.bpmn.node.SwimlaneNode;
import collect.linked.DataMap;
import collect.linked.Node;

import java.util.HashMap;
import java.util.List;

public class CollaborationLayouter extends BpmnDiagramLayouter {


	/**
	 * Whether activities get a refinement view. The constructor sets it to true.
	 */
	boolean includeLabels;

	public CollaborationLayouter(Context context) {
		super(context);
		setHighlighted(true);
		setIncludeLabels(true);
	}

	private RefinementShape createActivity(PresentationObject probj) {
		RefinementShape oshape = (RefinementShape) createRenderer(probj, RefinementShape.class);
		// Without labels, the refinement view is set to null.
		oshape.setRefinementView(includeLabels ? RefinementShape.createRefinementView(probj, getContext()) : null);
		assignNodeLayout(probj, oshape);
		return oshape;
	}
	/**
	 * Both finders resolve a container object to its registered figure. They return null when
	 * there is no container object.
	 */
	private PoolNode findPoolOf(PresentationObject pobj_) {
		PresentationObject container = PoolNode.findPoolObject(pobj_);
		if (container != null) {
			return (PoolNode) getFigure(container);
		}

		return null;
	}
	private SwimlaneNode findSwimlaneOf(PresentationObject pobj_) {
		PresentationObject container = SwimlaneNode.findSwimlane(pobj_);
		if (container != null) {
			return (SwimlaneNode) getFigure(container);
		}

		return null;
	}


	/**
	 * Diagram aufbereiten
	 */
	@Override
	public void dispose() {
		LayoutConfig pe = new LayoutConfig();
		byte direction;
		PartitionGridSizer ps = null;
		PartitionGridPlacer gp;
		// One direction value drives grid sizing, grid placing and the layout orientation that is
		// set below.
		if (getPresentation().isLayoutOrientation(2)) {
			direction = 1;
			ps  = new PartitionGridSizer((byte) 1);
			ps.defineGridSize(getGraph());

			gp = new PartitionGridPlacer(20, (byte) 1);
			gp.layoutGraph(getGraph());

		} else {
			direction = 0;
			ps = new PartitionGridSizer((byte) 0);
			ps.defineGridSize(getGraph());

			gp = new PartitionGridPlacer(20, (byte) 0);
			gp.layoutGraph(getGraph());

		}
		pe.setLayoutOrientation(direction);

		// Docked events are collected before the layout and placed only after it has run.
		DockedEventPlacer dp = new DockedEventPlacer(getGraph());
		dp.collectDockedEvents();


		configureFullLayout(pe);
		// These spacings resolve to 40 for nodes, 10 for edges, 15 for the border and 20 extra.
		pe.setNodeSpacing(2 * 20);
		pe.setEdgeSpacing(50 - 40);
		pe.setBorderSpacing(75 - 60);

		pe.setExtraSpacing(100 - 80);

		if (pe.canLayout(getGraph())) {
			Logger.logAndTrack("BpmnLayouter.Collaboration start");
			pe.doLayout(getGraph());
			Logger.logAndTrack("BpmnLayouter.Collaboration done");

			// Docked-event placement and edge cutting run only when the layout was actually done.
			dp.placeDockedEvents();

			EdgeCutterStage epb = new EdgeCutterStage();
			epb.cutEdges(getGraph());
		}

		// This runs even when the layout was skipped.
		gp.removeAddedData(getGraph());
	}

	@Override
	public void attachPresentation(Presentation presentation_) {
		super.attachPresentation(presentation_);
		List<PresentationObject> list = presentation_.getPresentationObjects();

		// The sorted list drives container creation and the final numbering. The middle passes use
		// the unsorted list.
		List<PresentationObject> ordered = Presentation.sort(list, presentation_.getLayoutOrientation(), false);

		for (PresentationObject probj : ordered) {
			if (PoolNode.isPool(probj) || SwimlaneNode.isSwimlane(probj)) {
				// Only containers outside any pool start the recursion; nested ones are reached
				// from their parent. This way parents are created before children, and findPoolOf
				// and findSwimlaneOf can resolve.
				if (PoolNode.findPoolObject(probj) == null) {
					placeContainedNodes(probj, ordered);
				}
			}
		}

		// Groups, then activities, are created before events, so group figures and activity hosts
		// are registered when later renderers look them up.
		for (PresentationObject probj : list) {
			if (GroupShape.isGroup(probj)) {
				createRenderer(probj, GroupShape.class);
			}
		}

		for (PresentationObject probj : list) {
			if (BpmnActivityPresentation.isActivity(probj)) {
				createActivity(probj);
			}
		}

		for (PresentationObject probj : list) {

			if (EventShape.isEvent(probj)) {
				// Events are always built as docked events. The activity found through
				// isProcessLevel becomes their host, or null when there is none.
				DockedEventNode o = (DockedEventNode) createRenderer(probj, DockedEventNode.class);
				PresentationObject host = DockedEventNode.isProcessLevel(probj);
				BpmnActivityPresentation activity = null;
				if (host != null) {
					activity = (BpmnActivityPresentation) getFigure(host);
				}
				o.setHost(activity);
				continue;
			}

			// The first matching test wins. Objects that match none get no renderer.
			Class newNode = null;
			if (GatewayShape.isGateway(probj)) {
				newNode = GatewayShape.class;
			} else if (DataObjectReferenceNode.isDataObjectReference(probj)) {
				newNode = DataObjectReferenceNode.class;
			} else if (DataStorageReferenceNode.isDataStorageReference(probj)) {
				newNode = DataStorageReferenceNode.class;
			} else if (MessageNode.isMessage(probj)) {
				newNode = MessageNode.class;
			}
			if (newNode != null) {
				createRenderer(probj, newNode);
			}
		}

		for (PresentationObject probj : list) {
			Class newEdge = null;
			if (SequenceFlowEdge.isSequenceFlow(probj)) {
				newEdge = SequenceFlowEdge.class;
			} else if (MessageFlowEdge.isMessageFlow(probj)) {
				newEdge = MessageFlowEdge.class;
			} else if (AssociationPresentation.isAssociation(probj)) {
				newEdge = AssociationPresentation.class;
			} else if (AnnotationPresentation.isAnnotation(probj)) {
				// buildNode leaves newEdge null, so no edge is created for annotations here.
				buildNode(probj);
			}
			if (newEdge != null) {
				createEdge(probj, newEdge);
			}
		}

		// Each object whose figure is a BaseFigure gets the next index in sorted order, starting
		// at 0. For example, if the second of three sorted objects has no such figure, the other
		// two get 0 and 1.
		DataMap bpmnNodeIndex = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
		int index = 0;
		for (PresentationObject probj : ordered) {
			ObjectRenderer oshape = getFigure(probj);
			if (oshape instanceof BaseFigure) {
				Node n = ((BaseFigure)oshape).getHost();
				bpmnNodeIndex.setInt(n, index);
				index ++;
			}
		}
	}

	/**
	 * First records the host's group in the group map, then its parent in the node-id pool. A
	 * swimlane wins over a pool. With neither, the entry is set to null and the method returns
	 * before any halo colour is applied.
	 */
	public void assignNodeLayout(PresentationObject probj, BaseFigure oshape) {
		DataMap groupedNodes = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
		DataMap nodeIds = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);


		GroupShape groupNode = findGroupNode(probj);
		if (groupNode != null) {
			Node groupElement = groupNode.getHost();
			groupedNodes.set(oshape.getHost(), groupElement);
		}



		SwimlaneNode swimlane = findSwimlaneOf(probj);
		PoolNode pool = findPoolOf(probj);
		Node newParent;
		if (swimlane != null) {
			newParent = swimlane.getHost();
		} else {
			if (pool == null) {
				nodeIds.set(oshape.getHost(), null);
				return;
			}
			newParent = pool.getHost();
		}

		// Events and gateways get a text halo in their lane's fill colour; directly inside a pool, -1 (white).
		if (oshape instanceof EventShape || oshape instanceof GatewayShape) {
			if (swimlane != null) {
				oshape.getSelection().setStrokeColor(swimlane.getFillColor());
			} else {
				int layer = -1;

				oshape.getSelection().setStrokeColor(layer);
			}
		}


		nodeIds.set(oshape.getHost(), newParent);
	}

	/**
	 * Creates the container's renderer, then recurses depth-first, in sorted order, into objects
	 * whose pool object is pobj. This ensures containers exist before the objects inside them are
	 * created.
	 */
	public void placeContainedNodes(PresentationObject pobj, List<PresentationObject> ordered) {
		if (SwimlaneNode.isSwimlane(pobj)) {
			createRenderer(pobj, SwimlaneNode.class);
		}
		if (PoolNode.isPool(pobj)) {
			createRenderer(pobj, PoolNode.class);
		}
		for (PresentationObject po : ordered) {
			// Both tests use findPoolObject, so a swimlane's contents are found only when their
			// pool object is the swimlane itself.
			if (PoolNode.isPool(pobj) && PoolNode.findPoolObject(po) == pobj) {
				placeContainedNodes(po, ordered);
			}
			if (SwimlaneNode.isSwimlane(pobj) && PoolNode.findPoolObject(po) == pobj) {
				placeContainedNodes(po, ordered);
			}
		}
	}

	@Override
	public BaseFigure createRenderer(PresentationObject probj, Class<? extends ObjectRenderer> newNode) {
		// Each renderer built here, containers and groups included, runs assignNodeLayout right
		// after creation.
		BaseFigure o = super.createRenderer(probj, newNode);
		assignNodeLayout(probj, o);
		return o;
	}

	@Override
	public void getFigures() {
		if (getGraph() != null) {

			// The docked-event map is removed before the base class clears the shared maps. It is
			// null-checked, so a graph without it is tolerated.
			DataMap dockedEvents = (DataMap) getGraph().getDataProvider("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY");
			if (dockedEvents != null) {
				getGraph().disposeNodeMap(dockedEvents);
				getGraph().removeDataProvider("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY");
			}

		}
		super.getFigures();
	}

	public void setIncludeLabels(boolean includeLabels) {
		this.includeLabels = includeLabels;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
		HashMap<String, Class<? extends ObjectRenderer>>  list = new HashMap<String, Class<? extends ObjectRenderer>> ();
		list.put("BPMN_SEQUENCE_FLOW", SequenceFlowEdge.class);
		list.put("BPMN_MESSAGE_FLOW", MessageFlowEdge.class);
		list.put("BPMN_ANNOTATION", AnnotationPresentation.class);
		list.put("BPMN_ASSOCIATION", AssociationPresentation.class);
		return list;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
		// Overlay types cover containers, activities, gateways, events, data references, messages
		// and groups.
		HashMap<String, Class<? extends ObjectRenderer>> list = new HashMap<String, Class<? extends ObjectRenderer>> ();
		list.put("BPMN_SWIMLANE", SwimlaneNode.class);
		list.put("BPMN_POOL", PoolNode.class);
		list.put("BPMN_ACTIVITY", RefinementShape.class);
		list.put("BPMN_GATEWAY", GatewayShape.class);
		list.put("BPMN_EVENT", DockedEventNode.class);
		list.put("BPMN_DATA_OBJECT_REFERENCE", DataObjectReferenceNode.class);
		list.put("BPMN_DATA_STORAGE_REFERENCE", DataStorageReferenceNode.class);
		list.put("BPMN_MESSAGE", MessageNode.class);
		list.put("BPMN_GROUP", GroupShape.class);
		return list;
	}

	@Override
	public void initGraph() {
		super.initGraph();
		// Registered after the base maps. getFigures in this class removes it again.
		DataMap dockedEvents = getGraph().createNodeMap();
		getGraph().addDataProvider("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY", dockedEvents);
	}
}
