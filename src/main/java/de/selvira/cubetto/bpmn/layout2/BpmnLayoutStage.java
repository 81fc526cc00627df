package de.selvira.cubetto.bpmn.layout2;

import graph.flow.r;
import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.e_2;
import collect.linked.f_2;
import collect.linked.g_2;
import collect.linked.j;
import collect.linked.s;
import collect.linked.t;
import collect.linked.u;
import collect.linked.v;
import app.labeling.G;
import app.layout.la;
import app.layout.ma;
import app.layout.na;
import graph.util.k;

import java.util.Arrays;

/**
 * Layering stage for BPMN diagrams: it reverses cycle edges, ranks nodes with weighted
 * minimum-distance constraints, aligns nodes to partners, and fills the layer set.
 */
public class BpmnLayoutStage implements la {

    private boolean addLeafEdges = false;

    /**
     * Edge type lookup: the host edge's own type comes first, then the type of the original edge
     * recorded under ORIG_EDGES. A result of 0 falls back to 6 when either end has node type 10,
     * and to 4 otherwise.
     */
    private int getEdgeType(d_2 hostEdge, G coreGraph) {
        int result;
        c_2 map = coreGraph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
        // A mapped value that NodeTypes.isNonZero rejects counts as untyped, so the lookup moves
        // on to the original edge.
        if (map == null || !NodeTypes.isNonZero(map.b(hostEdge))) {
            c_2 origEdges = coreGraph.e("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
            if (origEdges == null || origEdges.get(hostEdge) == null) {
                result = 0;
            } else {
                d_2 origEdge = (d_2) origEdges.get(hostEdge);
                // The original edge may belong to a different graph, so its type map is read from
                // that edge's own graph.
                map = origEdge.c().e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
                if (map == null || !NodeTypes.isNonZero(map.b(origEdge))) {
                    result = 0;
                } else {
                    result = map.b(origEdge);
                }
            }
        } else {
            result = map.b(hostEdge);
        }
        if (result == 0) {
            if (getNodeType(hostEdge.k(), coreGraph) == 10 || getNodeType(hostEdge.l(), coreGraph) == 10) {
                result = 6;
            } else {
                result = 4;
            }
        }
        return result;
    }

    // Compacts the ranks to consecutive layer indices and returns the layer count.
    private int assignLayers(j graph, v rankMap) {
        // An empty graph has no nodes[0] to read, so it returns 0 layers before sorting.
        if (graph.t()) return 0;
        s[] nodes = graph.q();
        // Nodes are sorted by rank so that equal ranks end up adjacent. For example, ranks
        // 3,3,7,12 become 0,0,1,2 and the method returns 3.
        Arrays.sort(nodes, g.e.d_2.b(rankMap));
        int offset = 0;
        int precedingRank = rankMap.b(nodes[0]);
        for (int i = 0; i < nodes.length; ++i) {
            int rank = rankMap.b(nodes[i]);
            if (rank != precedingRank) {
                ++offset;
                precedingRank = rank;
            }
            rankMap.a(nodes[i], offset);
        }
        return 1 + offset;
    }

    /**
     * Returns another node with the same nodeIdPool entry that is neither a dummy node nor a group
     * node, or null if there is none. The first match in node order wins.
     */
    private s findSiblingNode(s hostNode, G coreGraph) {
        c_2 groupNodeMap = coreGraph.e(app.labeling.placement.GroupingKeys.c);
        v dummyNodeMap = (v) coreGraph.e(BpmnDrawingDistanceCalculator.dummyNodeKey);
        v nodeIdPool = (v) coreGraph.e(EdgeCutterStage.nodeIdPool);
        s lastGroup = (s) nodeIdPool.get(hostNode);
        for (t curs = coreGraph.v(); curs.a(); curs.next()) {
            s testNode = curs.e();
            if (hostNode != testNode && nodeIdPool.get(testNode) == lastGroup && dummyNodeMap.b(testNode) != BpmnDrawingDistanceCalculator.dummyNodeType && !groupNodeMap.a(testNode)) {
                return testNode;
            }
        }
        return null;
    }

    /**
     * True when both end nodes resolve to the same non-null node through lldBuilder. With
     * partnerCheck set, that shared node must also have node type 8.
     */
    private boolean connectsSameGroup(d_2 testEdge, G coreGraph, na lldBuilder, boolean partnerCheck) {
        s sourceNode = lldBuilder.a(testEdge.k()).b();
        s targetNode = lldBuilder.a(testEdge.l()).b();
        if (sourceNode != null && targetNode != null && sourceNode == targetNode) {
            if (partnerCheck) {
                int edgeType = getNodeType(sourceNode, coreGraph);
                return edgeType == 8;
            }
            return true;
        }
        return false;
    }

    public static boolean isOrdinaryEdge(d_2 e, na lldBuilder) {
        g.d.b.a.v labelData = lldBuilder.a(e);
        return labelData != null && labelData.getType() == 0;
    }

    /**
     * Node type 3 is the default when the graph carries no BPMN node type map.
     */
    private int getNodeType(s hostNode, G coreGraph) {
        c_2 nodeTypeMap = coreGraph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
        if (nodeTypeMap != null) {
            return nodeTypeMap.b(hostNode);
        }
        return 3;
    }

    /**
     * A free node has a type that NodeTypes.isTypeSeven accepts and an h() value of 0.
     */
    private boolean isFreeNode(s hostNode, G coreGraph) {
        int type = getNodeType(hostNode, coreGraph);
        return NodeTypes.isTypeSeven(type) && hostNode.h() == 0;
    }

    /**
     * Moves a node of type 7, 1 or 9 onto its partner's rank. The partner is the far end of the
     * node's first ordinary edge. The move happens only when the partner's other ordinary edges
     * leave room on that side.
     */
    public void alignToPartner(s hostNode, G coreGraph, v rankMap, na lldBuilder) {
        s myNode = hostNode;
        int type = getNodeType(myNode, coreGraph);
        if (NodeTypes.isTypeSevenOneOrNine(type) && !isFreeNode(myNode, coreGraph)) {
            d_2 singleEdge = null;
            e_2 edges = myNode.d();
            while (edges.a()) {
                d_2 edge = edges.g();
                if (isOrdinaryEdge(edge, lldBuilder)) {
                    singleEdge = edge;
                    break;
                }
                edges.next();
            }
            if (singleEdge != null) {
                s partner = singleEdge.a(myNode);
                int upward = 0, samelayer = 0, downward = 0;
                e_2 opos = partner.p();
                while (opos.a()) {
                    d_2 oedge = opos.g();
                    if (oedge != singleEdge && isOrdinaryEdge(oedge, lldBuilder)) {
                        // Out-edges of the partner are counted from the partner's point of view. A
                        // positive rank difference, source above target, counts as upward.
                        int rankDiff = rankMap.b(oedge.k()) - rankMap.b(oedge.l());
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
                e_2 ipos = partner.i();
                while (ipos.a()) {
                    d_2 iedge = ipos.g();
                    if (iedge != singleEdge && isOrdinaryEdge(iedge, lldBuilder)) {
                        // For in-edges the sense is mirrored, so the same rank difference counts
                        // as downward.
                        int rankDiff = rankMap.b(iedge.k()) - rankMap.b(iedge.l());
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
                // If the node is the edge's target, the partner needs fewer than 2 same-layer
                // neighbours, at least 1 downward and at most 2 upward. The source case mirrors
                // this.
                if ((singleEdge.l() == myNode && samelayer < INDEGREE && downward >= INDEGREE - 1 && upward <= OUTDEGREE)
                        || (singleEdge.k() == myNode && samelayer < OUTDEGREE && upward >= OUTDEGREE - 1 && downward <= INDEGREE)) {
                    rankMap.a(myNode, rankMap.b(partner));
                }
            }
        }
    }

    /**
     * Finds edges to reverse so that the remaining graph is acyclic, reverses them in coreGraph,
     * and lists them in reversedEdges. Only type 4 edges take part; the others are hidden for the
     * duration.
     */
    public void layoutReversedEdges(G coreGraph, f_2 reversedEdges) {
        reversedEdges.clear();
        k helper = new k(coreGraph);
        for (e_2 ec = coreGraph.k(); ec.a(); ec.next()) {
            d_2 edge = ec.g();
            if (getEdgeType(edge, coreGraph) != 4) {
                helper.a(edge);
            }
        }
        // Edges that point upward in the BFS ranking get weight 1 and the rest get weight 5.
        // Reversing an upward edge is therefore cheaper.
        g_2 minDistMap = coreGraph.g();
        u sources = new u();
        for (t nc = coreGraph.v(); nc.a(); nc.next()) {
            s node = nc.e();
            if (node.h() == 0) {
                sources.add(node);
            }
        }
        v rankMap = coreGraph.i();
        // Breadth-first ranks from all nodes without incoming edges seed the direction weights.
        g.a.c_2.a(coreGraph, sources, true, rankMap);
        for (e_2 ec = coreGraph.k(); ec.a(); ec.next()) {
            d_2 edge = ec.g();
            double weight = rankMap.b(edge.k()) > rankMap.b(edge.l()) ? upwardWeight : downwardWeight;
            minDistMap.a(edge, weight);
        }
        coreGraph.a(rankMap);
        g_2 reversedMap = coreGraph.g();
        // reversedMap marks the edges that the weighted reversal chooses to flip.
        g.a.e_2.a(coreGraph, reversedMap, minDistMap);
        for (e_2 ec = coreGraph.k(); ec.a(); ec.next()) {
            d_2 edge = ec.g();
            if (reversedMap.a(edge)) {
                coreGraph.e(edge);
                reversedEdges.add(edge);
            }
        }
        coreGraph.a(reversedMap);
        coreGraph.a(minDistMap);
        // Unhide only after the reversal maps are disposed, so hidden edges never receive entries
        // in those maps.
        helper.c();
    }

    public void alignAllNodes(G coreGraph, v rankMap, na lldBuilder) {
        for (t nodeCursor = coreGraph.v(); nodeCursor.a(); nodeCursor.next()) {
            s currentNode = nodeCursor.e();
            alignToPartner(currentNode, coreGraph, rankMap, lldBuilder);
        }
    }

    private static double downwardWeight = 5.0;
    private static double upwardWeight = 1.0;
    private static int sharedWeight = 3;
    private static int defaultWeight = 3;
    private static int preferredWeight = 5;
    private static int pairPriority = 2;
    private static int unitPriority = 1;
    private static int lowPriority = 0;
    /**
     * highPriority equals lowPriority (0). Shared-type edges and pair edges therefore compete with
     * the same priority.
     */
    private static int highPriority = 0;

    @Override
    public void a(G coreGraph, ma layers, na lldBuilder) {
        boolean partnerCheckConditional = coreGraph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY") != null;
        f_2 reversedEdges = new f_2();
        this.layoutReversedEdges(coreGraph, reversedEdges);
        g_2 minDistMap = coreGraph.g();
        g_2 priorityMap = coreGraph.g();
        k helper = new k(coreGraph);
        d_2[] ea = coreGraph.p();
        u helperNodes = new u();
        for (int i = 0; i < ea.length; ++i) {
            final d_2 edge = ea[i];
            int eType = getEdgeType(edge, coreGraph);
            s dummy;
            d_2 newEdge;
            // Type 5 and type 6 edges are replaced by two edges into a fresh dummy node. This lets
            // both ends share a rank rather than stacking one above the other; the original edge
            // stays hidden until ranking ends.
            if (eType == 5) {
                dummy = coreGraph.h();
                helperNodes.add(dummy);
                newEdge = coreGraph.b(edge.k(), dummy);
                minDistMap.a(newEdge, sharedWeight);
                priorityMap.a(newEdge, highPriority);
                newEdge = coreGraph.b(edge.l(), dummy);
                minDistMap.a(newEdge, sharedWeight);
                priorityMap.a(newEdge, highPriority);
                helper.a(edge);
            } else if (eType == 6) {
                dummy = coreGraph.h();
                helperNodes.add(dummy);
                newEdge = coreGraph.b(edge.k(), dummy);
                minDistMap.a(newEdge, pairPriority);
                priorityMap.a(newEdge, lowPriority);
                newEdge = coreGraph.b(edge.l(), dummy);
                minDistMap.a(newEdge, pairPriority);
                priorityMap.a(newEdge, lowPriority);
                helper.a(edge);
                v dummyNodeMap = (v) coreGraph.e(BpmnDrawingDistanceCalculator.dummyNodeKey);
                // If an end is a dummy node, its non-dummy sibling in the same group is tied to
                // the source through another helper node.
                if (dummyNodeMap.b(edge.l()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                    s siblingNode = findSiblingNode(edge.l(), coreGraph);
                    if (siblingNode != null) {
                        dummy = coreGraph.h();
                        helperNodes.add(dummy);
                        newEdge = coreGraph.b(edge.k(), dummy);
                        minDistMap.a(newEdge, pairPriority);
                        priorityMap.a(newEdge, lowPriority);
                        newEdge = coreGraph.b(siblingNode, dummy);
                        minDistMap.a(newEdge, pairPriority);
                        priorityMap.a(newEdge, lowPriority);
                    }
                }
                if (dummyNodeMap.b(edge.k()) == BpmnDrawingDistanceCalculator.dummyNodeType) {
                    s siblingNode = findSiblingNode(edge.k(), coreGraph);
                    if (siblingNode != null) {
                        dummy = coreGraph.h();
                        helperNodes.add(dummy);
                        newEdge = coreGraph.b(edge.k(), dummy);
                        minDistMap.a(newEdge, pairPriority);
                        priorityMap.a(newEdge, lowPriority);
                        newEdge = coreGraph.b(siblingNode, dummy);
                        minDistMap.a(newEdge, pairPriority);
                        priorityMap.a(newEdge, lowPriority);
                    }
                }
            } else {
                // Any other edge is bridged through a helper node only when it is conflict-free.
                // That means no back link between the two groups, no parallel link into j's group,
                // single-degree ends, no end of type 7, 1 or 9, and different groups.
                v nodeIdPool = (v) coreGraph.e(EdgeCutterStage.nodeIdPool);
                s iId = (s) nodeIdPool.get(edge.k());
                s jId = (s) nodeIdPool.get(edge.l());
                boolean conflictFree = true;
                for (e_2 outJEdgeCurs = edge.l().p(); conflictFree && outJEdgeCurs.a(); outJEdgeCurs.next()) {
                    d_2 outJEdge = outJEdgeCurs.g();
                    if (iId == nodeIdPool.get(outJEdge.l())) {
                        conflictFree = false;
                    }
                }
                for (e_2 inIEdgeCurs = edge.k().i(); conflictFree && inIEdgeCurs.a(); inIEdgeCurs.next()) {
                    d_2 inIEdge = inIEdgeCurs.g();
                    if (jId == nodeIdPool.get(inIEdge.k())) {
                        conflictFree = false;
                    }
                }
                for (e_2 outIEdgeCurs = edge.k().p(); conflictFree && outIEdgeCurs.a(); outIEdgeCurs.next()) {
                    d_2 outIEdge = outIEdgeCurs.g();
                    if (outIEdge != edge) {
                        if (jId == nodeIdPool.get(outIEdge.l())) {
                            conflictFree = false;
                        }
                    }
                }
                if (edge.k().o() > 1 || edge.l().h() > 1) {
                    conflictFree = false;
                }
                if (NodeTypes.isTypeSevenOneOrNine(this.getNodeType(edge.k(), coreGraph)) || NodeTypes.isTypeSevenOneOrNine(this.getNodeType(edge.l(), coreGraph))) {
                    conflictFree = false;
                }
                if (conflictFree && iId != jId) {
                    dummy = coreGraph.h();
                    helperNodes.add(dummy);
                    newEdge = coreGraph.b(edge.k(), dummy);
                    minDistMap.a(newEdge, preferredWeight);
                    priorityMap.a(newEdge, unitPriority);
                    newEdge = coreGraph.b(edge.l(), dummy);
                    minDistMap.a(newEdge, preferredWeight);
                    priorityMap.a(newEdge, unitPriority);
                    helper.a(edge);
                } else {
                    // Edges that are not bridged keep a direct constraint. They get the larger
                    // weight when connectsSameGroup holds.
                    minDistMap.a(edge, connectsSameGroup(edge, coreGraph, lldBuilder, partnerCheckConditional) ? preferredWeight : defaultWeight);
                    priorityMap.a(edge, unitPriority);
                }
            }
        }

        // Attach every node without incoming edges to one common root node.
        s root = coreGraph.h();
        helperNodes.add(root);
        int level = 0;
        for (t nodeCursor = coreGraph.v(); nodeCursor.a(); nodeCursor.next()) {
            s node = nodeCursor.e();
            if (node != root && node.h() == 0) {
                level = 0;
                if (addLeafEdges && isFreeNode(node, coreGraph)) {
                    level = 100;
                }
                d_2 rootEdge = coreGraph.b(root, node);
                minDistMap.a(rootEdge, level);
                priorityMap.a(rootEdge, 0);
            }
        }
        // The ranking must run before any helper nodes are removed and before any hidden edges
        // come back, because it reads the augmented graph.
        v rankMap = coreGraph.i();
        r.a(coreGraph, rankMap, minDistMap, priorityMap);
        for (t setCursor = helperNodes.h(); setCursor.a(); setCursor.next()) {
            coreGraph.f(setCursor.e());
        }
        helper.c();
        // Reversed edges are flipped back after ranking, so edge directions match the input again.
        e_2 ec = reversedEdges.f();
        while (ec.a()) {
            coreGraph.e(ec.g());
            ec.next();
        }
        this.alignAllNodes(coreGraph, rankMap, lldBuilder);
        // Ranks are compacted after alignment because alignment can leave gaps. Each node then
        // goes into the layer whose index equals its rank.
        int count = assignLayers(coreGraph, rankMap);
        for (int i = 0; i < count; ++i) {
            layers.a((byte) 0, i);
        }
        t nc = coreGraph.v();
        while (nc.a()) {
            s node = nc.e();
            layers.a(rankMap.b(node)).b(node);
            nc.next();
        }
        coreGraph.a(minDistMap);
        coreGraph.a(priorityMap);
        coreGraph.a(rankMap);
    }

}
