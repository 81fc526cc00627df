/*
 * Holds one value with links to its neighbours in a doubly linked list. The fields are
 * package-private, so list code in this package relinks cells directly. The get and set aliases
 * all forward to value(), next(), prev() and setValue().
 */
package collect.linked;

/**
 * Cell of a DoubleLinkedList: holds one value and the links to its neighbours.
 */
public class ListNode {
    Object value;

    ListNode next, prev;

    public ListNode(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    /** Successor cell, or null at the tail. */
    public ListNode next() {
        return next;
    }

    /** Predecessor cell, or null at the head. */
    public ListNode prev() {
        return prev;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value();
    }

    public final Object getInfo() {
        return value();
    }

    public final Object data() {
        return value();
    }

    public final ListNode getNext() {
        return next();
    }

    public final ListNode getPrev() {
        return prev();
    }

    public final void setInfo(Object value) {
        setValue(value);
    }
}
