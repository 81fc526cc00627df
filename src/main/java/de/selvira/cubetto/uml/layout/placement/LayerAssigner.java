/*
 * Layer assignment for the hierarchic layout. assignLayers first reverses edges through
 * breakCycles, then sets up a min-cost rank problem. Type-5 edges are replaced by two zero-length
 * edges into an extra node, other edges need length 1 with a weight that depends on shared groups,
 * and a root node feeds every node without incoming edges. After FlowFacade computes ranks, the
 * extra nodes are removed, hidden edges are restored and reversed edges are flipped back.
 * layoutNodes then pulls some nodes level with a neighbor, and normalizeRanks compacts ranks into
 * consecutive layers. Edge types come from the edge type map, then the original-edge map, and
 * otherwise from the endpoint node types.
 */
package de.selvira.cubetto.uml.layout.placement;

import graph.flow.BfsLayers;
import graph.flow.EdgeReversal;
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
import app.layout.LayerList;
import app.layout.NodeInfoMap;
import graph.util.Contraction;

public class LayerAssigner implements app.layout.LayerAssigner {
	private boolean useAffinity = false;

    /**
     * Finds the type in three steps: an assigned value in this graph's edge type map; otherwise
     * the type of the original edge, reached through the original-edge provider; otherwise a
     * derived value. An edge with either endpoint of node type 3 becomes 5, and any other becomes
     * 6.
     */
    private int resolveEdgeType(Edge e, LayouterBase g) {
        CapacityMap edgeTypes = (CapacityMap)g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");

        int type = 0;

        if (edgeTypes != null && NodeTypes.isAssigned(edgeTypes.getInt(e))) {
            type = edgeTypes.getInt(e);
        } else {
            CapacityMap origEdges = (CapacityMap)g.getDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
            if(origEdges!=null && origEdges.get(e)!=null) {
            	Edge origEdge = (Edge)origEdges.get(e);
            	edgeTypes = (CapacityMap)origEdge.graph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");
            	if (edgeTypes != null) {
            		if (NodeTypes.isAssigned(edgeTypes.getInt(origEdge))) {
            			type = edgeTypes.getInt(origEdge);
            		}
            	}
            }
        }

        if (type == 0) {
        	if (nodeType(e.source(), g) == 3
        			|| nodeType(e.target(), g) == 3) {
        		type = 5;
        	} else {
        		type = 6;
        	}
        }

        return type;
    }

    /**
     * Remaps the values in <code>ranks</code> to indices 0,1,... and
     * returns the maximal index used for this purpose plus 1.
     */
    @SuppressWarnings("unchecked")
    private int normalizeRanks(Graph graph, DataMap ranks) {
        if (graph.isEmpty()) {
            return 0;
        }
        Node[] nodeArray = graph.nodeArray();
        // Sorting by rank lets equal ranks sit next to each other, so one pass can give them the
        // same new index. Example: ranks 2,5,5,9 become 0,1,1,2 and the method returns 3.
        java.util.Arrays.sort(nodeArray, DoubleCompare.byInt(ranks));
        int oldRank = ranks.getInt(nodeArray[0]);
        int newRank = 0;

        for (int i = 0; i < nodeArray.length; i++) {
            int rank = ranks.getInt(nodeArray[i]);
            if (rank != oldRank) {
                newRank++;
                oldRank = rank;
            }
            ranks.put(nodeArray[i], newRank);
        }

        newRank++;
        return newRank;
    }

    /**
     * Untyped means the edge info exists and has type 0; a missing edge info counts as typed.
     */
    public static boolean isUntypedEdge(Edge e, NodeInfoMap napi) {
        app.layout.EdgeLabelData edgeLabelData = napi.getEdgeInfo(e);
        return edgeLabelData != null
                && edgeLabelData.getType() == 0;
    }

    public static boolean hasSingleUntypedEdge(Node n, NodeInfoMap napi) {
        EdgeCursor incs = n.edges();
        int count = 0;
        while (incs.ok()) {
            Edge ce = incs.edge();
            if (isUntypedEdge(ce, napi)) {
                // Stops at the second untyped edge, since only an exact count of one matters.
                if (++count > 1) {
                    return false;
                }
            }
            incs.next();
        }
        return count == 1;
    }

    private int nodeType(Node node, LayouterBase g) {
        CapacityMap nodeTypes = (CapacityMap)g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");

        if (nodeTypes != null) {
            return nodeTypes.getInt(node);
        }
        // Without a node type map every node reports type 1, which NodeTypes.isGroupType accepts.
        return 1;
    }

    /**
     * Aligns a node that is member of a group if it's untyped edge has a good neighborhood
     * @param n The node to align
     * @param g The graph
     * @param ranks the current ranks map
     */
    @SuppressWarnings("unchecked")
    public void alignToNeighbor(Node n, LayouterBase g, DataMap ranks, NodeInfoMap napi) {
        // Only group-type nodes that have incoming edges are considered.
        if (!NodeTypes.isGroupType(nodeType(n, g)) || isFreeNode(n, g)) return;
        Edge e = null;
        EdgeCursor incs = n.edges();
        while (incs.ok()) {
            Edge ce = incs.edge();
            if (isUntypedEdge(ce, napi)) {
                e = ce;
                break;
            }
            incs.next();
        }

        if (e != null) {
            // The partner's other untyped edges are counted by the neighbor's position: up means
            // the neighbor has a lower rank than the partner, down a higher one, and same an equal
            // one. The out-edge and in-edge loops flip the sign of the difference so both count
            // the same way.
            Node partner = e.opposite(n);
            EdgeCursor other = partner.outEdges();
            int upcnt = 0;
            int samecnt = 0;
            int downcnt = 0;

            while (other.ok()) {
                Edge oe = other.edge();
                if (oe != e && isUntypedEdge(oe, napi)) {
                    int oeDiff = ranks.getInt(oe.source()) - ranks.getInt(oe.target());
                    if (oeDiff > 0) {
                        ++upcnt;
                    } else if (oeDiff == 0) {
                        ++samecnt;
                    } else {
                        ++downcnt;
                    }
                }
                other.next();
            }
            other = partner.inEdges();
            while (other.ok()) {
                Edge oe = other.edge();
                if (oe != e && isUntypedEdge(oe, napi)) {
                    int oeDiff = ranks.getInt(oe.source()) - ranks.getInt(oe.target());
                    if (oeDiff > 0) {
                        ++downcnt;
                    } else if (oeDiff == 0) {
                        ++samecnt;
                    } else {
                        ++upcnt;
                    }
                }
                other.next();
            }

            // A node on the target side moves to its partner's rank when the partner has fewer
            // than two same-rank neighbors, at least one below and at most two above. A node on
            // the source side mirrors this with up and down swapped.
            if ((e.target() == n && samecnt < 2 && downcnt >= 1 && upcnt <= 2)
                    || (e.source() == n && samecnt < 2 && upcnt >= 1 && downcnt <= 2)) {
                ranks.put(n, ranks.getInt(partner));
            }
        }
    }

    /**
     * Breaks cycles in the given graph by reversing edges; the reversed edges are
     * stored in <code>reversedEdges</code>.
     */
    @SuppressWarnings("unchecked")
    public void breakCycles(LayouterBase graph, EdgeList reversedEdges) {
        // Clear reversal list
        reversedEdges.clear();
        
        // Edges that are not of type 6 go into the contraction
        Contraction contraction = new Contraction(graph);
        // Only type-6 edges stay visible, so cycle breaking and the BFS ranking look only at them;
        // the hidden edges are unhidden unchanged at the end.
        EdgeCursor ec = graph.edges();
        while(ec.ok()) {
        	Edge e = ec.edge();
        	if(resolveEdgeType(e, graph) != 6)
        		contraction.hide(e);
        	ec.next();
        }
        
        // Weights for all edges u -> v: 1 if rank(u) > rank(v), 5 otherwise
        EdgeMap edgeWeight = graph.createEdgeMap();
        
        // Calculate ranks starting from the nodes whose h() is 0
        NodeList rootNodes = new NodeList();
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node n = nc.node();
            if (n.inDegree() == 0)
                rootNodes.add(n);
            nc.next();
        }
        
        DataMap drawRanks = graph.createNodeMap();
        BfsLayers.layers(graph, rootNodes, true, drawRanks);
        ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            // Edges pointing back against the BFS order (source deeper than target) get weight 1,
            // all others 5.
            edgeWeight.put(e, drawRanks.getInt(e.source()) > drawRanks.getInt(e.target()) ? 1D : 5D);
            ec.next();
        }
        // The reversed edges must be restored later by the caller; a(LayouterBase,...) does this after
        // ranking.
        graph.disposeNodeMap(drawRanks);
        
        // Calculate which edges should be reversed with respect to the weights introduced above
        EdgeMap reversed = graph.createEdgeMap();
        EdgeReversal.markReversed(graph, reversed, edgeWeight);
        
        // Reverse the chosen edges and remember them
        ec = graph.edges();
        while (ec.ok()) {
            Edge ce = ec.edge();
            if (reversed.getBool(ce)) {
            	graph.reverseEdge(ce);
            	reversedEdges.add(ce);
            }
            ec.next();
        }
        
        // Release the helper maps
        graph.disposeEdgeMap(reversed);
        graph.disposeEdgeMap(edgeWeight);
        contraction.unhideAll();
    }

    /**
     * Nodes are handled in graph order and ranks change as they go, so a node moved earlier can
     * change the counts seen for a later one.
     */
    @SuppressWarnings("unchecked")
    public void layoutNodes(LayouterBase g, DataMap ranks, NodeInfoMap napi) {
        NodeCursor nc = g.nodes();
        while (nc.ok()) {
            Node n = nc.node();
            if (hasSingleUntypedEdge(n, napi)) {
                alignToNeighbor(n, g, ranks, napi);
            }
            nc.next();
        }
    }

    /**
     * True when both ends lie in the same non-null group node. When supportLoops is set, that
     * group must also be of node type 4.
     */
    public boolean sharesGroup(Edge ce, LayouterBase g, NodeInfoMap napi, boolean supportLoops) {
        Node sgroup = napi.getNodeInfo(ce.source()).getGroupNode();
        Node tgroup = napi.getNodeInfo(ce.target()).getGroupNode();
        return sgroup != null && tgroup != null && sgroup == tgroup
                && (!supportLoops || nodeType(sgroup, g) == 4);
    }

    /**
     * Returns <code>true</code> if the given node is of group type and its
     * <code>h()</code> count is 0.
     */
    public boolean isFreeNode(Node n, LayouterBase g) {
        return NodeTypes.isGroupType(nodeType(n, g))
            && n.inDegree() == 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void assignLayers(LayouterBase g, LayerList layers, NodeInfoMap napi) {
        // Group-loop handling in sharesGroup is turned on only when a node type map is present.
        boolean supportLoops = g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY") != null;
        EdgeList innerEdges = new EdgeList();
        breakCycles(g, innerEdges);

        EdgeMap cost = g.createEdgeMap();
        EdgeMap min = g.createEdgeMap();
        Contraction c = new Contraction(g);
        // The edges are copied into an array first because the loop below adds edges to the graph.
        Edge[] conflicts = g.edgeArray();

        NodeList pseudoNodes = new NodeList();
        for (int i = 0; i < conflicts.length; i++) {
            Edge ce = conflicts[i];
            // A type-5 edge is hidden and both its endpoints are tied to a new extra node by edges
            // of minimum length 0 and cost 2, so no rank order is forced between the two
            // endpoints.
            if (resolveEdgeType(ce, g) == 5) {
                Node lab = g.createNode();
                pseudoNodes.add(lab);
                Edge ue = g.createEdge(ce.source(), lab);
                cost.put(ue, 2);
                min.put(ue, 0);
                Edge le = g.createEdge(ce.target(), lab);
                cost.put(le, 2);
                min.put(le, 0);
                c.hide(ce);
            } else {
                // Edges within a shared group are weighted 5 instead of 3, and each such edge
                // needs at least one rank of length.
                if (sharesGroup(ce, g, napi, supportLoops)) {
                    cost.put(ce, 5);
                } else {
                    cost.put(ce, 3);
                }
                min.put(ce, 1);
            }
        }

        Node root = g.createNode();
        pseudoNodes.add(root);
        NodeCursor ncit = g.nodes();
        while (ncit.ok()) {
            Node n = ncit.node();
            if (n != root) {
                if (n.inDegree() == 0) {
                    // Root edges have minimum length 0; weight 100 applies only when useAffinity
                    // is set and the node is free, otherwise 0.
                    int weight = useAffinity && isFreeNode(n, g) ? 100 : 0;
                    Edge ue = g.createEdge(root, n);
                    cost.put(ue, weight);
                    min.put(ue, 0);
                }
            }
            ncit.next();
        }

        DataMap ranks = g.createNodeMap();
        FlowFacade.flowValue(g, ranks, min, cost);

        // The extra nodes are removed before the ranks are used, so only real nodes get layers.
        NodeCursor ncut = pseudoNodes.nodes();
        while (ncut.ok()) {
            Node n = ncut.node();
            g.removeNode(n);
            ncut.next();
        }

        c.unhideAll();
        EdgeCursor ccut = innerEdges.edges();
        while (ccut.ok()) {
            Edge ce = ccut.edge();
            g.reverseEdge(ce);
            ccut.next();
        }

        // Alignment works on the raw flow ranks, and normalization comes afterwards, so layer
        // indices run without gaps from 0 to maxRank-1.
        layoutNodes(g, ranks, napi);
        int maxRank = normalizeRanks(g, ranks);

        for (int i = 0; i < maxRank; i++) {
            layers.addLayer((byte) 0, i);
        }

        NodeCursor nc = g.nodes();
        while (nc.ok()) {
            Node node = nc.node();
            layers.getLayer(ranks.getInt(node)).addNode(node);
            nc.next();
        }

        g.disposeEdgeMap(cost);
        g.disposeEdgeMap(min);
        g.disposeNodeMap(ranks);
    }
}
