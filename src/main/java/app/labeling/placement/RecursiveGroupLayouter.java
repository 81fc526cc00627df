/*
 * Lays out the content of each group node with its own layouter, working from the end of the
 * root's descendant list back to the front, then lays out the top level, so every group is sized
 * around its finished content before its parent is arranged. applyLayout drives the whole run. It
 * saves and replaces the grouping and port-constraint data providers, narrows the graph to one
 * group's content through NodeMover, and moves the endpoints of edges that cross the group border
 * onto the group node with candidate ports. It then runs the layouter, resizes the group through
 * the label placement strategy, and reconnects the edges to their inner endpoints. All node and
 * edge maps are created and disposed inside applyLayout, so the helpers only work during that
 * call. At the end, content is shifted by how far each group moved after its content was placed,
 * and the saved providers are put back.
 */
package app.labeling.placement;

import app.geom.Path2;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Rect2;
import app.geom.Segment2;
import app.geom.Size;
import app.labeling.AbstractLayouter;
import app.labeling.EdgeLayout;
import app.labeling.EdgePort;
import app.labeling.LabelShape2;
import app.labeling.LabelBox;
import app.labeling.LabelKeys;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labeling.PortList;
import app.labeling.PositionedLabel;
import app.routing.channel.SegmentUtils;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Contraction;
import graph.util.Maps;
import app.geom.MutablePoint;
import app.geom.MutableRect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the content of group nodes recursively, innermost groups first.
 */
public class RecursiveGroupLayouter extends AbstractLayouter {
	/**
	 * Key of an optional provider that maps group nodes to their own layouter; applyLayout takes
	 * it off the graph for the run and adds it back at the end.
	 */
	public static final Object groupKey = "y.layout.grouping.RecursiveGroupLayouter.GROUP_NODE_LAYOUTER_DPKEY";
	/**
	 * A layouter that changes nothing and accepts every graph.
	 */
	public static final LayouterKeys defaultLayouter = new NoOpLayouter();

	/**
	 * When false, collectPathPoints gives no ports to an edge end that has no candidate list, so
	 * that end gets no port constraint at the group node.
	 */
	private boolean includeUnconnected;
	/**
	 * When true, node centers saved at the start are put back on a group's content right before
	 * that content is laid out.
	 */
	private boolean boundsEnabled;
	/**
	 * Read by isMovable; when false, only group nodes that have children are treated as movable
	 * groups.
	 */
	private boolean allowMoves;
	/**
	 * Registered under EdgePort.INCOMING_KEY during the run; first filled per edge in
	 * computeEdgeConstraints, then overwritten for crossing edges with translated port lists in
	 * routeGroupEdges.
	 */
	private EdgeMap incomingEdgePorts;
	private EdgeMap outgoingEdgePorts;
	/**
	 * Holds each node's degree as read at the start of applyLayout; the port builders use it to
	 * decide how many slots to place on each side.
	 */
	private DataMap some;
	/**
	 * Per-node SidePorts that receives the port lists most recently built for that node.
	 */
	private DataMap byNode;
	/**
	 * Per-group PortList of fixed candidate ports, published under PortList.KEY only when the
	 * graph had no provider for that key.
	 */
	private DataMap nodePorts;
	private LayouterBase graph;
	/**
	 * Top-left corner of a group right after its content was placed; comparing it with the later
	 * position gives the shift that accumulateOffsetsFor applies to the content, and entries are
	 * cleared once used.
	 */
	private DataMap nodeOrigins;
	/**
	 * Marks edges already shifted in accumulateOffsetsFor, so an edge reached from both of its
	 * endpoints is moved only once.
	 */
	private EdgeMap edgeFlags;
	/**
	 * Per-node SideLists of border crossing points relative to the node center, filled by
	 * classifyPathSegment and read when port costs are computed.
	 */
	private DataMap nodeSides;
	/**
	 * Per-group layouter map taken from groupKey; when null every group counts as included and the
	 * core layouter is used.
	 */
	private CapacityMap layouterMap;
	/**
	 * The three grouping providers found at the start, removed for the run and reinstalled by
	 * restoreGroupNodes; the node id one also supplies parent ids in setupGroupingKeys.
	 */
	CapacityMap savedNodeIdProvider;
	private CapacityMap savedParentIdProvider;
	private CapacityMap savedGroupProvider;
	private DataMap savedCenters;
	/**
	 * Original target and source of edges whose end was moved onto a group node, so routeAllEdges
	 * can reconnect them.
	 */
	private Map edgeSourceNodes;
	private Map edgeTargetNodes;
	/**
	 * Port offsets of edges whose start or end constraint is strong, captured before any layout
	 * and written back by applyStoredBounds.
	 */
	private Map edgeStartBounds;
	private Map edgeEndBounds;
	/**
	 * Original port-constraint and edge-port providers, captured in initMaps and reinstalled by
	 * restoreDataMaps.
	 */
	private CapacityMap startPortMap;
	private CapacityMap endPortMap;
	private CapacityMap startSideMap;
	private CapacityMap endSideMap;
	/**
	 * Linked copies of the per-edge candidate collections, read by collectPathPoints; these stay
	 * unchanged while the published maps are overwritten.
	 */
	private EdgeMap incomingPortList;
	private EdgeMap outgoingPortList;
	/**
	 * Computes the final bounds of a group from its children; when null the group keeps its size
	 * and is only reinserted.
	 */
	private LabelPlacementStrategy labelingStrategy;

	private static class NoOpLayouter implements LayouterKeys {
		@Override
		public void applyLayout(LayouterBase g) {
		}

		@Override
		public boolean canLayout(LayouterBase g) {
			return true;
		}
	}

	/**
	 * Four lists of crossing points, one per border side, stored relative to the node center; a
	 * port close to one of them costs more.
	 */
	static class SideLists {
		DoubleLinkedList top;
		DoubleLinkedList bottom;
		DoubleLinkedList left;
		DoubleLinkedList right;

		SideLists() {
			top = new DoubleLinkedList();
			bottom = new DoubleLinkedList();
			left = new DoubleLinkedList();
			right = new DoubleLinkedList();
		}
	}

	/**
	 * Lists of ports built for one node, one field per builder; a field stays null until its
	 * builder has run for that node.
	 */
	static class SidePorts {
		DoubleLinkedList portsEast = null;
		DoubleLinkedList portsSouth = null;
		DoubleLinkedList portsNorth = null;
		DoubleLinkedList portsWest = null;

		/**
		 * Concatenates the non-null lists in the order East, South, North, West; an empty list
		 * results when none was built.
		 */
		public DoubleLinkedList collectAllPorts() {
			DoubleLinkedList ports = new DoubleLinkedList();
			if (portsEast != null)
				ports.addAll(portsEast);
			if (portsSouth != null)
				ports.addAll(portsSouth);
			if (portsNorth != null)
				ports.addAll(portsNorth);
			if (portsWest != null)
				ports.addAll(portsWest);
			return ports;
		}
	}

	/**
	 * Uses a Contraction over the graph to narrow it to the content of one group at a time;
	 * prepareNode is called once per group and finish once after the last group.
	 */
	class NodeMover {
		private LayoutFlags graph;
		private Contraction layoutHelper;

		NodeMover(Graph maps, LayoutFlags g) {
			this.graph = g;
			layoutHelper = new Contraction(maps);
		}

		/**
		 * Restores the original graph structure.
		 */
		public void finish() {
			layoutHelper.restore();
		}

		/**
		 * Restricts the graph to the content of the given group node.
		 * 
		 * @param node the group node, or null for the root.
		 */
		public void prepareNode(Node node) {
			layoutHelper.reset();
			// For the root or an included group, the children are gathered breadth-first, and the
			// content of movable groups that have no own layouter is pulled in too, so it is laid
			// out together with the enclosing group; groups with their own layouter stay as single
			// nodes.
			if (node == null || isIncluded(node)) {
				NodeList el = new NodeList();
				NodeList ql = new NodeList(graph.getChildren(node));
				while (!ql.isEmpty()) {
					Node cn = ql.popNode();
					el.add(cn);
					if (isMovable(cn, graph)) {
						if (!isIncluded(cn))
							ql.addAll(graph.getChildren(cn));
					}
					// Focus is applied again after each node is added, so the last call covers the
					// whole collected set.
					layoutHelper.focusNodes(el, true);
				}
			} else
				layoutHelper.focus(node, false);
		}
	}

	/**
	 * Creates a new instance.
	 */
	public RecursiveGroupLayouter() {
		includeUnconnected = false;
		boundsEnabled = false;
		allowMoves = true;
		// With no core layouter and no groupKey provider, getLayouter yields null, so groups are
		// then only resized by the placement strategy.
		setCoreLayouter((LayouterKeys) null);
		labelingStrategy = new MinimumBoundsPlacer();
	}

	/**
	 * True only when the map holds a PositionedLabel for the edge and that label reports strong; a
	 * missing entry counts as not flagged.
	 */
	private boolean isFlagged(Edge e, CapacityMap map) {
		PositionedLabel edgeLabels = (PositionedLabel) map.get(e);
		return edgeLabels != null ? edgeLabels.isStrong() : false;
	}

	/**
	 * Strict test with a 0.1 margin on every side; for a box at x=10 with width 20, x=30.05 is
	 * inside because 30.1 > 30.05, while x=30.1 is outside.
	 */
	private static boolean containsPoint(LabelBox node, Point2 p) {
		return (node.getX() - 0.1d) < p.x && (node.getX() + node.getWidth() + 0.1d) > p.x && (node.getY() - 0.1d) < p.y
				&& (node.getY() + node.getHeight() + 0.1d) > p.y;
	}

	/**
	 * Clears the bends of each given edge whose source point is not within its source box or whose
	 * target point is not within its target box, so leftover routes of group-crossing edges are
	 * dropped.
	 */
	protected void removeEdgesOutside(LayouterBase graph, EdgeList edges) {
		Edge e;
		LabelBox n1;
		LabelBox n2;
		for (EdgeCursor it = edges.cursor(); it.ok(); it.next()) {
			e = it.edge();
			n1 = graph.getLayout(e.source());
			n2 = graph.getLayout(e.target());
			if (!(containsPoint(n1, graph.getSourcePoint(e)) && containsPoint(n2, graph.getTargetPoint(e)))) {
				EdgeLayout.clearEdgeRoute(graph, e);
			}
		}
	}

	@Override
	public void applyLayout(LayouterBase g2) {
		graph = g2;
		// A graph without grouping is passed straight to the core layouter.
		if (LayoutFlags.isGrouped(g2)) {
			layouterMap = g2.getDataProvider(groupKey);
			if (layouterMap != null)
				g2.removeDataProvider(groupKey);
			// Every node gets SideLists before any routing, because classifyPathSegment and the
			// port builders read them without a null check.
			nodeSides = g2.createNodeMap();
			for (NodeCursor nc = g2.nodes(); nc.ok(); nc.next()) {
				nodeSides.set(nc.node(), new SideLists());
			}
			LayoutFlags gi = new LayoutFlags(g2);
			initMaps();
			nodeOrigins = g2.createNodeMap();
			DataMap groups = g2.createNodeMap();
			// A fresh marker for top-level content; collectCrossingEdges compares markers by
			// identity, so it only has to differ from every group node.
			Object rootGroup = new Object();
			assignGroups(gi.getRoot(), rootGroup, groups, gi);
			NodeMover mover = new NodeMover(g2, gi);
			savedCenters = g2.createNodeMap();
			// Centers must be captured before any layouter moves nodes.
			if (boundsEnabled)
				saveNodeCoordinates();
			saveGroupNodes();

			// Port offsets are recorded before computeEdgeConstraints removes the start and end
			// port providers and before any layout changes the offsets.
			saveBoundsMaps();
			computeEdgeConstraints();

			some = g2.createNodeMap();
			byNode = g2.createNodeMap();
			for (NodeCursor nc = g2.nodes(); nc.ok(); nc.next()) {
				Node n = nc.node();
				// Degree is read now, before rerouting moves edge ends onto group nodes and
				// changes it.
				some.setInt(n, n.degree());
				byNode.set(n, new SidePorts());
			}
			nodePorts = g2.createNodeMap();
			// A provider already present under PortList.KEY is left alone, and the temporary one
			// is removed at the end only if it was added here.
			CapacityMap tmpNodePorts = g2.getDataProvider(PortList.KEY);
			if (tmpNodePorts == null)
				g2.addDataProvider(PortList.KEY, nodePorts);
			edgeFlags = g2.createEdgeMap();

			// innermost group nodes are handled first
			for (ListNode cell = gi.getDescendants(gi.getRoot()).tailNode(); cell != null; cell = cell.prev()) {
				Node v = (Node) cell.value();
				// Non-group nodes and groups without their own layouter are skipped here; the
				// content of the latter is handled by the layout of the enclosing group.
				if (isMovable(v, gi) && isIncluded(v)) {
					LayouterKeys layouter = getLayouter(v);
					mover.prepareNode(v);
					if (layouter != null) {
						// Order matters: crossing edges are moved onto the group node first, saved
						// centers are restored, grouping keys for merged inner groups are
						// installed, and only then does the layouter run; the keys are removed
						// right after.
						routeGroupEdges(gi);
						if (boundsEnabled)
							updateNodeBounds(v, gi);
						setupGroupingKeys(gi);
						layouter.doLayout(g2);
						cleanupGroupNodes();
					}
					LabelPlacementStrategy strategy = this.labelingStrategy;
					if (strategy != null) {
						// The strategy computes bounds from the children, and the group node is
						// reinserted before it gets its new size and location.
						MutableRect bounds = strategy.placeLabel(g2, v, gi.getChildren(v));
						g2.reinsertNode(v);
						g2.setSize(v, bounds.getWidth(), bounds.getHeight());
						g2.setLocation(v, bounds.getX(), bounds.getY());
					} else {
						g2.reinsertNode(v);
					}
					if (layouter != null) {
						LabelBox box = g2.getLayout(v);
						// The position is recorded after resizing, so a later move of the group
						// can be measured against it.
						nodeOrigins.set(v, new MutablePoint(box.getX(), box.getY()));
						// Edges moved onto group nodes are reconnected to their inner endpoints,
						// and their exits are recorded on node sides for the next groups' port
						// costs.
						routeAllEdges(gi);
					}
				}
			}
			// For the top level, getLayouter returns the core layouter because no node is passed.
			LayouterKeys nullLayouter = getLayouter(null);
			mover.prepareNode(gi.getRoot());
			if (nullLayouter != null) {
				routeGroupEdges(gi);
				if (boundsEnabled)
					updateNodeBounds(gi.getRoot(), gi);
				setupGroupingKeys(gi);
				nullLayouter.doLayout(g2);
				cleanupGroupNodes();
				routeAllEdges(gi);
			}
			mover.finish();
			// now translate all coordinates relative to its node
			if (nullLayouter != null || layouterMap != null) {
				// Offsets are applied when a root layouter or per-group layouters ran, since then
				// groups can have been moved after their content was placed.
				accumulateOffsetsFor(gi, gi.getRoot(), 0, 0);
			}
			// edgeFlags is only needed while offsets are accumulated.
			g2.disposeEdgeMap(edgeFlags);
			edgeFlags = null;
			// Providers are restored after coordinates are final, so later readers see the
			// original constraints.
			restoreDataMaps();
			applyStoredBounds();
			restoreGroupNodes();
			// Edges between nodes with different group markers whose end points no longer fall in
			// their node boxes lose their bends.
			removeEdgesOutside(g2, collectCrossingEdges(groups));
			if (tmpNodePorts == null) {
				g2.removeDataProvider(PortList.KEY);
			}
			if (layouterMap != null)
				g2.addDataProvider(groupKey, layouterMap);
			g2.disposeNodeMap(savedCenters);
			g2.disposeNodeMap(some);
			g2.disposeNodeMap(byNode);
			g2.disposeNodeMap(nodePorts);
			g2.disposeNodeMap(groups);
			g2.disposeNodeMap(nodeSides);
			g2.disposeNodeMap(nodeOrigins);
			nodeOrigins = null;
			gi.dispose();
		} else {
			LayouterKeys layouter = getCoreLayouter();
			if (layouter != null) {
				layouter.doLayout(g2);
			}
		}
	}

	/**
	 * Gives each descendant the marker of its nearest enclosing included group, with the root
	 * marker for top-level content. For root > A (included) > B (not included) > c, A gets the
	 * root marker while B and c both get A. Children that are not movable groups are not descended
	 * into.
	 */
	private void assignGroups(Node node, Object group, DataMap groups, LayoutFlags flags) {
		for (NodeCursor nc = flags.getChildren(node).nodes(); nc.ok(); nc.next()) {
			Node child = nc.node();
			groups.set(child, group);
			if (isMovable(child, flags)) {
				if (isIncluded(child)) {
					assignGroups(child, child, groups, flags);
				} else {
					assignGroups(child, group, groups, flags);
				}
			}
		}
	}

	/**
	 * Sums nodeOffset of every ancestor of immediate, from its parent upward, stopping before
	 * endNode or at the top. For c inside B inside A with endNode A, only B's offset is added; the
	 * sum stays zero when nodeOrigins is null.
	 */
	private Point2 accumulateOffset(LayoutFlags flags, Node immediate,
			Node endNode) {
		Point2 offset = new Point2();
		if (nodeOrigins != null) {
			while ((immediate = flags.getParent(immediate)) != null && immediate != endNode) {
				offset = Point2.add(offset, nodeOffset(immediate));
			}
		}
		return offset;
	}

	/**
	 * For every included movable group present in the narrowed graph, the edges listed by flags
	 * for it that do not end at the group itself are moved so that the inner end is the group
	 * node, and the original end is kept for routeAllEdges. Each moved end gets candidate ports
	 * placed at the inner node's position relative to the group center plus the offsets of groups
	 * between them. For example, group center (100,100) and inner center (130,90) give (30,-10).
	 */
	private void routeGroupEdges(LayoutFlags flags) {
		Node groupNode;
		DoubleLinkedList portlist;
		Point2 from;
		int count;
		NodeCursor it = graph.nodes();
		while (it.ok()) {
			groupNode = it.node();
			portlist = new DoubleLinkedList();
			if (isMovable(groupNode, flags) && isIncluded(groupNode)) {
				from = graph.getCenter(groupNode);
				count = 0;
				// first iterate over all outgoing edges
				for (EdgeCursor ec = flags.getOutEdges(groupNode).cursor(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					// count covers every listed edge, including skipped ones, and sets the port
					// slot count of the group.
					count++;
					if (e.target() != groupNode) {
						Point2 to = graph.getCenter(e.target());
						Point2 added = new Point2(to.x - from.x, to.y - from.y);
						// When the outer end is hidden, the edge is handled only if the outer
						// end's ancestor at the group's parent level is present, so edges to
						// content outside the current layout are left out.
						if (e.source().getGraph() != null) {
							edgeTargetNodes.put(e, e.target());
							Point2 ep = graph.getTargetPoint(e);
							Point2 compAdd = accumulateOffset(flags, e.target(), groupNode);
							DoubleLinkedList l = collectPathPoints(e.target(), e, Point2.add(compAdd, added));
							if (l != null) {
								outgoingEdgePorts.set(e, l);
								portlist.addAll(l);
							}
							routeEdgeBetween(e, e.source(), groupNode);
							// The end point is shifted by the accumulated offsets of the groups
							// between the inner node and this group.
							graph.setTargetPoint(e, new Point2(ep.x + compAdd.x, ep.y + compAdd.y));
							if (e.getGraph() == null)
								graph.reinsertEdge(e);
						} else {
							Node test = flags.getAncestorIn(e.source(), flags.getParent(groupNode));
							if (test != null && test.getGraph() != null) {
								edgeTargetNodes.put(e, e.target());
								Point2 ep = graph.getTargetPoint(e);
								Point2 compAdd = accumulateOffset(flags, e.target(), groupNode);
								DoubleLinkedList l = collectPathPoints(e.target(), e, Point2.add(compAdd, added));
								if (l != null) {
									outgoingEdgePorts.set(e, l);
									portlist.addAll(l);
								}
								routeEdgeBetween(e, e.source(), groupNode);
								graph.setTargetPoint(e, new Point2(ep.x + compAdd.x, ep.y + compAdd.y));
							}
						}
					}
				}
				// iterate over all incoming edges
				for (EdgeCursor ec = flags.getInEdges(groupNode).cursor(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					count++;
					if (e.source() != groupNode) {
						Point2 to = graph.getCenter(e.source());
						Point2 added = new Point2(to.x - from.x, to.y - from.y);
						if (e.target().getGraph() != null) {
							edgeSourceNodes.put(e, e.source());
							Point2 ep = graph.getSourcePoint(e);
							Point2 compAdd = accumulateOffset(flags, e.source(), groupNode);
							DoubleLinkedList l = collectPathPoints(e.source(), e, Point2.add(compAdd, added));
							if (l != null) {
								incomingEdgePorts.set(e, l);
								portlist.addAll(l);
							}
							routeEdgeBetween(e, groupNode, e.target());
							graph.setSourcePoint(e, new Point2(ep.x + compAdd.x, ep.y + compAdd.y));
							if (e.getGraph() == null)
								graph.reinsertEdge(e);
						} else {
							Node test = flags.getAncestorIn(e.target(), flags.getParent(groupNode));
							if (test != null && test.getGraph() != null) {
								edgeSourceNodes.put(e, e.source());
								Point2 ep = graph.getSourcePoint(e);
								Point2 compAdd = accumulateOffset(flags, e.source(), groupNode);
								DoubleLinkedList l = collectPathPoints(e.source(), e, Point2.add(compAdd, added));
								if (l != null) {
									incomingEdgePorts.set(e, l);
									portlist.addAll(l);
								}
								routeEdgeBetween(e, groupNode, e.target());
								graph.setSourcePoint(e, new Point2(ep.x + compAdd.x, ep.y + compAdd.y));
							}
						}
					}
				}
				// store portlists for node
				if (!portlist.isEmpty()) {
					// Fixed ports are published for the group only when at least one crossing edge
					// produced candidates.
					PortList ph = createNodePorts(groupNode, count);
					for (Cursor2 c = portlist.cursor(); c.ok(); c.next()) {
						ph.add((EdgePort) c.current());
					}
					nodePorts.set(groupNode, ph);
				}
			}
			it.next();
		}
	}

	/**
	 * Used to express border crossing points relative to a node center.
	 */
	private static Point2 subtractPoint(Point2 toConvert,
			Point2 base) {
		return new Point2(toConvert.getX()
				- base.getX(), toConvert.getY() - base.getY());
	}

	/**
	 * Shifts each child of groupNode by (dx,dy) and moves the routes of edges that lead into the
	 * same group content, using edgeFlags so no edge is shifted twice. For a movable child, edges
	 * whose endpoints lie on unrelated branches are shifted too. The recursion then passes on how
	 * far the child moved since its content was placed: with origin (50,50), dx=0 and the child
	 * now at (80,60), its content moves by (30,10). Because the bounds were already shifted by
	 * (dx,dy), that value includes the parent's shift.
	 */
	private void accumulateOffsetsFor(LayoutFlags flags, Node groupNode,
			double dx, double dy) {
		ListNode cn;
		Node v;
		LabelBox bounds;
		EdgeCursor ec;
		for (cn = flags.getChildren(groupNode).firstCell(); cn != null; cn = cn.next()) {
			v = (Node) cn.value();
			bounds = graph.getLayout(v);
			bounds.setLocation(bounds.getX() + dx, bounds.getY() + dy);

			ec = v.getEdges();
			while (ec.ok()) {
				Edge e = ec.edge();
				if (!edgeFlags.getBool(e)) {
					Node other = e.opposite(v);
					if (flags.getParent(other) == groupNode
							|| flags.getAncestorIn(other, flags.getParent(v)) != null) {
						translateEdge(e, dx, dy);
						edgeFlags.setBool(e, true);
					}
				}
				ec.next();
			}

			if (isMovable(v, flags)) {
				for (ec = flags.getOutEdges(v).cursor(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					if (edgeFlags.getBool(e)) {
						continue;
					}
					Node s = e.source();
					Node t = e.target();

					if (flags.getAncestorIn(s, flags.getParent(t)) == null
							&& flags.getAncestorIn(t, flags.getParent(s)) == null) {
						translateEdge(e, dx, dy);
						edgeFlags.setBool(e, true);
					}
				}
				for (ec = flags.getInEdges(v).cursor(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					if (edgeFlags.getBool(e)) {
						continue;
					}
					Node s = e.source();
					Node t = e.target();

					if (flags.getAncestorIn(s, flags.getParent(t)) == null
							&& flags.getAncestorIn(t, flags.getParent(s)) == null) {
						translateEdge(e, dx, dy);
						edgeFlags.setBool(e, true);
					}
				}
				MutablePoint origin = (MutablePoint) nodeOrigins.get(v);
				if (origin == null) {
					accumulateOffsetsFor(flags, v, dx, dy);
				} else {
					accumulateOffsetsFor(flags, v,
							bounds.getX() - origin.x, bounds.getY() - origin.y);
				}
				// The origin is cleared once consumed, so nodeOffset reports zero for this group
				// afterwards.
				nodeOrigins.set(v, null);
			}
		}
	}

	/**
	 * Moves every corner of the edge's route by the same amount.
	 */
	private void translateEdge(Edge e, double dx, double dy) {
		LabelShape2 route = graph.getEdgeRoute(e);
		for (int i = 0; i < route.getCount(); i++) {
			Point2 p = route.getCorner(i);
			route.setCornerAt(i, p.x + dx, p.y + dy);
		}
	}

	public void setAllowMovesFlag(boolean b) {
		allowMoves = b;
	}

	public boolean getAllowMoves() {
		return allowMoves;
	}

	/**
	 * Accepts any graph that is not null.
	 */
	@Override
	public boolean canLayout(LayouterBase graph) {
		return graph != null;
	}

	/**
	 * Uses the per-group map when it exists and a node is given, in which case a group missing
	 * from the map yields null; otherwise it uses the core layouter.
	 */
	private LayouterKeys getLayouter(Node v) {
		return layouterMap != null && v != null ? (LayouterKeys) layouterMap.get(v) : getCoreLayouter();
	}

	/**
	 * Puts saved centers back on v's content, descending into movable groups without their own
	 * layouter, which is the same set prepareNode brings into the layout; nodes with no saved
	 * center are not touched.
	 */
	private void updateNodeBounds(Node v, LayoutFlags flags) {
		NodeList queue = new NodeList(flags.getChildren(v));
		while (!queue.isEmpty()) {
			Node c = queue.popNode();

			if (isMovable(c, flags) && !isIncluded(c))
				queue.addAll(flags.getChildren(c));

			Point2 upd = (Point2) savedCenters.get(c);
			if (upd != null)
				graph.setCenter(c, upd);
		}
	}

	/**
	 * Collects edges whose endpoints carry different group markers, compared by identity.
	 */
	private EdgeList collectCrossingEdges(CapacityMap groups) {
		EdgeList edges = new EdgeList();
		EdgeCursor ec;
		Edge e;
		for (ec = graph.edges(); ec.ok(); ec.next()) {
			e = ec.edge();
			if (groups.get(e.source()) != groups.get(e.target())) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * A fixed port is copied, shifted by the offset, with its direction and cost kept. A free port
	 * is expanded into a row of candidates along each border its direction allows: 1 gives the
	 * upper border, 2 the lower, 8 the left and 4 the right. Each row is built at the inner node
	 * of the edge end given by flag, where true means the source.
	 */
	private DoubleLinkedList translatePort(EdgePort port,
			Point2 nodeOffset, Edge curEdge, boolean flag) {
		DoubleLinkedList ph = new DoubleLinkedList();
		if (!port.isFixed()) {
			Node curNode = flag ? curEdge.source() : curEdge.target();
			SideLists sides = (SideLists) nodeSides.get(curNode);

			if (port.hasDirection(1))
				ph.addAll(createWestPorts(curEdge, flag, nodeOffset, port.getCost(), sides.top));
			if (port.hasDirection(2))
				ph.addAll(createEastPorts(curEdge, flag, nodeOffset, port.getCost(), sides.bottom));
			if (port.hasDirection(8))
				ph.addAll(createNorthPorts(curEdge, flag, nodeOffset, port.getCost(), sides.left));
			if (port.hasDirection(4))
				ph.addAll(createSouthPorts(curEdge, flag, nodeOffset, port.getCost(), sides.right));
		} else
			ph.add(EdgePort.createWithCost(port.getX()
					+ nodeOffset.x, port.getY()
					+ nodeOffset.y, port.getDirection(), port.getCost()));
		return ph;
	}

	/**
	 * Picks the stored candidate list for the end at startNode, using outgoingPortList when it is
	 * the target and incomingPortList when it is the source. An empty list yields null, unless
	 * includeUnconnected is set, in which case a full ring of cost-1 ports is built. A startNode
	 * that is neither endpoint yields null.
	 */
	private DoubleLinkedList collectPathPoints(Node startNode,
			Edge e, Point2 compNodeOffset) {
		DoubleLinkedList l = null;
		if (e.target() == startNode) {
			l = (DoubleLinkedList) outgoingPortList.get(e);
			if (l == null || l.isEmpty()) {
				if (!includeUnconnected)
					return null;
				l = createEdgePorts(e, false, compNodeOffset, 1.);
			} else {
				DoubleLinkedList res = new DoubleLinkedList();
				for (Cursor2 c = l.cursor(); c.ok(); c.next()) {
					EdgePort port = (EdgePort) c.current();
					res.transferFrom(translatePort(port, compNodeOffset, e, false));
				}
				l = res;
			}
		} else if (e.source() == startNode) {
			l = (DoubleLinkedList) incomingPortList.get(e);
			if (l == null || l.isEmpty()) {
				if (!includeUnconnected)
					return null;
				l = createEdgePorts(e, true, compNodeOffset, 1.);
			} else {
				DoubleLinkedList res = new DoubleLinkedList();
				for (Cursor2 c = l.cursor(); c.ok(); c.next()) {
					EdgePort port = (EdgePort) c.current();
					res.transferFrom(translatePort(port, compNodeOffset, e, true));
				}
				l = res;
			}
		}
		return l;
	}

	/**
	 * Each side builder stores its list in the node's SidePorts, and the result is their
	 * concatenation; null only when the node has no SidePorts entry.
	 */
	private DoubleLinkedList createEdgePorts(Edge e, boolean incomeIng,
			Point2 off, double w) {
		Node targetNode = incomeIng ? e.source() : e.target();
		SideLists sides = (SideLists) nodeSides.get(targetNode);
		createWestPorts(e, incomeIng, off, w, sides.top);
		createEastPorts(e, incomeIng, off, w, sides.bottom);
		createNorthPorts(e, incomeIng, off, w, sides.left);
		createSouthPorts(e, incomeIng, off, w, sides.right);

		SidePorts ph = (SidePorts) (incomeIng ? byNode
				.get(e.source()) : byNode.get(e.target()));
		return ph != null ? ph.collectAllPorts() : null;
	}

	/**
	 * Builds an odd number of candidate ports, at least the node's degree, along the upper border,
	 * spread evenly across the width. With degree 2 the count becomes 3, so a width of 40 gives
	 * steps of 10 and positions -10, 0 and 10 from the center. The middle port costs w and the
	 * others w+1. A port within 2 units of a recorded crossing point costs 10 more. The cursor
	 * over crossing points only moves forward, skipping points more than 2 units before the
	 * current port.
	 */
	private DoubleLinkedList createWestPorts(Edge e, boolean incomeIng,
			Point2 nodeOffset, double w, DoubleLinkedList curSideList) {
		SidePorts ph = (SidePorts) (incomeIng ? byNode
				.get(e.source()) : byNode.get(e.target()));
		DoubleLinkedList ports = new DoubleLinkedList();
		int piix = incomeIng ? some.getInt(e.source()) : some.getInt(e.target());
		// assure that an odd number of ports is provided
		if (piix % 2 == 0)
			++piix;
		Size size = graph.getSize(incomeIng ? e.source() : e.target());
		// crossing points already recorded on this side
		Cursor2 pit = curSideList.cursor();
		double minPos = pit.ok() ? ((Point2) pit.current()).getX() : Double.MAX_VALUE;
		double portPos;
		double distance;
		int port;
		double w2 = size.getHeight() / 2.0d;
		double h2 = size.getWidth() / 2.0d;

		double stepSize = size.getWidth() / (piix + 1);
		int port2 = (piix - 1) / 2;
		for (port = 0; port < piix; ++port) {
			portPos = -h2 + stepSize * (1 + port);
			while (portPos > minPos + 2.0d) {
				pit.next();
				if (pit.ok())
					minPos = ((Point2) pit.current()).getX();
				else
					minPos = Double.MAX_VALUE;
			}
			// The middle index is (piix-1)/2, which is exact because piix is odd.
			distance = port != port2 ? w + 1 : w;
			if (isNear(portPos, minPos))
				distance += 10.;
			ports.add(EdgePort.createWithCost(
					portPos + nodeOffset.x,
					-w2 + nodeOffset.y, 1,
					distance));
		}
		// The list is stored in the node's portsEast field, replacing any list built earlier.
		if (ph != null)
			ph.portsEast = ports;
		return ports;
	}

	/**
	 * True when x lies strictly within 2 units of pos.
	 */
	private boolean isNear(double x, double pos) {
		return x + 2.0d > pos && x - 2.0d < pos;
	}

	/**
	 * Same scheme as createWestPorts but along the lower border at +height/2 with direction 2; the
	 * list replaces the node's portsSouth.
	 */
	private DoubleLinkedList createEastPorts(Edge e, boolean incomeIng,
			Point2 nodeOffset, double w, DoubleLinkedList curSideList) {
		SidePorts ph = (SidePorts) (incomeIng ? byNode
				.get(e.source()) : byNode.get(e.target()));
		DoubleLinkedList ports = new DoubleLinkedList();
		int piix = incomeIng ? some.getInt(e.source()) : some.getInt(e.target());
		if (piix % 2 == 0)
			++piix;
		Size size = graph.getSize(incomeIng ? e.source() : e.target());
		// crossing points already recorded on this side
		Cursor2 pit = curSideList.cursor();
		double minPos = pit.ok() ? ((Point2) pit.current()).getX() : Double.MAX_VALUE;
		double portPos;
		double distance;
		int port;
		double w2 = size.getHeight() / 2.0d;
		double h2 = size.getWidth() / 2.0d;

		double stepSize = size.getWidth() / (piix + 1);
		int port2 = (piix - 1) / 2;
		for (port = 0; port < piix; ++port) {
			portPos = -h2 + stepSize * (1 + port);
			while (portPos > minPos + 2.0d) {
				pit.next();
				if (pit.ok())
					minPos = ((Point2) pit.current()).getX();
				else
					minPos = Double.MAX_VALUE;
			}
			distance = port != port2 ? w + 1 : w;
			if (isNear(portPos, minPos))
				distance += 10.;
			ports.add(EdgePort.createWithCost(
					portPos + nodeOffset.x,
					w2 + nodeOffset.y, 2, distance));
		}
		if (ph != null)
			ph.portsSouth = ports;
		return ports;
	}

	/**
	 * Ports run along the left border at -width/2, spread over the height with direction 8, and
	 * are compared with the y of crossing points; the list replaces portsNorth.
	 */
	private DoubleLinkedList createNorthPorts(Edge e, boolean incomeIng,
			Point2 nodeOffset, double w, DoubleLinkedList curSideList) {
		SidePorts ph = (SidePorts) (incomeIng ? byNode
				.get(e.source()) : byNode.get(e.target()));
		DoubleLinkedList ports = new DoubleLinkedList();
		int piix = incomeIng ? some.getInt(e.source()) : some.getInt(e.target());
		if (piix % 2 == 0)
			++piix;
		Size size = graph.getSize(incomeIng ? e.source() : e.target());
		// crossing points already recorded on this side
		Cursor2 pit = curSideList.cursor();
		double minPos = pit.ok() ? ((Point2) pit.current()).getY() : Double.MAX_VALUE;
		double portPos;
		double distance;
		int port;
		double w2 = size.getHeight() / 2.0d;
		double h2 = size.getWidth() / 2.0d;

		double stepSize = size.getHeight() / (piix + 1);
		int port2 = (piix - 1) / 2;
		for (port = 0; port < piix; ++port) {
			portPos = -w2 + stepSize * (1 + port);
			while (portPos > minPos + 2.0d) {
				pit.next();
				if (pit.ok())
					minPos = ((Point2) pit.current()).getY();
				else
					minPos = Double.MAX_VALUE;
			}
			distance = port != port2 ? w + 1 : w;
			if (isNear(portPos, minPos))
				distance += 10.;
			ports.add(EdgePort.createWithCost(
					-h2 + nodeOffset.x,
					portPos + nodeOffset.y, 8,
					distance));
		}
		if (ph != null)
			ph.portsNorth = ports;
		return ports;
	}

	/**
	 * Ports run along the right border at +width/2, spread over the height with direction 4; the
	 * list replaces portsWest.
	 */
	private DoubleLinkedList createSouthPorts(Edge e, boolean incomeIng,
			Point2 nodeOffset, double w, DoubleLinkedList curSideList) {
		SidePorts ph = (SidePorts) (incomeIng ? byNode
				.get(e.source()) : byNode.get(e.target()));
		DoubleLinkedList ports = new DoubleLinkedList();
		int piix = incomeIng ? some.getInt(e.source()) : some.getInt(e.target());
		if (piix % 2 == 0)
			++piix;
		Size size = graph.getSize(incomeIng ? e.source() : e.target());
		// crossing points already recorded on this side
		Cursor2 pit = curSideList.cursor();
		double minPos = pit.ok() ? ((Point2) pit.current()).getY() : Double.MAX_VALUE;
		double portPos;
		double distance;
		int port;
		double w2 = size.getHeight() / 2.0d;
		double h2 = size.getWidth() / 2.0d;

		double stepSize = size.getHeight() / (piix + 1);
		int port2 = (piix - 1) / 2;
		for (port = 0; port < piix; ++port) {
			portPos = -w2 + stepSize * (1 + port);
			while (portPos > minPos + 2.0d) {
				pit.next();
				if (pit.ok())
					minPos = ((Point2) pit.current()).getY();
				else
					minPos = Double.MAX_VALUE;
			}
			distance = port != port2 ? w + 1 : w;
			if (isNear(portPos, minPos))
				distance += 10.;
			ports.add(EdgePort.createWithCost(
					h2 + nodeOffset.x,
					portPos + nodeOffset.y, 4,
					distance));
		}
		if (ph != null)
			ph.portsWest = ports;
		return ports;
	}

	/**
	 * Builds fixed ports without costs, relative to the center, with the same odd count on every
	 * side. A count of 4 becomes 5, so 20 ports are produced: pairs on the upper and lower
	 * borders, then pairs on the left and right borders.
	 */
	private PortList createNodePorts(Node n, int piix) {
		PortList r = new PortList();
		int port;

		Size size = graph.getSize(n);
		if (piix % 2 == 0)
			++piix;
		double w2 = size.getHeight() / 2.0d;
		double h2 = size.getWidth() / 2.0d;
		double curPos;
		double stepSize = size.getWidth() / (piix + 1);
		for (port = 0; port < piix; ++port) {
			curPos = (-h2 + stepSize * (port + 1));
			r.add(EdgePort.create(curPos, -w2, 1));
			r.add(EdgePort.create(curPos, w2, 2));
		}
		stepSize = size.getHeight() / (piix + 1);
		for (port = 0; port < piix; ++port) {
			curPos = (-w2 + stepSize * (port + 1));
			r.add(EdgePort.create(-h2, curPos, 8));
			r.add(EdgePort.create(h2, curPos, 4));

		}
		return r;
	}

	// reconnects the edge, temporarily reinserting hidden elements
	private void routeEdgeBetween(Edge e, Node root, Node newNode) {
		// The old endpoints are kept in locals because after changeEdge the edge names its new
		// ones, while the nodes to hide again are the old ones.
		boolean sourceHidden = false;
		boolean targetHidden = false;
		Node source = e.source();
		if (source.getGraph() == null) {
			sourceHidden = true;
			graph.reinsertNode(source);
		}
		Node target = e.target();
		if (target.getGraph() == null) {
			targetHidden = true;
			graph.reinsertNode(target);
		}
		boolean edgeHidden = e.getGraph() == null;
		if (edgeHidden)
			graph.reinsertEdge(e);

		// changeEdge runs only while the edge and both old endpoints are present in the graph.
		graph.changeEdge(e, root, newNode);

		// The edge is hidden again before its nodes, so the focused view is left as it was found.
		if (edgeHidden)
			graph.removeEdge(e);

		if (sourceHidden)
			graph.removeNode(source);
		if (targetHidden)
			graph.removeNode(target);
	}

	/**
	 * For the target end the path is reversed, so it always runs outward from the node whose side
	 * is recorded.
	 */
	private void applyEdgePath(Edge e, boolean fromStart, Path2 p) {
		Node v = !fromStart ? e.target() : e.source();
		SideLists sides = (SideLists) nodeSides.get(v);
		classifyPathSegment(graph.getBounds(v), !fromStart ? p.reversed() : p, sides);
	}

	/**
	 * Finds the first segment with an endpoint outside the node, or the last segment. If that
	 * segment starts inside, the first border it hits, tried in the order top, bottom, left,
	 * right, is stored relative to the center. For a box at (0,0) sized 40x20 and a segment from
	 * (20,10) to (20,-30), the top border is hit at (20,0) and (0,-10) is stored. The local named
	 * center holds the top-left corner.
	 */
	private void classifyPathSegment(Rect2 borderRect, Path2 p, SideLists sides) {
		// find the first segment that leaves the node
		int p1 = 0;
		Segment2 s;
		while (true) {
			s = p.segment(p1);
			if (p1 >= p.length() - 1 || !borderRect.contains(s.getStart())
					|| !borderRect.contains(s.getEnd()))
				break;
			++p1;
		}
		if (s == null)
			return;

		Point2 q = s.getStart();

		Point2 center = borderRect.getLocation();

		Point2 c = new Point2(center.getX()
				+ borderRect.getWidth() * 0.5d, center.getY() + borderRect.getHeight() * 0.5d);

		if (borderRect.contains(q)) {
			Point2 hit = Segment2.intersection(s, new Segment2(center,
					new Point2(center.x + borderRect.getWidth(), center.y)));
			if (hit != null) {
				// upper
				sides.top.add(subtractPoint(hit, c));
				return;
			}
			hit = Segment2.intersection(s, new Segment2(
					new Point2(center.x, center.y + borderRect.getHeight()),
					new Point2(center.x + borderRect.getWidth(), center.y + borderRect.getHeight())));
			if (hit != null) {
				// lower
				sides.bottom.add(subtractPoint(hit, c));
				return;
			}
			hit = Segment2.intersection(s, new Segment2(new Point2(center.x, center.y),
					new Point2(center.x, center.y + borderRect.getHeight())));
			if (hit != null) {
				// left
				sides.left.add(subtractPoint(hit, c));
				return;
			}
			hit = Segment2.intersection(s, new Segment2(
					new Point2(center.x + borderRect.getWidth(), center.y),
					new Point2(center.x + borderRect.getWidth(), center.y + borderRect.getHeight())));
			if (hit != null) {
				// right
				sides.right.add(subtractPoint(hit, c));
				return;
			}
		}
		// When the start lies outside, or no border was hit, the side is chosen from the start
		// point's position; a point strictly within the horizontal and vertical span of the box
		// records nothing.
		DoubleLinkedList side;
		if (q.getY() <= center.getY()) {
			side = sides.top;
		} else if (q.getY() >= center.getY()
				+ borderRect.getHeight()) {
			side = sides.bottom;
		} else if (q.getX() <= center.getX()) {
			side = sides.left;
		} else if (q.getX() >= center.getX()
				+ borderRect.getWidth()) {
			side = sides.right;
		} else {
			return;
		}
		side.add(subtractPoint(q, c));
	}

	/**
	 * Marks every movable group without its own layouter that is present in the current view, and
	 * maps its children to the group's id from the saved provider. The three keys are installed
	 * only when at least one such group exists, and cleanupGroupNodes removes them after the
	 * layout.
	 */
	private void setupGroupingKeys(LayoutFlags flags) {
		DataMap groupNodes = Maps.createNodeMap();
		DataMap parentIds = Maps.createNodeMap();
		NodeCursor nc = graph.nodes();
		boolean found = false;
		while (nc.ok()) {
			Node v = nc.node();
			if (isMovable(v, flags) && !isIncluded(v)) {
				groupNodes.setBool(v, true);
				NodeCursor children = flags.getChildren(v).nodes();
				while (children.ok()) {
					parentIds.set(children.node(), savedNodeIdProvider.get(v));
					children.next();
				}
				found = true;
			}
			nc.next();
		}
		if (found) {
			graph.addDataProvider(GroupingKeys.groupKey, groupNodes);
			graph.addDataProvider(GroupingKeys.parentIdKey, parentIds);
			graph.addDataProvider(GroupingKeys.nodeIdKey, new OwnerLookupMapper(this));
		}
	}

	/**
	 * With allowMoves false, empty groups are treated as ordinary nodes.
	 */
	private boolean isMovable(Node v, LayoutFlags flags) {
		return flags.isGroupNode(v) && (getAllowMoves() || flags.hasChildren(v));
	}

	/**
	 * Returns how far v has moved since its origin was recorded; with origin (50,50) and the box
	 * now at (80,60) that is (30,10), and zero when no origin is stored.
	 */
	private Point2 nodeOffset(Node v) {
		LabelBox bounds = graph.getLayout(v);
		MutablePoint mp = nodeOrigins != null ? (MutablePoint) nodeOrigins.get(v) : null;
		Point2 offset = mp != null ? new Point2(bounds.getX() - mp.x, bounds.getY() - mp.y) : null;

		if (offset == null)
			offset = new Point2();
		return offset;
	}

	/**
	 * Subtracts the shift from every point; a null shift yields a plain copy of the points.
	 */
	private static Path2 translatePath(Path2 p, Point2 shift) {
		if (shift == null)
			shift = new Point2(0.0d, 0.0d);
		Point2[] pts = new Point2[p.length()];
		int i = 0;
		for (PointIterator pi = p.points(); pi.ok(); pi.next()) {
			Point2 np = pi.point();
			pts[i] = new Point2(np.x - shift.x, np.y
					- shift.y);
			++i;
		}
		return new Path2(pts);
	}

	/**
	 * Providers are captured before removal so restoreGroupNodes can reinstall them after the run.
	 */
	private void saveGroupNodes() {
		savedGroupProvider = graph.getDataProvider(GroupingKeys.groupKey);
		savedNodeIdProvider = graph.getDataProvider(GroupingKeys.nodeIdKey);
		savedParentIdProvider = graph.getDataProvider(GroupingKeys.parentIdKey);
		graph.removeDataProvider(GroupingKeys.groupKey);
		graph.removeDataProvider(GroupingKeys.nodeIdKey);
		graph.removeDataProvider(GroupingKeys.parentIdKey);
	}

	private void saveNodeCoordinates() {
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node v = nc.node();
			savedCenters.set(v, graph.getCenter(v));
		}
	}

	/**
	 * True when there is no per-group map, so every group is laid out on its own, or when the map
	 * holds a layouter for v.
	 */
	private boolean isIncluded(Node v) {
		CapacityMap layouters = layouterMap;
		return layouters == null || layouters.get(v) != null;
	}

	/**
	 * Undoes routeGroupEdges for edges whose source or target was moved. Each one is converted out
	 * of the offset coordinates, reconnected to its inner node, and its exit is recorded on that
	 * node's sides; the edge is then hidden for the following layouts. Other edges only have their
	 * exits recorded. The edges are copied into a list first because the loop hides edges.
	 */
	private void routeAllEdges(LayoutFlags flags) {
		EdgeList allEdges = new EdgeList(graph.edges());
		for (EdgeCursor ec = allEdges.cursor(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			Node v = (Node) edgeSourceNodes.get(f);
			if (v != null) {
				Point2 p1 = graph.getSourcePoint(f);
				Point2 nodeOffset = accumulateOffset(flags, v, flags.getParent(f.source()));
				Path2 points = translatePath(graph.getPath(f),
						nodeOffset);
				// route the original edge to the inner node
				routeEdgeBetween(f, v, f.target());
				graph.setSourcePoint(f, new Point2(p1.x - nodeOffset.x,
						p1.y - nodeOffset.y));
				applyEdgePath(f, true, points);
				if (f.getGraph() != null)
					graph.removeEdge(f);
			} else {
				// just set the locations
				applyEdgePath(f, true, translatePath(graph.getPath(f),
						null));
			}
		}
		// Second pass for target ends, run after all source ends so an edge moved at both ends is
		// handled at both.
		for (EdgeCursor ec = allEdges.cursor(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			Node v = (Node) edgeTargetNodes.get(f);
			if (v != null) {
				Point2 p1 = graph.getTargetPoint(f);
				Point2 nodeOffset = accumulateOffset(flags, v, flags.getParent(f.target()));
				Path2 points = translatePath(graph.getPath(f),
						nodeOffset);
				// route the original edge to the inner node
				routeEdgeBetween(f, f.source(), v);
				graph.setTargetPoint(f, new Point2(p1.x - nodeOffset.x,
						p1.y - nodeOffset.y));
				applyEdgePath(f, false, points);
				if (f.getGraph() != null) {
					graph.removeEdge(f);
				}
			} else {
				// just set the locations
				applyEdgePath(f, false, translatePath(graph.getPath(f),
						null));
			}
		}
	}

	/**
	 * Only edges whose constraint is strong have their current offsets saved.
	 */
	private void saveBoundsMaps() {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			if (startPortMap != null && isFlagged(f, startPortMap)) {
				edgeStartBounds.put(f, graph.getSourcePortOffset(f));
			}
			if (endPortMap != null && isFlagged(f, endPortMap)) {
				edgeEndBounds.put(f, graph.getTargetPortOffset(f));
			}
		}
	}

	/**
	 * Each key gets its original provider back, or is removed when there was none, and the
	 * temporary maps are disposed.
	 */
	private void restoreDataMaps() {
		if (startSideMap != null)
			graph.addDataProvider(EdgePort.INCOMING_KEY, startSideMap);
		else
			graph.removeDataProvider(EdgePort.INCOMING_KEY);
		graph.disposeEdgeMap(incomingEdgePorts);
		if (endSideMap != null)
			graph.addDataProvider(EdgePort.OUTGOING_KEY, endSideMap);
		else
			graph.removeDataProvider(EdgePort.OUTGOING_KEY);
		graph.disposeEdgeMap(outgoingEdgePorts);
		if (startPortMap != null)
			graph.addDataProvider(LabelKeys.START_PORT_KEY, startPortMap);
		if (endPortMap != null)
			graph.addDataProvider(LabelKeys.END_PORT_KEY, endPortMap);
		graph.disposeEdgeMap(incomingPortList);
		graph.disposeEdgeMap(outgoingPortList);
	}

	private void restoreGroupNodes() {
		graph.addDataProvider(GroupingKeys.groupKey, savedGroupProvider);
		graph.addDataProvider(GroupingKeys.nodeIdKey, savedNodeIdProvider);
		graph.addDataProvider(GroupingKeys.parentIdKey, savedParentIdProvider);
	}

	/**
	 * Port offsets of strong-constraint edges are rewritten to the saved values only where they
	 * differ.
	 */
	private void applyStoredBounds() {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			Point2 p = (Point2) edgeStartBounds.get(f);
			if (p != null && !graph.getSourcePortOffset(f).equals(p)) {
				graph.setSourcePortOffset(f, p);
			}
			p = (Point2) edgeEndBounds.get(f);
			if (p != null && !graph.getTargetPortOffset(f).equals(p)) {
				graph.setTargetPortOffset(f, p);
			}
		}
	}

	/**
	 * The three keys are removed together only when setupGroupingKeys installed them; the original
	 * providers are already off the graph during the run.
	 */
	private void cleanupGroupNodes() {
		if (graph.getDataProvider(GroupingKeys.groupKey) != null) {
			graph.removeDataProvider(GroupingKeys.groupKey);
			graph.removeDataProvider(GroupingKeys.nodeIdKey);
			graph.removeDataProvider(GroupingKeys.parentIdKey);
		}
	}

	/**
	 * For each edge, SegmentUtils supplies one candidate collection per end. Self-loops get an
	 * empty list for any missing or empty end so balanceWidths receives two lists. The collections
	 * are published as providers and kept as linked copies for collectPathPoints. The start and
	 * end port providers are then removed for the run.
	 */
	private void computeEdgeConstraints() {
		incomingPortList = graph.createEdgeMap();
		outgoingPortList = graph.createEdgeMap();
		incomingEdgePorts = graph.createEdgeMap();
		outgoingEdgePorts = graph.createEdgeMap();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge f = ec.edge();
			Collection startEdgePorts = SegmentUtils.copyEntries(graph, f, true);
			Collection incomingEdgePortsV = SegmentUtils.collectWidths(graph, f,
					startEdgePorts, true);
			Collection endEdgePorts = SegmentUtils.copyEntries(graph, f, false);
			Collection outgoingEdgePortsV = SegmentUtils.collectWidths(graph, f,
					endEdgePorts, false);
			if (f.isSelfLoop()) {
				if ((incomingEdgePortsV == null) || incomingEdgePortsV.isEmpty()) {
					incomingEdgePortsV = new ArrayList(1);
					if ((outgoingEdgePortsV == null)
							|| outgoingEdgePortsV.isEmpty()) {
						outgoingEdgePortsV = new ArrayList(1);
					}
				} else if ((outgoingEdgePortsV == null)
						|| outgoingEdgePortsV.isEmpty()) {
					outgoingEdgePortsV = new ArrayList(1);
				}
				SegmentUtils.balanceWidths(graph, f,
						incomingEdgePortsV, outgoingEdgePortsV);
			}
			incomingEdgePorts.set(f, incomingEdgePortsV);
			outgoingEdgePorts.set(f, outgoingEdgePortsV);
			if (incomingEdgePortsV != null)
				incomingPortList.set(f, new DoubleLinkedList(
						incomingEdgePortsV));
			if (outgoingEdgePortsV != null)
				outgoingPortList.set(f, new DoubleLinkedList(
						outgoingEdgePortsV));
		}
		graph.addDataProvider(EdgePort.INCOMING_KEY, incomingEdgePorts);
		graph.addDataProvider(EdgePort.OUTGOING_KEY, outgoingEdgePorts);
		if (startPortMap != null)
			graph.removeDataProvider(LabelKeys.START_PORT_KEY);
		if (endPortMap != null)
			graph.removeDataProvider(LabelKeys.END_PORT_KEY);
	}

	/**
	 * Fresh maps per run, and provider references captured before computeEdgeConstraints replaces
	 * or removes those providers.
	 */
	private void initMaps() {
		edgeSourceNodes = new HashMap();
		edgeTargetNodes = new HashMap();
		edgeStartBounds = new HashMap();
		edgeEndBounds = new HashMap();
		startPortMap = graph.getDataProvider(LabelKeys.START_PORT_KEY);
		endPortMap = graph.getDataProvider(LabelKeys.END_PORT_KEY);
		startSideMap = graph.getDataProvider(EdgePort.INCOMING_KEY);
		endSideMap = graph.getDataProvider(EdgePort.OUTGOING_KEY);
	}
}
