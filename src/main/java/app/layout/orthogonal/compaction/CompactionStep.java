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
 * their coordinates. Nodes joined by vertical edges share an x, nodes joined by horizontal edges
 * share a y; each edge keeps the ends of its segment apart by the spacing plus the half sizes of
 * the nodes, and the shortest coordinates meeting all of that are taken (longest paths). Columns
 * whose vertical extents overlap are then kept apart in their order, so that no two nodes overlap.
 */
public class CompactionStep {

    /** Key of the per-node level map the layouter registers while it runs. */
    public static final Object DATA_KEY = "y.layout.orthogonal.mixed.CompactionStep.DATA_KEY";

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
        Graph g = view.getGraph();
        LayouterBase layout = (LayouterBase) g;
        Node[] nodes = g.nodeArray();
        int n = nodes.length;
        IdentityHashMap index = new IdentityHashMap();
        double[] halfW = new double[n];
        double[] halfH = new double[n];
        for (int i = 0; i < n; i++) {
            index.put(nodes[i], Integer.valueOf(i));
            if (view.hasRepresentant(nodes[i])) {
                halfW[i] = layout.getLabelWidth(nodes[i]) / 2;
                halfH[i] = layout.getLabelHeight(nodes[i]) / 2;
            }
        }
        int[] column = new int[n];
        int[] row = new int[n];
        for (int i = 0; i < n; i++) {
            column[i] = i;
            row[i] = i;
        }
        List xGaps = new ArrayList();
        List yGaps = new ArrayList();
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            LayoutDefaults d = view.getDirection(e);
            if (d == null) {
                continue;
            }
            int s = ((Integer) index.get(e.source())).intValue();
            int t = ((Integer) index.get(e.target())).intValue();
            if (d.isVertical()) {
                union(column, s, t);
                if (d == LayoutDefaults.SOUTH) {
                    yGaps.add(new int[] { s, t });
                }
            } else {
                union(row, s, t);
                if (d == LayoutDefaults.EAST) {
                    xGaps.add(new int[] { s, t });
                }
            }
        }
        double[] y = longestPaths(row, yGaps, halfH, n);
        double[] x = longestPaths(column, xGaps, halfW, n);
        // columns, then rows, then columns again are kept apart where they overlap; the last pass
        // works on the final rows, so no two nodes overlap
        x = longestPaths(column, separated(column, x, halfW, y, halfH, xGaps), halfW, n);
        y = longestPaths(row, separated(row, y, halfH, x, halfW, yGaps), halfH, n);
        x = longestPaths(column, separated(column, x, halfW, y, halfH, xGaps), halfW, n);
        for (int i = 0; i < n; i++) {
            layout.setCenter(nodes[i], x[i], y[i]);
        }
    }

    /**
     * The gaps plus one gap for each two classes whose extents across overlap (with the spacing
     * as slack), in the order of their present positions.
     */
    private List separated(int[] classes, double[] pos, double[] half, double[] across, double[] halfAcross, List gaps) {
        int n = classes.length;
        List result = new ArrayList(gaps);
        List roots = new ArrayList();
        double[] low = new double[n];
        double[] high = new double[n];
        for (int i = 0; i < n; i++) {
            low[i] = Double.MAX_VALUE;
            high[i] = -Double.MAX_VALUE;
            if (find(classes, i) == i) {
                roots.add(Integer.valueOf(i));
            }
        }
        for (int i = 0; i < n; i++) {
            int c = find(classes, i);
            low[c] = Math.min(low[c], across[i] - halfAcross[i]);
            high[c] = Math.max(high[c], across[i] + halfAcross[i]);
        }
        for (int a = 0; a < roots.size(); a++) {
            int ca = ((Integer) roots.get(a)).intValue();
            for (int b = 0; b < roots.size(); b++) {
                int cb = ((Integer) roots.get(b)).intValue();
                boolean before = pos[ca] < pos[cb] || (pos[ca] == pos[cb] && ca < cb);
                if (before && low[ca] < high[cb] + spacing && low[cb] < high[ca] + spacing) {
                    result.add(new int[] { widest(classes, half, ca), widest(classes, half, cb) });
                }
            }
        }
        return result;
    }

    /** The node of class c with the largest half size. */
    private static int widest(int[] column, double[] half, int c) {
        int best = c;
        for (int i = 0; i < column.length; i++) {
            if (find(column, i) == c && half[i] > half[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The smallest coordinates of the classes such that for each gap (a, b) the class of b lies
     * at least spacing plus both half sizes after the class of a. Gaps that would close a cycle
     * are left out.
     */
    private double[] longestPaths(int[] classes, List gaps, double[] half, int n) {
        double[] pos = new double[n];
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
            out[a].add(new double[] { b, half[gap[0]] + half[gap[1]] + spacing });
            indegree[b]++;
        }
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
                if (pick < 0) {
                    break;
                }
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
                if (done[b]) {
                    continue;
                }
                pos[b] = Math.max(pos[b], pos[a] + arc[1]);
                if (--indegree[b] == 0) {
                    queue.add(Integer.valueOf(b));
                }
            }
        }
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = pos[find(classes, i)];
        }
        return result;
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    private static void union(int[] parent, int a, int b) {
        parent[find(parent, a)] = find(parent, b);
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
