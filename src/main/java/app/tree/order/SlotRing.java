/*
 * Keeps an ordered chain of edge slots between two marker slots, head and tail, whose outer links
 * are null. A slot's next step is always the neighbour other than the one just left, so every walk
 * starts at a marker with null as the slot before it. Because of that, whole rings are spliced or
 * reversed by relinking only the slots at the ends, never the inner ones. The size field is kept
 * up by the insert, attach and remove methods and recounted by refresh after outside relinking.
 */
package app.tree.order;

import java.util.Iterator;

/**
 * The edges around one node in order, between two end markers. A slot knows its two neighbours
 * but not which is which, so the ring is reversed by swapping its ends. The first and the last
 * edge are the node's edges on the outer face (port 0 and port 1).
 */
class SlotRing {

    /**
     * The markers carry no edge; head and tail trade roles when the ring is reversed, so neither
     * is tied to one end of the slot chain.
     */
    EdgeSlot head = new EdgeSlot(null, null, null);
    EdgeSlot tail = new EdgeSlot(null, head, null);
    private int size;

    SlotRing() {
        // Closes the empty ring: head's link 1 now reaches tail, and tail was created with head as
        // a neighbour, so each marker's inner neighbour is the other marker.
        head.setNeighbor(1, tail);
    }

    EdgeSlot firstSlot() {
        // head's outer link is null, so the neighbour other than null is the slot after head;
        // getting tail back means the ring is empty.
        EdgeSlot s = head.otherNeighbor(null);
        return s == tail ? null : s;
    }

    EdgeSlot lastSlot() {
        EdgeSlot s = tail.otherNeighbor(null);
        return s == head ? null : s;
    }

    Edge firstEdge() {
        EdgeSlot s = firstSlot();
        return s == null ? null : s.getEdge();
    }

    Edge lastEdge() {
        EdgeSlot s = lastSlot();
        return s == null ? null : s.getEdge();
    }

    boolean hasEdges() {
        return firstSlot() != null;
    }

    boolean isSingle() {
        // One edge only: the first and the last slot are then the same slot.
        return hasEdges() && firstSlot() == lastSlot();
    }

    /** The edge at the other end of the ring; for an edge inside the ring, the first one. */
    Edge nextEdge(Edge e) {
        // Example with ring [a, b, c]: nextEdge(a) is c, nextEdge(c) is a and nextEdge(b) is a; in
        // a ring [a], nextEdge(a) is a.
        return firstEdge() == e ? lastEdge() : firstEdge();
    }

    /** Makes s the first slot, dropping the slots before it; s's far link is left to the caller. */
    void setFirstSlot(EdgeSlot s) {
        // size is not changed here, so callers relinking this way must call refresh afterwards.
        head.replaceNeighbor(head.otherNeighbor(null), s);
    }

    /** Makes s the last slot, dropping the slots after it; s's far link is left to the caller. */
    void setLastSlot(EdgeSlot s) {
        tail.replaceNeighbor(tail.otherNeighbor(null), s);
    }

    /** Counts the slots again after they were relinked from outside. */
    void refresh() {
        size = 0;
        // Walks the whole ring, so this takes time linear in the number of slots.
        for (Iterator it = edges(); it.hasNext(); it.next())
            size++;
    }

    int size() {
        return size;
    }

    /** Reverses the ring. */
    void clearParent() {
        // No slot is touched and size stays the same; only the markers swap, so firstSlot and
        // lastSlot trade results, and ring [a, b, c] then has c as its first edge.
        EdgeSlot s = head;
        head = tail;
        tail = s;
    }

    void add(Edge e) {
        insertLast(new EdgeSlot(e, null, null));
    }

    void insertFirst(EdgeSlot slot) {
        // On an empty ring f is tail, and the same four relinks still apply; any links slot had
        // before are overwritten.
        EdgeSlot f = head.otherNeighbor(null);
        head.replaceNeighbor(f, slot);
        f.replaceNeighbor(head, slot);
        slot.setNeighbor(0, head);
        slot.setNeighbor(1, f);
        size++;
    }

    void insertLast(EdgeSlot slot) {
        EdgeSlot l = tail.otherNeighbor(null);
        tail.replaceNeighbor(l, slot);
        l.replaceNeighbor(tail, slot);
        slot.setNeighbor(0, l);
        slot.setNeighbor(1, tail);
        size++;
    }

    /** Moves all slots of ring in front of the first slot, keeping their order; ring is emptied. */
    void attachHead(SlotRing ring) {
        // Example: this [a, b] and ring [x, y] give [x, y, a, b]. cut empties ring first; rf and
        // rl still point at ring's markers, and the next two lines swap those links for this
        // ring's head and old first slot.
        EdgeSlot rf = ring.firstSlot(), rl = ring.lastSlot();
        if (rf == null)
            return;
        EdgeSlot f = head.otherNeighbor(null);
        ring.cut();
        head.replaceNeighbor(f, rf);
        rf.replaceNeighbor(ring.head, head);
        rl.replaceNeighbor(ring.tail, f);
        f.replaceNeighbor(head, rl);
        // Adds ring's counted size, so that count must be current when ring is attached.
        size += ring.size;
        ring.size = 0;
    }

    /** Moves all slots of ring behind the last slot, keeping their order; ring is emptied. */
    void attachTail(SlotRing ring) {
        EdgeSlot rf = ring.firstSlot(), rl = ring.lastSlot();
        if (rf == null)
            return;
        EdgeSlot l = tail.otherNeighbor(null);
        ring.cut();
        l.replaceNeighbor(tail, rf);
        rf.replaceNeighbor(ring.head, l);
        rl.replaceNeighbor(ring.tail, tail);
        tail.replaceNeighbor(l, rl);
        size += ring.size;
        ring.size = 0;
    }

    void insertAllFirst(SlotRing ring) {
        attachHead(ring);
    }

    /**
     * Puts the edges of ring in front of the first slot one by one, so they come in reverse order;
     * ring is emptied.
     */
    void prependAll(SlotRing ring) {
        // Makes a new slot per edge, so ring's own slots are not reused; ring [x, y] put onto [a]
        // gives [y, x, a].
        for (Iterator it = ring.edges(); it.hasNext(); )
            insertFirst(new EdgeSlot((Edge) it.next(), null, null));
        ring.clear();
    }

    /**
     * Moves all slots of ring behind the last slot in reverse order, so that, as with
     * insertAllFirst, the ring's first edge ends up outermost; ring is emptied.
     */
    void insertAllLast(SlotRing ring) {
        // Example: this [a, b] and ring [x, y]; ring is reversed to [y, x] and attached, giving
        // [a, b, y, x].
        ring.clearParent();
        attachTail(ring);
    }

    void appendAll(SlotRing ring) {
        // Keeps ring's order: this [a, b] and ring [x, y] give [a, b, x, y].
        attachTail(ring);
    }

    /** Links the end markers to each other; the slots between keep their links to them. */
    private void cut() {
        // The slots in between still point at the markers, so a slot cut out this way keeps stale
        // links.
        head.replaceNeighbor(head.otherNeighbor(null), tail);
        tail.replaceNeighbor(tail.otherNeighbor(null), head);
    }

    void clear() {
        cut();
        size = 0;
    }

    /** Takes e's slot out of the ring. */
    void remove(Edge e) {
        EdgeSlot s = find(e);
        if (s != null) {
            // size drops only when e was found; removing an edge not in the ring changes nothing.
            s.unlink();
            size--;
        }
    }

    private EdgeSlot find(Edge e) {
        EdgeSlot prev = null;
        // Starts at head and steps to the neighbour other than the previous slot, skipping
        // markers; the walk ends past tail, whose outer link is null, so a search is linear.
        for (EdgeSlot s = head; s != null; ) {
            if (s != head && s != tail && s.getEdge() == e)
                return s;
            EdgeSlot next = s.otherNeighbor(prev);
            prev = s;
            s = next;
        }
        return null;
    }

    /** The slot of e; an edge not in the ring is put back just inside the last slot. */
    EdgeSlot slotOf(Edge e) {
        EdgeSlot s = find(e);
        // An empty ring gets no new slot and null is returned; otherwise the added slot raises
        // size by one.
        if (s == null && hasEdges()) {
            s = new EdgeSlot(e, null, null);
            EdgeSlot last = lastSlot();
            last.insertBeside(tail, s);
            size++;
        }
        return s;
    }

    /** The slot of e; an edge not in the ring is put back just inside the first slot. */
    EdgeSlot oppositeSlot(Edge e) {
        EdgeSlot s = find(e);
        if (s == null && hasEdges()) {
            s = new EdgeSlot(e, null, null);
            EdgeSlot first = firstSlot();
            first.insertBeside(head, s);
            size++;
        }
        return s;
    }

    Iterator edges() {
        return new SlotRingIterator(this);
    }

    public String toString() {
        // Prints the edges in walk order as [e1, e2], or [] for an empty ring.
        StringBuilder b = new StringBuilder("[");
        for (Iterator it = edges(); it.hasNext(); ) {
            b.append(it.next());
            if (it.hasNext())
                b.append(", ");
        }
        return b.append("]").toString();
    }
}
