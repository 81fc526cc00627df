/*
 * Sends the demand one augmenting path at a time. Each round runs Bellman-Ford over the residual
 * network, finds the smallest spare capacity on the source-to-sink path, and pushes that much
 * along it. When the demand is met, it writes every edge's flow and returns the summed cost.
 */
package app.layout.compaction;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.FlowException;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.ArrayList;

/**
 * Least-cost flow along successive shortest paths found by Bellman-Ford, which needs no
 * potentials and copes with any residual costs. Capacities come from the constraints (an edge
 * under no constraint has none); the bend groups are not enforced.
 */
class FallbackRouter implements BendSorter {

    @Override
    public int route(Graph graph, Node source, Node sink, EdgeMap costs, EdgeMap flow, int demand,
            ArrayList constraints, ArrayList bendGroups, EdgeMap nextInMap, EdgeMap nextOutMap) {
        Edge[] edges = graph.edgeArray();
        int m = graph.edgeCount();
        int n = graph.nodeCount();
        // Arrays indexed by edge index, so edge indices must run 0 to m - 1.
        int[] capacity = new int[m];
        int[] cost = new int[m];
        int[] f = new int[m];
        for (int i = 0; i < constraints.size(); i++) {
            Constraint c = (Constraint) constraints.get(i);
            for (EdgeCursor ec = c.edges(); ec.ok(); ec.next()) {
                // An edge named by several constraints keeps the capacity of the last one listed;
                // an edge in none keeps capacity 0 and can carry no flow.
                capacity[ec.edge().index()] = c.capacity();
            }
        }
        for (int i = 0; i < edges.length; i++) {
            cost[edges[i].index()] = costs.getInt(edges[i]);
        }
        // long leaves room for summed costs; Long.MAX_VALUE marks a node not reached.
        long[] dist = new long[n];
        Edge[] pred = new Edge[n];
        int left = demand;
        while (left > 0) {
            java.util.Arrays.fill(dist, Long.MAX_VALUE);
            java.util.Arrays.fill(pred, null);
            dist[source.index()] = 0;
            boolean changed = true;
            // At most n rounds, stopping early once a round changes nothing.
            for (int round = 0; round < n && changed; round++) {
                changed = false;
                for (int i = 0; i < edges.length; i++) {
                    Edge e = edges[i];
                    int k = e.index();
                    int s = e.source().index(), t = e.target().index();
                    // Forward residual arc: usable while the edge has spare capacity, at its own
                    // cost.
                    if (f[k] < capacity[k] && dist[s] != Long.MAX_VALUE && dist[s] + cost[k] < dist[t]) {
                        dist[t] = dist[s] + cost[k];
                        pred[t] = e;
                        changed = true;
                    }
                    // Backward residual arc: usable while the edge carries flow, at its negated
                    // cost, so flow can be taken back.
                    if (f[k] > 0 && dist[t] != Long.MAX_VALUE && dist[t] - cost[k] < dist[s]) {
                        dist[s] = dist[t] - cost[k];
                        pred[s] = e;
                        changed = true;
                    }
                }
            }
            // An unreachable sink means the remaining demand cannot be placed, and the call fails.
            if (pred[sink.index()] == null) {
                throw new FlowException("demand cannot be routed");
            }
            // For example, with 5 left and path residuals 3 and 2, push becomes 2.
            int push = left;
            for (Node v = sink; v != source; ) {
                Edge e = pred[v.index()];
                int k = e.index();
                // When the path reaches v by the edge's target, the edge was used forward;
                // otherwise it was used backward.
                if (e.target() == v) {
                    push = Math.min(push, capacity[k] - f[k]);
                    v = e.source();
                } else {
                    push = Math.min(push, f[k]);
                    v = e.target();
                }
            }
            for (Node v = sink; v != source; ) {
                Edge e = pred[v.index()];
                int k = e.index();
                if (e.target() == v) {
                    // Forward use adds flow and backward use removes it, matching the residual
                    // arcs above.
                    f[k] += push;
                    v = e.source();
                } else {
                    f[k] -= push;
                    v = e.target();
                }
            }
            left -= push;
        }
        int total = 0;
        for (int i = 0; i < edges.length; i++) {
            int k = edges[i].index();
            flow.setInt(edges[i], f[k]);
            // The returned cost is the sum over all edges of flow times cost.
            total += f[k] * cost[k];
        }
        return total;
    }
}
