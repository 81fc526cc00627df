/*
 * Keeps entries in items from head onward, wrapping modulo the array length; size counts them.
 */
package graph.util;

/**
 * First-in first-out queue in a ring buffer sized for the expected number of entries; it grows
 * when more are held. Null entries are allowed (callers use them as markers).
 */
public class FifoQueue {
    private Object[] items;
    private int head;
    private int size;

    public FifoQueue(int capacity) {
        // At least one slot, so doubling in add never yields an empty array when the capacity is
        // 0.
        items = new Object[Math.max(capacity, 1)];
    }

    public void add(Object o) {
        if (size == items.length) {
            Object[] grown = new Object[2 * size];
            // Unrolls the ring to start at 0: with length 4, head 3 and size 4, old slots 3, 0, 1
            // and 2 become slots 0 to 3.
            for (int i = 0; i < size; i++) {
                grown[i] = items[(head + i) % size];
            }
            items = grown;
            head = 0;
        }
        items[(head + size) % items.length] = o;
        size++;
    }

    /** Removes and returns the oldest entry; null when empty. */
    public Object poll() {
        if (size == 0) {
            return null;
        }
        // If null entries were added, a null result is ambiguous, and isEmpty tells the two cases
        // apart.
        Object o = items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        size--;
        return o;
    }

    public Object peek() {
        return size == 0 ? null : items[head];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }
}
