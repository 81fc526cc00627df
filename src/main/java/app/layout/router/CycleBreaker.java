/*
 * For each node, keeps one edge per neighbour among the edges joining them and hides the others,
 * choosing by tightness (capacity 1) and reversibility. breakCycles does the choosing, pushes
 * every hidden edge onto pending and files it in the group list owned by the edge kept in its
 * place. partitionEdges later splits pending into non-tight and tight lists. applyChanges disposes
 * the group map created in the constructor.
 */
package app.layout.router;

import app.layout.planar.GraphLayoutHost;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

public class CycleBreaker {
    private Graph graph;

    private CapacityMap tightness;

    /**
     * Per-edge flag; an edge for which it is false can never take over as the kept edge.
     */
    private CapacityMap reversible;

    private EdgeList pending;

    /**
     * Maps the currently kept edge to the list of edges hidden in its favour; the list moves with
     * the kept role.
     */
    private EdgeMap groups;

    public CycleBreaker(Graph g, CapacityMap capacities, CapacityMap limits) {
        this.graph = g;
        this.tightness = capacities;
        this.reversible = limits;
        this.pending = new EdgeList();
        this.groups = this.graph.createEdgeMap();
    }

    private boolean isTight(Edge edge) {
        return this.tightness.getInt(edge) == 1;
    }

    public void applyChanges() {
        this.graph.disposeEdgeMap(this.groups);
    }

    public void partitionEdges(GraphLayoutHost context, EdgeList edgeTypes1,
                               EdgeList edgeTypes2) {
        EdgeCursor queue = this.pending.edges();

        while (queue.ok()) {
            Edge edge = queue.edge();

            if (this.isTight(edge)) {
                edgeTypes2.add(edge);
            } else {
                edgeTypes1.add(edge);
            }

            queue.next();
        }
    }

    public void breakCycles() {
        // Slot per neighbour holding the edge currently kept toward it while one node's edges are
        // scanned.
        DataMap nodes = this.graph.createNodeMap();

        // Keep one edge per pair of neighbors and hide the others.
        NodeCursor nodeVisitor = this.graph.nodes();

        while (nodeVisitor.ok()) {
            Node node = nodeVisitor.node();
            EdgeCursor outEdgeVisitor = node.edges();

            while (outEdgeVisitor.ok()) {
                Edge edge = outEdgeVisitor.edge();
                Node target = edge.opposite(node);
                Edge previous = (Edge) nodes.get(target);

                if (previous != edge) {
                    if (previous == null) {
                        // Remember the first we have seen.
                        nodes.set(target, edge);
                    } else {
                        // Create the group of the kept edge on demand.
                        if (this.groups.get(previous) == null) {
                            this.groups.set(previous, new EdgeList());
                        }

                        // Replace the kept edge if the new one is preferable.
                        if (((!this.isTight(previous) && this.isTight(edge)) ||
                             !this.reversible.getBool(previous)) &&
                            this.reversible.getBool(edge)) {
                            // Reached when the new edge is reversible and either the kept one is
                            // not reversible or only the new one is tight. Example: kept edge
                            // reversible and non-tight, new edge reversible and tight, so the new
                            // edge is kept and the old one hidden.
                            DoubleLinkedList edges = (EdgeList) this.groups.get(
                                previous);

                            nodes.set(target, edge);
                            this.groups.set(edge, edges);
                            // Rekeying the group to the new kept edge lets the displaced edge and
                            // later ones join the same list.
                            this.groups.set(previous, null);

                            // move the previous edge into the group
                            edges.add(previous);

                            this.pending.push(previous);
                            this.graph.hideEdge(previous);
                        } else {
                            ((EdgeList) this.groups.get(previous)).add(edge);

                            // Example: two reversible non-tight edges, so the first one seen stays
                            // kept and this one is hidden.
                            this.pending.push(edge);
                            this.graph.hideEdge(edge);
                        }
                    }
                }

                outEdgeVisitor.next();
            }

            // Clear the neighbor entries for the next node.
            EdgeCursor outEdges = node.edges();

            while (outEdges.ok()) {
                Edge edge = outEdges.edge();
                Node other = edge.opposite(node);

                // Entries must be null again before the next node, or an edge toward a shared
                // neighbour would be taken as competing with an unrelated edge.
                nodes.set(other, null);
                outEdges.next();
            }

            nodeVisitor.next();
        }

        this.graph.disposeNodeMap(nodes);
    }
}
