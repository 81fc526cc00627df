/*
 * Walks forward from the sentinel until the next entry is the sentinel again. remove unlinks the
 * current entry and steps back to its predecessor, so the next call continues at the removed
 * entry's successor.
 */
package app.tree.order;

import java.util.Iterator;

class BranchListIterator implements Iterator {

    BranchNode current;
    final BranchList list;

    BranchListIterator(BranchList list){
        this.list = list;
        this.current = list.sentinel;
    }

    public boolean hasNext() {
        return current.next!=list.sentinel;
    }

    public Object next() {
        current=current.next;
        return current.getBranch();
    }

    public void remove() {
        BranchNode node = current;
        current = current.prev;
        node.unlink();
    }
}
