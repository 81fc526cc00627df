/*
 * The run proceeds in a fixed order. First it collects candidate groups from the layout graph,
 * then builds a new conflict graph with one node per candidate. Node maps hold each candidate's
 * LabelInfo and group index. Next it sets up the cost model and records overlaps through one
 * rectangle sweep, so that conflict edges get costs and candidates get charged for obstacles. Only
 * then does it let the subclass select, and it places the selected candidates. The conflict graph,
 * maps and cost model exist only during run(); labelScore and createScoreMap depend on them.
 */
package app.labels;

import app.geom.Boxed;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Rect2;
import app.geom.RectangleIntersector;
import app.geom.Segment2;
import app.labeling.CostFunction;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelNode;
import app.labeling.LayouterBase;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the node and edge labels of a laid-out graph. Each label gets a group of candidate
 * positions from its label model ({@link EdgeRouter}); candidates of different labels whose boxes
 * overlap are joined in a conflict graph, and candidates that cover nodes or edge paths lose
 * score in an {@link EdgeCostModel}. A subclass picks at most one candidate per group
 * ({@link #selectNodes}), and the picked candidates are applied to their labels.
 */
public abstract class BaseOrderer {
  /** Mode in which {@link NodeOrderer} sorts all candidates once instead of a priority walk. */
  public static final int MODE_SORTED = 4;

  /**
   * A conflict with a taken label costs its overlap share plus one, so with scores in [0, 1] a
   * free candidate always comes before one that overlaps a taken label.
   */
  private static final double CONFLICT_BASE = 1.0;

  /** Conflict graph of the current run: one node per candidate. */
  Graph graph;

  /** Candidate node to its LabelInfo. */
  DataMap labelByNode;

  /** Candidate node to the index of its label's group. */
  DataMap groupByNode;

  /** Conflict edge to its cost. */
  EdgeMap edgeCosts;

  /**
   * When off, node labels make no groups, but they still have to avoid nodes and edges as
   * obstacles.
   */
  private boolean nodesEnabled = true;
  private boolean edgesEnabled = true;
  private Object selectionKey;
  private CostFunction costFunction;
  private double costRatio = 0.1;
  /**
   * Stored and returned only; subclasses read it through getMode.
   */
  private int mode;
  /**
   * Created anew in each run that has groups, and set to null at the end of run.
   */
  private EdgeCostModel costModel;

  /** Picks at most one candidate node per group. */
  abstract NodeList selectNodes(GraphGroup[] groups);

  public void setNodesEnabled(boolean enabled) {
    nodesEnabled = enabled;
  }

  public void setEdgesEnabled(boolean enabled) {
    edgesEnabled = enabled;
  }

  /**
   * Key of a data provider that answers, per label, whether it is placed. Labels it refuses keep
   * their position as their only candidate. Without a key every label is placed.
   */
  public void setSelectionKey(Object key) {
    selectionKey = key;
  }

  /** Extra score mixed into the built-in one with the weight of {@link #setCostRatio}. */
  public void setCostFunction(CostFunction function) {
    costFunction = function;
  }

  /** Weight in [0, 1] of the cost function set by {@link #setCostFunction}. */
  public void setCostRatio(double ratio) {
    costRatio = ratio;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /** Places the labels of g. */
  public void run(LayouterBase g) {
    // Groups are collected from the layout graph before the conflict graph exists.
    GraphGroup[] groups = collectGroups(g);
    graph = new Graph();
    labelByNode = graph.createNodeMap();
    groupByNode = graph.createNodeMap();
    edgeCosts = graph.createEdgeMap();
    Map nodeByLabel = new IdentityHashMap();
    List candidates = new ArrayList();
    // Candidate nodes are created group by group, so nodes of one group are consecutive in the
    // conflict graph.
    for (int i = 0; i < groups.length; i++) {
      for (Cursor2 c = groups[i].getGraph().cursor(); c.ok(); c.next()) {
        Node n = graph.createNode();
        labelByNode.set(n, c.current());
        groupByNode.setInt(n, i);
        // Keyed by identity, so two candidates that are equal but distinct objects still get
        // separate nodes.
        nodeByLabel.put(c.current(), n);
        candidates.add(c.current());
      }
    }
    // With no groups the model and conflicts are skipped, but the maps are still created and
    // disposed below.
    if (groups.length > 0) {
      costModel = new EdgeCostModel(groups, g);
      costModel.setFallback(costFunction);
      costModel.setBlendFactor(costRatio);
      // Must run before selectNodes, because selection reads the conflict edges, their costs and
      // the charged scores.
      findConflicts(g, candidates, nodeByLabel);
      for (NodeCursor nc = selectNodes(groups).nodes(); nc.ok(); nc.next()) {
        ((LabelInfo) labelByNode.get(nc.node())).place();
      }
    }
    // The maps are released before graph is cleared; after run, the package fields graph and
    // costModel are null.
    graph.disposeNodeMap(labelByNode);
    graph.disposeNodeMap(groupByNode);
    graph.disposeEdgeMap(edgeCosts);
    graph = null;
    costModel = null;
  }

  /** Score of a candidate; higher is better. */
  double labelScore(LabelInfo info) {
    // Valid only during run, while costModel is set.
    return costModel.score(info);
  }

  /** Factor on the cost of a conflict edge when it lowers a neighbour's priority. */
  double edgeCostFactor() {
    return 1.0;
  }

  /** The score of every candidate node. */
  DataMap createScoreMap() {
    // The map belongs to graph and is not released by run's own disposal, so the caller owns it.
    DataMap scores = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      scores.setDouble(nc.node(), labelScore((LabelInfo) labelByNode.get(nc.node())));
    }
    return scores;
  }

  /** One group per label that has candidates; labels the selection refuses are fixed. */
  private GraphGroup[] collectGroups(LayouterBase g) {
    // A key with no provider behind it also leaves selection null, so every label is then placed.
    CapacityMap selection = selectionKey == null ? null : g.getDataProvider(selectionKey);
    List groups = new ArrayList();
    if (nodesEnabled) {
      for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
        LabelNode[] labels = g.getNodeLabels(nc.node());
        for (int i = 0; i < labels.length; i++) {
          // A fixed label still gets a group, with its current position as its only candidate, so
          // that it blocks others.
          boolean fixed = selection != null && !selection.getBool(labels[i]);
          addGroup(groups, EdgeRouter.routeNodeWithOffsets(nc.node(), labels[i], null, fixed, g), fixed);
        }
      }
    }
    if (edgesEnabled) {
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        Feature[] labels = g.getEdgeFeatures(ec.edge());
        for (int i = 0; i < labels.length; i++) {
          boolean fixed = selection != null && !selection.getBool(labels[i]);
          addGroup(groups, EdgeRouter.routeEdgeWithOffsets(ec.edge(), labels[i], null, fixed, false, g), fixed);
        }
      }
    }
    return (GraphGroup[]) groups.toArray(new GraphGroup[groups.size()]);
  }

  private static void addGroup(List groups, DoubleLinkedList candidates, boolean fixed) {
    // Labels whose model yields no candidates get no group and are never placed.
    if (!candidates.isEmpty()) {
      LabelGroup group = new LabelGroup(groups.size(), candidates);
      // Fixed labels form the selected groups, which the sorted mode takes first.
      group.setSelected(fixed);
      // Sets the rank from the candidate count once the candidates are in place.
      group.refresh();
      groups.add(group);
    }
  }

  /**
   * Joins overlapping candidates of different labels and charges candidates for the node boxes
   * and edge segments they cover. A node label is not charged for its own node.
   */
  private void findConflicts(final LayouterBase g, List candidates, final Map nodeByLabel) {
    // Candidates, node boxes and edge segments go into one list, so a single sweep finds every
    // pair of overlapping boxes.
    List items = new ArrayList(candidates);
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      items.add(new Obstacle(nc.node(), null, g.getLabelBounds(nc.node())));
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      PointIterator it = g.getEdgePath(ec.edge()).points();
      Point2 previous = it.point();
      // A path of n points gives n - 1 segments; a single-point path adds no obstacle.
      for (it.next(); it.ok(); it.next()) {
        Segment2 seg = new Segment2(previous, it.point());
        items.add(new Obstacle(ec.edge(), seg, seg.getBox()));
        previous = it.point();
      }
    }
    // Pairs of two obstacles match no branch and are ignored.
    RectangleIntersector.intersect(items, new RectangleIntersector.PairHandler() {
      @Override
      public void compareAndLink(Object a, Object b) {
        if (a instanceof LabelInfo && b instanceof LabelInfo) {
          linkCandidates((Node) nodeByLabel.get(a), (Node) nodeByLabel.get(b));
        } else if (a instanceof LabelInfo && b instanceof Obstacle) {
          chargeObstacle(g, (LabelInfo) a, (Obstacle) b);
        } else if (b instanceof LabelInfo && a instanceof Obstacle) {
          chargeObstacle(g, (LabelInfo) b, (Obstacle) a);
        }
      }
    });
  }

  private void linkCandidates(Node n1, Node n2) {
    // Candidates of the same label exclude each other anyway, so no edge is needed between them.
    if (groupByNode.getInt(n1) == groupByNode.getInt(n2)) {
      return;
    }
    LabelInfo l1 = (LabelInfo) labelByNode.get(n1);
    LabelInfo l2 = (LabelInfo) labelByNode.get(n2);
    // withRect divides by the first label's area, so the smaller label gives the larger share. For
    // example, for labels of 10x10 and 20x20 sharing 25 area units the shares are 0.25 and 0.0625,
    // and the cost is 1 + 0.25 = 1.25.
    double overlap = Math.max(LabelOverlap.withRect(l1.getGeometry(), l2.getBox()),
        LabelOverlap.withRect(l2.getGeometry(), l1.getBox()));
    if (overlap > 0.0) {
      // Boxes that overlap while the measured share stays 0 get no edge.
      edgeCosts.setDouble(graph.createEdge(n1, n2), CONFLICT_BASE + overlap);
    }
  }

  private void chargeObstacle(LayouterBase g, LabelInfo info, Obstacle obstacle) {
    // A segment obstacle is charged against any candidate, including labels of that same edge.
    if (obstacle.segment != null) {
      double overlap = LabelOverlap.withSegment(info.getGeometry(), obstacle.segment);
      if (overlap > 0.0) {
        info.addEdgeOverlap(overlap);
        costModel.accumulatePath(info, (Edge) obstacle.owner, obstacle.segment);
      }
    } else if (!(info.getModel() instanceof LabelNode
        && g.getOwnerNode((LabelNode) info.getModel()) == obstacle.owner)) {
      double overlap = LabelOverlap.withRect(info.getGeometry(), obstacle.box);
      if (overlap > 0.0) {
        info.addNodeOverlap(overlap);
        costModel.accumulateObstacle(info, (Node) obstacle.owner, obstacle.box);
      }
    }
  }

  /** A node box or an edge segment that candidates should avoid. */
  private static final class Obstacle implements Boxed {
    /**
     * The Edge for a segment obstacle, the Node for a box obstacle; chargeObstacle casts it
     * according to segment.
     */
    final Object owner;
    final Segment2 segment;
    final Rect2 box;

    Obstacle(Object owner, Segment2 segment, Rect2 box) {
      this.owner = owner;
      this.segment = segment;
      this.box = box;
    }

    @Override
    public Rect2 getBox() {
      return box;
    }
  }

  /** The candidates of one label. */
  private static final class LabelGroup extends GraphGroup {
    LabelGroup(int index, DoubleLinkedList candidates) {
      super(index);
      setGraph(candidates);
    }

    /** The rank is the number of candidates. */
    @Override
    public void refresh() {
      // Reads the inherited graph field, which here is the candidate list set in the constructor,
      // not the conflict graph.
      rank = graph.size();
    }
  }
}
