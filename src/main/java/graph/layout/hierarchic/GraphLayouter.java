/*
 * Drives the hierarchic layout as a wrapper around LayoutCore. doLayoutCore first prepares the
 * graph: it hides group nodes, hides parallel edges, and turns edges for undirected runs. It then
 * runs the core inside a chain of wrapper layouters, and a finally block undoes those changes in
 * reverse order. Afterwards it sizes the groups, straightens the group edges and restores the
 * corner. Spacing, randomization and orthogonality are stored in the core; the other options are
 * fields read only at run time.
 */
package graph.layout.hierarchic;

import app.geom.Insets;
import app.geom.Point2;
import app.labeling.AbstractLayouter;
import app.labeling.KeyedElement;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labeling.PartitionOrientation;
import app.labeling.SelfLoopLayouter;
import app.labeling.placement.GroupingKeys;
import app.layout.CrossingMinimizer;
import app.layout.LayerAssigner;
import app.layout.LayoutCell;
import app.layout.LayoutContext;
import app.layout.LayoutCore;
import app.layout.LayoutStage;
import app.layout.MirrorLayout;
import app.layout.PlacementStrategy;
import app.layout.Route;
import app.layout.SimplexNodePlacer;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Contraction;
import graph.util.DataProviders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layered (hierarchic) layouter: nodes in layers along the orientation, edges pointing from
 * layer to layer. The core run ({@link LayoutCore}) breaks cycles, assigns layers through its
 * {@link LayerAssigner}, orders the layers ({@link CrossingMinimizer}), places the nodes
 * ({@link SimplexNodePlacer}) and routes the edges. Around it this layouter takes care of
 * orientation, self-loops, parallel edges, undirected edges, group nodes
 * ({@link GroupingKeys}), fixed position and the labeling stage.
 */
public class GraphLayouter extends AbstractLayouter {
	/**
	 * Holds the settings forwarded by the spacing and stage accessors, and runs the layout itself;
	 * there is one instance per layouter.
	 */
	private final LayoutCore core = new LayoutCore();
	private boolean directed = true;
	private boolean parallel = true;
	private boolean selfLoops = true;
	private boolean fixedNodes;
	private byte orientation;
	/**
	 * Passed to the crossing minimizer and the node placer on each run; by default this class sets
	 * them no limit.
	 */
	private long timeLimit = Long.MAX_VALUE;

	/**
	 * Labeling starts enabled for both node labels and edge labels.
	 */
	public GraphLayouter() {
		setLabelingEnabled(true);
	}

	/** Whether edges keep their direction (true) or may be turned to fit the layering (false). */
	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	public boolean isDirected() {
		return directed;
	}

	/**
	 * Whether parallel edges are laid out each on its own (true) or share the route of the first
	 * edge between the same nodes (false).
	 */
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public boolean isParallel() {
		return parallel;
	}

	/**
	 * Whether self-loops are taken out during the layout and routed afterwards on the side of their
	 * node that the fewest edges use (true), or routed by the core around a corner of their node.
	 */
	public void setSelfLoops(boolean selfLoops) {
		this.selfLoops = selfLoops;
	}

	public boolean isSelfLoops() {
		return selfLoops;
	}

	/** The distance between neighbouring layers. */
	public void setLayerSpacing(double spacing) {
		core.setLayerSpacing(spacing);
	}

	public double getLayerSpacing() {
		return core.getLayerSpacing();
	}

	/** The distance between neighbouring nodes of a layer. */
	public void setNodeSpacing(double spacing) {
		core.setNodeSpacing(spacing);
	}

	public double getNodeSpacing() {
		return core.getNodeSpacing();
	}

	/** The distance between neighbouring edges of a layer. */
	public void setEdgeSpacing(double spacing) {
		core.setEdgeSpacing(spacing);
	}

	public double getEdgeSpacing() {
		return core.getEdgeSpacing();
	}

	/** The distance between a node and an edge passing it. */
	public void setNodeToEdgeSpacing(double spacing) {
		core.setNodeToEdgeSpacing(spacing);
	}

	public double getNodeToEdgeSpacing() {
		return core.getNodeToEdgeSpacing();
	}

	/** Whether the drawing keeps the upper left corner of the graph's bounds where it was. */
	public void setFixedNodes(boolean fixedNodes) {
		this.fixedNodes = fixedNodes;
	}

	public boolean isFixedNodes() {
		return fixedNodes;
	}

	/** Whether the node order starts from a random order; repeated layouts may then differ. */
	public void setRandomized(boolean randomized) {
		core.setRandomized(randomized);
	}

	public boolean isRandomized() {
		return core.isRandomized();
	}

	/** Whether edges run in vertical and horizontal segments. */
	public void setOrthogonal(boolean orthogonal) {
		core.setOrthogonal(orthogonal);
	}

	public boolean isOrthogonal() {
		return core.isOrthogonal();
	}

	/** The time in milliseconds that crossing minimisation and node placement may each take. */
	public void setTimeLimit(long timeLimit) {
		this.timeLimit = timeLimit;
	}

	public long getTimeLimit() {
		return timeLimit;
	}

	/**
	 * The direction the layers follow: 0 top to bottom, 1 left to right, 2 bottom to top, 3 right
	 * to left.
	 */
	public void setOrientation(byte orientation) {
		this.orientation = orientation;
	}

	public byte getOrientation() {
		return orientation;
	}

	/** The label stage, run around the layout while labeling is enabled. */
	public void setLabelingStrategy(KeyedElement labeling) {
		setCore(labeling);
	}

	public KeyedElement getLabelingStrategy() {
		return getCore();
	}

	/** Whether the labeling strategy runs. */
	public void setLabelingEnabled(boolean enabled) {
		setNodeLabelsEnabled(enabled);
		setEdgeLabelsEnabled(enabled);
	}

	public boolean isLabelingEnabled() {
		// Returns true when either kind is enabled, so it can differ from the last
		// setLabelingEnabled call if the two kinds were set separately.
		return isNodeLabelsEnabled() || isEdgeLabelsEnabled();
	}

	public LayerAssigner getLayerAssigner() {
		return core.getLayerAssigner();
	}

	public void setLayerAssigner(LayerAssigner layerAssigner) {
		core.setLayerAssigner(layerAssigner);
	}

	/** The crossing minimisation; a {@link CrossingMinimizer} unless replaced. */
	public LayoutStage getCrossingMinimizer() {
		return core.getCrossingMinimizer();
	}

	public void setCrossingMinimizer(LayoutStage crossingMinimizer) {
		core.setCrossingMinimizer(crossingMinimizer);
	}

	/** The node placement; a {@link SimplexNodePlacer} unless replaced. */
	public PlacementStrategy getPlacementStrategy() {
		return core.getPlacementStrategy();
	}

	public void setPlacementStrategy(PlacementStrategy placement) {
		core.setPlacementStrategy(placement);
	}

	/** The core run, whose spacing cost and port ordering may be set. */
	public LayoutCore getLayoutCore() {
		return core;
	}

	/** Groups are laid out by the core run itself, so there is no separate group stage. */
	@Override
	public KeyedElement getNodePlacer() {
		// null means the base class runs no separate group placer.
		return null;
	}

	@Override
	protected boolean canLayoutCore(LayouterBase graph) {
		return true;
	}

	@Override
	protected void doLayoutCore(LayouterBase graph) {
		// An empty graph is left as it is.
		if (graph.nodeCount() == 0)
			return;
		// The time limit reaches only these standard stage types; a replaced stage of another type
		// keeps its own limit.
		if (core.getCrossingMinimizer() instanceof CrossingMinimizer)
			((CrossingMinimizer) core.getCrossingMinimizer()).setTimeLimit(timeLimit);
		if (core.getPlacementStrategy() instanceof SimplexNodePlacer)
			((SimplexNodePlacer) core.getPlacementStrategy()).setTimeLimit(timeLimit);
		// The corner is taken before anything moves, so the result can be shifted back later.
		Point2 corner = fixedNodes ? corner(graph) : null;
		Contraction groups = new Contraction(graph);
		NodeList groupNodes = new NodeList();
		CapacityMap isGroup = graph.getDataProvider(GroupingKeys.groupKey);
		// a group spanning partition-grid cells (lane, pool) is sized to its cells by MirrorLayout
		CapacityMap routes = LayoutCell.getLayoutCell(graph) == null ? null : graph.getDataProvider(LayoutCell.ROUTE_KEY);
		// Group nodes whose cell route spans cells stay in the graph for MirrorLayout to size.
		if (isGroup != null)
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
				if (isGroup.getBool(nc.node()) && !(routes != null && routes.get(nc.node()) instanceof Route
						&& ((Route) routes.get(nc.node())).isSpanning()))
					groupNodes.add(nc.node());
		EdgeList groupEdges = new EdgeList();
		// The edges of group nodes are gathered before hiding, without duplicates, so they can be
		// given straight routes after the layout.
		for (NodeCursor nc = groupNodes.nodes(); nc.ok(); nc.next())
			for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next())
				if (!groupEdges.contains(ec.edge()))
					groupEdges.add(ec.edge());
		// The context is registered before any hiding and removed in the finally block.
		graph.addDataProvider(LayoutCore.CONTEXT_KEY, DataProviders.constant(new LayoutContext(graph)));
		groups.hide(groupNodes);
		// Parallel edges are hidden before orient runs, so only representatives can be turned.
		Map sharing = parallel ? new HashMap() : hideParallelEdges(graph);
		EdgeList turned = directed ? new EdgeList() : orient(graph);
		try {
			LayouterKeys run = new LayouterKeys() {
				public void applyLayout(LayouterBase g) {
					core.run(g);
				}

				public boolean canLayout(LayouterBase g) {
					return true;
				}
			};
			// The wrappers nest with the orientation outermost, then the cell grid, then self-loop
			// handling, all around the core run.
			if (selfLoops) {
				SelfLoopLayouter loops = new SelfLoopLayouter();
				loops.setCoreLayouter(run);
				run = loops;
			}
			if (LayoutCell.getLayoutCell(graph) != null) {
				MirrorLayout grid = new MirrorLayout();
				grid.setCoreLayouter(run);
				run = grid;
			}
			PartitionOrientation oriented = new PartitionOrientation(orientation);
			oriented.setCoreLayouter(run);
			oriented.applyLayout(graph);
		} finally {
			// Turned edges go back first, so each representative has its original direction again
			// before copyRoute compares its source with that of the hidden edge.
			for (EdgeCursor ec = turned.edges(); ec.ok(); ec.next())
				turn(graph, ec.edge());
			// Each hidden parallel edge is shown again and takes the route of its representative.
			for (java.util.Iterator it = sharing.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Edge e = (Edge) entry.getKey();
				graph.unhideEdge(e);
				copyRoute(graph, (Edge) entry.getValue(), e);
			}
			groups.unhideAll();
			graph.removeDataProvider(LayoutCore.CONTEXT_KEY);
		}
		// Groups are fitted after unhideAll, once their members have their final positions.
		fitGroups(graph, groupNodes);
		// Group edges get no bends and run from centre to centre.
		for (EdgeCursor ec = groupEdges.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			graph.setBends(e, new DoubleLinkedList());
			graph.setSourcePoint(e, graph.getLabelCenter(e.source()));
			graph.setTargetPoint(e, graph.getLabelCenter(e.target()));
		}
		// Example: a corner at (100,50) before the layout and at (0,0) after it shifts everything
		// by (100,50).
		if (corner != null) {
			Point2 now = corner(graph);
			moveBy(graph, corner.x - now.x, corner.y - now.y);
		}
	}

	private static void moveBy(LayouterBase graph, double dx, double dy) {
		// Moves node boxes and bends; source and target points are not touched here.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			graph.setLabelLocation(nc.node(), graph.getLabelX(nc.node()) + dx, graph.getLabelY(nc.node()) + dy);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			DoubleLinkedList bends = graph.getBends(ec.edge());
			DoubleLinkedList moved = new DoubleLinkedList();
			for (collect.linked.ListNode p = bends.headNode(); p != null; p = p.next())
				moved.add(new Point2(((Point2) p.value()).x + dx, ((Point2) p.value()).y + dy));
			graph.setBends(ec.edge(), moved);
		}
	}

	private static Point2 corner(LayouterBase graph) {
		// Never reached with zero nodes, because doLayoutCore returns first in that case.
		double x = Double.MAX_VALUE, y = Double.MAX_VALUE;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			x = Math.min(x, graph.getLabelX(nc.node()));
			y = Math.min(y, graph.getLabelY(nc.node()));
		}
		return new Point2(x, y);
	}

	/** Hides every edge that joins the same two nodes as an earlier edge; maps it to that edge. */
	private static Map hideParallelEdges(LayouterBase graph) {
		Map first = new HashMap();
		Map sharing = new HashMap();
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			Edge e = edges[i];
			if (e.isSelfLoop())
				continue;
			// The key lists the lower-index end first, so a->b and b->a count as parallel. Edge
			// array order decides which edge is the representative.
			List key = new ArrayList();
			key.add(e.source().index() < e.target().index() ? e.source() : e.target());
			key.add(e.source().index() < e.target().index() ? e.target() : e.source());
			Edge rep = (Edge) first.get(key);
			if (rep == null) {
				first.put(key, e);
			} else {
				sharing.put(e, rep);
				graph.hideEdge(e);
			}
		}
		return sharing;
	}

	private static void copyRoute(LayouterBase graph, Edge from, Edge to) {
		DoubleLinkedList bends = graph.getBends(from);
		Point2 s = graph.getSourcePointAbs(from);
		Point2 t = graph.getTargetPointAbs(from);
		// Example: with from a->b and to b->a, the bends are reversed and the ends swapped, so to
		// is drawn along the same line.
		if (from.source() != to.source()) {
			bends.reverse();
			Point2 swap = s;
			s = t;
			t = swap;
		}
		graph.setBends(to, bends);
		graph.setSourcePoint(to, s);
		graph.setTargetPoint(to, t);
	}

	/**
	 * For undirected layout: turns each edge that leads from a node farther from its component's
	 * first node (breadth first) to a nearer one.
	 */
	private static EdgeList orient(LayouterBase graph) {
		int[] dist = new int[graph.nodeCount()];
		java.util.Arrays.fill(dist, -1);
		List nodes = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			nodes.add(nc.node());
		// Each node not yet reached starts a new search, in node order, so every component gets
		// its distances from its first node.
		for (int i = 0; i < nodes.size(); i++) {
			Node root = (Node) nodes.get(i);
			if (dist[root.index()] >= 0)
				continue;
			NodeList queue = new NodeList();
			queue.add(root);
			dist[root.index()] = 0;
			while (!queue.isEmpty()) {
				Node v = queue.popNode();
				for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
					Node w = ec.edge().opposite(v);
					if (dist[w.index()] < 0) {
						dist[w.index()] = dist[v.index()] + 1;
						queue.add(w);
					}
				}
			}
		}
		EdgeList turned = new EdgeList();
		// Edges between nodes at equal distance keep their direction.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (dist[ec.edge().source().index()] > dist[ec.edge().target().index()])
				turned.add(ec.edge());
		for (EdgeCursor ec = turned.edges(); ec.ok(); ec.next())
			graph.reverseEdge(ec.edge());
		// The list is returned so that doLayoutCore can turn the same edges back.
		return turned;
	}

	/** Turns an edge back, keeping its path. */
	public static void turn(LayouterBase graph, Edge e) {
		// The end points are read before reversing and set swapped afterwards, with the bends
		// reversed. The drawing therefore stays the same while the direction is restored.
		Point2 s = graph.getSourcePointAbs(e);
		Point2 t = graph.getTargetPointAbs(e);
		DoubleLinkedList bends = graph.getBends(e);
		bends.reverse();
		graph.reverseEdge(e);
		graph.setBends(e, bends);
		graph.setSourcePoint(e, t);
		graph.setTargetPoint(e, s);
	}

	/**
	 * Gives each group node the bounds of its members plus its insets, inner groups first, so an
	 * outer group encloses the inner ones.
	 */
	private static void fitGroups(final LayouterBase graph, NodeList groupNodes) {
		final CapacityMap ids = graph.getDataProvider(GroupingKeys.nodeIdKey);
		final CapacityMap parents = graph.getDataProvider(GroupingKeys.parentIdKey);
		CapacityMap insets = graph.getDataProvider(GroupingKeys.groupInsetsKey);
		// Without node ids and parent ids, groups keep their size.
		if (ids == null || parents == null)
			return;
		final Map byId = new HashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			byId.put(ids.get(nc.node()), nc.node());
		List order = new ArrayList();
		for (NodeCursor nc = groupNodes.nodes(); nc.ok(); nc.next())
			order.add(nc.node());
		// Deeper groups sort first, so inner groups are sized before the outer groups that contain
		// them.
		Collections.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				return depth(b) - depth(a);
			}

			private int depth(Object v) {
				int d = 0;
				// The bound d <= byId.size() stops the walk if the parent ids form a cycle.
				for (Object p = parents.get(v); p != null && d <= byId.size(); p = parents.get(byId.get(p)))
					d++;
				return d;
			}
		});
		for (int i = 0; i < order.size(); i++) {
			Node group = (Node) order.get(i);
			Object id = ids.get(group);
			double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
				Node v = nc.node();
				// Only direct children count; an inner group counts through its own box, which has
				// already been fitted.
				if (v == group || id == null || !id.equals(parents.get(v)))
					continue;
				x1 = Math.min(x1, graph.getLabelX(v));
				y1 = Math.min(y1, graph.getLabelY(v));
				x2 = Math.max(x2, graph.getLabelX(v) + graph.getLabelWidth(v));
				y2 = Math.max(y2, graph.getLabelY(v) + graph.getLabelHeight(v));
			}
			// A group with no children keeps its bounds.
			if (x1 > x2)
				continue;
			Insets in = insets == null ? null : Insets.of(insets.get(group));
			if (in != null) {
				x1 -= in.left;
				y1 -= in.top;
				x2 += in.right;
				y2 += in.bottom;
			}
			// Example: children spanning x 10 to 60, with left and right insets of 5, give x 5 and
			// width 60.
			graph.setLabelSize(group, x2 - x1, y2 - y1);
			graph.setLabelLocation(group, x1, y1);
		}
	}
}
