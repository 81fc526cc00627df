/*
 * Grows a spanning forest in the manner of Prim's algorithm, treating every edge as undirected.
 * All nodes start in a ScoredQueue at infinite priority. Each removed node contributes the edge
 * that last set its key, then lowers the keys of its untaken neighbours through both in- and
 * out-edges. buildTree only delegates to dijkstraTree.
 */
package graph.flow;

import java.util.Arrays;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.queue.NodeQueue;
import graph.util.queue.ScoredQueue;

public class DijkstraTree {
  public static EdgeList buildTree(final Graph graph, final CapacityMap costs) {
    return dijkstraTree(graph, costs);
  }

  /**
   * Grows a spanning forest, ignoring edge directions; each node is keyed by the
   * cheapest edge that connects it to the nodes already taken.
   */
  public static EdgeList dijkstraTree(final Graph graph, final CapacityMap costs) {
    final EdgeList edgeList = new EdgeList();
    final NodeQueue queue = new ScoredQueue(graph);
    final double[] keys = new double[graph.nodeArraySize()];
    // An infinite key means no edge reaches the node yet, so a node removed with that key starts a
    // new tree and adds no edge.
    Arrays.fill(keys, Double.POSITIVE_INFINITY);
    final Edge[] bestEdges = new Edge[graph.nodeArraySize()];
    for (final NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor
        .next()) {
      queue.add(nodeCursor.node(), Double.POSITIVE_INFINITY);
    }
    while (!queue.isEmpty()) {
      final Node node = queue.removeMin();
      final int index = node.index();
      if (keys[index] != Double.POSITIVE_INFINITY) {
        edgeList.add(bestEdges[index]);
      }
      // marks the node as taken
      keys[index] = Double.NEGATIVE_INFINITY;
      for (Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
        final Node neighbor = edge.target();
        final int neighborIndex = neighbor.index();
        final double cost = costs.getDouble(edge);
        // The test is strict, so among equal-cost edges the first one seen is kept. Taken nodes
        // hold negative infinity, so neither they nor self-loops are ever re-keyed.
        if (cost < keys[neighborIndex]) {
          queue.decreasePriority(neighbor, cost);
          keys[neighborIndex] = cost;
          bestEdges[neighborIndex] = edge;
        }
      }
      for (Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
        final Node neighbor = edge.source();
        final int neighborIndex = neighbor.index();
        final double cost = costs.getDouble(edge);
        if (cost < keys[neighborIndex]) {
          queue.decreasePriority(neighbor, cost);
          keys[neighborIndex] = cost;
          bestEdges[neighborIndex] = edge;
        }
      }
    }
    return edgeList;
  }
}
