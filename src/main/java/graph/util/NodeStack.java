/*
 * Keeps entries in items[0..size), with the top at size - 1.
 */
package graph.util;

/**
 * Last-in first-out stack of objects (nodes or edges) in an array sized for the expected number of
 * entries; it grows when more are held.
 */
public class NodeStack {
    private Object[] items;
    private int size;

    public NodeStack(int capacity) {
        items = new Object[Math.max(capacity, 1)];
    }

    public void push(Object o) {
        if (size == items.length) {
            // Doubling keeps pushes cheap on average; the constructor gives at least one slot, so
            // 2 * size is never 0.
            items = java.util.Arrays.copyOf(items, 2 * size);
        }
        items[size++] = o;
    }

    /** Removes and returns the top entry. */
    public Object pop() {
        // The stack must not be empty, as for peek; the freed slot is nulled so the popped object
        // is not held.
        Object o = items[--size];
        items[size] = null;
        return o;
    }

    public Object peek() {
        return items[size - 1];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }
}
