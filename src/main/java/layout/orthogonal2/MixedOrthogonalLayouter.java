/*
 * Routes the edges of a graph orthogonally by building a pipeline and handing it to an
 * EdgeLabelLayouter. applyLayout first gives every node a level of 5 in a map registered under
 * CompactionStep.DATA_KEY. A GroupingManager then prepares edge groups from the source and target
 * group providers, with a GroupBoundsMerger listening for edge splits. The grouping flag chooses
 * between a planar router with a Context2 label step and an OrthogonalRouter with an
 * OrthogonalShapeLayouter. After the layout runs, the grouping may be reverted and the temporary
 * maps are disposed. The setters only store options, which are read during the next applyLayout
 * call.
 */
package layout.orthogonal2;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.NodeCursor;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import layout.orthogonal.OrthogonalLayouter;
import layout.orthogonal.Spacing;
import app.layout.orthogonal.compaction.CompactionStep;
import app.layout.compaction.Context2;
import app.layout.orthogonal.compaction.EdgeLabelPlacer;
import app.layout.compaction.MinCostRouter;
import app.layout.compaction.BendSorter;
import app.layout.orthogonal.edgelabel.EdgeLabelLayouter;
import app.graph.edgelabel.LabelLayoutStep;
import app.layout.router.EdgeCostModel;
import app.layout.orthogonal.mixed.routing.OrthogonalRouter;
import app.layout.planar.BendInfo;
import app.layout.planar.GraphListener;
import app.layout.planar.PlanarLayouter;
import app.layout.planar.Router;
import graph.util.Stopwatch;

/**
 * Layouter for orthogonal edge routing.
 */
public class MixedOrthogonalLayouter implements LayouterKeys, MixedLayoutOptions {
    /**
     * Filled from the layouter's providers on each applyLayout call and passed on to
     * prepareGrouping.
     */
    private CapacityMap srcGrp;
    private CapacityMap tgtGrp;
    /**
     * Chooses which router and label step applyLayout builds; false by default.
     */
    private boolean grouping;

    /**
     * Handed to the EdgeLabelLayouter; null until setLayoutContext or setDefaultSpacing is called.
     */
    private Spacing layoutContext;

    // Options
    private int spacing = 25;
    private boolean edgeLabelling = true;
    private int gap = 50;
    protected short portSide = 1;
    protected short routingStyle = 0;
    protected short inactiveMode = 1;
    protected short edgeStyle = 0;
    /**
     * Passed to the CompactionStep; setCompactionStyle writes this field too.
     */
    private short segmentLimit = 2;
    protected BendSorter nodePlacer = new MinCostRouter();
    /**
     * The inverse of setOptimizeBends's argument, so the default false lets bends move.
     */
    private boolean fixedBends = false;
    private boolean applyCorrection = true;

    private boolean preferCompact = false;
    private boolean compactLabels = false;
    private boolean compactMode = false;
    private boolean considerNodeLabels;
    private boolean incremental;


    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Assigns orthogonal edge paths.
     */
    @Override
    public void applyLayout(LayouterBase layouter) {
        Stopwatch ch = new Stopwatch();

        // Registered before grouping starts so the CompactionStep can find it by key; it is
        // removed and disposed at the end.
        DataMap nlevel = layouter.createDataMap();
        layouter.addDataProvider(CompactionStep.DATA_KEY, nlevel);

        NodeCursor nc = layouter.getNodeCursor();
        // Every node starts at the same level, 5, before prepareGrouping receives the map.
        while (nc.valid()) {
            nlevel.setInt(nc.node(), 5);
            nc.next();
        }

        GroupingManager gm = new GroupingManager();
        // Spacing values per edge; the merger below reads and writes them when edges are split.
        EdgeMap nodeMap = (EdgeMap) layouter.getDataProvider(OrthogonalLayouter.edgeLayoutDescriptorKey);
        GraphListener gl = new GroupBoundsMerger(layouter, nodeMap);
        // Registered before prepareGrouping so that splits reported during grouping reach the
        // merger.
        gm.addListener(gl);
        boolean enhanced = grouping;
        gm.setReuseGroups(enhanced);
        srcGrp = layouter.getDataProvider(GroupDescriptor.sourceGroupKey);
        tgtGrp = layouter.getDataProvider(GroupDescriptor.targetGroupKey);
        // Node data filled by prepareGrouping; the orthogonal branch shares it with the router and
        // the shape layouter, and revertGrouping reads it back.
        DataMap grp = layouter.createDataMap();
        gm.prepareGrouping(layouter, grp, srcGrp, tgtGrp, nlevel);

        EdgeLabelLayouter orl = new EdgeLabelLayouter();
        orl.setSpacing(spacing);
        orl.setLayoutContext(layoutContext);

        EdgeMap ps = layouter.createEdgeMap();
        EdgeMap nb = null, ns = null, ce = null;
        EdgeCostModel ec = null;
        Router r;
        LabelLayoutStep ds;

        // Grouping branch: a directed planar router and a Context2 step share the edge map ce,
        // with widths limited to between 20 and 100.
        if (grouping == true) {
            ce = layouter.createEdgeMap();
            PlanarLayouter cp = new PlanarLayouter();
            cp.setDirected(true);
            cp.setEdges(ce);
            Context2 ts = new Context2();
            ts.setEdgeMap(ce);
            ts.setMaxWidth(100);
            ts.setMinWidth(20);
            r = cp;
            ds = ts;
        } else {
            // Non-grouping branch: assignCosts fills the cost model and the maps nb and ns, and
            // the router and shape layouter get the same maps so that both see the same groups and
            // costs.
            ec = new EdgeCostModel(layouter);
            nb = layouter.createEdgeMap();
            ns = layouter.createEdgeMap();
            gm.assignCosts(layouter, ec, nb, grp, ns);
            OrthogonalRouter or = new OrthogonalRouter();
            r = or;
            or.setEdgeCostModel(ec);
            or.setEdgeGroups(nb);
            or.setIncremental(true);
            or.setNodeMap(grp);
            // The port-side map ps also serves as the shape layouter's node set, cast to
            // CapacityMap.
            or.setPortSides(ps);
            or.setSegmentMap(ns);
            or.setEdgeLabelling(edgeLabelling);
            or.setNewEdgeMap(gm.getNewEdgeMap());
            or.setGap(gap);
            OrthogonalShapeLayouter os = new OrthogonalShapeLayouter();
            ds = os;
            os.setCompact(compactMode);
            os.setRouter(ec);
            os.setUpEdges(nb);
            os.setNodeSet((CapacityMap) ps);
            os.setNodeMap(grp);
            os.setFixedEdges(ns);
            os.setHorizontalEdges(gm.getNewEdgeMap());
            os.setSorter(nodePlacer);
        }


        // The compaction takes its spacing from getSpacing, which is 25 unless it was set.
        CompactionStep cs = new CompactionStep();
        cs.setFixedBends(fixedBends);
        cs.setSpacing(getSpacing());
        cs.setRoutingStyle(routingStyle);
        cs.setEdgeStyle(edgeStyle);
        cs.setSegmentLimit(segmentLimit);
        cs.setEnabled(true);
            
        orl.setRouter(r);
        orl.setLabelStep(ds);
        orl.setCompaction(cs);
        EdgeLabelPlacer lp = new EdgeLabelPlacer();
        orl.setPlacer(lp);
        // Labels are laid out only when a provider exists under this exact string key.
        orl.setLabelsEnabled(layouter.getDataProvider("LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY") != null);
        orl.setCompactLabels(compactLabels);
        
        // initialize comes before doLayout, once the router, label step, compaction and placer are
        // set.
        orl.initialize();
        orl.doLayout(layouter);

        // With applyCorrection false, the grouping stays in the graph, but grp is still disposed
        // below.
        if (applyCorrection)
            gm.revertGrouping(layouter, grp);
        // Disposal follows the branch taken: only ce for grouping, otherwise registerLabels on the
        // cost model and then ps, nb and ns.
        if (grouping == true)
            layouter.dispose(ce);
        else {
            ec.registerLabels();
            layouter.dispose(ps);
            layouter.dispose(nb);
            layouter.dispose(ns);
        }
        layouter.dispose(grp);

        gm.disposeMaps(layouter);
        // The provider is removed before nlevel is disposed, so no disposed map stays registered.
        layouter.removeDataProvider(CompactionStep.DATA_KEY);
        layouter.dispose(nlevel);
    }

    public void setLayoutContext(Spacing context) {
        this.layoutContext = context;
    }

    // Names the orthogonal layouter sets the options by.

    public void setDefaultSpacing(Spacing spacing) {
        setLayoutContext(spacing);
    }

    public void setGridDistance(int distance) {
        setSpacing(distance);
    }

    public void setConsiderEdgeLabels(boolean consider) {
        setEdgeLabelling(consider);
    }

    /** Node labels take no room in this layout; the setting is kept for the caller. */
    public void setConsiderNodeLabels(boolean consider) {
        this.considerNodeLabels = consider;
    }

    public void setCompactionStyle(short style) {
        // Sets the segment limit; it does not touch compactMode.
        setSegmentLimit(style);
    }

    public void setRoutingStyle(short style) {
        this.routingStyle = style;
    }

    /** Bends may move in the compaction unless they are fixed. */
    public void setOptimizeBends(boolean optimize) {
        this.fixedBends = !optimize;
    }

    /** The router always works incrementally here; the setting is kept for the caller. */
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public void setEdgeStyle(short style) {
        this.edgeStyle = style;
    }

    public void setCompactLabels(boolean compact) {
        this.compactLabels = compact;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSegmentLimit(short limit) {
        this.segmentLimit = limit;
    }

    public void setEdgeLabelling(boolean en) {
        this.edgeLabelling = en;
    }

    @Override
    public boolean canLayout(LayouterBase layouter) {
        // Accepts any layouter.
        return true;
    }

    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    public void setGrouping(boolean grouping) {
        this.grouping = grouping;
    }


    /**
     * Graph listener that propagates the spacing information of a split edge to its parts.
     */
    private class GroupBoundsMerger implements GraphListener {
        private final LayouterBase layout;
        private final EdgeMap nodeMap;

        private GroupBoundsMerger(LayouterBase layout, EdgeMap nodeMap) {
            this.layout = layout;
            this.nodeMap = nodeMap;
        }

        @Override
        public void edgeSplit(Edge e, Edge[] split) {
            // Edges without spacing data are left alone. For each part, the depth becomes the
            // larger of the part's value and the original's. The width goes only to the first part
            // and the height only to the last. Example: with three parts and an original of width
            // 10, height 8 and depth 4, a first part of width 6 gets 10, and a last part of height
            // 12 keeps 12. A single part gets both. Parts with no entry get a copy of the
            // original.
            Spacing data = (Spacing) nodeMap.get(e);
            if (data != null) {
                for (int j = 0; j < split.length; ++j) {
                    Edge p = split[j];
                    Spacing pd = (Spacing) nodeMap.get(p);
                    if (pd != null) {
                        pd.setDepth(Math.max(pd.getDepth(), data.getDepth()));
                        if (j == 0)
                            pd.setWidth(Math.max(pd.getWidth(), data.getWidth()));
                        if (j == split.length - 1)
                            pd.setHeight(Math.max(pd.getHeight(), data.getHeight()));
                    }
                    else
                        nodeMap.set(p, data.copy());
                }
            }
        }

        @Override
        public void bendInfoSplit(Edge edge, BendInfo[] oldBends, BendInfo[] newBends) {
            // Dont care.
        }

        @Override
        public void edgesMerged(Edge[] sources, Edge target) {
            // Dont care.
        }

        @Override
        public void bendInfoMerged(Edge edge, BendInfo[] oldSourceBends, BendInfo[] newSourceBends) {
            // Dont care.
        }
    }
}
