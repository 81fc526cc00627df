package de.selvira.cubetto.bpmn.layout2;

import de.selvira.cubetto.Logger;
import collect.linked.s;
import collect.linked.t;
import collect.linked.v;
import app.labeling.G;
import app.layout.Da;
import app.layout.Ga;
import app.layout.Na;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PartitionGridPlacer extends app.labeling.AbstractLayouter {

    private v dpNodeType;
    private collect.linked.EdgeMap dpEdgeType;
    private v dpNodeParents;
    private v cellMap;
    private v dpGroup;
    private v groupParents;
    private v parentMap;
    private v dpNodeId;
    private Ga partitionGrid;
    private v dpDummyNode;

    private int spacing;
    private boolean vertical;
    private List<s> addedNodes;

    public PartitionGridPlacer(int space, byte isVertical) {
        spacing = space;
        vertical = isVertical == 1;
        addedNodes = new ArrayList<s>();
    }

    /**
     * Places the node's cell spanning the rows used by its subtree and returns how many rows it
     * consumed. Example: a node with two leaf children that also passes hasChildren reserves one
     * extra row before and after, so it returns 4.
     */
    private int layoutSubtree(s node, List<s> sortedNodes, int startPos, int rank) {
        int endPos = 0;
        int column = PartitionGridSizer.depthOf(node, 0);
        List<s> children = PartitionGridSizer.childrenOf(node, sortedNodes, dpNodeParents);

        // One row of padding is reserved before the children when this node has real children in
        // the graph.
        if (children.size() > 0 && hasChildren(node)) {
            endPos++;
        }

        for (s child : children) {
            parentMap.set(child, node);
            endPos += layoutSubtree(child, sortedNodes, startPos + endPos, rank);
        }
        if (children.size() > 0 && hasChildren(node)) {
            endPos--;
        }
        // The span is inclusive, so the end row is one less than the count; a leaf spans a single
        // row.
        if (endPos > 0) {
            endPos--;
        }
        Da da;
        if (vertical) {
            // Vertical and horizontal layouts swap the meaning of the two grid axes.
            da = partitionGrid.a(startPos, column, startPos + endPos, rank);
        } else {
            da = partitionGrid.a(column, startPos, rank, startPos + endPos);
        }
        cellMap.set(node, da);
        // Convert the inclusive end back to a row count, then add the trailing padding row.
        endPos++;
        if (children.size() > 0 && hasChildren(node)) {
            endPos++;
        }
        return endPos;
    }

    private int maxRow(Da da) {
        int row = Integer.MIN_VALUE;
        for (Da.a_2 de : (Collection<Da.a_2>) da.a()) {
            if (de.a().c() > row) {
                row = de.a().c();
            }
        }
        return row;
    }

    /**
     * Returns the first incoming edge whose edge type is not 15, or null if there is none.
     */
    private collect.linked.Edge findInEdge(s node) {
        collect.linked.EdgeCursor ec = node.i();
        while (ec.a()) {
            int type = dpEdgeType.b(ec.g());
            if (type != 15) {
                return ec.g();
            }
            ec.next();
        }
        return null;
    }

    private int maxColumn(Da da) {
        int column = Integer.MIN_VALUE;
        for (Da.a_2 de : (Collection<Da.a_2>) da.a()) {
            if (de.b().d() > column) {
                column = de.b().d();
            }
        }
        return column;
    }

    private collect.linked.Edge findOutEdge(s node) {
        collect.linked.EdgeCursor ec = node.p();
        while (ec.a()) {
            int type = dpEdgeType.b(ec.g());
            if (type != 15) {
                return ec.g();
            }
            ec.next();
        }
        return null;
    }

    private int minRow(Da da) {
        int row = Integer.MAX_VALUE;
        for (Da.a_2 de : (Collection<Da.a_2>) da.a()) {
            if (de.a().c() < row) {
                row = de.a().c();
            }
        }
        return row;
    }

    /**
     * Resolves the source of the first qualifying incoming edge to its top ancestor and returns
     * that ancestor's cell, or null.
     */
    private Da getParentCell(s node) {
        collect.linked.Edge parentEdge = findInEdge(node);
        if (parentEdge == null)
            return null;
        s parentNode = parentEdge.k();
        if (parentNode == null)
            return null;
        s gParentNode = findRoot(parentNode);
        return (Da) cellMap.get(gParentNode);
    }

    private int minColumn(Da da) {
        int column = Integer.MAX_VALUE;
        for (Da.a_2 de : (Collection<Da.a_2>) da.a()) {
            if (de.b().d() < column) {
                column = de.b().d();
            }
        }
        return column;
    }

    private Da getChildCell(s node) {
        collect.linked.Edge childEdge = findOutEdge(node);
        if (childEdge == null)
            return null;
        s childNode = childEdge.l();
        if (childNode == null)
            return null;
        s pChildNode = findRoot(childNode);
        return (Da) cellMap.get(pChildNode);
    }

    /**
     * Walks the parent data up to the node with no parent; recursion depth equals tree depth.
     */
    private s findRoot(s leaf) {
        s grandParent = (s) dpNodeParents.get(leaf);
        if (grandParent == null) {
            return leaf;
        }
        return findRoot(grandParent);
    }

    /**
     * True only if some node in the same graph has this node as parent, is not type 12 and is not
     * a dummy.
     */
    private boolean hasChildren(s node) {
        t nc = node.g().v();
        while (nc.a()) {
            s current = nc.e();
            int type = dpNodeType.b(current);
            if (type != 12 && dpDummyNode.b(current) == 0) {
                if (dpNodeParents.get(current) == node) {
                    return true;
                }
            }
            nc.next();
        }
        return false;
    }

    /**
     * Places a node next to its parent's cell, on the side facing the attach target. Does nothing
     * if the node has no parent.
     */
    public void alignWithNeighbor(s node, s attachTarget) {
        s parentNode = (s) dpNodeParents.get(node);
        if (parentNode == null)
            return;
        // If the parent has no cell, the min and max bounds below keep their sentinel values.
        boolean isParentPlaced = cellMap.get(parentNode) instanceof Da;

        int minColRank = Integer.MAX_VALUE;
        int maxColRank = -Integer.MAX_VALUE;
        int minRow = Integer.MAX_VALUE;
        int maxRow = -Integer.MAX_VALUE;

        if (isParentPlaced) {
            Da da = (Da) cellMap.get(parentNode);
            for (Da.a_2 entry : (Collection<Da.a_2>) da.a()) {
                Na lPar = entry.b();
                g.d.b.a.i seg = entry.a();
                minColRank = Math.min(minColRank, lPar.d());
                maxColRank = Math.max(maxColRank, lPar.d());
                minRow = Math.min(minRow, seg.c());
                maxRow = Math.max(maxRow, seg.c());
            }
        }
        G graphBase = (G) node.g();
        // Nodes are shrunk to 1 by 1 so the cell size, not the node size, drives placement.
        graphBase.c(node, 1.0, 1.0);

        Da da;
        if (vertical) {
            int rank;
            if (((Da) cellMap.get(attachTarget)).c().d() < minColRank) {
                rank = minColRank;
            } else {
                rank = maxColRank;
            }
            da = partitionGrid.a(rank, maxRow);
        } else {
            int pos;
            if (((Da) cellMap.get(attachTarget)).b().c() >= minRow) {
                pos = maxRow;
            } else {
                pos = minRow;
            }
            da = partitionGrid.a(maxColRank, pos);
        }
        cellMap.set(node, da);
    }

    /**
     * Puts the node in the reference node's row or column at the given rank, or in the default
     * cell when there is no reference.
     */
    public void placeNearNode(s node, s refNode, int rank, Da defaultCell) {
        if (refNode != null) {
            Da refCell = (Da) cellMap.get(refNode);
            Da placed;
            if (vertical) {
                placed = partitionGrid.a(refCell.c().d(), rank);
            } else {
                placed = partitionGrid.a(rank, refCell.b().c());
            }
            cellMap.set(node, placed);
        } else {
            cellMap.set(node, defaultCell);
        }
    }

    public void setCellBounds(Da oldBounds, s node) {
        int row = oldBounds.b().c();
        int col = oldBounds.c().d();
        Da newBounds = partitionGrid.a(col, row);
        cellMap.set(node, newBounds);
    }

    /**
     * Order matters. Data providers are registered first, then the tree cells, then the other node
     * kinds, and last the type 15 nodes, which read the cells of their neighbours.
     */
    @Override
    public void a(G graphBase) {
        dpNodeId = graphBase.i();
        graphBase.a(app.labeling.placement.GroupingKeys.a, dpNodeId);
        dpNodeType = (v) graphBase.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
        dpEdgeType = (collect.linked.EdgeMap) graphBase.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
        dpNodeParents = (v) graphBase.e(EdgeCutterStage.nodeIdPool);
        dpDummyNode = (v) graphBase.e(BpmnDrawingDistanceCalculator.dummyNodeKey);

        // An existing cell map is reused so that cells set by earlier stages are kept.
        cellMap = (v) graphBase.e(Ga.b);
        if (cellMap == null) {
            cellMap = graphBase.i();
            graphBase.a(Ga.b, cellMap);
        }

        dpGroup = graphBase.i();
        graphBase.a(app.labeling.placement.GroupingKeys.c, dpGroup);
        groupParents = (v) graphBase.e("BpmnElementPlacerStage_BPMN_GROUP");
        parentMap = graphBase.i();
        graphBase.a(app.labeling.placement.GroupingKeys.b, parentMap);

        collect.linked.CapacityMap gridDp = graphBase.e(Ga.a);
        // partitionGrid may be null here, but the root loop below calls it without a check.
        partitionGrid = gridDp == null ? null : (Ga) gridDp.get(null);

        List<s> sortedNodes = PartitionGridSizer.collectNodes((collect.linked.Graph) graphBase);
        List<s> rootNodes = PartitionGridSizer.rootNodes(graphBase, sortedNodes);

        int columns = PartitionGridSizer.countLeaves(graphBase, sortedNodes);
        int rootCount = rootNodes.size();
        // One spacer row goes between each pair of roots; for example 3 roots give 2 spacers.
        int rootSpacing = (spacing > 0 && rootCount > 0) ? rootCount - 1 : 0;
        int columnIndex = 0;

        for (s node : sortedNodes) {
            int depth = PartitionGridSizer.depthOf(node, 1);
            if (depth > columnIndex) {
                columnIndex = depth;
            }
        }

        t nc = graphBase.v();
        // Remove dummy nodes whose parent is no longer in a graph
        while (nc.a()) {
            if (dpDummyNode.b(nc.e()) != 0) {
                s parentNode = (s) dpNodeParents.get(nc.e());
                if (parentNode != null && parentNode.g() == null) {
                    graphBase.f(nc.e());
                }
            }
            nc.next();
        }
        // Resize sorted nodes and mark them as groups
        for (s node : sortedNodes) {
            graphBase.c(node, 1.0, 1.0);
            dpGroup.a(node, true);
        }

        // Fallback cell for nodes without a parent
        Da defaultCell;
        if (partitionGrid != null) {
            if (columns > 0) {
                if (vertical) {
                    defaultCell = partitionGrid.a(columns + rootSpacing, columnIndex);
                } else {
                    defaultCell = partitionGrid.a(columnIndex, columns + rootSpacing);
                }
            } else {
                defaultCell = partitionGrid.a(0, 0);
            }
        } else {
            defaultCell = null;
        }

        int currentRow = 0;
        int index = 0;

        for (s rootNode : rootNodes) {
            List<s> children = PartitionGridSizer.childrenOf(rootNode, sortedNodes, dpNodeParents);
            int rowsUsed = 0;

            if (children.size() > 0 && hasChildren(rootNode)) {
                rowsUsed++;
            }
            for (s child : children) {
                parentMap.set(child, rootNode);
                rowsUsed += layoutSubtree(child, sortedNodes, currentRow + rowsUsed, columnIndex);
            }
            if (rowsUsed > 0) {
                rowsUsed--;
            }

            Da rootCell;
            if (vertical) {
                rootCell = partitionGrid.a(currentRow, 0, currentRow + rowsUsed, columnIndex);
            } else {
                rootCell = partitionGrid.a(0, currentRow, columnIndex, currentRow + rowsUsed);
            }
            cellMap.set(rootNode, rootCell);
            rowsUsed++;
            currentRow += rowsUsed;

            // Adds an empty spacer row after each root except the last.
            if (index < rootSpacing && spacing > 0) {
                index++;
                if (vertical) {
                    partitionGrid.a(currentRow, 0);
                } else {
                    partitionGrid.a(0, currentRow);
                }
                currentRow++;
            }
        }

        t nodeList = graphBase.v();
        s node;
        while (nodeList.a()) {
            node = nodeList.e();
            int type = dpNodeType.b(node);
            if (type == 13) {
                dpGroup.a(nodeList.e(), true);
            }

            nodeList.next();
        }

        // node id
        nodeList = graphBase.v();
        while (nodeList.a()) {
            node = nodeList.e();
            dpNodeId.set(nodeList.e(), nodeList.e());
            nodeList.next();
        }

        // parent child nodes
        nodeList = graphBase.v();
        while (nodeList.a()) {
            node = nodeList.e();
            s parent = (s) groupParents.get(node);
            if (parent != null) {
                parentMap.set(node, parent);
                Logger.logAndTrack("group added in BpmnElementPlacerStage");
            }
            nodeList.next();
        }

        nodeList = graphBase.v();
        while (nodeList.a()) {
            node = nodeList.e();

            int type = dpNodeType.b(node);
            if (type == 13) {
                t groupNC = graphBase.v();
                boolean hasChild = false;
                while (groupNC.a() && !hasChild) {
                    s current = groupNC.e();
                    s parent = (s) groupParents.get(current);
                    if (parent == node) {
                        Logger.logAndTrack("has child");
                        hasChild = true;
                    }

                    groupNC.next();
                }
                if (!hasChild) {
                    s parent = (s) dpNodeParents.get(node);
                    if (parent != null) {
                        parentMap.set(node, parent);
                    }
                    placeNearNode(node, parent, columnIndex, defaultCell);
                }
            }
            nodeList.next();
        }

        nodeList = graphBase.v();
        while (nodeList.a()) {
            node = nodeList.e();
            int type = dpNodeType.b(node);
            if (type == 12) {
                nodeList.next();
                continue;
            }
            if (type == 13) {
                nodeList.next();
                continue; // Groups
            }
            s parent = (s) dpNodeParents.get(node);
            s currentGroup = (s) groupParents.get(node);
            if (parent != null) {
                if (currentGroup == null) {
                    parentMap.set(node, parent);
                }
            }
            if (dpDummyNode.b(node) != 0) {
                Da da = (Da) cellMap.get(node);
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
        collect.linked.EdgeCursor ec = graphBase.k();
        while (ec.a()) {
            // Edges are checked in both directions, so a dummy at either end is aligned.
            if (dpDummyNode.b(ec.g().l()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                alignWithNeighbor(ec.g().l(), ec.g().k());
            }
            if (dpDummyNode.b(ec.g().k()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                alignWithNeighbor(ec.g().k(), ec.g().l());
            }
            ec.next();
        }

        nodeList = graphBase.v();
        while (nodeList.a()) {
            int type = dpNodeType.b(nodeList.e());
            // Type 15 nodes get a single cell between their parent and child cells, placed only
            // when both cells differ from each other and from the default cell.
            if (type == 15) {
                cellMap.get(nodeList.e());

                Da da1 = getParentCell(nodeList.e());
                if (da1 != null && da1 != defaultCell) {
                    Da da2 = getChildCell(nodeList.e());
                    if (da2 != null && da2 != defaultCell && !da2.equals(da1)) {
                        int row;
                        int col;

                        collect.linked.Edge outEdge = findOutEdge(nodeList.e());
                        s dummyNode = outEdge.l();
                        // When the outgoing edge leads to a dummy, the cell goes just beyond the
                        // parent's cell; otherwise it goes just before or after the child's cell.
                        if (dpDummyNode.b(dummyNode) == BpmnDrawingDistanceCalculator.dummyNodeType) {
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

                        Da route = partitionGrid.a(col, row);
                        cellMap.set(nodeList.e(), route);
                    }
                }
            }
            nodeList.next();
        }
    }

    @Override
    public boolean b(G layouterBase) {
        return true;
    }

    /**
     * Each provider is removed in its own try block, so one failure does not stop the others.
     */
    public void removeAddedData(G fromGraph) {
        try {
            fromGraph.a(dpNodeId);
            fromGraph.h(app.labeling.placement.GroupingKeys.a);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.NODE_ID_DPKEY", e));
        }

        try {
            fromGraph.a(cellMap);
            fromGraph.h(Ga.b);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing PartitionGrid.PARTITION_CELL_DPKEY", e));
        }

        try {
            fromGraph.a(dpGroup);
            fromGraph.h(app.labeling.placement.GroupingKeys.c);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.GROUP_DPKEY", e));
        }

        try {
            fromGraph.a(parentMap);
            fromGraph.h(app.labeling.placement.GroupingKeys.b);
        } catch (IllegalArgumentException e) {
            Logger.logException(new IllegalArgumentException("error removing GroupingKeys.PARENT_NODE_ID_DPKEY", e));
        }

        // Only nodes still in this graph are removed, and the list is cleared afterwards.
        for (s node : addedNodes) {
            if (node.g() == fromGraph) {
                fromGraph.f(node);
            }
        }
        addedNodes.clear();
    }

}
