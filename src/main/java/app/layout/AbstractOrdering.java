package app.layout;

import app.labeling.EdgeMetric;
import app.labeling.LayouterBase;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.geom.Point2;
import graph.util.DoubleCompare;
import graph.util.Maps;
import java.util.Collection;
import java.util.Comparator;

/**
 * Base implementation of a RoutingStrategy.
 * This includes a method for finding the comparator objects {@link #computeComparators}, as well as
 * a basic driver for the ordering of routes {@link #runRouting}.
 * Additionally, an index of path starts / ends is supplied {@link app.layout.AbstractOrdering.NodeEdgeIndex NodeEdgeIndex}
 */
public abstract class AbstractOrdering implements RoutingStrategy {
  /** weight type passed to the tie-breaking comparators */
  private byte phase = 0;
  /** weight level passed to the tie-breaking comparators */
  private int separation = 4;

  protected AbstractOrdering() {
    this.phase = 0;
    this.separation = 4;
  }

  /**
   * initializes and returs the comparators for forward and backward edges
   * @param index     an index allowing to find paths associated to a specific edge
   * @param graph     the graph to operate on
   * @param layers    a list of all layers in the drawing hierach.
   * @param info      prepared layout information
   * @return  the comparators for forward (position 0) and backward (position 1) edges
   */
  private Comparator[] computeComparators(final NodeEdgeIndex index, final LayouterBase graph, final LayerList layers, final NodeInfoMap info) {
    // Indexed by node index; entries for the virtual nodes from the index are set to -1 below, all
    // others stay 0. The array is shared with the comparators built next, so the marks are visible
    // to them.
    final int[] order = new int[graph.nodeCount()];

    // comparators sharing the order array
    final EdgeComparators base =
            EdgeComparators.build(graph, layers, info, order,
                    new int[graph.nodeCount()],
                    new byte[graph.edgeCount()], new int[graph.edgeCount()],
                    new byte[graph.edgeCount()], new int[graph.edgeCount()],
                    (byte) 1, (byte) 0);

    // mark the index nodes in the order array
    final NodeCursor nodes = index.getNodes().cursor();
    // Marks every virtual path node before the comparators run; an empty index leaves the array
    // untouched.
    while (nodes.valid()) {
      order[nodes.current().index()] = -1;
      nodes.next();
    }

    // for edges going backward...
    Comparator bwd = base.sweepOrder(true);
    // The tie-breaker is only installed when the sweep comparator has the expected type; any other
    // comparator is returned as built, without weights.
    if (bwd instanceof EdgeComparators.BackwardEdgeComparator) {
      final EdgeComparators.BackwardEdgeComparator bwdComparator = (EdgeComparators.BackwardEdgeComparator) bwd;
      // Backward edges break ties by the PRIMARY capacity map, after the comparator's existing
      // tie-breaker.
      bwdComparator.tie(new WeightedComparator(graph.getCapacityMap(EdgeMetric.PRIMARY), bwdComparator.tie(), phase, separation));
    }

    // for edges going forward...
    Comparator fwd = base.sweepOrder(false);
    if (fwd instanceof EdgeComparators.ForwardEdgeComparator) {
      final EdgeComparators.ForwardEdgeComparator fwdComparator = (EdgeComparators.ForwardEdgeComparator) fwd;
      // Forward edges break ties by the SECONDARY capacity map, mirroring the backward case.
      fwdComparator.tie(new WeightedComparator(graph.getCapacityMap(EdgeMetric.SECONDARY), fwdComparator.tie(), phase, separation));
    }

    // Order matters: callers read forward at position 0 and backward at position 1.
    return new Comparator[]{fwd, bwd};
  }

  /* ------------- configuration ---------------- */

  /**
   * retrieve the weight type used by the tie-breaking comparators
   * @return          the phase
   */
  public byte getPhase() {
    return phase;
  }

  /**
   * select the weight type used by the tie-breaking comparators
   * @param phase     the phase to use
   */
  public void setPhase(final byte phase) {
    this.phase = phase;
  }

  /**
   * processes a single node, using the comparators to break ties
   * @param node      the node to layout
   * @param fwd       the comparator for forward edges
   * @param bwd       the comparator for backward edges
   * @param graph     the graph to operate on
   * @param info      the info map from nodes to helper objects
   * @param filter    the layout configuration structure
   */
  protected abstract void processNode(
          final Node node, final Comparator fwd, final Comparator bwd,
          final LayouterBase graph, final NodeInfoMap info, final EdgeFilter filter
  );

  /**
   * uses the node edge index to move node positions and edge bends of an original graph as required.
   * @param index     an index allowing to find paths associated to a specific edge
   * @param graph     the graph to operate on
   * @param info      the info map from nodes to helper objects
   * @param filter    the layout configuration structure
   */
  protected void assignPositions(final NodeEdgeIndex index, final LayouterBase graph, final NodeInfoMap info, final EdgeFilter filter) {
    final NodeCursor edges = index.getNodes().cursor();
    while (edges.valid()) {
      final Node node = edges.current();
      final Edge edge = index.getEdge(node);

      // Each virtual node gets one pass: its edge is prepared, constrained against the
      // neighbouring edges' bounds, then given its end offsets.
      graph.removeEdge(edge);
      final EdgeLabelData data = info.labelOf(edge);
      final Point2 proxyEnd;
      // Nodes with edges use the last in/out edges and target offsets; the other branch uses the
      // first edges and source offsets.
      if (node.getDegree() > 0) {
        Edge bwd = node.lastInEdge();
        Edge fwd = node.lastOutEdge();

        final EdgeLabelData bwdData = info.labelOf(bwd);
        final EdgeLabelData fwdData = info.labelOf(fwd);

        // Which neighbour sets the source offset depends on whether the incoming edge ends at this
        // edge's source.
        if (bwd.target() == edge.source()) {
          if (bwdData.getBounds() != data.getBox()) {
            filter.constrainEdge(edge, true, bwdData.getBounds());
          }
          if (fwdData.getBounds() != data.getBounds()) {
            filter.constrainEdge(edge, false, fwdData.getBounds());
          }

          graph.setSourcePortOffset(edge, graph.getTargetOffset(bwd));
          proxyEnd = graph.getTargetOffset(fwd);
        } else {
          if (fwdData.getBounds() != data.getBox()) {
            filter.constrainEdge(edge, true, fwdData.getBounds());
          }
          if (bwdData.getBounds() != data.getBounds()) {
            filter.constrainEdge(edge, false, bwdData.getBounds());
          }

          graph.setSourcePortOffset(edge, graph.getTargetOffset(fwd));
          proxyEnd = graph.getTargetOffset(bwd);
        }
      } else {
        final Edge bwd = node.firstInEdge();
        final Edge fwd = node.firstOutEdge();

        final EdgeLabelData bwdData = info.labelOf(bwd);
        final EdgeLabelData fwdData = info.labelOf(fwd);

        if (bwd.source() == edge.source()) {
          if (bwdData.getBox() != data.getBox()) {
            filter.constrainEdge(edge, true, bwdData.getBox());
          }
          if (fwdData.getBox() != data.getBounds()) {
            filter.constrainEdge(edge, false, fwdData.getBox());
          }

          graph.setSourcePortOffset(edge, graph.getSourcePortOffset(bwd));
          proxyEnd = graph.getSourcePortOffset(fwd);
        } else {
          if (fwdData.getBox() != data.getBox()) {
            filter.constrainEdge(edge, true, fwdData.getBox());
          }
          if (bwdData.getBox() != data.getBounds()) {
            filter.constrainEdge(edge, false, bwdData.getBox());
          }

          graph.setSourcePortOffset(edge, graph.getSourcePortOffset(fwd));
          proxyEnd = graph.getSourcePortOffset(bwd);
        }
      }
      // The other neighbour's offset becomes this edge's target offset.
      graph.setTargetPortOffset(edge, proxyEnd);
      graph.reinsertEdge(edge);

      edges.next();
    }

    // Nodes are prepared only after every edge has been handled, in a second pass over the same
    // list.
    final NodeCursor nodes = index.getNodes().cursor();
    while (nodes.valid()) {
      graph.removeNode(nodes.current());
      nodes.next();
    }
  }

  /**
   * calls {@link #processNode} for every node of type 0 in all layers
   * @param fwd       the comparator for forward edges
   * @param bwd       the comparator for backward edges
   * @param graph     the graph to operate on
   * @param layers    a list of all layers in the drawing hierach.
   * @param info      the info map from nodes to helper objects
   * @param filter    the layout configuration structure
   */
  protected void orderNodes(final Comparator fwd, final Comparator bwd, final LayouterBase graph, final LayerList layers, final NodeInfoMap info, final EdgeFilter filter) {
    // Layers are visited in list order and nodes in list order within each layer, so processNode
    // sees a fixed sequence.
    for (int i = 0; i < layers.size(); ++i) {
      for (ListNode eNo = layers.get(i).getNodes().head(); eNo != null; eNo = eNo.next()) {
        final Node node = (Node) eNo.getInfo();
        // Only nodes whose data type is 0 are processed; all other types are skipped.
        if (info.dataOf(node).getType() == 0) {
          processNode(node, fwd, bwd, graph, info, filter);
        }
      }
    }
  }

  /**
   * get the weight level used by the tie-breaking comparators
   * @return    the separation value
   */
  public int getSeparation() {
    return separation;
  }

  /**
   * top level method to prepare for routing
   * @param graph     the graph to operate on
   * @param layers    a list of all layers in the drawing hierach.
   * @param info      prepared layout information
   * @param filter    the layout configuration structure
   */
  @Override
  public void runRouting(final LayouterBase graph, final LayerList layers, final NodeInfoMap info, final EdgeFilter filter) {
    // Order matters: the index must exist before the comparators mark its nodes, and positions are
    // assigned only after ordering.
    final NodeEdgeIndex index = buildIndex(graph, layers, info, filter);
    final Comparator[] comparators = computeComparators(index, graph, layers, info);
    this.orderNodes(comparators[0], comparators[1], graph, layers, info, filter);

    this.assignPositions(index, graph, info, filter);
  }

  /**
   * sets up a general index structure for paths and nodes and stores it in a node edge index
   * @param graph     the graph to operate on
   * @param layers    a list of all layers in the drawing hierach.
   * @param info      prepared layout information
   * @param filter    the layout configuration structure
   * @return              an index structure allowing to find paths associates to a specific edge
   */
  protected NodeEdgeIndex buildIndex(final LayouterBase graph, final LayerList layers, final NodeInfoMap info, final EdgeFilter filter) {
    final NodeEdgeIndex index = new NodeEdgeIndex();
    for (int i = 0; i < layers.size(); ++i) {
      for (ListNode eNo = layers.get(i).getNodes().head(); eNo != null; eNo = eNo.next()) {
        final Node node = (Node) eNo.getInfo();
        final NodeData nodeData = info.dataOf(node);
        // Only nodes that carry a path contribute; each outgoing path edge gets one fresh virtual
        // node.
        if (nodeData.getPathLength() > 0) {
          for (ListNode pNo = nodeData.getFirstNode(); pNo != null; pNo = pNo.next()) {
            final Edge edge = (Edge) pNo.getInfo();
            // Edges whose source is not this node are skipped, so each edge is indexed once, from
            // its source.
            if (edge.source().equals(node)) {
              final Node virtual = graph.createNode();

              index.associate(virtual, edge);
              // Fixed labels constrain the virtual node to lie between the edge ends; otherwise
              // the ends are constrained around the virtual node.
              if (info.labelOf(edge).isFixed()) {
                filter.constrainFrom(virtual, node, edge, false, true);
                filter.constrainTo(virtual, edge.target(), edge, false, true);
              } else {
                filter.constrainTo(node, virtual, edge, true, false);
                filter.constrainFrom(edge.target(), virtual, edge, true, false);
              }
            }
          }
        }
      }
    }
    return index;
  }

  /**
   * compares objects by the average weight of their associated metrics, after a fallback comparator
   */
  static class WeightedComparator implements Comparator, DoubleCompare.Sortable {
    private final CapacityMap values;
    private final Comparator fallback;
    private final byte type;
    private final int level;

    /**
     * sets up a new weighted comparator
     * @param values      list of attributes
     * @param fallback    the comparator applied first; its non-zero result is returned directly
     * @param type        a weight type {@link EdgeMetric#weight(byte, int)}
     * @param level       a weight level {@link EdgeMetric#weight(byte, int)}
     */
    WeightedComparator(
            final CapacityMap values, final Comparator fallback, final byte type, final int level
    ) {
      this.values = values;
      this.fallback = fallback;
      this.level = level;
      this.type = type;
    }

    /**
     * implements the actual comparison logic
     * @param ao first object to compare
     * @param bo second object to compare
     * @return a value less than 0 if the first value is smaller, a value greater 0 if the 2nd is
     * smaller and 0 if both elements are equal
     */
    @Override
    @SuppressWarnings("unchecked")
    public int compare(final Object ao, final Object bo) {
      // The fallback decides whenever it gives a non-zero result; it is evaluated twice in that
      // case.
      if (fallback != null && fallback.compare(ao, bo) != 0) {
        return fallback.compare(ao, bo);
      }
      if (values == null) {
        return 0;
      }
      final Collection as = (Collection) values.get(ao);
      final Collection bs = (Collection) values.get(bo);
      // A missing metric collection sorts first; two missing collections compare equal.
      if (as == null && bs == null) {
        return 0;
      }
      if (as == null) {
        return -1;
      } else if (bs == null) {
        return 1;
      } else {
        double sumA = 0;
        double sumB = 0;
        for (EdgeMetric metric : (Iterable<EdgeMetric>) as) {
          sumA += metric.weight(type, level);
        }
        // Averages rather than sums, so an edge with more metrics is not favoured; an empty
        // collection divides 0 by 0 and yields NaN.
        sumA /= as.size();
        for (EdgeMetric metric : (Iterable<EdgeMetric>) bs) {
          sumB += metric.weight(type, level);
        }
        sumB /= bs.size();
        // The difference is scaled by 100 and truncated, so averages closer than 0.01 compare as
        // equal, e.g. 1.004 vs 1.0 gives 0.
        return (int) ((sumA - sumB) * 100);
      }
    }
  }

  /**
   * an index from nodes to paths spanning from a given node
   */
  public static class NodeEdgeIndex {
    private final NodeList nodes;
    private final DataMap edgeOf;

    /**
     * maps a node to an edge path spanning from this node
     * @param node    the node to map to a path
     * @return  the spanning path
     */
    public Edge getEdge(final Node node) {
      return (Edge) edgeOf.get(node);
    }

    /**
     * retrieves the list of nodes introduced to serve as targets / sources for paths
     * @return  the list of path start / end nodes
     */
    public NodeList getNodes() {
      return nodes;
    }

    /**
     * prepares an index. Sets up the list of nodes.
     */
    public NodeEdgeIndex() {
      // The node list keeps insertion order, which is the order later passes walk the index.
      nodes = new NodeList();
      edgeOf = Maps.newDefaultNodeMap();
    }

    /**
     * register a node to edge pair
     * @param node    the start / end node
     * @param edge    the path spanned from this node
     */
    public void associate(final Node node, final Edge edge) {
      nodes.add(node);
      // Associating the same node again adds it to the list a second time, and the map keeps only
      // the last edge.
      edgeOf.set(node, edge);
    }
  }
}
