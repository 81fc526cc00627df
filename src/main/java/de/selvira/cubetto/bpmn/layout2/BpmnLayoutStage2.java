package de.selvira.cubetto.bpmn.layout2;

import graph.flow.FlowFacade;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import graph.util.Maps;
import graph.flow.FlowFacade;
import graph.flow.Partitions;
import graph.flow.PathBuilder;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import app.layout.LayoutEngine;
import app.layout.LayoutCell;
import app.layout.EdgeFilter;
import app.layout.LayerList;
import app.layout.Cell;
import app.layout.NodeInfoMap;
import app.layout.NodeData;
import graph.util.Maps;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class BpmnLayoutStage2 extends LayoutEngine {

	private LayouterBase graph;

	private boolean preferRight = true;
	private boolean alignNodes = false;

	public BpmnLayoutStage2(boolean flag1, boolean flag2) {

	}

	private int nodeType(Node node) {
		CapacityMap cm = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
		if (cm == null) {
			return 0;
		}
		return cm.getInt(node);
	}

	public static Edge originalEdge(Edge entry, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(entry.source());
		if (d.getType() == 1 && d.getEdge() != null) {
			return d.getEdge();
		}
		d = nim.getNodeInfo(entry.target());
		if (d.getType() == 1 && d.getEdge() != null) {
			return d.getEdge();
		}
		return entry;
	}

	private static EdgeList collectEdges(LayouterBase lg, NodeInfoMap nim) {
		EdgeList el = new EdgeList();
		EdgeMap em = Maps.newDefaultMap();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			for (ListNode ln = nim.getNodeInfo(n).getFirstNode(); ln != null; ln = ln.next()) {
				Edge e = (Edge) ln.getInfo();
				Node on = e.opposite(n);
				if (!(em.getBool(e)) && lg.contains(on)) {
					el.add(e);
					em.put(e, true);
				}
			}
		}
		return el;
	}

	public static boolean sameGroup(Node n, Node n2, NodeInfoMap nim) {
		NodeData d1 = nim.getNodeInfo(n);
		NodeData d2 = nim.getNodeInfo(n2);
		return d1.getLayerIndex() == d2.getLayerIndex();
	}

	public static int conflictPenalty(Node n, Node n1, NodeInfoMap nim) {
		boolean e1 = isLaneNode(n, nim);
		boolean e2 = isLaneNode(n1, nim);
		if (e1 && e2) {
			Node n0 = nim.getNodeInfo(n).getGroupNode();
			Node n2 = nim.getNodeInfo(n1).getGroupNode();
			Node nn0 = n0 == null ? null : nim.getNodeInfo(n0).getGroupNode();
			Node nn2 = n2 == null ? null : nim.getNodeInfo(n2).getGroupNode();
			if (n0 == n2 || nn0 == n2 || nn2 == n0) {
				return 0;
			}
			return 1;
		} else if (e1 || e2) {
			if (nim.getNodeInfo(n).getGroupNode() == nim.getNodeInfo(n1).getGroupNode()) {
				return 0;
			}
			return 1;
		} else {
			return 1;
		}
	}

	public static int getRank(Node n, NodeInfoMap nim) {
		Cell b = nim.getNodeInfo(n).getCell();
		if (b == null) {
			return -1;
		}
		return b.getIndex();
	}

	public static boolean sameFlagEnds(Edge e, NodeInfoMap nim) {
		return nim.getNodeInfo(e.source()).getType() == 0
				&& nim.getNodeInfo(e.target()).getType() == 0;
	}

	// Returns {incoming, outgoing} edge towards the node this node is aligned with, or null if there is none.
	private Edge[] findEdgesAround(Node nd, CapacityMap cm) {
		Edge eo = null;
		for (EdgeCursor ec = nd.outEdges(); ec.ok(); ec.next()) {
			if (cm.get(ec.edge().target()) == nd) {
				eo = ec.edge();
				break;
			}
		}
		Edge eh = null;
		for (EdgeCursor ec = nd.inEdges(); ec.ok(); ec.next()) {
			if (cm.get(nd) == ec.edge().source()) {
				eh = ec.edge();
				break;
			}
		}
		return eh == null ? eo == null ? null : new Edge[] { eh, eo } : new Edge[] { eh, eo };
	}

	private int edgeType(Edge entry, NodeInfoMap nim) {
		CapacityMap cm = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
		if (cm == null) {
			return 0;
		}
		return cm.getInt(originalEdge(entry, nim));
	}

	public static boolean isRankAfter(Node n1, Node n, NodeInfoMap nim) {
		Cell b = nim.getNodeInfo(n1).getCell();
		Cell b1 = nim.getNodeInfo(n).getCell();
		return b == b1 ? false : b == null || b1 == null ? false : b.getIndex() > b1
				.getIndex();
	}

	public static boolean isGroup(Node n, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(n);
		return d == null ? false : d.getType() == 1;
	}

	private boolean isRegularEdge(Edge entry, NodeInfoMap nim) {
		return edgeType(entry, nim) != 5;
	}

	public static boolean isRankBefore(Node n1, Node n, NodeInfoMap nim) {
		Cell b = nim.getNodeInfo(n1).getCell();
		Cell b1 = nim.getNodeInfo(n).getCell();
		return b == b1 ? false : b == null || b1 == null ? false : b.getIndex() < b1
				.getIndex();
	}

	public static boolean isLaneNode(Node n, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(n);
		return d == null ? false : d.getType() == 12 || d.getType() == 13;
	}

	private boolean isReversed(Edge entry, NodeInfoMap nim) {
		return nim.getEdgeInfo(entry).isReversed();
	}

	private boolean canShareSlot(Node n, Node n1, NodeInfoMap nim) {
		int rank = getRank(n, nim);
		int rank1 = getRank(n1, nim);
		if (rank != -1 && rank != rank1) {
			return false;
		}
		Node p = nim.getNodeInfo(n).getGroupNode();
		Node p1 = nim.getNodeInfo(n1).getGroupNode();
		return p == null ? true : p == p1;
	}

	public static boolean isSubprocess(Node n, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(n);
		return d == null ? false : d.getType() == 15;
	}

	private EdgeList edgesFromEarlier(Node n, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(n);
		int position = d.getPosition();
		EdgeList el = new EdgeList();
		for (ListNode ln = d.getFirstNode(); ln != null; ln = ln.next()) {
			Edge e = (Edge) ln.getInfo();
			NodeData d1 = nim.getNodeInfo(e.opposite(n));
			if (d1.getPosition() < position) {
				el.add(e);
			}
		}
		return el;
	}

	private EdgeList edgesToLater(Node n, NodeInfoMap nim) {
		NodeData d = nim.getNodeInfo(n);
		int position = d.getPosition();
		EdgeList el = new EdgeList();
		for (ListNode ln = d.getFirstNode(); ln != null; ln = ln.next()) {
			Edge e = (Edge) ln.getInfo();
			NodeData d1 = nim.getNodeInfo(e.opposite(n));
			if (d1.getPosition() > position) {
				el.add(e);
			}
		}
		return el;
	}

	private boolean hasEarlierEdges(Node n, NodeInfoMap nim) {
		return !edgesFromEarlier(n, nim).isEmpty();
	}

	private boolean hasLaterEdges(Node n, NodeInfoMap nim) {
		return !edgesToLater(n, nim).isEmpty();
	}

	private boolean needsSideLayout(Node n, NodeInfoMap nim) {
		int i = nodeType(n);
		return nim.getNodeInfo(n).getType() == 0
				&& (i == 2 || NodeTypes.isTypeSevenOneOrNine(i));
	}

	public char preferredSide(Node n, NodeInfoMap nim) {
		EdgeList el = new EdgeList(n.edges());
		el.splice(edgesFromEarlier(n, nim));
		el.splice(edgesToLater(n, nim));
		int after = 0;
		int before = 0;
		for (EdgeCursor ec = el.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (isRankAfter(n, e.opposite(n), nim)) {
				after++;
			} else if (isRankBefore(n, e.opposite(n), nim)) {
				before++;
			}
		}
		return after > before ? '\0' : after < before ? '\u0001' : preferRight ? '\u0001' : '\0';
	}

	public void placeChain(Node n, DataMap dm, DataMap dm1, NodeInfoMap nim) {
		double coordinate = dm.getDouble(n);
		NodeList nl = new NodeList(n);
		Edge e;
		for (e = n.firstInEdge(); e != null && isGroup(e.source(), nim)
				&& coordinate == dm.getDouble(e.source()); e = e.source().firstInEdge()) {
			nl.add(e.source());
		}
		boolean aligned = e == null || isGroup(e.source(), nim) ? false : coordinate == dm
				.getDouble(e.source());
		while (true) {
			e = n.firstOutEdge();
			if (e == null || !isGroup(e.target(), nim) || coordinate != dm.getDouble(e.target())) {
				break;
			}
			nl.add(e.target());
			n = e.target();
		}
		aligned = aligned != false ? aligned : e == null ? false : isGroup(e.target(), nim) ? false
				: coordinate == dm.getDouble(e.target());
		for (NodeCursor nc = nl.nodes(); nc.ok(); nc.next()) {
			dm1.put(nc.node(), true);
			if (!aligned) {
				dm.put(nc.node(), coordinate - 0.5f);
			}
		}
	}

	public void balanceEdges(Node n, NodeInfoMap nim, DataMap dm,
			EdgeFilter ef) {
		EdgeList[] dl = new EdgeList[4];
		boolean sourceDefault = false;
		for (int x = 0; x < dl.length; x++) {
			dl[x] = new EdgeList();
		}
		DoubleLinkedList dl1;
		for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			app.layout.EdgeLabelData eld = nim.getEdgeInfo(e);
			if (eld.getBounds() == null) {
				dl1 = dl[2];
				dl1.add(e);
			} else if (eld.getBounds().getSide() == 8) {
				dl[3].addFirst(e);
			} else {
				dl1 = eld.getBounds().getSide() == 4 ? dl[1] : dl[2];
				dl1.add(e);
			}
		}
		dl1 = new EdgeList();
		for (EdgeCursor ec = n.inEdges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			app.layout.EdgeLabelData eld = nim.getEdgeInfo(e);
			if (eld.getBox() == null) {
				DoubleLinkedList tdl = dl[0];
				tdl.add(e);
			} else if (eld.getBox().getSide() == 8) {
				DoubleLinkedList tdl = dl[3];
				tdl.add(e);
			} else if (eld.getBox().getSide() == 4) {
				dl1.add(e);
			} else {
				DoubleLinkedList tdl = dl[0];
				tdl.add(e);
			}
		}
		dl1.reverse();
		dl[1].addAll(dl1);
		int maxSize = 0;
		boolean hasEmptyList = false;
		for (int x = 0; x < dl.length; x++) {
			maxSize = Math.max(maxSize, dl[x].size());
			if (dl[x].isEmpty()) {
				hasEmptyList = true;
			}
		}
		boolean earlier = hasEarlierEdges(n, nim);
		boolean later = hasLaterEdges(n, nim);
		DoubleLinkedList tdl;
		Edge te;
		if (n.degree() > 4) {
			if (!hasEmptyList) {
				return;
			}
			if (dl[3].isEmpty() && !earlier) {
				if (dl[0].size() > dl[2].size() && dl[0].size() > 1) {
					te = dl[0].removeFirst();
					if (dm.get(te.target()) == te.source()) {
						dm.set(te.target(), null);
					}
					ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
							PositionedLabel.create((byte) 8));
					dl[3].add(te);
				} else if (dl[2].size() > 1) {
					te = dl[2].pop();
					if (dm.get(te.target()) == te.source()) {
						dm.set(te.target(), null);
					}
					ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
							PositionedLabel.create((byte) 8));
					dl[3].addFirst(te);
				}
			}
			if (!dl[1].isEmpty() || later) {
				return;
			}
			if (dl[0].size() <= dl[2].size() || dl[0].size() <= 1) {
				if (dl[2].size() > 1) {
					te = dl[2].pop();
					if (dm.get(te.target()) == te.source()) {
						dm.set(te.target(), null);
					}
					ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
							PositionedLabel.create((byte) 4));
					dl[1].add(te);
				}
				return;
			}
			te = dl[0].pop();
			if (dm.get(te.target()) == te.source()) {
				dm.set(te.target(), null);
			}
			ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
					PositionedLabel.create((byte) 4));
			tdl = dl[1];
		} else if (maxSize <= 1) {
			return;
		} else {
			if (dl[0].size() > 1 && dl[3].isEmpty() && !earlier) {
				te = dl[0].pop();
				if (dm.get(te.target()) == te.source()) {
					dm.set(te.target(), null);
				}
				ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
						PositionedLabel.create((byte) 8));
				dl[3].add(te);
			}
			if (dl[0].size() > 1 && dl[1].isEmpty() && !later) {
				te = dl[0].pop();
				if (dm.get(te.target()) == te.source()) {
					dm.set(te.target(), null);
				}
				ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
						PositionedLabel.create((byte) 4));
				dl[1].add(te);
			}
			if (dl[2].size() > 1 && dl[3].isEmpty() && !earlier) {
				te = dl[2].pop();
				if (dm.get(te.target()) == te.source()) {
					dm.set(te.target(), null);
				}
				ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
						PositionedLabel.create((byte) 8));
				dl[3].addFirst(te);
			}
			if (dl[2].size() <= 1 || !dl[1].isEmpty() || later) {
				return;
			}
			te = dl[2].pop();
			if (dm.get(te.target()) == te.source()) {
				dm.set(te.target(), null);
			}
			ef.constrainEdge(te, te.source() == n ? true : sourceDefault,
					PositionedLabel.create((byte) 4));
			tdl = dl[1];
		}
		tdl.addFirst(te);
	}

	public void layerWithSimplex(LayouterBase lg, CapacityMap cm,
			DataMap dm, CapacityMap cm1, NodeInfoMap nim) {
		EdgeMap weights = Maps.newDefaultMap();
		EdgeMap penal = Maps.newDefaultMap();
		DataMap dm1 = Maps.newDefaultNodeMap();
		HashMap hm = new HashMap();
		HashMap hm1 = new HashMap();
		Graph slg = new Graph();
		// nodes of the same lane (types 12 and 13) share one node in the auxiliary graph
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			NodeData nd = nim.getNodeInfo(n);
			Node ln;
			if (nd != null && nd.getType() == 12) {
				ln = (Node) hm.get(nd.getGroupNode());
				if (ln == null) {
					ln = slg.createNode();
					hm.put(nd.getGroupNode(), ln);
				}
			} else if (nd != null && nd.getType() == 13) {
				ln = (Node) hm1.get(nd.getGroupNode());
				if (ln == null) {
					ln = slg.createNode();
					hm1.put(nd.getGroupNode(), ln);
				}
			} else {
				ln = slg.createNode();
			}
			dm1.set(n, ln);
		}
		for (EdgeCursor ec = lg.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (!e.isSelfLoop() && (!isLaneNode(e.source(), nim) || !isLaneNode(e.target(), nim))) {
				Node n2 = slg.createNode();
				int cost = cm.getInt(e);
				Node ln = (Node) dm1.get(e.source());
				Node ln2 = (Node) dm1.get(e.target());
				Edge ne = slg.createEdge(ln, n2);
				weights.put(ne, 0);
				penal.put(ne, cost);
				ne = slg.createEdge(ln2, n2);
				weights.put(ne, 0);
				penal.put(ne, cost);
			}
		}
		for (EdgeCursor ec = collectEdges(lg, nim).edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (!e.isSelfLoop() && (!isLaneNode(e.source(), nim) || !isLaneNode(e.target(), nim))) {
				Node ln = (Node) dm1.get(e.source());
				Node ln2 = (Node) dm1.get(e.target());
				Edge ne;
				if (nim.getNodeInfo(e.source()).getPosition() < nim.getNodeInfo(e.target())
						.getPosition()) {
					ne = slg.createEdge(ln, ln2);
				} else {
					ne = slg.createEdge(ln2, ln);
				}
				weights.put(ne, 1);
				penal.put(ne, 3);
			}
		}
		Node[] nodes = lg.nodeArray();
		Arrays.sort(nodes, new NodeOrderComparator(nim));
		Node last = null;
		for (int x = 0; x < nodes.length; x++) {
			Node nn = nodes[x];
			if (last != null && sameGroup(last, nn, nim)) {
				Node rln = (Node) dm1.get(nn);
				Node rlln = (Node) dm1.get(last);
				if (!slg.containsEdge(rlln, rln)) {
					Edge ne = slg.createEdge(rlln, rln);
					weights.put(ne, conflictPenalty(last, nn, nim));
					penal.put(ne, 0);
				}
			}
			last = nn;
		}
		Node source = slg.createNode();
		Node sink = slg.createNode();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			Node rn = (Node) dm1.get(n);
			int side = cm1.getInt(n);
			if (!slg.containsEdge(rn, sink)) {
				Edge ne = slg.createEdge(rn, sink);
				penal.put(ne, side == 1 ? 1 : 0);
				weights.put(ne, 0);
			}
			if (!slg.containsEdge(source, rn)) {
				Edge ne = slg.createEdge(source, rn);
				penal.put(ne, side == 0 ? 1 : 0);
				weights.put(ne, 0);
			}
		}
		DataMap dm2 = Maps.newDefaultNodeMap();
		FlowFacade.flowValue(slg, dm2, weights, penal);
		DataMap layerValues = Maps.newDefaultNodeMap();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			layerValues.put((Object) n, (double) dm2.getInt((Node) dm1.get(n)));
		}
		DataMap dm3 = Maps.newDefaultNodeMap();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			if (isGroup(n, nim) && !dm3.getBool(n)) {
				placeChain(n, layerValues, dm3, nim);
			}
		}
		Arrays.sort(nodes, new NodeTypeComparator(nim, layerValues));
		Node last2 = null;
		for (int x = 0; x < nodes.length; x++) {
			Node n = nodes[x];
			if (!isLaneNode(n, nim) && !isSubprocess(n, nim)) {
				if (last2 != null && layerValues.getDouble(last2) == layerValues.getDouble(n)) {
					dm.set(n, last2);
				}
				last2 = n;
			}
		}
		slg.clear();
	}

	public void assignEdgeWeights(LayouterBase lg, EdgeMap weights, NodeInfoMap nim, CapacityMap cm) {
		int step = lg.nodeCount() + 3;
		int bonus = lg.nodeCount() * step;
		for (EdgeCursor ec = lg.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			weights.put(e, sameFlagEnds(e, nim) ? 3 : 1);
		}
		NodeList nl = new NodeList();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			if (!needsSideLayout(n, nim) || n.degree() < 3) {
				continue;
			}
			if (n.outDegree() == 2 && n.inDegree() == 2) {
				nl.add(n);
			} else {
				Edge e3;
				if (n.outDegree() > n.inDegree()) {
					e3 = null;
					for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
						Edge e = ec.edge();
						if (e3 != null) {
							weights.put(e, weights.getInt(e) + step);
						}
						e3 = e;
					}
				} else {
					e3 = null;
					for (EdgeCursor ec = n.inEdges(); ec.ok(); ec.next()) {
						Edge e = ec.edge();
						if (e3 != null) {
							weights.put(e, weights.getInt(e) + step);
						}
						e3 = e;
					}
				}
				weights.put(e3, weights.getInt(e3) - step);
			}
		}
		for (NodeCursor nc = nl.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			Edge e1 = n.firstInEdge();
			Edge e2 = n.lastOutEdge();
			Edge e3 = n.lastInEdge();
			Edge e4 = n.firstOutEdge();
			if (!cm.getBool(e1) || !cm.getBool(e2)) {
				weights.put(e1, 0);
				weights.put(e2, 0);
			}
			if (!cm.getBool(e4) || !cm.getBool(e3)) {
				weights.put(e4, 0);
				weights.put(e3, 0);
			}
			if (weights.getInt(e1) + weights.getInt(e2) > weights.getInt(e3)
					+ weights.getInt(e4)) {
				weights.put(e1, weights.getInt(e1) + bonus);
				weights.put(e2, weights.getInt(e2) + bonus);
			} else {
				weights.put(e3, weights.getInt(e3) + bonus);
				weights.put(e4, weights.getInt(e4) + bonus);
			}
		}
	}

	@Override
	public void apply(LayouterBase lg, LayerList ll, NodeInfoMap nim, EdgeFilter ef) {
		graph = lg;
		super.apply(lg, ll, nim, ef);
		DataMap dm = Maps.newDefaultNodeMap();
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node nn = nc.node();
			dm.put(nn, preferredSide(nn, nim));
		}
		EdgeMap ems = Maps.newDefaultMap();
		EdgeMap weights = Maps.newDefaultMap();
		EdgeMap ems2 = Maps.newDefaultMap();
		for (EdgeCursor ec = lg.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			ems2.put(e, 3);
			ems.put(e, canShareSlot(e.source(), e.target(), nim) && isRegularEdge(e, nim));
		}
		assignEdgeWeights(lg, weights, nim, ems);
		graph.util.Contraction c = new graph.util.Contraction(lg);
		for (EdgeCursor ec = lg.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (!ems.getBool(e)) {
				c.hide(e);
			}
		}
		DataMap components = Maps.newDefaultNodeMap();
		int cids = Partitions.labelComponents(lg, components);
		graph.util.PartitionScope lu = new graph.util.PartitionScope(lg, components);
		lu.hideAll();
		for (int i = 0; i < cids; i++) {
			lu.select(Integer.valueOf(i));
			graph.util.Contraction pc = new graph.util.Contraction(lg);
			for (EdgeList dl = PathBuilder.cheapestPath(lg, weights); !dl
					.isEmpty(); dl = PathBuilder.cheapestPath(lg, weights)) {
				for (EdgeCursor ec = dl.edges(); ec.ok(); ec.next()) {
					ems2.put(ec.edge(), 100);
				}
				pc.hide(PathBuilder.pathNodes(dl));
			}
			pc.unhideAll();
		}
		lu.finish();
		c.unhideAll();
		DataMap dm2 = Maps.newDefaultNodeMap();
		lg.addDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH",
				dm2);
		if (alignNodes) {
			LayoutCell lc = LayoutCell.getLayoutCell(lg);
			if (lc != null) {
				RankMapper rm = new RankMapper(nim);
				graph.util.PartitionScope lu2 = new graph.util.PartitionScope(lg, rm);
				lu2.hideAll();
				for (int x = 0; x < lc.getSegmentList().size(); x++) {
					lu2.select(Integer.valueOf(x));
					if (lg.nodeCount() > 1) {
						layerWithSimplex(lg, ems2, dm2, dm, nim);
					}
				}
				lu2.finish();
			} else {
				layerWithSimplex(lg, ems2, dm2, dm, nim);
			}
		}
		for (NodeCursor nc = lg.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			if (!needsSideLayout(n, nim) || n.degree() < 2) {
				continue;
			}
			makeSides(n, nim);
			Edge[] ea = findEdgesAround(n, dm2);
			if (ea != null) {
				if (n.degree() == 3 && n.outDegree() == 2 && ea[1] == null) {
					Edge e = n.firstOutEdge();
					Edge e3 = n.lastOutEdge();
					if (!(isRankBefore(e.source(), e.target(), nim)) && isReversed(e, nim)
							|| isRankAfter(e.source(), e.target(), nim)) {
						ef.constrainEdge(e, true, PositionedLabel.create((byte) 8));
						if (!(isRankAfter(e3.source(), e3.target(), nim))
								&& isReversed(e3, nim) || isRankBefore(e3.source(), e3.target(), nim)) {
							ef.constrainEdge(e3, true, PositionedLabel.create((byte) 4));
						}
					} else {
						ef.constrainEdge(e3, true, PositionedLabel.create((byte) 4));
					}
				} else if (n.degree() == 3 && n.inDegree() == 2 && ea[0] == null) {
					Edge e = n.firstInEdge();
					Edge e3 = n.lastInEdge();
					if (!(isRankBefore(e.target(), e.source(), nim)) && isReversed(e, nim)
							|| isRankAfter(e.target(), e.source(), nim)) {
						ef.constrainEdge(e, false, PositionedLabel.create((byte) 8));
						if (!(isRankAfter(e3.target(), e3.source(), nim)) && isReversed(e3, nim)
								|| isRankBefore(e3.target(), e3.source(), nim)) {
							ef.constrainEdge(e3, false, PositionedLabel.create((byte) 4));
						}
					} else {
						ef.constrainEdge(e3, false, PositionedLabel.create((byte) 4));
					}
				} else if (ea[0] != null
						&& (n.outDegree() <= n.inDegree() || ea[1] == null)) {
					Edge l = ea[0];
					Edge l2 = ea[1];
					if (!hasEarlierEdges(n, nim)) {
						Edge e = n.firstInEdge();
						if (e != l) {
							ef.constrainEdge(e, false, PositionedLabel.create((byte) 8));
						} else if (n.firstOutEdge() != null && n.firstOutEdge() != l2
								&& n.outDegree() > 1) {
							ef.constrainEdge(n.firstOutEdge(), true,
									PositionedLabel.create((byte) 8));
						}
					}
					if (!hasLaterEdges(n, nim)) {
						Edge e1 = n.lastInEdge();
						if (e1 != l) {
							ef.constrainEdge(e1, false, PositionedLabel.create((byte) 4));
						} else if (n.lastOutEdge() != null && n.lastOutEdge() != l2
								&& n.outDegree() > 1) {
							e1 = n.lastOutEdge();
							ef.constrainEdge(e1, true, PositionedLabel.create((byte) 4));
						}
					}
				} else {
					Edge l = ea[1];
					Edge l2 = ea[0];
					if (!hasEarlierEdges(n, nim)) {
						Edge e = n.firstOutEdge();
						if (e != l) {
							ef.constrainEdge(e, true, PositionedLabel.create((byte) 8));
						} else if (n.firstInEdge() != null && n.firstInEdge() != l2
								&& n.inDegree() > 1) {
							ef.constrainEdge(n.firstInEdge(), false,
									PositionedLabel.create((byte) 8));
						}
					}
					if (!hasLaterEdges(n, nim)) {
						Edge e1 = n.lastOutEdge();
						if (e1 == l) {
							if (n.lastInEdge() != null && n.lastInEdge() != l2
									&& n.inDegree() > 1) {

								e1 = n.lastInEdge();
								ef.constrainEdge(e1, false, PositionedLabel.create((byte) 4));
							}
						} else {
							ef.constrainEdge(e1, true, PositionedLabel.create((byte) 4));
						}
					}
				}
			} else if (n.degree() > 2) {
				Edge e;
				Edge rol;
				boolean placed;
				if (n.outDegree() > n.inDegree()) {
					e = n.firstOutEdge();
					rol = n.lastOutEdge();
					if (!hasEarlierEdges(n, nim)
							&& (n.outDegree() != 2 || !isRankBefore(e.source(), e.target(), nim) || hasLaterEdges(n, nim))) {
						ef.constrainEdge(e, true, PositionedLabel.create((byte) 8));
						placed = true;
					} else {
						placed = false;
					}
					if (!hasLaterEdges(n, nim)
							&& (!placed || n.outDegree() != 2 || !isRankAfter(rol.source(), rol.target(), nim))) {
						int sr = getRank(rol.source(), nim);
						boolean differs = false;
						for (EdgeCursor ec = n.outEdges(); ec.ok() && !differs; ec.next()) {
							if (sr != getRank(ec.edge().target(), nim)) {
								differs = true;
							} else {
								differs = false;
							}
						}
						if (!differs) {
							ef.constrainEdge(rol, true, PositionedLabel.create((byte) 4));
						}
					}
				} else {
					e = n.firstInEdge();
					rol = n.lastInEdge();
					if (!hasEarlierEdges(n, nim)
							&& (n.degree() != 3 || !isRankBefore(e.target(), e.source(), nim) || hasLaterEdges(n, nim))) {
						ef.constrainEdge(e, false, PositionedLabel.create((byte) 8));
						placed = true;
					} else {
						placed = false;
					}
					if (!hasLaterEdges(n, nim)
							&& (!placed || n.degree() != 3 || !isRankAfter(rol.target(), rol.source(), nim))) {
						int tr = getRank(rol.target(), nim);
						boolean differs = false;
						for (EdgeCursor ec = n.inEdges(); ec.ok() && !differs; ec.next()) {
							if (tr != getRank(ec.edge().source(), nim)) {
								differs = true;
							} else {
								differs = false;
							}
						}
						if (!differs) {
							ef.constrainEdge(rol, false, PositionedLabel.create((byte) 4));
						}
					}
				}
			}
			balanceEdges(n, nim, dm2, ef);
		}
		EdgeList el = new EdgeList(lg.edges());
		el.splice(collectEdges(lg, nim));
		for (EdgeCursor ec = el.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			int me = edgeType(e, nim);
			Edge le = originalEdge(e, nim);
			int sr = getRank(le.source(), nim);
			int tr = getRank(le.target(), nim);
			if (me == 5 && sr != tr) {
				if (nim.getNodeInfo(e.source()).getType() == 0
						&& NodeTypes.isTypeThreeOrEight(nodeType(e.source()))) {
					ef.constrainEdge(e, true, sr < tr ? PositionedLabel.create((byte) 4)
							: PositionedLabel.create((byte) 8));
				}
				if (nim.getNodeInfo(e.target()).getType() == 0
						&& NodeTypes.isTypeThreeOrEight(nodeType(e.target()))) {
					ef.constrainEdge(e, false, sr < tr ? PositionedLabel.create((byte) 8)
							: PositionedLabel.create((byte) 4));
				}
			}
		}
	}

	public void clearAlignTarget() {
		if (graph != null && graph
				.getDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH") != null) {
			graph.removeDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH");
		}
	}

	public void makeSides(Node n, NodeInfoMap nim) {
		if (n.outDegree() > 1) {
			n.sortOut(new EdgePositionComparator(false, nim));
		}
		if (n.inDegree() > 1) {
			n.sortIn(new EdgePositionComparator(true, nim));
		}
	}

	public class RankMapper extends graph.util.EdgeFilter {

		private NodeInfoMap nim;

		public RankMapper(NodeInfoMap nim) {
			this.nim = nim;
		}

		@Override
		public Object get(Object obj) {
			int rank = BpmnLayoutStage2.getRank((Node) obj, this.nim);
			if (rank < 0) {
				return obj;
			}
			return new Integer(rank);
		}

	}

	public class EdgePositionComparator implements Comparator<Edge> {

		private boolean bySource;
		private NodeInfoMap nim;

		public EdgePositionComparator(boolean flag1, NodeInfoMap nim) {
			this.bySource = flag1;
			this.nim = nim;
		}

		@Override
		public int compare(Edge e, Edge e1) {
			Node n;
			Node n1;
			if (bySource) {
				n = e.source();
				n1 = e1.source();
			} else {
				n = e.target();
				n1 = e1.target();
			}
			NodeData d1 = nim.getNodeInfo(n);
			NodeData d2 = nim.getNodeInfo(n1);
			return d1.getPosition() < d2.getPosition() ? -1 : d1.getPosition() > d2
					.getPosition() ? 1 : 0;
		}

	}

	public class NodeOrderComparator implements Comparator<Node> {

		private NodeInfoMap nim;

		public NodeOrderComparator(NodeInfoMap nim) {
			this.nim = nim;
		}

		@Override
		public int compare(Node obj, Node obj1) {
			NodeData d1 = nim.getNodeInfo(obj);
			NodeData d2 = nim.getNodeInfo(obj1);
			if (d1.getLayerIndex() < d2.getLayerIndex()) {
				return -1;
			}
			if (d1.getLayerIndex() > d2.getLayerIndex()) {
				return 1;
			}
			if (d1.getPosition() < d2.getPosition()) {
				return -1;
			}
			if (d1.getPosition() > d2.getPosition()) {
				return 1;
			}
			return 0;
		}

	}

	public class NodeTypeComparator implements Comparator<Node> {

		private NodeInfoMap nim;
		private CapacityMap cm;

		public NodeTypeComparator(NodeInfoMap nim, CapacityMap cm) {
			this.nim = nim;
			this.cm = cm;
		}

		@Override
		public int compare(Node obj, Node obj1) {
			if (cm.getDouble(obj) < cm.getDouble(obj1)) {
				return -1;
			} else if (cm.getDouble(obj) > cm.getDouble(obj1)) {
				return 1;
			} else {
				NodeData d1 = nim.getNodeInfo(obj);
				NodeData d2 = nim.getNodeInfo(obj1);
				if (d1.getLayerIndex() < d2.getLayerIndex()) {
					return -1;
				} else if (d1.getLayerIndex() > d2.getLayerIndex()) {
					return 1;
				} else {
					return 0;
				}
			}
		}

	}

}
