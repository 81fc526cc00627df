package app.labels;

import app.labeling.LabelInfo;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.queue.ScoredQueue;

import java.util.Comparator;

/**
 * Node-picking policy used during the label layout walk: picks at most
 * one node per group, in an order driven by the label scores.
 */
public class NodeOrderer extends BaseOrderer {
  /**
   * Score per node. Populated by
   * {@link #orderByPriority(GraphGroup[])}.
   */
  private DataMap nodeScores;

  /**
   * Greedy walk that takes one node per group, queueing the neighbours
   * of taken nodes with a priority derived from their scores.
   */
  private NodeList orderByPriority(GraphGroup[] groups) {

    // The score map lives only for this walk and is disposed before returning. PriorityFrontier
    // writes updated priorities into it.
    this.nodeScores = graph.createNodeMap();

    // store the label score of every node
    NodeCursor it = graph.nodes();
    while (it.ok()) {
      LabelInfo info = (LabelInfo) labelByNode.get(it.node());
      nodeScores.setDouble(it.node(), labelScore(info));
      it.next();
    }
    NodeList selected = new NodeList();
    boolean[] visitedGroups = new boolean[groups.length];
    Frontier frontier = new PriorityFrontier();

    // Every node starts in the queue, so disconnected groups still get a node. The node with the
    // highest score comes out first, because a priority of -SCORE_OFFSET - score is removed by
    // minimum.
    frontier.pushAll(new NodeList(graph.nodes()));
    boolean[] visitedNodes = new boolean[graph.nodeCount()];
    while (!frontier.isEmpty()) {
      Node current = frontier.poll();
      // At most one node is taken per group. Later nodes of a group already taken are polled and
      // dropped.
      if (!visitedGroups[groupByNode.getInt(current)]) {
        selected.add(current);
        visitedGroups[groupByNode.getInt(current)] = true;
        EdgeCursor ec = current.edges();
        while (ec.ok()) {
          Edge e = ec.edge();
          Node nn = e.opposite(current);
          if (!visitedNodes[nn.index()] && !visitedGroups[groupByNode.getInt(nn)]) {
            // Priority = neighbour's own score, reduced by the
            // connecting edge's weighted cost.
            double p =
                nodeScores.getDouble(nn) - edgeCosts.getDouble(e) * edgeCostFactor();

            // Neighbours whose priority falls below -100 are queued with add instead, and are
            // marked visited so that no other edge lowers them again.
            if (p < -(PriorityFrontier.SCORE_OFFSET)) {
              frontier.push(nn);
              visitedNodes[nn.index()] = true;
            } else {
              frontier.pushWithPriority(nn, p);
            }
          }
          ec.next();
        }
      }
      visitedNodes[current.index()] = true;
    }
    graph.disposeNodeMap(nodeScores);
    return selected;
  }

  @Override
  NodeList selectNodes(GraphGroup[] groups) {
    // Mode 4 sorts all nodes once instead of doing the greedy priority walk.
    if (getMode() != 4) {
      return orderByPriority(groups);
    }

    // sort all nodes, selected groups first, then by score
    nodeScores = createScoreMap();
    NodeList selected = new NodeList(graph.nodes());
    Comparator cmp = new NodeOrderer.SortKeyComparator(groups);

    selected.sort(cmp);
    NodeList ready = new NodeList();
    boolean[] visitedGroups = new boolean[groups.length];
    boolean[] visitedNodes = new boolean[graph.nodeCount()];
    NodeCursor nc = selected.nodes();
    while (nc.ok()) {
      Node n = nc.node();
      // Taking a node blocks all of its neighbours, so no two adjacent nodes both end up in the
      // list.
      if (visitedNodes[n.index()] || visitedGroups[groupByNode.getInt(n)]) {
        nc.next();
        continue;
      }
      ready.add(n);
      visitedGroups[groupByNode.getInt(n)] = true;
      NodeCursor nn = n.neighbors();
      while (nn.ok()) {
        visitedNodes[nn.node().index()] = true;
        nn.next();
      }
      nc.next();
    }
    return ready;
  }

  class PriorityFrontier implements Frontier {
    ScoredQueue queue;

    public PriorityFrontier() {
      queue = new ScoredQueue(graph);
    }

    @Override
    public Node poll() {
      return queue.removeMin();
    }

    @Override
    public void push(Node n) {
      queue.add(n);
    }

    @Override
    public void pushWithPriority(Node n, double priority) {
      nodeScores.setDouble(n, priority);
      // The score is negated because the queue removes the minimum, so a higher score comes out
      // sooner.
      queue.changePriority(n, -SCORE_OFFSET - priority);
    }

    @Override
    public void pushAll(NodeList nodes) {
      NodeCursor nc = nodes.nodes();
      while (nc.ok()) {
        pushInitial(nc.node());
        nc.next();
      }
    }

    public void pushInitial(Node n) {
      queue.insert(n, -SCORE_OFFSET - nodeScores.getDouble(n));
    }

    @Override
    public boolean isEmpty() {
      return queue.isEmpty();
    }

    // Offset that turns scores into queue priorities; scores below
    // -SCORE_OFFSET are pushed directly.
    private static final double SCORE_OFFSET = 100.0;
  }

  class SortKeyComparator implements Comparator {
    GraphGroup[] groups;

    SortKeyComparator(GraphGroup[] groups) {
      this.groups = groups;
    }

    @Override
    public int compare(Object o1, Object o2) {

      Node n1 = (Node) o1;
      Node n2 = (Node) o2;
      boolean selected1 = groups[groupByNode.getInt(n1)].isSelected();
      boolean selected2 = groups[groupByNode.getInt(n2)].isSelected();

      // Both group was selected, so relative order does not matter
      if (selected1 && selected2) {
        // Returning 0 for two selected groups keeps their order as given, assuming NodeList.sort
        // is stable.
        return 0;
      }
      if (selected1) return -1;
      if (selected2) return 1;

      // Higher score first
      if (nodeScores.getDouble(n1) < nodeScores.getDouble(n2)) {
        return 1;
      } else if (nodeScores.getDouble(n2) < nodeScores.getDouble(n1)) {
        return -1;
      } else {
        return 0;
      }
    }

    @Override
    public boolean equals(Object o) {
      return (this == o
          || ((o instanceof SortKeyComparator
          && groups == ((SortKeyComparator) o).groups)));
    }

    @Override
    public int hashCode() {
      return (groups != null ? groups.hashCode() : 0);
    }
  }
}
