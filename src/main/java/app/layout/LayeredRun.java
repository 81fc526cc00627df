/*
 * Runs one full layered layout of a graph. It breaks cycles, assigns layers, hides same-layer
 * edges, adds group border nodes and splits long edges into chains of helper nodes. It then hands
 * the layers to the crossing minimizer, port assignment, routing and placement strategies
 * configured on LayoutCore, and afterwards positions lanes, layers, grid rows and edge paths
 * itself. nodeInfos and edgeInfos are shared with every step through lookup and factory, and later
 * steps read layerTop, layerBottom, chains and points set by earlier ones, so the order in run
 * matters. The finally block removes helpers, unhides edges and drops the temporary providers even
 * when a step throws.
 */
package app.layout;

import app.geom.Point2;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.labeling.layered.LayeredKeys;
import graph.layout.hierarchic.GraphLayouter;
import graph.layout.hierarchic.LayoutKeys;
import graph.util.DataProviders;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One run of {@link LayoutCore} over one graph.
 */
class LayeredRun {
	private final LayoutCore core;
	private final LayouterBase graph;
	/**
	 * Holds data for the original nodes, the helper nodes and each group node that gets borders;
	 * strategies read it through lookup.
	 */
	private final DataMap nodeInfos = Maps.newDefaultNodeMap();
	private final EdgeMap edgeInfos = Maps.newDefaultMap();
	private final CycleBreaker.ElementLookup lookup = new CycleBreaker.ElementLookup(nodeInfos, edgeInfos);
	private final LayeredItemFactory factory;
	/**
	 * Edges the cycle breaker marked as reversed; each one is passed to GraphLayouter.turn at the
	 * very end of run.
	 */
	private final EdgeList reversed = new EdgeList();
	/**
	 * Edges whose ends share a layer; they stay hidden through the layered steps and get their
	 * paths last.
	 */
	private final EdgeList sameLayer = new EdgeList();
	/** For each split edge: its nodes from the upper end to the lower end. */
	private final Map chains = new HashMap();
	/**
	 * Dummy and border nodes created by this run; all of them are removed in the finally block.
	 */
	private final List helpers = new ArrayList();
	/** The place of each edge end on its node's side, by EndKey. */
	private final Map points = new HashMap();
	private LayerList layers;
	/**
	 * Per layer, the smallest top y and the largest bottom y of its nodes after the layer offset
	 * is applied; a layer without nodes keeps MAX_VALUE and -MAX_VALUE.
	 */
	private double[] layerTop;
	private double[] layerBottom;

	LayeredRun(LayoutCore core, LayouterBase graph) {
		this.core = core;
		this.graph = graph;
		this.factory = new LayeredItemFactory(graph, edgeInfos, nodeInfos);
	}

	void run() {
		// An empty graph is left as it is.
		if (graph.nodeCount() == 0)
			return;
		// Self loops get their edge data, never reversed, before the loop layouter handles them.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (ec.edge().isSelfLoop())
				edgeInfos.set(ec.edge(), new LayeredItemFactory.EdgeInfo(graph, ec.edge(), false));
		SequenceLayouter loops = new SequenceLayouter();
		loops.routeEdges(graph);
		CapacityMap cells = graph.getDataProvider(LayeredKeys.cellKey);
		if (cells != null) {
			// lanes are numbered in the order of their tags
			java.util.TreeSet lanes = new java.util.TreeSet();
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
				if (cells.get(nc.node()) != null)
					lanes.add(cells.get(nc.node()));
			int index = 0;
			for (java.util.Iterator it = lanes.iterator(); it.hasNext();)
				((Cell) it.next()).setIndex(index++);
		}
		// a caller that hides the group nodes (GraphLayouter) hands over the group hierarchy
		CapacityMap given = graph.getDataProvider(LayoutCore.CONTEXT_KEY);
		LayoutContext context = given != null ? (LayoutContext) given.get(graph) : new LayoutContext(graph);
		// The context is registered as a constant provider so every later step reads the same one;
		// the finally block removes it again.
		graph.addDataProvider(LayoutCore.CONTEXT_KEY, DataProviders.constant(context));
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			// Each original node gets fresh data with its cell and its parent group before
			// layering reads it.
			CycleBreaker.NodeInfo info = new CycleBreaker.NodeInfo(null, cells == null ? null : (Cell) cells.get(nc.node()), null);
			info.groupNode = context.getParent(nc.node());
			nodeInfos.set(nc.node(), info);
		}
		assignLayers();
		// Edge data is built only after layering, because its reversed flag comes from the cycle
		// breaker; the hidden same-layer edges get theirs in the next loop.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			edgeInfos.set(ec.edge(), new LayeredItemFactory.EdgeInfo(graph, ec.edge(), reversed.contains(ec.edge())));
		for (EdgeCursor ec = sameLayer.edges(); ec.ok(); ec.next())
			edgeInfos.set(ec.edge(), new LayeredItemFactory.EdgeInfo(graph, ec.edge(), false));
		// Borders and edge splitting come after the edge data exists, because linkTarget copies
		// ports and group ids from the original's EdgeInfo.
		addGroupBorders(context);
		splitEdges();
		graph.addDataProvider(LayoutKeys.POLICY, DataProviders.constant(context));
		graph.addDataProvider(LayoutKeys.SEQUENCE, DataProviders.constant(null));
		try {
			// Gives the crossing minimizer a random starting order in every layer.
			if (core.isRandomized())
				shuffle();
			core.getCrossingMinimizer().orderNodes(graph, layers, lookup, factory);
			// A LayoutEngine port assignment gets a SameLayerEdgeSupport workspace before apply is
			// called.
			if (core.getPortAssignment() instanceof LayoutEngine)
				((LayoutEngine) core.getPortAssignment()).setWorkspace(new SameLayerEdgeSupport(lookup, factory));
			if (core.getPortAssignment() != null)
				core.getPortAssignment().apply(graph, layers, lookup, factory);
			if (core.getRoutingStrategy() != null) {
				core.getRoutingStrategy().prepareRouting(graph, layers, lookup, factory);
				core.getRoutingStrategy().runRouting(graph, layers, lookup, factory);
			}
			LabelLayouter cost = core.getSpacingCost();
			// Without a configured spacing cost, a PenaltyCost is built from the core's spacing
			// values.
			if (cost == null) {
				PenaltyCost penalty = new PenaltyCost();
				penalty.setLabelWidth(core.getNodeSpacing());
				penalty.setNodeSpacing(core.getNodeToEdgeSpacing());
				penalty.setEdgeSpacing(core.getEdgeSpacing());
				cost = penalty;
			}
			// The cost is initialized before both placement calls and reset after them.
			cost.initialize(graph, layers, lookup);
			core.getPlacementStrategy().apply(graph, lookup, layers);
			core.getPlacementStrategy().applyWithFactory(graph, lookup, layers, cost);
			cost.reset(graph, layers, lookup);
			// Lanes are separated in x before spreadLayers records the layer extents, which
			// routeEdges and routeSameLayerEdges read, and before fitCells measures the lanes.
			separateLanes();
			spreadLayers();
			fitCells();
			fitRows();
			routeEdges();
			loops.assignPorts(graph, lookup);
			loops.layoutSequence(graph, layers, lookup);
		} finally {
			graph.removeDataProvider(LayoutKeys.POLICY);
			graph.removeDataProvider(LayoutKeys.SEQUENCE);
			graph.removeDataProvider(LayoutCore.CONTEXT_KEY);
			// Helpers go first, then same-layer edges still hidden are restored, then the loops
			// come back.
			for (int i = 0; i < helpers.size(); i++)
				graph.removeNode((Node) helpers.get(i));
			for (EdgeCursor ec = sameLayer.edges(); ec.ok(); ec.next())
				if (!graph.contains(ec.edge()))
					graph.unhideEdge(ec.edge());
			loops.restoreEdges(graph);
		}
		// the loop paths are node-local until the loops are back in the graph
		loops.translateEdges(graph, layers, lookup);
		// Runs after the same-layer edges are back in the graph; it reads the end points that
		// routeEdges stored.
		routeSameLayerEdges();
		// The reversed edges are turned only after every path has been set in layered direction.
		for (EdgeCursor ec = reversed.edges(); ec.ok(); ec.next())
			GraphLayouter.turn(graph, ec.edge());
	}

	/** Layers through the layer assigner, reversing the edges that point upward. */
	private void assignLayers() {
		DataMap layerOf = Maps.newDefaultNodeMap();
		// The returned count is used as the number of layers and layerOf as each node's layer
		// index, so every index must be below count.
		int count = new CycleBreaker(core.getLayerAssigner()).breakCycles(graph, layerOf, reversed);
		layers = new CycleBreaker.LayerListImpl(lookup);
		for (int i = 0; i < count; i++)
			layers.addLayer((byte) 0, i);
		// Nodes are added in graph node order, which is each layer's initial order.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			layers.getLayer(layerOf.getInt(nc.node())).addNode(nc.node());
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (layerOf.getInt(ec.edge().source()) == layerOf.getInt(ec.edge().target()))
				sameLayer.add(ec.edge());
		// From here on, the same-layer edges are hidden from splitting and from the strategies.
		for (EdgeCursor ec = sameLayer.edges(); ec.ok(); ec.next())
			graph.hideEdge(ec.edge());
	}

	/**
	 * Gives each group a left (type 12) and a right (type 13) border node in every layer from its
	 * first to its last member's layer; the placement aligns each side across the layers, so nodes
	 * outside the group stay outside its box.
	 */
	private void addGroupBorders(LayoutContext context) {
		Map first = new HashMap();
		Map last = new HashMap();
		// Every ancestor group of a node is widened to that node's layer. For example, a node in
		// layer 2 inside group A, itself inside group B, makes both A and B reach layer 2.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Integer layer = Integer.valueOf(lookup.getNodeInfo(nc.node()).getLayerIndex());
			for (Node g = context.getParent(nc.node()); g != null; g = context.getParent(g)) {
				if (!first.containsKey(g) || layer.intValue() < ((Integer) first.get(g)).intValue())
					first.put(g, layer);
				if (!last.containsKey(g) || layer.intValue() > ((Integer) last.get(g)).intValue())
					last.put(g, layer);
			}
		}
		for (java.util.Iterator it = first.keySet().iterator(); it.hasNext();) {
			Node g = (Node) it.next();
			// the spacing cost reads the hidden group's data through the borders
			nodeInfos.set(g, new CycleBreaker.NodeInfo(null, null, null));
			// A group spanning layers 1 to 3 gets six border nodes: a left one and a right one in
			// each of layers 1, 2 and 3.
			for (int l = ((Integer) first.get(g)).intValue(); l <= ((Integer) last.get(g)).intValue(); l++)
				for (int side = 12; side <= 13; side++) {
					Node border = graph.createNode();
					graph.setLabelSize(border, 1, 1);
					helpers.add(border);
					LayeredItemFactory.HelperInfo info = new LayeredItemFactory.HelperInfo((byte) side, null, null);
					info.otherNode = g;
					info.node = g;
					info.groupNode = g;
					nodeInfos.set(border, info);
					layers.getLayer(l).addNode(border);
					// The flag is true for the left border, type 12.
					context.addBorder(border, g, side == 12);
				}
		}
	}

	/** Replaces every edge that spans more than one layer by a chain through helper nodes. */
	private void splitEdges() {
		// The edge array is taken before the loop, so edges created here are never split again.
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			Edge e = edges[i];
			int from = lookup.getNodeInfo(e.source()).getLayerIndex();
			int to = lookup.getNodeInfo(e.target()).getLayerIndex();
			List chain = new ArrayList();
			chain.add(e.source());
			// Only an edge going down more than one layer is split. For example, an edge from
			// layer 1 to layer 4 gets dummies in layers 2 and 3, giving the chain [source, d2, d3,
			// target], three new edges and a hidden original. Any other edge keeps the two-node
			// chain and stays in the graph.
			if (to - from > 1) {
				Node last = e.source();
				for (int l = from + 1; l < to; l++) {
					Node dummy = graph.createNode();
					graph.setLabelSize(dummy, 1, 1);
					helpers.add(dummy);
					nodeInfos.set(dummy, new LayeredItemFactory.HelperInfo((byte) 1, e, null));
					layers.getLayer(l).addNode(dummy);
					// Only the first piece inherits the source-end data and only the last piece
					// the target-end data.
					factory.linkTarget(last, dummy, e, last == e.source(), false);
					chain.add(dummy);
					last = dummy;
				}
				factory.linkTarget(last, e.target(), e, false, true);
				graph.hideEdge(e);
			}
			chain.add(e.target());
			// Every edge gets a chain, so routeEdges can always read chain.get(1) and the
			// second-to-last node.
			chains.put(e, chain);
		}
	}

	private void shuffle() {
		// The generator is unseeded, so each randomized run starts from a different order.
		Random random = new Random();
		for (int i = 0; i < layers.size(); i++) {
			Layer layer = layers.getLayer(i);
			List nodes = new ArrayList();
			for (NodeCursor nc = layer.getNodes().nodes(); nc.ok(); nc.next())
				nodes.add(nc.node());
			Collections.shuffle(nodes, random);
			layer.setPath(new DoubleLinkedList(nodes.iterator()));
		}
	}

	/** Moves layer i down by i times the layer spacing and records the extent of each layer. */
	private void spreadLayers() {
		layerTop = new double[layers.size()];
		layerBottom = new double[layers.size()];
		for (int i = 0; i < layers.size(); i++) {
			layerTop[i] = Double.MAX_VALUE;
			layerBottom[i] = -Double.MAX_VALUE;
			for (NodeCursor nc = layers.getLayer(i).getNodes().nodes(); nc.ok(); nc.next()) {
				Node v = nc.node();
				// Each node's current y grows by its layer index times the layer spacing; for
				// example, layer 3 moves down by three spacings.
				graph.setLabelCenter(v, graph.getLabelCenterX(v), graph.getLabelCenterY(v) + i * core.getLayerSpacing());
				// The extent is read after the move, so it is in final coordinates.
				layerTop[i] = Math.min(layerTop[i], graph.getLabelY(v));
				layerBottom[i] = Math.max(layerBottom[i], graph.getLabelY(v) + graph.getLabelHeight(v));
			}
		}
	}

	/**
	 * Moves the partition-grid lanes apart: every node of a lane lies right of all nodes of the
	 * lanes before it, with the lanes' insets and the node spacing between them. Nodes without a
	 * lane (helper nodes) go with the lane of the node before them in their layer.
	 */
	private void separateLanes() {
		Map laneOf = new HashMap();
		int lanes = 0;
		for (int i = 0; i < layers.size(); i++) {
			// lane restarts at 0 in each layer. In the order [dummy, A in lane 2, dummy], the
			// first dummy gets lane 0 and the second gets lane 2.
			int lane = 0;
			for (NodeCursor nc = layers.getLayer(i).getNodes().nodes(); nc.ok(); nc.next()) {
				Cell cell = lookup.getNodeInfo(nc.node()).getCell();
				if (cell != null && cell.getIndex() >= 0)
					lane = cell.getIndex();
				laneOf.put(nc.node(), Integer.valueOf(lane));
				lanes = Math.max(lanes, lane + 1);
			}
		}
		// A lane whose Cell no node reaches stays null here and adds no inset to the gap.
		Cell[] cells = new Cell[lanes];
		for (java.util.Iterator it = laneOf.keySet().iterator(); it.hasNext();) {
			Cell cell = lookup.getNodeInfo((Node) it.next()).getCell();
			if (cell != null && cell.getIndex() >= 0)
				cells[cell.getIndex()] = cell;
		}
		// Each boundary k splits the nodes into lanes below k and lanes from k on, and the shifts
		// add up across boundaries. For example, lanes below k end at 100, lane k starts at 90 and
		// the gap is 20, so the shift is 30 and every node in lane k or later moves right by 30.
		for (int k = 1; k < lanes; k++) {
			double before = -Double.MAX_VALUE, from = Double.MAX_VALUE;
			for (java.util.Iterator it = laneOf.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Node v = (Node) entry.getKey();
				if (((Integer) entry.getValue()).intValue() < k)
					before = Math.max(before, graph.getLabelX(v) + graph.getLabelWidth(v));
				else
					from = Math.min(from, graph.getLabelX(v));
			}
			// If either side of the boundary has no nodes, there is nothing to separate.
			if (before == -Double.MAX_VALUE || from == Double.MAX_VALUE)
				continue;
			double gap = core.getNodeSpacing() + (cells[k - 1] == null ? 0 : cells[k - 1].getTrailingInset())
					+ (cells[k] == null ? 0 : cells[k].getLeadingInset());
			double shift = before + gap - from;
			// Lanes already far enough apart are never pulled closer.
			if (shift <= 0)
				continue;
			for (java.util.Iterator it = laneOf.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Node v = (Node) entry.getKey();
				if (((Integer) entry.getValue()).intValue() >= k)
					graph.setLabelCenter(v, graph.getLabelCenterX(v) + shift, graph.getLabelCenterY(v));
			}
		}
	}

	/**
	 * Gives each partition-grid cell (lane) of the nodes the extent of its nodes across the
	 * layers, with its insets and at least its minimum length.
	 */
	private void fitCells() {
		Map low = new HashMap();
		Map high = new HashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			// For each cell, this loop keeps the smallest x and the largest x plus width of its
			// nodes; cells with no nodes get no position.
			Cell cell = lookup.getNodeInfo(nc.node()).getCell();
			if (cell == null)
				continue;
			double x = graph.getLabelX(nc.node());
			double w = graph.getLabelWidth(nc.node());
			Double l = (Double) low.get(cell);
			Double h = (Double) high.get(cell);
			low.put(cell, Double.valueOf(l == null ? x : Math.min(l.doubleValue(), x)));
			high.put(cell, Double.valueOf(h == null ? x + w : Math.max(h.doubleValue(), x + w)));
		}
		List ordered = new ArrayList(low.keySet());
		// Collections.sort needs Cell to be Comparable, just as the TreeSet in run does.
		Collections.sort(ordered); // in the order of their tags, as the lanes are numbered
		Double end = null;
		for (java.util.Iterator it = ordered.iterator(); it.hasNext();) {
			Cell cell = (Cell) it.next();
			// the lanes of a grid follow one another without gaps
			double l = end != null ? end.doubleValue() : ((Double) low.get(cell)).doubleValue() - cell.getLeadingInset();
			double h = ((Double) high.get(cell)).doubleValue() + cell.getTrailingInset();
			cell.setPosition(l);
			// For example, a first cell with nodes from 0 to 100, insets of 10 on both sides and a
			// minimum length of 50 gets position -10 and length 120, so the next cell starts at
			// 110.
			cell.setLength(Math.max(cell.getMinLength(), h - l));
			end = Double.valueOf(l + cell.getLength());
		}
	}

	/**
	 * Gives each partition-grid row the extent of its nodes along the layers, with its insets and
	 * at least its minimum length; the rows follow one another without gaps.
	 */
	private void fitRows() {
		LayoutCell grid = LayoutCell.getLayoutCell(graph);
		CapacityMap routes = graph.getDataProvider(LayoutCell.ROUTE_KEY);
		// Without a grid or a route provider, the rows are left untouched.
		if (grid == null || routes == null)
			return;
		int count = grid.getParamsList().size();
		double[] low = new double[count];
		double[] high = new double[count];
		java.util.Arrays.fill(low, Double.MAX_VALUE);
		java.util.Arrays.fill(high, -Double.MAX_VALUE);
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Route route = (Route) routes.get(nc.node());
			// Nodes without a route, or whose route is spanning, do not affect row extents.
			if (route == null || route.isSpanning())
				continue;
			int i = route.getParams().getIndex();
			low[i] = Math.min(low[i], graph.getLabelY(nc.node()));
			high[i] = Math.max(high[i], graph.getLabelY(nc.node()) + graph.getLabelHeight(nc.node()));
		}
		double pos = 0;
		// This loop only finds where row 0 starts. Walking up from the last row, a row with nodes
		// resets pos to its lowest y less its leading inset, and an empty row subtracts its
		// minimum length or its two insets, whichever is larger. For example, if row 0 is empty
		// with minimum 40 and insets 5 and 5, and row 1 starts at y 100 with leading inset 10, pos
		// ends at 50.
		for (int i = count - 1; i >= 0; i--) {
			LayoutParams row = grid.getParams(i);
			pos = low[i] <= high[i] ? low[i] - row.getLeadingInset() : pos - Math.max(row.getMinLength(), row.getLeadingInset() + row.getTrailingInset());
		}
		for (int i = 0; i < count; i++) {
			LayoutParams row = grid.getParams(i);
			// An empty row ends at its insets past its start, so it gets the same length the first
			// loop subtracted for it. In the example above, row 0 gets 50 to 90 and row 1 starts
			// at 90.
			double end = low[i] <= high[i] ? high[i] + row.getTrailingInset() : pos + row.getLeadingInset() + row.getTrailingInset();
			row.setPosition(pos);
			row.setLength(Math.max(row.getMinLength(), end - pos));
			pos += row.getLength();
		}
	}

	/**
	 * Gives each split edge its path through its helper nodes, with the ends spread along the
	 * node sides: edges to lower layers leave the bottom side, edges to upper layers the top side,
	 * unless a port constraint names another side. Edges within one layer have both ends on the top
	 * side, spread with the others there.
	 */
	private void routeEdges() {
		// The keys are [node, side] lists; List equality is element-wise, so all ends on the same
		// side of one node share one entry.
		Map ends = new HashMap();
		List routed = new ArrayList(chains.keySet());
		for (int i = 0; i < routed.size(); i++) {
			Edge e = (Edge) routed.get(i);
			List chain = (List) chains.get(e);
			EdgeLabelData data = lookup.getEdgeInfo(e);
			// The source end faces the next node in its chain, which is the target itself for an
			// unsplit edge. The source defaults to the south side and the target to the north side
			// unless a port constraint fixes another side.
			addEnd(ends, e, e.source(), sideOf(data.getSourcePort(), PositionedLabel.SOUTH), (Node) chain.get(1), true);
			addEnd(ends, e, e.target(), sideOf(data.getTargetPort(), PositionedLabel.NORTH), (Node) chain.get(chain.size() - 2), false);
		}
		for (EdgeCursor ec = sameLayer.edges(); ec.ok(); ec.next()) {
			// Both ends of a same-layer edge sit on the north side and face each other.
			addEnd(ends, ec.edge(), ec.edge().source(), PositionedLabel.NORTH, ec.edge().target(), true);
			addEnd(ends, ec.edge(), ec.edge().target(), PositionedLabel.NORTH, ec.edge().source(), false);
		}
		for (java.util.Iterator it = ends.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object[] key = ((List) entry.getKey()).toArray();
			placeEnds((Node) key[0], ((Byte) key[1]).byteValue(), (List) entry.getValue(), points);
		}
		for (int i = 0; i < routed.size(); i++) {
			Edge e = (Edge) routed.get(i);
			List chain = (List) chains.get(e);
			Point2 start = (Point2) points.get(new EndKey(e, true));
			Point2 end = (Point2) points.get(new EndKey(e, false));
			DoubleLinkedList bends = new DoubleLinkedList();
			Point2 last = start;
			for (int k = 1; k <= chain.size() - 1; k++) {
				// The next point is the next helper's center or, on the last piece, the target
				// end.
				Point2 next = k < chain.size() - 1 ? graph.getLabelCenter((Node) chain.get(k)) : end;
				if (core.isOrthogonal() && last.x != next.x) {
					int layer = lookup.getNodeInfo((Node) chain.get(k - 1)).getLayerIndex();
					// The bend y lies midway between this layer's bottom and the next layer's top.
					// For example, with a bottom of 40 and a next top of 100, the two bends are
					// placed at y 70.
					double mid = (layerBottom[layer] + layerTop[layer + 1]) / 2;
					bends.add(new Point2(last.x, mid));
					bends.add(new Point2(next.x, mid));
				}
				if (k < chain.size() - 1)
					bends.add(next);
				last = next;
			}
			// Split edges were hidden in splitEdges and must be back before their path is set.
			if (!graph.contains(e))
				graph.unhideEdge(e);
			graph.setBends(e, bends);
			graph.setSourcePoint(e, start);
			graph.setTargetPoint(e, end);
		}
	}

	private static byte sideOf(PositionedLabel constraint, byte side) {
		if (constraint == null || constraint.isAnySide())
			return side;
		return constraint.getSide();
	}

	private static void addEnd(Map ends, Edge e, Node v, byte side, Node toward, boolean atSource) {
		List key = new ArrayList();
		key.add(v);
		key.add(Byte.valueOf(side));
		List list = (List) ends.get(key);
		if (list == null)
			ends.put(key, list = new ArrayList());
		list.add(new Object[] {new EndKey(e, atSource), toward});
	}

	/**
	 * Spreads the ends on one side of a node evenly, in the order of the nodes they lead to; an end
	 * whose edge leads to a node of the same layer goes outermost on that node's side, so its way
	 * over the layer passes no other end.
	 */
	private void placeEnds(final Node v, final byte side, List list, Map points) {
		// On the east and west sides, the ends are ordered by y; on the other sides, by x.
		final boolean vertical = side == PositionedLabel.EAST || side == PositionedLabel.WEST;
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				Point2 p = graph.getLabelCenter((Node) ((Object[]) a)[1]);
				Point2 q = graph.getLabelCenter((Node) ((Object[]) b)[1]);
				// beyond sorts first, so ends toward same-layer nodes before v come first and
				// those after v come last. Ends toward other layers (0) stay in between and are
				// ordered by coordinate.
				int outer = Integer.compare(beyond(v, (Node) ((Object[]) a)[1]), beyond(v, (Node) ((Object[]) b)[1]));
				return outer != 0 ? outer : Double.compare(vertical ? p.y : p.x, vertical ? q.y : q.x);
			}
		});
		double x = graph.getLabelX(v), y = graph.getLabelY(v);
		double w = graph.getLabelWidth(v), h = graph.getLabelHeight(v);
		for (int i = 0; i < list.size(); i++) {
			// f spreads n ends at (i+1)/(n+1) along the side; for example, two ends on a top side
			// 60 wide go to x plus 20 and x plus 40.
			double f = (i + 1.0) / (list.size() + 1.0);
			Point2 p;
			// The last branch covers SOUTH and any other side value.
			if (side == PositionedLabel.NORTH)
				p = new Point2(x + f * w, y);
			else if (side == PositionedLabel.EAST)
				p = new Point2(x + w, y + f * h);
			else if (side == PositionedLabel.WEST)
				p = new Point2(x, y + f * h);
			else
				p = new Point2(x + f * w, y + h);
			// a strong port constraint keeps the end where it was set, relative to the center
			EndKey key = (EndKey) ((Object[]) list.get(i))[0];
			EdgeLabelData data = lookup.getEdgeInfo(key.edge);
			PositionedLabel port = key.source ? data.getSourcePort() : data.getTargetPort();
			if (port != null && port.isStrong()) {
				Point2 o = key.source ? graph.getSourcePortOffset(key.edge) : graph.getTargetPortOffset(key.edge);
				p = new Point2(x + w / 2 + o.x, y + h / 2 + o.y);
			}
			// Keyed by EndKey, so routeEdges and routeSameLayerEdges find each end's point.
			points.put(key, p);
		}
	}

	/** 1 or -1 if toward lies in v's layer after or before v, else 0. */
	private int beyond(Node v, Node toward) {
		if (lookup.getNodeInfo(toward).getLayerIndex() != lookup.getNodeInfo(v).getLayerIndex())
			return 0;
		// Equal x values give 0, the same as a node in another layer.
		return Double.compare(graph.getLabelCenterX(toward), graph.getLabelCenterX(v));
	}

	/** Edges within one layer run above it, between their ends on the top sides of their nodes. */
	private void routeSameLayerEdges() {
		for (EdgeCursor ec = sameLayer.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			int layer = lookup.getNodeInfo(e.source()).getLayerIndex();
			// The path runs a third of the layer spacing above the layer's topmost node. For
			// example, a layer top of 200 and a spacing of 60 give y 180. The two bends lift the
			// edge straight up from each end.
			double top = layerTop[layer] - core.getLayerSpacing() / 3;
			Point2 s = (Point2) points.get(new EndKey(e, true));
			Point2 t = (Point2) points.get(new EndKey(e, false));
			DoubleLinkedList bends = new DoubleLinkedList();
			bends.add(new Point2(s.x, top));
			bends.add(new Point2(t.x, top));
			graph.setBends(e, bends);
			graph.setSourcePoint(e, s);
			graph.setTargetPoint(e, t);
		}
	}

	/** One end of an edge. */
	static final class EndKey {
		final Edge edge;
		final boolean source;

		EndKey(Edge edge, boolean source) {
			this.edge = edge;
			this.source = source;
		}

		/**
		 * Equality needs the identical edge and the same end, so both ends of one edge are
		 * distinct keys.
		 */
		public boolean equals(Object o) {
			return o instanceof EndKey && ((EndKey) o).edge == edge && ((EndKey) o).source == source;
		}

		public int hashCode() {
			// Doubling the hash and adding the flag gives the two ends of one edge different hash
			// values.
			return edge.hashCode() * 2 + (source ? 1 : 0);
		}
	}
}
