package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;

/**
 * Path helpers: a path of maximum total cost in an acyclic graph, a path
 * found by traversal, and the node sequence of an edge path.
 */
public class PathBuilder {
    /**
     * A path of maximum total cost (sum of integer arc costs along the path)
     * in an acyclic graph.
     */
    public static EdgeList cheapestPath(Graph g, CapacityMap costs) {
        // An empty graph returns at once, so the source and sink nodes are never added and the
        // predecessor lookup at the sink below is never reached.
        if (g.size()==0) return new EdgeList();
        // The extra source and sink are temporary. They are removed before returning, along with
        // every edge that touches them.
        Node source= g.addNode();
        Node sink= g.addNode();
        DataMap pred= g.newDataMap();   // predecessor edge on the best path
        DataMap dist= g.newDataMap();   // best distance found so far
        EdgeMap edgeCosts= g.newEdgeMap();  // edge -> integer cost

        for (EdgeCursor e= g.edges(); e.hasNext(); e.next()) {
            edgeCosts.setInt(e.current(), costs.intValue(e.current()));
        }
        // Distances start at -1 rather than negative infinity, so a path whose total cost is
        // negative never replaces the -1. Costs are assumed to be non-negative.
        dist.setInt(sink, -1);

        for (NodeCursor n= g.nodes(); n.hasNext(); n.next()) {
            if (n.current()!=source && n.current()!=sink) {
                dist.setInt(n.current(), -1);
                // we will add some edges to source and sink
                // to ensure they are included in the toposort
                if (n.current().inDegree()==0) {
                    // Only nodes with in-degree zero get an edge from the source, and it costs 0.
                    // Every path therefore starts at a real entry node and adds no cost.
                    edgeCosts.setInt(g.addEdge(source, n.current()), 0);
                }
                if (n.current().outDegree()==0) {
                    edgeCosts.setInt(g.addEdge(n.current(), sink), 0);
                }
            }
        }

        // The extra edges are added before the sort so that the source comes first and the sink
        // comes last. Every edge is then relaxed only after its tail's distance is final.
        NodeList order= TopologicalOrders.sortTopologically(g);
        while (!order.isEmpty()) {
            Node last= order.removeFirst();
            int ld= dist.getInt(last);  // last node's distance
            for (EdgeCursor out= last.outEdges(); out.hasNext(); out.next()) {
                Edge e= out.current();
                Node adj= e.head();
                int ad= dist.getInt(adj);  // adjacent node's distance
                // The comparison is strict, so when two paths tie the first one relaxed keeps the
                // predecessor slot.
                if (edgeCosts.getInt(e)+ld>ad){
                    dist.setInt(adj,edgeCosts.getInt(e)+ld);
                    pred.set(adj,e);
                }
            }
        }

        // retrace the best path
        EdgeList path= new EdgeList();
        // The sink's predecessor is always set, because every node with out-degree zero has an
        // edge into the sink.
        Node pNode= ((Edge)pred.get(sink)).tail(); // the node before the sink
        // while pnode is not the source
        while (pNode!= source) {
            Edge e= (Edge)pred.get(pNode); // edge leading into pNode
            pNode= e.tail();// chase down the path
            // The edge that leaves the source is dropped, so the returned path holds only edges of
            // the original graph.
            if (pNode!= source) {
                path.addFirst(e);
            }
        }

        // clean up
        g.removeNode(source);
        // Removing the source and sink also removes the zero-cost edges added above. The cached
        // edge costs are disposed afterwards.
        g.removeNode(sink);
        g.dispose(dist);
        g.dispose(pred);
        g.dispose(edgeCosts);
        return path;
    }
    /**
     * Find a path between a pair of nodes.
     * @param g the graph
     * @param source first node
     * @param target second node
     * @param directed whether to treat links as if they were uni-directional
     * @return EdgeList representing a path or the empty list if the
     * two nodes are not connected
     */
    public static EdgeList shortestPathBetween(Graph g, Node source,
            Node target, boolean directed) {
        // The result is empty when the target is unreachable or the recorded chain does not end at
        // the source.
        EdgeList path= new EdgeList();
        DataMap nodeData= g.newDataMap();
        ArcVisitor rec= new ArcRecorder(nodeData);
        rec.setDirected(directed);
        rec.setReverse(false);
        rec.traverse(g, source);
        // The recorder stores, for each reached node, the edge by which the traversal reached it.
        // A null means the node was never reached, or is the start node.
        Edge e= (Edge)nodeData.get(target);
        if (e!= null) {
            path.push(e);
            Node neighbour= e.opposite(target);
            // The walk follows the recorded edges back until it reaches a node with no recorded
            // edge, which should be the source.
            while (nodeData.get(neighbour)!= null) {
                e= (Edge)nodeData.get(neighbour);
                if (e!= null) {
                    neighbour= e.opposite(neighbour);
                    path.push(e);
                }
            }
            // Any chain that ends somewhere other than the source is thrown away, so a partial
            // path is never returned.
            if (neighbour!= source) {
                path.clear();
            }
        }
        g.dispose(nodeData);
        return path;
    }
    /**
     * Get all nodes along a path, defined by a list of edges.
     * @param path an EdgeList representing a sequence of edges
     * @return node sequence defined by <code>path</code>, retaining the order
     * and orientation of the edges in <code>path</code>
     */
    public static NodeList pathNodes(EdgeList path) {
        NodeList result= new NodeList();
        if (!path.isEmpty()) {
            ListNode curr= path.firstCell();
            Edge currE= (Edge)curr.value();
            // A single edge has no neighbour to fix its orientation, so it is listed as tail then
            // head.
            if (path.size()>1) {
                // need to figure out which node to start from
                ListNode succ= curr.next();
                Edge succE= (Edge)succ.value();
                // scan first two edges
                Node prev;
                // Whichever end of the first edge it shares with the second edge goes second. For
                // example, if edges A-B and B-C are given as (B,A) and (B,C), the result starts A,
                // B.
                if (currE.tail()==succE.tail() || currE.tail()==succE.head()) {
                    // add the right node first
                    result.add(currE.head());
                    prev= currE.tail();
                } else {
                    // add left node first
                    result.add(currE.tail());
                    prev= currE.head();
                }
                result.add(prev);
                // add subsequent nodes
                curr= succ;
                while (curr!=null) {
                    currE= (Edge)curr.value();
                    // Each later node is the far end of the current edge, seen from the node
                    // before it. This holds whatever direction the edge points.
                    prev= currE.opposite(prev);
                    result.add(prev);
                    curr= curr.next();
                }
            } else {
                result.add(currE.tail());
                result.add(currE.head());
            }
        }
        return result;
    }

}
