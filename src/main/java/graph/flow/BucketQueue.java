/*
 * Declares a node queue bucketed by level: poll takes from the highest level, and add or push
 * choose which end of that level's bucket a node joins.
 */
package graph.flow;

import collect.linked.Node;

/**
 * Queue of nodes kept in buckets by an int level.
 */
interface BucketQueue {
    /** Removes and returns a node of the highest level, or null when empty. */
    Node poll();

    /** Adds n at level l, behind the nodes already there. */
    void add(Node n, int l);

    /** Adds n at level l, in front of the nodes already there. */
    void push(Node n, int l);

    void clear();

    boolean isEmpty();
}
