/*
 * Narrows ScoredQueue's double keys to ints. add, setKey and update, with their final aliases
 * insert, extractMin and decreaseKey, all go to the base heap, and key casts the stored double
 * back to int.
 */
package graph.util.heap;

import collect.linked.Graph;
import collect.linked.Node;
import graph.util.queue.ScoredQueue;

/**
 * The binary min-heap of the nodes of a graph (ScoredQueue) with int keys. Positions are kept per
 * node index, so the graph must not change while the heap is in use.
 */
public class NodeHeap extends ScoredQueue implements Heap {

    public NodeHeap(Graph graph) {
        super(graph);
    }

    public void add(Node v, int key) {
        super.insert(v, key);
    }

    /** Removes and returns a node with the smallest key, or null when empty. */
    public Node poll() {
        return pop();
    }

    public int key(Node v) {
        // v must be in the heap, because getKey reads its slot through the position table.
        return (int) getKey(v);
    }

    /** Gives v a new key, smaller or larger. */
    public void setKey(Node v, int key) {
        changePriority(v, key);
    }

    public void update(Node v, int key) {
        // The base insert does not check membership, so update asks contains first.
        if (contains(v)) {
            setKey(v, key);
        } else {
            add(v, key);
        }
    }

    public final void insert(Node v, int key) {
        add(v, key);
    }

    public final Node extractMin() {
        return poll();
    }

    /**
     * It calls setKey, which also accepts a key larger than the old one.
     */
    public final void decreaseKey(Node v, int key) {
        setKey(v, key);
    }
}
