package de.selvira.cubetto.uml.layout.placement;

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

/**
 * Layerer that breaks cycles, then assigns ranks by a min-cost flow in which the edge type sets
 * each edge's cost and minimum length.
 */
public class LayerAssigner implements la {
	private boolean useAffinity = false;

    /**
     * Type lookup order: the edge's own type, then the type of the original edge it was copied
     * from, then a default of 5 when an end node has type 3, else 6.
     */
    private int resolveEdgeType(d_2 e, G g) {
        c_2 edgeTypes = (c_2)g.e("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");

        int type = 0;

        if (edgeTypes != null && NodeTypes.isAssigned(edgeTypes.b(e))) {
            type = edgeTypes.b(e);
        } else {
            c_2 origEdges = (c_2)g.e("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
            if(origEdges!=null && origEdges.get(e)!=null) {
            	d_2 origEdge = (d_2)origEdges.get(e);
            	edgeTypes = (c_2)origEdge.c().e("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");
            	if (edgeTypes != null) {
            		if (NodeTypes.isAssigned(edgeTypes.b(origEdge))) {
            			type = edgeTypes.b(origEdge);
            		}
            	}
            }
        }

        if (type == 0) {
        	if (nodeType(e.k(), g) == 3
        			|| nodeType(e.l(), g) == 3) {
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
    private int normalizeRanks(j graph, v ranks) {
        if (graph.t()) {
            return 0;
        }
        s[] nodeArray = graph.q();
        // Sorting by rank lets equal ranks share an index; ranks 4, 4, 9 become 0, 0, 1 and the
        // method returns 2.
        java.util.Arrays.sort(nodeArray, g.e.d_2.b(ranks));
        int oldRank = ranks.b(nodeArray[0]);
        int newRank = 0;

        for (int i = 0; i < nodeArray.length; i++) {
            int rank = ranks.b(nodeArray[i]);
            if (rank != oldRank) {
                newRank++;
                oldRank = rank;
            }
            ranks.a(nodeArray[i], newRank);
        }

        newRank++;
        return newRank;
    }

    public static boolean isUntypedEdge(d_2 e, na napi) {
        g.d.b.a.v edgeLabelData = napi.a(e);
        return edgeLabelData != null
                && edgeLabelData.getType() == 0;
    }

    /**
     * True only for exactly one untyped incident edge; it stops early on the second one.
     */
    public static boolean hasSingleUntypedEdge(s n, na napi) {
        e_2 incs = n.d();
        int count = 0;
        while (incs.a()) {
            d_2 ce = incs.g();
            if (isUntypedEdge(ce, napi)) {
                if (++count > 1) {
                    return false;
                }
            }
            incs.next();
        }
        return count == 1;
    }

    private int nodeType(s node, G g) {
        c_2 nodeTypes = (c_2)g.e("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");

        if (nodeTypes != null) {
            return nodeTypes.b(node);
        }
        // With no node type map, every node counts as type 1, which is a group type.
        return 1;
    }

    /**
     * Aligns a node that is member of a group if it's untyped edge has a good neighborhood
     * @param n The node to align
     * @param g The graph
     * @param ranks the current ranks map
     */
    @SuppressWarnings("unchecked")
    public void alignToNeighbor(s n, G g, v ranks, na napi) {
        // Moves n onto its partner's rank only when the partner's other untyped edges mostly point
        // in n's direction and at most one of them stays level.
        if (!NodeTypes.isContainerType(nodeType(n, g)) || isFreeNode(n, g)) return;
        d_2 e = null;
        e_2 incs = n.d();
        while (incs.a()) {
            d_2 ce = incs.g();
            if (isUntypedEdge(ce, napi)) {
                e = ce;
                break;
            }
            incs.next();
        }

        if (e != null) {
            s partner = e.a(n);
            e_2 other = partner.p();
            int upcnt = 0;
            int samecnt = 0;
            int downcnt = 0;

            while (other.a()) {
                d_2 oe = other.g();
                if (oe != e && isUntypedEdge(oe, napi)) {
                    int oeDiff = ranks.b(oe.k()) - ranks.b(oe.l());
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
            other = partner.i();
            while (other.a()) {
                d_2 oe = other.g();
                if (oe != e && isUntypedEdge(oe, napi)) {
                    int oeDiff = ranks.b(oe.k()) - ranks.b(oe.l());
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

            if ((e.l() == n && samecnt < 2 && downcnt >= 1 && upcnt <= 2)
                    || (e.k() == n && samecnt < 2 && upcnt >= 1 && downcnt <= 2)) {
                ranks.a(n, ranks.b(partner));
            }
        }
    }

    /**
     * Breaks cycles in the given graph by reversing edges; the reversed edges are
     * stored in <code>reversedEdges</code>.
     */
    @SuppressWarnings("unchecked")
    public void breakCycles(G graph, f_2 reversedEdges) {
        // Clear reversal list
        reversedEdges.clear();
        
        // Edges that are not of type 6 go into the contraction
        k contraction = new k(graph);
        e_2 ec = graph.k();
        while(ec.a()) {
        	d_2 e = ec.g();
        	if(resolveEdgeType(e, graph) != 6)
        		contraction.a(e);
        	ec.next();
        }
        
        // Weights for all edges u -> v: 1 if rank(u) > rank(v), 5 otherwise
        g_2 edgeWeight = graph.g();
        
        // Calculate ranks starting from the nodes whose h() is 0
        u rootNodes = new u();
        t nc = graph.v();
        while (nc.a()) {
            s n = nc.e();
            if (n.h() == 0)
                rootNodes.add(n);
            nc.next();
        }
        
        v drawRanks = graph.i();
        g.a.c_2.a(graph, rootNodes, true, drawRanks);
        ec = graph.k();
        while (ec.a()) {
            d_2 e = ec.g();
            // Edges already running downward in the BFS order cost 1 to reverse and all others
            // cost 5, so the reversal prefers edges that go against the order.
            edgeWeight.a(e, drawRanks.b(e.k()) > drawRanks.b(e.l()) ? 1D : 5D);
            ec.next();
        }
        // The reversed edges must be restored later by the caller; a(G,...) does this after
        // ranking.
        graph.a(drawRanks);
        
        // Calculate which edges should be reversed with respect to the weights introduced above
        g_2 reversed = graph.g();
        g.a.e_2.a(graph, reversed, edgeWeight);
        
        // Reverse the chosen edges and remember them
        ec = graph.k();
        while (ec.a()) {
            d_2 ce = ec.g();
            if (reversed.a(ce)) {
            	graph.e(ce);
            	reversedEdges.add(ce);
            }
            ec.next();
        }
        
        // Release the helper maps
        graph.a(reversed);
        graph.a(edgeWeight);
        contraction.c();
    }

    @SuppressWarnings("unchecked")
    public void layoutNodes(G g, v ranks, na napi) {
        t nc = g.v();
        while (nc.a()) {
            s n = nc.e();
            if (hasSingleUntypedEdge(n, napi)) {
                alignToNeighbor(n, g, ranks, napi);
            }
            nc.next();
        }
    }

    public boolean sharesGroup(d_2 ce, G g, na napi, boolean supportLoops) {
        s sgroup = napi.a(ce.k()).b();
        s tgroup = napi.a(ce.l()).b();
        return sgroup != null && tgroup != null && sgroup == tgroup
                && (!supportLoops || nodeType(sgroup, g) == 4);
    }

    /**
     * Returns <code>true</code> if the given node is of group type and its
     * <code>h()</code> count is 0.
     */
    public boolean isFreeNode(s n, G g) {
        return NodeTypes.isGroupType(nodeType(n, g))
            && n.h() == 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(G g, ma layers, na napi) {
        // The presence of a node type map turns on the rule that only type 4 groups get the higher
        // same-group cost.
        boolean supportLoops = g.e("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY") != null;
        f_2 innerEdges = new f_2();
        breakCycles(g, innerEdges);

        g_2 cost = g.g();
        g_2 min = g.g();
        k c = new k(g);
        d_2[] conflicts = g.p();

        u pseudoNodes = new u();
        for (int i = 0; i < conflicts.length; i++) {
            d_2 ce = conflicts[i];
            // Type 5 edges are replaced by a pseudo node below both ends, with length 0 allowed,
            // so the ends can share a layer; the original edge is hidden while ranking runs.
            if (resolveEdgeType(ce, g) == 5) {
                s lab = g.h();
                pseudoNodes.add(lab);
                d_2 ue = g.b(ce.k(), lab);
                cost.a(ue, 2);
                min.a(ue, 0);
                d_2 le = g.b(ce.l(), lab);
                cost.a(le, 2);
                min.a(le, 0);
                c.a(ce);
            } else {
                if (sharesGroup(ce, g, napi, supportLoops)) {
                    cost.a(ce, 5);
                } else {
                    cost.a(ce, 3);
                }
                min.a(ce, 1);
            }
        }

        // A root node joined to every source node makes the flow graph connected; it is deleted
        // together with the pseudo nodes.
        s root = g.h();
        pseudoNodes.add(root);
        t ncit = g.v();
        while (ncit.a()) {
            s n = ncit.e();
            if (n != root) {
                if (n.h() == 0) {
                    int weight = useAffinity && isFreeNode(n, g) ? 100 : 0;
                    d_2 ue = g.b(root, n);
                    cost.a(ue, weight);
                    min.a(ue, 0);
                }
            }
            ncit.next();
        }

        v ranks = g.i();
        r.a(g, ranks, cost, min);

        t ncut = pseudoNodes.h();
        while (ncut.a()) {
            s n = ncut.e();
            g.f(n);
            ncut.next();
        }

        // Restore order: unhide the edges first, then reverse the broken cycle edges back, so
        // ranks apply to the original edges.
        c.c();
        e_2 ccut = innerEdges.f();
        while (ccut.a()) {
            d_2 ce = ccut.g();
            g.e(ce);
            ccut.next();
        }

        layoutNodes(g, ranks, napi);
        int maxRank = normalizeRanks(g, ranks);

        // Creates maxRank empty layers before filling them, since every node's normalized rank is
        // below maxRank.
        for (int i = 0; i < maxRank; i++) {
            layers.a((byte) 0, i);
        }

        t nc = g.v();
        while (nc.a()) {
            s node = nc.e();
            layers.a(ranks.b(node)).b(node);
            nc.next();
        }

        g.a(cost);
        g.a(min);
        g.a(ranks);
    }
}
