package de.selvira.cubetto.layout.bpmn;

import graph.flow.h;
import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.e_2;
import collect.linked.f_2;
import collect.linked.g_2;
import collect.linked.q;
import collect.linked.s;
import collect.linked.t;
import collect.linked.u;
import collect.linked.v;
import app.labeling.G;
import app.labeling.Y;
import app.layout.Ba;
import app.layout.fa;
import app.layout.ma;
import app.layout.mb;
import app.layout.na;
import app.layout.ua;
import graph.util.k;
import graph.util.l;
import graph.util.o;

import java.util.Comparator;

public class BpmnSimplexPlacer extends Ba {
	private G graph;

	private int getNodeType(s node) {
		c_2 nodeTypeMap = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
		if (nodeTypeMap == null) {
			return 0;
		}
		return nodeTypeMap.b(node);
	}

	public static d_2 isMarked(d_2 e, na nodeInfos) {
		ua source = nodeInfos.a(e.k());
		if (source.getType() == 1 && source.a() != null) {
			return source.a();
		}
		ua target = nodeInfos.a(e.l());
		if (target.getType() == 1 && target.a() != null) {
			return target.a();
		}
		return e;
	}

	private static f_2 collectEdges(G layoutGraph, na nodeInfos) {
		f_2 result = new f_2();
		g_2 visited = o.b();
		t nc = layoutGraph.v();
		while (nc.a()) {
			s node = nc.e();

			for (q ln = nodeInfos.a(node).c(); ln != null; ln = ln.c()) {
				d_2 e = (d_2) ln.a();

				s opp = e.a(node);
				if (!visited.a(e) && layoutGraph.b(opp)) {
					result.add(e);
					visited.a(e, true);
				}
			}
			nc.next();
		}
		return result;
	}
	
	public static boolean hasHigherLayer(s node, s oppNode, na nodeInfos) {
		mb srcLayer = nodeInfos.a(node).g();
		mb tgtLayer = nodeInfos.a(oppNode).g();
		return srcLayer != tgtLayer &&
				srcLayer != null && tgtLayer != null &&
				srcLayer.c() > tgtLayer.c();
	}
	
	public static int getLayer(s n, na nodeInfos) {
		mb c = nodeInfos.a(n).g();
		if (c == null) {
			return -1;
		}
		return c.c();
	}
	
	public static boolean sameFlagEnds(d_2 e, na nodeInfos) {
		return nodeInfos.a(e.k()).getType() == 0 &&
				nodeInfos.a(e.l()).getType() == 0;
	}
	
	public static boolean hasLowerLayer(s node, s oppNode, na nodeInfos) {
		mb srcLayer = nodeInfos.a(node).g();
		mb tgtLayer = nodeInfos.a(oppNode).g();
		return srcLayer != tgtLayer &&
				srcLayer != null && tgtLayer != null &&
				srcLayer.c() < tgtLayer.c();
	}

	// returns {incoming, outgoing} edges aligned with the node, or null if there are none
	private d_2[] findAlignedEdges(s node, c_2 alignNodeMap) {
		d_2 outgoingEdge = null;
		e_2 outs = node.p();
		while (outs.a()) {
			if (alignNodeMap.get(outs.g().l()) == node) {
				outgoingEdge = outs.g();
				break;
			}
			outs.next();
		}

		d_2 incomingEdge = null;
		e_2 ins = node.i();
		while (ins.a()) {
			d_2 inEdge = ins.g();
			if (alignNodeMap.get(node) == inEdge.k()) {
				incomingEdge = ins.g();
				break;
			}
			ins.next();
		}
		if ((incomingEdge == null) && (outgoingEdge == null)) {
			return null;
		}
		return new d_2[]{incomingEdge, outgoingEdge};
	}

	private int getEdgeType(d_2 e, na nodeInfos) {
		c_2 edgeTypeMap = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
		if (edgeTypeMap == null) {
			return 0;
		}
		return edgeTypeMap.b(isMarked(e, nodeInfos));
	}

	private boolean canAlign(s src, s tgt, na nodeInfos) {
		int srcLayer = getLayer(src, nodeInfos);
		int tgtLayer = getLayer(tgt, nodeInfos);

		if (srcLayer != -1 && srcLayer != tgtLayer) {
			return false;
		}

		s pseudoSrc = nodeInfos.a(src).b();
		s pseudoTgt = nodeInfos.a(tgt).b();

		return pseudoSrc == null || pseudoSrc == pseudoTgt;
	}

	private f_2 getEdgesBefore(s nodeToTest, na nodeInfos) {
		ua data = nodeInfos.a(nodeToTest);
		int pos = data.getPosition();
		f_2 list = new f_2();

		q ln = data.c();
		while (ln != null) {
			d_2 e = (d_2) ln.a();
			s opp = e.a(nodeToTest);
			ua oppData = nodeInfos.a(opp);
			if (oppData.getPosition() < pos) {
				list.add(e);
			}
			ln = ln.c();
		}
		return list;
	}
	
	private boolean isRegularEdge(d_2 e, na nodeInfos) {
		return getEdgeType(e, nodeInfos) != 5;
	}
	
	private f_2 getEdgesAfter(s nodeToTest, na nodeInfos) {
		ua data = nodeInfos.a(nodeToTest);
		int pos = data.getPosition();
		//noinspection MismatchedQueryAndUpdateOfCollection
		f_2 list = new f_2();
		
		q ln = data.c();
		while (ln != null) {
			d_2 e = (d_2) ln.a();
			s opp = e.a(nodeToTest);
			ua oppData = nodeInfos.a(opp);
			if (oppData.getPosition() > pos) {
				list.add(e);
			}
			ln = ln.c();
		}
		return list;
	}

	private boolean isReversed(d_2 e, na nodeInfos) {
		return nodeInfos.a(e).h();
	}
	
	private boolean hasEdgesBefore(s nodeToTest, na nodeInfos) {
		return !getEdgesBefore(nodeToTest, nodeInfos).isEmpty();
	}
	
	private boolean hasEdgesAfter(s nodeToTest, na nodeInfos) {
		return !getEdgesAfter(nodeToTest, nodeInfos).isEmpty();
	}

	private boolean isAlignable(s node, na nodeInfos) {
		int nodeType = getNodeType(node);
		return nodeInfos.a(node).getType() == 0 &&
				(nodeType == 2 || VsmNodeTypes.isFlowType(nodeType));
	}

	public char getSide(s node, na nodeInfos) {
		f_2 edges = new f_2(node.d());
		edges.a(getEdgesBefore(node, nodeInfos));
		edges.a(getEdgesAfter(node, nodeInfos));

		int posTarg = 0;
		int negTarg = 0;
		
		for (e_2 c = edges.f(); c.a(); c.next()) {
			d_2 e = c.g();
			if (hasHigherLayer(node, e.a(node), nodeInfos)) {
				posTarg++;
			} else if (hasLowerLayer(node, e.a(node), nodeInfos)){
				negTarg++;
			}
		}

		if (posTarg > negTarg){
			return '\0';
		} else {
			return '\u0001';
		}
	}

	@SuppressWarnings({"unchecked", "StatementWithEmptyBody"})
	public void assignEdgeSides(s startNode, na nodeInfos, v alignSubstitution, fa edgeFilter) {
		@SuppressWarnings({"unchecked", "ConstantConditions", "rawtypes"}) f_2[] edges = new f_2[4];
		for (int i = 0; i < edges.length; i++) {
			edges[i] = new f_2();
		}

		e_2 outs = startNode.p();
		while (outs.a()) {
			d_2 e = outs.g();
			g.d.b.a.v data = nodeInfos.a(e);
			if (data.g() == null) {
				edges[2].add(e);
			} else if ((data.g()).a() == 8) {
				edges[3].addFirst(e);
			} else if ((data.g()).a() == 4) {
				edges[1].add(e);
			} else {
				edges[2].add(e);
			}
			outs.next();
		}

		@SuppressWarnings({"rawtypes", "MismatchedQueryAndUpdateOfCollection"}) f_2 reversed = new f_2();
		e_2 ins = startNode.i();
		while (ins.a()) {
			d_2 e = ins.g();
			g.d.b.a.v data = nodeInfos.a(e);
			if (data.k() == null) {
				edges[0].add(e);
			} else if ((data.k()).a() == 8) {
				edges[3].add(e);
			} else if ((data.k()).a() == 4) {
				reversed.add(e);
			} else {
				edges[0].add(e);
			}

			ins.next();
		}
		reversed.e();
		edges[1].a(reversed);

		int minEdges = 0;
		boolean zeroFound = false;
		for (int i = 0; i < edges.length; i++) {
			minEdges = Math.max(minEdges, edges[i].size());
			if (edges[i].isEmpty()) {
				zeroFound = true;
			}
		}
		
		boolean edgesBefore = hasEdgesBefore(startNode, nodeInfos);
		boolean edgesAfter = hasEdgesAfter(startNode, nodeInfos);
		if (startNode.c() > 4) {
			if (!zeroFound) {
				return;
			}
			if (edges[3].isEmpty() && !edgesBefore) {
				if (edges[0].size() > edges[2].size() && edges[0].size() > 1) {
					d_2 e = edges[0].i();
					if (alignSubstitution.get((e).l()) == e.k()) {
						alignSubstitution.set((e).l(), null);
					}
					edgeFilter.a(e, e.k() == startNode, Y.a((byte) 8));
					edges[3].add(e);
				} else {
					if (edges[2].size() > 1) {
						d_2 e = (d_2) edges[2].pop();
						if (alignSubstitution.get((e).l()) == e.k()) {
							alignSubstitution.set((e).l(), null);
						}
						edgeFilter.a(e, e.k() == startNode, Y.a((byte) 8));
						edges[3].addFirst(e);
					}
				}
			}
			if (edges[1].isEmpty() && !edgesAfter) {
				if (edges[0].size() > edges[2].size() && edges[0].size() > 1) {
					d_2 e = (d_2) edges[0].d();
					if (alignSubstitution.get((e).l()) == e.k()) {
						alignSubstitution.set((e).l(), null);
					}
					edgeFilter.a(e, e.k() == startNode, Y.a((byte) 4));
					edges[1].addFirst(e);
				} else {
					if (edges[2].size() > 1) {
						d_2 e = (d_2) edges[2].pop();
						if (alignSubstitution.get((e).l()) == e.k()) {
							alignSubstitution.set((e).l(), null);
						}
						edgeFilter.a(e, e.k() == startNode, Y.a((byte) 4));
						edges[1].add(e);
					}
				}
			}
		} else {
			if (minEdges <= 1) {
				return;
			}
			d_2 e;
			if (edges[0].size() > 1 && edges[3].isEmpty() && !edgesBefore) {
				e = (d_2) edges[0].pop();
				if (alignSubstitution.get((e).l()) == e.k()) {
					alignSubstitution.set((e).l(), null);
				}
				edgeFilter.a(e, e.k() == startNode, Y.a((byte) 8));
				edges[3].add(e);
			}
			if (edges[0].size() > 1 && edges[1].isEmpty() && !edgesAfter) {
				e = (d_2) edges[0].d();
				if (alignSubstitution.get((e).l()) == e.k()) {
					alignSubstitution.set((e).l(), null);
				}
				edgeFilter.a(e, e.k() == startNode, Y.a((byte) 4));
				edges[1].add(e);
			}
			
			if (edges[2].size() > 1 && edges[3].isEmpty() && !edgesBefore) {
				e = (d_2) edges[2].pop();
				if (alignSubstitution.get((e).l()) == e.k()) {
					alignSubstitution.set((e).l(), null);
				}
				edgeFilter.a(e, e.k() == startNode, Y.a((byte) 8));
				edges[3].addFirst(e);
			}
			if (edges[2].size() > 1 && edges[1].isEmpty() && !edgesAfter) {
				e = (d_2) edges[2].d();
				if (alignSubstitution.get((e).l()) == e.k()) {
					alignSubstitution.set((e).l(), null);
				}
				edgeFilter.a(e, e.k() == startNode, Y.a((byte) 4));
				edges[1].addFirst(e);
			}
		}
	}

	public void computeEdgeWeights(G graph, g_2 edgeWeights, na nodeInfos, c_2 allowedAlignment) {
		int scale = 3;
		int outPathWeight = graph.u() + scale;
		int biggerPathWeight = graph.u() * outPathWeight;

		e_2 ec = graph.k();
		while (ec.a()) {
			d_2 e = ec.g();
			if (sameFlagEnds(e, nodeInfos)) {
				edgeWeights.a(e, 3);
			} else {
				edgeWeights.a(e, 1);
			}
			ec.next();
		}

		@SuppressWarnings({"rawtypes", "MismatchedQueryAndUpdateOfCollection"}) u simNodes = new u();
		t nc = graph.v();
		while (nc.a()) {
			s node = nc.e();

			if (!isAlignable(node, nodeInfos)) {
				nc.next();
			} else if (node.c() < 3) {
				nc.next();
			} else {
				if (node.o() == 2 && node.h() == 2) {
					simNodes.add(node);
				} else {
					int outs = node.o();
					int ins = node.h();
					d_2 prevEdge = null;
					d_2 e;
					if (outs > ins) {
						for (e_2 ecIn = node.p(); ecIn.a(); ecIn.next()) {
							e = ecIn.g();
							if (prevEdge != null) {
								edgeWeights.a(e, edgeWeights.b(e) + outPathWeight);
							}
							prevEdge = e;
						}
					} else {
						for (e_2 ecOut = node.i(); ecOut.a(); ecOut.next()) {
							e = ecOut.g();
							if (prevEdge != null) {
								edgeWeights.a(e, edgeWeights.b(e) + outPathWeight);
							}
							prevEdge = e;
						}
					}
					edgeWeights.a(prevEdge, edgeWeights.b(prevEdge) - outPathWeight);
				}
				nc.next();
			}
		}

		for (t simCur = simNodes.h(); simCur.a(); simCur.next()) {
			s node = simCur.e();
			d_2 nodeInLeft = node.e();
			d_2 nodeInRight = node.l();
			d_2 nodeOutLeft = node.k();
			d_2 nodeOutRight = node.f();

			if (!allowedAlignment.a(nodeInLeft) || !allowedAlignment.a(nodeInRight)) {
				edgeWeights.a(nodeInLeft, 0);
				edgeWeights.a(nodeInRight, 0);
			}

			if (!allowedAlignment.a(nodeOutRight) || !allowedAlignment.a(nodeOutLeft)) {
				edgeWeights.a(nodeOutRight, 0);
				edgeWeights.a(nodeOutLeft, 0);
			}

			int inSum = edgeWeights.b(nodeInLeft) + edgeWeights.b(nodeInRight);
			int outSum = edgeWeights.b(nodeOutLeft) + edgeWeights.b(nodeOutRight);

			if (inSum > outSum) {
				edgeWeights.a(nodeInLeft, edgeWeights.b(nodeInLeft) + biggerPathWeight);
				edgeWeights.a(nodeInRight, edgeWeights.b(nodeInRight) + biggerPathWeight);
			} else {
				edgeWeights.a(nodeOutLeft, edgeWeights.b(nodeOutLeft) + biggerPathWeight);
				edgeWeights.a(nodeOutRight, edgeWeights.b(nodeOutRight) + biggerPathWeight);
			}
		}
	}

	@Override
	public void b(G graph, ma layerList, na nodeInfos, fa edgeFilter) {
		this.graph = graph;

		super.b(graph, layerList, nodeInfos, edgeFilter);

		v nodeSides = o.c();
		t nc = graph.v();
		while (nc.a()) {
			s node = nc.e();
			nodeSides.a(node, getSide(node, nodeInfos));
			nc.next();
		}
		
		g_2 edgeWeights = o.b();
		g_2 allowedAlignment = o.b();
		g_2 edgeCapacities = o.b();

		e_2 ec = graph.k();
		while (ec.a()) {
			d_2 e = ec.g();
			edgeCapacities.a(e, 3);
			allowedAlignment.a(e, canAlign(e.k(), e.l(), nodeInfos) && isRegularEdge(e, nodeInfos));
			ec.next();
		}

		computeEdgeWeights(graph, edgeWeights, nodeInfos, allowedAlignment);

		k contr = new k(graph);
		ec = graph.k();
		while (ec.a()) {
			d_2 e = ec.g();
			if (!allowedAlignment.a(e)) {
				contr.a(e);
			}
			ec.next();
		}
		
		v compIds = o.c();
		int componentCount = h.a(graph, compIds);
		l layerScope = new l(graph, compIds);
		layerScope.a();
		for (int layer = 0; layer < componentCount; layer++) {
			layerScope.a(Integer.valueOf(layer));
			
			k c = new k(graph);
			f_2 path;
			while (!(path = g.a.q.a(graph, edgeWeights)).isEmpty()) {
				for (e_2 capC = path.f(); capC.a(); capC.next()) {
					edgeCapacities.a(capC.g(), 100);
				}
				c.a(g.a.q.a(path));
			}
			c.c();
		}
		
		layerScope.b();
		contr.c();
		
		v alignSubst = o.c();
		graph.a("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH", alignSubst);
		
		nc = graph.v();
		while (nc.a()) {
			s node = nc.e();

			if (isAlignable(node, nodeInfos) && node.c() >= 2) {
				sortIncidentEdges(node, nodeInfos);

				d_2[] aligns = findAlignedEdges(node, alignSubst);

				if (aligns == null) {
					if ((node.c()) > 2) {
						d_2 posIn;
						d_2 negIn;
						d_2 posOut;
						d_2 negOut;
						boolean negOutTaken;
						if (node.o() > node.h()) {
							posIn = node.f();
							negIn = node.l();
							negOutTaken = false;
							if (!(hasEdgesBefore(node, nodeInfos)
									|| node.o() == 2
									&& hasLowerLayer(posIn.k(), posIn.l(), nodeInfos)
									&& !hasEdgesAfter(node, nodeInfos))) {
								edgeFilter.a(posIn, true, Y.a((byte) 8));
								negOutTaken = true;
							}

							if (!hasEdgesAfter(node, nodeInfos)
									&& !(negOutTaken
									&& node.o() == 2
									&& hasHigherLayer(negIn.k(), negIn.l(), nodeInfos))) {
								edgeFilter.a(negIn, true, Y.a((byte) 4));
							}
						} else {
							posOut = node.e();
							negOut = node.k();
							negOutTaken = false;
							if (!(hasEdgesBefore(node, nodeInfos) || (node.c()) == 3
									&& hasLowerLayer(posOut.l(), posOut.k(), nodeInfos)
									&& !hasEdgesAfter(node, nodeInfos))) {
								edgeFilter.a(posOut, false, Y.a((byte) 8));
								negOutTaken = true;
							}

							if (!hasEdgesAfter(node, nodeInfos)
									&& !(negOutTaken
									&& (node.c()) == 3
									&& hasHigherLayer(negOut.l(), negOut.k(), nodeInfos))) {
								edgeFilter.a(negOut, false, Y.a((byte) 4));
							}
						}
					}
				} else if ((node.c()) == 3 && node.o() == 2 && aligns[1] == null) {
					// two outgoing edges, none of them aligned
					d_2 posIn;
					d_2 negIn;
					posIn = node.f();
					negIn = node.l();

					if ((hasLowerLayer(posIn.k(), posIn.l(), nodeInfos) || !isReversed(posIn, nodeInfos))
							&& !hasHigherLayer(posIn.k(), posIn.l(), nodeInfos)) {
						edgeFilter.a(negIn, true, Y.a((byte) 4));
					} else {
						edgeFilter.a(posIn, true, Y.a((byte) 8));

						if ((!hasHigherLayer(negIn.k(), negIn.l(), nodeInfos) && isReversed(negIn, nodeInfos))
								|| hasLowerLayer(negIn.k(), negIn.l(), nodeInfos)) {
							edgeFilter.a(negIn, true, Y.a((byte) 4));
						}
					}
				} else if ((node.c()) == 3 && node.h() == 2 && aligns[0] == null) {
					// two incoming edges, none of them aligned
					d_2 posOut = node.e();
					d_2 negOut = node.k();

					if ((hasLowerLayer(posOut.l(), posOut.k(), nodeInfos) || !isReversed(posOut, nodeInfos))
							&& !hasHigherLayer(posOut.l(), posOut.k(), nodeInfos)) {
						edgeFilter.a(negOut, true, Y.a((byte) 4));
					} else {
						edgeFilter.a(posOut, false, Y.a((byte) 8));

						if ((!hasLowerLayer(negOut.l(), negOut.k(), nodeInfos) && isReversed(negOut, nodeInfos))
								|| hasHigherLayer(negOut.l(), negOut.k(), nodeInfos)) {
							edgeFilter.a(negOut, true, Y.a((byte) 4));
						}
					}
				} else if (aligns[0] != null && ((node.o()) <= node.h() || aligns[1] == null)) {
					d_2 inAlign = aligns[0];
					d_2 outAlign = aligns[1];

					if (!hasEdgesBefore(node, nodeInfos)) {
						d_2 posIn = node.e();
						if (posIn != inAlign) {
							edgeFilter.a(posIn, false, Y.a((byte) 8));
						} else if (node.f() != null && node.f() != outAlign && (node.o()) > 1) {
							edgeFilter.a(node.f(), true, Y.a((byte) 8));
						}
					}

					if (!hasEdgesAfter(node, nodeInfos)) {
						d_2 negIn = node.k();
						if (negIn != inAlign) {
							edgeFilter.a(negIn, false, Y.a((byte) 4));
						} else if (node.l() != null && node.l() != outAlign && (node.o()) > 1) {
							edgeFilter.a(node.l(), true, Y.a((byte) 4));
						}
					}
				} else {
					d_2 outAlign = aligns[1];
					d_2 inAlign = aligns[0];

					if (!hasEdgesBefore(node, nodeInfos)) {
						d_2 posOut = node.f();
						if (posOut != outAlign) {
							edgeFilter.a(posOut, true, Y.a((byte) 8));
						} else if (node.e() != null && node.e() != inAlign && node.h() > 1) {
							edgeFilter.a(node.e(), false, Y.a((byte) 8));
						}
					}

					if (!hasEdgesAfter(node, nodeInfos)) {
						d_2 negOut = node.l();
						if (negOut != outAlign) {
							edgeFilter.a(negOut, true, Y.a((byte) 4));
						} else if (node.k() != null && node.k() != inAlign && node.h() > 1) {
							edgeFilter.a(node.k(), false, Y.a((byte) 4));
						}
					}
				}
				
				assignEdgeSides(node, nodeInfos, alignSubst, edgeFilter);
			}
			nc.next();
		}

		// edges of type 5 between different layers
		f_2 edges = new f_2(graph.k());
		edges.a(collectEdges(graph, nodeInfos));
		ec = edges.f();
		while (ec.a()) {
			d_2 e = ec.g();
			int edgeType = getEdgeType(e, nodeInfos);
			d_2 me = isMarked(e, nodeInfos);
			int srcLayer = getLayer(me.k(), nodeInfos);
			int tgtLayer = getLayer(me.l(), nodeInfos);

			if (edgeType == 5 && srcLayer != tgtLayer) {
				if (nodeInfos.a(e.k()).getType() == 0
						&& VsmNodeTypes.isProcessType(getNodeType(e.k()))) {
					edgeFilter.a(e, true, srcLayer < tgtLayer ? Y.a((byte) 4) :
							Y.a((byte) 8));
				}
				if (nodeInfos.a(e.l()).getType() == 0 
						&& VsmNodeTypes.isProcessType(getNodeType(e.l()))) {
					edgeFilter.a(e, false, srcLayer < tgtLayer ?
							Y.a((byte) 8) :
							Y.a((byte) 4));
				}
			}
			ec.next();
		}
	}
		
	public void sortIncidentEdges(s node, na nodeInfos){
		if ((node.o()) > 1) {
			node.b(new BpmnSimplexPlacer.PositionComparator(false, nodeInfos));
		}
		
		if ((node.h()) > 1) {
			node.a(new BpmnSimplexPlacer.PositionComparator(true, nodeInfos));
		}
	}

	public void d() {
		// removes the alignment data registered on the graph
		if (graph != null && graph.e("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH") != null) {
			graph.h("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH");
		}
	}

	public class PositionComparator implements Comparator<d_2> {
		private boolean useSourceSide;
		private na positions;

		public PositionComparator(boolean useSourceSide, na positions) {
			this.useSourceSide = useSourceSide;
			this.positions = positions;
		}

		@Override
		public int compare(d_2 e1, d_2 e2) {
			s s1 = null, s2 = null;

			if (useSourceSide) {
				s1 = e1.k();
				s2 = e2.k();
			} else {
				s1 = e1.l();
				s2 = e2.l();
			}
			ua nd1 = positions.a(s1);
			ua nd2 = positions.a(s2);
			return nd1.getPosition() < nd2.getPosition() ? -1 : (nd1.getPosition() > nd2.getPosition() ? 1 : 0);
		}
	}
}
