/*
 * Holds layout settings for BPMN diagrams and applies them in one run. The setters only store
 * orientation, mode, edge style and four spacings. doLayout copies these into a new GraphLayouter
 * on each call, so a change affects only later runs. A run first widens the grid rows and columns
 * by the lane inset and gives lane-spanning cells a minimum length. It then lays out through
 * LabelGridLayouter and finally places node and edge labels with NodeOrderer under a data provider
 * registered only for that step. The many alternative setter and run names all reach the same
 * fields and the same doLayout.
 */
package de.selvira.cubetto.bpmn.layout2;

import app.labeling.Feature;
import app.labeling.LabelNode;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import app.labels.NodeOrderer;
import app.layout.LayoutCell;
import app.layout.LayoutParams;
import app.layout.Route;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.ListNode;
import collect.linked.NodeCursor;
import graph.layout.hierarchic.GraphLayouter;

/**
 * The BPMN hierarchic layouter: a {@link GraphLayouter} with the BPMN stages wired in
 * ({@link BpmnLayoutStage} as layerer, {@link BpmnLayoutStage2} as port-constraint optimiser,
 * {@link BpmnDrawingDistanceCalculator} as spacing cost), run inside {@link LabelGridLayouter}
 * and followed by the label placement with {@link BpmnEdgeCostFunction}.
 * <p>
 * The four spacings are set in the same order by every caller, under names of their own:
 * layer spacing (distance between layers), node spacing (between nodes of one layer), edge
 * spacing (between parallel edge segments) and lane inset (space inside each grid row and
 * column, i.e. each pool or lane, around its nodes).
 */
public class LayoutConfig implements LayouterKeys {
    /**
     * Used both as the data provider key for the Settings filter and as NodeOrderer's selection
     * key, so the two uses must stay the same string.
     */
    static final String LABELS_TO_CONSIDER = "com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER";

    /**
     * Defaults are orientation 1, layoutMode 1 and edgeStyle 0.
     */
    private byte orientation = 1;
    private byte layoutMode = 1;
    private byte edgeStyle = 0;
    private double layerSpacing = 40;
    private double nodeSpacing = 40;
    private double edgeSpacing = 15;
    private double laneInset = 20;
    /**
     * Added only to the node-to-edge distance, never to edge-to-edge spacing.
     */
    private double extraSpacing = 0;
    /**
     * Passed to GraphLayouter as its time limit on every run; nothing in this class changes it.
     */
    private long timeLimit = 1000L;

    /**
     * Layer direction: 0 top to bottom, 1 left to right (the grid placer's direction).
     */
    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public void setLayoutOrientation(byte orientation) {
        setOrientation(orientation);
    }

    /**
     * 1 lays the diagram out from scratch, 0 keeps the nodes where they are.
     */
    public void setLayoutMode(byte layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * 0 routes the edges orthogonally, 1 as polylines.
     */
    public void setEdgeStyle(byte edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    // spacing slot 1
    public void setLayerSpacing(double spacing) {
        this.layerSpacing = spacing;
    }

    public void setRowSpacing(double spacing) {
        setLayerSpacing(spacing);
    }

    public void setHorizontalSpacing(double spacing) {
        setLayerSpacing(spacing);
    }

    // spacing slot 2
    public void setNodeSpacing(double spacing) {
        this.nodeSpacing = spacing;
    }

    public void setColumnSpacing(double spacing) {
        setNodeSpacing(spacing);
    }

    public void setVerticalSpacing(double spacing) {
        setNodeSpacing(spacing);
    }

    // spacing slot 3
    public void setEdgeSpacing(double spacing) {
        this.edgeSpacing = spacing;
    }

    public void setPadding(double spacing) {
        setEdgeSpacing(spacing);
    }

    // spacing slot 4
    public void setLaneInset(double inset) {
        this.laneInset = inset;
    }

    public void setMargin(double inset) {
        setLaneInset(inset);
    }

    public void setMinimumEdgeLength(double inset) {
        setLaneInset(inset);
    }

    /**
     * Space between the pool and lane borders and the nodes inside (the lane inset).
     */
    public void setBorderSpacing(double spacing) {
        setLaneInset(spacing);
    }

    /**
     * Additional distance between nodes and edge segments passing by.
     */
    public void setExtraSpacing(double spacing) {
        this.extraSpacing = spacing;
    }

    /**
     * Refuses only a null graph; an empty graph is accepted and then left alone by doLayout.
     */
    public boolean canLayout(LayouterBase graph) {
        return graph != null;
    }

    public boolean isApplicable(LayouterBase graph) {
        return canLayout(graph);
    }

    public boolean accepts(LayouterBase graph) {
        return canLayout(graph);
    }

    /**
     * run, apply and applyLayout all call doLayout directly and do not check canLayout first.
     */
    public void run(LayouterBase graph) {
        doLayout(graph);
    }

    public void apply(LayouterBase graph) {
        doLayout(graph);
    }

    public void applyLayout(LayouterBase graph) {
        doLayout(graph);
    }

    public void doLayout(LayouterBase graph) {
        // An empty graph returns at once, so no grid insets are changed and no label provider is
        // added.
        if (graph.isEmpty()) {
            return;
        }

        // When the graph has no grid, the inset and container steps are skipped and the hierarchic
        // layout still runs.
        LayoutCell grid = LayoutCell.getLayoutCell(graph);
        if (grid != null) {
            // Rows and columns are widened before the layouter runs, so the grid stage already
            // works with the final insets.
            insetAll(grid.getParamsList());
            insetAll(grid.getSegmentList());
            keepContainers(graph);
        }

        // A new layouter for each call carries nothing over from an earlier run.
        GraphLayouter hl = new GraphLayouter();
        hl.setOrientation(orientation);
        hl.setLayerSpacing(layerSpacing);
        hl.setNodeSpacing(nodeSpacing);
        hl.setEdgeSpacing(edgeSpacing);
        // The node-to-edge spacing is the sum of edge spacing and extra spacing. With the defaults
        // that is 15 + 0 = 15, and after setExtraSpacing(5) it is 20.
        hl.setNodeToEdgeSpacing(edgeSpacing + extraSpacing);
        // Only layoutMode 0 keeps nodes fixed; the default 1 and any other value let them move.
        hl.setFixedNodes(layoutMode == 0);
        // Only edgeStyle 0 routes orthogonally; any other value routes as polylines.
        hl.setOrthogonal(edgeStyle == 0);
        // With randomization off, the same input gives the same layout.
        hl.setRandomized(false);
        hl.setTimeLimit(timeLimit);
        // Labels are left out of the layout because labelDiagram places them afterwards.
        hl.setLabelingEnabled(false);
        hl.setLayerAssigner(new BpmnLayoutStage());
        hl.getLayoutCore().setSpacingCost(new BpmnDrawingDistanceCalculator());
        // The instance is kept in a local so that its align target can be cleared after the run.
        BpmnLayoutStage2 portOptimizer = new BpmnLayoutStage2(true, false);
        hl.getLayoutCore().setPortAssignment(portOptimizer);

        LabelGridLayouter gridStage = new LabelGridLayouter(hl);
        // If the grid stage refuses the graph, no node moves, but labels are still placed below.
        if (gridStage.canLayout(graph)) {
            gridStage.applyLayout(graph);
        }
        // Runs whether or not the grid stage ran.
        portOptimizer.clearAlignTarget();

        labelDiagram(graph);
    }

    /**
     * Every grid row and column (pool or lane) keeps the lane inset free on both sides.
     */
    private void insetAll(DoubleLinkedList params) {
        for (ListNode cell = params.firstCell(); cell != null; cell = cell.next()) {
            LayoutParams p = (LayoutParams) cell.getInfo();
            // An inset only grows. With laneInset 20, a leading inset of 10 becomes 20, while one
            // of 30 stays 30.
            p.setLeadingInset(Math.max(p.getLeadingInset(), laneInset));
            p.setTrailingInset(Math.max(p.getTrailingInset(), laneInset));
        }
    }

    /**
     * The rows and columns a pool or lane spans are at least as long as their two insets, so a pool
     * or lane with no node in it keeps that size (an empty row or column is otherwise only as long
     * as its minimum length).
     */
    private void keepContainers(LayouterBase graph) {
        // Nodes without a Route, or with one that spans no cells, are skipped.
        CapacityMap cells = graph.getDataProvider(LayoutCell.ROUTE_KEY);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Route route = (Route) cells.get(nc.node());
            if (route != null && route.isSpanning()) {
                for (Object cell : route.getTraces()) {
                    LayoutParams row = ((Route.Trace) cell).getParams(), column = ((Route.Trace) cell).getSegment();
                    // For example, insets of 20 and 20 raise a minimum length of 15 to 40, while a
                    // minimum length of 60 stays 60.
                    row.setMinLength(Math.max(row.getMinLength(), row.getLeadingInset() + row.getTrailingInset()));
                    column.setMinLength(Math.max(column.getMinLength(), column.getLeadingInset() + column.getTrailingInset()));
                }
            }
        }
    }

    /**
     * Places the labels of typed nodes and edges on the laid out diagram.
     */
    private void labelDiagram(LayouterBase graph) {
        Settings labels = new Settings(graph);
        // The filter is registered only for this one label run and is removed right after it.
        graph.addDataProvider(LABELS_TO_CONSIDER, labels);
        NodeOrderer labeler = new NodeOrderer();
        labeler.setNodesEnabled(true);
        labeler.setEdgesEnabled(true);
        labeler.setSelectionKey(LABELS_TO_CONSIDER);
        labeler.setCostFunction(new BpmnEdgeCostFunction(graph));
        labeler.setCostRatio(0.25);
        labeler.run(graph);
        graph.removeDataProvider(LABELS_TO_CONSIDER);
    }

    /**
     * Selects the labels the label placement moves: those of nodes and edges with a BPMN type.
     */
    class Settings extends graph.util.EdgeFilter {
        private final LayouterBase graph;
        private final CapacityMap nodeTypes;
        private final CapacityMap edgeTypes;

        Settings(LayouterBase graph) {
            this.graph = graph;
            // Both providers are looked up once here. If either is missing, that kind of label is
            // never selected.
            this.nodeTypes = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            this.edgeTypes = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
        }

        @Override
        public boolean matches(Object label) {
            // Node labels are selected when their owner node's type passes NodeTypes.isNonZero,
            // edge labels when their owner edge's type is not 0; any other object is not selected.
            if (label instanceof LabelNode) {
                return nodeTypes != null && NodeTypes.isNonZero(nodeTypes.getInt(graph.getOwnerNode((LabelNode) label)));
            } else if (label instanceof Feature) {
                return edgeTypes != null && edgeTypes.getInt(graph.getOwnerEdge((Feature) label)) != 0;
            }
            return false;
        }
    }
}
