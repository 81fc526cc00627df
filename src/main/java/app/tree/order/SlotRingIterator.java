/*
 * Walks the slots of a ring starting at head, each time asking the current slot for the neighbour
 * other than the previous one. It stops once the next step would reach tail. The first call
 * returns the edge beside head.
 */
package app.tree.order;

import java.util.Iterator;

class SlotRingIterator implements Iterator {

    EdgeSlot previous;
    EdgeSlot next;
    final SlotRing ring;

    SlotRingIterator(SlotRing ring){
        this.ring = ring;
        this.previous = null;
        this.next = ring.head;
    }

    public boolean hasNext() {
        return next.otherNeighbor(previous)!=ring.tail;
    }

    public Object next() {
        EdgeSlot p = next;
        next = next.otherNeighbor(previous);
        previous=p;
        return next.getEdge();
    }

    /**
     * Steps the cursor back one slot and unlinks the slot whose edge was last returned.
     */
    public void remove() {
        EdgeSlot p = previous;
        previous = previous.otherNeighbor(next);
        next=p;
        next.otherNeighbor(previous).unlink();
    }
}
