/*
 * Runs an orthogonal layout by preparing per-edge data and handing the real work to a
 * MixedOrthogonalLayouter. doLayout optionally wraps the run in an orientation stage. doLayoutCore
 * installs copied spacing descriptors, flips every edge when target port groups are fewer than
 * source port groups, builds start and end group descriptors per edge, relaxes them in two
 * reconcile passes, and runs the mixed layouter under a PartitionOrientation. Afterwards it
 * removes the temporary data providers, flips back, restores the caller's spacing provider and
 * post-processes labels.
 */
package layout.orthogonal;

import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import graph.flow.TopologicalOrders;
import app.labeling.AbstractLayouter;
import app.labeling.LabelKeys;
import app.labeling.NodeLabel;
import app.labeling.KeyedElement;
import app.labeling.LayouterKeys;
import graph.layout.LabelPostProcessor;
import graph.layout.LabelingCore;
import app.labeling.LayouterBase;
import app.labeling.PartitionOrientation;
import graph.layout.PolylineEdgeStyle;
import app.labeling.placement.GroupingPlacer;
import layout.orthogonal2.GroupDescriptor;
import layout.orthogonal2.MixedOrthogonalLayouter;
import graph.util.Contraction;
import graph.util.Maps;
import graph.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class OrthogonalLayouter extends AbstractLayouter {
	/**
	 * Grid distance: doLayout pushes it into the LabelingCore, and doLayoutCore passes it to the
	 * mixed layouter.
	 */
	private int distance = 20;
	/**
	 * Zero makes doLayout skip the orientation stage; any other value is handed to a
	 * PartitionOrientation.
	 */
	private byte layoutOrientation;
	private boolean incremental;
	/**
	 * Selects compaction style 2 when true and 3 when false in doLayoutCore.
	 */
	private boolean compactLayout = true;
	private boolean hierarchical = false;
	private boolean preferOneBend = false;
	private Spacing defaultSpacing;
	private KeyedElement edgeStyle = new PolylineEdgeStyle();
	public static final Object edgeLayoutDescriptorKey = OrthogonalLayouterKeys.edgeLayoutDescriptorKey;
	/**
	 * Per-edge boolean data: edges marked true get the directed descriptor in assignDescriptors
	 * and make their port group running in assignParallelEdgeDescriptors.
	 */
	public static final Object directedEdgeKey = "#DIRECTED_EDGE_DPKEY";

	public OrthogonalLayouter() {
		// Labels start disabled, and the node placer is switched off when the base class holds a
		// GroupingPlacer.
		setCore(new LabelingCore());
		setNodeLabelsEnabled(false);
		setEdgeLabelsEnabled(false);
		KeyedElement gridPlacer = getNodePlacer();
		if (gridPlacer instanceof GroupingPlacer) {
			((GroupingPlacer) gridPlacer).setEnabled(false);
		}
	}

	private Spacing lookupSpacing(CapacityMap descriptors, Edge edge) {
		// Falls back to the cached default spacing when there is no provider or no entry for the
		// edge. The returned object may be shared, so callers copy it before changing it.
		if (descriptors != null && descriptors.get(edge) != null) {
			return (Spacing) descriptors.get(edge);
		}
		return getDefaultSpacing();
	}

	// Edges sharing a port group at the same end node get one common descriptor.
	private void assignParallelEdgeDescriptors(Graph graph, CapacityMap sharedPorts, boolean isSourceSide, CapacityMap mainEdges, EdgeMap descriptors) {
		if (sharedPorts == null) {
			return;
		}
		// The list keeps groups in first-seen edge order for the second pass. The map finds an
		// edge's group by the pair of its port group value and its end node on this side.
		DoubleLinkedList groups = new DoubleLinkedList();
		Map groupMap = new HashMap();
		for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
			Edge current = edgeCursor.edge();
			if (sharedPorts.get(current) != null) {
				Pair key = new Pair(sharedPorts.get(current), isSourceSide ? current.source() : current.target());
				EdgeList siblings = (EdgeList) groupMap.get(key);
				if (siblings == null) {
					siblings = new EdgeList(current);
					groupMap.put(key, siblings);
					groups.add(siblings);
				} else {
					siblings.add(current);
				}
			}
		}
		Cursor2 groupCursor = groups.cursor();
		while (groupCursor.ok()) {
			EdgeList siblings = (EdgeList) groupCursor.current();
			// Single-edge groups keep the descriptor from assignDescriptors. A group is running
			// when any member is marked in mainEdges; it then gets first and third values 1 and 2
			// instead of 0 and 1. The fourth argument is true only on the target side.
			if (siblings.size() > 1) {
				boolean running = false;
				for (EdgeCursor siblingCursor = siblings.edges(); siblingCursor.ok(); siblingCursor.next()) {
					if (mainEdges != null && mainEdges.getBool(siblingCursor.edge())) {
						running = true;
						break;
					}
				}
				GroupDescriptor descriptor = new GroupDescriptor((short) (running ? 1 : 0), (short) 1, (short) (running
						? 2
						: 1), isSourceSide == false, (short) 1);
				for (EdgeCursor siblingCursor = siblings.edges(); siblingCursor.ok(); siblingCursor.next()) {
					// All siblings get the same descriptor object, so the reconcile passes, which
					// map an old descriptor to its replacement, switch the whole group together.
					descriptors.set(siblingCursor.edge(), descriptor);
				}
			}
			groupCursor.next();
		}
	}

	/**
	 * Used on the per-call spacing copies when flipping; applying it twice restores the original
	 * values.
	 */
	private static void swapDimensions(Spacing spacing) {
		double width = spacing.getWidth();
		spacing.setWidth(spacing.getHeight());
		spacing.setHeight(width);
	}

	private void assignDescriptors(LayouterBase handle, EdgeMap startDescriptors, EdgeMap endDescriptors) {
		CapacityMap forcedStarts = handle.getDataProvider(directedEdgeKey);
		CapacityMap sharedStarts = handle.getDataProvider(LabelKeys.SOURCE_GROUP_KEY);
		CapacityMap sharedEnds = handle.getDataProvider(LabelKeys.TARGET_GROUP_KEY);
		EdgeCursor edgeCursor = handle.edges();
		while (edgeCursor.ok()) {
			GroupDescriptor descriptor;
			Edge current = edgeCursor.edge();
			// Each edge first gets one descriptor object used at both ends: (1, 2, 2) for directed
			// edges, (0, 2, 1) for the others, both with the fourth argument false.
			if (forcedStarts != null && forcedStarts.getBool(current)) {
				descriptor = new GroupDescriptor((short) 1, (short) 2, (short) 2, false, (short) 1);
			} else {
				descriptor = new GroupDescriptor((short) 0, (short) 2, (short) 1, false, (short) 1);
			}
			startDescriptors.set(current, descriptor);
			endDescriptors.set(current, descriptor);
			edgeCursor.next();
		}
		// Port-group descriptors are applied after the defaults and overwrite them only for groups
		// of two or more edges. Start and end sides are handled separately, so an edge can end up
		// with different objects at its two ends.
		assignParallelEdgeDescriptors(handle, sharedStarts, true, forcedStarts, startDescriptors);
		assignParallelEdgeDescriptors(handle, sharedEnds, false, forcedStarts, endDescriptors);
	}

	// True unless there are fewer target groups than source groups.
	private boolean hasConsistentPorts(LayouterBase handle) {
		CapacityMap endPorts;
		CapacityMap startPorts = handle.getDataProvider(LabelKeys.SOURCE_GROUP_KEY);
		boolean result = true;
		if (startPorts == null) {
			return true;
		}
		// Source groups without any target-group provider count as inconsistent, which makes
		// doLayoutCore flip the layout.
		if ((endPorts = handle.getDataProvider(LabelKeys.TARGET_GROUP_KEY)) == null) {
			return false;
		}
		int endCount = 0;
		int startCount = 0;
		// Counts edges with a group entry on each side. For example, three edges with a source
		// group and two with a target group give 2 < 3 and so false; after the flip, the three
		// become target groups.
		for (EdgeCursor edgeCursor = handle.edges(); edgeCursor.ok(); edgeCursor.next()) {
			Edge current = edgeCursor.edge();
			if (startPorts.get(current) != null) {
				++startCount;
			}
			if (endPorts.get(current) != null) {
				++endCount;
			}
		}
		if (endCount < startCount) {
			return false;
		}
		return result;
	}

	/**
	 * The direction the layout runs in (0 top to bottom, 1 left to right, 2 bottom to top, 3 right
	 * to left): the whole layout is turned that way by an orientation stage.
	 */
	public void swapDimensions(byte orientation) {
		// Only stores the value; it takes effect on the next doLayout.
		this.layoutOrientation = orientation;
	}

	public void setDistance(int d) {
		this.distance = d;
	}

	@Override
	public void doLayout(LayouterBase handle) {
		((LabelingCore) getCore()).setDistance(this.getDistance());
		if (layoutOrientation == 0) {
			super.doLayout(handle);
			return;
		}
		PartitionOrientation orientation = new PartitionOrientation(layoutOrientation);
		// The anonymous layouter lets the orientation stage call back into the superclass doLayout
		// on the rotated graph, and its canLayout delegates to this layouter.
		orientation.setCoreLayouter(new LayouterKeys() {
			@Override
			public void applyLayout(LayouterBase graph) {
				OrthogonalLayouter.super.doLayout(graph);
			}

			@Override
			public boolean canLayout(LayouterBase graph) {
				return OrthogonalLayouter.this.canLayout(graph);
			}
		});
		orientation.doLayout(handle);
	}

	// Only the first edge entering a node keeps its shared descriptor; the others get an unshared copy.
	void reconcileDescriptors(LayouterBase handle, EdgeMap startDescriptors, EdgeMap endDescriptors) {
		// Every edge must already have both descriptors, as assignDescriptors ensures. Edges with
		// neither end shared are hidden through the contraction, and unhideAll restores them at
		// the end.
		Contraction contraction = new Contraction(handle);
		for (EdgeCursor edgeCursor = handle.edges(); edgeCursor.ok(); edgeCursor.next()) {
			GroupDescriptor sDesc = (GroupDescriptor) startDescriptors.get(edgeCursor.edge());
			GroupDescriptor eDesc = (GroupDescriptor) endDescriptors.get(edgeCursor.edge());
			if (!sDesc.isShared() && !eDesc.isShared()) {
				contraction.hide(edgeCursor.edge());
			}
		}
		// Marks the first edge reached in edge order for each target node. For example, with a->x,
		// b->x and c->y, edges a and c are marked and b is not.
		EdgeMap incomingEdges = Maps.wrapBooleans(new boolean[handle.numberOfEdges()]);
		DataMap targetNodes = Maps.wrapDefaultBooleans(new boolean[handle.numberOfNodes()]);
		for (EdgeCursor edgeCursor = handle.edges(); edgeCursor.ok(); edgeCursor.next()) {
			Edge edge = edgeCursor.edge();
			if (targetNodes.getBool(edge.target())) continue;
			incomingEdges.setBool(edge, true);
			targetNodes.setBool(edge.target(), true);
		}
		HashMap replacements = new HashMap();
		EdgeCursor nodeCursor = handle.edges();
		// For each unmarked edge, each shared descriptor it holds gets one unshared copy with the
		// same directed, sides and routing values. The map keeps a group from getting several
		// copies.
		while (nodeCursor.ok()) {
			if (!incomingEdges.getBool(nodeCursor.edge())) {
				GroupDescriptor sEdgeDesc = (GroupDescriptor) startDescriptors.get(nodeCursor.edge());
				if (replacements.get(sEdgeDesc) == null && sEdgeDesc.isShared()) {
					replacements.put(sEdgeDesc, new GroupDescriptor(sEdgeDesc.getDirected(), sEdgeDesc.getSides(), sEdgeDesc.getRouting(), false, (short) 1));
				}
				GroupDescriptor eEdgeDesc = (GroupDescriptor) endDescriptors.get(nodeCursor.edge());
				if (replacements.get(eEdgeDesc) == null && eEdgeDesc.isShared()) {
					replacements.put(eEdgeDesc, new GroupDescriptor(eEdgeDesc.getDirected(), eEdgeDesc.getSides(), eEdgeDesc.getRouting(), false, (short) 1));
				}
			}
			nodeCursor.next();
		}
		// The copy goes to every edge holding a replaced descriptor, including marked edges of the
		// same group, so all members switch together.
		nodeCursor = handle.edges();
		while (nodeCursor.ok()) {
			GroupDescriptor sEdgeDesc;
			GroupDescriptor replacement;
			Edge edge = nodeCursor.edge();
			if ((sEdgeDesc = (GroupDescriptor) startDescriptors.get(edge)) != null && replacements.containsKey(sEdgeDesc)) {
				replacement = (GroupDescriptor) replacements.get(sEdgeDesc);
				startDescriptors.set(edge, replacement);
			}
			if ((sEdgeDesc = (GroupDescriptor) endDescriptors.get(edge)) != null && replacements.containsKey(sEdgeDesc)) {
				replacement = (GroupDescriptor) replacements.get(sEdgeDesc);
				endDescriptors.set(edge, replacement);
			}
			nodeCursor.next();
		}
		contraction.unhideAll();
	}

	// Edges that point forward in the topological order lose their strict routing.
	void reconcileDescriptorsByLevel(LayouterBase handle, EdgeMap startDescriptors, EdgeMap endDescriptors) {
		// Only edges with a strict descriptor at some end stay visible; the others are hidden
		// until unhideAll.
		Contraction contraction = new Contraction(handle);
		for (EdgeCursor edgeCursor = handle.edges(); edgeCursor.ok(); edgeCursor.next()) {
			GroupDescriptor sDesc = (GroupDescriptor) startDescriptors.get(edgeCursor.edge());
			GroupDescriptor eDesc = (GroupDescriptor) endDescriptors.get(edgeCursor.edge());
			if (!sDesc.isStrict() && !eDesc.isStrict()) {
				contraction.hide(edgeCursor.edge());
			}
		}
		// levels is indexed by node index and filled with each node's position in a topological
		// order.
		int[] levels = new int[handle.nodeCount()];
		TopologicalOrders.fillTopologicalOrder(handle, levels);
		HashMap replacements = new HashMap();
		EdgeCursor nodeCursor = handle.edges();
		while (nodeCursor.ok()) {
			Edge edge = nodeCursor.edge();
			// An edge whose source comes first, for example levels 0 and 2, has each strict
			// descriptor replaced by one copy with routing 1 and the fourth argument false. Edges
			// pointing backwards keep theirs.
			if (levels[edge.source().index()] < levels[edge.target().index()]) {
				GroupDescriptor sEdgeDesc = (GroupDescriptor) startDescriptors.get(nodeCursor.edge());
				if (replacements.get(sEdgeDesc) == null && sEdgeDesc.isStrict()) {
					replacements.put(sEdgeDesc, new GroupDescriptor(sEdgeDesc.getDirected(), sEdgeDesc.getSides(), (short) 1, false, (short) 1));
				}
				GroupDescriptor eEdgeDesc = (GroupDescriptor) endDescriptors.get(nodeCursor.edge());
				if (replacements.get(eEdgeDesc) == null && eEdgeDesc.isStrict()) {
					replacements.put(eEdgeDesc, new GroupDescriptor(eEdgeDesc.getDirected(), eEdgeDesc.getSides(), (short) 1, false, (short) 1));
				}
			}
			nodeCursor.next();
		}
		// Same substitution as in reconcileDescriptors: all edges holding a replaced descriptor
		// switch to its copy.
		nodeCursor = handle.edges();
		while (nodeCursor.ok()) {
			GroupDescriptor sEdgeDesc;
			GroupDescriptor replacement;
			Edge edge = nodeCursor.edge();
			if ((sEdgeDesc = (GroupDescriptor) startDescriptors.get(edge)) != null && replacements.containsKey(sEdgeDesc)) {
				replacement = (GroupDescriptor) replacements.get(sEdgeDesc);
				startDescriptors.set(edge, replacement);
			}
			if ((sEdgeDesc = (GroupDescriptor) endDescriptors.get(edge)) != null && replacements.containsKey(sEdgeDesc)) {
				replacement = (GroupDescriptor) replacements.get(sEdgeDesc);
				endDescriptors.set(edge, replacement);
			}
			nodeCursor.next();
		}
		contraction.unhideAll();
	}

	@Override
	protected boolean canLayoutCore(LayouterBase handle) {
		return true;
	}

	@Override
	protected void doLayoutCore(LayouterBase handle) {
		// These maps live only for this call and are disposed after the mixed layouter has run.
		EdgeMap startDescriptors = handle.createEdgeMap();
		EdgeMap endDescriptors = handle.createEdgeMap();
		CapacityMap spacingDescriptors = handle.getDataProvider(edgeLayoutDescriptorKey);
		EdgeMap defaultSpacings = Maps.newDefaultMap();
		EdgeCursor edgeCursor = handle.edges();
		// Each edge gets its own copy of its spacing, so the dimension swaps in flipLayout never
		// touch the caller's descriptors or the shared default. The caller's provider is put back
		// at the end.
		while (edgeCursor.ok()) {
			Edge edge = edgeCursor.edge();
			defaultSpacings.set(edge, this.lookupSpacing(spacingDescriptors, edge).copy());
			edgeCursor.next();
		}
		handle.addDataProvider(edgeLayoutDescriptorKey, defaultSpacings);
		// Flipping must come before assignDescriptors, because it swaps the source and target
		// group providers that assignDescriptors reads.
		boolean isLayoutFlipped = !this.hasConsistentPorts(handle);
		if (isLayoutFlipped) {
			this.flipLayout(handle);
		}
		this.assignDescriptors(handle, startDescriptors, endDescriptors);
		// The level pass runs first and the sharing pass second; both work on the descriptors
		// assigned just above.
		this.reconcileDescriptorsByLevel(handle, startDescriptors, endDescriptors);
		this.reconcileDescriptors(handle, startDescriptors, endDescriptors);
		handle.addDataProvider(GroupDescriptor.START_DESCRIPTORS_KEY, startDescriptors);
		handle.addDataProvider(GroupDescriptor.END_DESCRIPTORS_KEY, endDescriptors);
		MixedOrthogonalLayouter mixedLayouter = new MixedOrthogonalLayouter();
		mixedLayouter.setDefaultSpacing(this.getDefaultSpacing());
		// Node and edge labels are considered only when the matching label data provider is
		// present.
		CapacityMap nodeLabelDescriptors = handle.getDataProvider("LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY");
		int defaultDirection = 0;
		mixedLayouter.setConsiderNodeLabels(nodeLabelDescriptors != null);
		mixedLayouter.setConsiderEdgeLabels(handle.getDataProvider("LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY") != null);
		mixedLayouter.setRoutingStyle((short) 0);
		if (compactLayout) {
			mixedLayouter.setCompactionStyle((short) 2);
		} else {
			mixedLayouter.setCompactionStyle((short) 3);
		}
		mixedLayouter.setOptimizeBends(true);
		mixedLayouter.setIncremental(this.isIncremental());
		mixedLayouter.setGridDistance(this.getDistance());
		// Orientation 2 is used for an unflipped graph and 0 for a flipped one.
		PartitionOrientation partitionLayouter = new PartitionOrientation(!isLayoutFlipped ? (byte) 2
				: (byte) defaultDirection);
		partitionLayouter.setCoreLayouter(mixedLayouter);
		partitionLayouter.doLayout(handle);
		// The descriptor providers are removed before the second flip, so later stages see only
		// the caller's data.
		handle.removeDataProvider(GroupDescriptor.START_DESCRIPTORS_KEY);
		handle.disposeEdgeMap(startDescriptors);
		handle.removeDataProvider(GroupDescriptor.END_DESCRIPTORS_KEY);
		handle.disposeEdgeMap(endDescriptors);
		// Flipping again turns every edge, its bends and its label placements back, and swaps the
		// group providers and spacing copies back.
		if (isLayoutFlipped) {
			this.flipLayout(handle);
		}
		// Restores the caller's spacing provider, or removes the temporary one when there was
		// none.
		if (spacingDescriptors != null) {
			handle.addDataProvider(edgeLayoutDescriptorKey, spacingDescriptors);
		} else {
			handle.removeDataProvider(edgeLayoutDescriptorKey);
		}
		LabelPostProcessor labelPostProcessor = new LabelPostProcessor();
		labelPostProcessor.process(handle);
	}

	// Reverses every edge with its bends, mirrors edge label placements and swaps source and target data.
	void flipLayout(LayouterBase handle) {
		CapacityMap labelModel = handle.getDataProvider("LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY");
		for (EdgeCursor edgeCursor = handle.edges(); edgeCursor.ok(); edgeCursor.next()) {
			Edge edge = edgeCursor.edge();
			// The bend list is taken before reversing and set reversed afterwards, so the path
			// still runs from the new source to the new target.
			DoubleLinkedList bends = handle.getPathList(edge);
			handle.reverseEdge(edge);
			bends.reverse();
			handle.setPath(edge, bends);
			if (labelModel == null) continue;
			NodeLabel[] labels = (NodeLabel[]) labelModel.get(edge);
			if (labels == null) continue;
			for (int i = 0; i < labels.length; ++i) {
				NodeLabel currentLabel = labels[i];
				// The low three bits hold a horizontal value and bits 3 to 5 a vertical one.
				// Values 1 and 2 swap and values 16 and 32 swap; other values stay, so placement
				// 17 becomes 34. Bits above these two fields are cleared by the rewrite.
				int horizontalAlignment = currentLabel.getPlacement() & 7;
				if (horizontalAlignment == 1) {
					horizontalAlignment = 2;
				} else if (horizontalAlignment == 2) {
					horizontalAlignment = 1;
				}
				int verticalAlignment = currentLabel.getPlacement() & 56;
				if (verticalAlignment == 16) {
					verticalAlignment = 32;
				} else if (verticalAlignment == 32) {
					verticalAlignment = 16;
				}
				currentLabel.setPlacement((byte) (horizontalAlignment | verticalAlignment));
			}
		}
		// Swaps the source and target group providers, so port groups follow the reversed edges.
		CapacityMap swap = handle.getDataProvider(LabelKeys.SOURCE_GROUP_KEY);
		handle.addDataProvider(LabelKeys.SOURCE_GROUP_KEY, handle.getDataProvider(LabelKeys.TARGET_GROUP_KEY));
		handle.addDataProvider(LabelKeys.TARGET_GROUP_KEY, swap);
		// At this point the spacing provider holds the per-edge copies made in doLayoutCore, which
		// are changed in place; edges without an entry are skipped.
		CapacityMap spacingDescriptors = handle.getDataProvider(edgeLayoutDescriptorKey);
		EdgeCursor edgeCursor2 = handle.edges();
		while (edgeCursor2.ok()) {
			Spacing spacing = (Spacing) spacingDescriptors.get(edgeCursor2.edge());
			if (spacing != null) {
				OrthogonalLayouter.swapDimensions(spacing);
			}
			edgeCursor2.next();
		}
	}

	public void setHierarchical(boolean hierarchical) {
		this.hierarchical = hierarchical;
		// Either flag turns updating on. The stored polyline style then becomes the edge style. If
		// the edge placer is a PolylineEdgeStyle, its compaction and hierarchy follow this flag
		// and its one-bend setting follows preferOneBend.
		boolean updating = this.hierarchical || preferOneBend;
		if (updating) {
			this.setEdgeStyle(this.edgeStyle);
			KeyedElement edgePlacer = getEdgePlacer();
			if (edgePlacer instanceof PolylineEdgeStyle) {
				PolylineEdgeStyle polylineRouter = (PolylineEdgeStyle) edgePlacer;
				polylineRouter.setCompactLayout(this.hierarchical);
				polylineRouter.setHierarchical(this.hierarchical);
				polylineRouter.setPreferOneBend(preferOneBend);
			}
		}
		// Updating is switched off when both flags are false, without resetting the edge style.
		this.setUpdatingEnabled(updating);
	}

	/**
	 * Subclasses can return their own spacing type; getDefaultSpacing calls this once and caches
	 * the result.
	 */
	protected Spacing createSpacing() {
		return new Spacing();
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public Spacing getDefaultSpacing() {
		if (this.defaultSpacing == null) {
			this.defaultSpacing = this.createSpacing();
		}
		return this.defaultSpacing;
	}

	public int getDistance() {
		return this.distance;
	}

	public boolean isIncremental() {
		return this.incremental;
	}

}
