/*
 * Prepares a graph for a grouped layout on a cell grid. applyLayout publishes node-id, parent-id
 * and group maps, assigns each node a Route in a LayoutCell according to its VSM node type, and
 * turns nodes of type 29 into groups holding a hidden 1x1 child. cleanup later disposes those
 * maps, removes their providers and deletes the hidden children, so the two calls must bracket the
 * actual layout run, as VsmLayouter.dispose does. The node-type map is read by key and must
 * already be registered.
 */
package de.selvira.cubetto.layout.bpmn;

import de.selvira.cubetto.Logger;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;
import app.labeling.placement.GroupingKeys;
import app.layout.LayoutCell;
import app.layout.Route;
import graph.util.DataProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VsmGroupingConfigurator extends AbstractLayouter {


    private DataMap nodeTypeKey;
    private EdgeMap edgeTypeKey;
    private DataMap partitionCellKey;
    private DataMap groupKey;
    private LayoutCell partitionGrid;
    /**
     * Hidden child nodes added by applyLayout; cleanup removes them and empties the list.
     */
    private List<Node> createdItems;
    private DataMap nodeIdKey;
    private DataMap parentNodeKey;
    private int mode;

    public VsmGroupingConfigurator(int mode) {
        this.mode = mode;
        this.createdItems = new ArrayList<Node>();
    }

    @Override
    public void applyLayout(LayouterBase graph) {
        nodeIdKey = graph.createNodeMap();
        graph.addDataProvider(GroupingKeys.nodeIdKey, nodeIdKey);
        parentNodeKey = graph.createNodeMap();
        graph.addDataProvider(GroupingKeys.parentIdKey, parentNodeKey);

        nodeTypeKey = (DataMap) graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
        edgeTypeKey = (EdgeMap) graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

        groupKey = graph.createNodeMap();
        graph.addDataProvider(GroupingKeys.groupKey, groupKey);

        // An existing partition-cell map on the graph is reused; a new one is created and
        // registered only when none exists.
        partitionCellKey = (DataMap) graph.getDataProvider(LayoutCell.ROUTE_KEY);
        if(partitionCellKey == null) {
            partitionCellKey = graph.createNodeMap();
            graph.addDataProvider(LayoutCell.ROUTE_KEY, partitionCellKey);

        }


        CapacityMap cm = graph.getDataProvider(LayoutCell.LAYOUT_KEY);
        // The grid is read with a null key, matching the constant provider registered below. When
        // no grid is found, a new LayoutCell(5, 3) takes its place.
        partitionGrid = cm != null ? (LayoutCell) cm.get(null) : null;
        if(partitionGrid == null) {
            partitionGrid = new LayoutCell(5, 3);
            if(cm == null)
                cm = DataProviders.constant(partitionGrid);

            graph.addDataProvider(LayoutCell.LAYOUT_KEY, cm);
        }


        // Rows 0 to 4 are used; types 21, 22 and 24 share the middle cell of row 0, and r7 spans
        // row 4.
        Route r1 = partitionGrid.createRouteAt(0, 1);

        // r1, r2 and r3 are separate Route objects on the same cell, one each for types 22, 24 and
        // 21.
        Route r2 = partitionGrid.createRouteAt(0, 1);

        Route r3 = partitionGrid.createRouteAt(0, 1);

        Route r4 = partitionGrid.createRouteAt(1, 1);

        Route r5 = partitionGrid.createRouteAt(2, 1);

        Route r6 = partitionGrid.createRouteAt(3, 1);

        Route r7 = partitionGrid.createSpanningRoute(
                Collections.singletonList(partitionGrid.getParams(4)), Collections.singletonList(partitionGrid.getSegment(1)));


        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node cursor = nc.node();

            // Example: a node of type 26 or 27 gets r4 at (1, 1). Type 0 and every type not listed
            // share r5 at (2, 1), and type 0 is also logged.
            int type = this.nodeTypeKey.getInt(cursor);
            if (type == 0) {
                partitionCellKey.set(cursor, r5);
                Logger.logAndTrack("TYPE_INVALID");
            }
            else if (type == 21) {
                partitionCellKey.set(cursor, r3);
            }
            else if (type == 22) {
                partitionCellKey.set(cursor, r1);
            }
            else if (type == 24) {
                partitionCellKey.set(cursor, r2);
            }
            else if (type == 27 || type == 26) {
                partitionCellKey.set(cursor, r4);
            }
            else if (type == 28) {
                partitionCellKey.set(cursor, r6);
            }
            else if (type == 29) {
                partitionCellKey.set(cursor, r7);


                // Make the node a group with a small hidden child node
                groupKey.setBoolean(cursor, true);

                // The hidden child is created while the node cursor is still running; it is
                // recorded in createdItems so cleanup can delete it, and its parent entry ties it
                // to the group node.
                Node invisibleChild = graph.createNode();
                graph.setLabelSize(invisibleChild, 1.0, 1.0);
                createdItems.add(invisibleChild);
                parentNodeKey.set(invisibleChild, cursor);
            }
            else {
                partitionCellKey.set(cursor, r5);
            }

            nc.next();
        }

        // Use each node as its own id
        NodeCursor nc2 = graph.nodes();
        // This cursor starts after the first loop, so hidden children added there also receive
        // ids.
        while (nc2.ok()) {
            nodeIdKey.set(nc2.node(), nc2.node());
            nc2.next();
        }

    }


    @Override
    public boolean canLayout(LayouterBase graph) {
        return true;
    }


    /**
     * Call only after applyLayout, which sets the fields disposed here. Each map is disposed and
     * unregistered in its own try block, so a failure on one is logged and the others are still
     * removed.
     */
    public void cleanup(LayouterBase graph) {

        try {
            graph.disposeNodeMap(this.nodeIdKey);
            graph.removeDataProvider(GroupingKeys.nodeIdKey);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.NODE_ID_DPKEY", ex));
        }


        try {
            graph.disposeNodeMap(this.partitionCellKey);
            graph.removeDataProvider(LayoutCell.ROUTE_KEY);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing PartitionGrid.PARTITION_CELL_DPKEY", ex));
        }


        try {
            graph.disposeNodeMap(this.groupKey);
            graph.removeDataProvider(GroupingKeys.groupKey);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.GROUP_DPKEY", ex));
        }

        try {
            graph.disposeNodeMap(this.parentNodeKey);
            graph.removeDataProvider(GroupingKeys.parentIdKey);
        } catch (IllegalArgumentException ex) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.PARENT_NODE_ID_DPKEY", ex));
        }


        for (Node node : this.createdItems) {
            // Only nodes still belonging to this graph are removed; clearing the list afterwards
            // keeps a second call from touching them again.
            if (node.getGraph() == graph) {
                graph.removeNode(node);
            }
        }

        this.createdItems.clear();
    }
}
