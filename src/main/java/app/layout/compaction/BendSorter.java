package app.layout.compaction;

import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.ArrayList;

/**
 * Solves the flow network of a shape computation: sends demand units from source to sink at
 * least cost, where constraints give the edge capacities and bend groups hold the pairs of edges
 * that must not both carry flow.
 */
public interface BendSorter {
    /**
     * Writes the flow of each edge into flow and returns the cost of the flow. nextInMap and
     * nextOutMap link the paired edges of a node into chains.
     */
    int route(Graph graph, Node source, Node sink, EdgeMap costs, EdgeMap flow, int demand,
            ArrayList constraints, ArrayList bendGroups, EdgeMap nextInMap, EdgeMap nextOutMap);
}
