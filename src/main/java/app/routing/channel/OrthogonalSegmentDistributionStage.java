/*
 * Spreads apart vertical segments of orthogonal edge paths that run close together, in two passes
 * driven by applyLayout. In the first pass a sweep over segment x positions and node sides groups
 * nearby segments and splits each group into clusters whose y-ranges overlap. Pairwise comparisons
 * in each cluster become votes in a lower triangular byte matrix, from which assignRanks derives
 * per-edge source and target ranks through a cycle-broken order graph and a heap. In the second
 * pass a similar sweep hands each cluster to the nested Compactor, which places intervals between
 * lower and upper bound paths built from node sides and segments already passed. When a cluster
 * fits, the new x coordinates are written back into the edge paths. Each pass is followed by a
 * PartitionOrientation run with OrderSegmentsStep or DistributeSegmentsStep as its core layouter.
 */
package app.routing.channel;

import app.labeling.AbstractLayouter;
import app.labeling.LabelBox;
import app.labeling.LabelKeys;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labeling.PartitionOrientation;
import app.labeling.EdgePort;
import app.labeling.PositionedLabel;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.geom.OffsetRange;
import app.geom.Point2;
import app.geom.Segment2;
import app.geom.ValueIterator;
import graph.flow.TopologicalOrders;
import graph.util.DoubleCompare;
import graph.util.heap.Heap;
import graph.util.heap.NodeHeap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends AbstractLayouter; applyLayout runs the inherited core layout first and reads node boxes
 * and edge paths only after that.
 */
public class OrthogonalSegmentDistributionStage extends AbstractLayouter {
  // default data provider key of the affected edges:
  public static final Object affectedEdgesTag =
      "y.layout.router.OrthogonalSegmentDistributionStage.AFFECTED_EDGES";

  /**
   * Graph of the current applyLayout call; optimizeSpacing writes moved paths through it and
   * assignRanks and orderOverlapping size their work by its edge count, so applyLayout must set it
   * before either pass.
   */
  private LayouterBase graph;

  /**
   * Data map key for the affected edges; getAffectedEdges falls back to an EmptyCapacityMap when
   * the graph has no map under this key.
   */
  private Object edgeKey = affectedEdgesTag;
  /**
   * Starting distance used as interval width in the Compactor; optimizeSpacing lowers only a local
   * copy, and computeSegmentRange scales its fallback scan distance with it.
   */
  private double spacing = 10;

  /**
   * Passed to EdgePort.offsetX and offsetY in conflictsAtEnd; applyLayout sets it to 0 before each
   * pass.
   */
  byte phase;

  /**
   * When set, the first and last segment of every affected edge is locked and so never moved.
   */
  private boolean ignoreEnds;

  /**
   * Grid step for Compactor placement in adaptive mode; optimizeSpacing halves a local copy
   * between rounds.
   */
  private double stepSize = 10;
  /**
   * Allows the repeated halved-step rounds in optimizeSpacing; read only together with adaptive.
   */
  private boolean repeatSteps = true;

  /**
   * Enables step snapping and the offset choice in optimizeSpacing; false unless set otherwise.
   */
  private boolean adaptive;

  /**
   * Filled by assignRanks and indexed by edge index: sourceRanks comes from the first half of the
   * rank slots, targetRanks from the second.
   */
  int[] targetRanks;
  int[] sourceRanks;

  // tie breaker for intervals with equal bounds:
  private Comparator comparator = new SweepComparator(this);
  /**
   * Enables the inner spacing-reduction loop in optimizeSpacing; when false each round solves
   * exactly once.
   */
  private boolean iterate = true;

  /**
   * True only while applyLayout calls applyDistribution directly; in adaptive mode it selects
   * upperBound rather than lowerBound as Compactor offset.
   */
  private boolean secondPass;

  /**
   * Compactor offsets for adaptive snapping: upperBound while secondPass is set, lowerBound
   * otherwise.
   */
  private double upperBound;
  private double lowerBound;

  public OrthogonalSegmentDistributionStage() {
  }

  /**
   * Builds the lower-bound ranges for one cluster from the node sides lying ahead of its segment
   * group. For segments that are the first or last of their edge, xLimit becomes the largest right
   * edge plus one of their source or target node box. Without such a segment the scan instead ends
   * spacing times (count + 1) past the group. Node sides overlapping the y-range restrict the
   * result at their x. Precondition: start >= 1, since the event at start - 1, the group's last
   * segment, gives the starting position.
   */
  private OffsetRange computeSegmentRange(int start, List events, List segments,
                                          double startLimit, double endLimit)
  {
    int segmentCount = segments.size();

    double xLimit = -Double.MAX_VALUE;
    Iterator it = segments.iterator();
    while (it.hasNext()) {
      SegmentEdge cur = (SegmentEdge) it.next();
      Edge edge = cur.getEdge();
      if (cur.isFirst()) {
        LabelBox box = ((LayouterBase)edge.getGraph()).getNodeBox(edge.source());
        xLimit = Math.max(xLimit, box.getX() + box.getWidth() + 1);
      }
      if (cur.isLast()) {
        LabelBox box = ((LayouterBase)edge.getGraph()).getNodeBox(edge.target());
        xLimit = Math.max(xLimit, box.getX() + box.getWidth() + 1);
      }
    }

    // Built with Double.MAX_VALUE as default value, the value buildBounds treats as unbounded for
    // lower ranges and replaces by minPosition.
    OffsetRange result = new OffsetRange(Double.MAX_VALUE);

    SweepEvent e = (SweepEvent) events.get(start - 1);
    double startPos = e.getPosition();
    // Example: a group at startPos 100 with three segments and spacing 10 gives scanX 140, the
    // fallback limit.
    double scanX = startPos + getSpacing() * (segmentCount + 1);

    // scan forward up to the node limit or, without one, up to the spacing based limit:
    double maxScanX = scanX;

    for (int i = start; i < events.size(); i++) {
      SweepEvent ev = (SweepEvent) events.get(i);
      // scanX keeps the position of the last event examined, which the final restriction uses.
      scanX = ev.getPosition();

      if (xLimit > -Double.MAX_VALUE) {
        if (scanX > xLimit) {
          break;
        }
      } else {
        if (scanX > maxScanX) {
          break;
        }
      }

      switch(ev.getType()) {
        case SweepEvent.SEGMENT: {
          // Segments ahead do not bound the cluster here; only node sides do.
          continue;
        }
        case SweepEvent.NODE_WEST: {
          NodeSideEvent nodeEvent = (NodeSideEvent) ev;
          double upperY = nodeEvent.getSegment().start().y();
          double lowerY = nodeEvent.getSegment().end().y();
          // Skips sides whose y-span misses the open range between the limits, e.g. a side from 0
          // to 30 against limits 40 and 90.
          if (lowerY <= startLimit || upperY >= endLimit) {
            continue;
          }
          // node side overlaps the y-range:
          upperY = Math.max(startLimit, upperY);
          lowerY = Math.min(lowerY, endLimit);
          result.restrict(upperY, lowerY, ev.getPosition());
          break;
        }
        case SweepEvent.NODE_EAST: {
          NodeSideEvent nodeEvent = (NodeSideEvent) ev;
          // East sides are widened by 2 at both ends before the overlap test; west sides are
          // tested at their exact span.
          double upperY = nodeEvent.getSegment().start().y() - 2;
          double lowerY = nodeEvent.getSegment().end().y() + 2;
          if (lowerY <= startLimit || upperY >= endLimit) {
            continue;
          }
          // node side overlaps the y-range:
          upperY = Math.max(upperY, startLimit);
          lowerY = Math.min(lowerY, endLimit);
          result.restrict(upperY, lowerY, ev.getPosition());
          break;
        }
      }
    }
    // The final restriction, 20 beyond each limit, is applied at the x where the scan stopped, or
    // at the fallback x when no event was examined.
    result.restrict(startLimit - 20, endLimit + 20, scanX);
    
    return result;
  }

  /**
   * Records one vote in the triangular order matrix between two rank slots. A slot is the edge
   * index when its flag is true and the index plus srcShift otherwise. The pair is swapped so the
   * larger slot comes first, negating delta, and only the sign of delta counts. Example with
   * srcShift 10: from 2 with flag true and to 5 with flag false give slots 2 and 15, swapped to 15
   * and 2 with delta negated.
   */
  private void adjustOrder(int from, int to, boolean fromFirst, boolean toFirst,
                           int srcShift, int delta, byte[] order)
  {
    // srcShift is used to switch between target and source segments:
    if (!fromFirst) {
      from += srcShift;
    }
    if (!toFirst) {
      to += srcShift;
    }
    if (from < to) {
      delta = -delta;
      int h = to;
      to = from;
      from = h;
    }
    // index into the lower triangular order matrix:
    if (delta != 0) {
      // Row r starts at r*(r-1)/2 and holds the r entries for columns 0 to r-1, the layout
      // assignRanks reads back; slots 15 and 2 give entry 15*14/2 + 2 = 107. The formula needs
      // from > to, which the swap ensures for distinct slots.
      int k = from * (from - 1) / 2 + to;
      int value = order[k];
      // Votes saturate at the byte range -128 to 127 instead of wrapping.
      if (delta > 0) {
        if (value < 127) {
          order[k] = (byte) (value + 1);
        }
      } else {
        if (value > -128) {
          order[k] = (byte) (value - 1);
        }
      }
    }
  }

  /**
   * Marks the segment's y-span as occupied at its x, from the smaller to the larger y whatever the
   * segment's direction.
   */
  private void addSegmentSpan(OffsetRange result, SegmentEdge segment) {
    double y1 = segment.getSegment().start().y();
    double y2 = segment.getSegment().end().y();
    result.addSpan(Math.min(y1, y2), Math.max(y1, y2), segment.getSegment().start().x());
  }

  // determine weak partial ordering between segments:
  void orderSegments(LayouterBase g, byte[] order) {
    // Builds the same sorted event list as applyDistribution, but sweepOrder only writes votes
    // into order and moves nothing.
    List events = createSegments(g);
    events.addAll(createNodeEvents(g));
    DoubleCompare.sort(events, null);
    sweepOrder(events, order);
  }

  /**
   * Sweeps the sorted events and groups segment events whose x lies within 5 of the group's first
   * member. A group is flushed when a farther segment or any node side arrives, and once more at
   * the end. freeRanges collects, via addSpan at their x, the node sides and the segments passed
   * so far. Each flush therefore sees only obstacles met earlier in the sweep.
   */
  private void distributeSegments(List events) {
    // create a number segment groups
    List segmentGroup = new ArrayList();
    // Built with -Double.MAX_VALUE as default value, the value buildBounds treats as unbounded for
    // upper ranges.
    OffsetRange freeRanges = new OffsetRange(-Double.MAX_VALUE);

    double last = -Double.MAX_VALUE;
    for (int i = 0; i < events.size(); ++i) {
      SweepEvent e = (SweepEvent) events.get(i);
      switch(e.getType()) {
        case SweepEvent.SEGMENT: {
          // The test is against last, the x of the group's first segment, not the previous one:
          // segments at 100, 103 and 106 split into {100, 103} and {106}.
          if (Math.abs(e.getPosition() - last) < 5) {
            segmentGroup.add(e);
          } else {
            if (segmentGroup.size() > 0) {
              flushSegmentGroup(segmentGroup, freeRanges, i, events);
            }
            // start next group:
            segmentGroup.add(e);
            last = e.getPosition();
          }
          continue;
        }
        case SweepEvent.NODE_WEST: {
          if (segmentGroup.size() > 0) {
            flushSegmentGroup(segmentGroup, freeRanges, i, events);
          }
          NodeSideEvent side = (NodeSideEvent) e;
          // West sides enter freeRanges widened by 2 at both ends; east sides below enter with
          // their exact span.
          double y1 = side.getSegment().start().y() - 2;
          double y2 = side.getSegment().end().y() + 2;
          freeRanges.addSpan(y1, y2, e.getPosition());
          continue;
        }
        case SweepEvent.NODE_EAST: {
          if (segmentGroup.size() > 0) {
            flushSegmentGroup(segmentGroup, freeRanges, i, events);
          }
          NodeSideEvent side = (NodeSideEvent) e;
          double y1 = side.getSegment().start().y();
          double y2 = side.getSegment().end().y();
          freeRanges.addSpan(y1, y2, e.getPosition());
          continue;
        }
      }
    }

    // Final flush; with an empty group flushSegmentGroup only clears it, and index events.size()
    // leaves computeSegmentRange no event to scan.
    flushSegmentGroup(segmentGroup, freeRanges, events.size(), events);
  }

  /**
   * Handles one group of nearby segments and always clears it afterwards. A single segment is only
   * recorded as occupied. In larger groups the locked segments are recorded, and the unlocked ones
   * are swept along y. Each maximal run of overlapping y-ranges with at least two segments goes to
   * optimizeSpacing, with lower bounds from computeSegmentRange scanning events from index on.
   */
  private void flushSegmentGroup(List segmentGroup, OffsetRange freeRanges, int index, List events) {
    if (segmentGroup.size() < 2) {
      if (segmentGroup.size() > 0) {
        SegmentEdge se = (SegmentEdge) segmentGroup.get(0);
        addSegmentSpan(freeRanges, se);
      }
    } else {
      // locked segments only occupy space, the others get start and end events:
      List endpoints = new ArrayList(segmentGroup.size() * 2);

      Iterator it = segmentGroup.iterator();
      while (it.hasNext()) {
        SegmentEdge se = (SegmentEdge) it.next();
        if (se.isLocked()) {
          addSegmentSpan(freeRanges, se);
        } else {
          // add start and end event of the segment's y-range
          double y1 = se.getSegment().start().y();
          double y2 = se.getSegment().end().y();
          if (y1 <= y2) {
            endpoints.add(
                new EndpointEvent(SweepEvent.START_EVENT, y1, se));
            endpoints.add(
                new EndpointEvent(SweepEvent.END_EVENT, y2, se));
          } else {
            endpoints.add(
                new EndpointEvent(SweepEvent.START_EVENT, y2, se));
            endpoints.add(
                new EndpointEvent(SweepEvent.END_EVENT, y1, se));
          }
        }
      }
      DoubleCompare.sort(endpoints, null);
      List active = new ArrayList();
      double startEventY = 0;
      // Number of unlocked segments whose y-span is open at the current sweep point.
      int activeEvents = 0;
      double lastX = 0;
      it = endpoints.iterator();
      while (it.hasNext()) {
        EndpointEvent ev = (EndpointEvent) it.next();
        switch(ev.getType()) {
          case SweepEvent.START_EVENT: {
            if (activeEvents == 0) {
              startEventY = ev.getPosition();
            } else {
              startEventY = Math.min(ev.getPosition(), startEventY);
            }
            active.add(ev.getSegment());
            ++activeEvents;
            break;
          }
          case SweepEvent.END_EVENT: {
            activeEvents--;
            lastX = Math.max(ev.getPosition(), lastX);
            // A count of zero closes a cluster; since end events sort before start events at equal
            // y, spans 0 to 10 and 10 to 20 form two clusters, not one.
            if (activeEvents == 0) {
              // An unlocked segment alone in its cluster is neither moved nor added to freeRanges.
              if (active.size() > 1) {
                optimizeSpacing(active,
                    freeRanges,
                    computeSegmentRange(
                        index, events, active, startEventY - 10, lastX + 10));
              }
              active.clear();
            }
            break;
          }
        }
      }
    }
    segmentGroup.clear();
  }

  /**
   * Packs one cluster with a Compactor, using freeRanges as upper and lowerRanges as lower bounds.
   * Each solve rebuilds all intervals with the current spacing as width and the blocked segments
   * as locked. A leftover shift shrinks the spacing by maxShift / (n + 1) for the next try.
   * Segments are moved only if the last solve left no shift above 0.001.
   */
  private void optimizeSpacing(List segments, OffsetRange freeRanges, OffsetRange lowerRanges) {
    Compactor cmp = new Compactor();
    // The NaN default lets getPosition report intervals the Compactor left unplaced, so those
    // segments keep their x.
    cmp.setDefaultPosition(Double.NaN);
    cmp.setComparator(comparator);

    // Without adaptive the step stays at its default 0 for the only round, so positions are not
    // snapped.
    if (adaptive) {
      cmp.setStep(stepSize);
      if (secondPass) {
        cmp.setOffset(upperBound);
      } else {
        cmp.setOffset(lowerBound);
      }
    }

    double currentStep = stepSize;
    // passes counts solves over all rounds and stops the inner loop once it exceeds 20, so the
    // first round runs at most 21 solves and later rounds then solve once each.
    int passes = 0;

    do {
      double currentSpacing = getSpacing();
      do {
        cmp.reset();
        Iterator it = segments.iterator();
        while (it.hasNext()) {
          SegmentEdge segment = (SegmentEdge) it.next();
          Segment2 seg = segment.getSegment();
          cmp.addLockedInterval(segment,
              0,
              currentSpacing,
              seg.start().y(),
              segment.isRising(),
              seg.end().y(),
              segment.isDescending(),
              segment.isBlocked());
        }
        cmp.setLowerBounds(lowerRanges);
        cmp.setUpperBounds(freeRanges);
        cmp.solve();
        // Example: three segments and maxShift 12 lower the spacing by 12 / 4 = 3, from 10 to 7.
        double shift = cmp.getMaxShift() / (segments.size() + 1);
        currentSpacing -= shift;
        ++passes;
      } while ((iterate &&
              cmp.getMaxShift() > .001) &&
              currentSpacing > 0.1 && passes <= 20);
      // With stepSize 10 the rounds use steps 10, 5, 2.5 and 1.25; halving to 0.625 ends the loop
      // because currentStep drops below 1.
      currentStep /= 2;
      // rerun with half the step size:
      cmp.setStep(currentStep);
    } while (adaptive
        && repeatSteps
        && cmp.getMaxShift() > 0
        && currentStep >= 1);

    // A remaining shift above 0.001 leaves the whole cluster unchanged.
    if (cmp.getMaxShift() > .001) {
      // anomalies
      return;
    }

    Iterator it = segments.iterator();
    while (it.hasNext()) {
      SegmentEdge segment = (SegmentEdge) it.next();
      double pos = cmp.getPosition(segment);
      Edge edge = segment.getEdge();
      // Locked segments and segments without a position keep their coordinates.
      if (!segment.isLocked() && !Double.isNaN(pos)) {
        DoubleLinkedList path = ((LayouterBase)edge.getGraph()).getEdgePathPoints(edge);
        // Both end points of the segment get the new x and keep their y, so the neighbouring
        // horizontal segments follow the move.
        ListNode n1 = path.nodeAt(segment.getIndex());
        Point2 p1 = (Point2) n1.value();
        ListNode n2 = path.nodeAt(segment.getIndex() + 1);
        Point2 p2 = (Point2) n2.value();
        // apply position:
        Point2 newP1 = new Point2(pos, p1.y);
        Point2 newP2 = new Point2(pos, p2.y);

        double low = Math.min(newP1.y, newP2.y);
        double high = Math.max(newP1.y, newP2.y);
        // Spans longer than 4 are recorded shortened by 1 at each end, e.g. 0 to 10 becomes 1 to
        // 9; shorter spans such as 0 to 3 are recorded unchanged.
        if (low + 2 < high - 2) {
          low += 1;
          high -= 1;
        }
        // Records the moved segment so that groups later in the sweep are bounded by its new x.
        freeRanges.addRange(low, high, pos);

        n1.setValue(newP1);
        n2.setValue(newP2);
        // Writes the changed point list back through the graph field set by applyLayout.
        graph.setEdgePath(edge, path);
      }
    }
    cmp.reset();
  }

  /**
   * Pass-one counterpart of the sweep in flushSegmentGroup: locked segments are skipped entirely.
   * Each run of two or more unlocked segments with overlapping y-ranges goes to orderOverlapping,
   * which writes votes into order.
   */
  private void buildOrdering(List segments, byte[] order) {
    List endpoints = new ArrayList(segments.size() * 2);

    Iterator it = segments.iterator();
    while (it.hasNext()) {
      SegmentEdge se = (SegmentEdge) it.next();
      if (se.isLocked()) {
        continue;
      }
      // add start and end event of the segment's y-range
      double y1 = se.getSegment().start().y();
      double y2 = se.getSegment().end().y();
      EndpointEvent endpointEvent;
      if (y1 <= y2) {
        endpointEvent = new EndpointEvent(SweepEvent.START_EVENT, y1, se);
        endpoints.add(endpointEvent);
        endpointEvent = new EndpointEvent(SweepEvent.END_EVENT, y2, se);
      } else {
        endpointEvent = new EndpointEvent(SweepEvent.START_EVENT, y2, se);
        endpoints.add(endpointEvent);
        endpointEvent = new EndpointEvent(SweepEvent.END_EVENT, y1, se);
      }
      endpoints.add(endpointEvent);
    }

    DoubleCompare.sort(endpoints, null);
    int activeEvents = 0;

    List active = new ArrayList();
    double startEventY = 0;
    double lastX = 0;

    it = endpoints.iterator();
    while (it.hasNext()) {
      EndpointEvent ev = (EndpointEvent) it.next();
      switch(ev.getType()) {
        case SweepEvent.START_EVENT: {
          if (activeEvents == 0) {
            startEventY = ev.getPosition();
          } else {
            startEventY = Math.min(ev.getPosition(), startEventY);
          }
          active.add(ev.getSegment());
          ++activeEvents;
          break;
        }
        case SweepEvent.END_EVENT: {
          activeEvents--;
          lastX = Math.max(ev.getPosition(), lastX);
          if (activeEvents == 0) {
            if (active.size() > 1) {
              orderOverlapping(active, order);
            }
            active.clear();
          }
          break;
        }
      }
    }
  }

  /**
   * Turns the vote matrix into ranks over 2m slots for m edges, where slot e and slot e + m mirror
   * each other. Positive votes become graph edges from the higher slot to the lower, negative ones
   * the reverse. Cycles are broken by deleting a backward edge and the matching edge between the
   * mirror slots, repeating until none remain. Ranks then follow a heap-driven topological sweep,
   * and every value is finally negated and split into sourceRanks and targetRanks.
   */
  private void assignRanks(byte[] order) {
    Graph dag = new Graph();
    Node[] nodes = new Node[graph.getEdgeCount() * 2];
    for (int i = 0; i < graph.getEdgeCount() * 2; ++i) {
      nodes[i] = dag.createNode();
    }

    // convert ordering to partial ordering graph:
    // order[i*(i-1)/2 + j]
    for (int i = 1; i < graph.getEdgeCount() * 2; ++i) {
      for (int j = 0; j < i; ++j) {
        // A zero entry adds no edge and leaves the pair unordered.
        byte ord = order[(i - 1) * i / 2 + j];
        if (ord > 0) {
          dag.createEdge(nodes[i],nodes[j]);
        } else if (ord < 0) {
          dag.createEdge(nodes[j],nodes[i]);
        }
      }
    }

    // topological order, later used as marker:
    int[] dfsnum = new int[dag.nodeCount()];

    // Every removal restarts the scan with a fresh topological order computed on the reduced
    // graph.
    boolean startOver = true;
    // resolve cycles:
    int halfSize = dag.nodeCount() / 2;
    while (startOver) {
      startOver = false;
      TopologicalOrders.fillTopologicalOrder(dag, dfsnum);

      EdgeCursor ec = dag.edges();
      while (ec.hasNext()) {
        Edge e = ec.current();
        // an edge against the computed order closes a cycle:
        int src = e.source().index();
        int tgt = e.target().index();
        // An edge whose source has a smaller dfsnum than its target runs against the order
        // fillTopologicalOrder produced.
        if (dfsnum[src] < dfsnum[tgt]) {
          // Mirror slots: with 5 edges, slot 2 mirrors 7 and slot 7 mirrors 2.
          int src1 = src >= halfSize ? src - halfSize : src + halfSize;
          int tgt1 = tgt >= halfSize ? tgt - halfSize : tgt + halfSize;
          // remove edge:
          dag.removeEdge(e);
          // remove the corresponding edge between the mirror nodes:
          e = nodes[src1].connectTo(nodes[tgt1]);
          dag.removeEdge(e);
          startOver = true;
          break;
        }
        ec.next();
      }
    }

    Heap heap = new NodeHeap(dag);
    // initialize queue with all nodes that have indegree == 0
    int[] inDeg = new int[dag.nodeCount()];
    // Cleared so that a nonzero entry from here on means the slot has been given a rank.
    for (int i = 0; i < dfsnum.length; i++) {
      dfsnum[i] = 0;
    }
    // assign ranks for source and target segments
    int currRank = 1;
    for (int i = 0; i < nodes.length; i++) {
      Node n = nodes[i];
      // Slots without incoming edges are queued at once; the others wait in inDeg until their
      // count drops to zero.
      if (n.inDegree() == 0) {
        // a mirror node that is already ranked gives the negated rank:
        int mirrorIndex;
        if (i < halfSize) {
          mirrorIndex = i + halfSize;
        } else {
          mirrorIndex = i - halfSize;
        }
        // A slot whose mirror is already ranked is queued with the negated mirror rank as priority
        // instead of a fresh rank.
        if (dfsnum[mirrorIndex] != 0) {
          dfsnum[i] = -dfsnum[mirrorIndex];
          heap.update(n, dfsnum[i]);
        } else {
          dfsnum[i] = currRank;
          heap.update(n, currRank);
          ++currRank;
        }
      } else {
        inDeg[i] = n.inDegree();
      }
    }
    // pollRank overwrites each polled slot's provisional rank with its position in heap order,
    // starting at 1.
    int pollRank = 1;
    while (!heap.isEmpty()) {
      Node n = heap.poll();
      int index = n.index();
      // assign order to node
      dfsnum[index] = pollRank;
      ++pollRank;

      // remove edges and update target nodes
      Edge e = n.firstOutEdge();
      while (e != null) {
        // update target node
        Node m = e.target();
        int degree = inDeg[m.index()];
        inDeg[m.index()]--;
        // degree was 1, so this was the target's last incoming edge and the target is now ready to
        // queue.
        if (degree == 1) {
          // if the mirror of the target is ranked, queue the target with its negated rank
          Node mirror;
          if (m.index() < halfSize) {
            mirror = nodes[m.index() + halfSize];
          } else {
            mirror = nodes[m.index() - halfSize];
          }
          // order of mirror has already been assigned
          if (dfsnum[mirror.index()] != 0) {
            heap.update(m, -dfsnum[mirror.index()]);
          } else {
            dfsnum[m.index()] = currRank;
            heap.update(m, currRank);
            ++currRank;
          }
        }
        e = e.nextOutEdge();
      }
    }

    // negate the ranks:
    for (int i = 0; i < dfsnum.length; i++) {
      // After negation each polled slot holds minus its poll position: the first polled holds -1,
      // the third -3.
      dfsnum[i] = -dfsnum[i];
    }

    // assign computed order
    sourceRanks = new int[graph.getEdgeCount()];
    targetRanks = new int[graph.getEdgeCount()];
    // The first m entries are the source slots and the next m the target slots, m being the edge
    // count.
    System.arraycopy(dfsnum, 0, sourceRanks, 0, sourceRanks.length);
    System.arraycopy(dfsnum, sourceRanks.length, targetRanks, 0, targetRanks.length);
  }

  /**
   * True only when the map holds a PositionedLabel for the edge that reports isStrong; a null map
   * or missing entry means not locked.
   */
  private boolean isLocked(Edge cur, CapacityMap labelledEdges) {
    if (labelledEdges != null) {
      PositionedLabel labelPosition = (PositionedLabel) labelledEdges.get(cur);
      if (labelPosition != null && labelPosition.isStrong()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when an enabled EdgePort registered for the edge sits exactly at the path's end. The port
   * point is the node box centre plus the port's offsets for the current phase. It must match the
   * path's source or target point within 0.001 in both x and y. Example: a 40 by 20 box at (100,
   * 50) with offset (20, 0) gives (140, 60).
   */
  private boolean conflictsAtEnd(LayouterBase graph, Edge cur,
                                 CapacityMap labelledEdges,
                                 final boolean atSource)
  {
    if (labelledEdges != null) {
      Collection labels = (Collection) labelledEdges.get(cur);
      if (labels == null) {
        return false;
      }
      Iterator it = labels.iterator();
      while (it.hasNext()) {
        EdgePort desc = (EdgePort) it.next();
        if (desc.isEnabled()) {
          LabelBox nb;
          Point2 point;
          if (atSource) {
            nb = graph.getNodeBox(cur.source());
            point = graph.getEdgePath(cur).sourcePoint();
          } else {
            nb = graph.getNodeBox(cur.target());
            point = graph.getEdgePath(cur).targetPoint();
          }
          double x = nb.getX() + nb.getWidth() * .5 + desc.offsetX(phase);
          double y = nb.getY() + nb.getHeight() * .5 + desc.offsetY(phase);
          // edge end lies at the port offset of the node
          if (Math.abs(x - point.x()) < 0.001
              && Math.abs(y - point.y()) < 0.001) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Compares each pair of segments from different edges in one overlapping cluster with
   * IntervalComparator without tie breaker and turns the result's sign into votes. The intervals,
   * width 10 and extent 0, serve only to normalize the y-range and to derive a type. Each pair
   * writes two votes: one between slots chosen by whether each segment's start y is at least its
   * end y, and the opposite vote between the two mirror slots.
   */
  private void orderOverlapping(List activatedSegments, byte[] order) {
    Compactor compactor = new Compactor();
    Compactor.Interval[] activated = new Compactor.Interval[activatedSegments.size()];
    // just sort, do not assign any values:
    Iterator it = activatedSegments.iterator();
    int k = 0;
    while (it.hasNext()) {
      SegmentEdge segment = (SegmentEdge) it.next();
      Segment2 seg = segment.getSegment();
      activated[k] = compactor.addInterval(segment, 0,
          10,
          seg.start().y(),
          segment.isRising(),
          seg.end().y(),
          segment.isDescending()
      );
      ++k;
    }
    Comparator comparator = new Compactor.IntervalComparator(null);

    // The edge count serves as srcShift, which moves a slot into the mirror half.
    int bendCount = graph.getEdgeCount();
    for (int i = 0; i < activated.length; i++) {
      Compactor.Interval ext1 = activated[i];
      for (int j = i + 1; j < activated.length; j++) {
        Compactor.Interval ext2 = activated[j];
        int e1 = ((SegmentEdge) ext1.getKey()).edge.index();
        int e2 = ((SegmentEdge) ext2.getKey()).edge.index();
        // Segments of one edge never vote against each other, which also keeps both slots of each
        // call distinct.
        if (e1 == e2) {
          // ignore segments of the same edge
          continue;
        }
        int result = comparator.compare(ext1, ext2);
        Segment2 seg1 = ((SegmentEdge) ext1.getKey()).getSegment();
        boolean b1 = seg1.start().y() >= seg1.end().y();

        Segment2 seg2 = ((SegmentEdge) ext2.getKey()).getSegment();
        boolean b2 = seg2.start().y() >= seg2.end().y();
        // reverse the order if both intervals are of type PUSH:
        if (ext1.getType() == Compactor.Interval.PUSH
            && ext2.getType() == Compactor.Interval.PUSH) {
          result = -result;
        }
        adjustOrder(e1, e2, b1, b2, bendCount, result, order);
        // Example: edges 2 and 5 of 10, flags true and false, result 1: the first call decrements
        // the entry for slots 15 and 2, this call the entry for slots 12 and 5.
        adjustOrder(e1, e2, !b1, !b2, bendCount, -result, order);
      }
    }
  }

  // determine weak partial ordering between segments:
  private void sweepOrder(List events, byte[] order) {
    // Groups segment events like distributeSegments, by x within 5 of the group's first member,
    // and any node side ends a group; single-segment groups and node sides leave no trace in
    // order.
    List segmentGroup = new ArrayList();

    double last = -Double.MAX_VALUE;
    for (int i = 0; i < events.size(); ++i) {
      SweepEvent e = (SweepEvent) events.get(i);
      switch(e.getType()) {
        case SweepEvent.SEGMENT: {
          if (Math.abs(e.getPosition() - last) < 5) {
            segmentGroup.add(e);
          } else {
            if (segmentGroup.size() > 1) {
              buildOrdering(segmentGroup, order);
            }
            // start next group:
            segmentGroup.clear();
            segmentGroup.add(e);
            last = e.getPosition();
          }
          continue;
        }
        case SweepEvent.NODE_EAST: {
          if (segmentGroup.size() > 1) {
            buildOrdering(segmentGroup, order);
          }
          segmentGroup.clear();
          continue;
        }
        case SweepEvent.NODE_WEST: {
          if (segmentGroup.size() > 1) {
            buildOrdering(segmentGroup, order);
          }
          segmentGroup.clear();
          continue;
        }
      }
    }
    if (segmentGroup.size() > 1) {
      buildOrdering(segmentGroup, order);
    }
    segmentGroup.clear();
  }

  private CapacityMap getAffectedEdges(LayouterBase g) {
    // Whether createSegments treats an edge as affected depends on isConstrained in the returned
    // map; segments of edges it rejects are all locked.
    CapacityMap result = g.getDataMap(edgeKey);
    if (result == null) {
      // fall back to a default map:
      result = new EmptyCapacityMap(this);
    }
    return result;
  }

  final void applyDistribution(LayouterBase g) {
    // Entry point for pass two; events must be sorted before distributeSegments, since its
    // grouping compares each segment with the group's first one.
    List events = createSegments(g);
    // segments and node sides, sorted by position:
    events.addAll(createNodeEvents(g));
    DoubleCompare.sort(events, null);
    distributeSegments(events);
  }

  /**
   * Builds one SegmentEdge per vertical segment, both ends within 0.001 in x, visiting each edge
   * once as an out-edge of its source. Indices count all segments, horizontal ones included, so
   * they match the point order of the path. Locked are all segments of unaffected edges, the end
   * segments under ignoreEnds, and end segments held by a strong label or by a port sitting
   * exactly at the path's end.
   */
  private List createSegments(LayouterBase graph) {
    // all interesting edges consitered by this stage:
    CapacityMap affected = getAffectedEdges(graph);

    // vertical segments:
    List segments = new ArrayList();
    // need to reason about blocking labels:
    CapacityMap sourceLabels = graph.getDataMap(LabelKeys.SOURCE_LABEL_KEY);
    CapacityMap targetLabels = graph.getDataMap(LabelKeys.TARGET_LABEL_KEY);

    // need to know whether ends are blocked by different port constraints:
    CapacityMap sourcePorts =
            graph.getDataMap(EdgePort.SOURCE_PORT_KEY);
    CapacityMap targetPorts =
            graph.getDataMap(EdgePort.TARGET_PORT_KEY);

    NodeCursor nc = graph.nodes();
    while (nc.hasNext()) {
      Node n = nc.current();
      EdgeCursor ec = n.outEdges();
      while (ec.hasNext()) {
        Edge cur = ec.current();

        int pointCount = graph.getEdgePath(cur).pointCount();
        // Index of the final segment: a path with 4 points has segments 0, 1 and 2, so last is 2.
        int last = pointCount - 2;

        ValueIterator it = graph.getEdgePath(cur).segments();
        int index = 0;
        while (it.hasNext()) {
          Segment2 segment = it.current();
          boolean locked;
          if (!affected.isConstrained(cur) || 
              (ignoreEnds &&
                (index == 0 || index + 1 == it.size()))) {
            locked = true;
          } else {
            // end segments are locked by a placed label or a matching port constraint:
            if (index == 0) {
              locked = isLocked(cur, sourceLabels) || conflictsAtEnd(graph, cur, sourcePorts, true);
              // A one-segment edge is both first and last, so its target end is checked as well.
              if (!locked && index == last) {
                locked = isLocked(cur, targetLabels) || conflictsAtEnd(graph, cur, targetPorts, false);
              }
            } else {
              locked = index == last && (isLocked(cur, targetLabels) || conflictsAtEnd(graph, cur, targetPorts, false));
            }
          }

          if (Math.abs(segment.start().x() - segment.end().x()) < 0.001) {
            segments.add(new SegmentEdge(
                SweepEvent.SEGMENT,
                segment, cur, locked, index, index == 0, index == last));
          }
          it.next();
          ++index;
        }
        ec.next();
      }
      nc.next();
    }
    return segments;
  }

  /**
   * Two events per node, one for each vertical side of its box, so the sweeps meet node boxes at
   * their left and right x.
   */
  private List createNodeEvents(LayouterBase graph) {
    List events = new ArrayList(graph.getNodeCount() * 2);

    NodeCursor nc = graph.nodes();
    while (nc.hasNext()) {
      Node n = nc.current();
      // east side:
      events.add(new NodeSideEvent(n, (byte) 0));
      // west side:
      events.add(new NodeSideEvent(n, (byte) 1));
      nc.next();
    }
    return events;
  }

  /** Runs the layout algorithm on the graph. */
  @Override
  public void applyLayout(LayouterBase g) {
    this.graph = g;

    doLayoutCore(g);

    // With no edges, the core layouter has still run, but nothing is ordered or moved.
    if (g.getEdgeCount() == 0) {
      return;
    }

    // Order matrix over 2m slots for m edges: m = 3 gives 6 slots and 6*5/2 = 15 entries.
    int k = 2 * g.getEdgeCount();
    byte[] order = new byte[k * (k - 1) / 2];

    // pass 1: compute segment ordering using sweep line search:
    this.phase = 0;
    orderSegments(g, order);

    // The same order array goes to OrderSegmentsStep, run inside a PartitionOrientation, before
    // assignRanks reads it.
    PartitionOrientation p = new PartitionOrientation((byte) 3);
    p.setCoreLayouter(new OrderSegmentsStep(this, order));
    p.applyLayout(g);

    // generate sweep rank assignment:
    assignRanks(order);

    // pass 2: distribute the segments
    secondPass = true;
    // secondPass is true only for the direct applyDistribution call and is cleared before the
    // DistributeSegmentsStep run.
    this.phase = 0;
    applyDistribution(g);
    p = new PartitionOrientation((byte) 3);
    secondPass = false;
    p.setCoreLayouter(new DistributeSegmentsStep(this));
    p.applyLayout(g);
  }

  public void setEdgeKey(Object edgeKey) {
    this.edgeKey = edgeKey;
  }

  public double getSpacing() {
    return spacing;
  }

  /**
   * Layout is possible when no LayouterKeys are set; otherwise their canLayout decides.
   */
  @Override
  public boolean canLayout(LayouterBase graph) {
    LayouterKeys keys = getKey();
    return keys == null || keys.canLayout(graph);
  }

  /**
   * Sweep line event: its position is an x for segment and node side events and a y for
   * START_EVENT and END_EVENT, and compareTo orders by position first.
   */
  abstract static class SweepEvent implements Comparable, DoubleCompare.Ordered {
    static final byte START_EVENT = 3;
    static final byte END_EVENT = 4;
    static final byte SEGMENT = 0;
    static final byte NODE_EAST = 1;
    static final byte NODE_WEST = 2;
    private byte type;
    private double position;

    protected SweepEvent(byte type, double position) {
      this.type = type;
      this.position = position;
    }

    public double getPosition() {
      return position;
    }

    public void setType(byte type) {
      this.type = type;
    }

    public void setPosition(double position) {
      this.position = position;
    }

    public byte getType() {
      return type;
    }

    // orders by position, then by event type
    @Override
    public int compareTo(Object o) {
      SweepEvent ev = (SweepEvent) o;
      // position is most significant:
      int r = DoubleCompare.compare(position, ev.getPosition());
      if (r != 0) {
        return r;
      }
      // then type:
      switch(getType()) {
        // At equal positions an east side sorts before a segment and a segment before a west side;
        // START_EVENT and END_EVENT types compare equal here.
        case NODE_EAST: {
          switch (ev.getType()) {
            case SEGMENT: {
              return -1;
            }
            case NODE_WEST: {
              return 1;
            }
            case NODE_EAST: {
              return 0;
            }
            default: {
              return 0;
            }
          }
        }
        case NODE_WEST: {
          switch (ev.getType()) {
            case SEGMENT: {
              return 1;
            }
            case NODE_EAST: {
              return -1;
            }
            case NODE_WEST: {
              return 0;
            }
            default: {
              return 0;
            }
          }
        }
        case SEGMENT: {
          switch (ev.getType()) {
            case SEGMENT: {
              return 0;
            }
            case NODE_EAST: {
              return 1;
            }
            case NODE_WEST: {
              return -1;
            }
            default: {
              return 0;
            }
          }
        }
      }
      return 0;
    }
  }

  /**
   * Start or end of a segment's y-span, used by the y sweeps in flushSegmentGroup and
   * buildOrdering.
   */
  private static class EndpointEvent extends SweepEvent {
    private final SegmentEdge segment;

    EndpointEvent(byte type, double position, SegmentEdge segment) {
      super(type, position);
      this.segment = segment;
    }

    SegmentEdge getSegment() {
      return segment;
    }

    /** Compares this object with the specified object for order.
     *
     * At equal positions end events come before start events.
     */
    @Override
    public int compareTo(Object o) {
      SweepEvent ev = (SweepEvent) o;
      // position is most significant:
      int r = DoubleCompare.compare(getPosition(), ev.getPosition());
      if (r != 0) {
        return r;
      }
      // then type:
      switch(getType()) {
        case END_EVENT: {
          if (ev.getType() == START_EVENT) {
            // END is first for same positions:
            return -1;
          }
          break;
        }
        case START_EVENT: {
          if (ev.getType() == END_EVENT) {
            // START comes after END:
            return 1;
          }
          break;
        }
      }
      return 0;
    }

    @Override
    public String toString() {
      return "x = " + getPosition() + ", type = " + (getType() == START_EVENT ? "Start" : "End");
    }
  }

  /**
   * Vertical segment of an edge path as a sweep event at its x, with its index in the path and
   * whether it is the edge's first or last segment. The direction tests read the current path
   * points, not the stored segment.
   */
  static class SegmentEdge extends SweepEvent {
    private Segment2 segment;
    /**
     * Read directly by orderOverlapping to get the edge index.
     */
    Edge edge;
    private boolean locked;
    private int index;
    private final boolean first;
    private final boolean last;

    public SegmentEdge(byte type, Segment2 segment,
                       Edge edge, boolean locked,
                       int index, boolean first, boolean last) {
      // The event position is the start x, equal to the end x for the vertical segments
      // createSegments keeps.
      super(type, segment.start().x());
      this.segment = segment;
      this.edge = edge;
      this.locked = locked;
      this.index = index;
      this.first = first;
      this.last = last;
    }

    private boolean hasPrevious() {
      return getIndex() > 0;
    }

    /**
     * A following segment exists when index is below point count minus 2: in a 4-point path only
     * segments 0 and 1 have one.
     */
    private boolean hasNext() {
      DoubleLinkedList path = ((LayouterBase) getEdge().getGraph()).getEdgePathPoints(edge);
      return getIndex() < path.size() - 2;
    }

    public Edge getEdge() {
      return edge;
    }

    public Segment2 getSegment() {
      return segment;
    }

    public int getIndex() {
      return index;
    }

    /**
     * First and last segments are always blocked; an inner segment is blocked when it enters and
     * leaves on different sides. Right, down, right gives rising true and descending false, so
     * blocked; a U-turn right, down, left gives both true and is free.
     */
    public boolean isBlocked() {
      return !hasPrevious() || !hasNext() || isRising() != isDescending();
    }

    /**
     * True when the path reaches this segment from equal or smaller x. Without a previous segment
     * it takes the answer from isDescending, and is true for a one-segment edge. The two methods
     * call each other only when one neighbour is missing, so they cannot recurse endlessly.
     */
    public boolean isRising() {
      DoubleLinkedList path = ((LayouterBase) getEdge().getGraph()).getEdgePathPoints(edge);
      if (hasPrevious()) {
        Point2 previous = (Point2) path.nodeAt(getIndex() - 1).value();
        Point2 current = (Point2) path.nodeAt(getIndex()).value();
        return previous.x() <= current.x();
      } else {
        return !hasNext() || isDescending();
      }
    }

    public boolean isFirst() {
      return first;
    }

    public boolean isLast() {
      return last;
    }

    public boolean isLocked() {
      return locked;
    }

    /**
     * Returns true if the path continues to smaller x after the following bend, false otherwise.
     */
    public boolean isDescending() {
      DoubleLinkedList path = ((LayouterBase) getEdge().getGraph()).getEdgePathPoints(edge);
      if (hasNext()) {
        Point2 next = (Point2) path.nodeAt(getIndex() + 1).value();
        Point2 afterNext = (Point2) path.nodeAt(getIndex() + 2).value();
        return !(next.x() <= afterNext.x());
      } else {
        // Without a following segment the answer mirrors isRising, and is true for a one-segment
        // edge.
        return !hasPrevious() || isRising();
      }
    }

    @Override
    public String toString() {
      return "Edge: " + edge.source() + " -> " + edge.target() + ", " +
          (isLocked() ? "locked" : "unlocked") + " segment " +
          getIndex() + ", " + segment.toString();
    }
  }

  // one vertical side of a node's box:
  private static class NodeSideEvent extends SweepEvent {
    private Node node;
    private Segment2 side;

    /**
     * side 0 gives the right side at x + width as NODE_EAST, side 1 the left side at x as
     * NODE_WEST; the position becomes that side's x. Any other value returns early, leaving side
     * null and position 0.
     */
    NodeSideEvent(Node node, byte side) {
      super(NODE_EAST, 0);
      this.node = node;
      LabelBox box = ((LayouterBase)node.getGraph()).getNodeBox(node);
      Point2 northWest = new Point2(box.getX(), box.getY());
      Point2 northEast = new Point2(box.getX() + box.getWidth(), box.getY());
      Point2 southWest = new Point2(box.getX(), box.getY() + box.getHeight());
      Point2 southEast = new Point2(box.getX() + box.getWidth(), box.getY() + box.getHeight());

      switch(side) {
        case 0: {
          setType(NODE_EAST);
          this.side = new Segment2(northEast, southEast);
          break;
        }
        case 1: {
          setType(NODE_WEST);
          this.side = new Segment2(northWest, southWest);
          break;
        }
        default: {
          return;
        }
      }
      setPosition(this.side.start().x());
    }

    public Segment2 getSegment() {
      return side;
    }

    public Node getNode() {
      return this.node;
    }

    @Override
    public String toString() {
      return "Node: " + getNode().index() +
                        ", Side: " +
                        (getType() == NODE_EAST ? "EAST" : "WEST");
    }

  }

  /**
   * Places intervals along y between two bound paths. Each solve puts PUSH intervals into a lower
   * path and the others into an upper path, both sorted Block lists seeded from the bound ranges.
   * computeGap then measures how far the two sides overlap, and that surplus becomes maxShift.
   * Intervals are registered with addInterval or addLockedInterval and read back with getPosition;
   * reset must run before a new set is registered.
   */
  static class Compactor {

    // the sweep line compare structures:
    private DoubleLinkedList lowerPath;
    private DoubleLinkedList upperPath;

    /**
     * Smallest start and largest end over all intervals, set in prepare; buildBounds anchors both
     * paths at these coordinates.
     */
    private double minCoord;
    private double maxCoord;

    /**
     * Largest position placed since reset, which sets it to -1.
     */
    private double maxEnd;

    // tie breaker for intervals with equal bounds:
    private Comparator comparator;

    /**
     * Sorted arrays of lowerList (PUSH) and upperList (all other types), rebuilt by prepare on
     * each solve.
     */
    private Interval[] lowerIntervals;
    private Interval[] upperIntervals;

    // this property is computed by the solve method:
    private double maxShift;

    /**
     * Positions given to the bound blocks at the path ends and to pieces without a bound.
     */
    private double maxPosition = -Double.MAX_VALUE;
    private double minPosition = Double.MAX_VALUE;

    /**
     * Extent of every bound block; reset sets it to 0.
     */
    private double nodeExtent;

    // the step used to compute the result coordinates:
    private double step;
    /**
     * Grid origin for step snapping in placeInterval.
     */
    private double offset;

    private double spacing = 10;
    /**
     * Returned by getPosition for intervals left without a position.
     */
    private double defaultPosition;
    private Comparator intervalComparator;

    /**
     * buildIntervals runs only while pending has entries and merges each list in pathList into one
     * interval; keyToKey lets findInterval resolve a key to such a list.
     */
    private Map pending = new HashMap();
    private List pathList = new ArrayList();
    private Map keyToKey = new HashMap();
    private Set keys = new HashSet();
    private double minStep = 10;
    private boolean strictMode = true;
    /**
     * Distance within which placeInterval treats a neighbouring block of the other direction as
     * adjacent.
     */
    private double stepDivisor = 1;
    /**
     * With strictMode, intervals shorter than this are not placed and keep a NaN position.
     */
    private double epsilon = 0.5;
    /**
     * Ranges buildBounds turns into the lower and upper paths; null leaves a path with just its
     * two end blocks.
     */
    private OffsetRange lowerBounds;
    private OffsetRange upperBounds;
    private Map intervalByKey = new HashMap(11);
    private List lowerList = new ArrayList(62);
    private List upperList = new ArrayList(62);

    public Compactor() {
    }

    /**
     * Copies a path and gives each copied node a clone of its Block rather than the same Block
     * object.
     */
    private DoubleLinkedList copyBlocks(DoubleLinkedList path) {
      DoubleLinkedList result = new DoubleLinkedList(path);
      ListNode node = result.headNode();
      while (node != null) {
        node.setValue(((Block) node.value()).clone());
        node = node.next();
      }
      return result;
    }

    /**
     * Places one interval on a path of Blocks sorted by start and stores the result with
     * setPosition. It walks the blocks before, under and just past the interval's y-range, taking
     * as limit the largest position plus size plus the larger extent, and at least the interval's
     * lower bound. Blocks inside the range are removed. The limit is optionally snapped to the
     * step grid, and the interval is written back as one block at its start and one at its end.
     */
    private void placeInterval(DoubleLinkedList path,
                               Interval interval,
                               double initial,
                               boolean allowDeltas)
    {
      // In strict mode an interval shorter than epsilon, e.g. 10 to 10.3, is not placed and keeps
      // NaN, so getPosition yields the default.
      if (strictMode && Math.abs(interval.end - interval.start) < epsilon) {
        interval.setPosition(Double.NaN);
        return;
      }
      byte intervalType = interval.getType();
      Block lowerBlock =
          new Block(interval.start, 0, interval.halfExtent,
              interval.extent,
              intervalType == Interval.DOWN ||
              intervalType == Interval.UP);
      Block upperBlock =
          new Block(interval.end, 0, interval.halfExtent,
              interval.extent,
              intervalType == Interval.PULL ||
              intervalType == Interval.DOWN);

      ListNode node = path.headNode();
      Block next = (Block) node.value();
      // default position:
      Block old = next;
      double position = next.position + next.size + Math.max(next.extent, interval.extent);
      // The walk stops at the latest at a block starting at or after the interval's start, which
      // buildBounds provides by ending each path at or beyond maxCoord.
      while (interval.start - interval.halfExtent > next.start + next.size) {
        position = next.position + next.size + Math.max(next.extent, interval.extent);
        old = next;
        node = node.next();
        next = (Block) node.value();
      }
      double maxPos = Math.max(position, interval.getLowerBound());

      // blocks that start before the interval:
      while (node != null && interval.start > next.start) {
        old = next;
        maxPos = Math.max(maxPos,
             next.position + next.size + Math.max(next.extent, interval.extent));
        node = node.next();
        next = (Block) node.value();
      }

      // The start block goes in front of the first block not starting before the interval; its
      // value is replaced once the position is known.
      ListNode lowerNode = path.insertBefore(lowerBlock, node);

      // Blocks starting inside the interval, its end included, are unlinked because the interval
      // now covers them.
      while (node != null && interval.end >= next.start) {
        old = next;
        // determine maximum lower bound
        maxPos = Math.max(old.position + old.size + Math.max(old.extent, interval.extent), maxPos);
        path.unlink(node);
        node = node.next();
        if (node == null) {
          break;
        }
        next = (Block) node.value();
      }

      // Blocks starting within halfExtent past the end stay in the path but still raise the limit.
      while (node != null &&
            (interval.end + interval.halfExtent > next.start - next.size)) {
        // determine next greater lower bound for next tested interval:
        maxPos = Math.max(next.position + next.size + Math.max(next.extent, interval.extent),
            maxPos);
        node = node.next();
        if (node == null) {
          break;
        }
        next = (Block) node.value();
      }

      // neighboring blocks close by with another direction also bound the position:
      if (lowerNode.prev() != null) {
        Block leftBlock = (Block) lowerNode.prev().value();
        // When the left neighbour starts within stepDivisor of the interval's start and differs in
        // upward, the block before it also bounds the position.
        if (leftBlock.start + stepDivisor > interval.start &&
            leftBlock.upward != lowerBlock.upward) {
          if (lowerNode.prev().prev() != null) {
            leftBlock = (Block) lowerNode.prev().prev().value();
            maxPos = Math.max(maxPos,
                leftBlock.position + leftBlock.size + Math.max(leftBlock.extent, interval.extent));
          }
        }
      }
      if (lowerNode.next() != null) {
        Block rightBlock = (Block) lowerNode.next().value();
        // Likewise a following block of the other direction that starts less than stepDivisor past
        // the interval's end raises the limit.
        if (rightBlock.start - stepDivisor < interval.end &&
            rightBlock.upward != upperBlock.upward) {
          maxPos = Math.max(maxPos,
              rightBlock.position + rightBlock.size + Math.max(rightBlock.extent, interval.extent));
        }
      }

      double delta;
      if (step > 0) {
        // Snaps up to offset + n * step: step 10, offset 3 and maxPos 25 give ceil(2.2) = 3, so
        // 33.
        delta = Math.ceil((maxPos - offset) / step);
        delta = delta * step + offset;
        // With allowDeltas, a grid value whose midpoint with initial is off the grid moves one
        // step on: initial 20 and 33 give (53 / 2 - 3) % 10 = 3.5, so 43.
        if (allowDeltas && Math.abs(((delta + initial) * .5 - offset) % step) > 0) {
          delta += step;
        }
      } else {
        delta = maxPos;
      }

      // the center position is the place where the edge will intersect this interval:
      position = delta + interval.halfExtent;
      // add starting side of interval:
      lowerNode.setValue(new Block(interval.start, position, interval.halfExtent * 2,
          interval.extent,
          intervalType == Interval.UP || intervalType == Interval.DOWN));
      // add ending side of interval:
      Block b =
          new Block(interval.end, old.position, old.size * 2,
              old.extent,
              intervalType == Interval.DOWN || intervalType == Interval.PULL);

      path.insertAfter(b, lowerNode);
      interval.setPosition(position);
      // maxShift is raised to position minus shift when that is larger.
      double clearance = (interval.getPosition() - interval.getShift());
      if (clearance > maxShift) {
        maxShift = Math.max(maxShift, (interval.getPosition() - interval.getShift()));
      }
      maxEnd = Math.max(maxEnd, position);
    }

    // returns the negated largest distance required between the two paths:
    private double computeGap(DoubleLinkedList p1, DoubleLinkedList p2) {
      // Walks both paths together, always advancing the one whose next block starts first. For
      // each pair of current blocks the required distance is the larger extent plus both blocks'
      // position plus size. Example: blocks at 30 and -20 with size 0 and extent 10 need 10 + 30 -
      // 20 = 20, returned as -20.
      ListNode n1 = p1.headNode();
      ListNode n2 = p2.headNode();
      double maxGap = -Double.MAX_VALUE;
      double offset;
      double gap;

      while (n1 != null && n2 != null) {
        Block b1 = (Block) n1.value();
        offset = b1.size + b1.position;
        Block b2 = (Block) n2.value();
        gap = -(offset + b2.position + b2.size);
        maxGap = Math.max(maxGap, Math.max(b1.extent, b2.extent) - gap);
        // Once one path is at its last block the other keeps advancing alone, until both are at
        // their last block.
        if (n1.next() == null || n2.next() == null) {
          if (n2.next() == null) {
            if (n1.next() == null) {
              break;
            }
            n1 = n1.next();
            continue;
          } else {
            n2 = n2.next();
            continue;
          }
        }
        if (((Block) n1.next().value()).start < ((Block) n2.next().value()).start) {
          n1 = n1.next();
        } else {
          n2 = n2.next();
        }
      }
      return -maxGap;
    }

    /**
     * Looks up the key directly, then through keyToKey; a key known to neither throws
     * IllegalArgumentException.
     */
    private Interval findInterval(Object k) {
      Interval result = (Interval) intervalByKey.get(k);
      if (result == null) {
        // look up via the mapped key:
        Object k2 = keyToKey.get(k);
        if (k2 == null) {
          throw new IllegalArgumentException("No such key registered!");
        } else {
          result = (Interval) intervalByKey.get(k2);
        }
      }
      return result;
    }

    /**
     * Collapses each interval list in pathList into one interval keyed by the list. The merged
     * interval takes the largest lower bound, smallest shift, largest half extent and extent, the
     * lowest start with its top flag and the highest end with its bottom flag. It goes to
     * lowerList if its type is PUSH and to upperList otherwise.
     */
    private void buildIntervals() {
      // project intervals on single interval:
      for (int i = pathList.size() - 1; i >= 0; i--) {
        DoubleLinkedList list = (DoubleLinkedList) pathList.get(i);
        double upperPos = 0;
        double lowerPos = Double.MAX_VALUE;
        double smallestEnd = -Double.MAX_VALUE;
        byte type;
        double lowerBound = -Double.MAX_VALUE;
        double shift = Double.MAX_VALUE;
        boolean topFirst = true;
        boolean bottomFirst = true;
        double topExtent = 0;

        ListNode node = list.headNode();
        while (node != null) {
          Interval cur = (Interval) node.value();
          lowerBound = Math.max(lowerBound, cur.getLowerBound());
          shift = Math.min(shift, cur.getShift());
          upperPos = Math.max(upperPos, cur.halfExtent);
          topExtent = Math.max(topExtent, cur.extent);
          if (cur.start < lowerPos) {
            lowerPos = cur.start;
            type = cur.getType();
            topFirst = type == Interval.UP || type == Interval.DOWN;
          }
          if (cur.end > smallestEnd) {
            smallestEnd = cur.end;
            type = cur.getType();
            bottomFirst = type == Interval.PULL || type == Interval.DOWN;
          }
          keys.add(cur.getKey());
          node = node.next();
        }

        // upperPos is passed doubled because the constructor halves this argument into halfExtent.
        Interval k = Interval.create(list, upperPos + upperPos, topExtent,
                                     lowerPos, topFirst,
                                     smallestEnd, bottomFirst);
        k.setLowerBound(lowerBound);
        k.setShift(shift);
        intervalByKey.put(list, k);
        if (k.getType() == Interval.PUSH) {
          lowerList.add(k);
        } else {
          upperList.add(k);
        }
      }
    }

    /**
     * Turns the bound ranges into the two block paths, one block per OffsetRange piece at the
     * piece's start y. Lower positions are stored negated, so the lower side is placed in mirrored
     * coordinates. Unbounded pieces, MAX for lower and -MAX for upper, take minPosition or
     * maxPosition. Extra blocks at minCoord and maxCoord cover the interval range where the pieces
     * do not reach it.
     */
    private void buildBounds() {
      lowerPath = new DoubleLinkedList();
      if (lowerBounds != null) {
        // first lower point:
        OffsetRange.Piece piece = lowerBounds.firstPiece();
        if (lowerBounds.pieceStart(piece) > minCoord) {
          lowerPath.addFirst(
              new Block(minCoord, -minPosition, 0, nodeExtent, false));
        }
        for (piece = lowerBounds.firstPiece();
             piece != null;
             piece = lowerBounds.nextPiece(piece)) {
          double low = lowerBounds.pieceStart(piece);
          double high = lowerBounds.pieceValue(piece);
          if (high == Double.MAX_VALUE) {
            high = minPosition;
          }
          lowerPath.addLast(new Block(low, -high, 0, nodeExtent, false));
        }
        // last lower point:
        piece = lowerBounds.lastPiece();
        if (lowerBounds.pieceStart(piece) < maxCoord) {
          lowerPath.addLast(new Block(maxCoord, -minPosition, 0, nodeExtent, false));
        }
      } else {
        lowerPath.addFirst(new Block(minCoord, -minPosition, 0, nodeExtent, false));
        lowerPath.addLast(new Block(maxCoord, -minPosition, 0, nodeExtent, false));
      }
      upperPath = new DoubleLinkedList();
      if (upperBounds != null) {
        // first upper point:
        OffsetRange.Piece piece = upperBounds.firstPiece();
        if (upperBounds.pieceStart(piece) > minCoord) {
          upperPath.addFirst(new Block(minCoord, maxPosition, 0, nodeExtent, false));
        }
        for (piece = upperBounds.firstPiece();
             piece != null;
             piece = upperBounds.nextPiece(piece)) {
          double low = upperBounds.pieceStart(piece);
          double high = upperBounds.pieceValue(piece);
          if (high == -Double.MAX_VALUE) {
            high = maxPosition;
          }
          upperPath.addLast(new Block(low, high, 0, nodeExtent, false));
        }
        piece = upperBounds.lastPiece();
        if (upperBounds.pieceStart(piece) < maxCoord) {
          upperPath.addLast(new Block(maxCoord, maxPosition, 0, nodeExtent, true));
        }
      } else {
        upperPath.addFirst(new Block(minCoord, maxPosition, 0, nodeExtent, true));
        upperPath.addLast(new Block(maxCoord, maxPosition, 0, nodeExtent, true));
      }
    }

    /**
     * Sorts the registered intervals and builds the bound paths.
     */
    public void prepare() {
      if (pending.size() > 0) {
        buildIntervals();
      }

      lowerIntervals = new Interval[lowerList.size()];
      upperIntervals = new Interval[upperList.size()];

      // minCoord and maxCoord span all starts and ends; with no intervals they stay at their
      // extremes.
      minCoord = Double.MAX_VALUE;
      maxCoord = -Double.MAX_VALUE;
      for (int i = lowerList.size() - 1; i >= 0; i--) {
        Interval k = (Interval) lowerList.get(i);
        maxCoord = Math.max(maxCoord, k.end);
        minCoord = Math.min(minCoord, k.start);
        lowerIntervals[i] = k;
      }
      for (int i = upperList.size() - 1; i >= 0; i--) {
        Interval k = (Interval) upperList.get(i);
        maxCoord = Math.max(maxCoord, k.end);
        minCoord = Math.min(minCoord, k.start);
        upperIntervals[i] = k;
      }

      // Sorting uses the tie breaker set by setComparator for intervals with identical bounds.
      intervalComparator = new IntervalComparator(comparator);
      DoubleCompare.sort(lowerIntervals, intervalComparator);
      DoubleCompare.sort(upperIntervals, intervalComparator);

      buildBounds();
    }

    public void setDefaultPosition(double value) {
      defaultPosition = value;
    }
    /**
     * Starts the compaction process for the currently available set of intervals.
     */
    public void solve() {
      prepare();

      // Unlocked PUSH intervals go onto the lower path with lower bound and shift swapped and
      // negated, matching its mirrored coordinates; the position is negated back and the bounds
      // restored.
      for (int i = 0; i < lowerIntervals.length; i++) {
        Interval ct = lowerIntervals[i];
        if (!ct.isLocked()) {
          double oldLower = ct.getLowerBound();
          double oldShift = ct.getShift();
          // mirror the bounds for the lower path:
          ct.setShift(-oldLower);
          ct.setLowerBound(-oldShift);
          placeInterval(lowerPath, ct, 0.0, false);
          ct.setPosition(-ct.getPosition());
          ct.setLowerBound(oldLower);
          ct.setShift(oldShift);
        }
      }

      // Only unlocked DOWN intervals are placed on the upper path; unlocked UP or PULL intervals
      // are never placed and keep the NaN from their constructor.
      for (int i = 0; i < upperIntervals.length; i++) {
        Interval ct = upperIntervals[i];
        if (ct.getType() == Interval.DOWN && !ct.isLocked()) {
          placeInterval(upperPath, ct, 0, false);
        }
      }

      // Locked intervals are placed on copies, so lowerPath and upperPath stay as they are for the
      // gap measurements.
      DoubleLinkedList tmpLower = copyBlocks(lowerPath);
      DoubleLinkedList tmpUpper = copyBlocks(upperPath);

      for (int i = 0; i < upperIntervals.length; i++) {
        Interval ct = upperIntervals[i];
        if (ct.isLocked()) {
          placeInterval(tmpUpper, ct, 0, false);
        }
      }
      // Locked PUSH intervals are placed on the upper copy too, in reverse sorted order.
      for (int i = lowerIntervals.length - 1; i >= 0; i--) {
        Interval ct = lowerIntervals[i];
        if (ct.isLocked()) {
          placeInterval(tmpUpper, ct, 0, false);
        }
      }

      // store max shift, do not overwrite:
      maxShift = Math.max(maxShift, computeMaxShift(tmpUpper, lowerPath));

      for (int i = 0; i < lowerIntervals.length; i++) {
        Interval ct = lowerIntervals[i];
        if (ct.isLocked()) {
          double oldLower = ct.getLowerBound();
          double oldShift = ct.getShift();
          // mirror the bounds for the lower path:
          ct.setShift(-oldLower);
          ct.setLowerBound(-oldShift);
          // initial is the position from the upper copy; the final position is the mean of that
          // and the negated lower placement, e.g. 40 and 20 give 30.
          double shift = ct.getPosition();
          placeInterval(tmpLower, ct, shift, true);
          ct.setPosition(-ct.getPosition());
          ct.setPosition((ct.getPosition() + shift) * .5);
          ct.setLowerBound(oldLower);
          ct.setShift(oldShift);
        }
      }
      // Locked upper intervals repeat this against the same lower copy, in reverse order.
      for (int i = upperIntervals.length - 1; i >= 0; i--) {
        Interval ct = upperIntervals[i];
        if (ct.isLocked()) {
          double oldLower = ct.getLowerBound();
          double oldShift = ct.getShift();
          // mirror the bounds for the lower path:

          ct.setShift(-oldLower);
          ct.setLowerBound(-oldShift);
          double shift = ct.getPosition();
          placeInterval(tmpLower, ct, shift, true);
          ct.setPosition(-ct.getPosition());
          ct.setPosition((ct.getPosition() + shift) * .5);

          ct.setLowerBound(oldLower);
          ct.setShift(oldShift);
        }
      }

      // store max shift, do not overwrite:
      maxShift = Math.max(maxShift, computeMaxShift(upperPath, tmpLower));
    }

    /**
     * Returns the larger of the current maxShift and the distance computeGap requires; a result of
     * -Double.MAX_VALUE is reported as 0.
     */
    public double computeMaxShift(DoubleLinkedList p1, DoubleLinkedList p2) {
      double gap = -computeGap(p1, p2);
      double result = Math.max(maxShift, gap);
      if (result == -Double.MAX_VALUE) {
        result = 0;
      }
      return result;
    }

    /**
     * Retrieves the position for the specified interval.
     * @param k an interval key
     * @return the new position for the intervals rank
     */
    public double getPosition(Object k) {
      double result = findInterval(k).getPosition();
      // use default position in case no local shift is available.
      if (Double.isNaN(result)) {
        result = defaultPosition;
      }
      return result;
    }

    /**
     * Registers an interval under key, ordering the endpoints so start <= end while each flag
     * stays with its own endpoint. Example: start 50 with topFirst false and end 10 with
     * bottomFirst true becomes 10 to 50 with top flag true and bottom flag false, type UP. PUSH
     * intervals go to lowerList, all others to upperList.
     */
    public Interval addInterval(Object key, double extent, double width, double start,
                                boolean topFirst, double end, boolean bottomFirst)
    {
      Interval k;
      if (start > end) {
        k = Interval.create(key, extent, width, end, bottomFirst, start, topFirst);
      } else {
        k = Interval.create(key, extent, width, start, topFirst, end, bottomFirst);
      }
      intervalByKey.put(key, k);
      if (k.getType() == Interval.PUSH) {
        lowerList.add(k);
      } else {
        upperList.add(k);
      }
      keys.add(key);
      return k;
    }

    /**
     * Like addInterval, but the given flag replaces the type's lock default, under which UP and
     * PULL are locked and DOWN and PUSH are not.
     */
    public Interval addLockedInterval(Object key, double extent, double width, double start,
                                      boolean topFirst, double end, boolean bottomFirst,
                                      boolean locked)
    {
      Interval k = addInterval(key, extent, width, start, topFirst, end, bottomFirst);
      k.setLocked(locked);
      return k;
    }

    /**
     * Prepares the compaction iterator for another run. The set of intervals is cleared.
     */
    public void reset() {
      // maxShift must return to 0 here because solve only ever raises it.
      maxShift = 0;
      keys.clear();
      keyToKey.clear();
      pathList.clear();
      pending.clear();
      intervalByKey.clear();
      lowerList.clear();
      upperList.clear();
      nodeExtent = 0;
      maxEnd = -1;
    }

    public void setOffset(double low) {
      this.offset = low;
    }

    public void setLowerBounds(OffsetRange ranges)
    {
      lowerBounds = ranges;
    }

    public void setComparator(Comparator comparator) {
      this.comparator = comparator;
    }

    public double getMaxShift() {
      return maxShift;
    }

    public void setStep(double step) {
      this.step = step;
    }

    public void setUpperBounds(OffsetRange bounds)
    {
      this.upperBounds = bounds;
    }

    /**
     * One y-range to place, with start <= end when built through create. The constructor stores
     * its arguments crosswise: extent becomes halfExtent at half its value, and width becomes
     * extent.
     */
    static class Interval {
      private final double start;
      private final double end;
      private final Object key;
      private final byte type;
      private final double extent;

      private double lowerBound;
      private double shift;

      private double position;
      final double halfExtent;

      private boolean locked;

      private Interval(Object key, double extent, double width,
                       double start, double end, byte type,
                       double lowerBound, double shift)
      {
        setLowerBound(lowerBound);
        setShift(shift);

        // addInterval(key, 0, 10, ...) thus gives halfExtent 0 and extent 10.
        this.halfExtent = extent * .5;
        this.extent = width;
        this.key = key;
        setPosition(Double.NaN);
        this.type = type;
        this.start = start;
        this.end = end;
        // default value:
        boolean locked = false;
        // UP and PULL default to locked, DOWN and PUSH to unlocked; addLockedInterval can override
        // this.
        switch(type) {
          case PULL:
          case UP:
            locked = true;
        }
        setLockedState(locked);
      }

      static Interval create(Object key, double extent, double width, double start,
                             boolean topFirst, double end, boolean bottomFirst)
      {
        return createWithLimits(key, extent, width, start, topFirst, end, bottomFirst,
              -Double.MAX_VALUE, Double.MAX_VALUE);
      }

      /**
       * Orders the endpoints and maps their flags to a type: both set gives DOWN, top only UP,
       * bottom only PULL, neither PUSH. offset becomes the lower bound and len the shift; create
       * passes -Double.MAX_VALUE and Double.MAX_VALUE.
       */
      static Interval createWithLimits(Object k, double extent, double width,
                                       double start, boolean topFirst,
                                       double end, boolean bottomFirst,
                                       double offset, double len)
      {
        Interval cur;
        if (start > end) {
          // reverse types:
          cur = new Interval(k, extent, width, end, start,
                             bottomFirst ? topFirst ? DOWN : UP :
                                 topFirst ? PULL : PUSH,
                             offset, len);
        } else {
          // keep types:
          cur = new Interval(k, extent, width, start, end,
                             topFirst ? bottomFirst ? DOWN : UP :
                             bottomFirst ? PULL : PUSH, offset, len);
        }
        return cur;
      }

      public Object getKey() {
        return key;
      }

      public void setShift(double shift) {
        this.shift = shift;
      }

      public void setLocked(boolean val) {
        setLockedState(val);
      }

      public double getShift() {
        return shift;
      }

      public void setLockedState(boolean locked) {
        this.locked = locked;
      }

      public void setLowerBound(double diff) {
        this.lowerBound = diff;
      }

      public double getLowerBound() {
        return this.lowerBound;
      }

      public void setPosition(double position) {
        this.position = position;
      }

      public double getPosition() {
        return this.position;
      }

      public byte getType() {
        return type;
      }

      public boolean isLocked() {
        return locked;
      }

      /**
       * The type codes double as sort keys: IntervalComparator orders different types by these
       * values, DOWN first and PUSH last.
       */
      static final byte PUSH = 3;
      static final byte UP = 2;
      static final byte PULL = 1;
      static final byte DOWN = 0;
    }

    /**
     * Orders intervals by type code first, then per type by containment and start; tieBreaker is
     * consulted on the keys only for identical ranges.
     */
    static class IntervalComparator implements Comparator, DoubleCompare.Ordered {

      private Comparator tieBreaker;

      public IntervalComparator(Comparator tieBreaker) {
        this.tieBreaker = tieBreaker;
      }

      @Override
      public int compare(Object o1, Object o2) {
        Interval k1 = (Interval) o1;
        Interval k2 = (Interval) o2;
        byte op1 = k1.getType();
        byte op2 = k2.getType();
        if (op1 != op2) {
          return DoubleCompare.compare(op1, op2);
        } else {
          switch (op1) {
            case Interval.PUSH: {
              // PUSH: identical ranges ask the tie breaker with the keys swapped, reversing its
              // order; a nested range sorts before the one enclosing it, otherwise the lower start
              // comes first.
              if (k1.start == k2.start && k1.end == k2.end) {
                if (tieBreaker != null) {
                  return tieBreaker.compare(k2.getKey(), k1.getKey());
                }
                return 0;
              }
              // k1 fits into boundaries of k2:
              if (k1.start >= k2.start && k1.end <= k2.end) {
                return -1;
              } else if (k2.start >= k1.start && k2.end <= k1.end) {
                return 1;
              }
              if (k1.start < k2.start) {
                return -1;
              } else if (k2.start < k1.start) {
                return 1;
              }
              return 0;
            }
            case Interval.PULL: {
              // PULL: a strictly nested range sorts after the one enclosing it; with a shared
              // start the shorter comes first, with a shared end the lower start first.
              if (k1.start == k2.start && k1.end == k2.end) {
                if (tieBreaker != null) {
                  return tieBreaker.compare(k1.getKey(), k2.getKey());
                }
                return 0;
              }
              // complete containment of k1 in k2:
              if (k1.start > k2.start && k1.end < k2.end) {
                return 1;
                // complete containment of k2 into k1:
              } else if (k2.start > k1.start && k2.end < k1.end) {
                return -1;
              }
              // partial ordering between both segments:
              if (k2.start == k1.start) {
                return k1.end < k2.end ? -1 : 1;
              } else if (k2.end == k1.end) {
                return k1.start < k2.start ? -1 : 1;
              } else if (k1.start < k2.start) {
                return -1;
              } else if (k2.start < k1.start) {
                return 1;
              }
              return 0;
            }
            case Interval.DOWN: {
              // DOWN follows PUSH except that the tie breaker sees the keys in their given order.
              if (k1.start == k2.start && k1.end == k2.end) {
                if (tieBreaker != null) {
                  return tieBreaker.compare(k1.getKey(), k2.getKey());
                }
                return 0;
              }
              // k1 fits into boundaries of k2:
              if (k1.start >= k2.start && k1.end <= k2.end) {
                return -1;
              } else if (k2.start >= k1.start && k2.end <= k1.end) {
                return 1;
              }
              if(k1.start < k2.start) {
                return -1;
              } else if(k2.start < k1.start) {
                return 1;
              }
              return 0;
            }
            case Interval.UP: {
              // UP reverses PULL: nested ranges come first, with a shared start the longer comes
              // first, and otherwise the higher start comes first.
              if (k1.start == k2.start && k1.end == k2.end) {
                if (tieBreaker != null) {
                  return tieBreaker.compare(k1.getKey(), k2.getKey());
                }
                return 0;
              }
              // complete containment of k1 in k2:
              if (k1.start > k2.start && k1.end < k2.end) {
                return -1;
              } else if (k2.start > k1.start && k2.end < k1.end) {
                return 1;
              }
              // partial ordering between both segments:
              if (k2.start == k1.start) {
                return k1.end < k2.end ? 1 : -1;
              } else
                if (k2.end == k1.end) {
                return k1.start < k2.start ? 1 : -1;
              } else if (k1.start < k2.start) {
                return 1;
              } else if(k2.start < k1.start) {
                return -1;
              }
              return 0;
            }
          }
        }
        return 0;
      }
    }

    /**
     * Step of a bound path: from y start on the path stands at position, with size and extent
     * adding to the clearance an interval placed there needs; placeInterval compares upward
     * between neighbours.
     */
    private static class Block implements Cloneable {

      final double start;
      final boolean upward;
      final double extent;
      final double size;
      double position;

      Block(double start, double position, double size, double extent, boolean v) {
        this.extent = extent;
        this.start = start;
        this.size = size;
        this.position = position;
        this.upward = v;
      }

      /**
       * Block implements Cloneable, so the catch cannot trigger; the shallow copy suffices because
       * all fields are primitives.
       */
      @Override
      public Object clone() {
        try {
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new InternalError();
        }
      }
    }
  }
}
