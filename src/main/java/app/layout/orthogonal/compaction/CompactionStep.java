/*
 * Computes centre coordinates for every node of an orthogonal representation, solving x and y
 * separately with the same machinery. Edges first merge nodes into weighted union-find classes
 * (columns for x, rows for y), whose members sit at fixed offsets from the class root. Straight
 * edges then become gaps, minimum distances between classes that longestPaths turns into
 * coordinates by a topological sweep. keptOut and separated add further gaps computed from the
 * other axis's coordinates, so the axes are solved in turns and each pass reads the arrays the one
 * before produced. port is shared with the layouter, which rebuilds edge end points with it.
 */
package app.layout.orthogonal.compaction;

import app.graph.edgelabel.LayoutDefaults;
import app.labeling.LayouterBase;
import app.layout.orthogonal.model.LayoutGraph;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Gives the nodes of a committed orthogonal representation (every edge one straight segment)
 * their coordinates. Nodes joined by vertical edges form a column, nodes joined by horizontal edges
 * a row, each edge on the line of its ports (the edges leaving a node on one side are spread
 * across that side); each edge keeps the ends of its segment apart by the spacing plus the half
 * sizes of the nodes, no segment runs through a node of its own column or row, and the shortest
 * coordinates meeting all of that are taken (longest paths). Columns whose vertical extents
 * overlap are then kept apart in their order, so that no two nodes overlap.
 */
public class CompactionStep {

    /** Key of the per-node level map the layouter registers while it runs. */
    public static final Object DATA_KEY = "y.layout.orthogonal.mixed.CompactionStep.DATA_KEY";

    /**
     * Least gap between constrained nodes in longestPaths and the overlap slack in separated; the
     * layouter sets it through setSpacing in its initialize.
     */
    private int spacing = 20;
    private boolean fixedBends;
    private short routingStyle;
    private short edgeStyle;
    private short segmentLimit = 2;
    private boolean enabled = true;

    /**
     * Places the nodes of the representation's graph, which must be a {@link LayouterBase}.
     * Special nodes (crossings, bends) count as points.
     */
    public void compact(LayoutGraph view) {
        // The cast throws ClassCastException when the graph is not a LayouterBase; everything
        // below identifies a node by its position in this array.
        Graph g = view.getGraph();
        LayouterBase layout = (LayouterBase) g;
        Node[] nodes = g.nodeArray();
        int n = nodes.length;
        IdentityHashMap index = new IdentityHashMap();
        double[] halfW = new double[n];
        double[] halfH = new double[n];
        for (int i = 0; i < n; i++) {
            index.put(nodes[i], Integer.valueOf(i));
            // Nodes without a representant keep half sizes of zero, so gaps and separation treat
            // them as points, and keptOut never moves them off a segment because its test needs a
            // positive half size.
            if (view.hasRepresentant(nodes[i])) {
                halfW[i] = layout.getLabelWidth(nodes[i]) / 2;
                halfH[i] = layout.getLabelHeight(nodes[i]) / 2;
            }
        }
        // Each node starts as its own class with offset zero; column and row are union-find parent
        // arrays, and xOff and yOff hold each node's offset from its parent, or from its root once
        // compressed. A root's offset stays zero throughout.
        int[] column = new int[n];
        int[] row = new int[n];
        double[] xOff = new double[n];
        double[] yOff = new double[n];
        for (int i = 0; i < n; i++) {
            column[i] = i;
            row[i] = i;
        }
        List xGaps = new ArrayList();
        List yGaps = new ArrayList();
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            LayoutDefaults d = view.getDirection(e);
            // An edge without a direction neither aligns its ends nor adds a gap.
            if (d == null) {
                continue;
            }
            int s = ((Integer) index.get(e.source())).intValue();
            int t = ((Integer) index.get(e.target())).intValue();
            if (d.isVertical()) {
                // delta makes the two port lines coincide: with the source port at -10 and the
                // target port at 0, t's centre lies 10 left of s's, so x(s) - 10 equals x(t) + 0.
                union(column, xOff, s, t, port(view, e, halfW[s]) - port(view, view.getReverse(e), halfW[t]));
                // Only south-pointing vertical edges and east-pointing horizontal ones add a gap,
                // always from source to target, so every gap reads downward or rightward; other
                // directions only align their ends.
                if (d == LayoutDefaults.SOUTH) {
                    yGaps.add(new int[] { s, t });
                }
            } else {
                union(row, yOff, s, t, port(view, e, halfH[s]) - port(view, view.getReverse(e), halfH[t]));
                if (d == LayoutDefaults.EAST) {
                    xGaps.add(new int[] { s, t });
                }
            }
        }
        // Full compression is needed here. Afterwards every parent entry is a root and every
        // offset is relative to it, and the two-argument find relies on that because its path
        // halving rewires parents without adjusting offsets.
        for (int i = 0; i < n; i++) {
            find(column, xOff, i);
            find(row, yOff, i);
        }
        // The first solve uses the edge gaps alone; keptOut needs these positions to choose a side
        // for each node.
        double[] y = longestPaths(row, yGaps, halfH, yOff, n);
        double[] x = longestPaths(column, xGaps, halfW, xOff, n);
        // Vertical segments are checked against columns using the y just computed, and horizontal
        // ones against rows using x. The added gaps are why both axes are solved a second time.
        yGaps.addAll(keptOut(yGaps, column, xOff, halfW, row, y));
        xGaps.addAll(keptOut(xGaps, row, yOff, halfH, column, x));
        y = longestPaths(row, yGaps, halfH, yOff, n);
        x = longestPaths(column, xGaps, halfW, xOff, n);
        // columns, then rows, then columns again are kept apart where they overlap; the last pass
        // works on the final rows, so no two nodes overlap
        x = longestPaths(column, separated(column, x, halfW, xOff, y, halfH, xGaps), halfW, xOff, n);
        y = longestPaths(row, separated(row, y, halfH, yOff, x, halfW, yGaps), halfH, yOff, n);
        x = longestPaths(column, separated(column, x, halfW, xOff, y, halfH, xGaps), halfW, xOff, n);
        // Classes with no incoming gap start at zero, so the drawing is anchored at the origin and
        // not at any earlier positions.
        for (int i = 0; i < n; i++) {
            layout.setCenter(nodes[i], x[i], y[i]);
        }
    }

    /**
     * The gaps plus one gap for each two classes whose extents across overlap (with the spacing
     * as slack), in the order the gaps (and the gaps added so far) put them in, else in the order
     * of their present positions (the position of a class's root need not follow the gaps, and a
     * gap against them would close a cycle, be left out, and let a segment run through a node).
     */
    private List separated(int[] classes, double[] pos, double[] half, double[] off, double[] across, double[] halfAcross, List gaps) {
        int n = classes.length;
        List result = new ArrayList(gaps);
        List roots = new ArrayList();
        double[] low = new double[n];
        double[] high = new double[n];
        // Extents are gathered per root; low starts at MAX_VALUE so the first member always sets
        // it.
        for (int i = 0; i < n; i++) {
            low[i] = Double.MAX_VALUE;
            high[i] = -Double.MAX_VALUE;
            if (find(classes, i) == i) {
                roots.add(Integer.valueOf(i));
            }
        }
        // Example: a column with nodes at y 0 (half height 10) and y 80 (half height 15) spans
        // from -10 to 95.
        for (int i = 0; i < n; i++) {
            int c = find(classes, i);
            low[c] = Math.min(low[c], across[i] - halfAcross[i]);
            high[c] = Math.max(high[c], across[i] + halfAcross[i]);
        }
        // next holds arcs between class roots and grows as gaps are added, so later pairs see
        // earlier choices. An arc is added only when it repeats an existing path or the opposite
        // direction is unreachable, so these additions close no new cycle.
        List[] next = arcs(classes, gaps);
        for (int a = 0; a < roots.size(); a++) {
            int ca = ((Integer) roots.get(a)).intValue();
            for (int b = 0; b < roots.size(); b++) {
                int cb = ((Integer) roots.get(b)).intValue();
                // Equal positions fall back to the root index, so of two overlapping classes
                // exactly one counts as before.
                boolean before = pos[ca] < pos[cb] || (pos[ca] == pos[cb] && ca < cb);
                // The spacing acts as slack: extents [0, 50] and [60, 90] still overlap at spacing
                // 20, since 60 < 50 + 20.
                if (ca != cb && low[ca] < high[cb] + spacing && low[cb] < high[ca] + spacing
                        && (reaches(classes, next, ca, cb) || before && !reaches(classes, next, cb, ca))) {
                    // The gap runs from the member of ca reaching farthest forward to the member
                    // of cb reaching farthest back, so longestPaths keeps the extreme nodes apart.
                    result.add(new int[] { widest(classes, half, off, ca, 1), widest(classes, half, off, cb, -1) });
                    next[ca].add(Integer.valueOf(cb));
                }
            }
        }
        return result;
    }

    /**
     * Gaps that keep each node out of the segments (a, b) of its own class that would pass
     * through it: the node goes before a where the gaps put it before b, after b where they put
     * it after a, else beyond the end nearer to it now.
     */
    private static List keptOut(List segments, int[] classes, double[] off, double[] half, int[] across, double[] pos) {
        int n = classes.length;
        // The arcs are built over the classes of the other axis (rows for vertical segments), the
        // axis along which the segment runs.
        List[] next = arcs(across, segments);
        List result = new ArrayList();
        for (int k = 0; k < segments.size(); k++) {
            int a = ((int[]) segments.get(k))[0], b = ((int[]) segments.get(k))[1];
            for (int u = 0; u < n; u++) {
                // A node is in the way when it shares a's column or row and a's centre lies less
                // than the node's half size away across; points have half size zero and never
                // qualify.
                if (u != a && u != b && find(classes, u) == find(classes, a) && Math.abs(off[u] - off[a]) < half[u]) {
                    // A node already ordered by the arcs keeps that order. Otherwise it goes by
                    // the midpoint: with a at 0, b at 100 and u at 30, 30 < 50 gives before, and
                    // the gap (u, a) puts u ahead of a.
                    boolean before = reaches(across, next, u, b)
                            || !reaches(across, next, a, u) && pos[u] < (pos[a] + pos[b]) / 2;
                    result.add(before ? new int[] { u, a } : new int[] { b, u });
                }
            }
        }
        return result;
    }

    /** For each class, the classes the gaps put after it. */
    private static List[] arcs(int[] classes, List gaps) {
        // There is one list per index, but only the entries at class roots are filled, since both
        // ends go through find; duplicate arcs are kept.
        List[] next = new List[classes.length];
        for (int i = 0; i < next.length; i++) {
            next[i] = new ArrayList();
        }
        for (int k = 0; k < gaps.size(); k++) {
            int[] gap = (int[]) gaps.get(k);
            next[find(classes, gap[0])].add(Integer.valueOf(find(classes, gap[1])));
        }
        return next;
    }

    /** Whether the arcs between classes lead from the class of a to the class of b. */
    private static boolean reaches(int[] classes, List[] next, int a, int b) {
        int target = find(classes, b);
        // This is an iterative depth-first search; seen stops revisits, so cycles among the arcs
        // cannot loop forever, and a and b in one class return true at once.
        boolean[] seen = new boolean[classes.length];
        List stack = new ArrayList();
        stack.add(Integer.valueOf(find(classes, a)));
        while (!stack.isEmpty()) {
            int c = ((Integer) stack.remove(stack.size() - 1)).intValue();
            if (c == target) {
                return true;
            }
            if (!seen[c]) {
                seen[c] = true;
                stack.addAll(next[c]);
            }
        }
        return false;
    }

    /** The node of class c reaching farthest forward (sign 1) or backward (sign -1). */
    private static int widest(int[] column, double[] half, double[] off, int c, int sign) {
        // The search starts from the root, and the strict comparison keeps the earlier index on
        // ties. Members with (half 10, offset 0) and (half 20, offset 5) score 10 and 25 forward,
        // so the second wins.
        int best = c;
        for (int i = 0; i < column.length; i++) {
            if (find(column, i) == c && half[i] + sign * off[i] > half[best] + sign * off[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The smallest coordinates of the classes such that for each gap (a, b) node b lies at least
     * spacing plus both half sizes after node a, each node at its offset from its class. Gaps that
     * would close a cycle are left out.
     */
    private double[] longestPaths(int[] classes, List gaps, double[] half, double[] off, int n) {
        double[] pos = new double[n];
        // Arcs and indegrees are kept per root. A gap inside one class is dropped because the
        // offsets inside a class are already fixed.
        List[] out = new List[n];
        int[] indegree = new int[n];
        for (int k = 0; k < gaps.size(); k++) {
            int[] gap = (int[]) gaps.get(k);
            int a = find(classes, gap[0]), b = find(classes, gap[1]);
            if (a == b) {
                continue;
            }
            if (out[a] == null) {
                out[a] = new ArrayList();
            }
            // Node gap[1] must sit at least half0 + half1 + spacing after gap[0], and each node is
            // its root plus its offset, which bounds the roots by this weight. Halves 10 and 5,
            // spacing 20 and offsets 0 and 3 give 10 + 5 + 20 + 0 - 3 = 32.
            out[a].add(new double[] { b, half[gap[0]] + half[gap[1]] + spacing + off[gap[0]] - off[gap[1]] });
            indegree[b]++;
        }
        // This is Kahn's order. A class is processed after every class with an arc into it, and
        // its position is the largest bound over those arcs, which gives the smallest coordinates
        // that meet them.
        List queue = new ArrayList();
        boolean[] done = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (find(classes, i) == i && indegree[i] == 0) {
                queue.add(Integer.valueOf(i));
            }
        }
        int head = 0;
        while (true) {
            if (head == queue.size()) {
                // a cycle: release the unplaced class with the fewest open gaps
                int pick = -1;
                for (int i = 0; i < n; i++) {
                    if (find(classes, i) == i && !done[i] && indegree[i] > 0
                            && (pick < 0 || indegree[i] < indegree[pick])) {
                        pick = i;
                    }
                }
                // No unplaced root has open gaps left, so every class has been processed.
                if (pick < 0) {
                    break;
                }
                // From here on, arcs into the released class from classes not yet done are
                // skipped. The indegree can go below zero afterwards, so the class is not queued a
                // second time.
                indegree[pick] = 0;
                queue.add(Integer.valueOf(pick));
            }
            int a = ((Integer) queue.get(head++)).intValue();
            if (done[a]) {
                continue;
            }
            done[a] = true;
            if (out[a] == null) {
                continue;
            }
            for (int k = 0; k < out[a].size(); k++) {
                double[] arc = (double[]) out[a].get(k);
                int b = (int) arc[0];
                // An arc into a class already placed is the gap left out of a cycle.
                if (done[b]) {
                    continue;
                }
                pos[b] = Math.max(pos[b], pos[a] + arc[1]);
                if (--indegree[b] == 0) {
                    queue.add(Integer.valueOf(b));
                }
            }
        }
        // Roots keep offset zero, so a root gets its class position and every other node adds its
        // compressed offset.
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = pos[find(classes, i)] + off[i];
        }
        return result;
    }

    /**
     * Path halving that leaves the offsets untouched. It is exact only on arrays the
     * three-argument find has already fully compressed, as compact ensures before the first call.
     */
    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    /** Finds the class of i and sets off[i] to its offset from the class, shortening the way. */
    private static int find(int[] parent, double[] off, int i) {
        // The first pass sums the offsets from i to the root. The second points each node on the
        // way straight at the root and stores its total, removing its own old offset to get the
        // next node's sum. Example: i to p to r with offsets 3 and 4 ends with off[i] = 7 and
        // off[p] = 4.
        int root = i;
        double sum = 0;
        for (; parent[root] != root; root = parent[root]) {
            sum += off[root];
        }
        while (i != root) {
            int next = parent[i];
            double rest = sum - off[i];
            parent[i] = root;
            off[i] = sum;
            sum = rest;
            i = next;
        }
        return root;
    }

    /** Joins the classes of a and b so that b lies delta after a, unless they are joined. */
    private static void union(int[] parent, double[] off, int a, int b, double delta) {
        // Both finds compress first, so off[a] and off[b] are relative to their roots, which the
        // formula below needs.
        int ra = find(parent, off, a), rb = find(parent, off, b);
        if (ra != rb) {
            parent[ra] = rb;
            // From x(a) = x(ra) + off[a], x(b) = x(rb) + off[b] and x(b) = x(a) + delta follows
            // x(ra) - x(rb) = off[b] - off[a] - delta.
            off[ra] = off[b] - off[a] - delta;
        }
    }

    /**
     * The offset from the centre of its source at which e leaves it: the edges leaving a node on
     * one side are spread evenly across the side, in their clockwise order (the first follows an
     * edge in another direction or a full turn).
     */
    public static double port(LayoutGraph view, Edge e, double half) {
        LayoutDefaults d = view.getDirection(e);
        // k is the source's port count for direction d.
        int k = view.getPortCounts(e.source())[d.index()];
        int j = 0;
        // j counts predecessors in the edge order that leave in the same direction and pass the
        // length test, at most k - 1, which gives e's slot on its side.
        for (Edge p = e; j < k - 1 && view.getLength(p) < 4 && view.getDirection(view.getEdgeOrder().predecessor(p)) == d;
                p = view.getEdgeOrder().predecessor(p)) {
            j++;
        }
        LayoutDefaults along = d.previous();
        // Slot j of k splits the side into k + 1 equal steps from -half. With half 30 and k = 2, j
        // = 0 gives -10 and j = 1 gives 10; a single edge lands at 0, and a point (half 0) is
        // always at 0. rint rounds to whole units, and the dx plus dy of d.previous() orients the
        // value.
        return Math.rint(2 * half * (j + 1) / (k + 1) - half) * (along.getDx() + along.getDy());
    }

    public int getSpacing() {
        return spacing;
    }

    /** The least distance between two parallel segments, and between a node and a segment. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setFixedBends(boolean fixedBends) {
        this.fixedBends = fixedBends;
    }

    public void setRoutingStyle(short routingStyle) {
        this.routingStyle = routingStyle;
    }

    public void setEdgeStyle(short edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public void setSegmentLimit(short segmentLimit) {
        this.segmentLimit = segmentLimit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
