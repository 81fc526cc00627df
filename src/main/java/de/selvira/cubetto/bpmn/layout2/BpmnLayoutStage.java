/*
 * Assigns every node of a BPMN layout graph to a layer, acting as a LayerAssigner. The public
 * assignLayers first reverses some edges through layoutReversedEdges, then replaces selected edges
 * with a helper node that both ends point into. It gives each edge a value in minDistMap and
 * priorityMap, and hangs all nodes without incoming edges under one new root. FlowFacade.flowValue
 * turns those maps into a rank per node. After that the helper nodes are removed, hidden edges
 * come back, reversed edges are turned back, nodes passing NodeTypes.isTypeSevenOneOrNine are
 * pulled onto a partner's rank, and ranks are compacted into consecutive layers.
 */
package de.selvira.cubetto.bpmn.layout2;

import graph.flow.FlowFacade;
import graph.util.DoubleCompare;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import collect.linked.DataMap;
import app.labeling.LayouterBase;
import app.layout.LayerAssigner;
import app.layout.LayerList;
import app.layout.NodeInfoMap;
import graph.util.Contraction;

import java.util.Arrays;

public class BpmnLayoutStage implements LayerAssigner {

    /**
     * When true, a free node (see isFreeNode) gets a root-edge value of 100 instead of 0 in
     * assignLayers. It starts false and nothing shown sets it.
     */
    private boolean addLeafEdges = false;

    /**
     * Reads the type from the edge-type provider for hostEdge itself. If that is missing or zero,
     * it maps the edge through the ORIG_EDGES provider to an original edge and reads that edge's
     * type. A result of zero falls back to 6 when either end has node type 10, otherwise to 4.
     * Example: an untyped edge whose target has node type 10 yields 6.
     */
    private int getEdgeType(Edge hostEdge, LayouterBase coreGraph) {
        int result;
        CapacityMap map = coreGraph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
        if (map == null || !NodeTypes.isNonZero(map.getInt(hostEdge))) {
            CapacityMap origEdges = coreGraph.getDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
            if (origEdges == null || origEdges.get(hostEdge) == null) {
                result = 0;
            } else {
                Edge origEdge = (Edge) origEdges.get(hostEdge);
                // The original edge lives in its own graph, so the type provider is taken from
                // origEdge.graph() rather than from coreGraph.
                map = origEdge.graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
                if (map == null || !NodeTypes.isNonZero(map.getInt(origEdge))) {
                    result = 0;
                } else {
                    result = map.getInt(origEdge);
                }
            }
        } else {
            result = map.getInt(hostEdge);
        }
        if (result == 0) {
            if (getNodeType(hostEdge.source(), coreGraph) == 10 || getNodeType(hostEdge.target(), coreGraph) == 10) {
                result = 6;
            } else {
                result = 4;
            }
        }
        return result;
    }

    // Compacts the ranks to consecutive layer indices and returns the layer count.
    private int assignLayers(Graph graph, DataMap rankMap) {
        if (graph.isEmpty()) return 0;
        Node[] nodes = graph.nodeArray();
        Arrays.sort(nodes, DoubleCompare.byInt(rankMap));
        int offset = 0;
        int precedingRank = rankMap.getInt(nodes[0]);
        for (int i = 0; i < nodes.length; ++i) {
            int rank = rankMap.getInt(nodes[i]);
            if (rank != precedingRank) {
                ++offset;
                precedingRank = rank;
            }
            rankMap.put(nodes[i], offset);
        }
        return 1 + offset;
    }

    /**
     * Scans all nodes for the first other node with the same nodeIdPool value as hostNode that is
     * neither of the dummy node type nor a group node, and returns null if there is none. All
     * three providers must be registered, since they are used without null checks. Each call costs
     * one pass over the nodes.
     */
    private Node findSiblingNode(Node hostNode, LayouterBase coreGraph) {
        CapacityMap groupNodeMap = coreGraph.getDataProvider(app.labeling.placement.GroupingKeys.groupKey);
        DataMap dummyNodeMap = (DataMap) coreGraph.getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);
        DataMap nodeIdPool = (DataMap) coreGraph.getDataProvider(EdgeCutterStage.nodeIdPool);
        Node lastGroup = (Node) nodeIdPool.get(hostNode);
        for (NodeCursor curs = coreGraph.nodes(); curs.ok(); curs.next()) {
            Node testNode = curs.node();
            if (hostNode != testNode && nodeIdPool.get(testNode) == lastGroup && dummyNodeMap.getInt(testNode) != BpmnDrawingDistanceCalculator.dummyNodeType && !groupNodeMap.getBool(testNode)) {
                return testNode;
            }
        }
        return null;
    }

    /**
     * True when both ends have the same non-null group node in lldBuilder. With partnerCheck set,
     * that group node must also have node type 8.
     */
    private boolean connectsSameGroup(Edge testEdge, LayouterBase coreGraph, NodeInfoMap lldBuilder, boolean partnerCheck) {
        Node sourceNode = lldBuilder.getNodeInfo(testEdge.source()).getGroupNode();
        Node targetNode = lldBuilder.getNodeInfo(testEdge.target()).getGroupNode();
        if (sourceNode != null && targetNode != null && sourceNode == targetNode) {
            if (partnerCheck) {
                int edgeType = getNodeType(sourceNode, coreGraph);
                return edgeType == 8;
            }
            return true;
        }
        return false;
    }

    /**
     * An edge is ordinary only if it has edge info and that info's type is 0; edges without info
     * never count.
     */
    public static boolean isOrdinaryEdge(Edge e, NodeInfoMap lldBuilder) {
        app.layout.EdgeLabelData labelData = lldBuilder.getEdgeInfo(e);
        return labelData != null && labelData.getType() == 0;
    }

    /**
     * Returns 3 when no node-type provider is registered; otherwise returns whatever the map holds
     * for the node.
     */
    private int getNodeType(Node hostNode, LayouterBase coreGraph) {
        CapacityMap nodeTypeMap = coreGraph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
        if (nodeTypeMap != null) {
            return nodeTypeMap.getInt(hostNode);
        }
        return 3;
    }

    private boolean isFreeNode(Node hostNode, LayouterBase coreGraph) {
        int type = getNodeType(hostNode, coreGraph);
        return NodeTypes.isTypeSeven(type) && hostNode.inDegree() == 0;
    }

    /**
     * For a node passing isTypeSevenOneOrNine that is not free, the partner is the far end of the
     * node's first ordinary edge. The method counts the partner's other ordinary edges by where
     * their far end lies: a lower rank counts as upward, a higher rank as downward, an equal rank
     * as samelayer. If the counts pass the test below, the node takes the partner's rank. Nodes
     * with no ordinary edge are left alone.
     */
    public void alignToPartner(Node hostNode, LayouterBase coreGraph, DataMap rankMap, NodeInfoMap lldBuilder) {
        Node myNode = hostNode;
        int type = getNodeType(myNode, coreGraph);
        if (NodeTypes.isTypeSevenOneOrNine(type) && !isFreeNode(myNode, coreGraph)) {
            Edge singleEdge = null;
            EdgeCursor edges = myNode.edges();
            // The cursor is advanced only when the edge does not match, so the loop stops on the
            // first ordinary edge in the node's edge order.
            while (edges.ok()) {
                Edge edge = edges.edge();
                if (isOrdinaryEdge(edge, lldBuilder)) {
                    singleEdge = edge;
                    break;
                }
                edges.next();
            }
            if (singleEdge != null) {
                Node partner = singleEdge.opposite(myNode);
                int upward = 0, samelayer = 0, downward = 0;
                EdgeCursor opos = partner.outEdges();
                while (opos.ok()) {
                    Edge oedge = opos.edge();
                    if (oedge != singleEdge && isOrdinaryEdge(oedge, lldBuilder)) {
                        // On an out-edge the partner is the source, so a positive difference means
                        // the target has a lower rank. Example: partner rank 4 with a target at
                        // rank 2 gives 2, counted upward.
                        int rankDiff = rankMap.getInt(oedge.source()) - rankMap.getInt(oedge.target());
                        if (rankDiff > 0) {
                            ++upward;
                        } else if (rankDiff == 0) {
                            ++samelayer;
                        } else {
                            ++downward;
                        }
                    }
                    opos.next();
                }
                EdgeCursor ipos = partner.inEdges();
                while (ipos.ok()) {
                    Edge iedge = ipos.edge();
                    if (iedge != singleEdge && isOrdinaryEdge(iedge, lldBuilder)) {
                        // On an in-edge the partner is the target, so the signs swap. Example: a
                        // source at rank 2 into a partner at rank 4 gives -2, counted upward.
                        int rankDiff = rankMap.getInt(iedge.source()) - rankMap.getInt(iedge.target());
                        if (rankDiff > 0) {
                            ++downward;
                        } else if (rankDiff == 0) {
                            ++samelayer;
                        } else {
                            ++upward;
                        }
                    }
                    ipos.next();
                }
                final int INDEGREE = 2;
                final int OUTDEGREE = 2;
                // If the node is the edge'Node target, the partner needs fewer than 2 same-layer
                // neighbours, at least 1 downward and at most 2 upward. The source case mirrors
                // this.
                if ((singleEdge.target() == myNode && samelayer < INDEGREE && downward >= INDEGREE - 1 && upward <= OUTDEGREE)
                        || (singleEdge.source() == myNode && samelayer < OUTDEGREE && upward >= OUTDEGREE - 1 && downward <= INDEGREE)) {
                    // This writes the raw flow rank, before compaction, and it is seen by later
                    // nodes in alignAllNodes because rankMap is shared.
                    rankMap.put(myNode, rankMap.getInt(partner));
                }
            }
        }
    }

    /**
     * Hides every edge whose type is not 4 and takes the nodes with in-degree zero as sources,
     * collected after that hiding. It builds BFS layers from those sources and weights each edge:
     * upwardWeight if it points to a lower layer, downwardWeight otherwise.
     * EdgeReversal.markReversed then picks the edges to flip, and each chosen edge is reversed in
     * place and recorded. Hidden edges are restored at the end and are never reversed here.
     */
    public void layoutReversedEdges(LayouterBase coreGraph, EdgeList reversedEdges) {
        // Clearing means the list holds exactly the reversals of this call, which assignLayers
        // later undoes one by one.
        reversedEdges.clear();
        Contraction helper = new Contraction(coreGraph);
        for (EdgeCursor ec = coreGraph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            if (getEdgeType(edge, coreGraph) != 4) {
                helper.hide(edge);
            }
        }
        EdgeMap minDistMap = coreGraph.createEdgeMap();
        NodeList sources = new NodeList();
        for (NodeCursor nc = coreGraph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            if (node.inDegree() == 0) {
                sources.add(node);
            }
        }
        DataMap rankMap = coreGraph.createNodeMap();
        graph.flow.BfsLayers.layers(coreGraph, sources, true, rankMap);
        for (EdgeCursor ec = coreGraph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            double weight = rankMap.getInt(edge.source()) > rankMap.getInt(edge.target()) ? upwardWeight : downwardWeight;
            minDistMap.put(edge, weight);
        }
        coreGraph.disposeNodeMap(rankMap);
        EdgeMap reversedMap = coreGraph.createEdgeMap();
        graph.flow.EdgeReversal.markReversed(coreGraph, reversedMap, minDistMap);
        for (EdgeCursor ec = coreGraph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            if (reversedMap.getBool(edge)) {
                coreGraph.reverseEdge(edge);
                reversedEdges.add(edge);
            }
        }
        coreGraph.disposeEdgeMap(reversedMap);
        coreGraph.disposeEdgeMap(minDistMap);
        helper.unhideAll();
    }

    /**
     * Visits each node once in graph order; since alignToPartner updates rankMap in place, a move
     * made earlier can change the counts seen for later nodes.
     */
    public void alignAllNodes(LayouterBase coreGraph, DataMap rankMap, NodeInfoMap lldBuilder) {
        for (NodeCursor nodeCursor = coreGraph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
            Node currentNode = nodeCursor.node();
            alignToPartner(currentNode, coreGraph, rankMap, lldBuilder);
        }
    }

    /**
     * The first two values are used only by layoutReversedEdges; the rest feed minDistMap and
     * priorityMap in assignLayers. pairPriority is stored as a minDistMap value for type-6 edges.
     */
    private static double downwardWeight = 5.0;
    private static double upwardWeight = 1.0;
    private static int sharedWeight = 3;
    private static int defaultWeight = 3;
    private static int preferredWeight = 5;
    private static int pairPriority = 2;
    private static int unitPriority = 1;
    private static int lowPriority = 0;
    private static int highPriority = 0;

    @Override
    public void assignLayers(LayouterBase coreGraph, LayerList layers, NodeInfoMap lldBuilder) {
        // The group-type check in connectsSameGroup is applied only when a node-type provider
        // exists.
        boolean partnerCheckConditional = coreGraph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY") != null;
        EdgeList reversedEdges = new EdgeList();
        this.layoutReversedEdges(coreGraph, reversedEdges);
        EdgeMap minDistMap = coreGraph.createEdgeMap();
        EdgeMap priorityMap = coreGraph.createEdgeMap();
        Contraction helper = new Contraction(coreGraph);
        // The edge array is a snapshot, so edges created inside this loop are not visited again.
        Edge[] ea = coreGraph.edgeArray();
        NodeList helperNodes = new NodeList();
        for (int i = 0; i < ea.length; ++i) {
            final Edge edge = ea[i];
            int eType = getEdgeType(edge, coreGraph);
            Node dummy;
            Edge newEdge;
            // A type-5 edge is hidden and replaced by two edges from its ends into a new dummy
            // node. This ties both ends to the dummy instead of ordering them against each other,
            // with sharedWeight and highPriority.
            if (eType == 5) {
                dummy = coreGraph.createNode();
                helperNodes.add(dummy);
                newEdge = coreGraph.createEdge(edge.source(), dummy);
                minDistMap.put(newEdge, sharedWeight);
                priorityMap.put(newEdge, highPriority);
                newEdge = coreGraph.createEdge(edge.target(), dummy);
                minDistMap.put(newEdge, sharedWeight);
                priorityMap.put(newEdge, highPriority);
                helper.hide(edge);
            } else if (eType == 6) {
                dummy = coreGraph.createNode();
                helperNodes.add(dummy);
                newEdge = coreGraph.createEdge(edge.source(), dummy);
                minDistMap.put(newEdge, pairPriority);
                priorityMap.put(newEdge, lowPriority);
                newEdge = coreGraph.createEdge(edge.target(), dummy);
                minDistMap.put(newEdge, pairPriority);
                priorityMap.put(newEdge, lowPriority);
                helper.hide(edge);
                DataMap dummyNodeMap = (DataMap) coreGraph.getDataProvider(BpmnDrawingDistanceCalculator.dummyNodeKey);
                if (dummyNodeMap.getInt(edge.target()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                    Node siblingNode = findSiblingNode(edge.target(), coreGraph);
                    if (siblingNode != null) {
                        dummy = coreGraph.createNode();
                        helperNodes.add(dummy);
                        newEdge = coreGraph.createEdge(edge.source(), dummy);
                        minDistMap.put(newEdge, pairPriority);
                        priorityMap.put(newEdge, lowPriority);
                        newEdge = coreGraph.createEdge(siblingNode, dummy);
                        minDistMap.put(newEdge, pairPriority);
                        priorityMap.put(newEdge, lowPriority);
                    }
                }
                if (dummyNodeMap.getInt(edge.source()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                    Node siblingNode = findSiblingNode(edge.source(), coreGraph);
                    if (siblingNode != null) {
                        dummy = coreGraph.createNode();
                        helperNodes.add(dummy);
                        newEdge = coreGraph.createEdge(edge.source(), dummy);
                        minDistMap.put(newEdge, pairPriority);
                        priorityMap.put(newEdge, lowPriority);
                        newEdge = coreGraph.createEdge(siblingNode, dummy);
                        minDistMap.put(newEdge, pairPriority);
                        priorityMap.put(newEdge, lowPriority);
                    }
                }
            } else {
                // Any other edge is bridged through a helper node only when it is conflict-free.
                // That means no back link between the two groups, no parallel link into j'Node group,
                // single-degree ends, no end of type 7, 1 or 9, and different groups.
                DataMap nodeIdPool = (DataMap) coreGraph.getDataProvider(EdgeCutterStage.nodeIdPool);
                Node iId = (Node) nodeIdPool.get(edge.source());
                Node jId = (Node) nodeIdPool.get(edge.target());
                boolean conflictFree = true;
                // Fails if the target has an out-edge leading back into the source's group.
                for (EdgeCursor outJEdgeCurs = edge.target().outEdges(); conflictFree && outJEdgeCurs.ok(); outJEdgeCurs.next()) {
                    Edge outJEdge = outJEdgeCurs.edge();
                    if (iId == nodeIdPool.get(outJEdge.target())) {
                        conflictFree = false;
                    }
                }
                // Fails if the source has an in-edge coming from the target's group.
                for (EdgeCursor inIEdgeCurs = edge.source().inEdges(); conflictFree && inIEdgeCurs.ok(); inIEdgeCurs.next()) {
                    Edge inIEdge = inIEdgeCurs.edge();
                    if (jId == nodeIdPool.get(inIEdge.source())) {
                        conflictFree = false;
                    }
                }
                // Fails if the source has another out-edge into the target's group.
                for (EdgeCursor outIEdgeCurs = edge.source().outEdges(); conflictFree && outIEdgeCurs.ok(); outIEdgeCurs.next()) {
                    Edge outIEdge = outIEdgeCurs.edge();
                    if (outIEdge != edge) {
                        if (jId == nodeIdPool.get(outIEdge.target())) {
                            conflictFree = false;
                        }
                    }
                }
                if (edge.source().outDegree() > 1 || edge.target().inDegree() > 1) {
                    conflictFree = false;
                }
                if (NodeTypes.isTypeSevenOneOrNine(this.getNodeType(edge.source(), coreGraph)) || NodeTypes.isTypeSevenOneOrNine(this.getNodeType(edge.target(), coreGraph))) {
                    conflictFree = false;
                }
                // Groups are compared by identity, and two ungrouped ends both give null. Such an
                // edge is therefore never bridged and keeps its own values below.
                if (conflictFree && iId != jId) {
                    dummy = coreGraph.createNode();
                    helperNodes.add(dummy);
                    newEdge = coreGraph.createEdge(edge.source(), dummy);
                    minDistMap.put(newEdge, preferredWeight);
                    priorityMap.put(newEdge, unitPriority);
                    newEdge = coreGraph.createEdge(edge.target(), dummy);
                    minDistMap.put(newEdge, preferredWeight);
                    priorityMap.put(newEdge, unitPriority);
                    helper.hide(edge);
                } else {
                    // A kept edge gets preferredWeight (5) if connectsSameGroup holds, otherwise
                    // defaultWeight (3).
                    minDistMap.put(edge, connectsSameGroup(edge, coreGraph, lldBuilder, partnerCheckConditional) ? preferredWeight : defaultWeight);
                    priorityMap.put(edge, unitPriority);
                }
            }
        }

        // Attach every node without incoming edges to one common root node.
        Node root = coreGraph.createNode();
        helperNodes.add(root);
        int level = 0;
        for (NodeCursor nodeCursor = coreGraph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
            Node node = nodeCursor.node();
            if (node != root && node.inDegree() == 0) {
                level = 0;
                // The loop excludes only the root, so source helper nodes created above are
                // attached as well.
                if (addLeafEdges && isFreeNode(node, coreGraph)) {
                    level = 100;
                }
                Edge rootEdge = coreGraph.createEdge(root, node);
                minDistMap.put(rootEdge, level);
                priorityMap.put(rootEdge, 0);
            }
        }
        DataMap rankMap = coreGraph.createNodeMap();
        // rankMap receives one integer rank per node, computed from the two edge maps.
        FlowFacade.flowValue(coreGraph, rankMap, priorityMap, minDistMap);
        // The root and every dummy node are in helperNodes, so this leaves only the original nodes
        // in the graph.
        for (NodeCursor setCursor = helperNodes.nodes(); setCursor.ok(); setCursor.next()) {
            coreGraph.removeNode(setCursor.node());
        }
        helper.unhideAll();
        EdgeCursor ec = reversedEdges.edges();
        while (ec.ok()) {
            coreGraph.reverseEdge(ec.edge());
            ec.next();
        }
        this.alignAllNodes(coreGraph, rankMap, lldBuilder);
        // After compaction each rank is a layer index from 0 to count - 1, which the loops below
        // rely on.
        int count = assignLayers(coreGraph, rankMap);
        for (int i = 0; i < count; ++i) {
            layers.addLayer((byte) 0, i);
        }
        NodeCursor nc = coreGraph.nodes();
        while (nc.ok()) {
            Node node = nc.node();
            layers.getLayer(rankMap.getInt(node)).addNode(node);
            nc.next();
        }
        coreGraph.disposeEdgeMap(minDistMap);
        coreGraph.disposeEdgeMap(priorityMap);
        coreGraph.disposeNodeMap(rankMap);
    }

}
