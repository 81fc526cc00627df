package app.layout;

import app.geom.Point2;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.NodeLabel;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.ListNode;
import collect.linked.Node;
import app.util.DataProviderCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits edges at grouping points by routing them through dummy nodes in inserted layers, moves
 * edge labels onto the new parts, and later folds the parts' bends back onto the original edges.
 */
class LabelLayouter2
{
    private Map groupsBySource;
    private Map groupsByTarget;
    private DoubleLinkedList upperGroups;
    private DoubleLinkedList lowerGroups;
    private EdgeMap edgeBends;
    private RouteGrid routeGrid;
    private DataProviderCache labelLayoutCache;

    public LabelLayouter2() {
    }

    /**
     * Walks one step toward the source for an original edge: returns the part entering the
     * upper-group dummy at source, or null once the original source is reached or no upper group
     * exists there.
     */
    private Edge findUpperEdge(Node source, Edge origEdge) {
        if (source == origEdge.source()) {
            return null;
        }

        LabelGroup group = (LabelGroup) this.groupsByTarget.get(source);
        if (group == null) {
            return null;
        }

        // try to find proximate part for edge
        Edge result = (Edge) group.edgeMap.get(origEdge);

        // if no dedicated edge was found, just return the last edge
        // of current group
        if (result == null) {
            result = group.lastEdge;
        }

        // ensure the grouping breaks at splitting points in the flow
        if (result == null || !this.groupsBySource.containsKey(result.source())) {
            return result;
        }
        else {
            return null;
        }
    }


    /**
     * Walks one step toward the target: returns the part leaving the lower-group dummy at target,
     * or null at the original target or when no lower group exists there.
     */
    private Edge findLowerEdge(Node target, Edge origEdge) {
        // do not copy edges if target is real target
        if (target == origEdge.target()) {
            return null;
        }

        LabelGroup group = (LabelGroup) this.groupsBySource.get(target);
        if (group == null) {
            return null;
        }

        Edge result = (Edge) group.edgeMap.get(origEdge);

        // if result is null, return first edge of group
        return (result == null) ? group.firstEdge : result;
    }

    /**
     * Disposes the label cache and edge map only if placeLabels created them; the group structures
     * are dropped unconditionally, so this must not run before reapplyBendPoints.
     */
    public void release(LayouterBase context) {
        if (this.labelLayoutCache != null) {
            this.labelLayoutCache.dispose();
            context.disposeEdgeMap(this.edgeBends);
            this.edgeBends = null;
            this.labelLayoutCache = null;
        }

        this.groupsBySource = null;
        this.groupsByTarget = null;
        this.upperGroups = null;
        this.lowerGroups = null;
    }

    /**
     * Must run after placeLabels: rebuilds each original edge's path from its parts, then removes
     * every dummy node that is still in the graph.
     */
    public void reapplyBendPoints(
        LayouterBase layouter, LayerList layerList, NodeInfoMap dataMap) {

        ListNode groupsCursor;
        LabelGroup lg;
        Edge currEdge;
        boolean unmappedEdge;

        // handle upper part
        LabelShape2 currShape;
        LabelShape2 nextShape;
        LabelShape2 currShape2;

        Node dummyNode;
        Point2 ap;

        for (groupsCursor = this.upperGroups.firstCell(); groupsCursor != null;
             groupsCursor = groupsCursor.next()) {

            lg = (LabelGroup) groupsCursor.data();

            for (ListNode edges = lg.edges.firstCell(); edges != null;
                 edges = edges.next()) {

                currEdge = (Edge) edges.data();

                // Original edges were removed by placeLabels; reinsert them and clear old bends so
                // only the collected route is kept.
                unmappedEdge = !layouter.containsEdge(currEdge);
                if (unmappedEdge) {
                    layouter.reinsertEdge(currEdge);

                    currShape = layouter.getLayout((Object) currEdge);
                    currShape.clearPoints();
                }
                else {
                    currShape = layouter.getLayout((Object) currEdge);
                }

                // All parts' points accumulate on the single shape of the original edge.
                nextShape = currShape;

                // Starts at the part from the original source into the upper dummy and follows
                // findLowerEdge until the original target is reached.
                for (Edge nextEdge = lg.dummyNode.getEdgeFrom(currEdge.source()); 
                     nextEdge != null;
                     nextEdge = findLowerEdge(nextEdge.target(), currEdge)) {

                    currShape2 = layouter.getLayout((Object) nextEdge);

                    // handle first bend
                    if (nextEdge.source() == currEdge.source()) {
                        // part starts at the original source: take over its source point
                        nextShape.setSourcePoint(currShape2.getSourcePoint());
                    }
                    else {
                        // At an inner dummy the part's absolute source point becomes an ordinary
                        // bend.
                        ap = layouter.getSourcePointAbs(nextEdge);
                        nextShape.addPoint(ap.x, ap.y);
                    }

                    // handle center bend points
                    int bendCount = currShape2.pointCount();
                    Point2 bend;
                    for (int i = 0; i < bendCount; i++) {
                        bend = currShape2.getPoint(i);
                        nextShape.addPoint(bend.x, bend.y);
                    }

                    // handle last bend                                        
                    if (nextEdge.target() == currEdge.target()) {
                        // part ends at the original target: take over its target point
                        nextShape.setTargetPoint(currShape2.getTargetPoint());
                    }
                    else {
                        // Likewise the end at an inner dummy becomes a bend instead of the final
                        // target point.
                        ap = layouter.getTargetPointAbs(nextEdge);
                        nextShape.addPoint(ap.x, ap.y);
                    }
                }
            }
        }

        int j;
        // Holds the reversed points of one edge; reused and cleared for every edge.
        List bendpoints = new ArrayList(50);
        // handle lower part and ports
        for (groupsCursor = this.lowerGroups.firstCell(); groupsCursor != null;
             groupsCursor = groupsCursor.next()) {
            lg = (LabelGroup) groupsCursor.data();

            for (ListNode edges = lg.edges.firstCell(); edges != null;
                 edges = edges.next()) {
                currEdge = (Edge) edges.data();

                unmappedEdge = !layouter.containsEdge(currEdge);
                if (unmappedEdge) {
                    layouter.reinsertEdge(currEdge);

                    currShape = layouter.getLayout((Object) currEdge);
                    currShape.clearPoints();
                }
                else {
                    currShape = layouter.getLayout((Object) currEdge);
                }

                nextShape = currShape;

                // Points from the previous edge must not leak into this one.
                bendpoints.clear();

                // parts are visited from target to source, so bends
                // are collected in reverse order
                for (Edge nextEdge = lg.dummyNode.getEdgeTo(currEdge.target()); 
                     nextEdge != null;
                     nextEdge = findUpperEdge(nextEdge.source(), currEdge)) {

                    currShape2 = layouter.getLayout((Object) nextEdge);

                    // last bend
                    if (nextEdge.target() == currEdge.target()) {
                        // part ends at the original target: take over its target point
                        nextShape.setTargetPoint(currShape2.getTargetPoint());
                    }
                    else {
                        bendpoints.add(layouter.getTargetPointAbs(nextEdge));
                    }

                    // add center bends
                    for (j = currShape2.pointCount() - 1; j >= 0; j--) {
                        bendpoints.add(currShape2.getPoint(j));
                    }

                    // first bend
                    if (nextEdge.source() == currEdge.source()) {
                        // part starts at the original source: take over its source point
                        nextShape.setSourcePoint(currShape2.getSourcePoint());
                    }
                    else {
                        bendpoints.add(layouter.getSourcePointAbs(nextEdge));
                    }
                }

                // Replaying the list backwards restores source-to-target order.
                for (j = bendpoints.size() - 1; j >= 0; j--) {
                    ap = (Point2) bendpoints.get(j);
                    nextShape.addPoint(ap.x, ap.y);
                }
            }
        }

        // remove dummynodes;
        // check if dummynode is actually mapped
        for (groupsCursor = this.upperGroups.firstCell(); groupsCursor != null;
             groupsCursor = groupsCursor.next()) {

            dummyNode = ((LabelGroup) groupsCursor.data()).dummyNode;
            if (layouter.containsNode(dummyNode)) {
                layouter.removeNode(dummyNode);
            }
        }

        for (groupsCursor = this.lowerGroups.firstCell(); groupsCursor != null;
             groupsCursor = groupsCursor.next()) {
            dummyNode = ((LabelGroup) groupsCursor.data()).dummyNode;
            if (layouter.containsNode(dummyNode)) {
                layouter.removeNode(dummyNode);
            }
        }
    }

    /**
     * For every pair of adjacent layers, groups edges by source group id and by target group id,
     * inserts a dummy layer for each kind, reroutes the edges through one dummy per group and
     * distributes their labels onto the new parts; the originals are removed at the end.
     */
    public void placeLabels(LayouterBase context, LayerList layerList, 
                            NodeInfoMap dataMap, EdgeFilter filter) {

        Edge pe;
        Node dummyNode;
        Node target;
        Node source;
        Cell currentCell;
        Cell leftCell;
        Cell rightCell;
        Cell leftTargetCell;
        Cell rightTargetCell;

        // init local variables
        Object key;
        Layer currentLayer;
        Layer nextLayer;
        Layer lowerLayer;

        List newGroups;

        LabelGroup currGroup;
        LabelGroup prevGroup;
        LabelGroup forkGroup;

        Edge currEdge;
        Edge currSplitEdge;
        ListNode edgeCursor;

        Map currLayerGroups;
        boolean supportRouteGrid = false;
        // The route grid is used only when the context has the grid enabled and a grid was set.
        LayoutContext groupTest = (LayoutContext) context.getDataProvider(LayoutCore.CONTEXT_KEY).get(context);

        if (groupTest.isGridEnabled()) {
            supportRouteGrid = (this.routeGrid != null);
        }

        // get edge bend data if possible
        if (context.getDataProvider("LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY") != null) {
            this.edgeBends = context.createEdgeMap();
            this.labelLayoutCache = new DataProviderCache(this.edgeBends, 
                                                                    context, 
                                                                    "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY");
        }

        int rightIndex;
        int cellIndex;

        // Maps dummy nodes of the upper and lower groups
        // to corresponding group
        this.groupsBySource = new HashMap();
        this.groupsByTarget = new HashMap();

        // list of all edges to be redrawn
        // preallocate so that not many rehashing occurs
        List completeEdges = new ArrayList(255);
        // Ensures each original edge is scheduled for removal only once, though it may belong to
        // an upper and a lower group.
        Set cm = new HashSet();

        // double linked list of upper groups ordered by start position
        this.upperGroups = new DoubleLinkedList();
        this.lowerGroups = new DoubleLinkedList();

        // for a given key, this map maps to the current
        // lower group of that key
        Map currGroups = new HashMap();
        // maps keys to last upper group that still has pending edges
        Map lastGroups = new HashMap();

        // maps group keys to the groups of the current layer
        currLayerGroups = new HashMap();

        // preallocation, becaus of many creation/disposal cycles
        newGroups = new ArrayList(255);

        NodeLabel[] currLabels;
        List currLabelList = new ArrayList();
        // preallocated list for current labels
        List outLabels  = new ArrayList();
        List inLabels   = new ArrayList();

        List buffer      = new ArrayList();

        Edge newEdge;

        int labelType;
        int leftIndex;

        // assign labels to edges for each layer; inserted dummy layers are skipped
        for (int i = 0; i < layerList.size() - 1; i = rightIndex + 1) {

            // iterate over all adjacent layers
            currentLayer = layerList.getLayer(i);

            rightIndex = i + 1;
            nextLayer = layerList.getLayer(rightIndex);

            // calculate groups of edges that originate or end at a mutual
            // point
            // (iterate over all outgoing edges )

            currLayerGroups.clear();
            newGroups.clear();

            // iterate over all outgoing edges of current layer
            for (ListNode nodeListNode = currentLayer.getNodes().firstCell(); 
                 nodeListNode != null; 
                 nodeListNode = nodeListNode.next())  {

                for (Edge edge = ((Node) nodeListNode.data()).firstOutEdge(); 
                     edge != null; 
                     edge = edge.nextOutEdge()) {

                    // Skips edges that do not run downward into a later layer.
                    if (dataMap.getNodeData(edge.target()).getLayerIndex() <= currentLayer.getIndex()) {
                        continue;
                    }

                    key = dataMap.getEdgeData(edge).getSourceGroupId();

                    // no state available
                    if (key == null) {
                        continue;
                    }

                    // try to get last group for a given key
                    currGroup = (LabelGroup) currLayerGroups.get(key);

                    if (currGroup == null) {
                        currGroup = new LabelGroup(key);
                        currLayerGroups.put(key, currGroup);
                        newGroups.add(currGroup);
                    }

                    currGroup.edges.add(edge);
                }
            }

            // only if we found something
            if (currLayerGroups.size() > 0) {

                // Inserts the upper dummy layer right after currentLayer; the placement byte 2
                // marks this kind of layer.
                lowerLayer = layerList.addLayer((byte) 2, rightIndex);

                // create a dummy node for every group of edges in current layer
                // and insert corresponding entry into map
                for (int groupIndex = newGroups.size() - 1; groupIndex >= 0; groupIndex--) {

                    currGroup = (LabelGroup) newGroups.get(groupIndex);
                    this.upperGroups.add(currGroup);

                    // create a dummy node for each group of edges
                    dummyNode = filter.createGroupNode(
                        lowerLayer, currGroup.key);
                    currGroup.dummyNode = dummyNode;
                    // remember the group of the dummy node
                    this.groupsBySource.put(dummyNode, currGroup);

                    // look up the last group of the same key for
                    // backlinking
                    prevGroup = (LabelGroup) lastGroups.get(currGroup.key);

                    if (prevGroup != null) {

                        // The connector carries one representative pending edge, or null when none
                        // remains.
                        if (prevGroup.pendingEdges.isEmpty()) {
                            pe = null;
                        }
                        else {
                            pe = (Edge) prevGroup.pendingEdges.iterator().next();
                        }

                        // The connector from the previous group's dummy is the shared trunk:
                        // firstEdge of the old group, lastEdge of the new one.
                        prevGroup.firstEdge = currGroup.lastEdge =
                            filter.createConnector(prevGroup.dummyNode,
                                    dummyNode, pe);

                        currGroup.previousGroup = prevGroup;
                        prevGroup.nextGroup = currGroup;

                        // Pending edges move forward so the newest group of this key is the one
                        // the lower groups connect to.
                        currGroup.pendingEdges.addAll(prevGroup.pendingEdges);

                        prevGroup.pendingEdges.clear();
                        // The old group must not be reused as the last group; a later access would
                        // fail on the null set.
                        prevGroup.pendingEdges = null;
                    }

                    outLabels.clear();

                    // iterate over edges associated with current group
                    // and create a new path for each edge
                    // (edges that have same source nodes get the 
                    // same outgoing portion of the flow drawn)

                    edgeCursor = currGroup.edges.firstCell();
                    currSplitEdge = null;

                    leftTargetCell = null;
                    rightTargetCell = null;

                    leftCell = null;
                    rightCell = null;

                    for (;
                         edgeCursor != null; edgeCursor = edgeCursor.next()) {
                        // create new edge between dummyNode and
                        // current target
                        currEdge = (Edge) edgeCursor.data();

                        // get and merge labels to be added (tail)
                        currLabels = null;
                        currLabelList.clear();

                        source = currEdge.source();             

                        // if a split point occurred
                        if ((currSplitEdge == null) || 
                            (source != currSplitEdge.source())) {

                            // if we previously processed some forking
                            // edges, initialize object array with collected
                            // labels and set them on the previous split edge
                            if ((outLabels.size() > 0) && 
                                (currSplitEdge != null)) {
                                this.edgeBends.set(currSplitEdge, 
                                                                outLabels.toArray(
                                    new NodeLabel[outLabels.size()]));

                                outLabels.clear();
                            }

                            // create the edge from the source to the dummy node
                            currSplitEdge = filter.createGroupEdge(
                                source, dummyNode, currEdge, true, false);

                            if (supportRouteGrid) {
                                // collect cells of the source nodes
                                NodeData nodeData = dataMap.getNodeData(source);
                                if (nodeData != null) {
                                    currentCell = nodeData.getCell();

                                    if (currentCell != null) {
                                        cellIndex = currentCell.getIndex();

                                        // Tracks the leftmost and rightmost grid cells of the
                                        // sources; later used to bound the dummy's cell.
                                        if ((leftTargetCell == null) || 
                                            (leftTargetCell.getIndex() > cellIndex)) {
                                            leftTargetCell = currentCell;
                                        }

                                        if ((rightTargetCell == null) || 
                                            (rightTargetCell.getIndex() < cellIndex)) {
                                            rightTargetCell = currentCell;
                                        }

                                    }
                                }
                            }
                        }

                        if (this.edgeBends != null) {
                            currLabels = 
                                (NodeLabel[]) this.labelLayoutCache.get(currEdge);   

                            // check whether a label exists
                            if (currLabels != null && currLabels.length > 0) {
                                // check if current label should be placed at the split edge
                                for (int l = currLabels.length - 1; l >= 0; l--) {
                                    // Placement bit 1 sends the label to the shared split edge;
                                    // any other label stays with the edge's own part.
                                    if ((currLabels[l].getPlacement() & 1) 
                                        != 0) {
                                        outLabels.add(currLabels[l]);
                                    }
                                    else {
                                        currLabelList.add(currLabels[l]);
                                    }
                                }
                            }
                        }

                        // if the edge also has a target group, it stays pending
                        // and is connected when the lower groups are built
                        if (dataMap.getEdgeData(currEdge).getTargetGroupId() != null) {
                            currGroup.pendingEdges.add(currEdge);
                        }
                        else {
                            newEdge = filter.createGroupEdge(dummyNode, 
                                                                              currEdge.target(), 
                                                                              currEdge, 
                                                                              false, 
                                                                              true);

                            currGroup.edgeMap.put(
                                currEdge, newEdge);

                            if (currLabelList.size() > 0) {
                                //apply labels from current edge if they exist
                                this.edgeBends.set(
                                    newEdge, 
                                    currLabelList.toArray(
                                    new NodeLabel[currLabelList.size()]));
                            }
                        }

                        // collect cells of the target nodes
                        if (supportRouteGrid) {
                            NodeData nodeData = dataMap.getNodeData(currEdge.target());

                            if (nodeData != null) {
                                currentCell = nodeData.getCell();
                                if (currentCell != null) {
                                    cellIndex = currentCell.getIndex();

                                    if ((leftCell == null) || 
                                        (leftCell.getIndex() > cellIndex)) {
                                        leftCell = currentCell;
                                    }

                                    if ((rightCell == null) || 
                                        (rightCell.getIndex() < cellIndex)) {
                                        rightCell = currentCell;
                                    }
                                }
                            }
                        }

                        // Because the walk in reapplyBendPoints needs the original edges, their
                        // removal is deferred to the end.
                        if (cm.add(currEdge)) {
                            completeEdges.add(currEdge);
                        }
                    }

                    // if we still have some forking edges with labels
                    // left at the and of the loop, we must add
                    // them to the segment edge
                    if ((outLabels.size() > 0) && 
                        (currSplitEdge != null)) {
                        this.edgeBends.set(currSplitEdge, 
                                                        outLabels.toArray(
                            new NodeLabel[outLabels.size()]));
                        outLabels.clear();
                    }

                    // Register last group with its key
                    // if pending edges occurr in group
                    if (!currGroup.pendingEdges.isEmpty()) {
                        lastGroups.put(currGroup.key, currGroup);
                    }

                    if (supportRouteGrid) {
                        int ptX = 0;

                        if (leftCell != null) {
                            // Places the dummy at the middle cell of the targets, clamped to the
                            // range of source cells; e.g. targets in cells 2 and 8 give 5, and
                            // sources in 6..7 clamp it to 6.
                            ptX = (leftCell.getIndex() + rightCell.getIndex()) / 2;

                            if (leftTargetCell != null) {
                                if (ptX < leftTargetCell.getIndex()) {
                                    ptX = leftTargetCell.getIndex();
                                }
                                else if (ptX > rightTargetCell.getIndex()) {
                                    ptX = rightTargetCell.getIndex();
                                }
                            }
                        }
                        else if (leftTargetCell != null) {
                            ptX = leftTargetCell.getIndex();
                        }
                        else {
                            // No known cells: the dummy keeps its cell unchanged.
                            ptX = -1;
                        }

                        if (ptX > - 1) {
                            currentCell = this.routeGrid.getCell(ptX);

                            if (currentCell != null) {
                                ((LayoutCore.MutableNodeData) 
                                    dataMap.getNodeData(dummyNode)).setCell(currentCell);
                            }
                        }
                    }
                }
            }
            else {
                // Nothing was inserted, so the lower dummy layer, if any, goes right after
                // nextLayer's position.
                rightIndex = i;
            }

            currLayerGroups.clear();
            newGroups.clear();

            // iterate over all incoming edges

            for (ListNode nodeListNode = nextLayer.getNodes().firstCell(); 
                 nodeListNode != null; nodeListNode = nodeListNode.next()) {

                for (Edge edge = ((Node) nodeListNode.data()).firstInEdge(); 
                     edge != null; 
                     edge = edge.nextInEdge()) {

                    // Keeps only edges coming from an earlier layer.
                    if (dataMap.getNodeData(edge.source()).getLayerIndex() >= nextLayer.getIndex()) {
                        continue;
                    }

                    key = dataMap.getEdgeData(edge).getTargetGroupId();

                    if (key == null) {
                        continue;
                    }

                    currGroup = (LabelGroup) currLayerGroups.get(key);

                    if (currGroup == null) {
                        // create new group entry
                        currGroup = new LabelGroup(key);
                        currLayerGroups.put(key, currGroup);
                        newGroups.add(currGroup);
                    }

                    currGroup.edges.add(edge);
                }
            }

            // only if we found something                
            if (currLayerGroups.size() > 0) {

                // increment counter for right dummy position
                rightIndex++;

                lowerLayer = layerList.addLayer((byte) 3, rightIndex);

                for (int groupIndex = newGroups.size() - 1; groupIndex >= 0; groupIndex--) {
                    currGroup = (LabelGroup) newGroups.get(groupIndex);
                    this.lowerGroups.add(currGroup);

                    // create a dummy node for each group of edges
                    dummyNode = filter.createGroupNode(
                        lowerLayer, currGroup.key);
                    currGroup.dummyNode = dummyNode;

                    // remember the group of the dummy node
                    this.groupsByTarget.put(dummyNode, currGroup);
                    // create bidirectional links between group instances
                    // of the same key
                    prevGroup = 
                        (LabelGroup) 
                        currGroups.get(currGroup.key);

                    if (prevGroup != null) {
                        // connect link to form a bidirectional list
                        prevGroup.nextGroup = currGroup;
                        currGroup.previousGroup = prevGroup;
                    }

                    // register exit group
                    currGroups.put(currGroup.key, currGroup);

                    inLabels.clear();

                    // iterate over edges associated with current group
                    // and create a new path for each edge
                    // (edges that have same target nodes get the 
                    // same incoming portion of the flow drawn)

                    edgeCursor = currGroup.edges.firstCell();
                    currSplitEdge = null;

                    leftTargetCell = null;
                    rightTargetCell = null;

                    leftCell = null;
                    rightCell = null;

                    for (;
                         edgeCursor != null; edgeCursor = edgeCursor.next()) {
                        // create new edge between fromNode and current
                        // dummy node
                        currEdge = (Edge) edgeCursor.data();

                        // get and merge labels to be added
                        currLabels = null;

                        currLabelList.clear();
                        buffer.clear();

                        target = currEdge.target();

                        // if a split point occurred at target
                        if ((currSplitEdge == null) || 
                            (target != currSplitEdge.target())) {

                            // check if flow forks at some point
                            if (inLabels.size() > 0 && 
                                currSplitEdge != null) {                                
                                // apply labels from last split edge if they exist
                                this.edgeBends.set(currSplitEdge, 
                                                                inLabels.toArray(
                                    new NodeLabel[inLabels.size()]));
                                inLabels.clear();
                            }

                            // create the edge from the dummy node to the target
                            currSplitEdge = filter.createGroupEdge(dummyNode, 
                                                                              target, 
                                                                              currEdge, 
                                                                              false, 
                                                                              true);
                            // collect cells of the target nodes
                            if (supportRouteGrid) {
                                NodeData nodeData = dataMap.getNodeData(target);

                                if (nodeData != null) {
                                    currentCell = nodeData.getCell();

                                    if (currentCell != null) {
                                        cellIndex = currentCell.getIndex();

                                        if ((leftTargetCell == null) || 
                                            (leftTargetCell.getIndex() > cellIndex)) {
                                            leftTargetCell = currentCell;
                                        }

                                        if ((rightTargetCell == null) || 
                                            (rightTargetCell.getIndex() < cellIndex)) {
                                            rightTargetCell = currentCell;
                                        }

                                    }
                                }
                            }
                        }

                        if (this.edgeBends != null) {

                            currLabels = 
                                (NodeLabel[]) this.labelLayoutCache.get(currEdge);      

                            if (currLabels != null && currLabels.length > 0) {

                                // sort labels into split edge, current edge
                                // and buffered labels
                                for (int l = currLabels.length - 1; l >= 0; l--) {
                                    labelType = currLabels[l].getPlacement();

                                    // Placement bits equal to 2 go on the split edge to the
                                    // target; bit 1 on the part from the source; the rest are
                                    // buffered for the connector from the upper group.
                                    if ((labelType & 7) == 2) {
                                        inLabels.add(currLabels[l]);
                                    }
                                    else if ((labelType & 1) 
                                        != 0) {
                                        currLabelList.add(currLabels[l]);
                                    }
                                    else {
                                        buffer.add(currLabels[l]);
                                    }
                                }
                            }
                        }

                        // source group key of current edge
                        key = dataMap.getEdgeData(currEdge).getSourceGroupId();

                        // A source group id means this edge is pending in an upper group and must
                        // be connected from that group's dummy instead of its real source.
                        if (key != null) {
                            prevGroup = (LabelGroup) lastGroups.get(key);

                            // Assumes lastGroups still holds a group for this key; otherwise
                            // prevGroup would be null here.
                            leftIndex = dataMap.getNodeData(prevGroup.dummyNode).getLayerIndex();

                            forkGroup = currGroup;

                            // Climbs the chain of lower groups of the same key until the previous
                            // one lies at or above the upper group's layer, linking unlinked
                            // groups on the way.
                            do {
                                // go up until upper node is placed in upper layer
                                if ((forkGroup.previousGroup == null) || 
                                    (dataMap.getNodeData(forkGroup.previousGroup.dummyNode)
                                     .getLayerIndex() <= leftIndex)) {
                                    // fork position found
                                    break;
                                }

                                // connect to the previous group if not yet connected
                                if (forkGroup.lastEdge == null) {
                                    forkGroup.lastEdge = forkGroup
                                        .previousGroup.firstEdge =
                                        filter.createConnector(
                                        forkGroup.previousGroup.dummyNode,
                                        forkGroup.dummyNode,
                                        currEdge);
                                }

                                forkGroup = forkGroup.previousGroup;

                            }
                            while (true);

                            // try to find edge leading from previous outgoing
                            // edge to current dummy
                            newEdge = prevGroup.dummyNode.getEdgeTo(
                                forkGroup.dummyNode);

                            if (newEdge == null) {
                                // create a new edge
                                newEdge = 
                                    filter.createConnector(prevGroup.dummyNode, 
                                                                      forkGroup.dummyNode, 
                                                                      currEdge);
                                // if we need to set some labels
                                if (buffer.size() > 0) {
                                    this.edgeBends.set(newEdge, buffer.toArray(
                                        new NodeLabel[buffer.size()]));
                                }
                            }
                            else if (buffer.size() > 0) {
                                currLabels = (NodeLabel[]) this.edgeBends.get(newEdge);

                                // if any labels already where present, reapply these labels
                                if (currLabels != null) {
                                    // Existing labels of the shared connector are kept alongside
                                    // the new ones.
                                    for (int l = currLabels.length - 1; l >= 0; l--) {
                                        buffer.add(currLabels[l]);
                                    }
                                }

                                // apply labels to edge
                                this.edgeBends.set(newEdge, buffer.toArray(
                                    new NodeLabel[buffer.size()]));
                            }

                            // Both groups map the edge to the connector so findUpperEdge and
                            // findLowerEdge can step across it.
                            prevGroup.edgeMap.put(currEdge, newEdge);
                            forkGroup.edgeMap.put(currEdge, newEdge);
                            prevGroup.pendingEdges.remove(currEdge);

                            // Once every pending edge is connected, the upper group stops being
                            // the last group for its key.
                            if (prevGroup.pendingEdges.isEmpty()) {
                                lastGroups.remove(key);
                            }
                        }
                        else {
                            newEdge = filter.createGroupEdge(currEdge.source(), 
                                                                              currGroup.dummyNode, 
                                                                              currEdge, 
                                                                              true, 
                                                                              false);

                            currGroup.edgeMap.put(currEdge, newEdge);

                            // add labels
                            if (buffer.size() > 0) {
                                // Labels placed on the source part and buffered labels both end up
                                // on the same part, since no connector exists.
                                if (currLabelList.size() > 0) {
                                    currLabelList.addAll(buffer);
                                    this.edgeBends.set(newEdge, 
                                                                    currLabelList.toArray(
                                        new NodeLabel[currLabelList.size()]));
                                }
                                else {
                                    this.edgeBends.set(newEdge, 
                                                                    buffer.toArray(
                                        new NodeLabel[buffer.size()]));
                                }
                            }
                            else if (currLabelList.size() > 0) {
                                this.edgeBends.set(newEdge, 
                                                                currLabelList.toArray(
                                    new NodeLabel[currLabelList.size()]));
                            }
                        }

                        // collect cells of the source nodes
                        if (supportRouteGrid) {
                            NodeData nodeData = dataMap.getNodeData(currEdge.source());

                            if (nodeData != null) {
                                currentCell = nodeData.getCell();

                                if (currentCell != null) {
                                    cellIndex = currentCell.getIndex();

                                    if ((leftCell == null) || 
                                        (leftCell.getIndex() > cellIndex)) {

                                        leftCell = currentCell;
                                    }

                                    if ((rightCell == null) || 
                                        (rightCell.getIndex() < cellIndex)) {
                                        rightCell = currentCell;
                                    }
                                }
                            }

                        }

                        if (cm.add(currEdge)) {
                            completeEdges.add(currEdge);
                        }
                    }

                    // apply remaining labels of the last split edge, if any
                    if ((inLabels.size() > 0) && 
                        (currSplitEdge != null)) {
                        this.edgeBends.set(currSplitEdge, 
                                                        inLabels.toArray(
                            new NodeLabel[inLabels.size()]));
                        inLabels.clear();
                    }

                    if (supportRouteGrid) {
                        int ptX = 0;

                        if (leftCell != null) {
                            // Same centering and clamping as for upper dummies, with sources and
                            // targets swapped.
                            ptX = (leftCell.getIndex() + rightCell.getIndex()) / 2;

                            if (leftTargetCell != null) {
                                if (ptX < leftTargetCell.getIndex()) {
                                    ptX = leftTargetCell.getIndex();
                                }
                                else if (ptX > rightTargetCell.getIndex()) {
                                    ptX = rightTargetCell.getIndex();
                                }
                            }
                        }
                        else if (leftTargetCell != null) {
                            ptX = leftTargetCell.getIndex();
                        }
                        else {
                            ptX = -1;
                        }

                        if (ptX > - 1) {
                            currentCell = this.routeGrid.getCell(ptX);

                            if (currentCell != null) {
                                ((LayoutCore.MutableNodeData) 
                                    dataMap.getNodeData(dummyNode)).setCell(currentCell);
                            }
                        }
                    }
                }
            }
        }

        // apply all changes to each edge in layouter
        for (int i = completeEdges.size() - 1; i >= 0; i--) {
            context.removeEdge((Edge) completeEdges.get(i));
        }
    }

    // edges of one layer that share a group key
    final static class LabelGroup
    {
        public Object key;
        public Node dummyNode;
        public DoubleLinkedList edges;

        public Edge firstEdge;
        public Edge lastEdge;

        public LabelGroup previousGroup;
        public LabelGroup nextGroup;

        public Set pendingEdges;

        public Map edgeMap;


        public LabelGroup(Object key) {
            this.edges = new DoubleLinkedList();
            this.pendingEdges = new HashSet();
            this.edgeMap = new HashMap();
            this.key = key;
        }
    }

    /**
     * Grid routing in placeLabels needs a grid set here before the call.
     */
    void setRouteGrid(RouteGrid grid) {
        this.routeGrid = grid;
    }
}
