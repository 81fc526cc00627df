/*
 * Keeps an integer label per edge and a first and second hook edge per node, and as host listener
 * carries both over when the host splits or merges edges. A reverse edge gets its label from
 * invert, which swaps 1 and 2 and keeps 0. Hook pairs are created lazily by pairFor.
 * registerLabels disposes both maps, so it belongs after the last label or hook access.
 */
package app.layout.router;

import app.layout.planar.BendInfo;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.GraphListener;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;

/**
 * Maps edges to integer direction labels and nodes to a pair of hook edges.
 */
public class EdgeCostModel implements GraphListener {
    /**
     * Set by setContext; every callback except bendInfoMerged looks up reverse edges through it.
     */
    protected GraphLayoutHost context = null;

    /**
     * The graph.
     */
    protected Graph graph = null;

    /**
     * Hook edge pairs of the nodes.
     */
    protected DataMap edgePairs;

    /**
     * Edge labels.
     */
    protected EdgeMap labels;

    public EdgeCostModel(Graph G) {
        this.graph = G;

        this.edgePairs = G.createNodeMap();

        this.labels = G.createEdgeMap();
    }

    /**
     * Swaps the labels 1 and 2, keeps 0 and maps all others to -1.
     */
    private static int invert(int label) {
        switch (label) {
        case 0:
            return 0;

        case 1:
            return 2;

        case 2:
            return 1;

        default:
            return -1;
        }
    }

    public int getLabel(Edge v) {
        return this.labels.getInt(v);
    }

    /**
     * Through pairFor, reading a node without a pair stores an empty one and returns null.
     */
    public Edge getFirstEdge(Node node) {
        EdgePair pair = this.pairFor(node);

        return pair.getFirst();
    }

    protected EdgePair createPair() {
        return new EdgePair();
    }

    /**
     * Sets the label of the edge.
     */
    public void setLabel(Edge key, int label) {
        this.labels.setInt(key, label);
    }

    /**
     * reversed replaces hook, with reversed[0] taken as the piece at hook's source and the last as
     * the piece at its target. Each piece gets hook's label and its reverse the inverted one, e.g.
     * label 1 gives pieces 1 and reverses 2. Hook roles of hook at its source pass to the first
     * piece, those of hook's reverse at its target to the reverse of the last piece.
     */
    @Override
    public void edgeSplit(Edge hook, Edge[] reversed) {
        Node src = hook.source();
        Node trg = hook.target();
        int lab = this.labels.getInt(hook);
        int lab_ = EdgeCostModel.invert(lab);

        for (int i = 0; i < reversed.length; i++) {
            this.labels.setInt(reversed[i], lab);
            // Inverted label
            this.labels.setInt(this.context.reverseOf(reversed[i]), lab_);
        }

        Edge rev_hook = this.context.reverseOf(hook);
        Edge left = reversed[0];
        Edge rev_right = this.context.reverseOf(reversed[reversed.length - 1]);

        if (hook == this.getFirstEdge(src)) {
            this.setFirstEdge(src, left);
        }

        if (hook == this.getSecondEdge(src)) {
            this.setSecondEdge(src, left);
        }

        // Store also for the mirror
        if (rev_hook != null) {
            if (rev_hook == this.getFirstEdge(trg)) {
                this.setFirstEdge(trg, rev_right);
            }

            if (rev_hook == this.getSecondEdge(trg)) {
                this.setSecondEdge(trg, rev_right);
            }
        }
    }

    /**
     * Only the reverse of key is relabelled, to the inverse of key's label.
     */
    @Override
    public void bendInfoSplit(Edge key, BendInfo[] newEntries,
                                BendInfo[] removedEntries) {
        int label = this.labels.getInt(key);
        Edge mirror = this.context.reverseOf(key);

        this.labels.setInt(mirror, EdgeCostModel.invert(label));
    }

    public void setFirstEdge(Node node, Edge edge) {
        EdgePair pair = this.pairFor(node);

        pair.setFirst(edge);
    }

    /**
     * Also registers this model with the host, so callbacks from it find context set.
     */
    public void setContext(GraphLayoutHost box) {
        context = box;
        box.addListener(this);
    }

    /**
     * Undoes edgeSplit: hook roles of the first original at its source move to compressed, those
     * of the last original's reverse move to compressed's reverse, and the labels follow the first
     * original, inverted on the reverse.
     */
    @Override
    public void edgesMerged(Edge[] originals, Edge compressed) {
        Edge left_ = this.context.reverseOf(compressed);
        Edge left = originals[0];
        // The pair entries are redirected from the first original and from the reverse of the
        // last.
        Edge rev_left = this.context.reverseOf(originals[originals.length - 1]);

        if (this.getSecondEdge(left.source()) == left) {
            this.setSecondEdge(left.source(), compressed);
        }

        if (this.getFirstEdge(left.source()) == left) {
            this.setFirstEdge(left.source(), compressed);
        }

        if (this.getSecondEdge(rev_left.source()) == rev_left) {
            this.setSecondEdge(rev_left.source(), left_);
        }

        if (this.getFirstEdge(rev_left.source()) == rev_left) {
            this.setFirstEdge(rev_left.source(), left_);
        }

        this.labels.setInt(compressed, this.labels.getInt(left));
        this.labels.setInt(left_, EdgeCostModel.invert(this.labels.getInt(
                    compressed)));
    }

    public Edge getSecondEdge(Node node) {
        EdgePair pair = this.pairFor(node);

        return pair.getSecond();
    }

    public void registerLabels() {
        this.graph.disposeNodeMap(this.edgePairs);
        this.graph.disposeEdgeMap(this.labels);
    }

    @Override
    public void bendInfoMerged(Edge edge, BendInfo[] oldEntries,
                            BendInfo[] newEntries) {
    }

    public void setSecondEdge(Node node, Edge edge) {
        EdgePair pair = this.pairFor(node);

        pair.setSecond(edge);
    }

    /**
     * Wraps this model so an edge's label is read at call time.
     */
    public CapacityMap asComparator() {
        return new CostAdapter(this);
    }

    protected EdgePair pairFor(Node node) {
        EdgePair pair = (EdgePair) this.edgePairs.get(node);

        // Create a new pair for this node.
        if (pair == null) {
            pair = createPair();
            this.edgePairs.set(node, pair);
        }

        return pair;
    }

    /**
     * Out-edges with label 1 count in countIn and label 2 in countOut. A node with only label-2
     * out-edges is a source and one with only label-1 out-edges a sink; the result is true for
     * exactly one of each. Example: nodes with out-labels {2}, {1} and {1,2} give true.
     */
    public boolean hasSingleSourceSink() {
        NodeCursor cursor = this.graph.nodes();
        int sources = 0;
        int sinks = 0;

        while (cursor.ok()) {
            Node currentNode = cursor.node();
            EdgeCursor connections = currentNode.outEdges();
            int countIn = 0;
            int countOut = 0;

            while (connections.ok()) {
                Edge currentEdge = connections.edge();
                int dir = this.getLabel(currentEdge);

                if (dir == 1) {
                    countIn++;
                } else if (dir == 2) {
                    countOut++;
                }

                connections.next();
            }

            if ((countIn == 0) && countOut > 0) {
                sources++;
            } else if ((countIn > 0) && (countOut == 0)) {
                sinks++;
            }

            cursor.next();
        }

        return (sources == 1) && (sinks == 1);
    }

    /**
     * Mutable holder of a node's two hook edges; both start null.
     */
    public static class EdgePair {
        private Edge first;
        private Edge second;

        public EdgePair() {
        }

        Edge getFirst() {
            return this.first;
        }

        void setFirst(Edge edge) {
            this.first = edge;
        }

        Edge getSecond() {
            return this.second;
        }

        void setSecond(Edge edge) {
            this.second = edge;
        }
    }
}
