/*
 * Hides edges and nodes of one Graph and records each in a single list in hiding order, then
 * unhides them by walking that list backwards. Hiding a node first hides its out- and in-edges, so
 * every edge stands in the record before its endpoint and is restored after it. The focus methods
 * hide the complement of a node list, while contract, add and markEdges are other entry points to
 * hide. commit drops the record, and restore, reset and finish replay it.
 */
package graph.util;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import java.util.ArrayList;

/**
 * Hides nodes and edges of a graph and brings them back. Elements are restored in the reverse
 * order of hiding, so the graph gets its old node, edge and adjacency order back.
 */
public class Contraction {
    private final Graph graph;
    /** Hidden nodes and edges in the order they were hidden. */
    private final ArrayList hidden = new ArrayList();

    public Contraction(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    /** Hides an edge that is in the graph. */
    public void hide(Edge e) {
        // Edges whose graph() is not this graph, such as ones already hidden, are skipped, so the
        // record holds no duplicates.
        if (e.graph() == graph) {
            graph.hideEdge(e);
            hidden.add(e);
        }
    }

    /** Hides a node with its edges. */
    public void hide(Node v) {
        if (v.graph() == graph) {
            // The first edge is read again on each pass because hiding takes it off the node; the
            // loop ends when none is left.
            while (v.firstOutEdge() != null) {
                hide(v.firstOutEdge());
            }
            while (v.firstInEdge() != null) {
                hide(v.firstInEdge());
            }
            // The node is hidden only after it has no edges, so on replay it comes back before the
            // edges that need it.
            graph.hideNode(v);
            hidden.add(v);
        }
    }

    public void hide(NodeList nodes) {
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            hide(nc.node());
        }
    }

    /** Hides the given nodes with their edges. */
    public void contract(NodeList nodes) {
        hide(nodes);
    }

    public void add(Node v) {
        hide(v);
    }

    /** Hides the edges of the cursor. */
    public void markEdges(EdgeCursor edges) {
        for (; edges.ok(); edges.next()) {
            hide(edges.edge());
        }
    }

    /** Hides every node but v; see focusNodes. */
    public void focus(Node v, boolean restoreFirst) {
        focusNodes(new NodeList(v), restoreFirst);
    }

    /**
     * Hides every node that is not in the list. With restoreFirst, everything hidden so far is
     * brought back before.
     */
    public void focusNodes(NodeList nodes, boolean restoreFirst) {
        if (restoreFirst) {
            unhideAll();
        }
        java.util.HashSet keep = new java.util.HashSet(nodes);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (!keep.contains(nc.node())) {
                hide(nc.node());
            }
        }
    }

    /**
     * Brings back everything hidden, in the reverse order of hiding; elements the caller has put
     * back already are skipped.
     */
    public void unhideAll() {
        // For a node v hidden with edges e1 and e2, the record is [e1, e2, v], so v returns first
        // and then e2 and e1.
        for (int i = hidden.size() - 1; i >= 0; i--) {
            Object o = hidden.get(i);
            if (o instanceof Node) {
                // An element whose graph() is this graph again was unhidden elsewhere and is not
                // unhidden twice.
                if (((Node) o).graph() != graph) {
                    graph.unhideNode((Node) o);
                }
            } else if (((Edge) o).graph() != graph) {
                graph.unhideEdge((Edge) o);
            }
        }
        hidden.clear();
    }

    /** Makes the hiding so far permanent: those elements are no longer brought back. */
    public void commit() {
        // Elements hidden so far stay hidden; a later unhideAll only brings back what is hidden
        // after this call.
        hidden.clear();
    }

    public void restore() {
        unhideAll();
    }

    public void reset() {
        unhideAll();
    }

    public void finish() {
        unhideAll();
    }
}
