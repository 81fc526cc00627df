/*
 * ScoredQueue implements it by forwarding add, decreasePriority and removeMin to insert, decrease
 * and pop.
 */
package graph.util.queue;

import collect.linked.Node;

/**
 * Node priority queue with double priorities; the smallest priority comes out first.
 */
public interface NodeQueue {
    void add(Node v, double priority);

    void decreasePriority(Node v, double priority);

    Node removeMin();

    boolean isEmpty();
}
