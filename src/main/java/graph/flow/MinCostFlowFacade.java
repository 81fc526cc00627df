package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * Adapter for min-cost-flow algorithms.
 *
 */
public class MinCostFlowFacade {

  
  /**
   * Solve a minimal cost flow with lower capacities.
   * Also delivers the optimal potential map (can be null if not needed).
   */
  public static int solve(Graph graph, CapacityMap lCap, CapacityMap uCap, CapacityMap edgeCost,  
      CapacityMap nodeBalance, EdgeMap flow, DataMap potential){
    // A new solver is made for each call because the solver keeps per-graph arrays and statistics.
    MinCostFlowSolver solver = new MinCostFlowSolver();
    return solver.solve(graph, lCap, uCap, edgeCost, nodeBalance, flow, potential);
  }
 
  
  /**
   * Solve a minimal cost flow between source and sink.
   * Also delivers the optimal potential map (can be null if not needed).
   */
  public static int solve(Graph graph, Node source, Node sink, CapacityMap uCap, 
                          CapacityMap edgeCost, EdgeMap flow, DataMap potential){
    // The max flow is computed first, and then that amount is routed at minimum cost.
    MinCostFlowSolver solver = new MinCostFlowSolver();
    return solver.solveBetween(graph, source, sink, uCap, edgeCost, flow, potential);
  } 
}
