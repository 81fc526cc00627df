/*
 * Wraps a core layouter. When the graph has a LayoutCell and an OrthogonalEdgeRouter is found
 * along this layouter's key chain, it builds temporary grid nodes framing the cell and marking the
 * corners of each segment and param, joined by edges. It then switches the router to
 * ROUTE_SELECTED_EDGES with an EdgeFilter and runs the core layouter. Afterwards it removes the
 * temporary nodes and restores the router's mode and previous provider. levelMap marks the
 * temporary nodes and is shared with EdgeFilter. canLayout runs this whole pass under a
 * FilterRestorer, which swaps this layouter's key and records whether the saved layouter could lay
 * out the graph.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import collect.linked.DataMap;
import collect.linked.Cursor2;
import app.geom.Point2;
import app.labeling.LayouterBase;
import app.labeling.KeyedElement;
import app.labeling.LayouterKeys;
import app.labeling.AbstractLayouter;
import app.layout.Route;
import app.layout.LayoutCell;
import app.layout.LayoutParams;
import app.routing.channel.OrthogonalEdgeRouter;
import graph.util.Contraction;

import java.util.HashMap;

public class LabelGridLayouter extends AbstractLayouter {

    public LabelGridLayouter(LayouterKeys key) {
        super(key);
    }

    /**
     * Decides which edges the router handles, with mode holding the router's sphere of action from
     * before applyLayout switched it. In mode 2, an edge not set in primaryMap is rejected. In
     * mode 4, an edge is accepted if either end is set in secondaryMap. Otherwise, including mode
     * 2 edges that are set, an edge is accepted only if its source is not a temporary grid node.
     * primaryMap must be non-null in mode 2.
     */
    public class EdgeFilter extends graph.util.EdgeFilter {
        private byte mode;

        private CapacityMap primaryMap;

        private CapacityMap secondaryMap;

        private CapacityMap layerMap;

        public EdgeFilter(byte mode, CapacityMap primaryMap, CapacityMap secondaryMap, DataMap layerMap) {
            super();
            this.mode = mode;
            this.primaryMap = primaryMap;
            this.secondaryMap = secondaryMap;
            this.layerMap = layerMap;
        }

        @Override
        public boolean matches(Object element) {
            boolean result;
            if (mode == 2 && !primaryMap.getBool(element)) {
                result = false;
            } else if (mode == 4) {
                Edge e = (Edge) element;
                result = secondaryMap.getBool(e.source()) || secondaryMap.getBool(e.target());
            } else {
                result = !layerMap.getBool(((Edge) element).source());
            }
            return result;
        }
    }

    /**
     * The constructor saves owner's key as this layouter's core and installs itself as owner's
     * key. canLayout puts the saved key back and reports whether any applyLayout call found that
     * the core layouter could not lay out the graph.
     */
    public class FilterRestorer extends AbstractLayouter {
        boolean succeeded;

        KeyedElement owner;

        LayouterKeys savedState;

        public FilterRestorer(KeyedElement owner) {
            succeeded = true;
            this.owner = owner;
            savedState = owner.getKey();
            setCoreLayouter(savedState);
            owner.setKey(this);
        }

        @Override
        public void applyLayout(LayouterBase graph) {
            if (!getCoreLayouter().canLayout(graph)) {
                succeeded = false;
            }
        }

        @Override
        public boolean canLayout(LayouterBase graph) {
            owner.setKey(savedState);
            return succeeded;
        }
    }
    /**
     * A zero step is replaced by 1.0E-4, so a cell with no height or width still yields a node
     * with positive size. The position is set with setLabelLocation, unlike getOrCreateNode, which
     * uses setLocation.
     */
    private Node createCornerNode(Point2 point, double xStepSize, double yStepSize, DataMap levelMap, LayouterBase coreGraph) {
        if (xStepSize == 0.0D) {
            xStepSize = 1.0E-4D;
        }
        if (yStepSize == 0.0D) {
            yStepSize = 1.0E-4D;
        }
        Node node = coreGraph.createNode();
        levelMap.put(node, true);
        coreGraph.setSize(node, xStepSize, yStepSize);
        coreGraph.setLabelLocation(node, point);
        return node;
    }

    /**
     * Reuses the node already stored for an equal Point2 key, so corners shared by neighbouring
     * segments or params become one node.
     */
    private Node getOrCreateNode(Point2 point, HashMap map, double xStepSize, double yStepSize, DataMap levelMap, LayouterBase coreGraph) {
        Node tempNode = (Node) map.get(point);
        if (tempNode != null)
            return tempNode;
        Node result = coreGraph.createNode();
        levelMap.put(result, true);
        coreGraph.setSize(result, xStepSize, yStepSize);
        coreGraph.setLocation(result, point.getX(), point.getY());
        map.put(point, result);
        return result;
    }

    /**
     * Walks the key chain from this layouter while each element is a KeyedElement and returns the
     * first OrthogonalEdgeRouter, or null if the chain ends first.
     */
    private OrthogonalEdgeRouter findParentGraph() {
        LayouterKeys seeker = this;
        OrthogonalEdgeRouter result = null;
        while (seeker instanceof KeyedElement) {
            if (seeker instanceof OrthogonalEdgeRouter) {
                result = (OrthogonalEdgeRouter) seeker;
                break;
            }
            seeker = ((KeyedElement) seeker).getKey();
        }
        return result;
    }

    /**
     * Returns nodes whose route is spanning, but only when the graph is grouped and a ROUTE_KEY
     * provider exists; otherwise the list is empty.
     */
    private NodeList collectMarkedNodes(LayouterBase graph) {
        NodeList result;
        CapacityMap cellMap = graph.getDataProvider(LayoutCell.ROUTE_KEY);
        result = new NodeList();
        if (app.labeling.placement.LayoutFlags.isGrouped(graph) && cellMap != null) {
            NodeCursor nc = graph.nodes();
            while (nc.ok()) {
                Route r = (Route) cellMap.get(nc.node());
                if (r != null && r.isSpanning())
                    result.add(nc.node());
                nc.next();
            }
        }
        return result;
    }

    @Override
    public void applyLayout(LayouterBase graph) {
        OrthogonalEdgeRouter labeler = findParentGraph();
        LayoutCell cell = LayoutCell.getLayoutCell(graph);
        // Without a cell or a router, the core layouter runs unchanged and no temporary nodes are
        // made.
        if (cell == null || labeler == null) {
            getCoreLayouter().applyLayout(graph);
            return;
        }
        DataMap levelMap = graph.createNodeMap();
        Cursor2 cursor = cell.getSegmentList().cursor();
        double minX = Double.MAX_VALUE;
        double maxX = -1.7976931348623157E308D;
        while (cursor.ok()) {
            app.layout.LayoutParams segment = (app.layout.LayoutParams) cursor.current();
            minX = Math.min(minX, segment.getPosition());
            maxX = Math.max(maxX, segment.getPosition() + segment.getLength());
            cursor.next();
        }
        cursor = cell.getParamsList().cursor();
        double minY = Double.MAX_VALUE, maxY = -1.7976931348623157E308D;
        while (cursor.ok()) {
            LayoutParams param = (LayoutParams) cursor.current();
            minY = Math.min(minY, param.getPosition());
            maxY = Math.max(maxY, param.getPosition() + param.getLength());
            cursor.next();
        }
        // Frame the grid with border nodes, then connect the corners of every cell.
        double hStep = labeler.getGridSpacing(), vStep = hStep;
        // Example: minX 0, maxX 200, minY 0, maxY 100 and a spacing of 10 give a left strip at
        // (-10, 0) of size 10 by 100, and a top strip at (0, -10) of size 200 by 10.
        Point2 point = new Point2(minX - hStep, minY);
        createCornerNode(point, hStep, maxY - minY, levelMap, graph);
        point = new Point2(maxX, minY);
        createCornerNode(point, hStep, maxY - minY, levelMap, graph);
        point = new Point2(minX, minY - vStep);
        createCornerNode(point, maxX - minX, vStep, levelMap, graph);
        point = new Point2(minX, maxY);
        createCornerNode(point, maxX - minX, vStep, levelMap, graph);
        HashMap map = new HashMap();
        cursor = cell.getSegmentList().cursor();
        while (cursor.ok()) {
            app.layout.LayoutParams segment = (app.layout.LayoutParams) cursor.current();
            // Each segment spans the full height. Horizontal edges are always created, while
            // vertical edges are checked with containsEdge because adjacent segments such as 0 to
            // 50 and 50 to 120 share the corner nodes at x 50.
            Node topLeft = getOrCreateNode(new Point2(segment.getPosition(), minY), map,
                    hStep, vStep, levelMap, graph);
            Node topRight = getOrCreateNode(new Point2(segment.getPosition() + segment.getLength(), minY), map,
                    hStep, vStep, levelMap, graph);
            Node bottomLeft = getOrCreateNode(new Point2(segment.getPosition(), maxY), map, hStep, vStep,
                    levelMap, graph);
            Node bottomRight = getOrCreateNode(new Point2(segment.getPosition() + segment.getLength(), maxY), map,
                    hStep, vStep, levelMap, graph);
            graph.createEdge(topLeft, topRight);
            graph.createEdge(bottomLeft, bottomRight);
            if (!graph.containsEdge(topLeft, bottomLeft))
                graph.createEdge(topLeft, bottomLeft);
            if (!graph.containsEdge(topRight, bottomRight))
                graph.createEdge(topRight, bottomRight);
            cursor.next();
        }
        cursor = cell.getParamsList().cursor();
        while (cursor.ok()) {
            // Each param spans the full width; all four edges are checked, since corners can
            // already be joined by the segment loop.
            LayoutParams param = (LayoutParams) cursor.current();
            Node topLeft = getOrCreateNode(new Point2(minX, param.getPosition()), map, hStep, vStep,
                    levelMap, graph);
            Node topRight = getOrCreateNode(new Point2(maxX, param.getPosition()), map, hStep, vStep,
                    levelMap, graph);
            Node bottomLeft = getOrCreateNode(new Point2(minX, param.getPosition() + param.getLength()), map, hStep, vStep,
                    levelMap, graph);
            Node bottomRight = getOrCreateNode(new Point2(maxX, param.getPosition() + param.getLength()), map,
                    hStep, vStep, levelMap, graph);
            if (!graph.containsEdge(topLeft, topRight))
                graph.createEdge(topLeft, topRight);
            if (!graph.containsEdge(bottomLeft, bottomRight))
                graph.createEdge(bottomLeft, bottomRight);
            if (!graph.containsEdge(topLeft, bottomLeft))
                graph.createEdge(topLeft, bottomLeft);
            if (!graph.containsEdge(topRight, bottomRight))
                graph.createEdge(topRight, bottomRight);
            cursor.next();
        }
        Contraction helper = new Contraction(graph);
        // Nodes with spanning routes are hidden during the core layout and restored by unhideAll
        // right after it.
        NodeList markedNodes = collectMarkedNodes(graph);
        if (!markedNodes.isEmpty())
            helper.hide(markedNodes);
        Object channelKey = labeler.getSelectedEdgesKey();
        CapacityMap oldChannelMap = graph.getDataProvider(channelKey),
                oldBridgeMap = graph.getDataProvider(labeler.getSelectedNodesKey());
        byte oldMode = labeler.getSphereOfAction();
        // The filter captures the current mode before setSphereOfAction changes it, and the mode
        // is restored from oldMode afterwards.
        EdgeFilter filter = new EdgeFilter(oldMode, oldChannelMap, oldBridgeMap, levelMap);
        labeler.setSphereOfAction(OrthogonalEdgeRouter.ROUTE_SELECTED_EDGES);
        graph.addDataProvider(channelKey, filter);
        getCoreLayouter().applyLayout(graph);
        helper.unhideAll();
        // Only nodes marked in levelMap are removed, so the border and corner nodes go and
        // original nodes stay.
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (levelMap.getBool(nc.node()))
                graph.removeNode(nc.node());
        }
        labeler.setSphereOfAction(oldMode);
        // The filter is always removed, and the previous provider is put back only if there was
        // one.
        graph.removeDataProvider(channelKey);
        if (oldChannelMap != null)
            graph.addDataProvider(channelKey, oldChannelMap);
        graph.disposeNodeMap(levelMap);
        for (cursor = cell.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
            app.layout.LayoutParams segment = (app.layout.LayoutParams) cursor.current();
            segment.setPosition(segment.getPosition());
            segment.setLength(segment.getLength());
        }
        for (cursor = cell.getParamsList().cursor(); cursor.ok(); cursor.next()) {
            LayoutParams param = (LayoutParams) cursor.current();
            param.setPosition(param.getPosition());
            param.setLength(param.getLength());
        }
    }

    @Override
    public boolean canLayout(LayouterBase graph) {
        // With no core layouter, this returns true without running anything.
        if (getCoreLayouter() == null)
            return true;
        // This runs applyLayout on the graph itself, with the FilterRestorer installed as key,
        // then restores the key and returns the recorded result.
        FilterRestorer fr = new FilterRestorer(this);
        applyLayout(graph);
        return fr.canLayout(graph);
    }
}
