package app.labels;

import app.labeling.CostFunction;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelOwner;
import app.labeling.LayouterBase;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.Node;
import app.geom.Bounds;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Rect2;
import app.geom.Segment2;
import app.geom.ValueIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Scores label placements as a weighted mean of per-label terms kept in arrays indexed through
 * indexByEdge. Every LabelInfo passed to score or the accumulate methods must come from the groups
 * given to the constructor; any other label makes the map lookup return null and the unboxing
 * throw.
 */
class EdgeCostModel implements CostFunction {
  private double obstacleWeight;
  private double pathWeight;
  private double lengthWeight;
  private double degreeWeight;
  private double alignmentWeight;
  private double proximityWeight;

  /**
   * Weight for the fallback blend; in [0,1].
   */
  private double blendFactor;

  /**
   * Optional external CostFunction consulted during {@link #score(LabelInfo)}.
   */
  private CostFunction fallback;
  private Map indexByEdge;
  private Map groupByEdge;
  private double[] obstacleCost;
  private double[] pathCost;
  private double[] proximityScore;
  private double[] alignmentScore;
  private double maxLength;

  /**
   * Sum of the segment lengths along {@code e}'s path.
   */
  private double sumIncidentWeight(LayouterBase layer, Edge e) {
    double total = 0.0;

    // Sums the length of every segment, so a path with no segments gives 0.0.
    ValueIterator it = layer.getEdgePath(e).segmentCursor();
    while (it.ok()) {
      total += it.current().length();
      it.next();
    }
    return total;
  }

  /**
   * Inverted nearest-segment distance from the corners of {@code info}'s
   * geometry to the path of its owner's edge, normalized: 1.0 = very close,
   * 0.0 = > 100 units.
   */
  private double nearestSegmentScore(LayouterBase labels, LabelInfo info) {
    LabelOwner owner = info.getModel();
    if (!(owner instanceof Feature)) {
      return 0.0;
    }
    // compute the nearest distance from the label corners to the edge path
    Point2[] pp = Bounds.corners(info.getGeometry());
    double minDist = Double.MAX_VALUE;
    // The first point is read before the loop, so each pass builds the segment from the previous
    // point to the current one. A path with a single point yields no segments and leaves minDist
    // at Double.MAX_VALUE, which scores 0.0.
    PointIterator it = labels.getEdgePath(resolveTarget(owner, labels)).points();
    Point2 previous;
    for (
        previous = it.point(),
        it.next();
        it.ok();
        previous = it.point(),
        it.next()) {
      Segment2 seg = new Segment2(previous, it.point());
      for (int i = 0; i < pp.length; i++) {
        double dist = GeometryDistances.pointToSegment(seg, pp[i]);
        if (dist < minDist) {
          minDist = dist;
        }
      }
    }
    // Linear falloff over 100 units, for example a gap of 25 gives 1.0 - 25/100 = 0.75.
    if (minDist > 100.0) {
      return 0.0;
    } else {
      return 1.0 - minDist / 100.0;
    }
  }

  /**
   * Returns the largest label area (height times width of the first label
   * of each group). Used to normalize per-label length scores.
   */
  private double maxEdgeLength(GraphGroup[] groups) {
    // Only the first label of each group counts. Empty groups are skipped, and with no labels at
    // all the result stays 0.0, which makes the length term in score divide by zero.
    double max = 0.0;

    for (int i = 0; i < groups.length; i++) {
      DoubleLinkedList graph = groups[i].getGraph();
      if (!graph.isEmpty()) {
        LabelInfo info = (LabelInfo) graph.first();
        double length = info.getGeometry().getHeight() * info.getGeometry().getWidth();
        if (length > max) {
          max = length;
        }
      }
    }
    return max;
  }

  private static Edge resolveTarget(LabelOwner owner, LayouterBase labels) {
    return labels.getOwnerEdge((Feature) owner);
  }

  /**
   * Walks every labeled edge once at construction time, populates
   * {@link #proximityScore} and {@link #alignmentScore}.
   */
  private void computeScores(GraphGroup[] groups, LayouterBase labels) {
    for (int i = 0; i < groups.length; i++) {
      Cursor2 it = groups[i].getGraph().cursor();
      while (it.ok()) {
        LabelInfo info = (LabelInfo) it.current();
        // indexEdges must have filled indexByEdge before this runs, so the constructor calls it
        // first.
        int idx = ((Integer) indexByEdge.get(info)).intValue();
        proximityScore[idx] = nearestSegmentScore(labels, info);
        alignmentScore[idx] = computeAlignment(labels, info);
        it.next();
      }
    }
  }

  /**
   * Per-edge alignment score: 1.0 = label touches the place selected by
   * the {@link Feature} flag bits (source node, target node or path middle).
   */
  private double computeAlignment(LayouterBase labels, LabelInfo info) {
    LabelOwner owner = info.getModel();
    if (!(owner instanceof Feature)) {
      return 0.0;
    }
    Edge edge = resolveTarget(owner, labels);
    // 20% of the path length, floored at 100 units.
    double maxDist = Math.max(100.0, sumIncidentWeight(labels, edge) * 0.2);
    double normalizer = maxDist;
    Bounds label = info.getGeometry();
    // Only the low three bits are kept, and exactly one of 1, 2 or 4 must be set. Combinations
    // such as 3 fall through to the final 0.0.
    int flags = ((Feature) owner).getFlagBits() & 7;
    double distance;

    if (flags == 1) {
      // Distance label - source node box.
      distance = GeometryDistances.rectToPolygon(labels.getLabelBounds(edge.source()), label);
      if (distance > maxDist) {
        return 0.0;
      }
    } else if (flags == 2) {
      // Distance label - target node box.
      distance = GeometryDistances.rectToPolygon(labels.getLabelBounds(edge.target()), label);

      if (distance > maxDist) {
        return 0.0;
      }
    } else if (flags == 4) {
      // Distance label - midpoint of the middle segment of the edge path.
      Path2 spline = labels.getEdgePath(edge);
      // The middle segment index is floor((pointCount - 1) / 2). For 5 points that is segment 2,
      // and for 4 points it is segment 1.
      Segment2 mid =
          spline.segment(
              (int) Math.floor((double) (spline.pointCount() - 1) * 0.5));
      distance = GeometryDistances.pointToPolygon(label, Point2.midpoint(mid.start(), mid.end()));
      if (distance > maxDist) {
        return 0.0;
      }
    } else {
      return 0.0;
    }
    // The distance is divided by maxDist, a linear falloff. With maxDist 100 and a distance of
    // 50 this gives 1 - 50/100 = 0.5, reaching 0.0 at the cutoff.
    return 1.0 - distance / normalizer;
  }

  /**
   * Walks every labeled edge across all groups, recording a fresh integer
   * index per edge so the cost-array lookup is O(1).
   *
   * @return the total number of labeled edges across all groups.
   */
  private int indexEdges(GraphGroup[] groups) {
    int count = 0;

    for (int i = 0; i < groups.length; i++) {
      GraphGroup group = groups[i];
      Cursor2 it = group.getGraph().cursor();
      while (it.ok()) {
        LabelInfo info = (LabelInfo) it.current();
        // The index is assigned before count increments, so indices run from 0 to count - 1 and
        // match the array sizes used in the constructor.
        indexByEdge.put(info, new Integer(count));
        groupByEdge.put(info, group);
        it.next();
        count++;
      }
    }
    return count;
  }

  /**
   * @param groups  Graph groups whose edges will be indexed for cost lookup.
   * @param labels  Layouter used to resolve paths and label geometry.
   */
  public EdgeCostModel(GraphGroup[] groups, LayouterBase labels) {
    this.obstacleWeight = 3.0;
    this.pathWeight = 1.5;
    this.lengthWeight = 1.0;
    this.degreeWeight = 2.0;
    this.alignmentWeight = 1.0;
    this.proximityWeight = 1.0;

    this.blendFactor = 0.1;
    this.indexByEdge = new HashMap();
    this.groupByEdge = new HashMap();
    // maxEdgeLength returns the largest label area despite its name, and it divides the length
    // term in score.
    this.maxLength = maxEdgeLength(groups);

    // The arrays are sized by the number of labels indexed here. The scores are computed only
    // after the arrays exist, because computeScores writes into them.
    int n = indexEdges(groups);
    this.obstacleCost = new double[n];
    this.pathCost = new double[n];
    this.proximityScore = new double[n];
    this.alignmentScore = new double[n];
    computeScores(groups, labels);
  }

  /**
   * Returns the weighted score, mixed with {@link #fallback}'s score when a
   * fallback is set and {@link #blendFactor} is positive.
   */
  @Override
  public double score(LabelInfo info) {
    // If the weights sum to zero, returning early avoids dividing by zero. Weights of mixed sign
    // that cancel out take the same early exit.
    double total =
        obstacleWeight + pathWeight + alignmentWeight
            + degreeWeight + lengthWeight + proximityWeight;
    if (total == 0.0) {
      return 0.0;
    }

    int i = ((Integer) indexByEdge.get(info)).intValue();
    double value = 0.0;
    value += alignmentScore[i] * alignmentWeight;
    value += proximityScore[i] * proximityWeight;
    info.getEdgeOverlaps();
    // An accumulated cost above 1.0 adds nothing. A cost of 0.3 adds (1 - 0.3) times pathWeight.
    value += (pathCost[i] > 1.0 ? 0.0 : 1.0 - pathCost[i]) * pathWeight;
    info.getNodeOverlaps();
    value +=
        (obstacleCost[i] > 1.0 ? 0.0 : 1.0 - obstacleCost[i]) * obstacleWeight;
    // Labels in larger groups get a smaller bonus, for example degreeWeight / 4 for a group of
    // four labels.
    double degree =
        1.0 / (double) ((GraphGroup) groupByEdge.get(info)).getGraph().size() * degreeWeight;
    value += degree;
    double lengthScore =
        (info.getGeometry().getHeight() * info.getGeometry().getWidth() / maxLength) * lengthWeight;
    value += lengthScore;
    value /= total;
    CostFunction callback = fallback;
    // Optional blend with the fallback score.
    if (callback != null && blendFactor > 0.0) {
      double external = callback.score(info);
      // A convex mix, for example value 0.8, external 0.4 and blendFactor 0.1 give 0.72 + 0.04 =
      // 0.76.
      value = value * (1.0 - blendFactor) + external * blendFactor;
    }
    return value;
  }

  public void setAlignmentWeight(double alignmentWeight) {
    this.alignmentWeight = alignmentWeight;
  }

  public void setProximityWeight(double proximityWeight) {
    this.proximityWeight = proximityWeight;
  }

  public void setLengthWeight(double lengthWeight) {
    this.lengthWeight = lengthWeight;
  }

  public void setPathWeight(double pathWeight) {
    this.pathWeight = pathWeight;
  }

  public void setObstacleWeight(double obstacleWeight) {
    this.obstacleWeight = obstacleWeight;
  }

  public void setDegreeWeight(double degreeWeight) {
    this.degreeWeight = degreeWeight;
  }

  /**
   * Sets the fallback {@link CostFunction} consulted during
   * {@link #score(LabelInfo)}. The fallback score is mixed in with the
   * weight {@link #blendFactor} (default 0.1).
   */
  public void setFallback(CostFunction fallback) {
    this.fallback = fallback;
  }

  /**
   * @param f A value in [0,1]; 0 = ignore the fallback; 1 = ignore the
   *          EdgeCost. Values outside this range are clamped.
   */
  public void setBlendFactor(double f) {
    // Clamping keeps the blend in score a convex combination.
    if (f < 0.0) {
      f = 0.0;
    } else if (f > 1.0) {
      f = 1.0;
    }

    blendFactor = f;
  }

  void accumulatePath(LabelInfo info, Edge edge, Segment2 closure) {
    int idx = ((Integer) indexByEdge.get(info)).intValue();
    double factor = 1.0;
    // Overlaps add up across calls. The label's own edge is divided by 2 before it is added.
    double distance = LabelOverlap.withSegment(info.getGeometry(), closure);
    if (info.getModel() != null && info.getModel() instanceof Feature) {
      Feature anchor = (Feature) info.getModel();
      if (edge.graph() != null
          && edge.graph() instanceof LayouterBase
          && edge.equals(((LayouterBase) edge.graph()).getOwnerEdge(anchor))) {

        // The label's own edge counts half.
        factor = 2.0;
      }
    }

    double v = pathCost[idx] + distance / factor;

    pathCost[idx] = v;
  }

  /**
   * The overlap with each obstacle rectangle adds to the label's total, and score cuts that total
   * off at 1.0.
   */
  void accumulateObstacle(LabelInfo info, Node n, Rect2 r) {
    int idx = ((Integer) indexByEdge.get(info)).intValue();
    double distance = LabelOverlap.withRect(info.getGeometry(), r);
    double v = obstacleCost[idx] + distance;

    obstacleCost[idx] = v;
  }
}
