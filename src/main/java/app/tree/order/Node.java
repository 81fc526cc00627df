package app.tree.order;

abstract class Node{

    SlotRing slots = new SlotRing();

    boolean hasEdges(){
        return slots.hasEdges();
    }

    SlotRing getSlots(){
        return slots;
    }

    boolean isDeleted(){
        return false;
    }

    Edge nextEdge(Edge e){
        return slots.nextEdge(e);
    }

    EdgeSlot oppositeSlot(Edge e){
        return slots.oppositeSlot(e);
    }

    Edge firstEdge(){
        return slots.firstEdge();
    }

    abstract Vertex vertex();

    EdgeSlot slotOf(Edge e){
        return slots.slotOf(e);
    }

    // Port 0 is the first edge of the ring, port 1 the last one
    Edge edgeAt(int port){
        return port==0?slots.firstEdge():slots.lastEdge();
    }

    /**
     * Without edges, or with one edge that is at both ports, the caller's default port is
     * returned; an edge that is neither first nor last in the ring throws.
     */
    int portOf(Edge myEdge, int dflt){
        if(!hasEdges() || slots.isSingle() && slots.firstEdge()==myEdge)
            return dflt;

        if(slots.firstEdge()==myEdge)
            return 0;
        if(slots.lastEdge()!=myEdge)
            throw new RuntimeException("Edge "+myEdge.toString()+" not adjacent to the node"+toString()+"!");
        return 1;
    }

    /**
     * Prefers the first slot, then the last; returns null when neither end holds a real edge.
     */
    Edge detachEdge(){
        EdgeSlot slot;
        if(slots.firstEdge().isReal())
            slot = slots.firstSlot();
        else if(slots.lastEdge().isReal())
            slot = slots.lastSlot();
        else
            return null;

        slot.unlink();
        return slot.getEdge();
    }

    abstract String label();

    abstract int index();

}
