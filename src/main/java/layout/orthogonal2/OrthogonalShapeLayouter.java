/*
 * Computes a shape string for every edge from the cyclic order of edges around each node, then
 * compacts and applies the result through the layout view. execute() attaches an
 * EdgeSplitPropagator to the layout host, fills the treat and priority edge maps with assignShapes
 * and assignPriorities, builds bend paths with Segment, and runs KandinskyCompactor with those
 * maps, the sorter and the compact flag. Each edge's shape is a forward part plus the reversed
 * part set at its other end; the two are joined, checked against the reverse edge, collapsed, and
 * then shortened at crossing nodes. The setters for view, router, upEdges, fixedEdges,
 * horizontalEdges, nodeMap and nodeSet must be called before execute(), because the shape code
 * reads these fields without null checks.
 */
package layout.orthogonal2;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.graph.edgelabel.LabelLayoutStep;
import app.graph.edgelabel.LayoutDefaults;
import app.layout.orthogonal.model.LayoutGraph;
import app.labeling.LayouterBase;
import app.layout.compaction.BendSorter;
import app.layout.compaction.KandinskyCompactor;
import app.layout.compaction.MinCostRouter;
import app.layout.planar.GraphLayoutHost;
import app.layout.router.EdgeCostModel;

import java.util.ArrayList;

/**
 * Assigns orthogonal shapes to the edges around each node, including crossing
 * nodes, and runs the compaction on the result.
 */
public class OrthogonalShapeLayouter implements LabelLayoutStep {

    /**
     * The graph managed by this instance.
     */
    protected LayouterBase graph;

    /**
     * The structure storing layout information for this instance.
     */
    protected LayoutGraph view;

    /**
     * Edges whose priority is raised.
     */
    protected CapacityMap nodeSet;

    /**
     * Passed on to the compactor.
     */
    protected boolean compact;

    /**
     * Gives each edge a label (0, 1 or 2) that the edge tests below check, and gives each node the
     * first and second edges where the shape scans start.
     */
    private EdgeCostModel router;

    /**
     * An edge flagged here, or whose reverse is flagged, counts as a bend edge in isBendNode and
     * gets priority 700.
     */
    private EdgeMap upEdges;

    /**
     * Edges flagged here are never chosen as the start edge that execute() passes to applyShapes.
     */
    private EdgeMap fixedEdges;

    /**
     * Either direction of an edge being flagged makes it a horizontal segment; such positions
     * steer the middle choice in assignShapes.
     */
    private EdgeMap horizontalEdges;

    /**
     * Flag per node that selects the short shapes in assignShapes().
     */
    private DataMap nodeMap;


    /**
     * Passed unchanged to view.applyShapes.
     */
    private LayoutDefaults port = LayoutDefaults.DEFAULT;

    /**
     * Bend count the compactor reported in the last execute(); 0 until execute() has run.
     */
    private int bendCount = 0;

    EdgeMap pendingEdges = null;

    /**
     * The sorter passed to the compactor.
     */
    protected BendSorter sorter = new MinCostRouter();


    /**
     * Drops each character that equals the one before it, except '<' and '>', which are always
     * kept; "^^<<_" becomes "^<<_". Because last starts as ' ', a leading space is dropped too.
     */
    private String squeezeSpaces(String str) {
        StringBuffer b = new StringBuffer();
        char last = ' ';
        for (int i = 0; i < str.length(); i++) {
            char next = str.charAt(i);
            if (next == '>' || next == '<' || next != last) {
                b.append(next);
            }
            last = next;
        }

        return b.toString();
    }


    /**
     * Finds the first character in su and then the second from that position on, so the search
     * wraps past the end of the cycle; mode 1 needs the second symbol right after the first, any
     * other mode needs it three places on. "^>" gives 0 and 1, and "<^" gives 3 and 4; both have a
     * difference of 1 and match in mode 1. A null label, or one shorter than two characters, gives
     * false.
     */
    private boolean matchesShape(int eltern, String label) {
        boolean result = false;
        if (label != null && label.length() >= 2) {
            char c = label.charAt(0);
            char b = label.charAt(1);
            String su = "^>_<^>_<";

            int sgn = su.indexOf(c);
            int ach = su.indexOf(b, sgn);

            if (eltern == 1) {
                result = ach - sgn == 1;
            } else {
                result = ach - sgn == 3;
            }
        }

        return result;
    }


    /**
     * Returns true only when all four labels pass matchesShape in the same mode.
     */
    private boolean matchesAnyShape(int mne, String l1, String l2, String l3, String l4) {
        return matchesShape(mne, l1) && matchesShape(mne, l2) && matchesShape(mne, l3) && matchesShape(mne, l4);
    }

    /**
     * Router labels 1 and 2 both count here; label 1 alone marks a straight edge and label 2 alone
     * a special edge.
     */
    private boolean isSegmentEdge(Edge e) {
        return router.getLabel(e) == 1 || router.getLabel(e) == 2;
    }


    /**
     * Free means not in fixedEdges and carrying a non-zero router label.
     */
    private boolean isFreeEdge(Edge e) {
        return !fixedEdges.getBool(e) && router.getLabel(e) != 0;
    }


    private boolean isSpecialEdge(Edge e) {
        return router.getLabel(e) == 2;
    }


    /**
     * The first rule that holds wins: bend edges 700, router label 1 or 2 gives 500, an edge in
     * nodeSet in either direction gives 5, and every other edge gets 1. A bend edge with label 2
     * therefore gets 700, not 500.
     */
    private void assignPriorities(EdgeMap priority) {
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            int prio =
                    isBendNode(e) ? 700 :
                            isSegmentEdge(e) ? 500 :
                                    nodeSet.getBool(e) || nodeSet.getBool(view.getReverse(e)) ? 5 :
                                            1;
            priority.setInt(e, prio);
            ec.next();
        }
    }


    private boolean isHorizontalSegment(Edge edge) {
        Edge reverse = view.getReverse(edge);
        return horizontalEdges.getBool(edge) || horizontalEdges.getBool(reverse);
    }


    /**
     * Collects labels in two arrays indexed by edge index: shape holds the label an edge gets at
     * its source node, and backShape holds that label reversed, stored under the reverse edge.
     * Edge indices must lie below edgeCount(). The treat flags set here later become the
     * compactor's bend filter.
     */
    private void assignShapes(EdgeMap treat) {
        String[] shape = new String[graph.edgeCount()];
        String[] backShape = new String[graph.edgeCount()];

        /*
         * Iterate over all nodes which are not crossings
         */
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node v = nc.node();
            // Crossing nodes are skipped here and labelled in a separate pass after every ordinary
            // node has been labelled.
            if (view.isCrossing(v)) {
                nc.next();
                continue;
            }

            /**
             * The edges starting at the second edge of the router
             */
            Edge edge = router.getSecondEdge(v);
            // Scans the cyclic order once from the router's second edge. index ends at the
            // position of the last straight edge, and bindex at the last straight edge that is
            // also a bend edge.
            if (edge != null) {
                ArrayList horList = new ArrayList();

                EdgeCursor ec = v.outEdgesFrom(edge);
                int index = 0;
                int bindex = -1;
                for (int i = 0; i < ec.size(); i++) {
                    Edge e = ec.edge();
                    if (isStraightEdge(e)) {
                        if (isBendNode(e))
                            bindex = i;

                        if (isHorizontalSegment(e)) {
                            horList.add(new Integer(i));
                        }

                        index = i;
                    }
                    ec.cyclicNext();
                }
                // index becomes the count of edges from the start through the last straight edge,
                // and only those edges are labelled; with straight edges at positions 0, 2 and 3
                // out of five, index is 4.
                index++;

                // With no bend edge, the middle is the lower median of the horizontal positions,
                // else index/2. For example, horList [1,3,4] picks entry (3-1)/2 = 1, so bindex is
                // 3; with no horizontals and index 4, bindex is 2.
                if (bindex < 0) {
                    if (horList.size() > 0) {
                        bindex = (Integer) horList.get((horList.size() - 1) / 2);
                    } else {
                        bindex = index / 2;
                    }
                }

                /**
                 * Build the labels for the edges
                 */
                ec = v.outEdgesFrom(edge);
                for (int i = 0; i < index; i++) {
                    Edge e = ec.edge();
                    /**
                     * The left part
                     */
                    String label = null;

                    // Edges before the middle get three-character labels, or the two-character
                    // form when the node is flagged in nodeMap, and are marked for treatment.
                    if (i < bindex) {
                        if (!nodeMap.getBool(v))
                            label = isStraightEdge(e) ? "^<^" : "^<+";
                        else
                            label = "<^";

                        treat.setBool(e, true);
                    }

                    /**
                     * The middle
                     */
                    if (i == bindex) {
                        // For a flagged node with an even count, the middle edge also takes the
                        // short left label and is treated; with index 4 this holds, with index 3
                        // it does not.
                        if (nodeMap.getBool(v) && index % 2 != 1) {
                            treat.setBool(e, true);
                            label = "<^";
                        } else {
                            label = isStraightEdge(e) ? "^" : "^+";
                            treat.setBool(e, false);
                        }
                    }

                    /**
                     * The right part
                     */
                    if (i > bindex) {
                        if (!nodeMap.getBool(v))
                            label = isStraightEdge(e) ? "^>^" : "^>+";
                        else
                            label = ">^";

                        treat.setBool(e, true);
                    }

                    shape[e.index()] = label;
                    // Storing the reversed label under the reverse edge lets the other endpoint's
                    // loop see it when shapes are combined below.
                    backShape[view.getReverse(e).index()] = LayoutGraph.reverseShape(label);

                    ec.cyclicNext();
                }
            }

            // Second scan from the router's first edge uses router label 2 instead of 1 and its
            // own set of labels, with left and right symbols swapped relative to the first scan.
            edge = router.getFirstEdge(v);
            if (edge != null) {
                ArrayList horList = new ArrayList();

                EdgeCursor ec = v.outEdgesFrom(edge);
                int index = 0;
                int bindex = -1;
                // Set when a second bend edge is found during the scan.
                boolean oint = false;
                for (int i = 0; i < ec.size(); i++) {
                    Edge e = ec.edge();
                    if (isSpecialEdge(e)) {
                        if (isBendNode(e)) {
                            // a second bend edge makes the middle position the fallback
                            if (bindex != -1)
                                oint = true;
                            bindex = i;
                        }
                        if (isHorizontalSegment(e)) {
                            horList.add(new Integer(i));
                        }

                        index = i;
                    }
                    ec.cyclicNext();
                }

                index++;

                if (bindex < 0) {
                    // Unlike the first scan, the default middle is (index-1)/2, so index 4 gives 1
                    // here but 2 above; horizontal positions override it.
                    bindex = (index - 1) / 2;
                    if (horList.size() > 0) {
                        bindex = (Integer) horList.get((horList.size() - 1) / 2);
                    }
                } else if (oint) {
                    // Two or more bend edges give up the bend position and use (index-1)/2,
                    // ignoring horizontals as well.
                    bindex = (index - 1) / 2;
                }

                ec = v.outEdgesFrom(edge);
                for (int i = 0; i < index; i++) {
                    Edge e = ec.edge();
                    String label = null;
                    boolean bool = false;

                    /**
                     * The left part
                     */
                    if (i < bindex) {
                        if (!nodeMap.getBool(v)) {
                            label = isSpecialEdge(e) ? "_>_" : "_>+";
                        } else {
                            label = ">_";
                        }
                        bool = true;
                    }

                    /**
                     * The middle
                     */
                    else if (i == bindex) {
                        if (nodeMap.getBool(v) && index % 2 != 1) {
                            bool = true;
                            label = ">_";
                        } else {
                            label = isSpecialEdge(e) ? "_" : "_+";
                            bool = false;
                        }
                    }

                    /**
                     * The right part
                     */
                    else if (i > bindex) {
                        if (!nodeMap.getBool(v)) {
                            label = isSpecialEdge(e) ? "_<_" : "_<+";
                        } else {
                            label = "<_";
                        }
                        bool = true;
                    }

                    // treat is written once per edge here, after the branch has chosen true or
                    // false.
                    treat.setBool(e, bool);
                    shape[e.index()] = label;
                    backShape[view.getReverse(e).index()] = LayoutGraph.reverseShape(label);

                    ec.cyclicNext();
                }
            }

            nc.next();
        }

        /*
         * The crossings
         */
        nc = graph.nodes();
        while (nc.ok()) {
            Node v = nc.node();
            Edge edge = router.getSecondEdge(v);

            if (!view.isCrossing(v)) {
                nc.next();
                continue;
            }

            if (edge != null) {
                EdgeCursor ec = v.outEdgesFrom(edge);
                // A crossing scanned from its second edge must have exactly four out edges;
                // anything else throws a RuntimeException.
                if (ec.size() != 4) {
                    throw new RuntimeException("Node " + v + " is not a crossing!!");
                }
                Edge e1 = ec.edge();
                treat.setBool(e1, false);
                ec.cyclicNext();
                Edge e2 = ec.edge();
                treat.setBool(e2, false);
                ec.cyclicNext();
                Edge e3 = ec.edge();
                treat.setBool(e3, false);
                ec.cyclicNext();
                Edge e4 = ec.edge();
                treat.setBool(e4, false);

                String label1 = null;
                String label2 = null;
                String label3 = null;
                String label4 = null;

                // When e2 is straight, all four edges are labelled and the bend flag of e2 chooses
                // between two fixed sets of labels. Otherwise only e1 and e3 are labelled here,
                // and e2 and e4 keep whatever the other endpoints stored in backShape.
                if (isStraightEdge(e2)) {
                    if (isBendNode(e2)) {
                        label1 = "<^";
                        label2 = "^";
                        label3 = ">_";
                        label4 = "_";
                    } else {
                        label1 = "^";
                        label2 = ">^";
                        label3 = "_";
                        label4 = "<_";
                    }

                    backShape[view.getReverse(e1).index()] = LayoutGraph.reverseShape(label1);
                    backShape[view.getReverse(e2).index()] = LayoutGraph.reverseShape(label2);
                    backShape[view.getReverse(e3).index()] = LayoutGraph.reverseShape(label3);
                    backShape[view.getReverse(e4).index()] = LayoutGraph.reverseShape(label4);

                    shape[e1.index()] = label1;
                    shape[e2.index()] = label2;
                    shape[e3.index()] = label3;
                    shape[e4.index()] = label4;
                } else {
                    label1 = "^";
                    label3 = "_";

                    backShape[view.getReverse(e1).index()] = LayoutGraph.reverseShape(label1);
                    backShape[view.getReverse(e3).index()] = LayoutGraph.reverseShape(label3);

                    shape[e1.index()] = label1;
                    shape[e3.index()] = label3;
                }
            }
            nc.next();
        }


        // Joins the forward part and the reversed back part, for example shape "^<^" followed by
        // its reverse; if only one part exists, that part is used, and edges with neither keep
        // their current view shape.
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();

            int i = e.index();
            if (shape[i] != null && backShape[i] != null) {
                view.setShape(e, shape[i] + backShape[i]);
            } else if (shape[i] != null) {
                view.setShape(e, shape[i]);
            } else if (backShape[i] != null) {
                view.setShape(e, backShape[i]);
            }
            ec.next();
        }


        // Every shaped edge must have a shaped reverse equal to reverseShape of its own shape, or
        // a RuntimeException is thrown. This runs before squeezing, so it compares the raw joined
        // strings.
        ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();

            if (view.getShape(e) != null && view.getShape(view.getReverse(e)) == null) {
                throw new RuntimeException("Reverse shape of " + e + " is null !");
            }
            if (view.getShape(e) != null && !view.getShape(e).equals(LayoutGraph.reverseShape(view.getShape(view.getReverse(e))))) {
                throw new RuntimeException("Reverse shape of " + e + " shape: " + view.getShape(e) + " = " + view.getShape(view.getReverse(
                        e)));
            }
            ec.next();
        }


        // Collapses repeated symbols, then has the view update its data for the new shape.
        ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();

            String label = view.getShape(e);
            if (label != null) {
                String s = squeezeSpaces(label);
                view.setShape(e, s);
                view.updateShape(e);
            }
            ec.next();
        }


        // Second crossing pass: it starts from the node's first out edge rather than the router's
        // second edge. When all four shapes match in one mode, each loses its first character and
        // its treat flag is cleared.
        nc = graph.nodes();
        while (nc.ok()) {
            Node v = nc.node();

            if (!view.isCrossing(v)) {
                nc.next();
                continue;
            }


            // The cursor is advanced three times and read four times, so four out edges are
            // expected here.
            EdgeCursor kec = v.outEdges();

            Edge e1 = kec.edge();
            String label1 = view.getShape(e1);
            kec.cyclicNext();

            Edge e2 = kec.edge();
            String label2 = view.getShape(e2);
            kec.cyclicNext();

            Edge e3 = kec.edge();
            String label3 = view.getShape(e3);
            kec.cyclicNext();

            Edge e4 = kec.edge();
            String label4 = view.getShape(e4);

            if (matchesAnyShape(1, label1, label2, label3, label4) || matchesAnyShape(
                    0,
                    label1,
                    label2,
                    label3,
                    label4
            )) {
                view.setShape(e1, label1.substring(1));
                view.updateShape(e1);
                treat.setBool(e1, false);
                view.setShape(e2, label2.substring(1));
                view.updateShape(e2);
                treat.setBool(e2, false);
                view.setShape(e3, label3.substring(1));
                view.updateShape(e3);
                treat.setBool(e3, false);
                view.setShape(e4, label4.substring(1));
                view.updateShape(e4);
                treat.setBool(e4, false);
            }
            nc.next();
        }


        /*
         * Shorten shapes with repeated turns, depending on which ends of the
         * edge are crossings.
         */
        ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();

            String label = view.getShape(e);
            if (label != null) {
                // Each pair of calls compares the label read before either call, and the two raw
                // strings differ, so at most one replacement applies; with crossings at both ends,
                // "<_<" becomes "<".
                if (view.isCrossing(e.source()) && view.isCrossing(e.target())) {
                    replaceShape(e, label, "<_<", "<");
                    replaceShape(e, label, ">_>", ">");
                } else if (view.isCrossing(e.source())) {
                    replaceShape(e, label, "<_<_", "<_");
                    replaceShape(e, label, ">_>_", ">_");
                } else if (view.isCrossing(e.target())) {
                    replaceShape(e, label, "_<_<", "_<");
                    replaceShape(e, label, "_>_>", "_>");
                } else {
                    replaceShape(e, label, "_<_<_", "_<_");
                    replaceShape(e, label, "_>_>_", "_>_");
                }
            }

            ec.next();
        }
    }

    /**
     * Either direction being flagged in upEdges is enough.
     */
    private boolean isBendNode(Edge e) {
        Edge rev = view.getReverse(e);
        return upEdges.getBool(e) || upEdges.getBool(rev);
    }


    private boolean isStraightEdge(Edge e) {
        return router.getLabel(e) == 1;
    }


    /**
     * Assigns the edge shapes and compacts the result.
     */
    @Override
    public void execute() {
        // treat and priority live only for this call; the propagator is attached before any shape
        // is assigned and removed only after cleanUp, so it stays attached through every step in
        // between.
        EdgeMap treat = graph.createEdgeMap();
        EdgeMap priority = graph.createEdgeMap();

        GraphLayoutHost layoutHost = view.getLayoutHost();
        EdgeSplitPropagator esp = new EdgeSplitPropagator(
                layoutHost,
                upEdges,
                fixedEdges,
                treat,
                priority
        );
        layoutHost.addListener(esp);

        assignShapes(treat);
        assignPriorities(priority);

        // Bend paths are computed after assignShapes because Segment reads and normalizes the
        // shapes set there.
        Segment segmentAssigner = new Segment();
        segmentAssigner.setView(view);
        segmentAssigner.setRouter(router);
        DataMap bendPaths = graph.createNodeMap();
        segmentAssigner.assignBendPaths(bendPaths);

        KandinskyCompactor kc = new KandinskyCompactor();
        kc.setLayoutGraph(view);
        kc.setCostFunction((CapacityMap) priority);

        kc.setBendMap(bendPaths);
        kc.setBendFilter(treat);
        kc.setCompaction(compact);

        kc.setSorter(sorter);

        // The compactor fills this map, and it is then passed to applyShapes.
        EdgeMap costs = graph.createEdgeMap();
        kc.setCostMap(costs);
        kc.run();

        // The start edge for applyShapes is the first free edge whose shape is exactly "^"; if
        // none exists, the graph's first edge is used.
        Edge first = graph.firstEdge();
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            if (isFreeEdge(e) && view.getShape(e) != null && view.getShape(e).equals(
                    "^")) {
                first = e;
                break;
            }
            ec.next();
        }

        view.applyShapes(costs, first, port);
        view.commit();

        // Stored for getLabelCount().
        bendCount = kc.getBendCount();

        view.cleanUp();

        // The listener is detached and every map created in this call is disposed, so nothing from
        // this run is left on the graph.
        layoutHost.removeListener(esp);
        graph.disposeEdgeMap(costs);
        graph.disposeEdgeMap(priority);

        graph.disposeEdgeMap(treat);
        graph.disposeNodeMap(bendPaths);
    }


    public void setNodeSet(CapacityMap set) {
        this.nodeSet = set;
    }


    /**
     * Compares the label passed in, not the edge's current shape, so an earlier replacement on the
     * same edge does not affect this test.
     */
    protected void replaceShape(Edge e, String label, String raw, String cooked) {
        if (label.equals(raw)) {
            view.setShape(e, cooked);
            view.updateShape(e);
        }
    }

    public void setHorizontalEdges(EdgeMap horizontalEdges) {
        this.horizontalEdges = horizontalEdges;
    }


    public void setNodeMap(DataMap nodeMap) {
        this.nodeMap = nodeMap;
    }


    /**
     * Also takes the graph from the view; the cast to LayouterBase throws if the view's graph is
     * of another type. Must be called before execute().
     */
    @Override
    public void setLabelHelper(LayoutGraph view) {
        this.view = view;
        graph = (LayouterBase) view.getGraph();
    }


    /**
     * Sets the sorter that is passed to the compactor.
     */
    public void setSorter(BendSorter sorter) {
        this.sorter = sorter;
    }


    public void setRouter(EdgeCostModel router) {
        this.router = router;
    }


    public void setCompact(boolean value) {
        compact = value;
    }


    @Override
    public int getLabelCount() {
        return bendCount;
    }


    public void setFixedEdges(EdgeMap fixedEdges) {
        this.fixedEdges = fixedEdges;
    }


    public void setUpEdges(EdgeMap upEdges) {
        this.upEdges = upEdges;
    }
}
