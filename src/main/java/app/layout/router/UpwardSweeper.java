/*
 * Builds an upward order of the graph's nodes by appending nodes to the result and reversing it at
 * the end. Edges whose face-info label is 1 are tight; tight edges that edgeType marks span a
 * subgraph whose nodes are swept through the ready stack, while the remaining nodes wait in
 * deferred and are placed one at a time by lowest remaining degree. A node is appended only after
 * the targets of its tight unmarked out-edges, so after reversal each such edge's source comes
 * first. edgeType and the face info must be set before computeOrder.
 */
package app.layout.router;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

import java.util.ArrayList;

/**
 * Computes an upward order of the nodes of a graph.
 */
public class UpwardSweeper extends RouterFaceInfo {
    boolean[] inSubgraph;
    /**
     * Count per node of its tight marked out-edges; subgraph nodes with 0 seed the ready stack.
     */
    int[] tightIn;
    /**
     * Count per node of its tight unmarked out-edges whose targets are still unplaced; a node can
     * be appended only at 0.
     */
    int[] freeIn;
    boolean[] processed;
    /**
     * Set when a node is popped; isReady needs it, so a subgraph node popped too early is pushed
     * again once its freeIn reaches 0.
     */
    boolean[] reached;
    ArrayList deferred;
    /**
     * Set when a placement makes a subgraph node ready, ending the deferred loop so the ready
     * stack is drained again.
     */
    boolean sawNewSource;
    NodeList ready;

    CapacityMap edgeType;

    /**
     * Creates a new instance of UpwardSweeper.
     */
    public UpwardSweeper() {
    }

    /**
     * Returns a cursor over a rearranged copy of the given edges.
     */
    private EdgeCursor sortedEdges(EdgeCursor iterator) {
        // Shuffles a fresh array copy, leaving the node's own edge list untouched.
        Edge[] result = (new EdgeList(iterator)).toEdgeArray();

        this.reorderer.shuffle(result);

        return (new EdgeList(result)).edges();
    }

    /**
     * Returns a cursor over a rearranged copy of the given nodes.
     */
    private NodeCursor sortNodes(NodeCursor iterator) {
        Node[] result = (new NodeList(iterator)).toNodeArray();

        this.reorderer.shuffle(result);

        return (new NodeList(result)).nodes();
    }

    private boolean isTightEdge(Edge edge) {
        return this.faceInfo.getInt(edge) == 1;
    }

    private boolean isReady(Node node) {
        return this.inSubgraph[node.index()] && this.reached[node.index()] &&
               (this.freeIn[node.index()] == 0);
    }

    /**
     * True for a tight unmarked edge leaving target; called with a neighbour as target, it finds
     * the neighbour's edges into the node just placed.
     */
    private boolean isSinkEdge(Node target, Edge currEdge) {
        return !this.edgeType.getBool(currEdge) && this.isTightEdge(currEdge) &&
               (currEdge.source() == target);
    }

    /**
     * Fills the given list with an upward order of all nodes.
     *
     * @param result  the list which will hold the order
     *
     * @return the given list
     */
    private NodeList computeUpwardOrder(NodeList result) {
        this.initialize();

        this.ready = new NodeList();
        this.deferred = new ArrayList();

        // Subgraph nodes without tight marked out-edges start the sweep; nodes outside the
        // subgraph are deferred.
        NodeList lowSources = new NodeList();
        NodeCursor ready = this.graph.nodes();

        while (ready.ok()) {
            Node node = ready.node();

            if (this.inSubgraph[node.index()] &&
                (this.tightIn[node.index()] == 0)) {
                lowSources.add(node);
            }

            if (!this.inSubgraph[node.index()]) {
                this.deferred.add(node);
            }

            ready.next();
        }

        NodeCursor other = this.iterative ? this.sortNodes(lowSources.nodes())
                                                     : lowSources.nodes();

        while (other.ok()) {
            this.ready.push(other.node());
            other.next();
        }

        this.processed = new boolean[this.graph.nodeCount()];
        this.reached = new boolean[this.graph.nodeCount()];

        while (result.size() < this.graph.nodeCount()) {
            while (!this.ready.isEmpty()) {
                Node node = this.ready.popNode();

                this.reached[node.index()] = true;

                // A node popped while its freeIn is positive is only marked reached, and a placed
                // node popped again is ignored.
                if ((this.freeIn[node.index()] == 0) && !this.processed[node.index()]) {
                    // Append to the order
                    result.add(node);

                    if (this.processed[node.index()]) {
                        throw new RuntimeException(
                            "UpwardGT: already seen node " + node);
                    } else {
                        this.processed[node.index()] = true;
                    }

                    EdgeCursor sources = this.iterative ? this.sortedEdges(node
                                                                                              .inEdges())
                                                                        : node
                                                                        .inEdges();

                    while (sources.ok()) {
                        Edge currEdge = sources.edge();

                        // These pushes ignore freeIn; the check above decides on popping whether
                        // the source can be appended yet.
                        if (this.edgeType.getBool(currEdge)) {
                            Node source = currEdge.source();

                            this.ready.push(source);
                        }

                        sources.next();
                    }

                    EdgeCursor targets = node.edges();

                    while (targets.ok()) {
                        Edge currEdge = targets.edge();
                        Node target = currEdge.opposite(node);
                        int index = target.index();

                        // Example: for a tight unmarked edge u→node with u unplaced, u's freeIn
                        // drops from 1 to 0, and u is pushed if it is in the subgraph and was
                        // reached.
                        if (!this.processed[index] &&
                            this.isSinkEdge(target, currEdge)) {
                            this.freeIn[index]--;

                            if (this.isReady(target)) {
                                this.ready.push(target);
                            }
                        }

                        // degree[x] becomes x's degree minus its edges to placed nodes, the value
                        // collectCandidates minimises.
                        this.degree[index]--;
                        targets.next();
                    }
                }
            }

            this.sawNewSource = false;

            // Deferred nodes are placed one at a time until a placement readies a subgraph node;
            // neighbours of the last placed node are tried before the whole deferred list.
            while (!this.deferred.isEmpty() && !this.sawNewSource) {
                // Pick among the deferred nodes the ones with the lowest remaining degree.
                this.collectCandidates(this.touchedNodes, this.lowestNodes);

                if (this.lowestNodes.isEmpty()) {
                    this.collectCandidates(this.deferred, this.lowestNodes);
                }

                // No deferred node has all targets of its tight unmarked out-edges placed.
                if (this.lowestNodes.isEmpty()) {
                    throw new RuntimeException(
                        "UpwardGT: Graph contains a directed circle");
                }

                this.placeCandidate(this.deferred, this.lowestNodes, this.touchedNodes, result);
            }
        }

        // Example: for a tight unmarked edge u→v, v is appended before u, so after reversal u
        // precedes v.
        result.reverse();

        return result;
    }

    /**
     * Initializes the per-node counters.
     */
    @Override
    protected void initialize() {
        // Arrays are sized by node count and indexed by node index; inSubgraph marks both ends of
        // each tight marked edge.
        this.inSubgraph = new boolean[this.graph.nodeCount()];
        this.degree = new int[this.graph.nodeCount()];
        this.tightIn = new int[this.graph.nodeCount()];
        this.freeIn = new int[this.graph.nodeCount()];

        NodeCursor reset = this.graph.nodes();

        while (reset.ok()) {
            Node node = reset.node();
            EdgeCursor edges = node.outEdges();
            int c2 = 0;
            int c1 = 0;

            while (edges.ok()) {
                Edge iter = edges.edge();

                if (this.isTightEdge(iter)) {
                    if (this.edgeType.getBool(iter)) {
                        c2++;
                        this.inSubgraph[iter.source().index()] = true;
                        this.inSubgraph[iter.target().index()] = true;
                    } else {
                        c1++;
                    }
                }

                edges.next();
            }

            this.degree[node.index()] = node.degree();
            this.tightIn[node.index()] = c2;
            this.freeIn[node.index()] = c1;
            reset.next();
        }
    }

    /**
     * Returns an ordering that preserves the upward structure of the graph.
     * @param result the list which will hold the order
     */
    @Override
    public void computeOrder(NodeList result) {
        result.clear();
        this.computeUpwardOrder(result);
    }

    /**
     * Collects the given nodes with the lowest remaining degree.
     */
    @Override
    protected void collectCandidates(ArrayList nodes, ArrayList best) {
        Node target;

        best.clear();

        int low = Integer.MAX_VALUE;

        for (int idx = 0; idx < nodes.size(); idx++) {
            target = (Node) nodes.get(idx);

            int nbIn = this.degree[target.index()];

            // Only nodes without pending free incoming edges qualify.
            if (this.freeIn[target.index()] <= 0) {
                // Ties at the lowest degree are all kept: qualifying degrees 3, 1, 1 leave the two
                // nodes with 1, and best stays empty if none qualifies.
                if (nbIn < low) {
                    best.clear();
                    low = nbIn;
                }

                if (nbIn == low) {
                    best.add(target);
                }
            }
        }
    }

    /**
     * Appends one candidate, chosen by pickNode when iterative and otherwise the first, and drops
     * it from pending. Unplaced neighbours with a tight unmarked edge into it lose one freeIn,
     * ready subgraph neighbours are pushed and set sawNewSource, and touched is refilled with its
     * unplaced neighbours outside the subgraph.
     */
    @Override
    public void placeCandidate(ArrayList pending, ArrayList choices,
                                       ArrayList touched, NodeList result) {
        Node target;

        if (this.iterative) {
            target = this.pickNode(choices);
        } else {
            target = (Node) choices.get(0);
        }

        int index = pending.indexOf(target);

        if (index >= 0) {
            pending.remove(index);
        }

        result.add(target);
        this.processed[target.index()] = true;
        touched.clear();

        EdgeCursor neighbors = target.edges();

        while (neighbors.ok()) {
            Edge currEdge = neighbors.edge();
            Node other = currEdge.opposite(target);
            int index2 = other.index();

            if (!this.processed[index2]) {
                if (this.isSinkEdge(other, currEdge)) {
                    this.freeIn[index2]--;

                    if (this.isReady(other)) {
                        this.ready.push(other);
                        this.sawNewSource = true;
                    }
                }

                // Remember neighbors outside the tight subgraph.
                if (!this.inSubgraph[index2]) {
                    touched.add(other);
                }
            }

            this.degree[index2]--;
            neighbors.next();
        }
    }

    /**
     * Must be set before computeOrder, since initialize reads it for every tight edge.
     */
    public void setEdgeType(CapacityMap flags) {
        this.edgeType = flags;
    }
}
