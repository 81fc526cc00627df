/*
 * Turns a use-case presentation into figures backed by a layout graph, then lays that graph out.
 * attachPresentation makes three passes over the sorted presentation objects: system containers
 * first, then agents and use cases, then relationship and association edges and annotation nodes.
 * This order lets each pass look up figures made by an earlier one. initGraph registers the node
 * and edge data maps those passes fill, chiefly an ID pool linking use-case and annotation hosts
 * to their system's host. dispose turns that pool into grouping IDs and runs UmlLabelPlacer, and
 * getFigures disposes and removes the maps before delegating to the superclass.
 */
package de.selvira.cubetto.uml;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.uml.figure.RelationshipEdge;
import de.selvira.cubetto.uml.figure.UmlAgentNode;
import de.selvira.cubetto.uml.figure.UmlAnnotationNode;
import de.selvira.cubetto.uml.figure.UmlAssociation;
import de.selvira.cubetto.uml.figure.UmlUseCase;
import de.selvira.cubetto.uml.figure.UseCaseSystemNode;
import de.selvira.cubetto.uml.layout.placement.UmlLabelPlacer;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.DataMap;
import app.labeling.placement.GroupingKeys;
import app.labeling.IntersectionPlacer;
import graph.util.Maps;

import java.util.HashMap;
import java.util.List;

public class UmlLayouter extends PresentationRenderer {
	public UmlLayouter(Context context) {
		super(context);
		setHighlighted(false);
	}

	/**
	 * Builds the layout node for an annotation: a fresh node, an edge to it from its anchor's host
	 * node, and a registered UmlAnnotationNode wrapping both.
	 */
	private UmlAnnotationNode createConnectedNode(PresentationObject object) {
		// relation for each annotation node to its anchor for layout

		// create node and edge
		UmlAnnotationNode cn = new UmlAnnotationNode(null, null, null);
		// The annotation node built with null parts is used only to call findTarget and locate the
		// anchor object; the real figure is built further down, once its node and edge exist.
		BaseFigure anchor = (BaseFigure) getFigure(cn.findTarget(object));
		// A missing anchor is only logged and execution goes on; createGraphEdge then receives
		// null and returns a new 1×1 node instead of a host.
		if (anchor == null)
			Logger.logAndTrack("nodge for incomplete connections in E3-Model");
		Graph g = getGraph();

		Node n1 = g.createNode();
		// for matching group ids
		Node n2 = createGraphEdge((ObjectRenderer)anchor, null);
		// The edge runs from the anchor node to the annotation node.
		Edge e = g.createEdge(n2, n1);
		cn = new UmlAnnotationNode(e, n1, object);

		cn.prepare();
		register(cn, object);

		if(n2!=null) {
			DataMap id_pool = (DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL");
			// The annotation inherits its anchor's group: if the anchor host has an ID-pool entry
			// (its system's host), the annotation host gets the same entry, so dispose puts both
			// under the same parent.
			Node groupId = (Node)id_pool.get(n2);
			if(groupId!=null)
				id_pool.set(cn.getHost(), groupId);
		}

		return cn;
	}

	/**
	 * Returns the system figure that contains the object, or null when the object has no system;
	 * createRenderer calls it in attachPresentation's second pass, after the first pass has
	 * created every system figure.
	 */
	private UseCaseSystemNode findSystemNode(PresentationObject object) {
		PresentationObject po = UseCaseSystemNode.findSystemObject(object);

		if (po != null)
			return (UseCaseSystemNode) getFigure(po);

		return null;
	}

	@Override
	protected Node createGraphEdge(ObjectRenderer source, ObjectRenderer target) {
		DataMap id_pool = (DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL");

		if (source == null || !(source instanceof BaseFigure)) {
			Node n = getGraph().createNode();

			double width = 1;
			double height = 1;

			getGraph().setLabelSize(n, new app.geom.Size(width, height));
			if(target instanceof BaseFigure) {
				Node groupId = (Node)id_pool.get(((BaseFigure)target).getHost());
				if(groupId!=null)
					id_pool.set(n, groupId);
			}
			return n;
		} else {
			return ((BaseFigure)source).getHost();
		}
	}

	/**
	 * Runs the layout. Before that it copies group membership from the ID pool into the grouping
	 * keys the layouter reads.
	 */
	@Override
	public void dispose() {
		DataMap id_pool = (DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL");
		DataMap nodeIdKey = (DataMap)getGraph().getDataProvider(
				GroupingKeys.nodeIdKey);
		DataMap gayNameKey = (DataMap)getGraph().getDataProvider(
				GroupingKeys.parentIdKey);

		NodeCursor nc = getGraph().nodes();
		while (nc.ok()) {
			// Each node serves as its own ID, so the parent IDs written below, which are system
			// host nodes, can be used directly as group references.
			nodeIdKey.set(nc.node(), nc.node());
			Node groupId = (Node)id_pool.get(nc.node());

			// Nodes without an ID-pool entry get no parent and stay at top level.
			if(groupId!=null)
				gayNameKey.set(nc.node(), groupId);

			nc.next();
		}

		UmlLabelPlacer ll = new UmlLabelPlacer();
		// Spacing of 40 replaces the placer's defaults of 30 and 20.
		ll.setNodeSpacing(40);
		ll.setLayerSpacing(40);
		// UmlLabelPlacer.canLayout returns true unconditionally, so the layout runs every time;
		// applyLayout itself returns at once on an empty graph.
		if (ll.canLayout(getGraph())) {
			Logger.logAndTrack("UCLayouter start");
			ll.applyLayout(getGraph());
			Logger.logAndTrack("UCLayouter done");
		}
	}

	@Override
	public void attachPresentation(Presentation p) {
		super.attachPresentation(p);

		List<PresentationObject> sortedPresentationObjects = p.getSortedPresentationObjects();

		// Systems go first so that createRenderer, when it handles a use case in the next pass,
		// can find the system figure through findSystemNode.
		for (PresentationObject presentationObject : sortedPresentationObjects) {
			if (UseCaseSystemNode.isSystemObject(presentationObject)) {
				createRenderer(presentationObject, UseCaseSystemNode.class);
			}
		}

		for (PresentationObject presentationObject : sortedPresentationObjects) {
			Class<? extends ObjectRenderer> vc = null;

			// Objects that are neither agents nor use cases are skipped here; systems were already
			// handled in the first loop.
			if (UmlAgentNode.isAgent(presentationObject))
				vc = UmlAgentNode.class;
			else if (UmlUseCase.isUseCase(presentationObject))
				vc = UmlUseCase.class;
			else
				continue;

			createRenderer(presentationObject, vc);
		}

		// Connectors and annotations come last because createConnectedNode resolves the
		// annotation's anchor with getFigure, which needs the node figures from the earlier
		// passes.
		for (PresentationObject presentationObject : sortedPresentationObjects) {
			Class<? extends ConnectorShape> vc = null;

			if (RelationshipEdge.isRelationship(presentationObject))
				vc = RelationshipEdge.class;
			else if (UmlAssociation.isAssociation(presentationObject))
				vc = UmlAssociation.class;
			else {
				// Annotations are not ConnectorShapes; createConnectedNode builds both their node
				// and the edge to their anchor.
				if (UmlAnnotationNode.isAnnotation(presentationObject)) {
					// this is the relation from the annotation node to its
					// related node
					createConnectedNode(presentationObject);
				}
				continue;
			}

			createEdge(presentationObject, vc);
		}
	}

	@Override
	public BaseFigure createRenderer(PresentationObject po,
			Class<? extends ObjectRenderer> vc) {
		// After the superclass creates the figure, a use case's host is mapped to its containing
		// system's host in the ID pool. This is the entry dispose turns into a parent ID; agents
		// and systems get no entry here.
		BaseFigure r = super.createRenderer(po, vc);

		if (vc == UmlUseCase.class) {
			BaseFigure systemNode = findSystemNode(po);
			if (systemNode != null) {
				DataMap id_pool = (DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL");
				id_pool.set(r.getHost(), systemNode.getHost());
			}
		}
		return r;
	}

	@Override
	public void getFigures() {
		if(getGraph() != null) {
			// Each map is disposed while the graph still hands it out as a provider, and only then
			// is the provider removed.
			getGraph().dispose((DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL"));
			getGraph().removeDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL");
			getGraph().dispose((DataMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY"));
			getGraph().removeDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
			getGraph().dispose((EdgeMap)getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY"));
			getGraph().removeDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");
			getGraph().removeDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			getGraph().removeDataProvider(IntersectionPlacer.sourceKey);
			getGraph().removeDataProvider(IntersectionPlacer.targetKey);
			getGraph().dispose((DataMap)getGraph().getDataProvider(GroupingKeys.nodeIdKey));
			getGraph().removeDataProvider(GroupingKeys.nodeIdKey);
			getGraph().dispose((DataMap)getGraph().getDataProvider(GroupingKeys.parentIdKey));
			getGraph().removeDataProvider(GroupingKeys.parentIdKey);
		}
		// The superclass runs last, after the layout data maps are gone.
		super.getFigures();
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> r =
			new HashMap<String, Class<? extends ObjectRenderer>>();
		r.put("UML20_RELATIONSHIP_EDGE", RelationshipEdge.class);
		r.put("UML20_ASSOCIATION", UmlAssociation.class);
		r.put("UML20_ANNOTATION", UmlAnnotationNode.class);
		return r;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> r =
			new HashMap<String, Class<? extends ObjectRenderer>>();
		r.put("UML20_SYSTEM", UseCaseSystemNode.class);
		r.put("UML20_USE_CASE", UmlUseCase.class);
		r.put("UML20_AGENT", UmlAgentNode.class);
		return r;
	}

	@Override
	public void initGraph() {
		// The other methods cast these providers without null checks, so this setup must run
		// before createGraphEdge, createConnectedNode, createRenderer, dispose and getFigures.
		super.initGraph();

		DataMap id_pool = getGraph().createNodeMap();
		getGraph().addDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_ID_POOL", id_pool);
		DataMap type_pool = getGraph().createNodeMap();
		getGraph().addDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY", type_pool);
		EdgeMap edge_type_pool = getGraph().createEdgeMap();
		getGraph().addDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY", edge_type_pool);

		DataMap groupPadding = getGraph().createNodeMap();
		getGraph().addDataProvider(GroupingKeys.groupInsetsKey, groupPadding);

		DataMap nodeId = getGraph().createNodeMap();
		getGraph().addDataProvider(GroupingKeys.nodeIdKey, nodeId);

		DataMap group = getGraph().createNodeMap();
		getGraph().addDataProvider(GroupingKeys.groupKey, group);

		DataMap gayNameKey = getGraph().createNodeMap();
		getGraph().addDataProvider(GroupingKeys.parentIdKey, gayNameKey);

		// One default node map serves as the shape key and is shared by both intersection
		// providers, which differ only in their boolean flag (true for source, false for target).
		DataMap labelRadius = Maps.newDefaultNodeMap();
		getGraph().addDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey, labelRadius);
		getGraph().addDataProvider(IntersectionPlacer.sourceKey, new collect.layout.bpmn.BpmnKeys(labelRadius, true));
		getGraph().addDataProvider(IntersectionPlacer.targetKey, new collect.layout.bpmn.BpmnKeys(labelRadius, false));
	}
}
