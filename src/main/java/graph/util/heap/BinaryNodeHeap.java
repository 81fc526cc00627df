/*
 * Adds no behavior: it is a NodeHeap built for the given graph.
 */
package graph.util.heap;

import collect.linked.Graph;

/**
 * The binary NodeHeap under the name the flow solvers use.
 */
public class BinaryNodeHeap extends NodeHeap {
    public BinaryNodeHeap(Graph graph) {
        super(graph);
    }
}
