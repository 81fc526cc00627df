package graph.flow;

import collect.linked.Node;
import collect.linked.NodeList;

/**
 * Nodes are kept in one list per level from 0 to maxLevel; top is an upper bound on the highest
 * non-empty level.
 */
class Segment implements BucketQueue {
    private int maxLevel;
    private int top;
    private NodeList[] bucket;

    public Segment(int maxLevel) {
        this.maxLevel = maxLevel;
        top = -1;
        bucket = new NodeList[maxLevel + 1];
        for (int i = 0; i <= maxLevel; i++)
            bucket[i] = new NodeList();
    }

    /**
     * Returns the most important Node.
     *
     * @return The Node with the highest Priority, or null if there is none.
     */
    @Override
    public Node poll() {
        while (top >= 0 && bucket[top].isEmpty()) top--;
        // Empty levels above the highest used one are skipped lazily, so poll is cheap when levels
        // are reused.
        return (top >= 0) ? bucket[top].removeFirst() : null;
    }

    /**
     * Inserts an Node with given height into the Priority Queue.
     *
     * @param n The Node to be inserted.
     * @param l The Node's height.
     */
    @Override
    public void add(Node n, int l) {
        // add raises top like push, so a node added above top is seen by poll and isEmpty.
        bucket[l].add(n);
        if (l > top) top = l;
    }

    @Override
    public void push(Node n, int l) {
        bucket[l].push(n);
        // push and add move top upward.
        if (l > top) top = l;
    }

    @Override
    public void clear() {
        for (int i = 0; i <= maxLevel; i++)
            bucket[i].clear();
        top = -1;
    }

    @Override
    public boolean isEmpty() {
        while (top >= 0 && bucket[top].isEmpty()) top--;
        return top < 0;
    }
}
