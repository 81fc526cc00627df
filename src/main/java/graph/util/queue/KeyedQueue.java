/*
 * ScoredQueue implements it; there, insert takes a node not yet queued, and decrease takes one
 * already queued.
 */
package graph.util.queue;

import collect.linked.Node;

/**
 * Node priority queue with double keys; the smallest key comes out first.
 */
public interface KeyedQueue {
    void insert(Node v, double key);

    /** Lowers the key of a node in the queue. */
    void decrease(Node v, double key);

    Node pop();

    boolean contains(Node v);

    boolean isEmpty();
}
