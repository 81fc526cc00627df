/*
 * Assigns each node a cell, or a range of cells, in the partition grid that PartitionGridSizer
 * registers under LayoutCell.LAYOUT_KEY, and stores it in the map under LayoutCell.ROUTE_KEY.
 * applyLayout first lays out the type-12 nodes as a tree. Each root and each child receives a band
 * of position slots covering its descendants, and spans from its own depth to the deepest level.
 * Then type-13 groups without members, ordinary nodes, dummy nodes and type-15 nodes are placed
 * relative to parent, neighbour, or parent and child cells. The method also registers node-id,
 * group and parent-id maps for the grouping step, which finish removes. The sizer must run first
 * so the grid exists.
 */
package de.selvira.cubetto.bpmn.layout2;

import de.selvira.cubetto.Logger;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.DataMap;
import app.labeling.LayouterBase;
import app.layout.Route;
import app.layout.LayoutCell;
import app.layout.LayoutParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PartitionGridPlacer extends app.labeling.AbstractLayouter {

    private DataMap dpNodeType;
    private collect.linked.EdgeMap dpEdgeType;
    private DataMap dpNodeParents;
    private DataMap cellMap;
    private DataMap dpGroup;
    private DataMap groupParents;
    private DataMap parentMap;
    private DataMap dpNodeId;
    private LayoutCell partitionGrid;
    private DataMap dpDummyNode;

    /**
     * Spacer slots are inserted between roots only when this is positive.
     */
    private int spacing;
    /**
     * True when the constructor byte is 1. It swaps which grid axis carries positions and which
     * carries depth.
     */
    private boolean vertical;
    private List<Node> addedNodes;

    public PartitionGridPlacer(int space, byte isVertical) {
        spacing = space;
        vertical = isVertical == 1;
        addedNodes = new ArrayList<Node>();
    }

    /**
     * Returns how many position slots the subtree uses, starting at startPos. A leaf gets the
     * single slot startPos and returns 1. A node that also holds non-partition, non-dummy members
     * (see hasChildren) reserves one leading slot before its children and one trailing slot after
     * its range. Example with two leaf children: the children take startPos+1 and startPos+2, the
     * node covers startPos..startPos+2, and it returns 4. Without such members the same node
     * covers startPos..startPos+1 and returns 2. The cell spans from the node's depth (its count
     * of ancestors) to rank.
     */
    private int layoutSubtree(Node node, List<Node> sortedNodes, int startPos, int rank) {
        int endPos = 0;
        int column = PartitionGridSizer.depthOf(node, 0);
        List<Node> children = PartitionGridSizer.childrenOf(node, sortedNodes, dpNodeParents);

        if (children.size() > 0 && hasChildren(node)) {
            endPos++;
        }

        for (Node child : children) {
            parentMap.set(child, node);
            endPos += layoutSubtree(child, sortedNodes, startPos + endPos, rank);
        }
        if (endPos > 0) {
            endPos--;
        }
        Route da;
        if (vertical) {
            da = partitionGrid.createRouteRange(startPos, column, startPos + endPos, rank);
        } else {
            da = partitionGrid.createRouteRange(column, startPos, rank, startPos + endPos);
        }
        cellMap.set(node, da);
        endPos++;
        if (children.size() > 0 && hasChildren(node)) {
            endPos++;
        }
        return endPos;
    }

    private int maxRow(Route da) {
        int row = Integer.MIN_VALUE;
        // Row index comes from each trace's segment. An empty route leaves Integer.MIN_VALUE.
        for (Route.Trace de : (Collection<Route.Trace>) da.getTraces()) {
            if (de.getSegment().getIndex() > row) {
                row = de.getSegment().getIndex();
            }
        }
        return row;
    }

    /**
     * Returns the first incoming edge whose edge type isn't 15, or null if there is none. The
     * edge-type map must be present.
     */
    private collect.linked.Edge findInEdge(Node node) {
        collect.linked.EdgeCursor ec = node.inEdges();
        while (ec.ok()) {
            int type = dpEdgeType.getInt(ec.edge());
            if (type != 15) {
                return ec.edge();
            }
            ec.next();
        }
        return null;
    }

    private int maxColumn(Route da) {
        int column = Integer.MIN_VALUE;
        for (Route.Trace de : (Collection<Route.Trace>) da.getTraces()) {
            // Column index comes from each trace's params.
            if (de.getParams().getIndex() > column) {
                column = de.getParams().getIndex();
            }
        }
        return column;
    }

    private collect.linked.Edge findOutEdge(Node node) {
        collect.linked.EdgeCursor ec = node.outEdges();
        while (ec.ok()) {
            int type = dpEdgeType.getInt(ec.edge());
            if (type != 15) {
                return ec.edge();
            }
            ec.next();
        }
        return null;
    }

    private int minRow(Route da) {
        int row = Integer.MAX_VALUE;
        for (Route.Trace de : (Collection<Route.Trace>) da.getTraces()) {
            if (de.getSegment().getIndex() < row) {
                row = de.getSegment().getIndex();
            }
        }
        return row;
    }

    /**
     * Resolves the source of the first qualifying incoming edge to its top ancestor and returns
     * that ancestor'Node cell, or null.
     */
    private Route getParentCell(Node node) {
        collect.linked.Edge parentEdge = findInEdge(node);
        if (parentEdge == null)
            return null;
        Node parentNode = parentEdge.source();
        if (parentNode == null)
            return null;
        Node gParentNode = findRoot(parentNode);
        return (Route) cellMap.get(gParentNode);
    }

    private int minColumn(Route da) {
        int column = Integer.MAX_VALUE;
        for (Route.Trace de : (Collection<Route.Trace>) da.getTraces()) {
            if (de.getParams().getIndex() < column) {
                column = de.getParams().getIndex();
            }
        }
        return column;
    }

    /**
     * Mirror of getParentCell. It follows the first non-15 outgoing edge to its target's root and
     * returns that root's cell, or null.
     */
    private Route getChildCell(Node node) {
        collect.linked.Edge childEdge = findOutEdge(node);
        if (childEdge == null)
            return null;
        Node childNode = childEdge.target();
        if (childNode == null)
            return null;
        Node pChildNode = findRoot(childNode);
        return (Route) cellMap.get(pChildNode);
    }

    /**
     * Follows the parent map until a node has no parent. The map must be acyclic, or the recursion
     * never ends.
     */
    private Node findRoot(Node leaf) {
        Node grandParent = (Node) dpNodeParents.get(leaf);
        if (grandParent == null) {
            return leaf;
        }
        return findRoot(grandParent);
    }

    /**
     * Scans every node of the graph on each call. It reports whether any node other than type 12
     * and other than a dummy has this node as its parent.
     */
    private boolean hasChildren(Node node) {
        NodeCursor nc = node.graph().nodes();
        while (nc.ok()) {
            Node current = nc.node();
            int type = dpNodeType.getInt(current);
            if (type != 12 && dpDummyNode.getInt(current) == 0) {
                if (dpNodeParents.get(current) == node) {
                    return true;
                }
            }
            nc.next();
        }
        return false;
    }

    /**
     * Places a node next to its parent'Node cell, on the side facing the attach target. Does nothing
     * if the node has no parent.
     */
    public void alignWithNeighbor(Node node, Node attachTarget) {
        Node parentNode = (Node) dpNodeParents.get(node);
        if (parentNode == null)
            return;
        // If the parent has no Route cell, the extent sentinels below stay unchanged.
        boolean isParentPlaced = cellMap.get(parentNode) instanceof Route;

        int minColRank = Integer.MAX_VALUE;
        int maxColRank = -Integer.MAX_VALUE;
        int minRow = Integer.MAX_VALUE;
        int maxRow = -Integer.MAX_VALUE;

        if (isParentPlaced) {
            Route da = (Route) cellMap.get(parentNode);
            for (Route.Trace entry : (Collection<Route.Trace>) da.getTraces()) {
                LayoutParams lPar = entry.getParams();
                app.layout.LayoutParams seg = entry.getSegment();
                minColRank = Math.min(minColRank, lPar.getIndex());
                maxColRank = Math.max(maxColRank, lPar.getIndex());
                minRow = Math.min(minRow, seg.getIndex());
                maxRow = Math.max(maxRow, seg.getIndex());
            }
        }
        // Aligned dummies are shrunk to 1x1.
        LayouterBase graphBase = (LayouterBase) node.graph();
        graphBase.setSize(node, 1.0, 1.0);

        Route da;
        if (vertical) {
            int rank;
            // The attach target must already hold a Route. If its column lies left of the parent's
            // first column, the node takes that first column, otherwise the last one, on the
            // parent's last row. Example: parent columns 2..5 and target column 1 give column 2.
            if (((Route) cellMap.get(attachTarget)).getParams().getIndex() < minColRank) {
                rank = minColRank;
            } else {
                rank = maxColRank;
            }
            da = partitionGrid.createRouteAt(rank, maxRow);
        } else {
            int pos;
            // Horizontal case: a target at or below the parent's first row puts the node on the
            // parent's last row, otherwise on its first row, in the parent's last column.
            if (((Route) cellMap.get(attachTarget)).getSegment().getIndex() >= minRow) {
                pos = maxRow;
            } else {
                pos = minRow;
            }
            da = partitionGrid.createRouteAt(maxColRank, pos);
        }
        cellMap.set(node, da);
    }

    /**
     * With a reference node, the node keeps the reference's column (vertical) or row (horizontal)
     * and is moved to index rank on the other axis. The reference must already hold a Route.
     * Without one, the node gets defaultCell, which is null when no grid exists.
     */
    public void placeNearNode(Node node, Node refNode, int rank, Route defaultCell) {
        if (refNode != null) {
            Route refCell = (Route) cellMap.get(refNode);
            Route placed;
            if (vertical) {
                placed = partitionGrid.createRouteAt(refCell.getParams().getIndex(), rank);
            } else {
                placed = partitionGrid.createRouteAt(rank, refCell.getSegment().getIndex());
            }
            cellMap.set(node, placed);
        } else {
            cellMap.set(node, defaultCell);
        }
    }

    /**
     * Rebuilds the node's cell as a single cell at the row and column the existing route reports.
     */
    public void setCellBounds(Route oldBounds, Node node) {
        int row = oldBounds.getSegment().getIndex();
        int col = oldBounds.getParams().getIndex();
        Route newBounds = partitionGrid.createRouteAt(col, row);
        cellMap.set(node, newBounds);
    }

    @Override
    public void applyLayout(LayouterBase graphBase) {
        dpNodeId = graphBase.createNodeMap();
        graphBase.addDataProvider(app.labeling.placement.GroupingKeys.nodeIdKey, dpNodeId);
        dpNodeType = (DataMap) graphBase.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
        dpEdgeType = (collect.linked.EdgeMap) graphBase.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
        // Parent relation of every node, shared with PartitionGridSizer's helpers.
        dpNodeParents = (DataMap) graphBase.getDataProvider(EdgeCutterStage.nodeIdPool);
        dpDummyNode = (DataMap) graphBase.getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);

        // An existing cell map is reused, so cells assigned before this pass remain available to
        // the dummy branch below.
        cellMap = (DataMap) graphBase.getDataProvider(LayoutCell.ROUTE_KEY);
        if (cellMap == null) {
            cellMap = graphBase.createNodeMap();
            graphBase.addDataProvider(LayoutCell.ROUTE_KEY, cellMap);
        }

        dpGroup = graphBase.createNodeMap();
        graphBase.addDataProvider(app.labeling.placement.GroupingKeys.groupKey, dpGroup);
        groupParents = (DataMap) graphBase.getDataProvider("BpmnElementPlacerStage_BPMN_GROUP");
        parentMap = graphBase.createNodeMap();
        graphBase.addDataProvider(app.labeling.placement.GroupingKeys.parentIdKey, parentMap);

        collect.linked.CapacityMap gridDp = graphBase.getDataProvider(LayoutCell.LAYOUT_KEY);
        // The grid is the constant value registered by PartitionGridSizer, read with a null key.
        partitionGrid = gridDp == null ? null : (LayoutCell) gridDp.get(null);

        List<Node> sortedNodes = PartitionGridSizer.collectNodes((collect.linked.Graph) graphBase);
        List<Node> rootNodes = PartitionGridSizer.rootNodes(graphBase, sortedNodes);

        int columns = PartitionGridSizer.countLeaves(graphBase, sortedNodes);
        int rootCount = rootNodes.size();
        // Number of spacer slots between roots. For example, 3 roots with spacing > 0 give 2.
        int rootSpacing = (spacing > 0 && rootCount > 0) ? rootCount - 1 : 0;
        int columnIndex = 0;

        // Deepest level, counted from 1 at a root. Root, child and grandchild give 3.
        for (Node node : sortedNodes) {
            int depth = PartitionGridSizer.depthOf(node, 1);
            if (depth > columnIndex) {
                columnIndex = depth;
            }
        }

        NodeCursor nc = graphBase.nodes();
        // Remove dummy nodes whose parent is no longer in a graph
        while (nc.ok()) {
            if (dpDummyNode.getInt(nc.node()) != 0) {
                Node parentNode = (Node) dpNodeParents.get(nc.node());
                // A parent whose graph() is null has been removed, so its dummy is removed too.
                if (parentNode != null && parentNode.graph() == null) {
                    graphBase.removeNode(nc.node());
                }
            }
            nc.next();
        }
        // Resize sorted nodes and mark them as groups
        for (Node node : sortedNodes) {
            graphBase.setSize(node, 1.0, 1.0);
            dpGroup.put(node, true);
        }

        // Fallback cell for nodes without a parent
        Route defaultCell;
        if (partitionGrid != null) {
            if (columns > 0) {
                if (vertical) {
                    defaultCell = partitionGrid.createRouteAt(columns + rootSpacing, columnIndex);
                } else {
                    defaultCell = partitionGrid.createRouteAt(columnIndex, columns + rootSpacing);
                }
            } else {
                defaultCell = partitionGrid.createRouteAt(0, 0);
            }
        } else {
            defaultCell = null;
        }

        // currentRow is the next free position slot. index counts the spacers inserted so far.
        int currentRow = 0;
        int index = 0;

        // Roots use the same slot scheme as layoutSubtree, but span depth 0 to columnIndex.
        for (Node rootNode : rootNodes) {
            List<Node> children = PartitionGridSizer.childrenOf(rootNode, sortedNodes, dpNodeParents);
            int rowsUsed = 0;

            if (children.size() > 0 && hasChildren(rootNode)) {
                rowsUsed++;
            }
            for (Node child : children) {
                parentMap.set(child, rootNode);
                rowsUsed += layoutSubtree(child, sortedNodes, currentRow + rowsUsed, columnIndex);
            }
            if (rowsUsed > 0) {
                rowsUsed--;
            }

            Route rootCell;
            if (vertical) {
                rootCell = partitionGrid.createRouteRange(currentRow, 0, currentRow + rowsUsed, columnIndex);
            } else {
                rootCell = partitionGrid.createRouteRange(0, currentRow, columnIndex, currentRow + rowsUsed);
            }
            cellMap.set(rootNode, rootCell);
            rowsUsed++;
            currentRow += rowsUsed;

            // One slot is skipped after each root until rootSpacing spacers exist, so the last
            // root gets none. The route created here isn't stored.
            if (index < rootSpacing && spacing > 0) {
                index++;
                if (vertical) {
                    partitionGrid.createRouteAt(currentRow, 0);
                } else {
                    partitionGrid.createRouteAt(0, currentRow);
                }
                currentRow++;
            }
        }

        NodeCursor nodeList = graphBase.nodes();
        Node node;
        while (nodeList.ok()) {
            node = nodeList.node();
            int type = dpNodeType.getInt(node);
            // Type-13 nodes are flagged as groups in addition to the partition nodes.
            if (type == 13) {
                dpGroup.put(nodeList.node(), true);
            }

            nodeList.next();
        }

        // node id
        nodeList = graphBase.nodes();
        while (nodeList.ok()) {
            node = nodeList.node();
            // Each node's id is the node itself.
            dpNodeId.set(nodeList.node(), nodeList.node());
            nodeList.next();
        }

        // parent child nodes
        nodeList = graphBase.nodes();
        while (nodeList.ok()) {
            node = nodeList.node();
            // Membership from the group map becomes the parent id, so grouped nodes sit inside
            // their group.
            Node parent = (Node) groupParents.get(node);
            if (parent != null) {
                parentMap.set(node, parent);
                Logger.logAndTrack("group added in BpmnElementPlacerStage");
            }
            nodeList.next();
        }

        nodeList = graphBase.nodes();
        while (nodeList.ok()) {
            node = nodeList.node();

            int type = dpNodeType.getInt(node);
            // A type-13 node that no node lists as its group is treated like an ordinary node. It
            // takes its parent from the parent map and a cell near that parent. The inner scan
            // stops at the first member found.
            if (type == 13) {
                NodeCursor groupNC = graphBase.nodes();
                boolean hasChild = false;
                while (groupNC.ok() && !hasChild) {
                    Node current = groupNC.node();
                    Node parent = (Node) groupParents.get(current);
                    if (parent == node) {
                        Logger.logAndTrack("has child");
                        hasChild = true;
                    }

                    groupNC.next();
                }
                if (!hasChild) {
                    Node parent = (Node) dpNodeParents.get(node);
                    if (parent != null) {
                        parentMap.set(node, parent);
                    }
                    placeNearNode(node, parent, columnIndex, defaultCell);
                }
            }
            nodeList.next();
        }

        nodeList = graphBase.nodes();
        while (nodeList.ok()) {
            node = nodeList.node();
            int type = dpNodeType.getInt(node);
            if (type == 12) {
                nodeList.next();
                continue;
            }
            if (type == 13) {
                nodeList.next();
                continue; // Groups
            }
            Node parent = (Node) dpNodeParents.get(node);
            Node currentGroup = (Node) groupParents.get(node);
            // A group parent set earlier wins over the partition parent.
            if (parent != null) {
                if (currentGroup == null) {
                    parentMap.set(node, parent);
                }
            }
            // A dummy that already has a cell keeps its position as a single cell. Other nodes go
            // to the deepest level in their parent's column or row.
            if (dpDummyNode.getInt(node) != 0) {
                Route da = (Route) cellMap.get(node);
                if (da != null) {
                    setCellBounds(da, node);
                } else {
                    placeNearNode(node, parent, columnIndex, defaultCell);
                }
            } else {
                placeNearNode(node, parent, columnIndex, defaultCell);
            }
            nodeList.next();
        }

        // Align dummy nodes with the node at the other end of their edge
        collect.linked.EdgeCursor ec = graphBase.edges();
        // Runs after every node has a cell, because alignWithNeighbor reads the other end's cell.
        // An edge between two dummies aligns both.
        while (ec.ok()) {
            if (dpDummyNode.getInt(ec.edge().target()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                alignWithNeighbor(ec.edge().target(), ec.edge().source());
            }
            if (dpDummyNode.getInt(ec.edge().source()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                alignWithNeighbor(ec.edge().source(), ec.edge().target());
            }
            ec.next();
        }

        nodeList = graphBase.nodes();
        while (nodeList.ok()) {
            int type = dpNodeType.getInt(nodeList.node());
            if (type == 15) {
                cellMap.get(nodeList.node());

                Route da1 = getParentCell(nodeList.node());
                // Only type-15 nodes whose parent root and child root both have cells are moved.
                // Those cells must differ from each other and from the fallback cell.
                if (da1 != null && da1 != defaultCell) {
                    Route da2 = getChildCell(nodeList.node());
                    if (da2 != null && da2 != defaultCell && !da2.equals(da1)) {
                        int row;
                        int col;

                        // The edge can't be null here, because getChildCell found a cell through
                        // the same first non-15 outgoing edge.
                        collect.linked.Edge outEdge = findOutEdge(nodeList.node());
                        Node dummyNode = outEdge.target();
                        // When the outgoing edge leads to a dummy, the cell goes just beyond the
                        // parent'Node cell; otherwise it goes just before or after the child's cell.
                        if (dpDummyNode.getInt(dummyNode) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                            if (!vertical) {
                                col = maxColumn(da2);
                                if (maxRow(da2) > maxRow(da1)) {
                                    row = maxRow(da1) + 1;
                                } else {
                                    row = minRow(da1) - 1;
                                }
                            } else {
                                row = maxRow(da2);
                                if (maxColumn(da2) > maxColumn(da1)) {
                                    col = maxColumn(da1) + 1;
                                } else {
                                    col = minColumn(da1) - 1;
                                }
                            }
                        } else {
                            // Example, horizontal: parent rows 0..3 and child rows 6..8 give row 5
                            // in the parent's last column. A child at rows 0..1 below a parent
                            // ending at row 5 gives row 2.
                            if (!vertical) {
                                col = maxColumn(da1);
                                if (maxRow(da2) > maxRow(da1)) {
                                    row = minRow(da2) - 1;
                                } else {
                                    row = maxRow(da2) + 1;
                                }
                            } else {
                                row = maxRow(da1);
                                if (maxColumn(da2) > maxColumn(da1)) {
                                    col = minColumn(da2) - 1;
                                } else {
                                    col = maxColumn(da2) + 1;
                                }
                            }
                        }

                        Route route = partitionGrid.createRouteAt(col, row);
                        cellMap.set(nodeList.node(), route);
                    }
                }
            }
            nodeList.next();
        }
    }

    @Override
    public boolean canLayout(LayouterBase layouterBase) {
        return true;
    }

    /**
     * layoutGraph and prepare both run the whole placement.
     */
    public void layoutGraph(LayouterBase graph) {
        applyLayout(graph);
    }

    public void prepare(LayouterBase graph) {
        applyLayout(graph);
    }

    public void finish(LayouterBase graph) {
        removeAddedData(graph);
    }

    /**
     * Each map is disposed and its provider removed in its own try, so a failure is logged and the
     * rest are still removed. The cell map is disposed even if it was reused. Nodes in addedNodes
     * that still belong to this graph are removed before the list is cleared.
     */
    public void removeAddedData(LayouterBase fromGraph) {
        try {
            fromGraph.disposeNodeMap(dpNodeId);
            fromGraph.removeDataProvider(app.labeling.placement.GroupingKeys.nodeIdKey);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.NODE_ID_DPKEY", e));
        }

        try {
            fromGraph.disposeNodeMap(cellMap);
            fromGraph.removeDataProvider(LayoutCell.ROUTE_KEY);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing PartitionGrid.PARTITION_CELL_DPKEY", e));
        }

        try {
            fromGraph.disposeNodeMap(dpGroup);
            fromGraph.removeDataProvider(app.labeling.placement.GroupingKeys.groupKey);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.GROUP_DPKEY", e));
        }

        try {
            fromGraph.disposeNodeMap(parentMap);
            fromGraph.removeDataProvider(app.labeling.placement.GroupingKeys.parentIdKey);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.PARENT_NODE_ID_DPKEY", e));
        }

        for (Node node : addedNodes) {
            if (node.graph() == fromGraph) {
                fromGraph.removeNode(node);
            }
        }
        addedNodes.clear();
    }

}
