/*
 * Computes a per-node spacing cost for pairs of neighbouring nodes in a layer. initialize fills a
 * fresh double map; getCost reads it for the left node of a pair, and reset drops it, so getCost
 * needs initialize first. A first pass links every edge of a chain of type-1 nodes to the chain's
 * first and last edges. A second pass compares each node with its left neighbour and stores the
 * offset difference at a shared source or target node.
 */
package app.layout;

import app.labeling.LayouterBase;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.ListNode;
import collect.linked.Node;
import graph.util.Maps;

class EdgeDistanceCost implements LabelLayouter {
	double spacing;
	private DataMap distances;
	
	public EdgeDistanceCost() {
	}

	private void computeDistances(LayouterBase diagram, LayerList layerInfos,
			NodeInfoMap nodeInfos, DataMap distances) {
		// Indexed by edge index; each entry starts at the edge itself, so edges outside chains map
		// to themselves.
		Edge[] firstEdgesIndexed = new Edge[diagram.edgeCount()];
		Edge[] lastEdgesIndexed = new Edge[diagram.edgeCount()];
		for (EdgeCursor c = diagram.edges(); c.ok(); c.next()) {
			firstEdgesIndexed[c.edge().index()] = c.edge(); 
			lastEdgesIndexed[c.edge().index()] = c.edge(); 
		}
		for (int i = 0; i < layerInfos.size(); i++) {
			Layer layerInfo = layerInfos.getLayer(i);
			ListNode p1 = layerInfo.getNodes().headNode();
			while (p1 != null) {
				Node s1 = (Node) p1.getInfo();
				// -1 means no shared end was found for this node and its right neighbour.
				distances.setDouble(s1, -1);
				// From each node that is not type 1, the walk goes back through type-1 nodes along
				// their first in-edge. It records e, the edge entering the real node, as the last
				// edge of every chain edge passed.
				if (nodeInfos.getNodeInfo(s1).getType() != 1) {
					// map each edge of a chain through type-1 nodes to the chain's last edge
					for (Edge e = s1.firstInEdge(); e != null; e = e.nextInEdge()) {
						Node source = e.source();
						while (nodeInfos.getNodeInfo(source).getType() == 1) {
							Edge chainEdge = source.firstInEdge();
							lastEdgesIndexed[chainEdge.index()] = e;
							source = chainEdge.source();
						}
					}
					// map each edge of a chain through type-1 nodes to the chain's first edge
					for (Edge e = s1.firstOutEdge(); e != null; e = e.nextOutEdge()) {
						Node target = e.target();
						while (nodeInfos.getNodeInfo(target).getType() == 1) {
							Edge chainEdge = target.firstOutEdge();
							firstEdgesIndexed[chainEdge.index()] = e;
							target = chainEdge.target();
						}
					}
				}
				p1 = p1.next();
			}
		}
		
		// The second pass stores the result on the left node s1 of each neighbouring pair.
		for (int i = 0; i < layerInfos.size(); i++) {
			Layer layerInfo = layerInfos.getLayer(i);
			ListNode p1 = layerInfo.getNodes().headNode();
			if (p1 == null)
				continue;
			Node s1 = (Node) p1.getInfo();
			NodeData info1 = nodeInfos.getNodeInfo(s1);
			p1 = p1.next();
			while (p1 != null) {
				Node s2 = (Node) p1.getInfo();
				NodeData info2 = nodeInfos.getNodeInfo(s2);
				if (areCompatible(info2, info1)) {
					boolean hitSourceDist = false;
					// Example: the chains of s1 and s2 trace back to first edges fe2 and ge2
					// leaving one node with source port offsets y=10 and y=25, so s1 gets 15.
					if (s2.inDegree() == 1 && s1.inDegree() == 1) {
						Edge fe = s1.firstInEdge();
						Edge ge = s2.firstInEdge();
						Edge fe2 = firstEdgesIndexed[fe.index()];
						Edge ge2 = firstEdgesIndexed[ge.index()];
						// Two chains starting at the same source node get the vertical difference
						// of their port offsets at that source.
						if (fe2.source() == ge2.source()) {
							distances.setDouble(s1, Math.abs(diagram.getSourcePortOffset(fe2).y - diagram.getSourcePortOffset(ge2).y));
							hitSourceDist = true;
						}
					}
					if (s2.outDegree() == 1 && s1.outDegree() == 1) {
						Edge fe = s1.firstOutEdge();
						Edge ge = s2.firstOutEdge();
						Edge fe2 = lastEdgesIndexed[fe.index()];
						Edge ge2 = lastEdgesIndexed[ge.index()];
						if (fe2.target() == ge2.target()) {
							double d2 = Math.abs(diagram.getTargetOffset(fe2).y - diagram.getTargetOffset(ge2).y);
							if (hitSourceDist) {
								double d1 = distances.getDouble(s1);
								d2 = Math.max(d2, d1);
								if (d2 < d1)
									distances.setDouble(s1, d2);
							} else {
								// Only the target ends matched, so their difference alone is
								// stored.
								distances.setDouble(s1, d2);
							}
						}
					}
				}
				info1 = info2;
				s1 = s2;
				p1 = p1.next();
			}
		}
	}
	
	/**
	 * Both types must be 1, 2, 3, 8 or 9; a pair involving any other type keeps -1.
	 */
	private boolean areCompatible(NodeData a, NodeData b) {
		byte type = a.getType();
		if (type != 1 && type != 2 && type != 3
				 && type != 8 && type != 9)
			return false;
		type = b.getType();
		return (type == 1 || type == 2 || type == 3
				 || type == 8 || type == 9);
	}

	@Override
	public double getCost(LayouterBase diagram, Layer layer, 
			NodeInfoMap nodeInfos, Node n1, Node n2) {
		// A missing neighbour costs nothing.
		if (n1 == null || n2 == null)
			return 0;
		return distances.getDouble(n1);
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	@Override
	public void reset(LayouterBase diagram, LayerList layerDescriptor,
			NodeInfoMap nodeInfos) {
		distances = null;
	}

	@Override
	public void initialize(LayouterBase diagram, LayerList layerDescriptor,
			NodeInfoMap nodeInfos) {
		// A fresh array-backed map on each initialize, so values from an earlier run are not
		// reused.
		distances = Maps.wrapDefaultDoubles(new double[diagram.nodeCount()]);
		computeDistances(diagram, layerDescriptor, nodeInfos, distances);
	}
}
