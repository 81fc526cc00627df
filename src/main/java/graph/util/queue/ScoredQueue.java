/*
 * Stores the heap in the parallel arrays heap and keys, with pos mapping each node index back to
 * its slot. place writes all three at once, so every move keeps them in step. insert and decrease
 * sift up; pop and remove fill a hole with the last entry and sift it; changePriority sifts both
 * ways. The arrays are sized from nodeIndexLimit at construction, so node indices must stay below
 * that limit.
 */
package graph.util.queue;

import collect.linked.Graph;
import collect.linked.Node;
import java.util.Arrays;

/**
 * Binary min-heap of the nodes of a graph, keyed by double. Positions are kept per node index, so
 * the graph must not change while the queue is in use.
 */
public class ScoredQueue implements KeyedQueue, NodeQueue {
    private final Node[] heap;
    private final double[] keys;
    /** Heap position per node index, -1 when the node is not in the queue. */
    private final int[] pos;
    private int size;

    public ScoredQueue(Graph graph) {
        int n = graph.nodeIndexLimit();
        heap = new Node[n];
        keys = new double[n];
        pos = new int[n];
        Arrays.fill(pos, -1);
    }

    public void insert(Node v, double key) {
        // v must not be queued already; it starts in the slot after the last entry and rises from
        // there.
        int i = size++;
        place(i, v, key);
        up(i);
    }

    public void decrease(Node v, double key) {
        int i = pos[v.index()];
        // Only sifts up, so the new key must not exceed the old one.
        keys[i] = key;
        up(i);
    }

    /** Removes and returns a node with the smallest key, or null when empty. */
    public Node pop() {
        if (size == 0) {
            return null;
        }
        Node v = heap[0];
        pos[v.index()] = -1;
        size--;
        if (size > 0) {
            // The last entry moves to the root and sinks: with keys [1, 4, 2], popping 1 places 2
            // at the root, and down stops because 4 >= 2.
            place(0, heap[size], keys[size]);
            down(0);
        }
        heap[size] = null;
        return v;
    }

    public double getKey(Node v) {
        return keys[pos[v.index()]];
    }

    public boolean contains(Node v) {
        return pos[v.index()] >= 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public void add(Node v, double priority) {
        insert(v, priority);
    }

    public void decreasePriority(Node v, double priority) {
        decrease(v, priority);
    }

    public Node removeMin() {
        return pop();
    }

    /** Queues v with key 0, behind every node with a negative key; a queued node gets key 0. */
    public void add(Node v) {
        if (contains(v)) {
            changePriority(v, 0.0);
        } else {
            insert(v, 0.0);
        }
    }

    /** Sets the key of a node in the queue, higher or lower than before. */
    public void changePriority(Node v, double key) {
        int i = pos[v.index()];
        keys[i] = key;
        up(i);
        // down reads the position again because up may have moved v; at most one of the two calls
        // moves it.
        down(pos[v.index()]);
    }

    /** Takes v out of the queue. */
    public void remove(Node v) {
        int i = pos[v.index()];
        pos[v.index()] = -1;
        size--;
        if (i < size) {
            Node moved = heap[size];
            place(i, moved, keys[size]);
            heap[size] = null;
            up(i);
            // The moved entry may be smaller than its new parent or larger than its children, so
            // it is tried in both directions from its new slot.
            down(pos[moved.index()]);
        } else {
            heap[i] = null;
        }
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            pos[heap[i].index()] = -1;
            heap[i] = null;
        }
        size = 0;
    }

    private void up(int i) {
        Node v = heap[i];
        double k = keys[i];
        while (i > 0) {
            int p = (i - 1) / 2;
            // Equal keys stop the climb, so ties are not swapped.
            if (keys[p] <= k) {
                break;
            }
            // The parent shifts down into the hole, and v is written once at the end instead of
            // being swapped at each level.
            place(i, heap[p], keys[p]);
            i = p;
        }
        place(i, v, k);
    }

    private void down(int i) {
        Node v = heap[i];
        double k = keys[i];
        while (true) {
            int c = 2 * i + 1;
            if (c >= size) {
                break;
            }
            // The smaller child is chosen, so the entry that moves up is no larger than its
            // sibling.
            if (c + 1 < size && keys[c + 1] < keys[c]) {
                c++;
            }
            if (keys[c] >= k) {
                break;
            }
            place(i, heap[c], keys[c]);
            i = c;
        }
        place(i, v, k);
    }

    private void place(int i, Node v, double k) {
        heap[i] = v;
        keys[i] = k;
        pos[v.index()] = i;
    }
}
