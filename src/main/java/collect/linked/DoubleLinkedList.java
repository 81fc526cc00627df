/*
 * A doubly linked list that implements the List operations and also hands out its ListNode
 * objects, so callers can insert, unlink or relink at a known node without searching. The head,
 * tail and count fields are shared by every method and by the inner CellCursor, which reads them
 * directly. Each structural change raises modCount, and the two iterator classes compare it with
 * the value they saved to throw ConcurrentModificationException when the list changed outside
 * them. Index-based methods first find the node through nodeAt, then work on nodes.
 */
package collect.linked;

import collect.util.Bootstrap;
import graph.util.DoubleCompare;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Double-linked list implementation. Nodes of list are exposed for direct access,
 * list supports Cursor2 for bidirectional navigation, and nodes of another list can be transferred.
 * 
 */
public class DoubleLinkedList implements Collection, List {
    /**
     * Number of linked nodes; every link and unlink method adjusts it by hand, and size, isEmpty
     * and nodeAt trust it instead of walking the chain.
     */
    int count;

    /**
     * Ends of the chain: head.prev and tail.next stay null, and both are null when the list is
     * empty.
     */
    ListNode head, tail;

    /**
     * Structural change counter read by the iterators; only the equality of its values matters, so
     * wrapping on overflow does no harm.
     */
    int modCount;

    static {
        // Runs once when the class is initialised, before any list is built.
        new Bootstrap();
    }

    public DoubleLinkedList() {
    	// Each constructor sets this after its adds, so a new list starts at the same counter
    	// value however many elements it was built with.
    	modCount = Integer.MIN_VALUE;
    }

    public DoubleLinkedList(Cursor2 cursor) {
        // The cursor is rewound first, so the copy always starts at its first element whatever
        // position it was left at.
        cursor.toFirst();
        while (cursor.ok()) {
            addLast(cursor.current());
            cursor.next();
        }
    	modCount = Integer.MIN_VALUE;
    }

    public DoubleLinkedList(Collection values) {
        this(values.iterator());
    }

    public DoubleLinkedList(Iterator iterator) {
        while (iterator.hasNext()) {
            addLast(iterator.next());
        }
    	modCount = Integer.MIN_VALUE;
    }

    public DoubleLinkedList(Object[] values) {
        // Walking backwards with addFirst keeps the array order: for {a,b,c}, c is added, then b
        // before it, then a, giving a,b,c.
        for (int v = values.length - 1; v >= 0; v--) {
            addFirst(values[v]);
        }
    	modCount = Integer.MIN_VALUE;
    }

    private ListNode newNode(Object v) {
        return new ListNode(v);
    }

    /**
     * Full traverse of list searching for node with given element.
     * @param element to find node for (uses .equals)
     */
    public ListNode findNode(Object element) {
        // Compares by identity first, which also matches a null element against a null value, then
        // by value.equals; returns the first match from the head, or null.
        ListNode n = head;
        while (n != null) {
            final Object value = n.value;
            if (value == element || (value != null && value.equals(element))) {
                return n;
            }
            n = n.next;
        }
        return null;
    }

    public ListNode insertAfter(Object element, ListNode n) {
        // A null n means the front of the list; any other non-tail n gets the new node directly
        // after it through linkBefore.
        if (n == tail) {
            return addLast(element);
        }
        if (n == null) {
            return addFirst(element);
        }
        final ListNode nn = newNode(element);
        linkBefore(nn, n);
        return nn;
    }
    
    /**
     * Cursor over list nodes.
     */
    public class CellCursor
            implements Cursor2 {
        /**
         * This is null once the cursor has moved past either end, and ok reports that state.
         */
        ListNode n;

        /**
         * A new cursor starts at the current head; on an empty list it starts with ok() false.
         */
        protected CellCursor() {
            toFirst();
        }

        public boolean ok() {
            return n != null;
        }

        public void toFirst() {
            n = head;
        }

        public void toLast() {
            n = tail;
        }

        public Object current() {
            // Throws NullPointerException when ok() is false.
            return n.value;
        }

        public void prev() {
            n = n.prev;
        }

        public void next() {
            n = n.next;
        }

        /**
         * Reports the whole list's size, not the number of elements left after the cursor.
         */
        public int size() {
            return count;
        }

    }

    /**
     * Cursor over nodes, positioned at head of list.
     */
    public Cursor2 cursor() {
        return new CellCursor();
    }

    /**
     * Returns null for an index out of range instead of throwing, so a null result can also mean a
     * stored null. Walks from the head, so it costs O(index).
     */
    public Object valueAt(int index) {
        Object element = null;
        if (index >= 0 && index < size()) {
            int i = 0;
            ListNode n = head;
            while (n != null) {
                if (index == i) {
                    element = n.value;
                    break;
                }
                n = n.next;
                i++;
            }
        }
        return element;
    }

    /**
     * Link node to head position of list.
     */
    public void linkFirst(ListNode n) {
        // Clears the node's old links first, so a node unlinked from this or another list can be
        // reused; unlink leaves them set.
        n.prev = null;
        n.next = null;
        ListNode first = this.head;
        if (first == null) {
            this.tail = n;
        } else {
            first.prev = n;
            n.next = first;
        }
        this.head = n;
        this.modCount++;
        this.count++;
    }

    /**
     * Link node after given node; at tail if given node is null or tail.
     */
    public void linkBefore(ListNode nn, ListNode n) {
        // Links nn directly after n despite the method name; a null n or the tail appends through
        // linkLast, which does its own counting.
        if (n == null || n == tail) {
            linkLast(nn);
        } else {
            // With an empty list nn becomes the only node.
            if (head == null) {
                nn.prev = null;
                nn.next = null;
                this.tail = nn;
                this.head = nn;
            } else {
                // n is not the tail here, so n.next is non-null and its prev can be set.
                ListNode nnext = n.next;
                n.next = nn;
                nn.next = nnext;
                nnext.prev = nn;
                nn.prev = n;
            }
            this.count += 1;
            modCount++;
        }
    }

    /**
     * Replaces value of given node.
     */
    public void setValue(ListNode n, Object value) {
        n.value = value;
    }

    /**
     * Add all elements from cursor to end of list.
     */
    public void addFrom(Cursor2 c) {
        // Starts from wherever the cursor currently is and leaves it past the end; the cursor is
        // not rewound.
        while (c.ok()) {
            addLast(c.current());
            c.next();
        }
    }

    /**
     * Add all elements of the given list to end of list.
     */
    public void addFrom(DoubleLinkedList l) {
        addAll(l);
    }

    /**
     * Transfer linked list elements into this (at end) in O(1).
     * Given list object is cleared.
     */
    public void transferFrom(DoubleLinkedList l) {
        // Splices l's whole chain onto this tail without copying nodes, then empties l so the
        // nodes have one owner. Both lists' modCount rise, so iterators open on either list fail
        // afterwards.
        if (l.count > 0) {
            if (head == null) {
                this.head = l.head;
                this.tail = l.tail;
            } else if (l.head != null) {
                ListNode last = tail;
                last.next = l.head;
                l.head.prev = last;
                this.tail = l.tail;
            }
            this.count += l.count;
            l.tail = null;
            l.head = null;
            l.count = 0;
            l.modCount++;
            modCount++;
        }
    }

    //collection methods
    public void add(int index, Object element) {
        // Any index other than count goes through nodeAt, which throws IndexOutOfBoundsException
        // when it is out of range.
        if (index == count) {
            addLast(element);
        } else {
            insertBefore(element, nodeAt(index));
        }
    }

    public boolean add(Object element) {
        addLast(element);
        return true;
    }

    public boolean addAll(int index, Collection c) {
        // Throws for an out-of-range index. If index equals the size, the elements are appended.
        // Otherwise each element goes before the node at index, so c keeps its order at index.
        ListNode node = index == count ? null : nodeAt(index);
        if (node == null) {
            for (Object element:c) {
                add(element);
            }
        } else {
            for (Object element:c) {
                insertBefore(element, node);
            }
        }
        // Reports a change whenever c has elements, as each one is added.
        return !c.isEmpty();
    }

    public boolean addAll(Collection l) {
        boolean changed = false;
        if (l instanceof DoubleLinkedList) {
            // The end node is captured before adding, so adding a list to itself stops at the old
            // tail instead of chasing the nodes it keeps appending.
            ListNode end = ((DoubleLinkedList)l).tailNode();
            for (ListNode n = ((DoubleLinkedList)l).headNode(); n != null; n = n == end ? null : n.next()) {
                changed |= add(n.value());
            }
        } else {
            for (Object element:l) {
                changed |= add(element);
            }
        }
        return changed;
    }

    /**
     * Add to start of list.
     * @param element to add
     * @return associated node
     */
    public ListNode addFirst(Object element) {
        // On an empty list the new node becomes both head and tail.
        final ListNode n = newNode(element);
        ListNode first = this.head;
        if (first == null) {
            this.tail = n;
        } else {
            first.prev = n;
            n.next = first;
        }
        this.head = n;
        this.count++;
        this.modCount++;
        return n;
    }

    /**
     * Add to end of list.
     * @return associated node
     */
    public ListNode addLast(Object element) {
        // On an empty list the new node becomes both head and tail.
        final ListNode n = newNode(element);
        ListNode last = tail;
        if (last == null) {
            this.tail = n;
            this.head = n;
        } else {
            last.next = n;
            n.prev = last;
            this.tail = n;
        }
        this.count++;
        this.modCount++;
        return n;
    }

    public ListNode firstCell() {
        return head;
    }

    public ListNode head() {
        return head;
    }

    /**
     * Exposure of the first node.
     */
    public ListNode headNode() {
        return head;
    }

    /**
     * Throws IndexOutOfBoundsException if index out of range.
     */
    public final ListNode nodeAt(int index) {
        // Walks from whichever end is nearer. With count 5, count / 2 is 2: index 3 starts at the
        // tail (index 4) and steps back once, while index 2 starts at the head and steps forward
        // twice.
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        } else if (index > count / 2) {
            int i = count - 1;
            ListNode n = tail;
            while (i > index) {
                i--;
                n = n.prev;
            }
            return n;
        } else {
            ListNode n = head;
            while (index > 0) {
                index--;
                n = n.next;
            }
            return n;
        }
    }

    /**
     * Insert new node before n.
     * @param element to add
     * @param n node to add before
     * @return associated node
     */
    public ListNode insertBefore(Object element, ListNode n) {
        // n must be a node of this list or null; null appends. Any other node gets the new node
        // directly before it through linkAfter.
        if (n == head) {
            return addFirst(element);
        } else if (n == null) {
            return addLast(element);
        } else {
            final ListNode nn = newNode(element);
            linkAfter(nn, n);
            return nn;
        }
    }

    public Object removeAtCursor(Cursor2 c) {
        // Accepts only cursors made by this class, or a ClassCastException follows. The cursor
        // keeps pointing at the removed node, whose links unlink leaves in place, so next or prev
        // still moves on from it.
        return unlink(((CellCursor)c).n);
    }

    /**
     * Linkage for tail.
     */
    public void linkLast(ListNode n) {
        // Resets the node's links, so a node unlinked elsewhere can be reused here.
        n.prev = null;
        n.next = null;
        ListNode last = tail;
        if (last == null) {
            this.head = n;
            this.tail = n;
        } else {
            last.next = n;
            n.prev = last;
            this.tail = n;
        }
        this.modCount++;
        this.count++;
    }

    /**
     * Link node before given node; at head if given node is null or head.
     */
    public void linkAfter(ListNode nn, ListNode n) {
        // Links nn directly before n despite the method name; a null n or the head goes to the
        // front through linkFirst.
        if (n == null || n == head) {
            linkFirst(nn);
        } else {
            if (tail == null) {
                nn.prev = null;
                nn.next = null;
                this.tail = nn;
                this.head = nn;
            } else {
                // n is not the head here, so n.prev is non-null.
                ListNode nprev = n.prev;
                n.prev = nn;
                nn.next = n;
                nprev.next = nn;
                nn.prev = nprev;
            }
            this.count += 1;
            modCount++;
        }
    }

    /**
     * Exposure of tail node
     */
    public ListNode tailNode() {
        return tail;
    }

    public Object valueOf(ListNode n) {
        return n.value;
    }

    public ListNode prevNode(ListNode n) {
        // n must be non-null; returns null at the head.
        return n.prev;
    }

    /**
     * Remove node at end o list.
     */
    public Object removeLast() {
        // Throws NullPointerException on an empty list, because unlink reads the tail's fields.
        return unlink(tail);
    }

    /**
     * Reverse list in-place
     */
    public void reverse() {
        // swap links of each node; old next is now prev
        for (ListNode n = head; n != null; n = n.prev) {
            // After the swap n.prev holds the old next, so the loop's n = n.prev still walks
            // forward through the original order.
            ListNode next = n.next;
            n.next = n.prev;
            n.prev = next;
        }
        ListNode first = this.head;
        this.head = tail;
        this.tail = first;
    	this.modCount++;
    }

    /**
     * Unlink node from list and return its value.
     */
    public Object unlink(ListNode n) {
        // n must belong to this list, since count drops without any check. n keeps its own prev
        // and next, which lets removeAll, retainAll and the cursor step on from a removed node.
        if (n != head) {
            n.prev.next = n.next;
        } else {
            this.head = n.next;
        }
        if (n != tail) {
            n.next.prev = n.prev;
        } else {
            this.tail = n.prev;
        }
    	this.modCount++;
        this.count -= 1;
        return n.value;
    }

    public boolean equals(Object o) {
        // Compares with any List, not only this class, element by element in order, using the
        // other list's equals on each element.
        if (!(o instanceof List)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        List list = (List) o;
        // Equal sizes let the loop walk this chain alongside the other list without running out of
        // nodes.
        if (list.size() != count) {
            return false;
        }
        ListNode n = head;
        for (Object element : list) {
            final Object value = n.value;
            if (value != element && (element == null || !element.equals(value))) {
                return false;
            }
            n = n.next;
        }
        return true;
    }

    public ListNode nextNode(ListNode n) {
        return n.next;
    }

    /**
     * Convenience method.
     */
    public Object first() {
        // Throws NullPointerException on an empty list.
        return head.value;
    }

    public Object get(int index) {
        return nodeAt(index).value;
    }

    /**
     * Note that double linked list can have different hashcodes for different order of same elements.
     */
    public int hashCode() {
        int hash = 1;
        for (ListNode n = head; n != null; n = n.next()) {
            // A null value adds 0, so the result matches the usual List hash formula: for values 1
            // and 2, ((1*31 + 1) * 31) + 2 = 994.
            if (n.value == null) {
                hash *= 31;
            } else {
                hash = hash * 31 + n.value.hashCode();
            }
        }
        return hash;
    }

    public int indexOf(Object element) {
        ListNode n = head;
        int i = 0;
        while (n != null) {
            final Object value = n.value;
            if (value == element || (value != null && value.equals(element))) {
                return i;
            }
            n = n.next;
            i++;
        }
        return -1;
    }

    public void clear() {
        // Drops the ends only; nodes callers still hold keep their old links to each other.
        head = null;
        tail = null;
        count = 0;
        modCount++;
    }

    public boolean contains(Object element) {
        return findNode(element) != null;
    }

    public boolean containsAll(Collection c) {
        for (Object element : c) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public Iterator iterator() {
        return new NodeIterator(this, head);
    }

    public Object last() {
        // Throws NullPointerException on an empty list.
        return tail.value;
    }

    /**
     * Walks back from the tail, so the first match found is the highest index.
     */
    public int lastIndexOf(Object element) {
        ListNode n = tail;
        int i = this.count - 1;
        while (n != null) {
            final Object value = n.value;
            if (value == element || (value != null && value.equals(element))) {
                return i;
            }
            n = n.prev;
            i--;
        }
        return -1;
    }

    public ListIterator listIterator() {
        return new NodeListIterator(this, 0, head);
    }

    public ListIterator listIterator(int index) {
        if (index == count) {
            // Positions the iterator past the end so next is null and the index is count.
            // previous() then returns the tail.
            return new NodeListIterator(this, index, null);
        }
        return new NodeListIterator(this, index, nodeAt(index));
    }

    /**
     * For stack treatment of linkedlist.
     */
    public Object peek() {
        return first();
    }

    public Object pop() {
        // On an empty list first() throws NullPointerException before anything is unlinked.
        Object element = first();
        unlink(headNode());
        return element;
    }

    public ListNode push(Object element) {
        return addFirst(element);
    }

    public Object remove(int index) {
        return unlink(nodeAt(index));
    }

    public boolean remove(Object element) {
        ListNode n = findNode(element);
        if (n != null) {
            unlink(n);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeAll(Collection c) {
        int originalSize = size();
		// A non-Set argument is copied into a HashSet once, so each membership test is a hash
		// lookup rather than a scan of c.
		Set set = c instanceof Set ? (Set)c : new HashSet(c);
        ListNode n = headNode();
        while (n != null) {
            if (set.contains(n.value())) {
                unlink(n);
            }
            // Reading next after unlink works because unlink leaves the removed node's own links
            // in place.
            n = n.next;
        }
        return originalSize != size();
    }

    public boolean retainAll(Collection c) {
        int originalSize = size();
		// Same Set conversion as removeAll, with the test inverted to keep only matching values.
		Set set = c instanceof Set ? (Set)c : new HashSet(c);
        ListNode n = headNode();
        while (n != null) {
            if (!set.contains(n.value())) {
                unlink(n);
            }
            n = n.next;
        }
        return originalSize != size();
    }

    public Object set(int index, Object element) {
        // Replaces the value in place; no structural change, so modCount stays the same and open
        // iterators keep working.
        ListNode n = nodeAt(index);
        Object r = n.value;
        n.value = element;
        return r;
    }

    public int size() {
        return count;
    }

    public void sort(Comparator order) {
        // Values move between nodes while the nodes stay in place, so a held ListNode can show
        // another value afterwards. The two-element case swaps directly; a null order with two
        // elements goes through the array path.
        if (count > 1) {
            if (count == 2 && order != null) {
                if (order.compare(head.value, tail.value) > 0) {
                    final Object v = head.value;
                    head.value = tail.value;
                    tail.value = v;
                }
            } else {
                Object[] array = toArray();
                DoubleCompare.sort(array, order);
                int i = 0;
                for (ListNode n = head; n != null; n = n.next) {
                    n.value = array[i];
                    i++;
                }
            }
        }
    }

    public List subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    public Object[] toArray() {
        Object[] r = new Object[size()];
        ListNode n = head;
        int i = 0;
        while (n != null) {
            r[i] = n.value;
            n = n.next;
            i += 1;
        }
        return r;
    }

    public Object[] toArray(Object[] a) {
        // A too-small array is replaced by a new one of the same component type; a larger one gets
        // null right after the last element.
        if (a.length < count) {
            a = (Object[])Array.newInstance(a.getClass().getComponentType(), count);
        }
        ListNode n = head;
        int i = 0;
        while (n != null) {
            a[i] = n.value;
            n = n.next;
            i++;
        }
        if (a.length > i) {
            a[i] = null;
        }
        return a;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(80);
        buffer.append('[');
        ListNode n = head;
        // Stops before the tail so no comma follows the last value; an empty list gives "[]" and
        // a, b gives "[a,b]".
        while (n != tail) {
            buffer.append(n.value);
            buffer.append(',');
            n = n.next;
        }
        if (tail != null) {
            buffer.append(tail.value);
        }
        return buffer.append(']').toString();
    }


    /**
     * Forward-only iterator that saves modCount when created and updates it only after its own
     * remove.
     */
    static final class NodeIterator
            implements Iterator {
        private ListNode next;
        private final DoubleLinkedList list;
        private int expectedModCount;

        NodeIterator(DoubleLinkedList l, ListNode next) {
            this.next = next;
            this.list = l;
            this.expectedModCount = l.modCount;
        }

        private final void checkModCount() {
            if (expectedModCount != list.modCount) {
                throw new ConcurrentModificationException();
            }
        }

        public final boolean hasNext() {
            checkModCount();
            return next != null;
        }

        public final Object next() {
        	checkModCount();
            if (next == null) {
                throw new NoSuchElementException();
            }
            Object e = next.value();
            next = next.next();
            return e;
        }

        /**
         * Removes the node just before the current position, or the tail once the end is reached,
         * then takes on the new modCount so the iteration can go on.
         */
        public final void remove() {
            checkModCount();
            ListNode last;
            if (next == null) {
                last = list.tail;
                if (last == null) {
                    throw new IllegalStateException();
                }
                list.unlink(last);
            } else {
                last = next.prev;
                if (last == null) {
                    throw new IllegalStateException();
                }
                list.unlink(last);
            }
        	expectedModCount = list.modCount;
        }

    }

    /**
     * Two-way iterator: next is the node the next call to next() returns (null past the end),
     * index is its position, and lastReturned is the node that remove and set act on.
     */
    static final class NodeListIterator
            implements ListIterator {
        final DoubleLinkedList list;
        private int index;
        private ListNode next;
        private ListNode lastReturned;
        private int expectedModCount;

        NodeListIterator(DoubleLinkedList list, int index, ListNode next) {
            this.list = list;
            this.index = index;
            this.next = next;
            this.expectedModCount = list.modCount;
        }

        private final void checkModCount() {
            if (expectedModCount != list.modCount) {
                throw new ConcurrentModificationException();
            }
        }

        public void add(Object element) {
        	checkModCount();
            // The new element goes before next, or at the end, so a following next() is not
            // affected; index moves past it.
            if (next != null) {
                list.insertBefore(element, next);
            } else {
                list.add(element);
            }
            expectedModCount = list.modCount;
            index++;
            lastReturned = null;
        }

        public boolean hasNext() {
        	checkModCount();
            return next != null;
        }

        public boolean hasPrevious() {
        	checkModCount();
            // Past the end, a previous element exists exactly when the list has a tail.
            return next == null ? list.tail != null : next.prev != null;
        }

        public Object next() {
        	checkModCount();
            if (next == null) {
                throw new NoSuchElementException();
            }
            final Object value = next.value();
            lastReturned = next;
            index++;
            next = lastReturned.next();
            return value;
        }

        public int nextIndex() {
            checkModCount();
            return index;
        }

        public Object previous() {
            checkModCount();
            ListNode previous;
            if (next != null) {
                previous = next.prev;
                if (previous == null) {
                    throw new NoSuchElementException();
                }
                lastReturned = next = previous;
            } else {
                // Past the end, previous() moves onto the tail.
                lastReturned = next = list.tail;
                previous = next;
                if (previous == null) {
                    throw new NoSuchElementException();
                }
            }
            index--;
            return previous.value;
        }

        public int previousIndex() {
            checkModCount();
            return index - 1;
        }

        public void remove() {
        	checkModCount();
            ListNode last = lastReturned;
            if (last == null) {
                throw new IllegalStateException();
            }
            // After next(), the removed node sits before next, so the index drops. After
            // previous(), next equals the removed node and moves on to its successor, so the index
            // stays.
            if (lastReturned.next == next) {
                index--;
            } else if (lastReturned == next) {
                next = lastReturned.next;
            }
            list.unlink(lastReturned);
            lastReturned = null;
            expectedModCount = list.modCount;
        }

        public void set(Object element) {
        	checkModCount();
            ListNode last = lastReturned;
            if (last == null) {
                throw new IllegalStateException();
            }
            // Changes only the value, not the structure, so modCount is left as it is.
            last.setValue(element);
        }

    }

}
