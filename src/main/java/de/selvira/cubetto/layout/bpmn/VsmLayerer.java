package de.selvira.cubetto.layout.bpmn;

import graph.flow.r;
import collect.linked.g_2;
import collect.linked.j;
import collect.linked.s;
import collect.linked.t;
import collect.linked.u;
import collect.linked.v;
import app.labeling.G;
import app.layout.la;
import app.layout.ma;
import app.layout.na;
import graph.util.k;

import java.util.Arrays;

/**
 * Layerer for typed process graphs: layer-forming edges are kept, others contracted,
 * cycle-breaking edges removed, then ranks come from a weighted min-cost solve plus type-based
 * shifts.
 */
public class VsmLayerer implements la {
  private static double backwardWeight = 1.0;
  private static double forwardWeight = 5.0;

  private static int initialValue = 0;

  private static int defaultPriority = 1;
  private static int dummyPriority = 1;
  private static int bpmnEdgePriority = 5;

  /**
   * An edge without a valid type of its own falls back to the type of the edge it was created
   * from; with neither, it is type 6 when an end node is of type 10, else type 4.
   */
  private int edgeType(g.b.d_2 edge, G graph) {
    g.b.c_2 typeKey = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    int type;
    if (typeKey != null && VsmNodeTypes.isValidType(typeKey.b(edge))) {
      type = typeKey.b(edge);
    } else {
      g.b.c_2 origEdges =
          graph.e("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
      if (origEdges != null && origEdges.get(edge) != null) {
        g.b.d_2 origEdge = (g.b.d_2) origEdges.get(edge);
        typeKey =
            origEdge.c().e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
        if (typeKey != null && VsmNodeTypes.isValidType(typeKey.b(origEdge))) {
          type = typeKey.b(origEdge);
        } else {
          type = 0;
        }
      } else {
        type = 0;
      }
    }

    if (type == 0) {
      // return alternative edge type if there is no type
      if (nodeType(edge.k(), graph) == 10 || nodeType(edge.l(), graph) == 10) {
        return 6;
      } else {
        return 4;
      }
    } else {
      return type;
    }
  }

  /**
   * Compacts ranks to consecutive values from 0 while keeping their order, e.g. ranks 3,3,7,9
   * become 0,0,1,2, and returns the layer count (3 here). An empty graph yields 0 layers.
   */
  private int assignRanks(j graph, v ranks) {
    if (graph.t()) {
      return 0;
    }

    s[] nodes = graph.q();
    Arrays.sort(nodes, g.e.d_2.b(ranks));
    int rank = 0;
    int lastRank = ranks.b(nodes[0]);

    for (int i = 0; i < nodes.length; ++i) {
      int r = ranks.b(nodes[i]);
      if (r != lastRank) {
        ++rank;
        lastRank = r;
      }
      ranks.a(nodes[i], rank);
    }

    return rank + 1;
  }

  /**
   * Without node type data every node counts as type 3.
   */
  private int nodeType(s node, G graph) {
    g.b.c_2 typeKey = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    if (typeKey != null) {
      return typeKey.b(node);
    } else {
      return 3;
    }
  }

  public static boolean isUntypedEdge(g.b.d_2 edge, na spi) {
    g.d.b.a.v data = spi.a(edge);

    return (data != null && data.getType() == 0);
  }

  /**
   * A node of type 28 takes the rank of the node at the other end of its first untyped edge; other
   * node types keep their rank.
   */
  public void propagateNodeRule(s node, G graph, v ranks, na spi) {
    switch (nodeType(node, graph)) {
      case 28:
        {
          g.b.d_2 associated = null;
          g.b.e_2 edges = node.d();
          while (edges.a()) {
            g.b.d_2 edge = edges.g();
            if (VsmLayerer.isUntypedEdge(edge, spi)) {
              associated = edge;
              break;
            }
            edges.next();
          }
          if (associated != null) {
            ranks.a(node, ranks.b(associated.a(node)));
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
  public void computeLayering(G graph, g.b.f_2 removedEdges) {
    // (0) maintain list to be removed
    removedEdges.clear();

    // Contraction must be undone at the end of this method so the caller sees the full graph with
    // only the removed edges taken out.
    k contraction = new k(graph);

    // contract edges that are not of type 4
    g.b.e_2 ec = graph.k();
    while (ec.a()) {
      g.b.d_2 edge = ec.g();
      // Only type 4 edges stay in the graph, so cycle breaking below looks at these edges alone.
      if (edgeType(edge, graph) != 4) {
        contraction.a(edge);
      }
      ec.next();
    }

    // (1) compute set of removed edges
    // (0.a) provide edge weights
    g_2 weight = graph.g();

    // (0.b) collect isolated nodes
    u en = new u();
    t nc = graph.v();
    while (nc.a()) {
      s node = nc.e();
      if (node.h() == 0) {
        en.add(node);
      }
      nc.next();
    }

    // (0.c) compute node ranks and derive the edge weights from them
    v ranks = graph.i();
    g.a.c_2.a(graph, en, true, ranks);
    ec = graph.k();
    // Edges pointing from a higher to a lower rank get weight 1 against 5 for the rest, so the
    // removal step below prefers backward edges.
    while (ec.a()) {
      g.b.d_2 edge = ec.g();
      weight.a(
          edge,
          (ranks.b(edge.k()) > ranks.b(edge.l()))
              ? backwardWeight
              : forwardWeight);
      ec.next();
    }
    // The ranks only serve to set the weights and are released here.
    graph.a(ranks);
    // (0.d) determine removed edges
    g_2 removedEdgesMap = graph.g();
    g.a.e_2.a(graph, removedEdgesMap, weight);

    // (0.e) store removed edges to removedEdges
    ec = graph.k();
    while (ec.a()) {
      final g.b.d_2 edge = ec.g();
      if (removedEdgesMap.a(edge)) {
        // Hiding removed edges before the contraction is undone keeps them out of the graph while
        // the layering runs.
        graph.e(edge);
        removedEdges.add(edge);
      }
      ec.next();
    }
    graph.a(removedEdgesMap);
    graph.a(weight);

    contraction.c();
  }

  /**
   * Orders three node groups: every type 24 node goes at least one rank past the highest type 22
   * node, and every type 21 node at least one past the highest type 24 node. With no type 22 nodes
   * max stays 0, so type 24 nodes get rank 1 or more.
   */
  public void adjustRanks(G graph, v ranks, na spi) {
    int max;
    int maxShifted;
    t nc;

    // (0) Determine max rank of type 22 nodes
    max = 0;
    maxShifted = 0;
    nc = graph.v();
    while (nc.a()) {
      if (nodeType(nc.e(), graph) == 22) {
        int rank;
        if (max < (rank = ranks.b(nc.e()))) {
          max = rank;
        }
      }
      nc.next();
    }

    // (1) Shift type 24 nodes behind them and determine their maximal rank
    nc = graph.v();
    while (nc.a()) {
      if (nodeType(nc.e(), graph) == 24) {
        int rank;
        if ((rank = ranks.b(nc.e())) < max + 1) {
          ranks.a(nc.e(), max + 1);
          rank = max + 1;
        }

        if (maxShifted < rank) {
          maxShifted = rank;
        }
      }
      nc.next();
    }

    // (2) Shift type 21 nodes behind the type 24 nodes
    nc = graph.v();
    while (nc.a()) {
      if (nodeType(nc.e(), graph) == 21) {
        if (ranks.b(nc.e()) < maxShifted + 1) {
          ranks.a(nc.e(), maxShifted + 1);
        }
      }
      nc.next();
    }
  }

  /**
   * Removed edges are restored only after ranking, so they never constrain layers.
   */
  @Override
  public void a(G graph, ma layers, na spi) {
    final g.b.c_2 typeKey =
        graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

    g.b.f_2 removedEdges = new g.b.f_2();
    computeLayering(graph, removedEdges);

    g_2 capacity = graph.g();
    g_2 weight = graph.g();

    k contraction = new k(graph);

    // split type 5 edges by an auxiliary node and track capacity and
    // weight of all edges
    g.b.d_2[] edges = graph.p();
    u assignCand = new u();
    s root;

    for (int i = 0; i < edges.length; ++i) {
      g.b.d_2 edge = edges[i];

      // A type 5 edge becomes two edges into a new node, so both ends only need ranks at or below
      // that node's rank instead of the edge forcing an order.
      if (edgeType(edge, graph) == 5) {
        // simulate break of edge by creation of associated node
        s node = graph.h();
        assignCand.add(node);
        g.b.d_2 sourceEdge = graph.b(edge.k(), node);
        weight.a(sourceEdge, initialValue);
        g.b.d_2 targetEdge = graph.b(edge.l(), node);
        weight.a(targetEdge, initialValue);

        contraction.a(edge);

        g.b.c_2 nodeTypes =
            graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

        if (nodeTypes == null) {
          capacity.a(sourceEdge, dummyPriority);
          capacity.a(targetEdge, dummyPriority);
        } else {
          int priority;

          // The split edges get the higher capacity only when one end is type 3 and neither end is
          // type 24.
          if (nodeTypes.b(edge.k()) != 24
              && nodeTypes.b(edge.l()) != 24
              && (nodeTypes.b(edge.k()) == 3
                  || nodeTypes.b(edge.l()) == 3)) {
            capacity.a(sourceEdge, VsmLayerer.bpmnEdgePriority);
            priority = VsmLayerer.bpmnEdgePriority;
          } else {
            capacity.a(sourceEdge, VsmLayerer.dummyPriority);
            priority = VsmLayerer.dummyPriority;
          }
          capacity.a(targetEdge, priority);
        }
      } else {
        capacity.a(edge, VsmLayerer.bpmnEdgePriority);
        weight.a(edge, VsmLayerer.defaultPriority);
      }
    }

    // Add new root
    root = graph.h();
    assignCand.add(root);

    t nc = graph.v();
    while (nc.a()) {
      s node = nc.e();

      if (node != root && node.h() == 0) {
        g.b.d_2 rootEdge = graph.b(root, node);

        capacity.a(rootEdge, 0);
        weight.a(rootEdge, 0);
      }
      nc.next();
    }

    // Compute ranks from capacities and weights
    v ranks = graph.i();
    r.a(graph, ranks, capacity, weight);

    // remove the auxiliary nodes
    t unnecessary = assignCand.h();
    while (unnecessary.a()) {
      graph.f(unnecessary.e());
      unnecessary.next();
    }

    contraction.c();

    // (1) handle the edges collected during the layering
    g.b.e_2 ec = removedEdges.f();

    while (ec.a()) {
      graph.e(ec.g());
      ec.next();
    }

    // (2) Apply node based rules
    applyNodeRules(graph, ranks, spi);

    // adjust ranks of nodes
    adjustRanks(graph, ranks, spi);
    // Compaction must follow the rank shifts, since those can leave gaps.
    final int lMax = assignRanks(graph, ranks);

    for (int i = 0; i < lMax; ++i) {
      layers.a((byte) 0, i);
    }

    // map nodes to layers
    nc = graph.v();

    while (nc.a()) {
      s node = nc.e();
      layers.a(ranks.b(node)).b(node);
      nc.next();
    }

    graph.a(capacity);
    graph.a(weight);
    graph.a(ranks);
  }

  public void applyNodeRules(G graph, v ranks, na spi) {
    t nc = graph.v();

    while (nc.a()) {
      propagateNodeRule(nc.e(), graph, ranks, spi);
      nc.next();
    }
  }
}
