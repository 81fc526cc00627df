/*
 * A circular doubly linked list of branches built around a sentinel whose branch is null. When the
 * list is empty the sentinel points to itself, so firstBranch and lastBranch return null. append
 * adds at the tail and returns the new entry.
 */
package app.tree.order;

import java.util.Iterator;

class BranchList{

    BranchNode sentinel = new BranchNode(null,null,null);

    BranchList(){
        sentinel.next=sentinel;
        sentinel.prev=sentinel;
    }

    BranchNode append(Branch branch) {
        return sentinel.prev.insertAfter(branch);
    }

    public Iterator iterator(){
        return new BranchListIterator(this);
    }

    Branch lastBranch() {
        return sentinel.prev.getBranch();
    }

    Branch firstBranch(){
        return sentinel.next.getBranch();
    }
    
    public String toString(){
        String ret = "[";
        for(Iterator it = iterator();it.hasNext();){
            // Any text other than the opening bracket means an element is already written and
            // needs a separator.
            if(!"[".equals(ret))
                ret+=", ";
            ret+="("+it.next().toString()+")";
        }
        return ret+"]";
    }
}
