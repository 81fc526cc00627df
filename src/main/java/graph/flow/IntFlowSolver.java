/*
 * Adapts plain int arrays to the map-based PivotSolver call.
 */
package graph.flow;

import collect.linked.Graph;
import graph.util.Maps;

/**
 * PivotSolver on plain arrays: the potentials are read from and written to supply (by node
 * index), the edge weights come from flow (by edge index) and every edge has the minimum length 1.
 */
class IntFlowSolver {
    int solve(Graph g, int[] supply, int[] flow, long limit) {
        // The null arguments and false are passed as they stand, and limit goes to the solver
        // unchanged.
        return new PivotSolver().solve(g, Maps.wrapDefaultInts(supply), Maps.wrapInts(flow), null, null, null,
                false, limit);
    }
}
