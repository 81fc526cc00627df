/*
 * Computes an upward planar embedding of the host's graph. planarize ranks the nodes with an
 * UpwardSweeper, lets EdgeInsertionPlanner choose the planar edges, optionally relabels label-0
 * edges by rank and inserts connecting edges between consecutive nodes of the order, then fixes
 * each node's cyclic edge order and the outer face. Edge labels are read from the cost model
 * through RankComparator, and weights come from PriorityCost. setCostModel must precede planarize,
 * and getTopNode, getSource and getReversedEdges throw until initialized is set, which planarize
 * does.
 */
package app.layout.router;

import app.layout.planar.EdgeInsertionPlanner;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.Planarizer;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.EdgeCost;
import graph.util.EdgeFilter;

/**
 * Embeds a directed graph preserving its upward directions.
 */
public class HierarchicOrderer extends Planarizer implements OrderingStrategy {

    /**
     * Edges inserted between consecutive nodes of the order.
     */
    private EdgeList reversedEdges;

    /**
     * Reads cost-model labels; rebuilt in each planarize and also handed to the sweeper as its
     * face info.
     */
    private CapacityMap rankComparator;

    private boolean balanced = true;

    /**
     * Edge labels.
     */
    private EdgeCostModel costModel = null;

    /**
     * Cached tight edges.
     */
    private EdgeList tightEdges;

    /**
     * Whether edges labelled 0 are collected and directed.
     */
    private boolean tightPass;

    /**
     * Whether connecting edges are inserted and the order is checked.
     */
    private boolean secondPass;

    /**
     * Edges preferred by the weights and the orderer.
     */
    protected CapacityMap preferredNodes = null;

    /**
     * Creates a new instance of HierarchicOrderer.
     */
    public HierarchicOrderer() {
        super();

        this.secondPass = false;
        this.tightPass = false;

        this.reversedEdges = new EdgeList();

        this.preferredNodes = (new RejectAllFilter());
        // Both passes end up enabled, and the default filter rejects every edge, so by default
        // every weight is 1 and the sweeper marks no edge.
        this.setSecondPass(true);
        this.setTightPass(true);

        // PriorityCost reads preferredNodes per call, so setPreferredNodes changes the weights
        // too.
        this.weights = (new PriorityCost());
        this.orderer = new UpwardSweeper();
        ((UpwardSweeper) this.orderer).setEdgeType(this.preferredNodes);
    }

    /**
     * Inserts edges between consecutive nodes of the order to avoid
     * additional sources and sinks.
     */
    private void assignLabels(DataMap leftPred, DataMap rightPred,
                              NodeList order, int[] upRank) {
        boolean[] emptyOut = new boolean[this.graph.nodeCount()];
        boolean[] emptyIn = new boolean[this.graph.nodeCount()];

        for (int x = 0; x < this.graph.nodeCount(); ++x) {
            emptyOut[x] = true;
            emptyIn[x] = true;
        }

        if (this.balanced) {
            EdgeCursor before = this.graph.edges();

            while (before.ok()) {
                Edge edge = before.edge();

                // emptyIn[x] stays true if x is never the lower-ranked end of an edge, emptyOut[x]
                // if it is never the higher-ranked end; with equal ranks the source counts as the
                // higher end.
                if (upRank[edge.source().index()] < upRank[edge.target().index()]) {
                    emptyOut[edge.target().index()] = false;
                    emptyIn[edge.source().index()] = false;
                } else {
                    emptyOut[edge.source().index()] = false;
                    emptyIn[edge.target().index()] = false;
                }

                before.next();
            }
        }

        NodeCursor onode = order.nodes();

        Node left = onode.node();
        onode.next();

        while (onode.ok()) {
            Node right = onode.node();

            // An edge left→right is inserted when right has no recorded predecessor and either
            // left lacks a higher-ranked neighbour or right lacks a lower-ranked one. Example:
            // order a, b, c ranked 1, 2, 3 with only a→c gives a→b and b→c; the flags are not
            // updated for inserted edges.
            if ((leftPred.get(right) == null) &&
                (emptyIn[left.index()] || emptyOut[right.index()])) {
                // insert a connecting edge
                Edge edge = this.graph.createEdge(left, right);

                this.graphWrapper.registerEdge(edge);
                // Recording it in both maps makes it right's incomingMap edge and left's
                // outgoingMap edge in sortIncidentEdges.
                leftPred.set(right, edge);
                rightPred.set(left, edge);
                costModel.setLabel(edge, 1);
                reversedEdges.add(edge);
            }

            onode.next();
            left = right;
        }
    }

    /**
     * Each label-0 edge is cached and labelled 1 if its source ranks below its target, else 2;
     * e.g. ranks 3 and 5 give 1, and equal ranks give 2. The cache is replaced only here, so a
     * later run without the tight pass keeps the old list.
     */
    private void collectTightEdges(int[] UpRank) {
        this.tightEdges = new EdgeList();

        EdgeCursor tight = this.graph.edges();

        while (tight.ok()) {
            Edge edge = tight.edge();

            if (this.costModel.getLabel(edge) == 0) {
                this.tightEdges.add(edge);

                if (UpRank[edge.source().index()] < UpRank[edge.target().index()]) {
                    this.costModel.setLabel(edge, 1);
                } else {
                    this.costModel.setLabel(edge, 2);
                }
            }

            tight.next();
        }
    }

    /**
     * Throws until initialized has been set.
     */
    @Override
    public Node getTopNode() {
        if (!initialized) {
            throw new RuntimeException(
                "Invalid Execution Order: call 'assignUpward' first!");
        }

        return this.rightNode;
    }

    /**
     * Orders the incident edges of all nodes and stores the hook edges in the cost model.
     *
     * @param incomingEdges  incoming edges of the planarization
     * @param outgoingEdges  outgoing edges of the planarization
     * @param incomingMap  map from nodes to a matching incoming edge
     * @param outgoingMap  map from nodes to a matching outgoing edge
     */
    @Override
    protected void sortIncidentEdges(EdgeList incomingEdges,
                                     EdgeList outgoingEdges,
                                     DataMap incomingMap,
                                     DataMap outgoingMap,
                                     int[] upRank) {
        // Maps from each node to its list of incoming, respectively outgoing, planarization edges;
        // disposed at the end.
        DataMap in = this.graph.createNodeMap();
        DataMap out = this.graph.createNodeMap();

        // Associate the edges with their nodes.
        indexEdgesByNode(incomingEdges, in);
        indexEdgesByNode(outgoingEdges, out);

        // Label the mirrored edges.
        this.assignMirrorLabels();

        // Preprocess the incident edge lists for all nodes.
        this.counterClockwiseComparator.setOrder(upRank);
        // Ranks are set once; the node is set before each sort.
        this.clockwiseComparator.setOrder(upRank);

        NodeCursor target = this.graph.nodes();

        while (target.ok()) {
            Node node = target.node();
            EdgeList crossingEdges;
            Edge hookee;
            Edge hooker = null;

            // Create the new list for all incidents.
            crossingEdges = new EdgeList();

            EdgeList counterInEdges = (EdgeList) in.get(node);

            if (counterInEdges != null) {
                this.counterClockwiseComparator.setNode(node);
                counterInEdges.sort(this.counterClockwiseComparator);
            }

            EdgeList clockwiseInEdges = (EdgeList) out.get(node);

            if (clockwiseInEdges != null) {
                this.clockwiseComparator.setNode(node);
                clockwiseInEdges.sort(this.clockwiseComparator);
            }

            // crossingEdges builds the node's new cyclic order, each edge oriented to leave the
            // node: the incomingMap edge, the sorted incoming list, the outgoingMap edge, then the
            // sorted outgoing list. hookee is taken from the lists as an edge entering the node
            // and hooker as one leaving it, each in its label direction.
            hookee = (Edge) incomingMap.get(node);

            if (hookee != null) {
                if (hookee.source() == node) {
                    crossingEdges.add(hookee);
                } else {
                    crossingEdges.add(this.graphWrapper.reverseOf(hookee));
                }

                // An incomingMap edge labelled neither 1 nor 2 gives no hook, leaving the lists to
                // supply one.
                if (this.rankComparator.getInt(hookee) == 1) {
                    // Keep the upward edge.
                } else if (this.rankComparator.getInt(hookee) == 2) {
                    hookee = this.graphWrapper.reverseOf(hookee);
                } else {
                    hookee = null;
                }
            }

            EdgeCursor inEdges = (counterInEdges != null)
                                 ? counterInEdges.edges() : null;

            // collect all incoming edges
            while ((inEdges != null) && inEdges.ok()) {
                Edge edge = inEdges.edge();

                if (edge.source() == node) {
                    crossingEdges.add(edge);
                } else {
                    crossingEdges.add(this.graphWrapper.reverseOf(edge));
                }

                // The first edge appended at startNode after the incomingMap edge becomes
                // anchorEdge, whose face planarize makes the outer face.
                if ((node == this.startNode) && (this.anchorEdge == null)) {
                    this.anchorEdge = (Edge) crossingEdges.last();
                }

                // Example: a label-1 edge u→node becomes hookee, and a label-2 edge node→u enters
                // as its reverse, in both cases only while hookee is unset; hooker is chosen the
                // same way from leaving edges.
                if (this.rankComparator.getInt(edge) == 1) {
                    if ((node == edge.target()) && (hookee == null)) {
                        hookee = edge;
                    }

                    if ((node == edge.source()) && (hooker == null)) {
                        hooker = edge;
                    }
                } else if (this.rankComparator.getInt(edge) == 2) {
                    if ((node == edge.source()) && (hookee == null)) {
                        hookee = this.graphWrapper.reverseOf(edge);
                    }

                    if ((node == edge.target()) && (hooker == null)) {
                        hooker = this.graphWrapper.reverseOf(edge);
                    }
                }

                inEdges.next();
            }

            // The outgoingMap edge can supply hooker but never hookee.
            Edge otherOut = (Edge) outgoingMap.get(node);

            if (otherOut != null) {
                Edge edge = otherOut;

                // make sure edge direction is correct
                if (edge.source() == node) {
                    crossingEdges.add(edge);

                    if ((this.rankComparator.getInt(edge) == 1) &&
                        (hooker == null)) {
                        hooker = edge;
                    }
                } else {
                    crossingEdges.add(this.graphWrapper.reverseOf(edge));

                    if ((this.rankComparator.getInt(edge) == 2) &&
                        (hooker == null)) {
                        hooker = this.graphWrapper.reverseOf(edge);
                    }
                }

                if ((node == this.startNode) && (this.anchorEdge == null)) {
                    this.anchorEdge = (Edge) crossingEdges.last();
                }
            }

            // collect all outgoing edges
            EdgeCursor outEdges = (clockwiseInEdges != null)
                                  ? clockwiseInEdges.edges() : null;

            boolean atRightBound = false;

            while (outEdges != null ? outEdges.ok() : false) {
                Edge edge = outEdges.edge();

                // make sure edge direction is correct
                if (edge.source() == node) {
                    crossingEdges.add(edge);
                } else {
                    crossingEdges.add(this.graphWrapper.reverseOf(edge));
                }

                if ((node == this.startNode) && (this.anchorEdge == null)) {
                    this.anchorEdge = (Edge) crossingEdges.last();
                }

                // Here the first entering edge overrides any hookee found earlier; atRightBound
                // keeps later ones from replacing it.
                if (this.rankComparator.getInt(edge) == 1) {
                    if ((hooker == null) && (node == edge.source())) {
                        hooker = edge;
                    }

                    // only the first matching edge becomes the hook
                    if ((node == edge.target()) && !atRightBound) {
                        hookee = edge;
                        atRightBound = true;
                    }
                } else if (this.rankComparator.getInt(edge) == 2) {
                    if ((hooker == null) && (node == edge.target())) {
                        hooker = this.graphWrapper.reverseOf(edge);
                    }

                    if ((node == edge.source()) && !atRightBound) {
                        hookee = this.graphWrapper.reverseOf(edge);
                        atRightBound = true;
                    }
                }

                outEdges.next();
            }

            // The first hook is stored reversed, so it leaves the node like the second.
            this.costModel.setFirstEdge(node,
                                (hookee == null) ? null
                                                     : this.graphWrapper.reverseOf(
                        hookee));
            this.costModel.setSecondEdge(node, hooker);

            // The collected order is handed to indexComparator, which node.sortEdges applies to
            // this node's edges.
            this.indexComparator.setEdges(crossingEdges);
            node.sortEdges(this.indexComparator);

            target.next();
        }

        this.graph.disposeNodeMap(in);
        this.graph.disposeNodeMap(out);
    }

    /**
     * The orderer gets the new map at the next planarize; PriorityCost sees it at once.
     */
    @Override
    public void setPreferredNodes(EdgeMap nodeTypes) {
        this.preferredNodes = nodeTypes;
    }

    /**
     * RankComparator, collectTightEdges and assignMirrorLabels read labels from this model.
     */
    @Override
    public void setCostModel(EdgeCostModel model) {
        this.costModel = model;
    }

    /**
     * Calculates an embedding that preserves the upward orientation of the graph.
     *
     * @param box a LayoutHost
     */
    @Override
    public void planarize(GraphLayoutHost box) {
        this.graphWrapper = box;

        // Store the original graph
        this.graph = box.getGraph();
        // Per-run state is reset so nothing from an earlier call carries over.
        this.reversedEdges = new EdgeList();
        this.anchorEdge = null;

        // A graph without nodes or edges gets an empty result and is marked initialized without
        // ordering, checks or afterPlanarization.
        if ((this.graph.nodeCount() != 0) && (this.graph.edgeCount() != 0)) {
            this.rankComparator = new RankComparator();

            // The sweeper is reconfigured each run with the new comparator, the iterative flag and
            // the preferred-edge map.
            this.orderer.setGraph(this.graph);
            ((UpwardSweeper) this.orderer).setFaceInfo(this.rankComparator);
            this.orderer.setIterative(this.isIterative());
            ((UpwardSweeper) this.orderer).setEdgeType(this.preferredNodes);

            // Sized by node capacity because ranks are looked up by node index.
            int[] upRank = new int[this.graph.nodeCapacity()];

            EdgeInsertionPlanner createOrder = new EdgeInsertionPlanner(this.graph,
                this.weights);

            // Compute the upward order.
            NodeList order = this.computeOrdering(upRank, createOrder);

            createOrder.computePlanarization(order, upRank);
            this.result = createOrder.getPlanarEdges();

            // Passed to findExtremeEdges and extended by assignLabels, these become the
            // incomingMap and outgoingMap of sortIncidentEdges.
            DataMap leftPred = this.graph.createNodeMap();
            DataMap rightPred = this.graph.createNodeMap();

            this.findExtremeEdges(leftPred, rightPred, order);

            // Relabelling precedes sortIncidentEdges, so former label-0 edges take part in hook
            // selection as labels 1 or 2.
            if (this.tightPass) {
                // Collects all edges labelled 0
                this.collectTightEdges(upRank);
            }

            if (this.secondPass) {
                this.assignLabels(leftPred, rightPred, order, upRank);
            }

            this.sortIncidentEdges(new EdgeList(createOrder.getLeftEdges().iterator()),
                new EdgeList(createOrder.getRightEdges().iterator()),
                leftPred, rightPred, upRank);

            // Dispose the temporary maps.
            this.graph.disposeNodeMap(leftPred);
            this.graph.disposeNodeMap(rightPred);

            box.update();
            box.setOuterFace(box.faceOf(this.anchorEdge));

            if (this.secondPass) {
                this.checkOrder(upRank);
            }

            initialized = true;
            this.afterPlanarization();
        } else {
            this.result = new EdgeList();
            initialized = true;
        }
    }

    /**
     * Each node without incoming edges must have rank 1 and each node without outgoing edges a
     * rank equal to the node count, or a RuntimeException names it. Example: with 3 nodes, a
     * rank-2 node without outgoing edges is an invalid sink. A one-node graph passes unchecked.
     */
    public void checkOrder(int[] order) {
        int size = this.graph.nodeCount();
        NodeCursor all = this.graph.nodes();

        if (all.size() == 1) {
            return;
        }

        while (all.ok()) {
            Node node = all.node();

            if ((order[node.index()] != 1) && (node.inDegree() == 0)) {
                throw new RuntimeException("Node " + node +
                                           " is an invalid source!");
            }

            if ((order[node.index()] != size) && (node.outDegree() == 0)) {
                throw new RuntimeException("Node " + node +
                                           " is an invalid sink!");
            }

            all.next();
        }
    }

    public void setTightPass(boolean flag) {
        this.tightPass = flag;
    }

    /**
     * Connecting edges inserted by assignLabels in the last planarize; throws until initialized is
     * set.
     */
    @Override
    public EdgeList getReversedEdges() {
        if (!initialized) {
            throw new RuntimeException(
                "Invalid Execution Order: call 'assignUpward' first!");
        }

        return this.reversedEdges;
    }

    public void setSecondPass(boolean flag) {
        this.secondPass = flag;
    }

    /**
     * Does not check initialized; returns null until a tight pass has run.
     */
    @Override
    public EdgeCursor getTightEdges() {
        if (this.tightEdges != null) {
            return this.tightEdges.edges();
        }

        return null;
    }

    /**
     * Runs at the end of a non-empty planarize; does nothing here.
     */
    @Override
    public void afterPlanarization() {
    }

    @Override
    public Node getSource() {
        if (!initialized) {
            throw new RuntimeException(
                "Invalid Execution Order: call 'assignUpward' first!");
        }

        return this.leftNode;
    }

    /**
     * Mirrors get 0 for 0 and swapped labels for 1 and 2; unlike EdgeCostModel.invert, other
     * labels leave the mirror unchanged. The loop walks a list copied from the edge set before any
     * change.
     */
    @Override
    protected void assignMirrorLabels() {
        EdgeList allTheEdges = new EdgeList(this.graph.edges());
        EdgeCursor edges = allTheEdges.edges();

        while (edges.ok()) {
            Edge edge = edges.edge();
            Edge mirror = this.graphWrapper.mirrorOf(edge);

            if (this.costModel.getLabel(edge) == 0) {
                this.costModel.setLabel(mirror, 0);
            } else if (this.costModel.getLabel(edge) == 1) {
                this.costModel.setLabel(mirror, 2);
            } else if (this.costModel.getLabel(edge) == 2) {
                this.costModel.setLabel(mirror, 1);
            }

            edges.next();
        }
    }

    /**
     * Reads the label at call time, so relabelling takes effect immediately.
     */
    private class RankComparator extends EdgeFilter {
        public RankComparator() {
        }

        @Override
        public int getInt(Object edge) {
            return HierarchicOrderer.this.costModel.getLabel((Edge) edge);
        }
    }

    /**
     * Default preferred-edge map: false for every edge.
     */
    private class RejectAllFilter extends EdgeFilter {
        @Override
        public boolean getBool(Object edge) {
            return false;
        }
    }

    /**
     * Weight 1000 for edges preferredNodes marks and 1 otherwise.
     */
    private class PriorityCost extends EdgeCost {
        public PriorityCost() {
        }

        @Override
        public int getInt(Object obj) {
            return (HierarchicOrderer.this.preferredNodes.getBool(obj)) ? 1000 : 1;
        }
    }
}
