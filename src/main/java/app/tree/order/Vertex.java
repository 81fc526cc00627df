package app.tree.order;

import java.util.Iterator;
import java.util.LinkedList;

class Vertex extends Node {

    private collect.linked.Node graph = null;
    /**
     * The preorder number starts at -1 and the low values at Integer.MAX_VALUE until a constructor
     * or reset assigns a number.
     */
    private int preorder = -1;
    private int low = Integer.MAX_VALUE;
    private int lowPoint = Integer.MAX_VALUE;
    private BranchList branchList = new BranchList();
    private LinkedList incoming = new LinkedList();
    private LinkedList outgoing = new LinkedList();
    private LinkedList attachments = null;
    private Edge parentEdge;
    private LinkedList branches;

    /**
     * Low and low point start at the preorder number, so a min update only ever lowers them.
     */
    Vertex(collect.linked.Node graph, int number, Edge parentEdge) {
        this.graph = graph;
        this.preorder = number;
        this.lowPoint = number;
        this.low = this.preorder;
        this.parentEdge = parentEdge;
    }
    
    // Replaces the edge at port of the branch and the edge at atPort of this vertex
    // by a single joined edge, then moves the branch's slots onto this vertex
    Edge joinThrough(Branch b, int port, int atPort) {
        Edge e = b.edgeAt(port);
        if (e == null) {
            System.out.println("Error!");
        }
        Node other = e.opposite(b);
        // If the other node has no edges, the port opposite to port is used, for example port 1
        // gives 0.
        int otherPort = other.portOf(e, port ^ 1);

        Edge myEdge = edgeAt(atPort);
        Node me = myEdge.opposite(this);
        // The neighbour's ring keeps its edges where they are: the joined edge goes outside myEdge,
        // and the edge at the neighbour's other end still bounds the outer face there.
        int myPort = me.portOf(myEdge, atPort ^ 1);

        // The joined edge's weight is the sum of the two weights it replaces.
        Edge newEdge = EdgeJoiner.join(other, me, otherPort, myPort, e.weight() + myEdge.weight());
        b.detach();
        // The branch's parent link is only retargeted when both ports are equal.
        if(port==atPort)
            b.retargetParent();
        // Port 0 attaches the branch's slots at the head, any other port at the tail.
        if (atPort == 0) {
            slots.attachHead(b.getSlots());
        } else {
            slots.attachTail(b.getSlots());
        }
        
        return newEdge;
    }

    void reset(int number, Edge e) {
        this.preorder = number;
        this.low = number;
        this.lowPoint = number;
        this.parentEdge = e;
    }

    void addBranch(Branch branch) {
        if (this.branches == null) {
            this.branches = new LinkedList();
        }
        this.branches.add(branch);
    }

    void addAttachment(collect.linked.Edge e) {
        if (this.attachments == null) {
            this.attachments = new LinkedList();
        }
        this.attachments.add(e);
    }
    void setAttachments(LinkedList l) {
        this.attachments = l;
    }
    /**
     * Always appends a new entry rather than searching for an existing one.
     */
    BranchNode findBranchNode(Branch branch) {
        return branchList.append(branch);
    }

    boolean topBranchMatches(int lowPoint) {
        return (branchList.lastBranch() != null && branchList.lastBranch().toLowPointEquals(lowPoint));
    }

    int index() {
        return preorder;
    }

    boolean reachesBelow(int lowPoint) {
        // True when the vertex's own low is below the bound, or when the first branch's target low
        // point is.
        return (low < lowPoint || (branchList.firstBranch() != null && branchList.firstBranch().toLowPointBelow(lowPoint)));
    }

    Vertex vertex() {
        return this;
    }

    void addOutgoing(Edge d) {
        outgoing.addLast(d);
    }

    boolean canReach(int index) {
        return topBranchMatches(index) || lastOutgoingIndex() == index;
    }

    /**
     * Low point is lowered using the updated low, so low point never exceeds low.
     */
    void updateLow(int val) {
        this.low = Math.min(low, val);
        this.lowPoint = Math.min(low, lowPoint);
    }

    void addIncoming(Edge Dv) {
        incoming.addLast(Dv);
    }

    void updateLowPoint(int val) {
        this.lowPoint = Math.min(lowPoint, val);
    }

    String label() {
        return Integer.toString(index());
    }

    LinkedList getOutgoing() {
        return outgoing;
    }

    BranchList getBranchList() {
        return branchList;
    }

    collect.linked.Node getGraph() {
        return graph;
    }

    Edge getParentEdge() {
        return parentEdge;
    }

    LinkedList getIncoming() {
        return incoming;
    }

    int getLowPoint() {
        return lowPoint;
    }

    LinkedList getBranches() {
        return branches;
    }

    int parentIndex() {
        return parentEdge == null ? -1 : parentEdge.opposite(this).index();
    }

    LinkedList getAttachments() {
        return attachments;
    }

    public String toString() {
        if(slots!=null)
            return Integer.toString(index())+": "+slots.toString();
        else
            return Integer.toString(index());
    }

    /**
     * Each branch's slots are moved to the tail in list order before the branch is marked deleted.
     */
    void detachBranches() {
        if (branches != null) {
            for (Iterator i = branches.iterator(); i.hasNext();) {
                Branch b = (Branch) i.next();
                slots.attachTail(b.getSlots());
                b.detach();
            }
        }
    }

    Edge popOutgoing() {
        return outgoing.isEmpty() ? null : (Edge) outgoing.removeLast();
    }

    Edge peekOutgoing() {
        return outgoing.isEmpty() ? null : (Edge) outgoing.getLast();
    }

    int lastOutgoingIndex() {
        // Returns -1 with no outgoing edges, which no preorder number set by the constructor or
        // reset takes.
        return outgoing.isEmpty() ? -1 : ((Edge) outgoing.getLast()).target().index();
    }

    /**
     * True when the ring's two ends hold different edges, so a climb from the vertex walks both
     * sides; a vertex that hangs by one edge has a single way up.
     */
    boolean hasTwoSides() {
        return !slots.isSingle();
    }

    /** Puts e at port 0, the first end of the ring. */
    void attachRight(Edge e) {
        slots.insertFirst(new EdgeSlot(e, null, null));
    }

    /** Puts e at port 1, the last end of the ring. */
    void attachLeft(Edge e) {
        slots.insertLast(new EdgeSlot(e, null, null));
    }
}
