/*
 * Stores entries in an array with the smallest priority at index 0. Each entry's heapIndex is kept
 * equal to its slot on every move, so decreasePriority and remove reach an entry directly instead
 * of searching for it.
 */
package app.layout.compaction;

/**
 * Binary min-heap of {@link HeapEntry}s ordered by priority; each entry knows its place.
 */
class Heap {
    private HeapEntry[] entries;
    private int size;

    Heap(int capacity) {
        // At least one slot, so doubling in insert never yields zero.
        entries = new HeapEntry[Math.max(1, capacity)];
    }

    void clear() {
        for (int i = 0; i < size; i++) {
            entries[i] = null;
        }
        size = 0;
    }

    boolean isEmpty() {
        return size == 0;
    }

    HeapEntry min() {
        // Returns null when the heap is empty.
        return entries[0];
    }

    void insert(int priority, HeapEntry entry) {
        if (size == entries.length) {
            // Doubles when full.
            HeapEntry[] grown = new HeapEntry[size * 2];
            System.arraycopy(entries, 0, grown, 0, size);
            entries = grown;
        }
        entry.priority = priority;
        entry.heapIndex = size;
        entries[size++] = entry;
        up(entry.heapIndex);
    }

    void decreasePriority(HeapEntry entry, int priority) {
        entry.priority = priority;
        // Only sifts up, so the new priority must not exceed the old one.
        up(entry.heapIndex);
    }

    void remove(HeapEntry entry) {
        // The entry must currently be in this heap; its heapIndex is not reset.
        int i = entry.heapIndex;
        HeapEntry last = entries[--size];
        entries[size] = null;
        // When the removed entry was the last one, nothing moves.
        if (i < size) {
            entries[i] = last;
            last.heapIndex = i;
            // The moved entry may be smaller than its new parent or larger than its children, so
            // it is sifted both ways; down starts from wherever up left it.
            up(i);
            down(last.heapIndex);
        }
    }

    private void up(int i) {
        HeapEntry e = entries[i];
        while (i > 0) {
            int parent = (i - 1) / 2;
            // Equal priorities stop the climb, so a tie never moves above an existing entry.
            if (entries[parent].priority <= e.priority) {
                break;
            }
            // Parents shift down into the hole, and the entry is written once at the end.
            entries[i] = entries[parent];
            entries[i].heapIndex = i;
            i = parent;
        }
        entries[i] = e;
        e.heapIndex = i;
    }

    private void down(int i) {
        HeapEntry e = entries[i];
        while (true) {
            int child = 2 * i + 1;
            if (child >= size) {
                break;
            }
            // Descends toward the smaller child to keep the min-heap order.
            if (child + 1 < size && entries[child + 1].priority < entries[child].priority) {
                child++;
            }
            if (entries[child].priority >= e.priority) {
                break;
            }
            entries[i] = entries[child];
            entries[i].heapIndex = i;
            i = child;
        }
        entries[i] = e;
        e.heapIndex = i;
    }
}
