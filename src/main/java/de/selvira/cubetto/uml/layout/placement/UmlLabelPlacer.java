/*
 * Sets up and runs a hierarchic GraphLayouter with the custom LayerAssigner, and places labels
 * with NodeOrderer scored by EdgeCostModel before and after that layout. A label filter,
 * registered only for each placement run, picks which labels NodeOrderer may move.
 */
package de.selvira.cubetto.uml.layout.placement;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Node;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labeling.LabelNode;
import graph.layout.DefaultLabeling;
import app.layout.SimplexNodePlacer;
import app.layout.CrossingMinimizer;
import graph.layout.hierarchic.GraphLayouter;
import app.labels.NodeOrderer;
import app.labeling.Feature;

public class UmlLabelPlacer implements LayouterKeys {
	private double nodeSpacing = 30.0;
	private double layerSpacing = 20.0;

	/**
	 * Accepts node labels whose owner has node type 2 and edge labels whose edge has a non-zero
	 * type; any other object is rejected, and a missing type map rejects its whole kind.
	 */
	public class LabelFilter extends graph.util.EdgeFilter {
		private LayouterBase graph;
		private CapacityMap nodeTypes;
		private CapacityMap edgeTypes;

		public LabelFilter(LayouterBase g, CapacityMap nt, CapacityMap et) {
			graph = g;
			nodeTypes = nt;
			edgeTypes = et;
		}

		@Override
		public boolean matches(Object o) {
			if(o instanceof LabelNode) {
				Node labelNode = graph.getOwnerNode((LabelNode)o);
				return nodeTypes != null
						&& nodeTypes.getInt(labelNode) == 2;
			} else if(o instanceof Feature) {
				Edge e = graph.getOwnerEdge((Feature)o);
				return edgeTypes != null
						&& edgeTypes.getInt(e) != 0;
			} else {
				//unknown labelable item, do not consider so far
				return false;
			}
		}
	}

	public void setNodeSpacing(double spacing) {
		nodeSpacing = spacing;
	}

	public void setLayerSpacing(double spacing) {
		layerSpacing = spacing;
	}

	public void configureLabels(LayouterBase g) {
		CapacityMap nodeTypes = g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
		CapacityMap edgeTypes = g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");

		g.addDataProvider("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER", new LabelFilter(g, nodeTypes, edgeTypes));

		NodeOrderer no = new NodeOrderer();
		no.setNodesEnabled(true);
		no.setEdgesEnabled(true);
		no.setSelectionKey("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER");
		// A new EdgeCostModel is built on every call, so the preferred node label placements are
		// read again from the labels' current parameters.
		no.setCostFunction(new EdgeCostModel(g));
		no.setCostRatio(0.25);

		no.run(g);
		g.removeDataProvider("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER");
	}

	@Override
	public boolean canLayout(LayouterBase g) {
		return true;
	}

	@Override
	public void applyLayout(LayouterBase g) {
		// An empty graph is left untouched.
		if(g.isEmpty()) {
			return;
		}
		
		GraphLayouter hl = new GraphLayouter();

		hl.setDirected(false);
		hl.setParallel(false);
		hl.setSelfLoops(true);
		hl.setLayerSpacing(layerSpacing);
		hl.setNodeSpacing(nodeSpacing);
		hl.setFixedNodes(false);
		hl.setRandomized(true);
		hl.setTimeLimit(1000L);

		CrossingMinimizer mrd = (CrossingMinimizer)hl.getCrossingMinimizer();
		mrd.setMaxIterations(20);
		mrd.setCompactEnabled(false);

		SimplexNodePlacer tnp = (SimplexNodePlacer)hl.getPlacementStrategy();
		tnp.setIncremental(true);

		hl.setOrientation((byte) 2);
		hl.setLayerAssigner(new LayerAssigner());
		// The layouter's built-in labeling is turned off; configureLabels places the labels
		// instead.
		hl.setLabelingEnabled(false);

		tnp.setCompaction(true);

		hl.setLabelingStrategy(new DefaultLabeling());

		// Labels are placed on the input geometry and again on the laid-out geometry, because the
		// edge cost depends on current edge paths and source points.
		configureLabels(g);

		hl.layout(g);

		configureLabels(g);
	}
}
