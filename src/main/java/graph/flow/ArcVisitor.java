/*
 * Runs a depth-first search with an explicit stack in place of recursion, so deep graphs do not
 * exhaust the call stack. Node and edge marks are arrays indexed by node and edge index, made
 * afresh by init at the start of every run or traverse, so one instance can serve several searches
 * but not two at once. Three parallel lists hold, per stack level, the node, its edge cursor and
 * the edge that reached it.
 */
package graph.flow;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import java.util.ArrayList;

/**
 * Depth-first search over the arcs of a graph. Subclasses hook into the search through the
 * protected callbacks. By default edges are followed in both directions and every edge is
 * examined once; setForward/setBackward (or setDirected/setReverse) restrict the search to
 * outgoing or incoming edges.
 * <p>
 * For each node the search calls, in this order: discover(n, number); then for each examined arc
 * e leading to m: onArc(e, m, m was unvisited), and for an unvisited m also visit(e, m), the
 * search below m and onVisitedArc(e, m) when it returns. enterNode(root) starts each tree.
 */
public abstract class ArcVisitor {
    private boolean forward = true;
    private boolean backward = true;
    private boolean directed;
    private boolean reverse;

    private boolean[] seenNodes;
    private boolean[] seenEdges;
    /**
     * Discovery number for the next node; it keeps counting across all trees of one run.
     */
    private int counter;

    /** Follow outgoing edges. */
    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /** Follow incoming edges. */
    public void setBackward(boolean backward) {
        this.backward = backward;
    }

    /** Directed: follow edges one way only, outgoing unless reversed. */
    public void setDirected(boolean directed) {
        this.directed = directed;
        apply();
    }

    /** Reverse: a directed search follows incoming edges. */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        apply();
    }

    private void apply() {
        // Undirected enables both directions; directed follows outgoing edges, or incoming ones
        // when reversed. This overwrites anything set by setForward or setBackward.
        forward = !directed || !reverse;
        backward = !directed || reverse;
    }

    /** Searches the whole graph, starting new trees at unvisited nodes in node order. */
    public void run(Graph g) {
        init(g);
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            // Nodes reached by earlier trees are skipped, so each node is discovered exactly once
            // per run.
            if (!seenNodes[nc.node().index()]) {
                search(nc.node());
            }
        }
    }

    /** Searches from start only. */
    public void traverse(Graph g, Node start) {
        init(g);
        search(start);
    }

    public void visit(Graph g, Node start) {
        traverse(g, start);
    }

    private void init(Graph g) {
        // Sized by the graph's index limits so every node and edge index has a slot.
        seenNodes = new boolean[g.nodeIndexLimit()];
        seenEdges = new boolean[g.edgeIndexLimit()];
        counter = 0;
    }

    private EdgeCursor arcs(Node v) {
        if (forward && backward) {
            return v.edges();
        }
        return forward ? v.outEdges() : v.inEdges();
    }

    private void search(Node root) {
        enterNode(root);
        seenNodes[root.index()] = true;
        discover(root, counter++);
        ArrayList nodes = new ArrayList();
        ArrayList cursors = new ArrayList();
        ArrayList entries = new ArrayList();
        nodes.add(root);
        cursors.add(arcs(root));
        entries.add(null);
        while (!nodes.isEmpty()) {
            int top = nodes.size() - 1;
            Node v = (Node) nodes.get(top);
            EdgeCursor ec = (EdgeCursor) cursors.get(top);
            if (ec.ok()) {
                Edge e = ec.edge();
                // The cursor is advanced before anything is pushed, so when the search returns to
                // v it continues with v's next edge.
                ec.next();
                // Marking edges, not only nodes, means an edge reachable from both ends, as in an
                // undirected search, is examined once, so the tree edge is not seen again from the
                // child.
                if (seenEdges[e.index()]) {
                    continue;
                }
                seenEdges[e.index()] = true;
                Node w = e.opposite(v);
                boolean fresh = !seenNodes[w.index()];
                onArc(e, w, fresh);
                if (fresh) {
                    seenNodes[w.index()] = true;
                    visit(e, w);
                    // visit runs before discover, so w's number is not yet known when visit is
                    // called.
                    discover(w, counter++);
                    nodes.add(w);
                    cursors.add(arcs(w));
                    entries.add(e);
                }
            } else {
                nodes.remove(top);
                cursors.remove(top);
                // The root's entry is null, so onVisitedArc runs for every tree edge but never for
                // the root.
                Edge in = (Edge) entries.remove(top);
                if (in != null) {
                    onVisitedArc(in, v);
                }
            }
        }
    }

    /** A new search tree starts at root. */
    protected void enterNode(Node root) {
    }

    /** n is reached; number counts the nodes in the order they are reached. */
    protected void discover(Node n, int number) {
    }

    /** n is reached over arc. */
    protected void visit(Edge arc, Node n) {
    }

    /** arc leading to n is examined; initialVisit tells whether n is reached by it. */
    protected void onArc(Edge arc, Node n, boolean initialVisit) {
    }

    /** The search below n is done and returns over the arc that reached n. */
    protected void onVisitedArc(Edge arc, Node n) {
    }
}
