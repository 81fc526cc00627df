/*
 * An entry in BranchList's sentinel-closed circular list. insertAfter splices a new entry between
 * this entry and its successor, and returns it.
 */
package app.tree.order;

class BranchNode {

    Branch branch;
    BranchNode next;
    BranchNode prev;

    BranchNode(Branch branch, BranchNode next, BranchNode prev) {
        this.branch = branch;
        this.next = next;
        this.prev = prev;
    }

    BranchNode insertAfter(Branch branch) {
        BranchNode node = new BranchNode(branch, this.next, this);
        this.next.setPrev(node);
        this.setNext(node);
        return node;
    }

    void setPrev(BranchNode branchNode) {
        this.prev = branchNode;
    }

    Branch getBranch() {
        return this.branch;
    }

    /**
     * Only the neighbours are relinked; this entry keeps its own next and prev, which lets an
     * iterator step back through prev after a removal.
     */
    void unlink() {
        this.next.setPrev(this.prev);
        this.prev.setNext(this.next);
    }

    void setNext(BranchNode branchNode) {
        this.next = branchNode;
    }

}
