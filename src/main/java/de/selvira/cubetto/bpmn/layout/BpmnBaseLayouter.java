/*
 * Builds the graph-side bookkeeping that the BPMN layouters share. initGraph registers node and
 * edge maps under fixed keys, and getFigures disposes and unregisters them before handing off to
 * the parent class. createGraphEdge decides which graph node a connection attaches to, sometimes
 * standing in a 1x1 helper from createTypedNode. Each helper carries a node type and a kind in two
 * of those maps. The map under EdgeCutterStage.nodeIdPool links nodes to a parent node, which
 * buildNode and the subclasses read and extend. initGraph must have run before createGraphEdge or
 * createTypedNode, because both fetch these maps by key and use them without null checks.
 */
package de.selvira.cubetto.bpmn.layout;

import android.content.Context;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.bpmn.layout2.BpmnDrawingDistanceCalculator;
import de.selvira.cubetto.bpmn.layout2.EdgeCutterStage;
import de.selvira.cubetto.bpmn.layout2.LayoutConfig;
import de.selvira.cubetto.bpmn.node.DockedEventNode;
import app.geom.Size;
import app.labeling.IntersectionPlacer;
import app.labeling.placement.GroupingKeys;
import collect.layout.bpmn.BpmnKeys;
import collect.linked.DataMap;
import collect.linked.CapacityMap;
import collect.linked.EdgeMap;
import collect.linked.Node;
import graph.util.Maps;

public class BpmnBaseLayouter extends PresentationRenderer {

	public BpmnBaseLayouter(Context context) {
		super(context);
	}

	@Override
	protected Node createGraphEdge(ObjectRenderer source, ObjectRenderer target) {
		// Both maps are used below without null checks, so initGraph must have registered them
		// before any connection is resolved.
		DataMap nodeMap = (DataMap) getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
		DataMap nodeIds = (DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool);

		final Node parent;
		// A figure source attaches through its host node. A null or non-figure source goes to the
		// else branch.
		if (source != null && source instanceof BaseFigure) {
			parent = ((BaseFigure)source).getHost();
			// A host whose node type is 12 is not connected directly. A helper of kind
			// dummyNodeType stands in, and its pool entry points back to the host, which buildNode
			// follows to reach the host's own parent. Hosts of any other type fall through and are
			// returned as they are.
			if (nodeMap.getInt(parent) == 12) {
				Node bend  = createTypedNode(nodeMap, (byte) 1, BpmnDrawingDistanceCalculator.dummyNodeType);
				nodeIds.set(bend , parent);

				return bend ;
			}
		} else {
			// A null or non-figure source gets a fresh helper of kind partitionSize. It is
			// returned whether or not the target yields a parent.
			final Node bend  = createTypedNode(nodeMap, (byte) 1, BpmnDrawingDistanceCalculator.partitionSize);
			if (target instanceof BaseFigure) {
				BaseFigure targetFigure;
				// A docked event that has an event marker attaches through the marker's host
				// instead of its own.
				if (target instanceof DockedEventNode) {
					DockedEventNode dn = (DockedEventNode) target;
					if (dn.createEventMarker() != null) {
						targetFigure = dn.createEventMarker();
					} else {
						targetFigure = (BaseFigure) target;
					}
				} else {
					targetFigure = (BaseFigure) target;
				}

				Node parentNode = targetFigure.getHost();
				// The target's recorded parent is copied onto the helper so both share a
				// container. With no entry, the helper stays without a parent.
				Node p2 = (Node) nodeIds.get(parentNode);
				if (p2 != null) {
					nodeIds.set(bend , p2);
				}
			}
			return bend ;

		}

		// Reached only for a figure source whose host is not of type 12.
		return parent;
	}

	// Creates a 1x1 helper node and records its node type and its kind.
	public Node createTypedNode(DataMap nodeMap, byte nodeType, int nodeKind) {
		Node bend;
		bend = getGraph().createNode();
		getGraph().setLabelSize(bend, new Size(1.0, 1.0));
		// The kind goes into the map under dummyNodeKey. buildNode compares it with dummyNodeType
		// to spot helpers made for type-12 hosts.
		DataMap width = (DataMap) getGraph().getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);
		width.setInt(bend, nodeKind);
		nodeMap.setInt(bend, nodeType);
		return bend;
	}


	/**
	 * Sets layout mode 1 and edge style 0. The subclasses call this from dispose after choosing
	 * the orientation and before setting spacings.
	 */
	public void configureFullLayout(LayoutConfig pe) {
		Logger.logAndTrack("setting up full layout");

		pe.setLayoutMode((byte) 1);
		pe.setEdgeStyle((byte) 0);
	}

	@Override
	public void getFigures() {
		// Tears down the same keys that initGraph registers, before the parent class does its
		// part. Without a graph, only the parent call runs.
		if (getGraph() != null) {
			getGraph().disposeNodeMap((DataMap) getGraph().getDataProvider(EdgeCutterStage.nodeIdPool));
			getGraph().removeDataProvider(EdgeCutterStage.nodeIdPool);

			getGraph().disposeNodeMap((DataMap) getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY"));
			getGraph().removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");

			getGraph().disposeEdgeMap((EdgeMap) getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY"));
			getGraph().removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");

			getGraph().disposeNodeMap((DataMap) getGraph().getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey));
			getGraph().removeDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);

			getGraph().removeDataProvider(BpmnKeys.shapeKey);
			getGraph().removeDataProvider(IntersectionPlacer.sourceKey);
			getGraph().removeDataProvider(IntersectionPlacer.targetKey);

			// The group-insets provider is disposed as a node map only when it is a DataMap. Its
			// key is removed either way.
			CapacityMap map = getGraph().getDataProvider(GroupingKeys.groupInsetsKey);
			if (map instanceof DataMap) {
				getGraph().disposeNodeMap((DataMap) map);
			}
			getGraph().removeDataProvider(GroupingKeys.groupInsetsKey);

			// These two maps are null-checked, so a graph that lacks them is tolerated here.
			DataMap bpmnNodeIndex = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
			if (bpmnNodeIndex != null) {
				getGraph().disposeNodeMap(bpmnNodeIndex);
				getGraph().removeDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX");
			}
			DataMap bpmnGroup = (DataMap) getGraph().getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
			if (bpmnGroup != null) {
				getGraph().disposeNodeMap(bpmnGroup);
				getGraph().removeDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
			}
		}
		super.getFigures();
	}

	@Override
	public void initGraph() {
		super.initGraph();
		// Every map below must exist before createGraphEdge, createTypedNode or buildNode run,
		// since they fetch the maps by key.
		DataMap lookup = getGraph().createNodeMap();
		getGraph().addDataProvider(EdgeCutterStage.nodeIdPool, lookup);

		DataMap nodeTypes = getGraph().createNodeMap();
		getGraph().addDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY", nodeTypes);
		EdgeMap edgeTypes = getGraph().createEdgeMap();
		getGraph().addDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY", edgeTypes);
		DataMap dummyNodeWidth = getGraph().createNodeMap();
		getGraph().addDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey, dummyNodeWidth);

		DataMap groupInsets = getGraph().createNodeMap();
		getGraph().addDataProvider(GroupingKeys.groupInsetsKey, groupInsets);

		DataMap bpmnNodeIndex = getGraph().createNodeMap();
		getGraph().addDataProvider("BpmnElementPlacerStage_BPMN_NODE_INDEX", bpmnNodeIndex);

		DataMap bpmnGroup = getGraph().createNodeMap();
		getGraph().addDataProvider("BpmnElementPlacerStage_BPMN_GROUP", bpmnGroup);

		// The shape map comes from Maps.newDefaultNodeMap rather than the graph. For that reason
		// getFigures only removes its key and does not dispose it as a graph node map.
		DataMap sideMap = Maps.newDefaultNodeMap();
		getGraph().addDataProvider(BpmnKeys.shapeKey, sideMap);

		// The source and target providers wrap the same shape map and differ only in the boolean
		// flag.
		BpmnKeys p1 = new BpmnKeys(sideMap, true);
		getGraph().addDataProvider(IntersectionPlacer.sourceKey, p1);
		BpmnKeys p2 = new BpmnKeys(sideMap, false);
		getGraph().addDataProvider(IntersectionPlacer.targetKey, p2);
	}
}
