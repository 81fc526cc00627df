/*
 * Gives a FifoQueue whose ring buffer starts with bound slots.
 */
package graph.util;

/**
 * FifoQueue sized for a known bound, such as the node count of a graph.
 */
public class BoundedQueue extends FifoQueue {
    public BoundedQueue(int bound) {
        super(bound);
    }
}
