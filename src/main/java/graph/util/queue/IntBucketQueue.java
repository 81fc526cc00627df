/*
 * Keeps one NodeList per priority and a cursor min that moves up only while it searches for a
 * non-empty bucket. Between additions of lower priority, each bucket is therefore scanned once at
 * most.
 */
package graph.util.queue;

import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeList;

/**
 * Bucket queue of nodes with int priorities from 0 to maxPriority; the smallest priority comes
 * out first, nodes of equal priority in the order they were added.
 */
public class IntBucketQueue {
    private NodeList[] buckets;
    /** Lower bound of the smallest non-empty bucket. */
    private int min;
    private int size;

    public IntBucketQueue(Graph graph, int maxPriority) {
        // A priority outside 0 to maxPriority indexes past the array and fails.
        buckets = new NodeList[maxPriority + 1];
        for (int i = 0; i <= maxPriority; i++) {
            buckets[i] = new NodeList();
        }
    }

    public void add(Node v, int priority) {
        buckets[priority].addLast(v);
        // Adding below min pulls the cursor back: with min 5, add(v, 2) makes the next removal
        // start at bucket 2.
        if (priority < min) {
            min = priority;
        }
        size++;
    }

    /** Removes and returns a node with the smallest priority, or null when empty. */
    public Node removeMin() {
        if (size == 0) {
            return null;
        }
        // size > 0 ensures a non-empty bucket at or above min, so the scan stops inside the array.
        while (buckets[min].isEmpty()) {
            min++;
        }
        size--;
        return buckets[min].popNode();
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /** Releases the buckets; the queue cannot be used afterwards. */
    public void dispose() {
        buckets = null;
        size = 0;
    }
}
