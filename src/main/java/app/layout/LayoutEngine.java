/*
 * Computes port offsets and label sides for the edges around each node of a layered drawing. apply
 * first splits some edges with temporary nodes and records each node's layer and position in
 * layerMap and idxMap. Then, for each node of type 0, 12 or 13, it sorts the node's out- and
 * in-edges, lets reorderChain and assignSides settle their order and side, and files them into the
 * slot layers of a ChainLabelPlacer. For each side, computeSpacing and residualSpacing turn the
 * slot count into an end margin and a gap, and assignOffsets writes the port offsets. Finally each
 * split edge gets labels and offsets copied from its halves, and the temporary nodes are deleted.
 */
package app.layout;

import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import app.geom.Point2;
import graph.util.DoubleCompare;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Spacing for each side comes from spacingFor, and subclasses may override it along with
 * computeSpacing and residualSpacing.
 */
public class LayoutEngine implements Layouter {

	/**
	 * Must be set through setWorkspace before apply runs, since apply calls it first.
	 */
	private SameLayerEdgeSupport workspace;

	private SequenceLayouter context;

	/**
	 * Ratio of end margin to gap that spacingFor returns when the node has no SpacingInfo group.
	 */
	private double defaultSpacing;

	public LayoutEngine() {
		super();
		defaultSpacing = 0.5d;
	}

	// Within each side group (-1, 0, 1), moves the run of edges without a slot
	// to the position with the lowest comparison cost among the following slotted edges.
	private void reorderChain(DoubleLinkedList chain, Comparator cmp, byte[] sides, int[] slots) {
		if (chain.size() <= 1) {
			return;
		}
		ListNode breakPoint = chain.headNode();
		byte side = -1;
		while (side <= 1) {
			// Edges whose side is below the current group are skipped.
			while (breakPoint != null && sides[((Edge) breakPoint.value()).index()] < side) {
				breakPoint = breakPoint.next();
			}
			if (breakPoint == null) {
				return;
			}
			// The group jumps to the side of the first edge reached, so a side with no edges is
			// passed over.
			side = sides[((Edge) breakPoint.value()).index()];
			// Only a run that opens the group with an unslotted edge is moved; if the group's
			// first edge has a slot, the group stays as it is and the next side is tried.
			if (slots[((Edge) breakPoint.value()).index()] <= 0) {
				ListNode scan = breakPoint.next();
				int tail = 1;
				while ((scan != null) && (sides[((Edge) scan.value()).index()] == side)
						&& (slots[((Edge) scan.value()).index()] == 0)) {
					scan = scan.next();
					++tail;
				}
				// A run that reaches the list end has no slotted edges to be placed against.
				if (scan == null) {
					return;
				}
				// A run that fills its whole group has nothing to compare with, so the search
				// resumes at the next group.
				if (sides[((Edge) scan.value()).index()] != side) {
					breakPoint = scan;
				} else {
					// endPoint closes the window of slotted edges in this group: the first edge of
					// another side, the first edge without a slot, or null.
					ListNode endPoint = scan.next();
					while ((endPoint != null) && (sides[((Edge) endPoint.value()).index()] == side)
							&& (slots[((Edge) endPoint.value()).index()] > 0)) {
						endPoint = endPoint.next();
					}
					while (tail > 0) {
						Edge refEdge = (Edge) breakPoint.value();
						ListNode insertPos = scan;
						// cost falls for each window edge ordered before the moved edge and rises
						// for each one after it, and insertPos follows the lowest prefix cost, so
						// ties keep the earliest cut. Example: with a window A, B, C where the
						// edge sorts after A and B but before C, the costs run -1, -2, -1, so the
						// edge lands between B and C.
						int cost = 0;
						int mincost = 0;
						ListNode curPos = scan;
						while (curPos != endPoint) {
							int diff = cmp.compare((Edge) curPos.value(), refEdge);
							if (diff < 0) {
								if (--cost < mincost) {
									mincost = cost;
									insertPos = curPos.next();
								}
							} else if (diff > 0) {
								++cost;
							}
							curPos = curPos.next();
						}
						// insertPos names the node the edge should precede, with null meaning the
						// end; when it is already the next node, the edge stays put.
						ListNode derefNode = breakPoint.next();
						if (insertPos != derefNode) {
							chain.unlink(breakPoint);
							if (insertPos == null) {
								chain.linkLast(breakPoint);
							} else {
								chain.linkAfter(breakPoint, insertPos);
							}
						}
						--tail;
						// The next run edge searches only from where this one landed, so the run
						// edges keep their relative order.
						breakPoint = derefNode;
						scan = insertPos;
					}
					// After one run is handled, the loop moves on to the next side group.
					breakPoint = endPoint;
				}
			}
			++side;
		}
	}

	private static final void assignOffsets(LayouterBase lb, Placement slots, Node node) {
		// An empty placement writes no offsets.
		if (slots.size() <= 0) {
			return;
		}
		ListNode recentNode = slots.getEdges().headNode();
		while (recentNode != null) {
			Edge edge = (Edge) recentNode.value();
			double size = slots.getSpacing();
			// Slots at the edge's source set its source offset, and slots at the target set its target
			// offset.
			if (edge.source() == node) {
				lb.setSourcePortOffset(edge, slots.slotPosition(size, 0.0d));
			} else {
				lb.setTargetPortOffset(edge, slots.slotPosition(size, 0.0d));
			}
			recentNode = recentNode.next();
		}
	}

	// Moves the leading edges marked -2 into the ordered rest of the list and
	// gives each of them a side derived from its new neighbours.
	private void assignSides(EdgeFilter ep, DoubleLinkedList edges, Comparator cmp, byte[] sides, int[] slots,
			boolean preferRight) {
		// One edge or none gives nothing to place against.
		if (edges.size() <= 1) {
			return;
		}
		int skipCount = 0;
		ListNode firstValid = edges.headNode();
		// Leading edges marked -2 have no side yet, and the first unmarked edge starts the ordered
		// part.
		while ((firstValid != null) && (sides[((Edge) firstValid.value()).index()] == -2)) {
			++skipCount;
			firstValid = firstValid.next();
		}
		// Nothing is done when no edge is marked or when every edge is, since then there is no
		// ordered part to insert into.
		if ((skipCount == 0) || (skipCount == edges.size())) {
			return;
		}
		ListNode delayedEdge = edges.headNode();
		while (skipCount > 0) {
			Edge refEdge = (Edge) delayedEdge.value();
			byte prevSide = -1;
			ListNode insertPos = firstValid;
			byte side1 = -1;
			// Same cost scheme as reorderChain. In addition, a zero comparison at the lowest cost,
			// where the previous side is at most 0 and this side is at least 0, pulls the
			// insertion to that boundary toward the centre group.
			int cost = 0;
			int mincost = 0;
			while (firstValid != null) {
				Edge refEdge2 = (Edge) firstValid.value();
				byte side2 = sides[refEdge2.index()];
				int diff = cmp.compare(refEdge2, refEdge);
				if (diff < 0) {
					if (--cost < mincost) {
						mincost = cost;
						insertPos = firstValid.next();
					}
				} else if (diff > 0) {
					++cost;
				} else if ((mincost == cost) && (side1 <= 0) && (side2 >= 0)) {
					insertPos = firstValid;
				}
				firstValid = firstValid.next();
				side1 = side2;
			}
			ListNode derefNode = delayedEdge.next();
			// A moved edge takes insertPos's side if that is negative, else the predecessor's side
			// raised to at least 0. At the list end it takes the tail's side if positive, else 0.
			// An edge left in place takes the next edge's side if negative, else 0. Example:
			// landing between sides -1 and 1 gives 0, and between 1 and 1 gives 1.
			byte defSide;
			if (insertPos != derefNode) {
				edges.unlink(delayedEdge);
				if (insertPos != null) {
					if (insertPos.prev() != null) {
						prevSide = sides[((Edge) insertPos.prev().value()).index()];
					}
					byte side2 = sides[((Edge) insertPos.value()).index()];
					edges.linkAfter(delayedEdge, insertPos);
					if (prevSide <= 0) {
						prevSide = 0;
					}
					if (side2 >= 0) {
						side2 = prevSide;
					}
					defSide = side2;
				} else {
					byte side2 = sides[((Edge) edges.tailNode().value()).index()];
					if (side2 > 0) {
						defSide = side2;
					} else {
						defSide = 0;
					}
					edges.linkLast(delayedEdge);
				}
			} else {
				defSide = sides[((Edge) insertPos.value()).index()];
				if (defSide >= 0) {
					defSide = 0;
				}
			}
			byte labelSide;
			// The side becomes the code passed to PositionedLabel.create: 0 gives 2 with
			// preferRight and 1 without it, negative gives 8, and positive gives 4.
			if (defSide == 0) {
				labelSide = (byte) (preferRight ? 2 : 1);
			} else if (defSide < 0) {
				labelSide = 8;
			} else {
				labelSide = 4;
			}
			ep.placeLabel(refEdge, preferRight, PositionedLabel.create(labelSide));
			sides[refEdge.index()] = defSide;
			--skipCount;
			delayedEdge = derefNode;
			// Later delayed edges search only from this edge's insertion point onward, so they
			// keep their order.
			firstValid = insertPos;
		}
	}

	protected double computeSpacing(LayouterBase lb, NodeInfoMap nodeData, Node node, int side, double units,
			int count) {
		// With one item or none, the single slot is centred at half the width.
		if (count <= 1) {
			return units * 0.5d;
		}
		double d = spacingFor(lb, nodeData, node, side, units, count);
		// An infinite ratio also falls back to centring.
		if (d == Double.POSITIVE_INFINITY) {
			return units * 0.5d;
		}
		// Solving margin = d × gap together with 2 × margin + (count - 1) × gap = units gives
		// margin = d × units / (count - 1 + 2d). Example: units 10, count 3 and d 0.5 give a
		// margin of 10/6 ≈ 1.67.
		return d * (units / (count - 1 + 2 * d));
	}

	protected double residualSpacing(LayouterBase lb, NodeInfoMap nodeData, Node node, int side, double units,
			int count, double value) {
		if (count <= 1) {
			return 0.0d;
		}
		// The gap spreads what the two margins leave over count - 1 spaces. Continuing the
		// example, (10 - 3.33) / 2 ≈ 3.33, which is twice the margin, as d 0.5 requires.
		return (units - 2 * value) / (double) (count - 1);
	}

	@Override
	public void apply(LayouterBase lb, LayerList layers, NodeInfoMap nodeData, EdgeFilter ep) {
		workspace.getSameLayerEdges();
		List nodes = new ArrayList(64);
		NodeCursor nc = lb.nodeCursor();
		// The summed path length sizes the maps. edgeMap is indexed by a temporary node's index
		// minus count, which needs new nodes to get indices from count up to count +
		// totalPathLength / 2.
		int totalPathLength = 0;
		while (nc.valid()) {
			totalPathLength += nodeData.getNodeData(nc.node()).getPathLength();
			nc.next();
		}
		int[] layerMap = new int[lb.nodeCount() + totalPathLength / 2];
		int[] idxMap = new int[lb.nodeCount() + totalPathLength / 2];
		int count = lb.nodeCount();
		Edge[] edgeMap = new Edge[totalPathLength / 2];
		// maxEdges tracks the largest degree seen and never drops below 2. It sizes sortEdges,
		// which must hold any out- or in-edge list of a handled node.
		int maxEdges = 2;
		ListNode cycleEdge;
		ListNode lastEdge;
		Node srcNode;
		for (int i = 0; i < layers.size(); ++i) {
			ListNode ln = layers.getLayer(i).getNodes().headNode();
			int idx = 0;
			while (ln != null) {
				Node node = (Node) ln.value();
				layerMap[node.index()] = i;
				idxMap[node.index()] = idx;
				NodeData nd = nodeData.getNodeData(node);
				if (nd.getPathLength() > 0) {
					lastEdge = nd.getFirstNode();
					while (lastEdge != null) {
						Edge edge = (Edge) lastEdge.value();
						// An edge is split here only when this node is its source.
						if (edge.source() == node) {
							// temporary node splitting the edge; removed again at the end
							srcNode = lb.createNode();
							EdgeLabelData eli2 = nodeData.getEdgeLabelData(edge);
							nodes.add(srcNode);
							int parts;
							if (eli2.isFixed()) {
								ep.linkSource(srcNode, node, edge, false, true);
								ep.linkTarget(srcNode, edge.target(), edge, false, true);
								parts = edge.target().outDegree();
							} else {
								ep.linkTarget(node, srcNode, edge, true, false);
								ep.linkSource(edge.target(), srcNode, edge, true, false);
								parts = edge.target().inDegree();
							}
							maxEdges = Math.max(2, Math.max(maxEdges, parts));
							idxMap[srcNode.index()] = -1;
							// Temporary nodes get layer -(i + 1), so layer 0 maps to -1 and no
							// temporary layer collides with a real one; idxMap -1 marks that they
							// have no position.
							layerMap[srcNode.index()] = -(i + 1);
							edgeMap[srcNode.index() - count] = edge;
						}
						lastEdge = lastEdge.next();
					}
				}
				maxEdges = Math.max(maxEdges, Math.max(node.outDegree(), node.inDegree()));
				ln = ln.next();
				++idx;
			}
		}
		// sides1 and nodeIdx1 are filled from in-edges and sides2 and nodeIdx2 from out-edges. The
		// comparators are built over these arrays while the node loop is still filling them.
		byte[] sides1 = new byte[lb.edgeCount()];
		byte[] sides2 = new byte[lb.edgeCount()];
		int[] nodeIdx1 = new int[lb.edgeCount()];
		int[] nodeIdx2 = new int[lb.edgeCount()];
		EdgeComparators ec1 = EdgeComparators.build(lb, layers, nodeData, layerMap, idxMap, sides1, nodeIdx1, sides2, nodeIdx2, (byte) 1, (byte) 0);
		Comparator nodeToEdgeRing1 = ec1.ringOrder(true);
		Comparator nodeToEdgeRing2 = ec1.ringOrder(false);
		Comparator nodeToEdge1 = ec1.primaryOrder(true);
		Comparator nodeToEdge2 = ec1.primaryOrder(false);
		EdgeComparators ec2 = EdgeComparators.create(layerMap, idxMap, sides1, nodeIdx1, sides2, nodeIdx2, (byte) 3, (byte) 3);
		Comparator cmpLabelPath1 = ec2.primaryOrder(true);
		Comparator cmpLabelPath2 = ec2.primaryOrder(false);
		DoubleLinkedList dblEdges = new DoubleLinkedList();
		DoubleLinkedList dblEdges2 = new DoubleLinkedList();
		Edge[] sortEdges = new Edge[maxEdges];
		for (int i = 0; i < layers.size(); ++i) {
			cycleEdge = layers.getLayer(i).getNodes().headNode();
			while (cycleEdge != null) {
				ListNode ln2;
				ListNode ln;
				LayoutGraph cgraph;
				Node node = (Node) cycleEdge.value();
				if (Clusters.isCluster(node)) {
					cgraph = Clusters.getClusterGraph(lb, node);
				} else {
					cgraph = null;
				}
				NodeData nd = nodeData.getNodeData(node);
				byte type = nd.getType();
				// Only nodes of type 0, 12 or 13 get slots; other nodes are passed over.
				if (type == 0 || type == 12 || type == 13) {
					int idx = 0;
					ChainLabelPlacer chopl = new ChainLabelPlacer(lb.getNodeRealizer((Object) node));
					Placement sideSlots = chopl.getInnerLayer(0);
					Placement slots2 = chopl.getLayer(1);
					Placement randomPoint = chopl.getOuterLayer(3);
					Edge adjEdge = node.firstOutEdge();
					int amount;
					for (amount = 0; adjEdge != null; adjEdge = adjEdge.nextOutEdge()) {
						sortEdges[amount++] = adjEdge;
					}
					if (amount > 0) {
						int pos = 0;
						// Sorting by ring order and then by primary order leaves the primary order
						// to decide the final sequence.
						DoubleCompare.sort(sortEdges, 0, amount, nodeToEdgeRing2);
						DoubleCompare.sort(sortEdges, 0, amount, nodeToEdge2);
						// reuse list cells, taking spare ones from the second list first
						ln2 = dblEdges.headNode();
						while (pos < amount) {
							if (ln2 == null) {
								if (dblEdges2.isEmpty()) {
									ln2 = dblEdges.addLast(null);
								} else {
									ln2 = dblEdges2.headNode();
									dblEdges2.unlink(ln2);
									dblEdges.linkLast(ln2);
								}
							}
							ln2.setValue(sortEdges[pos]);
							++pos;
							ln2 = ln2.next();
						}
						// Surplus cells move to dblEdges2 for later nodes, so dblEdges ends with
						// exactly amount cells and no cells are dropped.
						while (ln2 != null) {
							ln = ln2.next();
							dblEdges.unlink(ln2);
							dblEdges2.linkLast(ln2);
							ln2 = ln;
						}
						// Reordering runs before side assignment, so the delayed edges are placed
						// into a list that is already ordered.
						reorderChain(dblEdges, cmpLabelPath1, sides2, nodeIdx2);
						assignSides(ep, dblEdges, cmpLabelPath1, sides2, nodeIdx2, false);
						ln = dblEdges.headNode();
						while (ln != null) {
							Edge edge = (Edge) ln.value();
							PositionedLabel plb = nodeData.getEdgeLabelData(edge).getBounds();
							// Out-edges are filed by their bounds label. No label, any-side or
							// south goes to inner layer 0 with side 0, east goes to layer 1 with
							// side 1, and west goes to outer layer 3 with side -1. Strong labels
							// keep their side but get no slot, and a label matching none of these
							// keeps its old side.
							if (plb == null || (plb.isAnySide() || plb.isSouth())) {
								if (plb == null || !plb.isStrong()) {
									sideSlots.addAtStart(edge);
								}
								sides2[edge.index()] = 0;
							} else if (plb.isEast()) {
								if (!plb.isStrong()) {
									slots2.addAtStart(edge);
								}
								sides2[edge.index()] = 1;
							} else if (plb.isWest()) {
								if (!plb.isStrong()) {
									randomPoint.addAtEnd(edge);
								}
								sides2[edge.index()] = -1;
							}
							// Out-edges are numbered 1, 2, 3 in final list order.
							nodeIdx2[edge.index()] = ++idx;
							ln = ln.next();
						}
					}
					// In-edges use inner layer 2, outer layer 1 and layer 3 instead.
					sideSlots = chopl.getInnerLayer(2);
					slots2 = chopl.getOuterLayer(1);
					randomPoint = chopl.getLayer(3);
					adjEdge = node.firstInEdge();
					int amount2 = 0;
					while (adjEdge != null) {
						sortEdges[amount2++] = adjEdge;
						adjEdge = adjEdge.nextInEdge();
					}
					if (amount2 > 0) {
						DoubleCompare.sort(sortEdges, 0, amount2, nodeToEdgeRing1);
						DoubleCompare.sort(sortEdges, 0, amount2, nodeToEdge1);
						ln2 = dblEdges.headNode();
						for (int pos = 0; pos < amount2; ++pos) {
							if (ln2 == null) {
								if (dblEdges2.isEmpty()) {
									ln2 = dblEdges.addLast(null);
								} else {
									ln2 = dblEdges2.headNode();
									dblEdges2.unlink(ln2);
									dblEdges.linkLast(ln2);
								}
							}
							ln2.setValue(sortEdges[pos]);
							ln2 = ln2.next();
						}
						while (ln2 != null) {
							ln = ln2.next();
							dblEdges.unlink(ln2);
							dblEdges2.linkLast(ln2);
							ln2 = ln;
						}
						reorderChain(dblEdges, cmpLabelPath2, sides1, nodeIdx1);
						assignSides(ep, dblEdges, cmpLabelPath2, sides1, nodeIdx1, true);
						ln = dblEdges.headNode();
						int inIdx = 0;
						while (ln != null) {
							Edge edge = (Edge) ln.value();
							// In-edges read the box instead of the bounds, and north takes the
							// place of south as the default side.
							PositionedLabel plb = nodeData.getEdgeLabelData(edge).getBox();
							if (plb == null || (plb.isAnySide() || plb.isNorth())) {
								if (plb == null || !plb.isStrong()) {
									sideSlots.addAtEnd(edge);
								}
								sides1[edge.index()] = 0;
							} else if (plb.isEast()) {
								if (!plb.isStrong()) {
									slots2.addAtStart(edge);
								}
								sides1[edge.index()] = 1;
							} else if (plb.isWest()) {
								if (!plb.isStrong()) {
									randomPoint.addAtEnd(edge);
								}
								sides1[edge.index()] = -1;
							}
							// In-edges get the odd numbers 1, 3, 5 in list order.
							nodeIdx1[edge.index()] = inIdx + 1;
							inIdx += 2;
							ln = ln.next();
						}
					}
					// Each of the four sides j is spaced on its own, and for a cluster node the
					// cluster graph's layers count toward the items.
					for (int j = 0; j < 4; ++j) {
						double unit;
						Placement ss1 = chopl.getLayer(j);
						Placement ss2 = chopl.getInnerLayer(j);
						Placement ss3 = chopl.getOuterLayer(j);
						double slotWidth = chopl.slotWidth(j);
						int sitems = ss1.size() + ss2.size() + ss3.size();
						Placement inner = null;
						Placement outer = null;
						Placement cls = null;
						if (cgraph != null) {
							cls = cgraph.getLayer(j);
							inner = cgraph.getInnerLayer(j);
							outer = cgraph.getOuterLayer(j);
							sitems += cls.size() + inner.size() + outer.size();
						}
						if (sitems <= 0) {
							continue;
						}
						// unit is the end margin and dim the gap between neighbouring slots, both
						// taken over slotWidth.
						unit = computeSpacing(lb, nodeData, node, j, slotWidth, sitems);
						double dim = residualSpacing(lb, nodeData, node, j, slotWidth, sitems, unit);
						ss1.setWidth(dim);
						ss2.setWidth(dim);
						ss3.setWidth(dim);
						// With a cluster graph the margins are chained: the cluster layer starts
						// at unit, its inner layer after the cluster layer's total, and ss1 after
						// that; the outer layer starts at unit and ss3 after it.
						if (cgraph != null) {
							cls.setWidth(dim);
							cls.setMargin(unit);
							inner.setWidth(dim);
							inner.setMargin(cls.getTotal());
							ss1.setMargin(inner.getTotal());
							outer.setWidth(dim);
							outer.setMargin(unit);
							ss3.setMargin(outer.getTotal());
						} else {
							ss1.setMargin(unit);
							ss3.setMargin(unit);
						}
						assignOffsets(lb, ss1, node);
						// ss2's margin is ss1's total, so ss2 continues after ss1 and ss1 must be
						// sized first.
						ss2.setMargin(ss1.getTotal());
						assignOffsets(lb, ss2, node);
						assignOffsets(lb, ss3, node);
					}
				}
				cycleEdge = cycleEdge.next();
			}
		}
		// Restores each split edge by copying the labels for both ends, and the port offsets, from
		// the two halves meeting at the temporary node; the endpoint comparison decides which half
		// supplies the source end.
		for (int i = 0; i < nodes.size(); ++i) {
			Point2 p;
			Node node = (Node) nodes.get(i);
			Edge edge = edgeMap[node.index() - count];
			// The original edge stays out while its labels and offsets are set, and reinsertEdge
			// puts it back.
			lb.removeEdge(edge);
			EdgeLabelData eli = nodeData.getEdgeLabelData(edge);
			if (node.inDegree() > 0) {
				Edge in1 = node.firstInEdge();
				Edge in2 = node.lastInEdge();
				EdgeLabelData eli1 = nodeData.getEdgeLabelData(in1);
				EdgeLabelData eli2 = nodeData.getEdgeLabelData(in2);
				if (in1.target() == edge.source()) {
					// A label is placed only when the half's label differs from the one the edge
					// already holds; eli is updated so the second check sees the first placement.
					if (eli1.getBounds() != eli.getBox()) {
						eli = ep.placeLabel(edge, true, eli1.getBounds());
					}
					if (eli2.getBounds() != eli.getBounds()) {
						ep.placeLabel(edge, false, eli2.getBounds());
					}
					lb.setSourcePortOffset(edge, lb.getTargetOffset(in1));
					p = lb.getTargetOffset(in2);
				} else {
					if (eli2.getBounds() != eli.getBox()) {
						eli = ep.placeLabel(edge, true, eli2.getBounds());
					}
					if (eli1.getBounds() != eli.getBounds()) {
						ep.placeLabel(edge, false, eli1.getBounds());
					}
					lb.setSourcePortOffset(edge, lb.getTargetOffset(in2));
					p = lb.getTargetOffset(in1);
				}
				lb.setTargetPortOffset(edge, p);
			} else {
				Edge out1 = node.firstOutEdge();
				Edge out2 = node.lastOutEdge();
				EdgeLabelData eli1 = nodeData.getEdgeLabelData(out1);
				EdgeLabelData eli2 = nodeData.getEdgeLabelData(out2);
				if (out1.source() != edge.source()) {
					if (eli2.getBox() != eli.getBox()) {
						eli = ep.placeLabel(edge, true, eli2.getBox());
					}
					if (eli1.getBox() != eli.getBounds()) {
						ep.placeLabel(edge, false, eli1.getBox());
					}
					lb.setSourcePortOffset(edge, lb.getSourcePortOffset(out2));
					p = lb.getSourcePortOffset(out1);
					lb.setTargetPortOffset(edge, p);
				} else {
					if (eli1.getBox() != eli.getBox()) {
						eli = ep.placeLabel(edge, true, eli1.getBox());
					}
					if (eli2.getBox() != eli.getBounds()) {
						ep.placeLabel(edge, false, eli2.getBox());
					}
					lb.setSourcePortOffset(edge, lb.getSourcePortOffset(out1));
					p = lb.getSourcePortOffset(out2);
					lb.setTargetPortOffset(edge, p);
				}
			}
			lb.reinsertEdge(edge);
		}
		// Temporary nodes are deleted only after every edge is restored, so each edgeMap lookup by
		// node index ran while all of them still existed.
		for (int i = 0; i < nodes.size(); ++i) {
			Node node = (Node) nodes.get(i);
			lb.removeNode(node);
		}
	}

	void setWorkspace(SameLayerEdgeSupport set) {
		workspace = set;
	}

	void setContext(SequenceLayouter sl) {
		context = sl;
	}

	/**
	 * Returns the group's ratio for this side, or defaultSpacing without a group; computeSpacing
	 * treats an infinite result as centring.
	 */
	protected double spacingFor(LayouterBase lb, NodeInfoMap nodeData, Node node, int side, double units, int count) {
		NodeData nd = nodeData.getNodeData(node);
		SpacingInfo s = nd.getGroup();
		if (s != null) {
			return s.spacingAt(side);
		}
		return defaultSpacing;
	}
}
