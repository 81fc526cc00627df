/*
 * A slot in a chain of edges. Port 0 is prev and port 1 is next, and a missing neighbour is null.
 * Most links are found by identity rather than by direction: otherNeighbor and replaceNeighbor
 * take the slot a caller came from. A walker therefore carries its previous slot and does not
 * depend on which way prev and next point.
 */
package app.tree.order;

class EdgeSlot{

    Edge edge;
    EdgeSlot prev;
    EdgeSlot next;

    EdgeSlot(Edge e, EdgeSlot prev, EdgeSlot next){
        this.edge=e;
        this.prev=prev;
        this.next=next;
    }

    void setNeighbor(int port, EdgeSlot neighbor) {
        if(port==0)
            prev=neighbor;
        else
            next = neighbor;
    }

        Edge getEdge(){
            return this.edge;
        }

        /**
         * Passing null while prev is null returns next, which is how a walk starts at an end slot.
         */
        EdgeSlot otherNeighbor(EdgeSlot neighbor){
            if(neighbor==prev)
                return next;
            if(neighbor==next)
                return prev;
            throw new RuntimeException("Link not known!");
        }

        void replaceNeighbor(EdgeSlot oldNeighbor, EdgeSlot newNeighbor) {
            if(oldNeighbor==prev)
                prev=newNeighbor;
            else if(oldNeighbor==next)
                next=newNeighbor;
            else
                throw new RuntimeException("Link not known!");

        }

        /**
         * Joins the two neighbours across this slot, skipping a missing end. It then clears both
         * links and returns the detached slot.
         */
        EdgeSlot unlink(){
            if(prev!=null)
                prev.replaceNeighbor(this,next);
            if(next!=null)
                next.replaceNeighbor(this,prev);

            prev=next=null;
            return this;
        }

        // Moves this slot to the end of the ring, closing the gap it leaves
        void rotateAround(EdgeSlot neighbor, SlotRing ring) {
            if(ring.isSingle())
                return;
            // When arriving from prev, the far neighbour is relinked to the ring's last slot and
            // set as the ring's first slot; arriving from next mirrors this.
            if(neighbor==prev){
                next.replaceNeighbor(this,ring.lastSlot());
                ring.setFirstSlot(next);
                next=ring.firstSlot();
            } else if(neighbor==next) {
                prev.replaceNeighbor(this,ring.lastSlot());
                ring.setFirstSlot(prev);
                prev=ring.firstSlot();
            }else
                throw new RuntimeException("Link not known!");
            ring.setLastSlot(this);
            ring.refresh();
        }

        /**
         * Puts slot on the side away from neighbor. For example, in the chain A-B-C, calling
         * B.insertBeside(A, X) gives A-B-X-C.
         */
        void insertBeside(EdgeSlot neighbor, EdgeSlot slot){
            if(neighbor==prev){
                next.replaceNeighbor(this,slot);
                slot.setNeighbor(1,next);
                next=slot;
                slot.setNeighbor(0,this);
            }else if(neighbor==next){
                prev.replaceNeighbor(this,slot);
                slot.setNeighbor(0,prev);
                prev=slot;
                slot.setNeighbor(1,this);
            }else
                throw new RuntimeException("Link not known!");
        }

}
