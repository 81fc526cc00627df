/*
 * Steps through a node's edges by following the link fields stored in each Edge and the first and
 * last pointers of the Node, without copying any list. kind picks the list or lists. inPhase tells
 * which pair of links to follow, and in ALL mode it flips when the walk runs off the out-list at
 * either end.
 */
package collect.linked;

/**
 * Live cursor over the edge lists of one node: its out-list, its in-list, or both (out-list
 * first). A removed or hidden edge keeps its links, so the cursor can step on after the current
 * edge is taken out.
 */
class AdjacencyCursor implements EdgeCursor {
    static final int OUT = 0, IN = 1, ALL = 2;
    /** The out-list as a cycle: stepping past either end comes round to the other. */
    static final int ROTATION = 3;

    final Node node;
    final int kind;
    Edge e;
    /** True while the cursor walks the in-list. */
    boolean inPhase;

    AdjacencyCursor(Node node, int kind, Edge start) {
        this.node = node;
        this.kind = kind;
        if (start == null) {
            toFirst();
        } else {
            e = start;
            // For ALL, a start edge that does not leave the node is taken to be in the in-list; a
            // self-loop starts in the out-list.
            inPhase = kind == IN || (kind == ALL && start.source != node);
        }
    }

    public boolean ok() {
        return e != null;
    }

    public Edge edge() {
        return e;
    }

    public void next() {
        if (inPhase) {
            e = e.nextIn;
        } else {
            e = e.nextOut;
            // Example, ALL with out-list [a, b] and in-list [c]: next from b goes to c, and prev
            // from c comes back to b.
            if (e == null && kind == ALL) {
                inPhase = true;
                e = node.firstIn;
            } else if (e == null && kind == ROTATION) {
                // In ROTATION mode a non-empty out-list never lets the cursor run off, so callers
                // must stop on their own, for instance when the start edge comes round again.
                e = node.firstOut;
            }
        }
    }

    public void prev() {
        if (!inPhase) {
            e = e.prevOut;
            if (e == null && kind == ROTATION) {
                e = node.lastOut;
            }
        } else {
            e = e.prevIn;
            if (e == null && kind == ALL) {
                inPhase = false;
                e = node.lastOut;
            }
        }
    }

    public void toFirst() {
        if (kind == IN || (kind == ALL && node.firstOut == null)) {
            inPhase = true;
            e = node.firstIn;
        } else {
            inPhase = false;
            e = node.firstOut;
        }
    }

    public void toLast() {
        if (kind == OUT || kind == ROTATION || (kind == ALL && node.lastIn == null)) {
            inPhase = false;
            e = node.lastOut;
        } else {
            inPhase = true;
            e = node.lastIn;
        }
    }

    public int size() {
        return kind == OUT || kind == ROTATION ? node.outDegree : (kind == IN ? node.inDegree : node.degree());
    }
}
