package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * Entry points for the flow solvers.
 */
public class FlowFacade {
    /**
     * Compute a feasible flow.
     * @param supply supplies at nodes
     * @param lower lower bounds on flow
     * @param upper upper bounds on flow
     * @return result of the solver
     */
    public static int flowValue(Graph g, DataMap supply, CapacityMap lower,
            CapacityMap upper) {
        // With no starting state and no tree, the solver begins from scratch and has no time
        // limit.
        return flowValueWithState(g, supply, lower, upper, null, null, false);
    }
    /**
     * Compute a feasible flow.
     * @param supply supplies at nodes
     * @param lower lower bounds on flow
     * @param upper upper bounds on flow
     * @param limit time limit
     * @return result of the solver
     */
    public static int flowValueLimited(Graph g, DataMap supply,
            CapacityMap lower, CapacityMap upper, long limit) {
        // This is the same as flowValue, except that the solver gives up once the time limit runs
        // out.
        return flowValueWithStateLimited(g, supply, lower, upper,
                null, null, false, limit);
    }
    /** Compute a feasible flow, starting from <code>state</code>. */
    public static int flowValueWithState(Graph g, DataMap supply,
            CapacityMap lower, CapacityMap upper, EdgeMap state,
            Node stateRoot, boolean tree) {
        // A new solver is created on every call, so calls share no solver state.
        PivotSolver sol= new PivotSolver();
        return sol.solve(g, supply, lower, upper, state, stateRoot, tree);
    }
    /**
     * Compute a feasible flow, starting from a given state.
     * @param supply supplies at nodes
     * @param lower lower bounds on flow
     * @param flow upper bounds on flow
     * @param state starting flow
     * @param stateRoot root of the tree that <code>state</code> forms,
     * or <code>null</code> if state does not form a tree
     * @param tree true if <code>state</code> represents a tree
     * @param limit time limit
     * @return result of the solver
     */
    public static int flowValueWithStateLimited(Graph g, DataMap supply,
            CapacityMap lower, CapacityMap flow, EdgeMap state,
            Node stateRoot, boolean tree, long limit) {
        PivotSolver sol= new PivotSolver();
        // The parameter named flow is passed on as the upper bounds.
        return sol.solve(g, supply, lower, flow, state, stateRoot, tree, limit);
    }
    /** Compute a feasible integer flow. */
    public static int intFlow(Graph g, int[] supply, int[] flow) {
        // Long.MAX_VALUE means there is in effect no time limit.
        return intFlowLimited(g, supply, flow, Long.MAX_VALUE);
    }
    /**
     * Compute a feasible integer flow.
     * @param supply supplies at nodes
     * @param flow upper bounds on flow
     * @param limit time limit
     * @return result of the solver
     */
    public static int intFlowLimited(Graph g, int[] supply, int[] flow,
            long limit) {
        IntFlowSolver sol= new IntFlowSolver();
        return sol.solve(g, supply, flow, limit);
    }
}
