/*
 * Narrows the inherited linked list to edges: each method here casts or forwards to the inherited
 * list operations, and the inner cursor reads the edge stored in its current cell.
 */
package collect.linked;

import java.util.Iterator;

/**
 * DoubleLinkedList of edges.
 */
public class EdgeList extends DoubleLinkedList {
    public EdgeList() {
    }

    public EdgeList(EdgeCursor cursor) {
        super(cursor);
    }

    public EdgeList(Iterator iterator) {
        super(iterator);
    }

    public EdgeList(Edge[] edges) {
        super(edges);
    }

    public EdgeList(Edge edge) {
        // Starts a list holding only this edge.
        addLast(edge);
    }

    /** Cursor over the edges, positioned at the head. */
    public EdgeCursor edges() {
        return new EdgeListCursor();
    }

    public EdgeCursor cursor() {
        return edges();
    }

    public Edge firstEdge() {
        return (Edge) first();
    }

    public Edge lastEdge() {
        return (Edge) last();
    }

    /** Removes and returns the first edge. */
    public Edge pop() {
        return (Edge) super.pop();
    }

    public Edge removeFirst() {
        return pop();
    }

    public Edge[] toEdgeArray() {
        // The array is sized from size() before the inherited toArray fills it, so it has exactly
        // one slot per edge.
        Edge[] edges = new Edge[size()];
        toArray(edges);
        return edges;
    }

    public Edge[] toArray() {
        return toEdgeArray();
    }

    /** Adds the edges of the cursor at the end. */
    public void addEdges(EdgeCursor cursor) {
        addFrom(cursor);
    }

    public void addAll(EdgeCursor cursor) {
        addFrom(cursor);
    }

    /** Moves all edges of the given list to the end of this one in O(1); that list is left empty. */
    public void splice(EdgeList list) {
        transferFrom(list);
    }

    public Object removeCell(ListNode cell) {
        return unlink(cell);
    }

    final class EdgeListCursor extends CellCursor implements EdgeCursor {
        public Edge edge() {
            // Casts the value of the current cell n to Edge.
            return (Edge) n.value;
        }

        public Edge current() {
            return edge();
        }
    }
}
