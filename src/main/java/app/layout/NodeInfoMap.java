/*
 * Declares two lookups, node data and edge data. Every other method is an alias that calls one of
 * them, so an implementer supplies only getNodeInfo and getEdgeInfo and all the names give the
 * same answer.
 */
package app.layout;

import collect.linked.Edge;
import collect.linked.Node;

/**
 * Gives the layered layout's data for each node and edge of the layout graph.
 * @see NodeData
 * @see EdgeLabelData
 */
public interface NodeInfoMap {
	/** The layout data of the given node. */
	NodeData getNodeInfo(Node node);

	/** The layout data of the given edge. */
	EdgeLabelData getEdgeInfo(Edge edge);

	default NodeData getNodeData(Node node) { return getNodeInfo(node); }

	/**
	 * The get and dataOf overloads are chosen by the static argument type, Node or Edge.
	 */
	default NodeData get(Node node) { return getNodeInfo(node); }

	default EdgeLabelData get(Edge edge) { return getEdgeInfo(edge); }

	default EdgeLabelData getEdgeData(Edge edge) { return getEdgeInfo(edge); }

	default EdgeLabelData getEdgeLabelData(Edge edge) { return getEdgeInfo(edge); }

	default EdgeLabelData labelOf(Edge edge) { return getEdgeInfo(edge); }

	default EdgeLabelData dataOf(Edge edge) { return getEdgeInfo(edge); }

	default NodeData dataOf(Node node) { return getNodeInfo(node); }

	default NodeData nodeDataOf(Node node) { return getNodeInfo(node); }
}
