/*
 * A DoubleLinkedList whose values are Node objects. The constructors fill it from a cursor,
 * iterator, collection, array or single node. The typed accessors cast the base list's untyped
 * values back to Node. NodeListCursor extends the base list's CellCursor, so the same walk also
 * serves as a NodeCursor.
 */
package collect.linked;

import java.util.Collection;
import java.util.Iterator;

/**
 * DoubleLinkedList of nodes.
 */
public class NodeList extends DoubleLinkedList {
    public NodeList() {
    }

    public NodeList(NodeCursor cursor) {
        super(cursor);
    }

    public NodeList(Iterator iterator) {
        super(iterator);
    }

    public NodeList(Collection nodes) {
        super(nodes);
    }

    public NodeList(Node[] nodes) {
        super(nodes);
    }

    public NodeList(Node node) {
        addLast(node);
    }

    /** Cursor over the nodes, positioned at the head. */
    public NodeCursor nodes() {
        return new NodeListCursor();
    }

    public NodeCursor cursor() {
        return nodes();
    }

    public Node firstNode() {
        // These casts assume only nodes were added; any other stored value throws
        // ClassCastException.
        return (Node) first();
    }

    public Node lastNode() {
        return (Node) last();
    }

    /** Removes and returns the first node. */
    public Node popNode() {
        return (Node) pop();
    }

    public Node removeFirst() {
        return popNode();
    }

    public Node[] toNodeArray() {
        // The array is allocated at the current size and then filled by the base list's toArray.
        Node[] nodes = new Node[size()];
        toArray(nodes);
        return nodes;
    }

    /** The cell holding v, or null. */
    public ListNode findCell(Node v) {
        return findNode(v);
    }

    public ListNode predCell(ListNode cell) {
        return cell.prev;
    }

    public ListNode succCell(ListNode cell) {
        return cell.next;
    }

    public Object removeCell(ListNode cell) {
        return unlink(cell);
    }

    /** Adds the nodes of the cursor at the end. */
    public void addAll(NodeCursor cursor) {
        addFrom(cursor);
    }

    final class NodeListCursor extends CellCursor implements NodeCursor {
        public Node node() {
            return (Node) n.value;
        }

        public Node current() {
            return node();
        }
    }
}
