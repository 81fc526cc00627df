/*
 * Routes each chosen edge as the cheapest path on a grid built from the node boxes, each grown by
 * the grid spacing. applyLayout runs the core layouter, splits the edges into routed and fixed
 * ones, and collects the fixed edges' segments. It then routes the edges one at a time and appends
 * each new path's segments, so later routes pay for crossing earlier ones. route marks blocked
 * grid steps and counts crossings per step. It then runs Dijkstra over (grid point, direction)
 * states, charging length, bends and crossings. Finally it turns the cheapest chain into points
 * snapped to the box borders, with collinear points removed.
 */
package app.routing.channel;

import app.geom.Point2;
import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * Routes edges orthogonally around the node boxes. As a layout stage it runs its core layouter
 * first (if any) and then routes the edges of its sphere of action: all edges, the edges marked
 * under the selected-edges key, or the edges at nodes marked under the selected-nodes key.
 * <p>
 * Each route leaves its source through the middle of one side and enters its target through the
 * middle of one side. Routes keep the grid spacing away from every node box except the boxes
 * that hold one of the edge's end nodes (groups), and prefer few bends and few crossings with
 * the edges that are not routed (and with those routed before).
 */
public class OrthogonalEdgeRouter extends AbstractLayouter {
  /**
   * Any sphere value other than 2 or 4 takes the route-all branch of applyLayout.
   */
  public static final byte ROUTE_ALL_EDGES = 0;
  public static final byte ROUTE_SELECTED_EDGES = 2;
  public static final byte ROUTE_EDGES_AT_SELECTED_NODES = 4;

  // directions of travel: east, south, west, north
  private static final int[] DX = {1, 0, -1, 0};
  /**
   * Index k is a travel direction and (k + 2) % 4 is its reverse. South raises the y index, so y
   * grows downward.
   */
  private static final int[] DY = {0, 1, 0, -1};

  private Object selectedEdgesKey = LayouterKeys.SELECTED_EDGES_KEY;
  private Object selectedNodesKey = LayouterKeys.SELECTED_NODES_KEY;
  private byte sphereOfAction = ROUTE_ALL_EDGES;
  /**
   * Used as the clearance d. It also sets the bend cost to 4d and the crossing cost to 12d, which
   * is 40 and 120 at the default of 10.
   */
  private double gridSpacing = 10;

  public OrthogonalEdgeRouter() {
  }

  /** Key of the edge marks read when the sphere of action is ROUTE_SELECTED_EDGES. */
  public Object getSelectedEdgesKey() {
    return selectedEdgesKey;
  }

  /** Key of the node marks read when the sphere of action is ROUTE_EDGES_AT_SELECTED_NODES. */
  public Object getSelectedNodesKey() {
    return selectedNodesKey;
  }

  public byte getSphereOfAction() {
    return sphereOfAction;
  }

  public void setSphereOfAction(byte sphereOfAction) {
    this.sphereOfAction = sphereOfAction;
  }

  /** The distance routes keep from node boxes. */
  public double getGridSpacing() {
    return gridSpacing;
  }

  @Override
  public boolean canLayout(LayouterBase graph) {
    return canLayoutCore(graph);
  }

  @Override
  public void applyLayout(LayouterBase graph) {
    // The core layout runs first, so routes are computed against the final node boxes.
    doLayoutCore(graph);
    List routed = new ArrayList();
    List fixed = new ArrayList();
    CapacityMap edgeMarks = graph.getDataProvider(selectedEdgesKey);
    CapacityMap nodeMarks = graph.getDataProvider(selectedNodesKey);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      boolean route;
      if (sphereOfAction == ROUTE_SELECTED_EDGES) {
        // When the provider is missing, no edge is routed in this mode and all edges stay fixed.
        route = edgeMarks != null && edgeMarks.getBool(e);
      } else if (sphereOfAction == ROUTE_EDGES_AT_SELECTED_NODES) {
        route = nodeMarks != null && (nodeMarks.getBool(e.source()) || nodeMarks.getBool(e.target()));
      } else {
        route = true;
      }
      // Self-loops are never routed. They only add their current segments as things to avoid.
      if (route && !e.isSelfLoop()) {
        routed.add(e);
      } else {
        fixed.add(e);
      }
    }
    // segments the routes should not cross: {x1, y1, x2, y2}
    List segments = new ArrayList();
    // All fixed segments are collected before any routing, so even the first route sees them.
    for (int i = 0; i < fixed.size(); i++) {
      addSegments(segments, pathOf(graph, (Edge) fixed.get(i)));
    }
    // Edges are routed in the graph's edge order, and each finished path raises the cost for the
    // edges after it.
    for (int i = 0; i < routed.size(); i++) {
      Edge e = (Edge) routed.get(i);
      List path = route(graph, e, segments);
      // When no route is found, the edge keeps its old geometry and adds no segments.
      if (path != null) {
        graph.setSourcePoint(e, (Point2) path.get(0));
        graph.setTargetPoint(e, (Point2) path.get(path.size() - 1));
        DoubleLinkedList bends = new DoubleLinkedList();
        for (int j = 1; j < path.size() - 1; j++) {
          bends.add(path.get(j));
        }
        graph.setBends(e, bends);
        addSegments(segments, path);
      }
    }
  }

  private static List pathOf(LayouterBase graph, Edge e) {
    List path = new ArrayList();
    path.add(graph.getSourcePointAbs(e));
    for (Object p : graph.getBends(e)) {
      path.add(p);
    }
    path.add(graph.getTargetPointAbs(e));
    return path;
  }

  /**
   * A path of n points gives n - 1 axis segments. A path of one point gives none.
   */
  private static void addSegments(List segments, List path) {
    for (int i = 1; i < path.size(); i++) {
      Point2 p = (Point2) path.get(i - 1);
      Point2 q = (Point2) path.get(i);
      segments.add(new double[] {p.x, p.y, q.x, q.y});
    }
  }

  /**
   * The route of one edge as points from the source border to the target border, or null if the
   * boxes leave no way.
   */
  private List route(LayouterBase graph, Edge e, List segments) {
    double d = gridSpacing;
    double[] src = box(graph, e.source());
    double[] tgt = box(graph, e.target());
    double scx = (src[0] + src[2]) / 2, scy = (src[1] + src[3]) / 2;
    double tcx = (tgt[0] + tgt[2]) / 2, tcy = (tgt[1] + tgt[3]) / 2;
    List obstacles = new ArrayList();
    TreeSet xSet = new TreeSet();
    TreeSet ySet = new TreeSet();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      double[] b = box(graph, nc.node());
      // Boxes other than the end nodes that strictly contain either end's center are left out as
      // obstacles, so the route may run inside them. The end boxes themselves remain obstacles.
      if (nc.node() != e.source() && nc.node() != e.target()
          && (contains(b, scx, scy) || contains(b, tcx, tcy))) {
        continue;
      }
      obstacles.add(b);
      // Grid lines lie at distance d outside every obstacle side. The TreeSets sort them and
      // remove duplicates.
      xSet.add(Double.valueOf(b[0] - d));
      xSet.add(Double.valueOf(b[2] + d));
      ySet.add(Double.valueOf(b[1] - d));
      ySet.add(Double.valueOf(b[3] + d));
    }
    // Together with the grown end-box lines, the center lines make each side's midpoint offset by
    // d an exact grid point, which the binary searches below need.
    xSet.add(Double.valueOf(scx));
    xSet.add(Double.valueOf(tcx));
    ySet.add(Double.valueOf(scy));
    ySet.add(Double.valueOf(tcy));
    double[] xs = toArray(xSet);
    double[] ys = toArray(ySet);
    int nx = xs.length, ny = ys.length;
    // blocked[dir 0/1][i][j]: the step east (0) or south (1) from grid point (i, j)
    boolean[][] hBlocked = new boolean[nx][ny];
    boolean[][] vBlocked = new boolean[nx][ny];
    double eps = 1e-6;
    for (int k = 0; k < obstacles.size(); k++) {
      double[] b = (double[]) obstacles.get(k);
      // The grown box is shrunk by eps, so steps along its border, including the start and end
      // points, stay free. Only steps reaching strictly inside are blocked.
      double x1 = b[0] - d + eps, y1 = b[1] - d + eps, x2 = b[2] + d - eps, y2 = b[3] + d - eps;
      for (int i = 0; i < nx; i++) {
        for (int j = 0; j < ny; j++) {
          // Example: box [0,0,20,10] with d = 10 grows to [-10,-10,30,20]. A step along y = 5 from
          // x = 10 to x = 30 is blocked, while a step along y = -10 is free.
          if (i + 1 < nx && ys[j] > y1 && ys[j] < y2 && xs[i] < x2 && xs[i + 1] > x1) {
            hBlocked[i][j] = true;
          }
          if (j + 1 < ny && xs[i] > x1 && xs[i] < x2 && ys[j] < y2 && ys[j + 1] > y1) {
            vBlocked[i][j] = true;
          }
        }
      }
    }
    int[][] hCross = new int[nx][ny];
    int[][] vCross = new int[nx][ny];
    for (int k = 0; k < segments.size(); k++) {
      double[] s = (double[]) segments.get(k);
      // A diagonal segment counts as neither vertical nor horizontal, so it adds no crossings. A
      // collinear overlap is not counted either.
      boolean vertical = Math.abs(s[0] - s[2]) < eps;
      boolean horizontal = Math.abs(s[1] - s[3]) < eps;
      for (int i = 0; i < nx; i++) {
        for (int j = 0; j < ny; j++) {
          if (vertical && i + 1 < nx && xs[i] < s[0] && xs[i + 1] > s[0]
              && ys[j] > Math.min(s[1], s[3]) && ys[j] < Math.max(s[1], s[3])) {
            hCross[i][j]++;
          }
          if (horizontal && j + 1 < ny && ys[j] < s[1] && ys[j + 1] > s[1]
              && xs[i] > Math.min(s[0], s[2]) && xs[i] < Math.max(s[0], s[2])) {
            vCross[i][j]++;
          }
        }
      }
    }
    double bendCost = 4 * d;
    double crossingCost = 3 * bendCost;
    // The state index is (i * ny + j) * 4 + dir, where dir is the direction of travel into the
    // point.
    double[] cost = new double[nx * ny * 4];
    int[] prev = new int[nx * ny * 4];
    Arrays.fill(cost, Double.MAX_VALUE);
    Arrays.fill(prev, -1);
    // Queue entries are {cost, state}. Stale entries are not removed but skipped when polled.
    PriorityQueue queue = new PriorityQueue(11, (a, b) -> Double.compare(((double[]) a)[0], ((double[]) b)[0]));
    // start: just outside the middle of each side of the source box, heading away from it
    double[][] starts = {{src[2] + d, scy}, {scx, src[3] + d}, {src[0] - d, scy}, {scx, src[1] - d}};
    for (int dir = 0; dir < 4; dir++) {
      int i = Arrays.binarySearch(xs, starts[dir][0]);
      int j = Arrays.binarySearch(ys, starts[dir][1]);
      // A start whose coordinates are not exact grid values is left out.
      if (i < 0 || j < 0) {
        continue;
      }
      int state = (i * ny + j) * 4 + dir;
      cost[state] = 0;
      queue.add(new double[] {0, state});
    }
    // ends: just outside the middle of each side of the target box, to be left towards its center
    double[][] ends = {{tgt[2] + d, tcy}, {tcx, tgt[3] + d}, {tgt[0] - d, tcy}, {tcx, tgt[1] - d}};
    int[] endPoint = new int[4];
    for (int side = 0; side < 4; side++) {
      int i = Arrays.binarySearch(xs, ends[side][0]);
      int j = Arrays.binarySearch(ys, ends[side][1]);
      endPoint[side] = i < 0 || j < 0 ? -1 : i * ny + j;
    }
    int best = -1;
    double bestCost = Double.MAX_VALUE;
    while (!queue.isEmpty()) {
      double[] top = (double[]) queue.poll();
      int state = (int) top[1];
      // Skips stale entries and any state that is no cheaper than the best end already found.
      // Costs only grow along a path, so this pruning is safe.
      if (top[0] > cost[state] || top[0] >= bestCost) {
        continue;
      }
      int point = state / 4, dir = state % 4;
      for (int side = 0; side < 4; side++) {
        if (endPoint[side] == point) {
          // entering from the east side means heading west, and so on
          double total = cost[state] + (dir == (side + 2) % 4 ? 0 : bendCost);
          if (total < bestCost) {
            bestCost = total;
            best = state;
          }
        }
      }
      int i = point / ny, j = point % ny;
      for (int next = 0; next < 4; next++) {
        // No direct U-turns.
        if (next == (dir + 2) % 4) {
          continue;
        }
        int ni = i + DX[next], nj = j + DY[next];
        if (ni < 0 || nj < 0 || ni >= nx || nj >= ny) {
          continue;
        }
        boolean blocked;
        int crossings;
        if (next == 0 || next == 2) {
          // The tables store the step east or south from a point, so a west or north step reads
          // the entry of the neighbour.
          int si = Math.min(i, ni);
          blocked = hBlocked[si][j];
          crossings = hCross[si][j];
        } else {
          int sj = Math.min(j, nj);
          blocked = vBlocked[i][sj];
          crossings = vCross[i][sj];
        }
        if (blocked) {
          continue;
        }
        // Example at d = 10: a 50-long turning step over one segment costs 50 + 120 + 40 = 210
        // more.
        double c = cost[state] + Math.abs(xs[ni] - xs[i]) + Math.abs(ys[nj] - ys[j])
            + crossings * crossingCost + (next == dir ? 0 : bendCost);
        int nextState = (ni * ny + nj) * 4 + next;
        if (c < cost[nextState]) {
          cost[nextState] = c;
          prev[nextState] = state;
          queue.add(new double[] {c, nextState});
        }
      }
    }
    if (best < 0) {
      return null;
    }
    List points = new ArrayList();
    // The walk follows prev back to a start, whose prev is -1, and prepends each point so the list
    // runs from source to target.
    for (int state = best; state >= 0; state = prev[state]) {
      int point = state / 4;
      points.add(0, new Point2(xs[point / ny], ys[point % ny]));
    }
    Point2 first = (Point2) points.get(0);
    Point2 last = (Point2) points.get(points.size() - 1);
    // Clamping moves the start and end onto their box borders. For example, (30,5) beside box
    // [0,0,20,10] becomes (20,5).
    points.add(0, onBorder(src, first));
    points.add(onBorder(tgt, last));
    return straighten(points);
  }

  /** The point of the box border nearest to a point just outside the middle of one side. */
  private static Point2 onBorder(double[] b, Point2 p) {
    double x = Math.max(b[0], Math.min(b[2], p.x));
    double y = Math.max(b[1], Math.min(b[3], p.y));
    return new Point2(x, y);
  }

  /** Drops the points that lie on a straight line between their neighbours. */
  private static List straighten(List points) {
    List result = new ArrayList();
    for (int i = 0; i < points.size(); i++) {
      Point2 p = (Point2) points.get(i);
      if (!result.isEmpty() && ((Point2) result.get(result.size() - 1)).equals(p)) {
        continue;
      }
      if (result.size() >= 2) {
        Point2 a = (Point2) result.get(result.size() - 2);
        Point2 b = (Point2) result.get(result.size() - 1);
        // Exact equality is used, so points off a line by rounding are kept. Example:
        // (0,0),(5,0),(9,0) becomes (0,0),(9,0).
        if ((a.x == b.x && b.x == p.x) || (a.y == b.y && b.y == p.y)) {
          result.remove(result.size() - 1);
        }
      }
      result.add(p);
    }
    return result;
  }

  private static double[] box(LayouterBase graph, Node v) {
    double x = graph.getLabelX(v), y = graph.getLabelY(v);
    return new double[] {x, y, x + graph.getLabelWidth(v), y + graph.getLabelHeight(v)};
  }

  private static boolean contains(double[] b, double x, double y) {
    // Strict inequalities: a point on the border is not contained.
    return x > b[0] && x < b[2] && y > b[1] && y < b[3];
  }

  private static double[] toArray(TreeSet values) {
    double[] result = new double[values.size()];
    int k = 0;
    for (Object v : values) {
      result[k++] = ((Double) v).doubleValue();
    }
    return result;
  }
}
