/*
 * Assigns each node of a graph to a layer for a hierarchic layout, driven by integer node and edge
 * type codes read from data providers. assignLayers first calls computeLayering, which hides every
 * edge whose type is not 4, weights the remaining edges by breadth-first ranks and reverses the
 * edges EdgeReversal marks. It then splits type 5 edges with auxiliary nodes, links a new root to
 * every node without incoming edges, and ranks nodes with FlowFacade over capacities and weights.
 * Finally it deletes the auxiliary nodes, undoes the reversals, applies node rules and rank
 * shifts, and compacts the ranks into consecutive layers.
 */
package de.selvira.cubetto.layout.bpmn;

import graph.flow.BfsLayers;
import graph.flow.EdgeReversal;
import graph.flow.FlowFacade;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import app.layout.EdgeLabelData;
import app.layout.LayerAssigner;
import app.layout.LayerList;
import app.layout.NodeInfoMap;
import graph.util.Contraction;
import graph.util.DoubleCompare;

import java.util.Arrays;

public class VsmLayerer implements LayerAssigner {
  /**
   * Edge weights handed to EdgeReversal in computeLayering: backwardWeight for an edge whose
   * source has a greater BFS rank than its target, forwardWeight for every other edge.
   */
  private static double backwardWeight = 1.0;
  private static double forwardWeight = 5.0;

  /**
   * Weight given to both halves that replace a split type 5 edge.
   */
  private static int initialValue = 0;

  /**
   * defaultPriority is the weight of unsplit edges; dummyPriority and bpmnEdgePriority are the two
   * capacities chosen in assignLayers.
   */
  private static int defaultPriority = 1;
  private static int dummyPriority = 1;
  private static int bpmnEdgePriority = 5;

  /**
   * Looks up the type on the edge itself, then on the original edge found through the ORIG_EDGES
   * provider, accepting a value only if VsmNodeTypes.isValidType allows it; otherwise the type is
   * 0. A 0 becomes 6 when either endpoint has node type 10 and 4 otherwise, so an untyped edge
   * between other nodes stays visible in computeLayering.
   */
  private int edgeType(Edge edge, LayouterBase graph) {
    CapacityMap typeKey = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    int type;
    if (typeKey != null && VsmNodeTypes.isValidType(typeKey.getInt(edge))) {
      type = typeKey.getInt(edge);
    } else {
      CapacityMap origEdges =
          graph.getDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
      if (origEdges != null && origEdges.get(edge) != null) {
        Edge origEdge = (Edge) origEdges.get(edge);
        typeKey =
            origEdge.getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
        if (typeKey != null && VsmNodeTypes.isValidType(typeKey.getInt(origEdge))) {
          type = typeKey.getInt(origEdge);
        } else {
          type = 0;
        }
      } else {
        type = 0;
      }
    }

    if (type == 0) {
      // return alternative edge type if there is no type
      if (nodeType(edge.source(), graph) == 10 || nodeType(edge.target(), graph) == 10) {
        return 6;
      } else {
        return 4;
      }
    } else {
      return type;
    }
  }

  /**
   * Rewrites ranks as 0..k-1 in their sorted order and returns k. Sorting first makes equal ranks
   * adjacent, so each distinct value raises the counter once; for example ranks 3, 3, 7, 12 become
   * 0, 0, 1, 2 and 3 is returned. An empty graph returns 0 with nothing written.
   */
  private int assignRanks(Graph graph, DataMap ranks) {
    if (graph.isEmpty()) {
      return 0;
    }

    Node[] nodes = graph.nodeArray();
    Arrays.sort(nodes, DoubleCompare.byInt(ranks));
    int rank = 0;
    int lastRank = ranks.getInt(nodes[0]);

    for (int i = 0; i < nodes.length; ++i) {
      int r = ranks.getInt(nodes[i]);
      if (r != lastRank) {
        ++rank;
        lastRank = r;
      }
      ranks.setInt(nodes[i], rank);
    }

    return rank + 1;
  }

  /**
   * Without a node type provider every node counts as type 3.
   */
  private int nodeType(Node node, LayouterBase graph) {
    CapacityMap typeKey = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    if (typeKey != null) {
      return typeKey.getInt(node);
    } else {
      return 3;
    }
  }

  /**
   * False when spi holds no edge info, so only edges whose info reports type 0 count as untyped.
   */
  public static boolean isUntypedEdge(Edge edge, NodeInfoMap spi) {
    EdgeLabelData data = spi.getEdgeInfo(edge);

    return (data != null && data.getType() == 0);
  }

  /**
   * Only type 28 nodes are changed: such a node takes the rank of the far end of its first
   * incident edge that isUntypedEdge accepts, joining that neighbour's layer. With no such edge
   * its rank is left alone.
   */
  public void propagateNodeRule(Node node, LayouterBase graph, DataMap ranks, NodeInfoMap spi) {
    switch (nodeType(node, graph)) {
      case 28:
        {
          Edge associated = null;
          EdgeCursor edges = node.edges();
          while (edges.ok()) {
            Edge edge = edges.edge();
            if (VsmLayerer.isUntypedEdge(edge, spi)) {
              associated = edge;
              break;
            }
            edges.next();
          }
          if (associated != null) {
            ranks.setInt(node, ranks.getInt(associated.opposite(node)));
          }
          break;
        }
    }
  }

  /**
   * Determines the edges that are removed from the graph before the layering. The removed edges
   * are taken out of the graph and stored in <code>removedEdges</code>.
   *
   * @param graph the graph to process.
   * @param removedEdges list that receives the removed edges.
   */
  public void computeLayering(LayouterBase graph, EdgeList removedEdges) {
    // (0) maintain list to be removed
    removedEdges.clear();

    // Hidden edges drop out of every later cursor in this method, so only type 4 edges are ranked,
    // weighted and reversed; unhideAll at the end restores the others.
    Contraction contraction = new Contraction(graph);

    // contract edges that are not of type 4
    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge edge = ec.edge();
      if (edgeType(edge, graph) != 4) {
        contraction.hide(edge);
      }
      ec.next();
    }

    // (1) compute set of removed edges
    // (0.a) provide edge weights
    EdgeMap weight = graph.createEdgeMap();

    // (0.b) collect isolated nodes
    NodeList en = new NodeList();
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node node = nc.node();
      // Nodes with no visible incoming edge are the start set for the breadth-first ranking.
      if (node.inDegree() == 0) {
        en.add(node);
      }
      nc.next();
    }

    // (0.c) compute node ranks and derive the edge weights from them
    DataMap ranks = graph.createNodeMap();
    BfsLayers.layers(graph, en, true, ranks);
    ec = graph.edges();
    while (ec.ok()) {
      Edge edge = ec.edge();
      // For example, an edge from rank 2 to rank 1 gets 1.0, while edges from rank 1 to rank 2 or
      // between equal ranks get 5.0.
      weight.setDouble(
          edge,
          (ranks.getInt(edge.source()) > ranks.getInt(edge.target()))
              ? backwardWeight
              : forwardWeight);
      ec.next();
    }
    graph.disposeNodeMap(ranks);
    // (0.d) determine removed edges
    EdgeMap removedEdgesMap = graph.createEdgeMap();
    EdgeReversal.markReversed(graph, removedEdgesMap, weight);

    // (0.e) store removed edges to removedEdges
    ec = graph.edges();
    while (ec.ok()) {
      final Edge edge = ec.edge();
      if (removedEdgesMap.getBoolean(edge)) {
        // Marked edges stay reversed when this method returns; the caller must reverse every edge
        // in removedEdges back, as assignLayers does after ranking.
        graph.reverseEdge(edge);
        removedEdges.add(edge);
      }
      ec.next();
    }
    graph.disposeEdgeMap(removedEdgesMap);
    graph.disposeEdgeMap(weight);

    contraction.unhideAll();
  }

  /**
   * Three passes whose order matters, and ranks only ever grow: each type 24 node is pushed to at
   * least one past the greatest type 22 rank, then each type 21 node to one past the greatest type
   * 24 rank. Example: type 22 maximum 4, type 24 ranks 3 and 7 become 5 and 7, and a type 21 node
   * at 2 moves to 8. With no type 22 or type 24 nodes the bound starts from 0, giving at least
   * rank 1.
   */
  public void adjustRanks(LayouterBase graph, DataMap ranks, NodeInfoMap spi) {
    int max;
    int maxShifted;
    NodeCursor nc;

    // (0) Determine max rank of type 22 nodes
    max = 0;
    maxShifted = 0;
    nc = graph.nodes();
    while (nc.ok()) {
      if (nodeType(nc.node(), graph) == 22) {
        int rank;
        if (max < (rank = ranks.getInt(nc.node()))) {
          max = rank;
        }
      }
      nc.next();
    }

    // (1) Shift type 24 nodes behind them and determine their maximal rank
    nc = graph.nodes();
    while (nc.ok()) {
      if (nodeType(nc.node(), graph) == 24) {
        int rank;
        if ((rank = ranks.getInt(nc.node())) < max + 1) {
          ranks.setInt(nc.node(), max + 1);
          rank = max + 1;
        }

        if (maxShifted < rank) {
          maxShifted = rank;
        }
      }
      nc.next();
    }

    // (2) Shift type 21 nodes behind the type 24 nodes
    nc = graph.nodes();
    while (nc.ok()) {
      if (nodeType(nc.node(), graph) == 21) {
        if (ranks.getInt(nc.node()) < maxShifted + 1) {
          ranks.setInt(nc.node(), maxShifted + 1);
        }
      }
      nc.next();
    }
  }

  /**
   * Ranking works on the graph as computeLayering leaves it, with its marked edges still reversed,
   * plus temporary nodes and edges that are all removed again before layers are filled.
   */
  @Override
  public void assignLayers(LayouterBase graph, LayerList layers, NodeInfoMap spi) {
    final CapacityMap typeKey =
        graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

    EdgeList removedEdges = new EdgeList();
    computeLayering(graph, removedEdges);

    EdgeMap capacity = graph.createEdgeMap();
    EdgeMap weight = graph.createEdgeMap();

    Contraction contraction = new Contraction(graph);

    // split type 5 edges by an auxiliary node and track capacity and
    // weight of all edges
    Edge[] edges = graph.edgeArray();
    NodeList assignCand = new NodeList();
    Node root;

    for (int i = 0; i < edges.length; ++i) {
      Edge edge = edges[i];

      // A type 5 edge u to v is hidden and replaced by edges u to x and v to x into a new node x,
      // both with weight 0 and the same capacity: bpmnEdgePriority when neither end is type 24 and
      // at least one end is type 3, dummyPriority otherwise or when no node type provider exists.
      if (edgeType(edge, graph) == 5) {
        // simulate break of edge by creation of associated node
        Node node = graph.createNode();
        assignCand.add(node);
        Edge sourceEdge = graph.createEdge(edge.source(), node);
        weight.setInt(sourceEdge, initialValue);
        Edge targetEdge = graph.createEdge(edge.target(), node);
        weight.setInt(targetEdge, initialValue);

        contraction.hide(edge);

        CapacityMap nodeTypes =
            graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

        if (nodeTypes == null) {
          capacity.setInt(sourceEdge, dummyPriority);
          capacity.setInt(targetEdge, dummyPriority);
        } else {
          int priority;

          if (nodeTypes.getInt(edge.source()) != 24
              && nodeTypes.getInt(edge.target()) != 24
              && (nodeTypes.getInt(edge.source()) == 3
                  || nodeTypes.getInt(edge.target()) == 3)) {
            capacity.setInt(sourceEdge, VsmLayerer.bpmnEdgePriority);
            priority = VsmLayerer.bpmnEdgePriority;
          } else {
            capacity.setInt(sourceEdge, VsmLayerer.dummyPriority);
            priority = VsmLayerer.dummyPriority;
          }
          capacity.setInt(targetEdge, priority);
        }
      } else {
        // Every edge not of type 5 keeps capacity 5 and weight 1.
        capacity.setInt(edge, VsmLayerer.bpmnEdgePriority);
        weight.setInt(edge, VsmLayerer.defaultPriority);
      }
    }

    // Add new root
    root = graph.createNode();
    assignCand.add(root);

    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node node = nc.node();

      if (node != root && node.inDegree() == 0) {
        Edge rootEdge = graph.createEdge(root, node);

        capacity.setInt(rootEdge, 0);
        weight.setInt(rootEdge, 0);
      }
      nc.next();
    }

    // Compute ranks from capacities and weights
    DataMap ranks = graph.createNodeMap();
    FlowFacade.flowValue(graph, ranks, capacity, weight);

    // remove the auxiliary nodes
    NodeCursor unnecessary = assignCand.nodes();
    while (unnecessary.ok()) {
      // Temporary nodes go before unhideAll restores the hidden type 5 edges.
      graph.removeNode(unnecessary.node());
      unnecessary.next();
    }

    contraction.unhideAll();

    // (1) handle the edges collected during the layering
    EdgeCursor ec = removedEdges.edges();

    while (ec.ok()) {
      // Turns the edges reversed in computeLayering back to their original direction.
      graph.reverseEdge(ec.edge());
      ec.next();
    }

    // (2) Apply node based rules
    applyNodeRules(graph, ranks, spi);

    // adjust ranks of nodes
    adjustRanks(graph, ranks, spi);
    final int lMax = assignRanks(graph, ranks);

    // One layer per distinct rank, so each compacted rank is a valid layer index below.
    for (int i = 0; i < lMax; ++i) {
      layers.addLayer((byte) 0, i);
    }

    // map nodes to layers
    nc = graph.nodes();

    while (nc.ok()) {
      Node node = nc.node();
      layers.getLayer(ranks.getInt(node)).addNode(node);
      nc.next();
    }

    graph.disposeEdgeMap(capacity);
    graph.disposeEdgeMap(weight);
    graph.disposeNodeMap(ranks);
  }

  /**
   * Runs propagateNodeRule once per node in cursor order, so a type 28 node may copy a rank
   * another type 28 node already received in the same pass.
   */
  public void applyNodeRules(LayouterBase graph, DataMap ranks, NodeInfoMap spi) {
    NodeCursor nc = graph.nodes();

    while (nc.ok()) {
      propagateNodeRule(nc.node(), graph, ranks, spi);
      nc.next();
    }
  }
}
