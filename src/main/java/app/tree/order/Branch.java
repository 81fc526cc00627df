/*
 * A branch is a node that runs from one vertex to another. Its index and vertex come from the from
 * end. Its low-point tests look at the to end. The branch is tied to its entry in a BranchList
 * through setNode, so detach can take it out of that list directly.
 */
package app.tree.order;

class Branch extends Node {

    private boolean removed = false;
    private Vertex from;
    private Vertex to;
    private BranchNode node;    // The linked list entry

    Branch(Vertex from, Vertex to) {
        this.from = from;
        this.to = to;
    }

    void setNode(BranchNode node){
        this.node=node;
    }

    boolean toLowPointBelow(int lowPoint) {
        return to.getLowPoint() < lowPoint;
    }

    int index(){
        return from.index();
    }
    
    boolean toLowPointEquals(int lowPoint) {
        return to.getLowPoint() == lowPoint;
    }
    
    Vertex vertex(){
        return from;
    }

    boolean isDeleted(){
        return removed;
    }

    String label(){
        return index()+"^"+to.index();
    }

    Vertex getTo(){
        return to;
    }

    public String toString(){
        if(slots!=null)
            return index()+"^"+to.index()+": "+slots.toString();
        else
            return index()+"^"+to.index();
    }

    /**
     * Marks the branch removed and takes its entry out of the list. Clearing node means a second
     * call leaves the list alone.
     */
    void detach(){
        removed=true;
        if(node!=null)
            node.unlink();
        node=null;
    }

    /**
     * Clears the parent held in the slot ring, then retargets the to vertex's parent edge when
     * there is a to vertex.
     */
    void retargetParent(){
        slots.clearParent();
        if(to!=null)
            to.getParentEdge().retarget();
    }

}
