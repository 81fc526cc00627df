/*
 * Computes node coordinates for a layered drawing. `apply` sets only y values: it stacks the
 * layers, and when fixed nodes are present it spreads the free layers around the layers that hold
 * them. `applyWithFactory` sets x values. It first marks the edges that should pull weakly, then
 * chains each layer's nodes left to right with spacing edges in a constraint network, and turns
 * every graph edge into a split node that pulls both ends together. It then runs `FlowFacade`
 * once, or twice with averaging, and converts the distances from 1/2520 units back to coordinates
 * and cell extents. The `layoutData` and `costModel` fields hold values only while
 * `applyWithFactory` runs, and `getSpacingCost` reads them.
 */
package app.layout;

import graph.flow.FlowFacade;
import graph.flow.Orderings;
import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import graph.layout.hierarchic.LayoutKeys;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.DoubleCompare;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Places the nodes of each layer by building a constraint network
 * and solving it with a flow solver.
 * Coordinates inside the network are integers in units of 1/2520.
 */
public class SimplexNodePlacer implements PlacementStrategy {
  /**
   * Supplies the costs returned by `getSpacingCost`; assigned at the start of `applyWithFactory`
   * and reset to null at its end.
   */
  private LabelLayouter costModel;
  /**
   * Node and edge data of the run in progress; package-visible and, like `costModel`, non-null
   * only while `applyWithFactory` runs, which `getSpacingCost` and its `isFixedEndpoint` calls
   * depend on.
   */
  NodeInfoMap layoutData;
  /**
   * When set, `applyWithFactory` solves the network twice, the second time with every edge
   * reversed, and averages the two results instead of using one solve.
   */
  private boolean incremental;
  /**
   * Weight of an unmarked edge joining two fixed nodes when cells exist; `sparseEdgeWeight` below
   * replaces it when no node has a cell.
   */
  private int denseEdgeWeight = 800;
  private int sparseEdgeWeight = 16000;
  /**
   * Weight of both network edges that tie each fixed endpoint to the shared alignment node.
   */
  private int criticalEdgeWeight = 32000;
  /**
   * Base weight of every graph edge whose ends have distinct network nodes; four times this value
   * is the bonus for the middle edge of an odd degree.
   */
  private int defaultEdgeCost = 40;
  /**
   * Multiplies the per-cell gap weights on the edges that chain the cell separator nodes and the
   * two cut nodes.
   */
  private int spacingFactor = 16000;
  /**
   * Vertical offset factor for nodes without spacing info: y top = layer top + factor × (layer
   * height − node height), so 0 aligns tops, 1 bottoms and 0.5 centers.
   */
  private double defaultSpacing = 0.5d;
  /**
   * Layer height used by `getLayerSpacing` when no node of the layer has spacing info; the tallest
   * node can still raise it.
   */
  private double defaultLayerSpacing = 0.0d;
  /**
   * Scales the weights of edges whose ends lie in two different cells; at 0 they get weight 0 and
   * therefore no split node.
   */
  private double bendFactor = 0.0d;
  /**
   * Enables the shared alignment node that pulls every fixed endpoint toward its current x.
   */
  private boolean secondaryAlignment = true;
  /**
   * Lets `apply` choose the gap-aware vertical placement when any node is a fixed endpoint.
   */
  private boolean useBlocks = true;
  /**
   * Enables zero spacing between two fixed endpoints, marking the edges of fixed nodes in layers
   * holding fixed endpoints, and the post-solve correction in `spreadLayerSlots`.
   */
  private boolean alignNodes = true;
  /**
   * Milliseconds allowed for all solver calls, counted from the start of `applyWithFactory`;
   * filtering is also only used while it exceeds the edge count.
   */
  private long timeLimit = Long.MAX_VALUE;
  /**
   * Only mode 1 has an effect: the edges between paired port network nodes then get twice the
   * summed unboosted weight; in any other mode they get weight 1.
   */
  private int balanceMode = 0;
  /**
   * Together with the time limit, selects marking by crossings and the per-layer weight boost
   * computed by `filterEdges`.
   */
  private boolean layerGaps = true;
  /**
   * Sets the weight of the `leftCut`-to-`rightCut` edge to 100000000 instead of 1; like every
   * weight of 1000 or more, it is later reduced by the weight cap.
   */
  private boolean strictOrder = false;
  /**
   * Marks every edge, and scales each marked edge's weight by the share of all layers that its
   * original edge spans.
   */
  private boolean balanced = false;
  /**
   * After a single non-incremental solve, redistributes edge slots along node sides through
   * `placeNodeSlots`.
   */
  private boolean compaction = false;

  /**
   * Candidate edge between two consecutive layers for `assignSpacingRanks`. It holds the positions
   * of its source and target in their layers, the weight from `computeEdgeWeight`, and its node in
   * the conflict graph; that node becomes null once a chosen neighbour removes it.
   */
  static class SpacingEdge {
    Node node;
    int startIndex;
    int endIndex;
    EdgeList crossingEdges;
    Edge edge;
    double weight;

    SpacingEdge(int startIndex, int endIndex, Edge edge, double weight) {
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.crossingEdges = new EdgeList();
      this.edge = edge;
      this.weight = weight;
    }
  }
  
  /**
   * Orders candidates by ascending target position, so the inner scan in `assignSpacingRanks` can
   * stop at the first larger target position.
   */
  private static class IndexComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      SpacingEdge e1 = (SpacingEdge)o1;
      SpacingEdge e2 = (SpacingEdge)o2;
      return DoubleCompare.compare(e1.endIndex, e2.endIndex);
    }
  }
  
  /**
   * Orders candidates heaviest first, which `selectNextEdge` needs in order to stop at the first
   * lighter live entry.
   */
  private static class DescendingWeightComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      SpacingEdge e1 = (SpacingEdge)o1;
      SpacingEdge e2 = (SpacingEdge)o2;
      return DoubleCompare.compare(e2.weight, e1.weight);
    }
  }
  
  /**
   * Returns the tallest label height in the layer, or 0 for an empty layer.
   */
  private double maxLayerHeight(LayouterBase graph, DoubleLinkedList layer) {
    double maxLayerHeight = 0.0d;
    ListNode v = layer.headNode();
    while(v != null) {
      maxLayerHeight = Math.max(maxLayerHeight, graph.getLabelHeight((Node)v.getValue()));
      v = v.getNext();
    }
    return maxLayerHeight;
  }
  
  /**
   * Weight of a candidate edge: the order value of its originating edge (the edge itself when the
   * label data names none), plus 1 when the partner map pairs its target with its source. Without
   * an order map the result is only that 0 or 1, and `computeLayerOffsets` drops zero weights.
   * Example: order value 3 with a matching partner gives 4.
   */
  private int computeEdgeWeight(LayouterBase graph, Edge edge, NodeInfoMap layoutData, CapacityMap partners) {
    EdgeLabelData labels = layoutData.getEdgeData(edge);
    Edge originEdge = labels.getEdge() != null ? labels.getEdge() : edge;
    CapacityMap orderMap = graph.getCapacityMap(LayoutKeys.ORDER_KEY);
    int pairBonus = partners != null && partners.get(edge.getTarget()) == edge.getSource() ? 1 : 0;
    if(orderMap != null) {
      return orderMap.getValue(originEdge) + pairBonus;
    }
    return pairBonus != 0 ? 1 : 0;
  }
  
  /**
   * Adds a constraint edge to the network; the cost is converted to network units.
   */
  private Edge addSpacingEdge(Node a, Node b, double cost, int weight, Graph network, EdgeMap edgeWeight, EdgeMap edgeLen) {
    Edge e = network.createEdge(a, b);
    edgeWeight.setValue(e, weight);
    // Costs become whole network units rounded up, so no separation shrinks: 1.5 gives 3780 and
    // 0.0001 gives 1, while zero or negative costs give 0.
    edgeLen.setValue(e, cost > 0.0d ? (int)Math.ceil(cost * 2520.0d) : 0);
    return e;
  }
  
  /**
   * Lists the unrestricted edges of one layer for the weight boost in `applyWithFactory`. An
   * overlap graph gets one node per such edge. Two nodes are joined when their edges share a
   * source or a target whose type is not 0, or when the edges cross. The edges come out in the
   * maximum-cardinality order of that graph. In incremental mode, edges leaving type 6 nodes or
   * entering type 7 nodes are dropped.
   */
  private EdgeList filterEdges(EdgeList edges, CapacityMap restrictions) {
    Graph overlap = new Graph();
    HashSet s = new HashSet<>();
    NodeList outNodes = new NodeList();
    HashSet t = new HashSet<>();
    NodeList inNodes = new NodeList();
    EdgeMap edgeMap = Maps.newDefaultMap();
    DataMap revMap = Maps.newDefaultNodeMap();
    EdgeCursor ec = edges.edges();
    while(ec.hasNext()) {
      Edge e = ec.current();
      // Only unrestricted edges get an overlap node; `edgeMap` and `revMap` translate between the
      // edge and that node in both directions.
      if(!restrictions.getFlag(e)) {
        if(s.add(e.getSource())) {
          outNodes.add(e.getSource());
        }
        if(t.add(e.getTarget())) {
          inNodes.add(e.getTarget());
        }
        Node n = overlap.createNode();
        edgeMap.set(e, n);
        revMap.set(n, e);
      }
      ec.next();
    }
    NodeCursor outs = outNodes.nodes();
    while(outs.hasNext()) {
      Edge[] adj;
      Node n = outs.current();
      NodeData data = layoutData.getNodeData(n);
      // Edges that leave a type 0 node are not joined merely for sharing it.
      if(data.getType() != 0) {
        adj = (new EdgeList(n.outEdges())).toArray();
        for(int i = 0; i < adj.length; i++) {
          if(!restrictions.getFlag(adj[i])) {
            Node source = (Node)edgeMap.get(adj[i]);
            for(int j = i + 1; j < adj.length; j++) {
              if(!restrictions.getFlag(adj[j])) {
                Node target = (Node)edgeMap.get(adj[j]);
                if(source.edgeTo(target) == null) {
                  overlap.createEdge(source, target);
                }
              }
            }
          }
        }
      }
      outs.next();
    }
    NodeCursor ins = inNodes.nodes();
    while(ins.hasNext()) {
      Edge[] adj;
      Node n = ins.current();
      NodeData data = layoutData.getNodeData(n);
      // Mirror of the source case: unrestricted edges entering the same non-type-0 node are joined
      // pairwise.
      if(data.getType() != 0) {
        adj = (new EdgeList(n.inEdges())).toArray();
        for(int i = 0; i < adj.length; i++) {
          if(!restrictions.getFlag(adj[i])) {
            Node source = (Node)edgeMap.get(adj[i]);
            for(int j = i + 1; j < adj.length; j++) {
              if(!restrictions.getFlag(adj[j])) {
                Node target = (Node)edgeMap.get(adj[j]);
                if(source.edgeTo(target) == null) {
                  overlap.createEdge(source, target);
                }
              }
            }
          }
        }
      }
      ins.next();
    }
    // `edgesCross` throws unless both edges connect the same pair of layers, so the list has to
    // hold edges between one pair of layers.
    Edge[] edgeset = edges.toArray();
    for(int i = 0; i < edgeset.length; i++) {
      Edge e = edgeset[i];
      if(!restrictions.getFlag(e)) {
        Node source = (Node)edgeMap.get(e);
        for(int j = i + 1; j < edgeset.length; j++) {
          Edge e2 = edgeset[j];
          if(!restrictions.getFlag(e2) && edgesCross(e, e2, layoutData)) {
            overlap.createEdge(source, (Node)edgeMap.get(e2));
          }
        }
      }
    }
    EdgeList result = new EdgeList();
    NodeCursor order = Orderings.maxCardinalityOrder(overlap).nodes();
    while(order.hasNext()) {
      Edge e = (Edge)revMap.get(order.current());
      NodeData sourceData = layoutData.getNodeData(e.getSource());
      NodeData targetData = layoutData.getNodeData(e.getTarget());
      // In incremental mode, edges from type 6 sources or into type 7 targets receive no boost.
      if(!isIncremental() || (sourceData.getType() != 6 && targetData.getType() != 7)) {
        result.add(e);
      }
      order.next();
    }
    return result;
  }
  
  /**
   * Collects the slots on n's outgoing side, sorted by `OutgoingSlotComparator`. Each out edge
   * whose source port is absent or not strong gets an ordinary slot. When n has a path, the edges
   * in its list with a non-strong port of side 2 at n are added as well: ordinary slots when n is
   * their source, reversed slots when n is their target.
   */
  private DoubleLinkedList collectOutgoingSlots(Node n, NodeInfoMap layoutData, LayouterBase graph) {
    DoubleLinkedList slots = new DoubleLinkedList();
    EdgeCursor outs = n.outEdges();
    while(outs.hasNext()) {
      Edge e = outs.current();
      EdgeLabelData data = layoutData.getEdgeData(e);
      if(data.getBox() == null || !data.getBox().isStrong()) {
        slots.add(new EdgeSlot(e, graph, layoutData, false));
      }
      outs.next();
    }
    NodeData data = layoutData.getNodeData(n);
    if(data.getPathLength() > 0) {
      ListNode en = data.getFirstNode();
      while(en != null) {
        EdgeSlot slot;
        Edge e = (Edge)en.getValue();
        EdgeLabelData elData = layoutData.getEdgeData(e);
        if(e.getSource() == n && elData.getBox() != null && !elData.getBox().isStrong() &&
          elData.getBox().getSide() == 2) {
          slot = new EdgeSlot(e, graph, layoutData, false);
        }
        else if(!(e.getTarget() != n || elData.getBounds() == null)) {
          if(!elData.getBounds().isStrong() && elData.getBounds().getSide() == 2) {
            slot = new EdgeSlot(e, graph, layoutData, true);
          }
          else {
            en = en.getNext();
            continue;
          }
        }
        else {
          en = en.getNext();
          continue;
        }
        slots.add(slot);
        en = en.getNext();
      }
    }
    slots.sort(new OutgoingSlotComparator(this));
    return slots;
  }
  
  /**
   * Takes the edge with the highest weight whose conflict node has the fewest conflicts.
   */
  private SpacingEdge selectNextEdge(DoubleLinkedList savedInstEdges) {
    ListNode maxNode = null;
    // Weight of the current pick; the list is sorted heaviest first, so the first lighter live
    // entry ends the scan.
    double minMin = -Double.MAX_VALUE;
    int minRank = Integer.MAX_VALUE;
    ListNode cur = savedInstEdges.headNode();
    while(cur != null) {
      SpacingEdge e = (SpacingEdge)cur.getValue();
      Node v = e.node;
      // Entries whose conflict node a chosen neighbour removed have node null; they are skipped
      // but stay in the list.
      if(v != null) {
        if(!(e.weight >= minMin)) {
          break;
        }
        // Among the live entries of the top weight, the one whose conflict node has the lowest
        // degree wins, and ties keep the earlier entry. Example: weights 5, 5, 3 with degrees 2,
        // 1, 0 pick the second entry, and the 3 is never examined.
        if(v.degree() < minRank) {
          minMin = e.weight;
          minRank = e.node.degree();
          maxNode = cur;
        }
      }
      cur = cur.getNext();
    }
    // Unlinking removes the pick from the list for good; null means no live entry remains.
    return maxNode == null ? null : (SpacingEdge)savedInstEdges.unlink(maxNode);
  }
  
  /**
   * Moves the slots of the edge to the centers of its end nodes and spreads the
   * other slots at these nodes to both sides.
   * @param e the edge whose slots are centered
   * @param graph the layouter that assigns the positions
   * @param layoutData the data the slots belong to
   * @param relativePadding padding between node side and first/last slot
   * @param verbose use the larger slot count of both sides for the spacing of each side
   */
  private void adjustEdgeSlots(Edge e, LayouterBase graph, NodeInfoMap layoutData, double relativePadding, boolean verbose) {
    // Only edges whose ports are absent, or not strong and open on the needed side, are centered.
    if(isEdgeMovable(layoutData.getEdgeData(e), false)) {
      DoubleLinkedList edges = collectOutgoingSlots(e.getSource(), layoutData, graph);
      DoubleLinkedList leftSide = new DoubleLinkedList();
      DoubleLinkedList rightSide = new DoubleLinkedList();
      Cursor2 ec = edges.cursor();
      boolean skipped = false;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        // The slots are sorted, so those before e go left of center and those after it go right.
        if(es.matchesEdge(e)) {
          // The matched slot's port offset gets x 0 and keeps its y.
          es.setStartPosition(new Point2(0.0d, es.getEndPosition().y));
          skipped = true;
        }
        else if(!skipped) {
          leftSide.add(es);
        }
        else {
          rightSide.add(es);
        }
        ec.next();
      }
      double offX = graph.getLabelWidth(e.getSource()) / 2.0d;
      // With verbose, both sides divide by the larger count, giving equal steps on both sides.
      // Example: half width 30, two left slots, one right slot, padding 0.5: step 30 / 2.5 = 12,
      // so the left slots sit at −12 and −24 and the right slot at 12; without verbose the right
      // step is 30 / 1.5 = 20.
      double count = verbose ? Math.max(leftSide.size(), rightSide.size()) : leftSide.size();
      double step = offX / (count + relativePadding);
      // Reversed so the slot nearest e is placed first, closest to the center.
      leftSide.reverse();
      ec = leftSide.cursor();
      double startPos = 0.0d;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        startPos -= step;
        es.setStartPosition(new Point2(startPos, es.getEndPosition().y));
        ec.next();
      }
      count = verbose ? Math.max(leftSide.size(), rightSide.size()) : rightSide.size();
      step = offX / (count + relativePadding);
      ec = rightSide.cursor();
      startPos = 0.0d;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        startPos += step;
        es.setStartPosition(new Point2(startPos, es.getEndPosition().y));
        ec.next();
      }
      // The same spreading at e's target, using the incoming slots and their far-side offsets.
      edges = collectIncomingSlots(e.getTarget(), layoutData, graph);
      leftSide = new DoubleLinkedList();
      rightSide = new DoubleLinkedList();
      ec = edges.cursor();
      skipped = false;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        if(es.matchesEdge(e)) {
          es.setSecondPosition(new Point2(0.0d, es.getSecondPosition().y));
          skipped = true;
        }
        else if(!skipped) {
          leftSide.add(es);
        }
        else {
          rightSide.add(es);
        }
        ec.next();
      }
      offX = graph.getLabelWidth(e.getTarget()) / 2.0d;
      count = verbose ? Math.max(leftSide.size(), rightSide.size()) : leftSide.size();
      step = offX / (count + relativePadding);
      leftSide.reverse();
      ec = leftSide.cursor();
      startPos = 0.0d;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        startPos -= step;
        es.setSecondPosition(new Point2(startPos, es.getSecondPosition().y));
        ec.next();
      }
      count = verbose ? Math.max(leftSide.size(), rightSide.size()) : rightSide.size();
      step = offX / (count + relativePadding);
      ec = rightSide.cursor();
      startPos = 0.0d;
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        startPos += step;
        es.setSecondPosition(new Point2(startPos, es.getSecondPosition().y));
        ec.next();
      }
    }
  }

  /**
   * Rounds the weight to the nearest integer (halves to even) before adding the edge, e.g. 16000 ×
   * 0.5 gives 8000.
   */
  private void addRoundedSpacingEdge(Node a, Node b, double cost, double weight, Graph network, EdgeMap edgeWeight, EdgeMap edgeLen) {
    addSpacingEdge(a, b, cost, (int)Math.rint(weight), network, edgeWeight, edgeLen);
  }

  /**
   * Sets the positions of the edge slots on one side of v.
   * @param v the node to place the slots for
   * @param graph the layouter to perform the positioning
   * @param layoutData the data the slots belong to
   * @param relativePadding padding between node side and first/last slot
   * @param outgoing true if outgoing edges should be positioned, false if incoming edges are meant
   */ 
  private void placeNodeSlots(Node v, LayouterBase graph, NodeInfoMap layoutData, double relativePadding, boolean outgoing) {
    // `bound` starts at the node's left side and then moves to each new anchor; `right` is the
    // node's right side.
    double bound = graph.getLabelX(v);
    double right = graph.getLabelWidth(v) + bound;
    if(outgoing) {      
      DoubleLinkedList tmpSlots = collectOutgoingSlots(v, layoutData, graph);
      DoubleLinkedList newBounds = new DoubleLinkedList();
      DoubleLinkedList outList = new DoubleLinkedList();
      DoubleLinkedList currentOrder = new DoubleLinkedList();
      // Counts down to the number of slots after the current one, which is used to check the room
      // on the right.
      int nrEdgesLeft = tmpSlots.size();
      Cursor2 ec = tmpSlots.cursor();
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        nrEdgesLeft--;
        double left = es.getFirstPosition().x;
        // A slot becomes an anchor when it is free, lies right of the previous anchor, and leaves
        // more than 3 units per slot on both sides. Example: node from 0 to 40, empty group, two
        // slots after it, far end at 12: 12 > 3 and 28 > 9, so it anchors.
        if(isSlotFree(es, graph, true) && left > bound) {
          if(left - bound > (currentOrder.size() + 1) * 3.0d) {
            if(right - left > (nrEdgesLeft + 1) * 3.0d) {
              // The anchor's point at this node takes the x of its far end, so its segment runs
              // straight; its y stays.
              bound = es.getFirstPosition().x;
              es.setFirstPosition(new Point2(bound, es.getStartPosition().y));
              newBounds.add(es);
              outList.add(currentOrder);
              currentOrder = new DoubleLinkedList();
              ec.next();
              continue;
            }
          }
        }
        currentOrder.add(es);
        ec.next();
      }
      // Groups are only redistributed when an anchor exists; `outList` then holds one group more
      // than there are anchors, as `distributeSlots` requires.
      if(!newBounds.isEmpty()) {
        outList.add(currentOrder);
        distributeSlots((EdgeSlot[])newBounds.toArray(new EdgeSlot[newBounds.size()]), outList, graph, true, relativePadding, false);
      }
    }
    else {
      // Mirror for incoming slots: the far end is the source, and the anchor's point at this node
      // is its target point.
      DoubleLinkedList tmpSlots = collectIncomingSlots(v, layoutData, graph);
      DoubleLinkedList newBounds = new DoubleLinkedList();
      DoubleLinkedList outList = new DoubleLinkedList();
      DoubleLinkedList currentOrder = new DoubleLinkedList();
      int nrEdgesLeft = tmpSlots.size();
      Cursor2 ec = tmpSlots.cursor();
      while(ec.hasNext()) {
        EdgeSlot es = (EdgeSlot)ec.current();
        nrEdgesLeft--;
        double left = es.getStartPosition().x;
        if(isSlotFree(es, graph, false) && left > bound) {
          if(left - bound > (currentOrder.size() + 1) * 3.0d) {
            if(right - left > (nrEdgesLeft + 1) * 3.0d) {
              bound = es.getStartPosition().x;
              es.setEndPosition(new Point2(bound, es.getFirstPosition().y));
              newBounds.add(es);
              outList.add(currentOrder);
              currentOrder = new DoubleLinkedList();
              ec.next();
              continue;
            }
          }
        }
        currentOrder.add(es);
        ec.next();
      }
      if(!newBounds.isEmpty()) {
        outList.add(currentOrder);
        distributeSlots((EdgeSlot[])newBounds.toArray(new EdgeSlot[newBounds.size()]), outList, graph, false, relativePadding, false);
      }
    }
  }
  
  /**
   * Places the nodes of a layer that contains fixed nodes; free nodes between two
   * fixed nodes are centered between them.
   */
  private void placeNodeSequenceWithFixed(LayouterBase graph, NodeInfoMap layoutData, int layer, Node fixed, DoubleLinkedList layerNodes, double cumulatedHeight, double maxLayerHeight) {
    // `assignLayerPositionsWithGaps` passes the layer's first fixed endpoint, so free nodes before
    // it use that node's center.
    double centerY = graph.getLabelCenterY(fixed);
    ListNode fixedNode = layerNodes.headNode();
    while(fixedNode != null && !fixedNode.getValue().equals(fixed)) {
      fixedNode = fixedNode.getNext();
    }
    ListNode currentNode = layerNodes.headNode();
    while(currentNode != null) {
      // On reaching the current fixed node, the scan looks ahead to the next fixed endpoint. Free
      // nodes up to that one use the midpoint of both centers, e.g. centers 100 and 140 give 120.
      // After the last fixed node they use the last one's own center.
      if(currentNode == fixedNode) {
        fixedNode = fixedNode.getNext();
        while(fixedNode != null &&
              !isFixedEndpoint(graph, layoutData, (Node)fixedNode.getValue(), true)) {
          fixedNode = fixedNode.getNext();
        }
        if(fixedNode == null) {
          centerY = graph.getLabelCenterY((Node)currentNode.getValue());
        }
        else {
          centerY = (graph.getLabelCenterY((Node)fixedNode.getValue()) + graph.getLabelCenterY((Node)currentNode.getValue())) * 0.5d;
        }
      }
      Node n = (Node)currentNode.getValue();
      double x;
      double y;
      // Fixed endpoints keep both coordinates.
      if(isFixedEndpoint(graph, layoutData, n, true)) {
        x = graph.getLabelCenterX(n);
        y = graph.getLabelCenterY(n);
      }
      else {
        double labelHeight = graph.getLabelHeight((Node)currentNode.getValue());
        double slotOffset = getSlotOffset(graph, layoutData, n, layer, cumulatedHeight);
        // Labels under 1 unit tall go to `centerY`. Taller ones follow the rule of
        // `placeNodeSequence`, with `maxLayerHeight` acting as the layer top and `cumulatedHeight`
        // as the layer height.
        double top = labelHeight < 1.0d ?
          centerY :
          maxLayerHeight + slotOffset * (cumulatedHeight - labelHeight);
        x = graph.getLabelCenterX(n);
        y = top + labelHeight * 0.5d;
      }
      graph.setLabelCenter(n, x, y);
      currentNode = currentNode.getNext();
    }
  }
  
  /**
   * Places the nodes of a layer within the layer's vertical range.
   * @param graph the layouter the nodes should be placed on
   * @param layoutData the data the slot offsets are based upon
   * @param layer the index of the layer in the overall layering
   * @param layerNodes the sequence of nodes in this layer
   * @param cumulatedHeight the height available for this layer
   * @param maxLayerHeight the top of this layer
   */
  private void placeNodeSequence(LayouterBase graph, NodeInfoMap layoutData, int layer, DoubleLinkedList layerNodes, double cumulatedHeight, double maxLayerHeight) {
    ListNode it = layerNodes.headNode();
    while(it != null) {
      Node n = (Node)it.getValue();
      double labelHeight = graph.getLabelHeight(n);
      double slotOffset = getSlotOffset(graph, layoutData, n, layer, cumulatedHeight);
      // Node top = layer top + offset × free height. Example: top 100, layer height 40, node 20
      // tall, offset 0.5: top 110 and center 120.
      double y = maxLayerHeight + slotOffset * (cumulatedHeight - labelHeight);
      graph.setLabelCenter(n, graph.getLabelCenterX(n), y + labelHeight * 0.5d);
      it = it.getNext();
    }
  }

  /**
   * Picks a conflict-free subset of the edges, preferring heavy edges, and flags them.
   */
  private void assignSpacingRanks(DoubleLinkedList savedInstEdges, EdgeMap orientation) {
    // Conflict graph with one node per candidate; `nodeMap` leads from a node back to its
    // candidate.
    Graph overlap = new Graph();
    DataMap nodeMap = Maps.newDefaultNodeMap();
    Cursor2 es = savedInstEdges.cursor();
    while(es.hasNext()) {
      SpacingEdge spaceLeft = (SpacingEdge)es.current();
      spaceLeft.node = overlap.createNode();
      nodeMap.set(spaceLeft.node, spaceLeft);
      es.next();
    }
    // A copy sorted by target position serves as the inner scan.
    DoubleLinkedList edgesLeft = new DoubleLinkedList(savedInstEdges);
    edgesLeft.sort(new IndexComparator());
    es = savedInstEdges.cursor();
    while(es.hasNext()) {
      SpacingEdge spaceLeft = (SpacingEdge)es.current();
      Cursor2 es2 = edgesLeft.cursor();
      while(es2.hasNext()) {
        SpacingEdge spaceRight = (SpacingEdge)es2.current();
        if(spaceRight != spaceLeft) {
          // Only partners whose target position is not larger are paired here, so each pair is
          // reached from the side with the larger target. Equal targets meet from both sides, and
          // the check against the reversed pair skips the repeat.
          if(spaceRight.endIndex > spaceLeft.endIndex) {
            break;
          }
          if(edgesConflict(spaceLeft, spaceRight) && !overlap.hasEdge(spaceRight.node, spaceLeft.node)) {
            overlap.createEdge(spaceLeft.node, spaceRight.node);
          }
        }
        es2.next();
      }
      es.next();
    }
    // Greedy independent set, heaviest first: each pick flags its edge and deletes the conflict
    // nodes of every candidate in conflict with it. As a result, no two flagged edges of a layer
    // share a position or cross.
    edgesLeft.sort(new DescendingWeightComparator());
    SpacingEdge e;
    NodeCursor nc;
    while((e = selectNextEdge(edgesLeft)) != null) {
      orientation.setFlag(e.edge, true);
      nc = e.node.neighbors();
      while(nc.hasNext()) {
        SpacingEdge ee = (SpacingEdge)nodeMap.get(nc.current());
        overlap.removeNode(ee.node);
        // A null node makes `selectNextEdge` skip this candidate from now on.
        ee.node = null;
        nc.next();
      }
      overlap.removeNode(e.node);
    }
  }

  /**
   * Shifts the flow values of the nodes in each layer so that the fixed nodes keep their
   * current x-coordinates, stretching or moving the free nodes between them.
   * @param graph the layouter the nodes are placed in
   * @param layers the layering
   * @param layoutData the data the fixation info is held with
   * @param layerDistance offset of the flow values
   * @param flowValues the flow values of the network nodes
   * @param flowNodes the network node of each graph node
   */ 
  private void spreadLayerSlots(LayouterBase graph, LayerList layers, NodeInfoMap layoutData, int layerDistance, int[] flowValues, Node[] flowNodes) {
    if(!alignNodes) {
      return;
    }
    // Each layer is corrected on its own; `left` and `leftGap` describe the previous fixed node in
    // the layer and how far it moved.
    for(int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      ListNode it = layer.getNodes().headNode(); 
      ListNode left = null;
      int leftGap = 0;
      while(it != null) {
        Node u = (Node)it.getValue();
        // `gap` is how far, in network units, the solved position misses the node's current x.
        // Example: center x 10 is 25200 units; with `layerDistance` 0 and flow value 25000, gap is
        // 200.
        if(isFixedEndpoint(graph, layoutData, u, false)) {
          int gap = (int)Math.rint(graph.getLabelCenterX(u) * 2520.0d) -
            (layerDistance + flowValues[flowNodes[u.getIndex()].getIndex()]);
          if(gap != 0 || leftGap != 0) {
            if(left == null) {
              // Before the first fixed node, the earlier nodes follow only a negative gap.
              if(gap < 0) {
                ListNode jt = layer.getNodes().headNode();
                while(jt != it) {
                  flowValues[flowNodes[((Node)jt.getValue()).getIndex()].getIndex()] += gap;
                  jt = jt.getNext();
                }
              }
            }
            else {
              // The interval between two fixed nodes shrinks, so the nodes inside are mapped
              // linearly from the old interval to the new one. Example: old ends 1000 and 3000,
              // left gap 0, gap −1000: a node at 2000 moves to 1500, still halfway.
              int gapDiff = gap - leftGap;
              if(gapDiff < 0) {
                int start = flowValues[flowNodes[((Node)left.getValue()).getIndex()].getIndex()] - leftGap;
                int end = flowValues[flowNodes[u.getIndex()].getIndex()];
                ListNode jt = left.getNext();
                while(jt != it) {
                  Node n = (Node)jt.getValue();
                  double dist = flowValues[flowNodes[n.getIndex()].getIndex()] - start;
                  double range = end - start;
                  int pos = flowNodes[n.getIndex()].getIndex();
                  int shiftedStart = start + leftGap;
                  double newRange = end + gap - shiftedStart;
                  flowValues[pos] = shiftedStart + (int)Math.rint(dist / range * newRange);
                  jt = jt.getNext();
                }
              }
              else if(leftGap != 0) {
                int newDist = leftGap + gapDiff / 2;
                ListNode jt = left.getNext(); 
                while(jt != it) {
                  Node n = (Node)jt.getValue();
                  flowValues[flowNodes[n.getIndex()].getIndex()] += newDist;
                  jt = jt.getNext();
                }
              }
            }
            // The fixed node moves last, so the rescaling above still reads its unshifted value as
            // the interval end.
            flowValues[flowNodes[u.getIndex()].getIndex()] += gap;
          }
          left = it;
          leftGap = gap;
        }
        it = it.getNext();
      }
      // Nodes after the last fixed node follow it only when it moved right.
      if(leftGap > 0 && left != null) {
        ListNode jt = left.getNext();
        while(jt != null) {
          flowValues[flowNodes[((Node)jt.getValue()).getIndex()].getIndex()] += leftGap;
          jt = jt.getNext();
        }
      }
    }
  }
  
  /**
   * For each pair of consecutive layers, movable incoming edges of positive weight become
   * candidates carrying the end positions, and `assignSpacingRanks` flags a heavy, non-conflicting
   * subset in `orientation`. Positions are indices within a layer, filled layer by layer so that
   * sources in the previous layer are already known. Every examined incoming edge is reset to
   * false first.
   */
  private void computeLayerOffsets(LayouterBase layouter, LayerList layers, NodeInfoMap layoutData, EdgeMap orientation, CapacityMap alignWith) {
    int i = 0;
    int[] pos = new int[layouter.nodeIndexLimit()];
    int layerCount = layers.size();
    Layer layer = layers.get(0);
    NodeCursor nodes = layer.getNodes().nodes();
    while(nodes.hasNext()) {
      pos[nodes.current().getIndex()] = i;
      nodes.next();
      i++;
    }
    for(int k = 1; k < layerCount; k++) {
      i = 0;
      DoubleLinkedList savedInstEdges = new DoubleLinkedList();
      layer = layers.get(k);
      nodes = layer.getNodes().nodes();
      while(nodes.hasNext()) {
        Node v = nodes.current();
        int vIndex = v.getIndex();
        pos[vIndex] = i;
        i++;
        EdgeCursor es = v.inEdges();
        while(es.hasNext()) {
          Edge e = es.current();
          EdgeLabelData labels = layoutData.getEdgeData(e);
          orientation.setFlag(e, false);
          double er = computeEdgeWeight(layouter, e, layoutData, alignWith);
          if(er > 0 && isEdgeMovable(labels, true)) {
            savedInstEdges.add(new SpacingEdge(pos[e.getSource().getIndex()], pos[e.getTarget().getIndex()], e, er));
          }
          es.next();
        }
        nodes.next();
      }
      assignSpacingRanks(savedInstEdges, orientation);
    }
  }
  
  /**
   * Stacks the layers from y 0 with growing y. Each layer is as tall as the larger of its layer
   * spacing and its tallest node, and starts where the previous one ends. Example: heights 30 and
   * 50 give tops 0 and 30.
   */
  private void assignLayerPositions(LayerList layers, LayouterBase graph, NodeInfoMap layoutData) {
    double maxLayerHeight = 0.0d;
    for(int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      double cumulatedHeight = getLayerSpacing(graph, layoutData, layer);
      cumulatedHeight = Math.max(cumulatedHeight, maxLayerHeight(graph, layer.getNodes()));
      placeNodeSequence(graph, layoutData, i, layer.getNodes(), cumulatedHeight, maxLayerHeight);
      maxLayerHeight += cumulatedHeight;
    }
  }
  
  /**
   * For every layer after the first, marks both edges of each crossing pair among the edges
   * entering it; the work is quadratic in the number of those edges.
   */
  private void markCrossingEdges(LayerList layers, NodeInfoMap layoutData, EdgeMap markedEdges) {
    int layerCount = layers.size();
    for(int i = 1; i < layerCount; i++) {
      EdgeList incomingEdges = new EdgeList();
      Layer layer = layers.get(i);
      NodeCursor nodes = layer.getNodes().nodes();
      while(nodes.hasNext()) {
        Node v = nodes.current();
        incomingEdges.addAll(v.inEdges());
        nodes.next();
      }
      Edge[] edgeset = incomingEdges.toArray();
      for(int j0 = 0; j0 < edgeset.length; j0++) {
        Edge e1 = edgeset[j0];
        for(int j1 = j0 + 1; j1 < edgeset.length; j1++) {
          Edge e2 = edgeset[j1];
          if(edgesCross(e1, e2, layoutData)) {
            markedEdges.setFlag(e1, true);
            markedEdges.setFlag(e2, true);
          }
        }
      }
    }
  }
  
  /**
   * Marks the incoming edges whose sources lie outside the range bounded by the
   * predecessors of the port nodes of the layer.
   */
  private void markOutOfOrderEdges(LayerList layers, NodeInfoMap layoutData, EdgeMap markedEdges, EdgeMap secondMarks, int[] pos) {
    int layerCount = layers.size();
    for(int i = 1; i < layerCount; i++) {
      ListNode layerNodes = layers.get(i).getNodes().headNode();
      ListNode layerStart = layerNodes;
      int layerIndex = 0;
      // `lowerBound` and `bound` are positions in the previous layer; `processed` counts the nodes
      // of this layer whose incoming edges have been checked.
      int lowerBound = -1;
      int processed = 0;
      for(; layerNodes != null; layerNodes = layerNodes.getNext()) {
        Node v = (Node)layerNodes.getValue();
        layoutData.getNodeData(v);
        Node lastPort = null;
        boolean portGap;
        if(v.inDegree() == 1) {
          lastPort = v.firstInEdge().getSource();
          portGap = isPortNode(layoutData, v);
        }
        else {
          portGap = false;
        }
        // A segment ends at each port node with a single predecessor, or at the layer's last node,
        // where the bound is the previous layer's size. Example: previous layer of 5, nodes A, B,
        // port P fed from position 2, then C. A, B and P have their edges from positions above 2
        // marked, then C has its edges from positions below 2 marked.
        if(layerIndex == layers.get(i).getNodes().size() - 1 || portGap) {
          int bound = portGap ? pos[lastPort.getIndex()] : layers.get(i - 1).getNodes().size();
          for(; processed <= layerIndex; processed++) {
            Edge e = ((Node)layerStart.getValue()).firstInEdge();
            while(e != null) {
              int src = pos[e.getSource().getIndex()];
              if(src < lowerBound || src > bound) {
                markedEdges.setFlag(e, true);
                secondMarks.setFlag(e, true);
              }
              e = e.nextIn();
            }
            layerStart = layerStart.getNext();
          }
          // Later segments may not reach left of the previous bound.
          lowerBound = Math.max(lowerBound, bound);
        }
        layerIndex++;
      }
    }
  }
  
  /**
   * Marks the incoming edges whose sources lie outside the range bounded by the
   * predecessors of fixed nodes that follow fixed nodes.
   */
  private void markInvalidEdges(LayerList layers, NodeInfoMap layoutData, EdgeMap markedEdges, int[] pos) {
    int layerCount = layers.size();
    for(int i = 1; i < layerCount; i++) {
      ListNode layerNodes = layers.get(i).getNodes().headNode();
      ListNode layerStart = layerNodes;
      int layerIndex = 0;
      int lowerBound = -1;
      int processed = 0;
      for(; layerNodes != null; layerNodes = layerNodes.getNext()) {
        Node v = (Node)layerNodes.getValue();
        Node lastPort = null;
        boolean portGap;
        if(v.inDegree() == 1) {
          lastPort = v.firstInEdge().getSource();
          // Here a segment ends at a fixed node whose single predecessor is also fixed, and
          // violations are marked in one map only.
          portGap = isFixedNode(layoutData, lastPort) && isFixedNode(layoutData, v);
        }
        else {
          portGap = false;
        }
        if(layerIndex == layers.get(i).getNodes().size() - 1 || portGap) {
          int bound = portGap ? pos[lastPort.getIndex()] : layers.get(i - 1).getNodes().size();
          for(; processed <= layerIndex; processed++) {
            Edge e = ((Node)layerStart.getValue()).firstInEdge();
            while(e != null) {
              int src = pos[e.getSource().getIndex()];
              if(src < lowerBound || src > bound) {
                markedEdges.setFlag(e, true);
              }
              e = e.nextIn();
            }
            layerStart = layerStart.getNext();
          }
          lowerBound = Math.max(lowerBound, bound);
        }
        layerIndex++;
      }
    }
  }

  /**
   * Distributes the slots of each group evenly between the anchor slots.
   * @param nodeSlots the anchor slots that separate the groups
   * @param nodeGroups the groups of slots, one more than there are anchors
   * @param graph the layouter the slots are placed in
   * @param left true for source side slots, false for target side slots
   * @param relativePadding padding between node side and first/last slot
   * @param even use the size of the largest group for every group
   */ 
  private void distributeSlots(EdgeSlot[] nodeSlots, DoubleLinkedList nodeGroups, LayouterBase graph, boolean left, double relativePadding, boolean even) {
    if(nodeSlots == null || nodeSlots.length == 0) {
      return;
    }
    int bracketIndex = 0;
    int minNodes = 0;
    // With `even`, every group is divided by the size of the largest group, so spacing matches
    // across groups.
    if(even) {
      Cursor2 groups = nodeGroups.cursor();
      while(groups.hasNext()) {     
        minNodes = Math.max(minNodes, ((DoubleLinkedList)groups.current()).size());
        groups.next();
      }
    }
    // `nodeGroups` must hold one more group than `nodeSlots`, since the last group is read after
    // the loop.
    Cursor2 bracket = nodeGroups.cursor();
    // Group 0 lies between the left side of the first anchor's node and that anchor.
    double lastFromPos = graph.getLabelX(left ? nodeSlots[0].getSourceNode() : nodeSlots[0].getTargetNode());
    while(bracketIndex < nodeSlots.length) {
      EdgeSlot lastSlot = nodeSlots[bracketIndex];
      double slotX = (left ? lastSlot.getStartPosition() : lastSlot.getFirstPosition()).x;
      DoubleLinkedList b = (DoubleLinkedList)bracket.current();
      if(!b.isEmpty()) {
        // The first group borders the node side, so its divisor gets the padding; later groups lie
        // between two anchors and get one more division than they have slots. Example: side 0,
        // anchor 30, two slots, padding 0.5: delta 12, slots at 18 and 6. Between anchors 30 and
        // 60, two slots: delta 10, slots at 50 and 40.
        int division = even ? minNodes : b.size();
        double diffPorts;
        if(bracketIndex == 0) {
          diffPorts = division + relativePadding;
        }
        else {
          division++;
          diffPorts = division;
        }
        double delta = (slotX - lastFromPos) / diffPorts;
        // Reversed so the placement walks leftward from the anchor while the group's order is
        // kept.
        b.reverse();
        Cursor2 bn = b.cursor();
        double slotPos = slotX;
        while(bn.hasNext()) {
          EdgeSlot slot = (EdgeSlot)bn.current();
          slotPos -= delta;
          if(left) {
            slot.setFirstPosition(new Point2(slotPos, slot.getStartPosition().y));
          }
          else {
            slot.setEndPosition(new Point2(slotPos, slot.getFirstPosition().y));
          }
          bn.next();
        }
      }
      bracket.next();
      bracketIndex++;
      lastFromPos = slotX;
    }
    // The group after the last anchor is spread rightward up to the node's right side. Example:
    // anchor 60, side 100, one slot, padding 0.5: slot at about 86.7.
    DoubleLinkedList b = (DoubleLinkedList)bracket.current();
    if(!b.isEmpty()) {
      EdgeSlot lastSlot = nodeSlots[nodeSlots.length - 1];
      double to;
      Node side;
      if(left) {
        to = graph.getLabelX(lastSlot.getSourceNode());
        side = lastSlot.getSourceNode();
      }
      else {
        to = graph.getLabelX(lastSlot.getTargetNode());
        side = lastSlot.getTargetNode();
      }
      double toDiff = to + graph.getLabelWidth(side);
      int division = !even ? b.size() : minNodes;
      double delta = (toDiff - lastFromPos) / (division + relativePadding);
      Cursor2 bn = b.cursor();
      while(bn.hasNext()) {
        EdgeSlot slot = (EdgeSlot)bn.current();
        lastFromPos += delta;
        if(left) {
          slot.setFirstPosition(new Point2(lastFromPos, slot.getStartPosition().y));
        }
        else {
          slot.setEndPosition(new Point2(lastFromPos, slot.getFirstPosition().y));
        }
        bn.next();
      }
    }
  }

  /**
   * Two edges between the same pair of layers cross when the order of their sources and the order
   * of their targets are strictly opposite; shared ends do not count. Edges between different
   * layer pairs throw a `RuntimeException`.
   */
  private static boolean edgesCross(Edge a, Edge b, NodeInfoMap layoutData) {
    NodeData a1 = layoutData.getNodeData(a.getSource());
    NodeData b1 = layoutData.getNodeData(b.getSource());
    NodeData a2 = layoutData.getNodeData(a.getTarget());
    NodeData b2 = layoutData.getNodeData(b.getTarget());
    if (a1.getLayerIndex() != b1.getLayerIndex() || a2.getLayerIndex() != b2.getLayerIndex()) {
      throw new RuntimeException("wrong input");
    }
    if (a1.getPosition() < b1.getPosition() && a2.getPosition() > b2.getPosition()) {
      return true;
    }
    if (a1.getPosition() > b1.getPosition() && a2.getPosition() < b2.getPosition()) {
      return true;
    }
    return false;
  }
  
  /**
   * A slot is free on the chosen side when the port there is absent, or is not strong and allows
   * the edge's direction (south at the source, north at the target). Its far-end x must also lie
   * strictly inside that node's horizontal extent.
   */
  private static boolean isSlotFree(EdgeSlot slot, LayouterBase graph, boolean sourceSide) {
    if(sourceSide) {
      Rect2 box = graph.getLabelBounds(slot.getSourceNode());
      double focus = slot.getFirstPosition().x;
      return !(slot.getFirstPort() != null && (slot.getFirstPort().isStrong() || !slot.getFirstPort().allowsSouth())) &&
        focus > box.getX() &&
        focus < box.getX() + box.getWidth();
    }
    else {
      Rect2 box = graph.getLabelBounds(slot.getTargetNode());
      double focus = slot.getStartPosition().x;
      return !(slot.getSecondPort() != null && (slot.getSecondPort().isStrong() || !slot.getSecondPort().allowsNorth())) &&
        focus > box.getX() &&
        focus < box.getX() + box.getWidth();
    }
  }

  /**
   * Two candidates conflict when they share a source or target position, or when their ends are in
   * opposite order, that is, when they cross. Example: (1,3) and (2,2) conflict, while (1,2) and
   * (2,3) do not.
   */
  private static boolean edgesConflict(SpacingEdge a, SpacingEdge b) {
    boolean conflict = (a.startIndex == b.startIndex || a.endIndex == b.endIndex);
    if (conflict) {
      return true;
    }
    conflict = (a.startIndex > b.startIndex && a.endIndex < b.endIndex);
    if (conflict) {
      return true;
    }
    conflict = (a.startIndex < b.startIndex && a.endIndex > b.endIndex);
    if (conflict) {
      return true;
    }
    return false;
  }

  /**
   * Here a fixed node is a zero-width node of type 1; its layouter is taken from the node's owner.
   */
  private static boolean isFixedNode(NodeInfoMap layoutData, Node v) {
    return ((LayouterBase)v.getOwner()).getLabelWidth(v) == 0.0d &&
           layoutData.getNodeData(v).getType() == 1;
  }
  
  /**
   * Each port that is present must allow the needed direction (south at the source, north at the
   * target). Unless `moveable` is true, it must also not be strong.
   */
  private static boolean isEdgeMovable(EdgeLabelData labels, boolean moveable) {
    return (labels.getBox() == null || (!labels.getBox().isStrong() || moveable) && labels.getBox().allowsSouth()) &&
      (labels.getBounds() == null || (!labels.getBounds().isStrong() || moveable) && labels.getBounds().allowsNorth());
  }
  
  /**
   * Collects the slots on n's incoming side, sorted by `IncomingSlotComparator`. Each in edge
   * whose target port is absent or not strong gets an ordinary slot. When n has a path, the edges
   * in its list with a non-strong port of side 1 at n are added as well: ordinary slots when n is
   * their target, reversed slots when n is their source.
   */
  private DoubleLinkedList collectIncomingSlots(Node n, NodeInfoMap layoutData, LayouterBase graph) {
    DoubleLinkedList slots = new DoubleLinkedList();
    EdgeCursor ins = n.inEdges();
    while(ins.hasNext()) {
      Edge e = ins.current();
      EdgeLabelData data = layoutData.getEdgeData(e);
      if(data.getBounds() == null || !data.getBounds().isStrong()) {
        slots.add(new EdgeSlot(e, graph, layoutData, false));
      }
      ins.next();
    }
    NodeData data = layoutData.getNodeData(n);
    if(data.getPathLength() > 0) {
      ListNode en = data.getFirstNode();
      while(en != null) {
        EdgeSlot slot;
        Edge e = (Edge)en.getValue();
        EdgeLabelData elData = layoutData.getEdgeData(e);
        if(e.getTarget() == n && elData.getBounds() != null && !elData.getBounds().isStrong() &&
          elData.getBounds().getSide() == 1) {
          slot = new EdgeSlot(e, graph, layoutData, false);
        }
        else if(!(e.getSource() != n || elData.getBox() == null)) {
          if(!elData.getBox().isStrong() && elData.getBox().getSide() == 1) {
            slot = new EdgeSlot(e, graph, layoutData, true);
          }
          else {
            en = en.getNext();
            continue;
          }
        }
        else {
          en = en.getNext();
          continue;
        }
        slots.add(slot);
        en = en.getNext();
      }
    }
    slots.sort(new IncomingSlotComparator(this));
    return slots;
  }

  /**
   * Places the layers so that layers with fixed nodes keep their vertical range
   * and the layers in between share the remaining space.
   * @param layers the layering for the nodes to place
   * @param graph the layouter the nodes should be placed on
   * @param layoutData the graph data belonging to the nodes
   */
  private void assignLayerPositionsWithGaps(LayerList layers, LayouterBase graph, NodeInfoMap layoutData) {
    // `blockNodes` holds each layer's first fixed endpoint. Despite their names, `gapBefore` ends
    // up holding each layer's height and `gapAfter` its top.
    Node[] blockNodes = new Node[layers.size()];
    double[] gapAfter = new double[layers.size()];
    double[] gapBefore = new double[layers.size()];
    double minGap = 20.0d;
    int lastGapIndex = -1;
    for(int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      gapBefore[i] = Math.max(getLayerSpacing(graph, layoutData, layer), maxLayerHeight(graph, layer.getNodes()));
      // Only type 0 layers can anchor the vertical placement.
      if(layer.getType() == 0) {
        double lastGapBefore = Double.MAX_VALUE;
        double lastGapAfter = -Double.MAX_VALUE;
        NodeCursor layerNodes = layer.getNodes().nodes();
        while(layerNodes.hasNext()) {
          Node v = layerNodes.current();
          if(isFixedEndpoint(graph, layoutData, v, true)) {
            if(blockNodes[i] == null) {
              blockNodes[i] = v;
            }
            lastGapBefore = Math.min(lastGapBefore, graph.getLabelY(v));
            lastGapAfter = Math.max(lastGapAfter, graph.getLabelY(v) + graph.getLabelHeight(v));
          }
          layerNodes.next();
        }
        if(blockNodes[i] != null) {
          // A block layer spans its fixed nodes, and when it needs more height the span grows
          // equally above and below. Example: fixed nodes from 100 to 130 with height 50 add 10 on
          // each side, giving top 90 and height 50.
          if(gapBefore[i] > lastGapAfter - lastGapBefore) {
            double free = (gapBefore[i] - (lastGapAfter - lastGapBefore)) * 0.5d;
            lastGapBefore -= free;
            gapBefore[i] = lastGapAfter + free - lastGapBefore;
          }
          else {
            gapBefore[i] = lastGapAfter - lastGapBefore;
          }
          gapAfter[i] = lastGapBefore;
          // The free layers since the previous block layer are stacked upward from this one, with
          // equal gaps filling the room between the two blocks; before the first block, each gap
          // is `minGap`. Example: previous block from 0 to 50, this block at 200, one free layer
          // of 30: room 120 over 2 gaps of 60, so the free layer starts at 110.
          if(i > 0) {
            double newGap;
            int j = i - 1;
            double heightSum = 0.0d;
            while(j > lastGapIndex) {
              heightSum += gapBefore[j];
              j--;
            }
            if(lastGapIndex > -1) {
              double space = gapAfter[i] - (gapAfter[lastGapIndex] + gapBefore[lastGapIndex]) - heightSum;
              newGap = space / (double)(i - lastGapIndex);
            }
            else {
              newGap = minGap;
            }
            j = i - 1;
            while(j > lastGapIndex) {
              gapAfter[j] = gapAfter[j + 1] - gapBefore[j] - newGap;
              j--;
            }
          }
          lastGapIndex = i;
        }
      }
    }
    // Layers after the last block follow below it, `minGap` apart.
    if(lastGapIndex > -1) {
      for(int i = lastGapIndex + 1; i < layers.size(); i++) {
        gapAfter[i] = gapAfter[i - 1] + gapBefore[i - 1] + minGap;
      }
    }
    for(int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      if(blockNodes[i] != null) {
        placeNodeSequenceWithFixed(graph, layoutData, i, blockNodes[i], layer.getNodes(), gapBefore[i], gapAfter[i]);
      }
      else {
        placeNodeSequence(graph, layoutData, i, layer.getNodes(), gapBefore[i], gapAfter[i]);
      }
    }
  }
  
  /**
   * Port nodes are types 12 and 13. In `applyWithFactory`, a type 12 node pushes its other node
   * onto the open lists and a type 13 node pops it.
   */
  private static boolean isPortNode(NodeInfoMap layoutData, Node n) {
    byte type = layoutData.getNodeData(n).getType();
    return type == 12 || type == 13;
  }

  /**
   * Gap required between two neighbouring nodes of a layer; either node may be null at a layer
   * border. Two fixed endpoints need none while `alignNodes` is set; otherwise the cost model
   * decides, and a negative cost or a missing model yields 0.
   */
  protected double getSpacingCost(LayouterBase graph, Layer layer, Node source, Node target) {
    double spacing = 0.0d;
    if(alignNodes && source != null && target != null) {
      if(isFixedEndpoint(graph, layoutData, source, false) && isFixedEndpoint(graph, layoutData, target, false)) {
        return 0.0d;
      }
    }
    LabelLayouter model = this.costModel;
    if(model != null) {
      double cost = model.getCost(graph, layer, layoutData, source, target);
      if(cost >= 0.0d) {
        spacing = cost;
      }
    }
    return spacing;
  }
  
  /**
   * Offset factor for placing v within its layer's height: the spacing of v's group, else
   * `defaultSpacing`; `layer` and `cumulatedHeight` are not read.
   */
  protected double getSlotOffset(LayouterBase graph, NodeInfoMap layoutData, Node v, int layer, double cumulatedHeight) {
    SpacingInfo spacingInfo = layoutData.getNodeData(v).getGroup();
    if(spacingInfo != null) {
      return spacingInfo.getSpacing();
    }
    return defaultSpacing;
  }

  /**
   * Largest maximum spacing among the layer's group infos; `defaultLayerSpacing` is used only when
   * no node has one.
   */
  protected double getLayerSpacing(LayouterBase graph, NodeInfoMap layoutData, Layer layer) {
    ListNode nodes = layer.getNodes().headNode();
    double spacing = 0.0d;
    boolean b = false;
    while(nodes != null) {
      Node n = (Node)nodes.getValue();
      NodeData data = layoutData.getNodeData(n);
      SpacingInfo spacingInfo = data.getGroup();
      if(spacingInfo != null) {
        b = true;
        spacing = Math.max(spacing, spacingInfo.getMaxSpacing());
      }
      nodes = nodes.getNext();
    }
    return !b ? defaultLayerSpacing : spacing;
  }
  
  public long getTimeLimit() {
    return timeLimit;
  }
  
  public void setTimeLimit(long timeLimit) {
    this.timeLimit = timeLimit;
  }
  
  /**
   * Assigns y coordinates only. When blocks are enabled and any node is a fixed endpoint of the
   * left variant, the layers holding such nodes keep their vertical range and the rest share the
   * space around them.
   */
  @Override
  public void apply(LayouterBase graph, NodeInfoMap layoutData, LayerList layers) {
    if(useBlocks) {
      boolean blockPresent = false;
      NodeCursor nodes = graph.nodeCursor();
      while(nodes.hasNext()) {
        if(isFixedEndpoint(graph, layoutData, nodes.current(), true)) {
          blockPresent = true;
          break;
        }
        nodes.next();
      }
      if(blockPresent) {
        assignLayerPositionsWithGaps(layers, graph, layoutData);
        return;
      }
    }
    assignLayerPositions(layers, graph, layoutData);
  }
  
  /**
   * Assigns x coordinates by building and solving the constraint network. Nodes that share a
   * network node end up at the same x. With cells, it also writes each cell's solved offset and
   * length.
   */
  @Override
  public void applyWithFactory(LayouterBase graph, NodeInfoMap layoutData, LayerList layers, LabelLayouter costModel) {
    long start = System.currentTimeMillis();
    this.layoutData = layoutData;
    this.costModel = costModel;
    // `pos` and `layerIndices` are indexed by node index and sized by node count, so indices must
    // stay below it. `pos` is a node's position in its layer, and `layerIndices` is its cell index
    // or −1.
    int[] pos = new int[graph.nodeCount()];
    int[] layerIndices = new int[graph.nodeCount()];
    int gapLayerCount = -1;
    boolean fixedNodes = false;
    for(int i = 0; i < layers.size(); i++) {
      ListNode layerNodes = layers.get(i).getNodes().headNode();
      int j = 0;
      while(layerNodes != null) {
        Node v = (Node)layerNodes.getValue();
        if(isFixedEndpoint(graph, layoutData, v, false)) {
          fixedNodes = true;
        }
        int vIndex = v.getIndex();
        pos[vIndex] = j;
        j++;
        Cell bounds = this.layoutData.getNodeData(v).getCell();
        if(bounds != null) {
          layerIndices[vIndex] = bounds.getIndex();
          gapLayerCount = Math.max(gapLayerCount, layerIndices[vIndex]);
        }
        else {
          layerIndices[vIndex] = -1;
        }
        layerNodes = layerNodes.getNext();
      }
    }
    // With the default time limit this reduces to `isLayerGaps()`.
    boolean useFilter = isLayerGaps() && getTimeLimit() > graph.edgeCount();
    CapacityMap orderMap = graph.getCapacityMap(LayoutKeys.ORDER_KEY);
    CapacityMap alignWith = graph.getCapacityMap("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH");
    // Marked edges later have their weight multiplied by 0.5 or less, so they pull their ends
    // together less strongly.
    EdgeMap markedEdges = Maps.wrapBooleans(new boolean[graph.edgeIndexLimit()]);
    // Without order or partner maps, edges are marked by crossings when filtering, else by the
    // fixed-node segment rule. With either map, every edge is marked except those that
    // `assignSpacingRanks` flags.
    if(orderMap == null && alignWith == null) {
      if(useFilter) {
        markCrossingEdges(layers, layoutData, markedEdges);
      }
      else {
        markInvalidEdges(layers, layoutData, markedEdges, pos);
      }
    }
    else {
      EdgeMap alignWithMap = Maps.wrapBooleans(new boolean[graph.edgeIndexLimit()]);
      computeLayerOffsets(graph, layers, layoutData, alignWithMap, alignWith);
      EdgeCursor ec = graph.edgeCursor();
      while(ec.hasNext()) {
        Edge e = ec.current();
        markedEdges.setFlag(e, !alignWithMap.getFlag(e));
        ec.next();
      }
    }
    EdgeMap secondaryMarks = Maps.newDefaultMap();
    // Port-segment violations are marked in both maps; `secondaryMarks` also restricts which edges
    // `filterEdges` may boost.
    markOutOfOrderEdges(layers, layoutData, markedEdges, secondaryMarks, pos);
    // Edge lengths hold required separations in 1/2520 units and edge weights the cost factors for
    // the solver; `flowNodes` gives each graph node its network node, which may be shared.
    Graph network = new Graph();
    EdgeMap edgeWeight = network.createEdgeMap();
    EdgeMap edgeLen = network.createEdgeMap();
    Node[] splitNodes = new Node[graph.edgeIndexLimit()];
    Node[] flowNodes = new Node[graph.nodeCount()];
    // Every layer is bounded by these two nodes: its first node is chained from `leftCut` or a
    // cell separator, and its last node to `rightCut`.
    Node leftCut = network.createNode();
    Node rightCut = network.createNode();
    // `gapCount` is the number of cells and is 0 when no node has one. In that case all
    // `layerIndices` are −1, which keeps every cell branch below away from the null arrays.
    int gapCount = gapLayerCount + 1;
    double[] upperGap;
    double[] layerHeight;
    Node[] betweenLayerNodes;
    // Collects the per-cell maxima of the four cell extents. `layerHeight` and `upperGap` are
    // later overwritten with each cell's solved start and end.
    if(gapCount > 0) {
      int lastGap = gapCount - 1;
      betweenLayerNodes = new Node[lastGap];
      layerHeight = new double[gapCount];
      upperGap = new double[gapCount];
      double[] gapWeight = new double[gapCount];
      double[] lowerGap = new double[gapCount];
      for(int i = 0; i < layers.size(); i++) {
        ListNode layerNodes = layers.get(i).getNodes().headNode();
        int j = 0;
        while(layerNodes != null) {
          Node v = (Node)layerNodes.getValue();
          int vIndex = v.getIndex();
          pos[vIndex] = j;
          j++;
          Cell bounds = this.layoutData.getNodeData(v).getCell();
          if(bounds != null) {
            int index = bounds.getIndex();
            layerHeight[index] = Math.max(layerHeight[index], bounds.getLowerExtent());
            upperGap[index] = Math.max(upperGap[index], bounds.getUpperExtent());
            lowerGap[index] = Math.max(lowerGap[index], bounds.getLowerGap());
            gapWeight[index] = Math.max(gapWeight[index], bounds.getUpperGap());
          }
          layerNodes = layerNodes.getNext();
        }
      }
      // Chains the separators left to right, each link as long as that cell's lower gap and
      // weighted by `spacingFactor` times its upper gap.
      for(int i = 0; i < lastGap; i++) {
        betweenLayerNodes[i] = network.createNode();
        if(i > 0) {
          addRoundedSpacingEdge(betweenLayerNodes[i - 1], betweenLayerNodes[i],
                                lowerGap[i], spacingFactor * gapWeight[i], network, edgeWeight, edgeLen);
        }
      }
      Node sinkLeft;
      double widthLeft;
      double widthRight;
      // With several cells, `leftCut` reaches the first separator and the last separator reaches
      // `rightCut`; with one cell, `leftCut` links straight to `rightCut` at that cell's net
      // width.
      if(gapCount > 1) {
        addRoundedSpacingEdge(leftCut, betweenLayerNodes[0], lowerGap[0] - layerHeight[0], gapWeight[0] * spacingFactor, network, edgeWeight, edgeLen);
        sinkLeft = betweenLayerNodes[gapCount - 2];
        widthLeft = lowerGap[lastGap] - upperGap[lastGap];
        widthRight = spacingFactor * gapWeight[lastGap];
      }
      else {
        widthLeft = lowerGap[0] - layerHeight[0] - upperGap[0];
        widthRight = gapWeight[0] * spacingFactor;
        sinkLeft = leftCut;
      }
      addRoundedSpacingEdge(sinkLeft, rightCut, widthLeft, widthRight, network, edgeWeight, edgeLen);
      
      // Edges that leave their cell or lie outside all cells are marked in both maps.
      EdgeCursor ec = graph.edgeCursor();
      while(ec.hasNext()) {
        Edge e = ec.current();
        int v = e.getSource().getIndex();
        int w = e.getTarget().getIndex();
        if(layerIndices[v] != layerIndices[w] || layerIndices[v] == -1) {
          markedEdges.setFlag(e, true);
          secondaryMarks.setFlag(e, true);
        }
        ec.next();
      }
    }
    else {
      betweenLayerNodes = null;
      layerHeight = null;
      upperGap = null;
    }
    // In layers holding a fixed endpoint, the first in and out edge of each zero-width type 1 node
    // are marked in both maps.
    if(alignNodes && fixedNodes) {
      for(int i = 0; i < layers.size(); i++) {
        boolean isAligned = false;
        Layer layer = layers.get(i);
        ListNode layerNodes = layer.getNodes().headNode();
        while(layerNodes != null) {
          if(isFixedEndpoint(graph, layoutData, (Node)layerNodes.getValue(), false)) {
            isAligned = true;
            break;
          }
          layerNodes = layerNodes.getNext();
        }
        if (isAligned) {
          layerNodes = layer.getNodes().headNode();
          while(layerNodes != null) {
            Node v = (Node)layerNodes.getValue();
            if(isFixedNode(layoutData, v)) {
              markedEdges.setFlag(v.firstInEdge(), true);
              markedEdges.setFlag(v.firstOutEdge(), true);
              secondaryMarks.setFlag(v.firstInEdge(), true);
              secondaryMarks.setFlag(v.firstOutEdge(), true);
            }
            layerNodes = layerNodes.getNext();
          }
        }
      }
    }
    if(isBalanced()) {
      EdgeCursor edges = graph.edgeCursor();
      while(edges.hasNext()) {
        markedEdges.setFlag(edges.current(), true);
        edges.next();
      }
    }
    int scale = isStrictOrder() ? 100000000 : 1;
    Edge cutEdge;
    // In incremental mode without cells, no weight is set on the cut edge.
    if(!incremental) {
      cutEdge = network.createEdge(leftCut, rightCut);
      edgeWeight.setValue(cutEdge, scale);
    }
    else {
      cutEdge = network.createEdge(leftCut, rightCut);
      if(gapCount != 0) {
        edgeWeight.setValue(cutEdge, scale);
      }
    }
    // Weight later given to unmarked edges that join two fixed nodes.
    int commonDst = gapCount != 0 ? denseEdgeWeight : sparseEdgeWeight;
    // Each other node of a port group gets one network node per port type, shared by every port
    // node of that group.
    Map prewiredSrc = new HashMap();
    Map prewiredTgt = new HashMap();
    // Edges between the two network nodes of a port group; their weights are set after the weight
    // scaling depends on `balanceMode`.
    EdgeList raceEdges = new EdgeList();
    DataMap leftNodes;
    // With order or partner maps, the target of each unmarked edge shares its source's network
    // node, which gives it the same x, and the edge's slots are centered at both ends.
    if(orderMap == null && alignWith == null) {
      leftNodes = null;
    }
    else {
      leftNodes = Maps.newDefaultNodeMap();
      EdgeCursor ecl = graph.edgeCursor();
      while(ecl.hasNext()) {
        Edge eg = ecl.current();
        if(!markedEdges.getFlag(eg)) {
          leftNodes.set(eg.getTarget(), eg.getSource());
          adjustEdgeSlots(eg, graph, layoutData, 0.5d, true);
        }
        ecl.next();
      }
      // Explicit partners override the partners found through edges.
      if(alignWith != null) {
        NodeCursor nc = graph.nodeCursor();
        while(nc.hasNext()) {
          Node n = nc.current();
          if(alignWith.get(n) != null) {
            leftNodes.set(n, alignWith.get(n));
          }
          nc.next();
        }
      }
    }
    // Each layer is walked left to right. Trackers remember the latest node of each kind: regular,
    // type 0, in-side and out-side type 15, upper and lower type 2/3, and the last nodes with in
    // and out segments. Each new node then gets separation edges only from these.
    for(int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      Map srcMap = new HashMap();
      List currSourceNodes = new ArrayList(16);
      List currTargetNodes = new ArrayList(16);
      NodeList sfNodes = new NodeList();
      ListNode nn = layer.getNodes().headNode();
      double upperMaxY = -Double.MAX_VALUE;
      double lowerMinY = Double.MAX_VALUE;
      Node lastInSide = null;
      Node lastOutSide = null;
      Node lastFlow = null;
      Node lastNode = null;
      Node inBorderNode = null;
      Node outBorderNode = null;
      Node lowerNode = null;
      Node lowerFlow = null;
      NodeData lowerData = null;
      Node upperNode = null;
      Node upperFlow = null;
      NodeData upperData = null;
      Node lastRegularNode = null;
      Node lastRegularFlow = null;
      Node lowerOwner = null;
      Node upperOwner = null;
      for(; nn != null; nn = nn.getNext()) {
        Node v = (Node)nn.getValue();
        int vIndex = v.getIndex();
        NodeData data = layoutData.getNodeData(v);
        Node dummy;
        // Port nodes take the shared network node of their group; type 12 opens the group on both
        // lists.
        if(isPortNode(layoutData, v)) {
          NodeData portData = layoutData.getNodeData(v);
          if(portData.getType() == 12) {
            dummy = (Node)prewiredSrc.get(portData.getOtherNode());
            if(dummy == null) {
              dummy = network.createNode();
              prewiredSrc.put(portData.getOtherNode(), dummy);
            }
            flowNodes[vIndex] = dummy;
            srcMap.put(portData.getOtherNode(), v);
            currSourceNodes.add(portData.getOtherNode());
            currTargetNodes.add(portData.getOtherNode());
          }
          else {
            dummy = (Node)prewiredTgt.get(portData.getOtherNode());
            if(dummy == null) {
              dummy = network.createNode();
              prewiredTgt.put(portData.getOtherNode(), dummy);
            }
            flowNodes[vIndex] = dummy;
            // A type 13 node follows the in-side and out-side type 15 nodes of its own group by
            // the spacing, then pops its group from the lists when it is on top.
            if(lastInSide != null && layoutData.getNodeData(lastInSide).getOtherNode() == portData.getOtherNode()) {
              addSpacingEdge(flowNodes[lastInSide.getIndex()], dummy,
                         getSpacingCost(graph, layer, lastInSide, v), 0, network, edgeWeight, edgeLen);
            }
            if(lastOutSide != null && layoutData.getNodeData(lastOutSide).getOtherNode() == portData.getOtherNode()) {
              addSpacingEdge(flowNodes[lastOutSide.getIndex()], dummy,
                         getSpacingCost(graph, layer, lastOutSide, v), 0, network, edgeWeight, edgeLen);
            }
            if(currSourceNodes.size() > 0 && currSourceNodes.get(currSourceNodes.size() - 1) == portData.getOtherNode()) {
              currSourceNodes.remove(currSourceNodes.size() - 1);
            }
            if(currTargetNodes.size() > 0 && currTargetNodes.get(currTargetNodes.size() - 1) == portData.getOtherNode()) {
              currTargetNodes.remove(currTargetNodes.size() - 1);
            }
          }
        }
        else if(leftNodes != null && leftNodes.get(v) != null) {
          dummy = flowNodes[vIndex] = flowNodes[((Node)leftNodes.get(v)).getIndex()];
        }
        else if(leftNodes == null && isFixedNode(layoutData, v) && isFixedNode(layoutData, v.firstInEdge().getSource()) && !markedEdges.getFlag(v.firstInEdge())) {
          dummy = flowNodes[v.firstInEdge().getSource().getIndex()];
          flowNodes[vIndex] = dummy;
        }
        else {
          dummy = network.createNode();
          flowNodes[vIndex] = dummy;
        }
        if(data.getType() == 3) {
          sfNodes.add(v);
        }
        // The borders are the leftmost x of the node's incoming segment starts and outgoing
        // segment ends. Label edges with fixed data count toward the in-border and the others
        // toward the out-border.
        if(data.getType() != 15) {
          double inBorder = Double.MAX_VALUE;
          if(v.inDegree() > 0) {
            Edge e = v.firstInEdge();
            while(e != null) {
              inBorder = Math.min(inBorder, graph.getEdgeSegment((Object)e).getStart().x);
              e = e.nextIn();
            }
          }
          double outBorder = Double.MAX_VALUE;
          if(v.outDegree() > 0) {
            Edge e = v.firstOutEdge();
            while(e != null) {
              outBorder = Math.min(outBorder, graph.getEdgeSegment((Object)e).getEnd().x);
              e = e.nextOut();
            }
          }
          ListNode edgeNode = data.getFirstNode();
          while(edgeNode != null) {
            Edge e = (Edge)edgeNode.getValue();
            Point2 p = e.getSource() == v ? graph.getEdgeSegment((Object)e).getEnd() : graph.getEdgeSegment((Object)e).getStart();
            double edgeAt = p.x;
            EdgeLabelData edgeData = layoutData.getEdgeData(e);
            if(edgeData != null) {
              if(edgeData.isFixed()) {
                inBorder = Math.min(inBorder, edgeAt);
              }
              else {
                outBorder = Math.min(outBorder, edgeAt);
              }
            }
            edgeNode = edgeNode.getNext();
          }
          // A node with an out-border closes a pending out-side type 15 node; the separation is
          // the spacing minus the border, never below 0.
          if(outBorder != Double.MAX_VALUE) {
            if(lastOutSide != null) {
              addSpacingEdge(flowNodes[lastOutSide.getIndex()], dummy,
                             Math.max(0.0d, getSpacingCost(graph, layer, lastOutSide, null) - outBorder), 0, network, edgeWeight, edgeLen);
              lastOutSide = null;
            }
            outBorderNode = v;
          }
          if(inBorder != Double.MAX_VALUE) {
            if(lastInSide != null) {
              addSpacingEdge(flowNodes[lastInSide.getIndex()], dummy, 
                             Math.max(0.0d, getSpacingCost(graph, layer, lastInSide, null) - inBorder), 0, network, edgeWeight, edgeLen);
              lastInSide = null;
            }
            inBorderNode = v;
          }
        }
        if(data.getType() == 15) {
          boolean inSide;
          // Degree 0 takes its side from the first label edge; without one it counts as inner side.
          if(v.degree() == 0) {
            ListNode edgeNode = data.getFirstNode();
            if(edgeNode != null) {
              inSide = this.layoutData.getEdgeData((Edge)edgeNode.getValue()).isFixed();
            }
            else {
              inSide = true;
            }
          }
          else if(v.inDegree() <= 0) {
            inSide = false;
          }
          else {
            inSide = true;
          }
          // An in-side type 15 node sits right of the last in-border node by that node's rightmost
          // segment start or fixed label point plus the spacing. It also sits half the spacing
          // right of the latest open group, and the spacing right of the previous in-side type 15
          // node.
          if(inSide) {
            if(inBorderNode != null) {
              Edge e = inBorderNode.firstInEdge();
              double left = -Double.MAX_VALUE;
              while(e != null) {
                left = Math.max(left, graph.getEdgeSegment((Object)e).getStart().x);
                e = e.nextIn();
              }
              ListNode edgeNode = layoutData.getNodeData(inBorderNode).getFirstNode();
              while(edgeNode != null) {
                Edge labelEdge = (Edge)edgeNode.getValue();
                double edgeAt = (labelEdge.getSource() == v ? graph.getEdgeSegment((Object)labelEdge).getEnd() : graph.getEdgeSegment((Object)labelEdge).getStart()).x;
                EdgeLabelData data2 = layoutData.getEdgeData(labelEdge);
                if(data2 != null && data2.isFixed()) {
                  left = Math.max(left, edgeAt);
                }
                edgeNode = edgeNode.getNext();
              }
              addSpacingEdge(flowNodes[inBorderNode.getIndex()], dummy, Math.max(0.0d, left + getSpacingCost(graph, layer, null, v)), 0, network, edgeWeight, edgeLen);
            }
            if(currSourceNodes.size() > 0) {
              Node other = (Node)currSourceNodes.get(currSourceNodes.size() - 1);
              currSourceNodes.clear();
              addSpacingEdge((Node)prewiredSrc.get(other), dummy, getSpacingCost(graph, layer, null, v) * 0.5d, 0, network, edgeWeight, edgeLen);
            }
            if(lastInSide != null) {
              addSpacingEdge(flowNodes[lastInSide.getIndex()], dummy, getSpacingCost(graph, layer, lastInSide, v), 0, network, edgeWeight, edgeLen);
            }
            lastInSide = v;
            inBorderNode = null;
          }
          else {
            // Out-side mirror, using outgoing segment ends and non-fixed label edge points; the
            // open-target group is also linked through its type 12 network node.
            if(outBorderNode != null) {
              Edge e = outBorderNode.firstOutEdge();
              double left = -Double.MAX_VALUE;
              while(e != null) {
                left = Math.max(left, graph.getEdgeSegment((Object)e).getEnd().x);
                e = e.nextOut();
              }
              ListNode edgeNode = layoutData.getNodeData(outBorderNode).getFirstNode();
              while(edgeNode != null) {
                Edge labelEdge = (Edge)edgeNode.getValue();
                double edgeAt = (labelEdge.getSource() == v ? graph.getEdgeSegment((Object)labelEdge).getEnd() : graph.getEdgeSegment((Object)labelEdge).getStart()).x;
                EdgeLabelData data2 = layoutData.getEdgeData(labelEdge);
                if(data2 != null && !data2.isFixed()) {
                  left = Math.max(left, edgeAt);
                }
                edgeNode = edgeNode.getNext();
              }
              addSpacingEdge(flowNodes[outBorderNode.getIndex()], dummy, Math.max(0.0d, left + getSpacingCost(graph, layer, null, v)), 0, network, edgeWeight, edgeLen);
            }
            if(currTargetNodes.size() > 0) {
              Node other = (Node)currTargetNodes.get(currTargetNodes.size() - 1);
              currTargetNodes.clear();
              addSpacingEdge((Node)prewiredSrc.get(other), dummy, getSpacingCost(graph, layer, null, v) * 0.5d, 0, network, edgeWeight, edgeLen);
            }
            if(lastOutSide != null) {
              addSpacingEdge(flowNodes[lastOutSide.getIndex()], dummy, getSpacingCost(graph, layer, lastOutSide, v), 0, network, edgeWeight, edgeLen);
            }
            lastOutSide = v;
            outBorderNode = null;
          }
        }
        else if(lastNode == null) {
          // The first regular node of a layer hangs off its cell's separator when its cell index
          // exceeds 0, adding that cell's left extent, and off `leftCut` otherwise; half the
          // node's width plus the spacing is always added.
          Node from;
          double cost;
          if(layerIndices[vIndex] > 0) {
            from = betweenLayerNodes[layerIndices[vIndex] - 1];
            cost = getSpacingCost(graph, layer, null, v) + graph.getLabelWidth(v) * 0.5d + layerHeight[layerIndices[vIndex]];
          }
          else {
            double spacing = getSpacingCost(graph, layer, null, v);
            cost = graph.getLabelWidth(v) * 0.5d + spacing;
            from = leftCut;
          }
          addSpacingEdge(from, dummy, cost, 0, network, edgeWeight, edgeLen);
        }
        else {
          // When the cell changes between neighbours, the new node hangs off its cell's separator,
          // and the previous node pushes against the separator that ends its own cell.
          int gapIndex = layerIndices[v.getIndex()];
          int lastGapIndex = layerIndices[lastNode.getIndex()];
          if(lastGapIndex != gapIndex) {
            if(gapIndex > 0 && gapIndex <= betweenLayerNodes.length) {
              addSpacingEdge(betweenLayerNodes[gapIndex - 1], dummy, getSpacingCost(graph, layer, null, v) + layerHeight[gapIndex] + graph.getLabelWidth(v) * 0.5d, 0, network, edgeWeight, edgeLen);
            }
            if(lastGapIndex >= 0 && lastGapIndex < betweenLayerNodes.length) {
              addSpacingEdge(lastFlow, betweenLayerNodes[lastGapIndex], getSpacingCost(graph, layer, lastNode, null) + upperGap[lastGapIndex] + graph.getLabelWidth(lastNode) * 0.5d, 0, network, edgeWeight, edgeLen);
            }
          }
        }
        // Regular nodes (types other than 2, 3 and 15) close the pending upper and lower nodes
        // with weight 1 when those belong to this node. They follow the previous regular node by
        // both half widths plus the spacing.
        if(data.getType() != 2 && data.getType() != 3) {
          if(data.getType() != 15) {
            if(lowerFlow != null) {
              addSpacingEdge(lowerFlow, dummy, graph.getLabelWidth(v) * 0.5d + getSpacingCost(graph, layer, lowerNode, v),
                             lowerData.getType() != 15 && lowerData.getOtherNode() == v ? 1 : 0, network, edgeWeight, edgeLen);
              lowerMinY = Double.MAX_VALUE;
              lowerNode = null;
              lowerFlow = null;
              lowerData = null;
              lowerOwner = null;
            }
            if(upperFlow != null) {
              addSpacingEdge(upperFlow, dummy, graph.getLabelWidth(v) * 0.5d + getSpacingCost(graph, layer, upperNode, v),
                             upperData.getType() != 15 && upperData.getOtherNode() == v ? 1 : 0, network, edgeWeight, edgeLen);
              upperMaxY = -Double.MAX_VALUE;
              upperNode = null;
              upperFlow = null;
              upperData = null;
              upperOwner = null;
            }
            if(lastFlow != null) {
              addSpacingEdge(lastFlow, dummy, (graph.getLabelWidth(lastNode) + graph.getLabelWidth(v)) * 0.5d + getSpacingCost(graph, layer, lastNode, v), 0, network, edgeWeight, edgeLen);
            }
            // Type 0 nodes also follow the previous type 0 node when that one has a different
            // network node.
            if(data.getType() == 0) {
              if(lastRegularFlow != null && lastRegularFlow != lastFlow) {
                addSpacingEdge(lastRegularFlow, dummy, (graph.getLabelWidth(lastRegularNode) + graph.getLabelWidth(v)) * 0.5d + getSpacingCost(graph, layer, lastRegularNode, v), 0, network, edgeWeight, edgeLen);
              }
              lastRegularNode = v;
              lastRegularFlow = dummy;
            }
            // A type 13 node adds one race edge per group, from the type 12 network node to the
            // type 13 network node.
            if(data.getType() == 13) {
              Node n = data.getOtherNode();
              Node nw = (Node)prewiredSrc.get(n);
              Node se = (Node)prewiredTgt.get(n);
              if(!network.hasEdge(nw, se)) {
                raceEdges.add(addSpacingEdge(nw, se,
                                       getSpacingCost(graph, layer, (Node)srcMap.get(n), v), 0, network, edgeWeight, edgeLen));
              }
            }
            lastNode = v;
            lastFlow = dummy;
          }
        }
        else {
          Node n = data.getType() != 15 ? data.getOtherNode() : lastRegularNode;
          // Here the type is 2 or 3. The upper group takes type 3 nodes whose edge data is fixed
          // and type 2 nodes with incoming edges; all others go to the lower group.
          if(data.getType() != 2 && data.getType() != 15 ? layoutData.getEdgeData(data.getEdge()).isFixed() : v.inDegree() > 0) {
            // The first upper node hangs off the previous regular node by half its width plus
            // spacing, and later ones off the previous upper node; the weight is 1 when both
            // belong to the same node n.
            if(upperFlow != null) {
              double dist = getSpacingCost(graph, layer, upperNode, v);
              int lockDiff = upperOwner == n ? 1 : 0;
              addSpacingEdge(upperFlow, dummy, dist, lockDiff, network, edgeWeight, edgeLen);
            }
            else if(lastFlow != null) {
              double dist = graph.getLabelWidth(lastNode) * 0.5d + getSpacingCost(graph, layer, lastNode, v);
              int lockSame = lastNode == n ? 1 : 0;
              upperFlow = lastFlow;
              addSpacingEdge(upperFlow, dummy, dist, lockSame, network, edgeWeight, edgeLen);
            }
            upperMaxY = Math.max(upperMaxY, graph.getLabelCenterY(v));
            // A lower node of another owner whose center y is not below this one also gets an edge
            // to it, once per run, since `lowerMinY` is reset.
            if(lowerFlow != null && lowerOwner != n && lowerMinY <= graph.getLabelCenterY(v)) {
              addSpacingEdge(lowerFlow, dummy, getSpacingCost(graph, layer, lowerNode, v), 0, network, edgeWeight, edgeLen);
              lowerMinY = Double.MAX_VALUE;
            }
            upperOwner = data.getType() != 15 ? n : upperOwner;
            upperNode = v;
            upperData = data;
            upperFlow = dummy;
          }
          else {
            if(lowerFlow != null) {
              addSpacingEdge(lowerFlow, dummy, getSpacingCost(graph, layer, lowerNode, v), lowerOwner == n ? 1 : 0, network, edgeWeight, edgeLen);
            }
            else if(lastFlow != null) {
              addSpacingEdge(lastFlow, dummy, graph.getLabelWidth(lastNode) * 0.5d + getSpacingCost(graph, layer, lastNode, v), lastNode == n ? 1 : 0, network, edgeWeight, edgeLen);
            }
            // Mirror: an upper node of another owner whose center y is not above this lower node
            // gets an edge to it.
            lowerMinY = Math.min(lowerMinY, graph.getLabelCenterY(v));
            if(upperFlow != null && (upperOwner != n && upperMaxY >= graph.getLabelCenterY(v))) {
              addSpacingEdge(upperFlow, dummy, getSpacingCost(graph, layer, upperNode, v), 0, network, edgeWeight, edgeLen);
              upperMaxY = -Double.MAX_VALUE;
            }
            if(data.getType() != 15) {
              lowerOwner = n;
            }
            lowerNode = v;
            lowerData = data;
            lowerFlow = dummy;
          }
        }
        // Path edges get a weight-1 link only once both ends have network nodes, that is, when the
        // later of the two is visited.
        if(data.getPathLength() > 0) {
          ListNode en = data.getFirstNode();
          while(en != null) {
            Node u = ((Edge)en.getValue()).opposite(v);
            Node v1 = flowNodes[v.getIndex()];
            Node u1 = flowNodes[u.getIndex()];
            if(v1 != null && u1 != null) {
              addSpacingEdge(u1, v1, getSpacingCost(graph, layer, u, v), 1, network, edgeWeight, edgeLen);
            }
            en = en.getNext();
          }
        }
      }
      // For type 3 nodes whose edge leads from their other node to a type 15 node, a weight-1 edge
      // keeps the two in the order of their positions.
      NodeCursor nc = sfNodes.nodes();
      while(nc.hasNext()) {
        Node v = nc.current();
        NodeData data = this.layoutData.getNodeData(v);
        Node n = data.getOtherNode();
        Edge label = data.getEdge();
        if(label != null) {
          Node u = label.opposite(n);
          NodeData uData = this.layoutData.getNodeData(u);
          NodeData nData = this.layoutData.getNodeData(n);
          if(uData.getType() == 15) {
            Node x = flowNodes[u.getIndex()];
            Node y = flowNodes[v.getIndex()];
            double cost;
            Node from;
            if(uData.getPosition() < nData.getPosition()) {
              cost = getSpacingCost(graph, layer, u, v);
              from = x;
            }
            else {
              cost = getSpacingCost(graph, layer, v, u);
              from = y;
              y = x;
            }
            addSpacingEdge(from, y, cost, 1, network, edgeWeight, edgeLen);
          }
        }
        nc.next();
      }
      // The last node of the layer pushes `rightCut`, and also the separator ending its cell when
      // that cell is not the last one.
      if(lastNode != null) {
        double cost = getSpacingCost(graph, layer, lastNode, null);
        addSpacingEdge(lastFlow, rightCut, graph.getLabelWidth(lastNode) * 0.5d + cost, 0, network, edgeWeight, edgeLen);
        int binding = lastNode.getIndex();
        if(layerIndices[binding] >= 0 && layerIndices[binding] < betweenLayerNodes.length) {
          addSpacingEdge(lastFlow, betweenLayerNodes[layerIndices[binding]],
            getSpacingCost(graph, layer, lastNode, null) + upperGap[layerIndices[binding]] + graph.getLabelWidth(lastNode) * 0.5d, 0, network, edgeWeight, edgeLen);
        }
      }
    }
    // `bridge` collects the raw pull weight of each graph edge; it stays 0 for edges whose ends
    // share a network node.
    int[] bridge = new int[graph.edgeIndexLimit()];
    EdgeEndpointComparator eec = new EdgeEndpointComparator(this);
    NodeCursor nc = graph.nodeCursor();
    while(nc.hasNext()) {
      boolean outPart = (nc.current().outDegree() & 1) == 1;
      if(outPart) {
        nc.current().sortEdges(eec);
      }
      // The index runs from −outDegree/2, so index 0 is the middle edge: out degree 3 gives −1, 0,
      // 1. Only odd degrees, after sorting, get the middle-edge bonus.
      int index = -nc.current().outDegree() / 2;
      Edge e = nc.current().firstOutEdge();
      while(e != null) {
        int eIndex = e.getIndex();
        if(flowNodes[e.getSource().getIndex()] != flowNodes[e.getTarget().getIndex()]) {
          int weight = defaultEdgeCost;
          // Unmarked edges between two fixed nodes get `commonDst`, unmarked edges from a fixed
          // node gain 1, and all others keep `defaultEdgeCost`.
          if(!markedEdges.getFlag(e)) {
            boolean coveredSrc = isFixedNode(layoutData, e.getSource());
            boolean coveredTgt = isFixedNode(layoutData, e.getTarget());
            if(coveredSrc && coveredTgt) {
              weight = commonDst;
            }
            else if(coveredSrc) {
              weight++;
            }
          }
          // the middle out edge of a node with an odd out degree is kept straight
          if(outPart && index == 0) {
            weight += defaultEdgeCost * 4;
          }
          bridge[eIndex] = weight;
        }
        e = e.nextOut();
        index++;
      }
      nc.next();
    }
    RightNodeVisitor rnv = new RightNodeVisitor(this);
    nc = graph.nodeCursor();
    while(nc.hasNext()) {
      // The same bonus goes to the middle incoming edge of each node with odd in-degree, after
      // sorting with `RightNodeVisitor`.
      if((nc.current().inDegree() & 1) == 1) {
        nc.current().sortIn(rnv);
        int index = -nc.current().inDegree() / 2;
        Edge e = nc.current().firstInEdge();
        while(e != null) {
          if(flowNodes[e.getSource().getIndex()] != flowNodes[e.getTarget().getIndex()] && index == 0) {
            bridge[e.getIndex()] += defaultEdgeCost * 4;
          }
          e = e.nextIn();
          index++;
        }
      }
      nc.next();
    }
    EdgeCursor ec = graph.edgeCursor();
    while(ec.hasNext()) {
      Edge e = ec.current();
      int eIndex = e.getIndex();
      double cap = bridge[eIndex];
      // Each step of (source out-degree + target in-degree − 2), capped at 8, lowers the weight by
      // 10%. Example: degrees 3 and 2 give 3, so a raw 200 becomes 140, and 70 if the edge is
      // marked.
      double depthBonus = Math.min(8, e.getSource().outDegree() + e.getTarget().inDegree() - 2);
      double scaledCap = (1.0d - depthBonus * 0.1d) * cap;
      if(markedEdges.getFlag(e)) {
        double factor;
        if(isBalanced()) {
          Edge origin = this.layoutData.getEdgeData(e).getEdge();
          Node layerSrc;
          Node layerTgt;
          if(origin != null) {
            layerSrc = origin.getSource();
            layerTgt = origin.getTarget();
          }
          else {
            layerSrc = e.getSource();
            layerTgt = e.getTarget();
          }
          NodeData srcData = this.layoutData.getNodeData(layerSrc);
          NodeData tgtData = this.layoutData.getNodeData(layerTgt);
          if(srcData != null && tgtData != null) {
            // Balanced weighting multiplies by the original edge's layer range over the total:
            // spanning 2 of 10 layers (total 9) gives 2/9 before halving.
            double layerRange = Math.abs(tgtData.getLayerIndex() - srcData.getLayerIndex());
            double layerSpan = layers.size() - 1;
            factor = layerRange / layerSpan;
          }
          else {
            factor = 1.0d;
          }
        }
        else {
          factor = 1.0d;
        }
        scaledCap *= factor * 0.5d;
      }
      if(isFixedNode(this.layoutData, e.getSource()) && scaledCap > 0.0d) {
        scaledCap += 2.0d;
      }
      // Adds 2 for a fixed source, then keeps at least 1 for any positive raw weight; raw 0 stays
      // 0.
      bridge[eIndex] = (int)(cap > 0.0d ? Math.max(1.0d, scaledCap) : 0.0d);
      ec.next();
    }
    // Weights of edges between two different cells are multiplied by `bendFactor` and truncated.
    if(betweenLayerNodes != null) {
      ec = graph.edgeCursor();
      while(ec.hasNext()) {
        Edge e = ec.current();
        int v = e.getSource().getIndex();
        int w = e.getTarget().getIndex();
        if(layerIndices[v] != layerIndices[w] && layerIndices[v] >= 0 && layerIndices[w] >= 0) {
          int eIndex = e.getIndex();
          double cap = bridge[eIndex];
          bridge[eIndex] = (int)(cap * this.bendFactor);
        }
        ec.next();
      }
    }
    EdgeMap craneCost = Maps.newDefaultMap();
    for(int i = 0; i < layers.size(); i++) {
      EdgeList lEdges = new EdgeList();
      ListNode ln = layers.get(i).getNodes().headNode();
      while(ln != null) {
        Edge e = ((Node)ln.getValue()).firstOutEdge();
        while(e != null) {
          int eIndex = e.getIndex();
          int weight = bridge[eIndex];
          if(weight > 0) {
            lEdges.add(e);
            Node v1 = flowNodes[e.getSource().getIndex()];
            Node u1 = flowNodes[e.getTarget().getIndex()];
            if(v1 != u1) {
              // an edge between two network nodes becomes a split node pulling both ends
              Node split = network.createNode();
              splitNodes[eIndex] = split;
              Edge ef1 = network.createEdge(split, v1);
              Edge ef2 = network.createEdge(split, u1);
              edgeWeight.setValue(ef1, weight);
              edgeWeight.setValue(ef2, weight);
              // The split edges' lengths encode the difference of the two port offsets. Example:
              // source offset 2 and target offset 0 give 5040 on the edge to the target's node and
              // 0 on the other.
              double sourceOff = graph.getSourcePortOffset(e).getX() * 2520.0d;
              double targetOff = graph.getTargetOffset(e).getX() * 2520.0d;
              if(sourceOff > targetOff) {
                int lenDiff = (int) Math.rint(sourceOff - targetOff);
                edgeLen.setValue(ef1, 0);
                edgeLen.setValue(ef2, lenDiff);
              }
              else {
                edgeLen.setValue(ef1, (int) Math.rint(targetOff - sourceOff));
                edgeLen.setValue(ef2, 0);
              }
            }
          }
          e = e.nextOut();
        }
        ln = ln.getNext();
      }
      // Both split edges of each edge returned by `filterEdges` gain 100000 when both ends have
      // non-zero types and neither the source is type 6 nor the target type 7, and 10000
      // otherwise. `craneCost` records the boost so that balance mode 1 can leave it out.
      if(orderMap == null && alignWith == null && useFilter) {
        EdgeCursor ec2 = filterEdges(lEdges, secondaryMarks).edges();
        while(ec2.hasNext()) {
          Edge e = ec2.current();
          NodeData srcData = this.layoutData.getNodeData(e.getSource());
          NodeData tgtData = this.layoutData.getNodeData(e.getTarget());
          boolean isEdge = srcData.getType() != 0 && tgtData.getType() != 0;
          boolean groupEdge = srcData.getType() == 6 || tgtData.getType() == 7;
          int cost = isEdge && !groupEdge ?
            100000 : 10000;
          EdgeCursor splitEdges = splitNodes[e.getIndex()].allEdges();
          while(splitEdges.hasNext()) {
            Edge se = splitEdges.current();
            int adjustedCost = edgeWeight.getValue(se) + cost;
            craneCost.setValue(se, cost);
            edgeWeight.setValue(se, adjustedCost);
            splitEdges.next();
          }
          ec2.next();
        }
      }
    }
    Node alignBar;
    // Each fixed endpoint gets a helper node between the shared `alignBar` and its network node.
    // The lengths place the target x on one side, e.g. x 10 gives 25200 toward the node and 0
    // toward the bar; a negative x puts its amount on the bar side.
    if(secondaryAlignment && fixedNodes) {
      alignBar = network.createNode();
      int infty = criticalEdgeWeight;
      NodeCursor ncursor = graph.nodeCursor();
      while(ncursor.hasNext()) {
        Node v = ncursor.current();
        if(isFixedEndpoint(graph, layoutData, v, false)) {
          Node flowTarget = flowNodes[v.getIndex()];
          Node flowSource = network.createNode();
          Edge edge = network.createEdge(flowSource, alignBar);
          Edge flowEdge = network.createEdge(flowSource, flowTarget);
          edgeWeight.setValue(edge, infty);
          edgeWeight.setValue(flowEdge, infty);
          double target = graph.getLabelCenterX(v) * 2520.0d;
          if(target > 0.0d) {
            int lenDiff = (int) Math.rint(target - 0.0d);
            edgeLen.setValue(edge, 0);
            edgeLen.setValue(flowEdge, lenDiff);
          }
          else {
            edgeLen.setValue(edge, (int) Math.rint(0.0d - target));
            edgeLen.setValue(flowEdge, 0);
          }
        }
        ncursor.next();
      }
    }
    else {
      alignBar = null;
    }
    // `rewardDegree` sums every network weight without the filter boost, counting zeros as 1; race
    // edges receive twice that sum.
    if(balanceMode == 1) {
      int rewardDegree = 0;
      EdgeCursor all = network.edgeCursor();
      while(all.hasNext()) {
        Edge f = all.current();
        int originalWeight = edgeWeight.getValue(f) - craneCost.getValue(f);
        if(originalWeight == 0) {
          originalWeight = 1;
        }
        rewardDegree += originalWeight;
        all.next();
      }
      EdgeCursor fmd = raceEdges.edges();
      while(fmd.hasNext()) {
        edgeWeight.setValue(fmd.current(), rewardDegree * 2);
        fmd.next();
      }
    }
    else {
      EdgeCursor fmd = raceEdges.edges();
      while(fmd.hasNext()) {
        edgeWeight.setValue(fmd.current(), 1);
        fmd.next();
      }
    }
    // When the largest weight exceeds 20000, each weight of at least 1000 becomes weight / (max /
    // 19000) + 1000, and smaller ones stay. Example: max 95000 gives divisor 5, so 95000 becomes
    // 20000 and 16000 becomes 4200.
    int ew = 0;
    EdgeCursor weights = network.edgeCursor();
    while(weights.hasNext()) {
      ew = Math.max(ew, edgeWeight.getValue(weights.current()));
      weights.next();
    }
    // scale down large weights
    if(ew > 20000) {
      int divisor = ew / 19000;
      EdgeCursor scaled = network.edgeCursor();
      while(scaled.hasNext()) {
        Edge f = scaled.current();
        int ow = edgeWeight.getValue(f);
        if(ow >= 1000) {
          edgeWeight.setValue(f, ow / divisor + 1000);
        }
        scaled.next();
      }
    }
    if(incremental) {
      // solve once as is and once with reversed edges and average both results
      int[] minDistances = new int[network.nodeCount()];
      // Each solve gets whatever remains of `timeLimit` since `start`.
      long remaining = this.timeLimit - System.currentTimeMillis() + start;
      FlowFacade.flowValueLimited(network, Maps.wrapDefaultInts(minDistances), edgeWeight, edgeLen, remaining);
      if(alignBar != null) {
        // Fixed nodes are corrected in the first result, with `alignBar`'s distance as the zero
        // point.
        spreadLayerSlots(graph, layers, layoutData, -minDistances[alignBar.getIndex()], minDistances, flowNodes);
      }
      int[] maxDistances = new int[network.nodeCount()];
      EdgeCursor all = network.edgeCursor();
      while(all.hasNext()) {
        // The second solve runs on the network with every edge reversed; its distances are negated
        // below.
        network.reverseEdge(all.current());
        all.next();
      }
      // The global reversal also turned the split edges; reversing each pair again makes them
      // leave the split node once more, and their lengths are swapped.
      for(int i = 0; i < splitNodes.length; i++) {
        Node split = splitNodes[i];
        if(split != null) {
          Edge first = split.firstInEdge();
          Edge second = first.nextIn();
          network.reverseEdge(first);
          network.reverseEdge(second);
          int firstLen = edgeLen.getValue(first);
          edgeLen.setValue(first, edgeLen.getValue(second));
          edgeLen.setValue(second, firstLen);
        }
      }
      remaining = this.timeLimit - System.currentTimeMillis() + start;
      FlowFacade.flowValueLimited(network, Maps.wrapDefaultInts(maxDistances), edgeWeight, edgeLen, remaining);
      for(int i = 0; i < maxDistances.length; i++) {
        maxDistances[i] = -maxDistances[i];
      }
      if(alignBar != null) {
        spreadLayerSlots(graph, layers, layoutData, -maxDistances[alignBar.getIndex()], maxDistances, flowNodes);
      }
      int layerDist;
      // The shift puts the alignment node at 0 in the summed distances, or else the leftmost
      // `leftCut` constraint; without either the shift is 0.
      if(alignBar != null) {
        layerDist = -(minDistances[alignBar.getIndex()] + maxDistances[alignBar.getIndex()]);
      }
      else if(leftCut.inDegree() > 0) {
        // After the reversal, `leftCut`'s original outgoing edges arrive as incoming ones.
        Edge e = leftCut.firstInEdge();
        int leftEnd = Integer.MAX_VALUE;
        int rightEnd = Integer.MAX_VALUE;
        while(e != null) {
          int vIndex = e.getSource().getIndex();
          int dist = edgeLen.getValue(e);
          leftEnd = Math.min(leftEnd, minDistances[vIndex] - dist);
          rightEnd = Math.min(rightEnd, maxDistances[vIndex] - dist);
          e = e.nextIn();
        }
        layerDist = -(leftEnd + rightEnd);
      }
      else {
        layerDist = 0;
      }
      NodeCursor nnc = graph.nodeCursor();
      while(nnc.hasNext()) {
        Node v = nnc.current();
        int vIndex = flowNodes[v.getIndex()].getIndex();
        // With `alignBar`, fixed endpoints keep their x. The summed distances times 1/5040 give
        // their mean in coordinates: 5040 and 7560 give 2.5.
        if(alignBar == null || !isFixedEndpoint(graph, layoutData, v, false)) {
          double x = minDistances[vIndex] + maxDistances[vIndex] + layerDist;
          graph.setLabelCenter(v, x * 0.0001984126984126984, graph.getLabelCenterY(v));
        }
        nnc.next();
      }
      // Cell extents come from both solves, converted the same way: `layerHeight` becomes each
      // cell's start and `upperGap` its end, with each separator ending one cell and starting the
      // next.
      if(betweenLayerNodes != null) {
        double upper = minDistances[leftCut.getIndex()] + maxDistances[leftCut.getIndex()] + layerDist;
        layerHeight[0] = upper * 0.0001984126984126984 - layerHeight[0];
        for(int i = 0; i < betweenLayerNodes.length; i++) {
          int index = betweenLayerNodes[i].getIndex();
          upper = minDistances[index] + maxDistances[index] + layerDist;
          upperGap[i] = upper * 0.0001984126984126984;
          if(i > 0) {
            layerHeight[i] = upperGap[i - 1];
          }
        }
        if(betweenLayerNodes.length > 0) {
          layerHeight[betweenLayerNodes.length] = upperGap[betweenLayerNodes.length - 1];
        }
        int length = betweenLayerNodes.length;
        double lastUpper = upperGap[length];
        upper = minDistances[rightCut.getIndex()] + maxDistances[rightCut.getIndex()] + layerDist;
        upperGap[length] = lastUpper + upper * 0.0001984126984126984;
      }
    }
    else {
      int[] minDistances = new int[network.nodeCount()];
      long remaining = this.timeLimit - System.currentTimeMillis() + start;
      FlowFacade.flowValueLimited(network, Maps.wrapDefaultInts(minDistances), edgeWeight, edgeLen, remaining);
      int layerDist;
      // With the alignment node the shift makes its distance 0, and fixed endpoints are then
      // corrected by `spreadLayerSlots`.
      if(alignBar != null) {
        layerDist = -minDistances[alignBar.getIndex()];
        spreadLayerSlots(graph, layers, layoutData, layerDist, minDistances, flowNodes);
      }
      else if(leftCut.outDegree() > 0) {
        Edge e = leftCut.firstOutEdge();
        int aminDist = Integer.MAX_VALUE;
        while(e != null) {
          int vIndex = e.getTarget().getIndex();
          int dist = edgeLen.getValue(e);
          aminDist = Math.min(aminDist, minDistances[vIndex] - dist);
          e = e.nextOut();
        }
        layerDist = -aminDist;
      }
      else {
        layerDist = 0;
      }
      NodeCursor nnc = graph.nodeCursor();
      while(nnc.hasNext()) {
        Node v = nnc.current();
        if(alignBar == null || !isFixedEndpoint(graph, layoutData, v, false)) {
          // Distances are converted with 1/2520: distance 7560 with shift −2520 gives x 2.
          double x = minDistances[flowNodes[v.getIndex()].getIndex()] + layerDist;
          graph.setLabelCenter(v, x * 0.0003968253968253968, graph.getLabelCenterY(v));
        }
        nnc.next();
      }
      // Events for both sides of every node are sorted by `NodeEventComparator`, and
      // `placeNodeSlots` then spreads each side's slots.
      if(isCompaction()) {
        DoubleLinkedList lefts = new DoubleLinkedList();
        NodeCursor nl = graph.nodeCursor();
        while(nl.hasNext()) {
          Node v = nl.current();
          lefts.add(new NodeEvent(v, false, v.inDegree()));
          lefts.add(new NodeEvent(v, true, v.outDegree()));
          nl.next();
        }
        lefts.sort(new NodeEventComparator(this));
        Cursor2 ctl = lefts.cursor();
        while(ctl.hasNext()) {
          NodeEvent nv = (NodeEvent)ctl.current();
          placeNodeSlots(nv.node, graph, this.layoutData, 0.5d, nv.start);
          ctl.next();
        }
      }
      // Single-solve version of the cell extent conversion: `layerHeight` becomes each cell's
      // start and `upperGap` its end.
      if(betweenLayerNodes != null) {
        double upper = minDistances[leftCut.getIndex()] + layerDist;
        layerHeight[0] = upper * 0.0003968253968253968 - layerHeight[0];
        for(int i = 0; i < betweenLayerNodes.length; i++) {
          upper = minDistances[betweenLayerNodes[i].getIndex()] + layerDist;
          upperGap[i] = upper * 0.0003968253968253968;
          if(i > 0) {
            layerHeight[i] = upperGap[i - 1];
          }
        }
        if(betweenLayerNodes.length > 0) {
          layerHeight[betweenLayerNodes.length] = upperGap[betweenLayerNodes.length - 1];
        }
        int length = betweenLayerNodes.length;
        double lastUpper = upperGap[length];
        upper = minDistances[rightCut.getIndex()] + layerDist;
        upperGap[length] = lastUpper + upper * 0.0003968253968253968;
      }
    }
    // Writes each cell's start as its offset and its end minus its start as its length.
    if(betweenLayerNodes != null) {
      for(int i = 0; i < layers.size(); i++) {
        ListNode ln = layers.get(i).getNodes().headNode();
        int len = 0;
        while(ln != null) {
          Node v = (Node)ln.getValue();
          int vIndex = v.getIndex();
          pos[vIndex] = len;
          len++;
          Cell bounds = this.layoutData.getNodeData(v).getCell();
          if(bounds != null) {
            int index = bounds.getIndex();
            bounds.setOffset(layerHeight[index]);
            bounds.setLength(upperGap[index] - layerHeight[index]);
          }
          ln = ln.getNext();
        }
      }
    }
    // The run's data is released; `getSpacingCost` needs it and must not be called after this.
    this.layoutData = null;
    this.costModel = null;
  }
  
  public void setIncremental(boolean incremental) {
    this.incremental = incremental;
  }
  
  /**
   * True for type 0 nodes whose insets kind is 4, or 6 for the left variant and 5 otherwise; null
   * nodes or missing data give false.
   */
  protected boolean isFixedEndpoint(LayouterBase graph, NodeInfoMap layoutData, Node v, boolean left) {
    if(v == null) {
      return false;
    }
    NodeData d = layoutData.getNodeData(v);
    if(left) {
      return d != null && d.getType() == 0 && (d.getInsets().getKind() == 6 || d.getInsets().getKind() == 4);
    }
    return d != null && d.getType() == 0 && (d.getInsets().getKind() == 5 || d.getInsets().getKind() == 4);
  }
  
  public void setCompaction(boolean compaction) {
    this.compaction = compaction;
  }
  
  public boolean isIncremental() {
    return incremental;
  }
  
  public boolean isLayerGaps() {
    return layerGaps;
  }

  public boolean isBalanced() {
    return balanced;
  }
  
  public boolean isCompaction() {
    return compaction;
  }
  
  public boolean isStrictOrder() {
    return strictOrder;
  }

  /**
   * One end of an edge seen from a node. Unreversed, the node is the source; reversed swaps the
   * two ends and the two ports. `getStartPosition` reads this end's point, `setFirstPosition`
   * writes it, and `setStartPosition`/`getEndPosition` write and read this end's port offset.
   * `getFirstPosition`/`setEndPosition` read and write the far end's point, and
   * `getSecondPosition`/`setSecondPosition` its offset.
   */
  static class EdgeSlot {
    private Edge edge;
    private LayouterBase graph;
    private PositionedLabel firstPort;
    private PositionedLabel secondPort;
    private boolean reversed;
    
    private EdgeSlot(Edge e, LayouterBase graph, NodeInfoMap layoutData, boolean reversed) {
      this.edge = e;
      this.graph = graph;
      EdgeLabelData data = layoutData.getEdgeData(e);
      this.firstPort = reversed ? data.getBounds() : data.getBox();
      this.secondPort = reversed ? data.getBox() : data.getBounds();
      this.reversed = reversed;
    }
    
    public PositionedLabel getFirstPort() {
      return firstPort;
    }
    
    public void setFirstPosition(Point2 point) {
      if(reversed) {
        graph.setTargetPoint(edge, point);
      }
      else {
        graph.setSourcePoint(edge, point);
      }
    }
    
    public boolean matchesEdge(Edge e) {
      return edge.equals(e);
    }
    
    public Point2 getStartPosition() {
      if(reversed) {
        return graph.getTargetPoint(edge);
      }
      return graph.getSourcePoint(edge);
    }
    
    public void setStartPosition(Point2 point) {
      if(reversed) {
        graph.setTargetPortOffset(edge, point);
      }
      else {
        graph.setSourcePortOffset(edge, point);
      }
    }
    
    public Point2 getEndPosition() {
      if(reversed) {
        return graph.getTargetOffset(edge);
      }
      return graph.getSourcePortOffset(edge);
    }
    
    public void setEndPosition(Point2 point) {
      if(!reversed) {
        graph.setTargetPoint(edge, point);
      }
      else {
        graph.setSourcePoint(edge, point);
      }
    }
    
    public PositionedLabel getSecondPort() {
      return secondPort;
    }
    
    public void setSecondPosition(Point2 point) {
      if(!reversed) {
        graph.setTargetPortOffset(edge, point);
      }
      else {
        graph.setSourcePortOffset(edge, point);
      }
    }
    
    public Point2 getFirstPosition() {
      if(!reversed) {
        return graph.getTargetPoint(edge);
      }
      return graph.getSourcePoint(edge);
    }
    
    public Point2 getSecondPosition() {
      if(!reversed) {
        return graph.getTargetOffset(edge);
      }
      return graph.getSourcePortOffset(edge);
    }
    
    public Node getSourceNode() {
      if(reversed) {
        return edge.getTarget();
      }
      return edge.getSource();
    }
    
    public Node getTargetNode() {
      if(!reversed) {
        return edge.getTarget();
      }
      return edge.getSource();
    }
  }

  /**
   * One side of a node for the compaction pass: start true means its outgoing slots are placed and
   * false its incoming ones; weight holds that side's degree.
   */
  static class NodeEvent {
    Node node;
    boolean start;
    int weight;
    
    private NodeEvent(Node node, boolean start, int weight) {
      this.node = node;
      this.start = start;
      this.weight = weight;
    }
  }
}
