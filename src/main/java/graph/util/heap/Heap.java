/*
 * Declares the int-keyed node queue that NodeHeap implements on top of ScoredQueue.
 */
package graph.util.heap;

import collect.linked.Node;

/**
 * Priority queue of nodes with int keys; the smallest key comes out first.
 */
public interface Heap {
    /** Inserts v with the given key, or gives it that key when it is already in. */
    void update(Node v, int key);

    /**
     * Returns a node with the smallest key.
     */
    Node poll();

    boolean isEmpty();
}
