package graph.util.heap;

import collect.linked.Graph;
import collect.linked.Node;

/**
 * Binary min-heap of the nodes of a graph, keyed by int. Positions are kept per node index, so the
 * graph must not change while the heap is in use.
 */
public class NodeHeap implements Heap {
    private Node[] heap;
    private int[] keys;
    /** Heap position per node index, -1 when the node is not in the heap. */
    private int[] pos;
    private int size;

    public NodeHeap(Graph graph) {
        int n = graph.nodeIndexLimit();
        heap = new Node[n];
        keys = new int[n];
        pos = new int[n];
        java.util.Arrays.fill(pos, -1);
    }

    public void add(Node v, int key) {
        int i = size++;
        heap[i] = v;
        keys[i] = key;
        pos[v.index()] = i;
        up(i);
    }

    /** Removes and returns a node with the smallest key, or null when empty. */
    public Node poll() {
        if (size == 0) {
            return null;
        }
        Node v = heap[0];
        removeAt(0);
        return v;
    }

    public int key(Node v) {
        return keys[pos[v.index()]];
    }

    public boolean contains(Node v) {
        return pos[v.index()] >= 0;
    }

    /** Gives v a new key, smaller or larger. */
    public void setKey(Node v, int key) {
        int i = pos[v.index()];
        int old = keys[i];
        keys[i] = key;
        if (key < old) {
            up(i);
        } else {
            down(i);
        }
    }

    public void update(Node v, int key) {
        if (contains(v)) {
            setKey(v, key);
        } else {
            add(v, key);
        }
    }

    public void remove(Node v) {
        removeAt(pos[v.index()]);
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            pos[heap[i].index()] = -1;
            heap[i] = null;
        }
        size = 0;
    }

    private void removeAt(int i) {
        pos[heap[i].index()] = -1;
        size--;
        if (i < size) {
            Node moved = heap[size];
            place(i, moved, keys[size]);
            heap[size] = null;
            up(i);
            down(pos[moved.index()]);
        } else {
            heap[i] = null;
        }
    }

    private void up(int i) {
        Node v = heap[i];
        int k = keys[i];
        while (i > 0) {
            int p = (i - 1) / 2;
            if (keys[p] <= k) {
                break;
            }
            place(i, heap[p], keys[p]);
            i = p;
        }
        place(i, v, k);
    }

    private void down(int i) {
        Node v = heap[i];
        int k = keys[i];
        while (true) {
            int c = 2 * i + 1;
            if (c >= size) {
                break;
            }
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

    private void place(int i, Node v, int k) {
        heap[i] = v;
        keys[i] = k;
        pos[v.index()] = i;
    }

    public final void insert(Node v, int key) {
        add(v, key);
    }

    public final Node extractMin() {
        return poll();
    }

    public final void decreaseKey(Node v, int key) {
        setKey(v, key);
    }
}
