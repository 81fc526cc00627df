package de.selvira.cubetto.layout.bpmn;

import graph.flow.PathBuilder;
import graph.flow.Partitions;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import app.layout.AbstractOrdering;
import app.layout.Cell;
import app.layout.EdgeFilter;
import app.layout.EdgeLabelData;
import app.layout.LayerList;
import app.layout.NodeData;
import app.layout.NodeInfoMap;
import graph.util.Contraction;
import graph.util.Maps;
import graph.util.PartitionScope;

import java.util.Comparator;

public class BpmnSimplexPlacer extends AbstractOrdering {
	private LayouterBase graph;

	private int getNodeType(Node node) {
		CapacityMap nodeTypeMap = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
		if (nodeTypeMap == null) {
			return 0;
		}
		return nodeTypeMap.getInt(node);
	}

	public static Edge originalEdge(Edge e, NodeInfoMap nodeInfos) {
		NodeData source = nodeInfos.getNodeInfo(e.source());
		if (source.getType() == 1 && source.getEdge() != null) {
			return source.getEdge();
		}
		NodeData target = nodeInfos.getNodeInfo(e.target());
		if (target.getType() == 1 && target.getEdge() != null) {
			return target.getEdge();
		}
		return e;
	}

	private static EdgeList collectEdges(LayouterBase layoutGraph, NodeInfoMap nodeInfos) {
		EdgeList result = new EdgeList();
		EdgeMap visited = Maps.newDefaultMap();
		NodeCursor nc = layoutGraph.nodes();
		while (nc.ok()) {
			Node node = nc.node();

			for (ListNode ln = nodeInfos.getNodeInfo(node).getFirstNode(); ln != null; ln = ln.next()) {
				Edge e = (Edge) ln.getInfo();

				Node opp = e.opposite(node);
				if (!visited.getBoolean(e) && layoutGraph.contains(opp)) {
					result.add(e);
					visited.setBoolean(e, true);
				}
			}
			nc.next();
		}
		return result;
	}
	
	public static boolean hasHigherLayer(Node node, Node oppNode, NodeInfoMap nodeInfos) {
		Cell srcLayer = nodeInfos.getNodeInfo(node).getCell();
		Cell tgtLayer = nodeInfos.getNodeInfo(oppNode).getCell();
		return srcLayer != tgtLayer &&
				srcLayer != null && tgtLayer != null &&
				srcLayer.getIndex() > tgtLayer.getIndex();
	}
	
	public static int getLayer(Node n, NodeInfoMap nodeInfos) {
		Cell c = nodeInfos.getNodeInfo(n).getCell();
		if (c == null) {
			return -1;
		}
		return c.getIndex();
	}
	
	public static boolean sameFlagEnds(Edge e, NodeInfoMap nodeInfos) {
		return nodeInfos.getNodeInfo(e.source()).getType() == 0 &&
				nodeInfos.getNodeInfo(e.target()).getType() == 0;
	}
	
	public static boolean hasLowerLayer(Node node, Node oppNode, NodeInfoMap nodeInfos) {
		Cell srcLayer = nodeInfos.getNodeInfo(node).getCell();
		Cell tgtLayer = nodeInfos.getNodeInfo(oppNode).getCell();
		return srcLayer != tgtLayer &&
				srcLayer != null && tgtLayer != null &&
				srcLayer.getIndex() < tgtLayer.getIndex();
	}

	// returns {incoming, outgoing} edges aligned with the node, or null if there are none
	private Edge[] findAlignedEdges(Node node, CapacityMap alignNodeMap) {
		Edge outgoingEdge = null;
		EdgeCursor outs = node.outEdges();
		while (outs.ok()) {
			if (alignNodeMap.get(outs.edge().target()) == node) {
				outgoingEdge = outs.edge();
				break;
			}
			outs.next();
		}

		Edge incomingEdge = null;
		EdgeCursor ins = node.inEdges();
		while (ins.ok()) {
			Edge inEdge = ins.edge();
			if (alignNodeMap.get(node) == inEdge.source()) {
				incomingEdge = ins.edge();
				break;
			}
			ins.next();
		}
		if ((incomingEdge == null) && (outgoingEdge == null)) {
			return null;
		}
		return new Edge[]{incomingEdge, outgoingEdge};
	}

	private int getEdgeType(Edge e, NodeInfoMap nodeInfos) {
		CapacityMap edgeTypeMap = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
		if (edgeTypeMap == null) {
			return 0;
		}
		return edgeTypeMap.getInt(originalEdge(e, nodeInfos));
	}

	private boolean canAlign(Node src, Node tgt, NodeInfoMap nodeInfos) {
		int srcLayer = getLayer(src, nodeInfos);
		int tgtLayer = getLayer(tgt, nodeInfos);

		if (srcLayer != -1 && srcLayer != tgtLayer) {
			return false;
		}

		Node pseudoSrc = nodeInfos.getNodeInfo(src).getNode();
		Node pseudoTgt = nodeInfos.getNodeInfo(tgt).getNode();

		return pseudoSrc == null || pseudoSrc == pseudoTgt;
	}

	private EdgeList getEdgesBefore(Node nodeToTest, NodeInfoMap nodeInfos) {
		NodeData data = nodeInfos.getNodeInfo(nodeToTest);
		int pos = data.getPosition();
		EdgeList list = new EdgeList();

		ListNode ln = data.getFirstNode();
		while (ln != null) {
			Edge e = (Edge) ln.getInfo();
			Node opp = e.opposite(nodeToTest);
			NodeData oppData = nodeInfos.getNodeInfo(opp);
			if (oppData.getPosition() < pos) {
				list.add(e);
			}
			ln = ln.next();
		}
		return list;
	}
	
	private boolean isRegularEdge(Edge e, NodeInfoMap nodeInfos) {
		return getEdgeType(e, nodeInfos) != 5;
	}
	
	private EdgeList getEdgesAfter(Node nodeToTest, NodeInfoMap nodeInfos) {
		NodeData data = nodeInfos.getNodeInfo(nodeToTest);
		int pos = data.getPosition();
		//noinspection MismatchedQueryAndUpdateOfCollection
		EdgeList list = new EdgeList();
		
		ListNode ln = data.getFirstNode();
		while (ln != null) {
			Edge e = (Edge) ln.getInfo();
			Node opp = e.opposite(nodeToTest);
			NodeData oppData = nodeInfos.getNodeInfo(opp);
			if (oppData.getPosition() > pos) {
				list.add(e);
			}
			ln = ln.next();
		}
		return list;
	}

	private boolean isReversed(Edge e, NodeInfoMap nodeInfos) {
		return nodeInfos.getEdgeInfo(e).isReversed();
	}
	
	private boolean hasEdgesBefore(Node nodeToTest, NodeInfoMap nodeInfos) {
		return !getEdgesBefore(nodeToTest, nodeInfos).isEmpty();
	}
	
	private boolean hasEdgesAfter(Node nodeToTest, NodeInfoMap nodeInfos) {
		return !getEdgesAfter(nodeToTest, nodeInfos).isEmpty();
	}

	private boolean isAlignable(Node node, NodeInfoMap nodeInfos) {
		int nodeType = getNodeType(node);
		return nodeInfos.getNodeInfo(node).getType() == 0 &&
				(nodeType == 2 || VsmNodeTypes.isFlowType(nodeType));
	}

	public char getSide(Node node, NodeInfoMap nodeInfos) {
		EdgeList edges = new EdgeList(node.edges());
		edges.addAll(getEdgesBefore(node, nodeInfos));
		edges.addAll(getEdgesAfter(node, nodeInfos));

		int posTarg = 0;
		int negTarg = 0;
		
		for (EdgeCursor c = edges.edges(); c.ok(); c.next()) {
			Edge e = c.edge();
			if (hasHigherLayer(node, e.opposite(node), nodeInfos)) {
				posTarg++;
			} else if (hasLowerLayer(node, e.opposite(node), nodeInfos)){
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
	public void assignEdgeSides(Node startNode, NodeInfoMap nodeInfos, DataMap alignSubstitution, EdgeFilter edgeFilter) {
		@SuppressWarnings({"unchecked", "ConstantConditions", "rawtypes"}) EdgeList[] edges = new EdgeList[4];
		for (int i = 0; i < edges.length; i++) {
			edges[i] = new EdgeList();
		}

		EdgeCursor outs = startNode.outEdges();
		while (outs.ok()) {
			Edge e = outs.edge();
			EdgeLabelData data = nodeInfos.getEdgeInfo(e);
			if (data.getSourceLabel() == null) {
				edges[2].add(e);
			} else if ((data.getSourceLabel()).getSide() == 8) {
				edges[3].addFirst(e);
			} else if ((data.getSourceLabel()).getSide() == 4) {
				edges[1].add(e);
			} else {
				edges[2].add(e);
			}
			outs.next();
		}

		@SuppressWarnings({"rawtypes", "MismatchedQueryAndUpdateOfCollection"}) EdgeList reversed = new EdgeList();
		EdgeCursor ins = startNode.inEdges();
		while (ins.ok()) {
			Edge e = ins.edge();
			EdgeLabelData data = nodeInfos.getEdgeInfo(e);
			if (data.getTargetLabel() == null) {
				edges[0].add(e);
			} else if ((data.getTargetLabel()).getSide() == 8) {
				edges[3].add(e);
			} else if ((data.getTargetLabel()).getSide() == 4) {
				reversed.add(e);
			} else {
				edges[0].add(e);
			}

			ins.next();
		}
		reversed.reverse();
		edges[1].addAll(reversed);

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
		if (startNode.degree() > 4) {
			if (!zeroFound) {
				return;
			}
			if (edges[3].isEmpty() && !edgesBefore) {
				if (edges[0].size() > edges[2].size() && edges[0].size() > 1) {
					Edge e = edges[0].pop();
					if (alignSubstitution.get((e).target()) == e.source()) {
						alignSubstitution.set((e).target(), null);
					}
					edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 8));
					edges[3].add(e);
				} else {
					if (edges[2].size() > 1) {
						Edge e = edges[2].pop();
						if (alignSubstitution.get((e).target()) == e.source()) {
							alignSubstitution.set((e).target(), null);
						}
						edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 8));
						edges[3].addFirst(e);
					}
				}
			}
			if (edges[1].isEmpty() && !edgesAfter) {
				if (edges[0].size() > edges[2].size() && edges[0].size() > 1) {
					Edge e = (Edge) edges[0].removeLast();
					if (alignSubstitution.get((e).target()) == e.source()) {
						alignSubstitution.set((e).target(), null);
					}
					edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 4));
					edges[1].addFirst(e);
				} else {
					if (edges[2].size() > 1) {
						Edge e = edges[2].pop();
						if (alignSubstitution.get((e).target()) == e.source()) {
							alignSubstitution.set((e).target(), null);
						}
						edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 4));
						edges[1].add(e);
					}
				}
			}
		} else {
			if (minEdges <= 1) {
				return;
			}
			Edge e;
			if (edges[0].size() > 1 && edges[3].isEmpty() && !edgesBefore) {
				e = edges[0].pop();
				if (alignSubstitution.get((e).target()) == e.source()) {
					alignSubstitution.set((e).target(), null);
				}
				edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 8));
				edges[3].add(e);
			}
			if (edges[0].size() > 1 && edges[1].isEmpty() && !edgesAfter) {
				e = (Edge) edges[0].removeLast();
				if (alignSubstitution.get((e).target()) == e.source()) {
					alignSubstitution.set((e).target(), null);
				}
				edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 4));
				edges[1].add(e);
			}
			
			if (edges[2].size() > 1 && edges[3].isEmpty() && !edgesBefore) {
				e = edges[2].pop();
				if (alignSubstitution.get((e).target()) == e.source()) {
					alignSubstitution.set((e).target(), null);
				}
				edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 8));
				edges[3].addFirst(e);
			}
			if (edges[2].size() > 1 && edges[1].isEmpty() && !edgesAfter) {
				e = (Edge) edges[2].removeLast();
				if (alignSubstitution.get((e).target()) == e.source()) {
					alignSubstitution.set((e).target(), null);
				}
				edgeFilter.placeLabel(e, e.source() == startNode, PositionedLabel.create((byte) 4));
				edges[1].addFirst(e);
			}
		}
	}

	public void computeEdgeWeights(LayouterBase graph, EdgeMap edgeWeights, NodeInfoMap nodeInfos, CapacityMap allowedAlignment) {
		int scale = 3;
		int outPathWeight = graph.nodeCount() + scale;
		int biggerPathWeight = graph.nodeCount() * outPathWeight;

		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			if (sameFlagEnds(e, nodeInfos)) {
				edgeWeights.setInt(e, 3);
			} else {
				edgeWeights.setInt(e, 1);
			}
			ec.next();
		}

		@SuppressWarnings({"rawtypes", "MismatchedQueryAndUpdateOfCollection"}) NodeList simNodes = new NodeList();
		NodeCursor nc = graph.nodes();
		while (nc.ok()) {
			Node node = nc.node();

			if (!isAlignable(node, nodeInfos)) {
				nc.next();
			} else if (node.degree() < 3) {
				nc.next();
			} else {
				if (node.outDegree() == 2 && node.inDegree() == 2) {
					simNodes.add(node);
				} else {
					int outs = node.outDegree();
					int ins = node.inDegree();
					Edge prevEdge = null;
					Edge e;
					if (outs > ins) {
						for (EdgeCursor ecIn = node.outEdges(); ecIn.ok(); ecIn.next()) {
							e = ecIn.edge();
							if (prevEdge != null) {
								edgeWeights.setInt(e, edgeWeights.getInt(e) + outPathWeight);
							}
							prevEdge = e;
						}
					} else {
						for (EdgeCursor ecOut = node.inEdges(); ecOut.ok(); ecOut.next()) {
							e = ecOut.edge();
							if (prevEdge != null) {
								edgeWeights.setInt(e, edgeWeights.getInt(e) + outPathWeight);
							}
							prevEdge = e;
						}
					}
					edgeWeights.setInt(prevEdge, edgeWeights.getInt(prevEdge) - outPathWeight);
				}
				nc.next();
			}
		}

		for (NodeCursor simCur = simNodes.nodes(); simCur.ok(); simCur.next()) {
			Node node = simCur.node();
			Edge nodeInLeft = node.firstInEdge();
			Edge nodeInRight = node.lastOutEdge();
			Edge nodeOutLeft = node.lastInEdge();
			Edge nodeOutRight = node.firstOutEdge();

			if (!allowedAlignment.getBoolean(nodeInLeft) || !allowedAlignment.getBoolean(nodeInRight)) {
				edgeWeights.setInt(nodeInLeft, 0);
				edgeWeights.setInt(nodeInRight, 0);
			}

			if (!allowedAlignment.getBoolean(nodeOutRight) || !allowedAlignment.getBoolean(nodeOutLeft)) {
				edgeWeights.setInt(nodeOutRight, 0);
				edgeWeights.setInt(nodeOutLeft, 0);
			}

			int inSum = edgeWeights.getInt(nodeInLeft) + edgeWeights.getInt(nodeInRight);
			int outSum = edgeWeights.getInt(nodeOutLeft) + edgeWeights.getInt(nodeOutRight);

			if (inSum > outSum) {
				edgeWeights.setInt(nodeInLeft, edgeWeights.getInt(nodeInLeft) + biggerPathWeight);
				edgeWeights.setInt(nodeInRight, edgeWeights.getInt(nodeInRight) + biggerPathWeight);
			} else {
				edgeWeights.setInt(nodeOutLeft, edgeWeights.getInt(nodeOutLeft) + biggerPathWeight);
				edgeWeights.setInt(nodeOutRight, edgeWeights.getInt(nodeOutRight) + biggerPathWeight);
			}
		}
	}

	@Override
	public void runRouting(LayouterBase graph, LayerList layerList, NodeInfoMap nodeInfos, EdgeFilter edgeFilter) {
		this.graph = graph;

		super.runRouting(graph, layerList, nodeInfos, edgeFilter);

		DataMap nodeSides = Maps.newDefaultNodeMap();
		NodeCursor nc = graph.nodes();
		while (nc.ok()) {
			Node node = nc.node();
			nodeSides.set(node, getSide(node, nodeInfos));
			nc.next();
		}
		
		EdgeMap edgeWeights = Maps.newDefaultMap();
		EdgeMap allowedAlignment = Maps.newDefaultMap();
		EdgeMap edgeCapacities = Maps.newDefaultMap();

		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			edgeCapacities.setInt(e, 3);
			allowedAlignment.setBoolean(e, canAlign(e.source(), e.target(), nodeInfos) && isRegularEdge(e, nodeInfos));
			ec.next();
		}

		computeEdgeWeights(graph, edgeWeights, nodeInfos, allowedAlignment);

		Contraction contr = new Contraction(graph);
		ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			if (!allowedAlignment.getBoolean(e)) {
				contr.hide(e);
			}
			ec.next();
		}
		
		DataMap compIds = Maps.newDefaultNodeMap();
		int componentCount = Partitions.labelComponents(graph, compIds);
		PartitionScope layerScope = new PartitionScope(graph, compIds);
		layerScope.select(null);
		DataMap alignSubst = Maps.newDefaultNodeMap();
		for (int layer = 0; layer < componentCount; layer++) {
			layerScope.select(Integer.valueOf(layer));
			
			Contraction c = new Contraction(graph);
			EdgeList path;
			while (!(path = PathBuilder.cheapestPath(graph, edgeWeights)).isEmpty()) {
				for (EdgeCursor capC = path.edges(); capC.ok(); capC.next()) {
					edgeCapacities.setInt(capC.edge(), 100);
					alignSubst.set(capC.edge().target(), capC.edge().source());
				}
				c.hide(PathBuilder.pathNodes(path));
			}
			c.unhideAll();
		}
		
		layerScope.finish();
		contr.unhideAll();
		
		graph.addDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH", alignSubst);
		
		nc = graph.nodes();
		while (nc.ok()) {
			Node node = nc.node();

			if (isAlignable(node, nodeInfos) && node.degree() >= 2) {
				sortIncidentEdges(node, nodeInfos);

				Edge[] aligns = findAlignedEdges(node, alignSubst);

				if (aligns == null) {
					if ((node.degree()) > 2) {
						Edge posIn;
						Edge negIn;
						Edge posOut;
						Edge negOut;
						boolean negOutTaken;
						if (node.outDegree() > node.inDegree()) {
							posIn = node.firstOutEdge();
							negIn = node.lastOutEdge();
							negOutTaken = false;
							if (!(hasEdgesBefore(node, nodeInfos)
									|| node.outDegree() == 2
									&& hasLowerLayer(posIn.source(), posIn.target(), nodeInfos)
									&& !hasEdgesAfter(node, nodeInfos))) {
								edgeFilter.placeLabel(posIn, true, PositionedLabel.create((byte) 8));
								negOutTaken = true;
							}

							if (!hasEdgesAfter(node, nodeInfos)
									&& !(negOutTaken
									&& node.outDegree() == 2
									&& hasHigherLayer(negIn.source(), negIn.target(), nodeInfos))) {
								edgeFilter.placeLabel(negIn, true, PositionedLabel.create((byte) 4));
							}
						} else {
							posOut = node.firstInEdge();
							negOut = node.lastInEdge();
							negOutTaken = false;
							if (!(hasEdgesBefore(node, nodeInfos) || (node.degree()) == 3
									&& hasLowerLayer(posOut.target(), posOut.source(), nodeInfos)
									&& !hasEdgesAfter(node, nodeInfos))) {
								edgeFilter.placeLabel(posOut, false, PositionedLabel.create((byte) 8));
								negOutTaken = true;
							}

							if (!hasEdgesAfter(node, nodeInfos)
									&& !(negOutTaken
									&& (node.degree()) == 3
									&& hasHigherLayer(negOut.target(), negOut.source(), nodeInfos))) {
								edgeFilter.placeLabel(negOut, false, PositionedLabel.create((byte) 4));
							}
						}
					}
				} else if ((node.degree()) == 3 && node.outDegree() == 2 && aligns[1] == null) {
					// two outgoing edges, none of them aligned
					Edge posIn;
					Edge negIn;
					posIn = node.firstOutEdge();
					negIn = node.lastOutEdge();

					if ((hasLowerLayer(posIn.source(), posIn.target(), nodeInfos) || !isReversed(posIn, nodeInfos))
							&& !hasHigherLayer(posIn.source(), posIn.target(), nodeInfos)) {
						edgeFilter.placeLabel(negIn, true, PositionedLabel.create((byte) 4));
					} else {
						edgeFilter.placeLabel(posIn, true, PositionedLabel.create((byte) 8));

						if ((!hasHigherLayer(negIn.source(), negIn.target(), nodeInfos) && isReversed(negIn, nodeInfos))
								|| hasLowerLayer(negIn.source(), negIn.target(), nodeInfos)) {
							edgeFilter.placeLabel(negIn, true, PositionedLabel.create((byte) 4));
						}
					}
				} else if ((node.degree()) == 3 && node.inDegree() == 2 && aligns[0] == null) {
					// two incoming edges, none of them aligned
					Edge posOut = node.firstInEdge();
					Edge negOut = node.lastInEdge();

					if ((hasLowerLayer(posOut.target(), posOut.source(), nodeInfos) || !isReversed(posOut, nodeInfos))
							&& !hasHigherLayer(posOut.target(), posOut.source(), nodeInfos)) {
						edgeFilter.placeLabel(negOut, false, PositionedLabel.create((byte) 4));
					} else {
						edgeFilter.placeLabel(posOut, false, PositionedLabel.create((byte) 8));

						if ((!hasHigherLayer(negOut.target(), negOut.source(), nodeInfos) && isReversed(negOut, nodeInfos))
								|| hasLowerLayer(negOut.target(), negOut.source(), nodeInfos)) {
							edgeFilter.placeLabel(negOut, false, PositionedLabel.create((byte) 4));
						}
					}
				} else if (aligns[0] != null && ((node.outDegree()) <= node.inDegree() || aligns[1] == null)) {
					Edge inAlign = aligns[0];
					Edge outAlign = aligns[1];

					if (!hasEdgesBefore(node, nodeInfos)) {
						Edge posIn = node.firstInEdge();
						if (posIn != inAlign) {
							edgeFilter.placeLabel(posIn, false, PositionedLabel.create((byte) 8));
						} else if (node.firstOutEdge() != null && node.firstOutEdge() != outAlign && (node.outDegree()) > 1) {
							edgeFilter.placeLabel(node.firstOutEdge(), true, PositionedLabel.create((byte) 8));
						}
					}

					if (!hasEdgesAfter(node, nodeInfos)) {
						Edge negIn = node.lastInEdge();
						if (negIn != inAlign) {
							edgeFilter.placeLabel(negIn, false, PositionedLabel.create((byte) 4));
						} else if (node.lastOutEdge() != null && node.lastOutEdge() != outAlign && (node.outDegree()) > 1) {
							edgeFilter.placeLabel(node.lastOutEdge(), true, PositionedLabel.create((byte) 4));
						}
					}
				} else {
					Edge outAlign = aligns[1];
					Edge inAlign = aligns[0];

					if (!hasEdgesBefore(node, nodeInfos)) {
						Edge posOut = node.firstOutEdge();
						if (posOut != outAlign) {
							edgeFilter.placeLabel(posOut, true, PositionedLabel.create((byte) 8));
						} else if (node.firstInEdge() != null && node.firstInEdge() != inAlign && node.inDegree() > 1) {
							edgeFilter.placeLabel(node.firstInEdge(), false, PositionedLabel.create((byte) 8));
						}
					}

					if (!hasEdgesAfter(node, nodeInfos)) {
						Edge negOut = node.lastOutEdge();
						if (negOut != outAlign) {
							edgeFilter.placeLabel(negOut, true, PositionedLabel.create((byte) 4));
						} else if (node.lastInEdge() != null && node.lastInEdge() != inAlign && node.inDegree() > 1) {
							edgeFilter.placeLabel(node.lastInEdge(), false, PositionedLabel.create((byte) 4));
						}
					}
				}
				
				assignEdgeSides(node, nodeInfos, alignSubst, edgeFilter);
			}
			nc.next();
		}

		// edges of type 5 between different layers
		EdgeList edges = new EdgeList(graph.edges());
		edges.addAll(collectEdges(graph, nodeInfos));
		ec = edges.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			int edgeType = getEdgeType(e, nodeInfos);
			Edge me = originalEdge(e, nodeInfos);
			int srcLayer = getLayer(me.source(), nodeInfos);
			int tgtLayer = getLayer(me.target(), nodeInfos);

			if (edgeType == 5 && srcLayer != tgtLayer) {
				if (nodeInfos.getNodeInfo(e.source()).getType() == 0
						&& VsmNodeTypes.isProcessType(getNodeType(e.source()))) {
					edgeFilter.placeLabel(e, true, srcLayer < tgtLayer ? PositionedLabel.create((byte) 4) :
							PositionedLabel.create((byte) 8));
				}
				if (nodeInfos.getNodeInfo(e.target()).getType() == 0 
						&& VsmNodeTypes.isProcessType(getNodeType(e.target()))) {
					edgeFilter.placeLabel(e, false, srcLayer < tgtLayer ?
							PositionedLabel.create((byte) 8) :
							PositionedLabel.create((byte) 4));
				}
			}
			ec.next();
		}
	}
		
	/**
	 * All temporary port constraints are set for the whole graph in runRouting, none per node.
	 */
	@Override
	protected void processNode(Node node, Comparator fwd, Comparator bwd, LayouterBase graph,
			NodeInfoMap nodeInfos, EdgeFilter edgeFilter) {
	}

	@Override
	public void prepareRouting(LayouterBase graph, LayerList layerList, NodeInfoMap nodeInfos, EdgeFilter edgeFilter) {
	}

	public void sortIncidentEdges(Node node, NodeInfoMap nodeInfos){
		if ((node.outDegree()) > 1) {
			node.sortOut(new BpmnSimplexPlacer.PositionComparator(false, nodeInfos));
		}
		
		if ((node.inDegree()) > 1) {
			node.sortIn(new BpmnSimplexPlacer.PositionComparator(true, nodeInfos));
		}
	}

	public void cleanup() {
		// removes the alignment data registered on the graph
		if (graph != null && graph.getDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH") != null) {
			graph.removeDataProvider("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH");
		}
	}

	public class PositionComparator implements Comparator<Edge> {
		private boolean useSourceSide;
		private NodeInfoMap positions;

		public PositionComparator(boolean useSourceSide, NodeInfoMap positions) {
			this.useSourceSide = useSourceSide;
			this.positions = positions;
		}

		@Override
		public int compare(Edge e1, Edge e2) {
			Node s1 = null, s2 = null;

			if (useSourceSide) {
				s1 = e1.source();
				s2 = e2.source();
			} else {
				s1 = e1.target();
				s2 = e2.target();
			}
			NodeData nd1 = positions.getNodeInfo(s1);
			NodeData nd2 = positions.getNodeInfo(s2);
			return nd1.getPosition() < nd2.getPosition() ? -1 : (nd1.getPosition() > nd2.getPosition() ? 1 : 0);
		}
	}
}
