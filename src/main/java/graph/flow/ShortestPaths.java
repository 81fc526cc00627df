package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.EdgeArrays;
import graph.util.FifoQueue;
import graph.util.queue.KeyedQueue;
import graph.util.queue.ScoredQueue;

/**
 * Collection of algorithms for the shortest path problem.
 */
public class ShortestPaths {
    /**
     * Get the shortest distance between two nodes with a bi-directional
     * Dijkstra search, using the given edge weights.
     * @param g the graph
     * @param source the source node
     * @param target the target node
     * @param directed true if the graph is directed
     * @param weight edge weights
     * @param pred predecessor edges to be filled in, must not be null
     * @return shortest distance from <code>source</code> to <code>target</code>
     * or positive infinity if the two nodes are not connected
     */
    public static double shortestDistance(Graph g, Node source, Node target,
            boolean directed, double[] weight, Edge[] pred) {
        return bidirectionalDistance(g, source, target, directed, weight, pred);
    }
    /**
     * Compute a path of minimum cost.
     * @param g the graph
     * @param source the source node
     * @param target the target node
     * @param directed true if the graph is directed
     * @param cost edge costs
     * @return EdgeList representing a path from source to target of minimum cost
     */
    public static EdgeList shortestPath(Graph g, Node source, Node target,
            boolean directed, CapacityMap cost) {
        return shortestPathWeighted(g, source, target, directed,
                costVector(g, cost));
    }
    /**
     * Compute a path of minimum cost.
     * @param g the graph
     * @param source the source node
     * @param target the target node
     * @param directed true if the graph is directed
     * @param weight edge costs
     * @return EdgeList representing a path from source to target of minimum cost
     */
    public static EdgeList shortestPathWeighted(Graph g, Node source,
            Node target, boolean directed, double[] weight) {
        // The predecessor array is indexed by node index, so it needs the node count as its
        // length.
        Edge[] pred= new Edge[g.nodeCount()];
        if (shortestDistance(g, source, target, directed, weight, pred)!=
                    Double.POSITIVE_INFINITY) {
            return pathFromArray(source, target, pred);
        } else {
            return new EdgeList();
        }
    }
    /**
     * Reconstruct a shortest path from a map of predecessor edges.
     * This is used by some shortest path algorithms, which return a
     * predecessor forest.
     * @param source the source node
     * @param target the target node
     * @param pred predecessor edges
     * @return a path from <code>source</code> to <code>target</code>
     */
    public static EdgeList pathFromPredecessors(Node source, Node target,
            CapacityMap pred) {
        EdgeList path= new EdgeList();
        Edge e= (Edge)pred.get(target);
        // The walk stops at the first node that has no predecessor. The source parameter is not
        // checked, so on a forest this returns the part of the path back to that node's root.
        while (e!= null) {
            path.push(e);
            target= e.opposite(target);
            e= (Edge)pred.get(target);
        }
        return path;
    }
    /**
     * Reconstruct a shortest path from predecessor array.  See the
     * description of <code>pathFromPredecessors(Node, Node, CapacityMap)</code>
     * for more.
     */
    public static EdgeList pathFromArray(Node source, Node target,
            Edge[] pred) {
        return pathFromPredecessors(source, target, EdgeArrays.asMap(pred));
    }
    /**
     * Mark a tree of nodes which are featured in a predecessor relation.
     * @param n1 start node of the search
     * @param directed true if the graph is directed
     * @param goalTree boolean array containing true for each interesting node
     * @param marked boolean array
     * @param pred predecessor edge array
     */
    private static void markReachable(Graph g, Node n1, boolean directed,
            boolean[] goalTree, boolean[] marked, Edge[] pred) {
        // Marking comes before the recursion, so cycles end the search. On a deep graph the
        // recursion depth can grow to the node count.
        marked[n1.index()] = true;
        for (Edge e= n1.firstOut(); e!= null; e= e.nextOut()) {
            Node n2= e.head();
            int i2= n2.index();
            if (!marked[i2]) {
                if (goalTree[i2]) {
                    // A predecessor edge is written only for nodes marked in goalTree. Other nodes
                    // are still walked through.
                    pred[i2]= e;
                }
                markReachable(g, n2, directed, goalTree, marked, pred);
            }
        }
        if (!directed) {
            for (Edge e= n1.firstIn(); e!= null; e= e.nextIn()) {
                Node n2= e.tail();
                int i2= n2.index();
                if (!marked[i2]) {
                    if (goalTree[i2]) {
                        pred[i2]= e;
                    }
                    markReachable(g, n2, directed, goalTree, marked, pred);
                }
            }
        }
    }
    /**
     * Find shortest distances from a given node with a FIFO
     * label-correcting (Bellman-Ford) search, which allows negative weights.
     * @param g the graph
     * @param source the source node
     * @param directed true if the graph is directed
     * @param weight edge weight array indexed by edge number
     * @param dist distance array result indexed by node number
     * @param pred predecessor edge array indexed by node number
     * @return true if the distances settled, false if a negative cycle
     * was found
     */
    public static boolean runDijkstra(Graph g, Node source, boolean directed,
            double[] weight, double[] dist, Edge[] pred) {
        int v= g.nodeCount();
        // The capacity is one more than the node count because each node is in the queue at most
        // once, as guarded by inq, plus one round marker.
        FifoQueue q= new FifoQueue(v+1); //+1 for marker
        boolean[] inq= new boolean[v];
        for (int i= 0; i<v; i++) {
            pred[i]= null;
            dist[i]= Double.POSITIVE_INFINITY;
        }
        dist[source.index()]= 0;
        q.add(source);
        inq[source.index()]= true;
        q.add(null); // add marker
        int iter= 0;
        // Each null marker ends one round. If the queue still holds nodes after as many rounds as
        // there are nodes, a negative cycle must exist.
        while (iter<v) {
            Node n1= (Node)q.poll();
            if (n1==null) {
                iter++;
                if (q.isEmpty()) {
                    return true; // no nodes left
                }
                q.add(null);
            } else {
                int i1= n1.index();
                inq[i1]= false;
                double w= dist[i1];
                // expand successors of n1
                for (Edge e= n1.firstOut(); e!= null; e= e.nextOut()) {
                    Node n2= e.head();
                    int i2= n2.index();
                    double ww= weight[e.index()]+w;
                    // A node with no predecessor, other than the source, is taken the first time
                    // it is reached. After that, only a strictly shorter distance replaces the
                    // entry.
                    if (((pred[i2]==null) && (n2!= source)) || (ww<dist[i2])) {
                        dist[i2]= ww;
                        pred[i2]= e; // change predecessor
                        if (!inq[i2]) {
                            q.add(n2);
                            inq[i2]= true;
                        }
                    }
                }
                // expand predecessors of n1
                if (!directed) {
                    for (Edge e= n1.firstIn(); e!= null; e= e.nextIn()) {
                        Node n2= e.tail();
                        int i2= n2.index();
                        double ww= weight[e.index()]+w;
                        if (((pred[i2]==null) && (n2!= source)) ||
                                (ww<dist[i2])) {
                            dist[i2]= ww;
                            pred[i2]= e; // change predecessor
                            if (!inq[i2]) {
                                q.add(n2);
                                inq[i2]= true;
                            }
                        }
                    }
                }
            }
        }
        // the distances did not settle: a negative cycle exists
        if (pred[source.index()]!= null) {
            // the cycle leads back to the source
            return false;
        }

        // node marks filled in by Partitions.markReachable
        boolean[] goalTree= new boolean[g.nodeCount()];
        // edges that are not the predecessor edge of their end node
        boolean[] edgeGoal= new boolean[g.edgeCount()];
        for (EdgeCursor e= g.edges(); e.hasNext(); e.next()) {
            // An edge is flagged when it is not the predecessor edge of its head. For undirected
            // graphs, the same test is applied to its tail.
            if (e.current()!=pred[e.current().head().index()]) {
                edgeGoal[e.current().index()]= true;
            }
        }
        // likewise against the tail for undirected graphs
        if (!directed) {
            for (EdgeCursor e= g.edges(); e.hasNext(); e.next()) {
                if (e.current()!=pred[e.current().tail().index()]) {
                    edgeGoal[e.current().index()]= true;
                }
            }
        }
        Partitions.markReachable(g, source, directed, edgeGoal, goalTree);
        // from every node still queued, record predecessor edges of the
        // marked nodes it reaches
        boolean[] cyc= new boolean[g.nodeCount()];
        for (NodeCursor n= g.nodes(); n.hasNext(); n.next()) {
            // Nodes still queued after the final round lie on or after a negative cycle. The cyc
            // array keeps each of them from being searched twice.
            if (inq[n.current().index()] && !cyc[n.current().index()]) {
                markReachable(g, n.current(), directed, goalTree, cyc, pred);
            }
        }
        // This path always reports a negative cycle. The pred array is left altered as a
        // by-product.
        return false;
    }
    /**
     * Compute all-pairs shortest distances, reweighting the edges with
     * potentials from a support node so that Dijkstra's algorithm can be
     * run from every node.
     * @param g the graph
     * @param directed true if the graph is directed
     * @param weight weight of each edge
     * @param dist n x n matrix of distances, indexed by source->sink pairs
     * @return true if the distances were computed, false if a negative
     * cycle exists
     */
    public static boolean updatePotentials(Graph g, boolean directed,
            double[] weight, double[][] dist) {
        // The original edge count is saved so that only the caller's weights are copied. The
        // support edges keep weight 0 in newWeight.
        int ne= g.edgeCount();
        // add support node
        Node super1= g.addNode();
        // connect support node to all other nodes
        EdgeList extra= new EdgeList();
        for (NodeCursor n= g.nodes(); n.hasNext(); n.next()) {
            if (n.current()!=super1) {
                extra.push(g.addEdge(super1, n.current()));
            }
        }
        // compute potentials from the support node
        double[] newWeight= new double[g.edgeCount()];
        double[] dist2= new double[g.nodeCount()];
        Edge[] pred= new Edge[g.nodeCount()];
        System.arraycopy(weight, 0, newWeight, 0, ne);
        // If the label-correcting search reports a negative cycle, done becomes true. The support
        // node and its edges are removed before returning in either case.
        boolean done= !runDijkstra(g, super1, directed, newWeight, dist2, pred);
        while (!extra.isEmpty()) {
            g.removeEdge(extra.removeFirst());
        }
        g.removeNode(super1);
        if (done) {
            return false;
        }
        // update weights
        for (EdgeCursor e= g.edges(); e.hasNext(); e.next()) {
            int ei= e.current().index();
            // Reweighting uses w'(u,v) = p(u) + w - p(v). For example, with p(u) = -3, w = 2 and
            // p(v) = -4, the new weight is 3. New weights are non-negative, which Dijkstra's
            // algorithm needs.
            newWeight[ei]=dist2[e.current().tail().index()] +
                    weight[ei]-dist2[e.current().head().index()];
        }
        // solve shortest path from all nodes
        for (NodeCursor n= g.nodes(); n.hasNext(); n.next()) {
            dijkstra(g, n.current(), directed, newWeight,
                    dist[n.current().index()], pred);
        }
        // new distance (including negative values) is
        // dist[n1][n2]+dist2[n2]-dist2[n1]
        int i2;
        int i1;
        // The loop bounds are clipped to the node count, so rows beyond the graph are left alone.
        for (i1= 0, i2= Math.min(g.nodeCount(), dist.length);
                i1<i2; i1++) {
            double d2= dist2[i1];
            for (int j= 0, j2= Math.min(g.nodeCount(), dist2.length);
                    j<j2; j++) {
                // This undoes the reweighting: the true distance equals the reweighted distance +
                // p(target) - p(source).
                dist[i1][j]+= dist2[j]-d2;
            }
        }
        return true;
    }
    private static double[] costVector(Graph g, CapacityMap c) {
        double[] result= new double[g.edgeCount()];
        for (EdgeCursor e= g.edges(); e.hasNext(); e.next()) {
            result[e.current().index()]= c.doubleValue(e.current());
        }
        return result;
    }
    /**
     * Use bi-directional Dijkstra's algorithm to find a shortest path
     * between two nodes.
     * @param g the graph
     * @param source a node
     * @param target a node
     * @param directed true if the graph is directed
     * @param weight edge weights
     * @param pred predecessor edges of the path, filled in
     * @return distance between source and target, or positive infinity if no
     * path is found
     */
    private static double bidirectionalDistance(Graph g, Node source,
            Node target, boolean directed, double[] weight, Edge[] pred) {
        Node[] s= {source, target};
        double[][] dist= new double[2][g.nodeCount()];
        Edge[][] pred2= new Edge[2][g.nodeCount()];
        KeyedQueue[] q= {new ScoredQueue(g), new ScoredQueue(g)};
        q[0].insert(s[0], 0);
        q[1].insert(s[1], 0);
        double mindist= 0;
        // 1 while the two searches have not met yet
        int start= (source!=target)?1:0;
        while (!q[0].isEmpty() || !q[1].isEmpty()) {
            int i1;
            for (int i= 0; i<2; i++) {
                if (!q[i].isEmpty()) {
                    Node n1= q[i].pop();
                    i1= n1.index();
                    // The search stops at a node only if the other search has reached it and has
                    // no pending entry for it, and the two half distances add up exactly to the
                    // best meeting distance.
                    if ((n1==s[1-i] || pred2[(1-i)][i1]!=null)
                            && !q[1-i].contains(n1)
                            && dist[0][i1]+dist[1][i1]==mindist) {
                        // join the two halves of the path at n1
                        Node n2= n1;
                        // First the forward predecessors are copied from the meeting node back to
                        // the source. Then the backward half is walked toward the target, with
                        // each edge stored on the node beyond it.
                        while (n2!= s[0]) {
                            pred[i1]= pred2[0][i1];
                            n2= pred[i1].opposite(n2);
                            i1= n2.index();
                        }
                        i1= n1.index();
                        while (pred2[1][i1]!=null) {
                            Edge e2= pred2[1][i1];
                            n1= e2.opposite(n1);
                            i1= n1.index();
                            pred[i1]= e2;
                        }
                        return mindist;
                    } else {
                        // expand n1
                        Edge e1;
                        int dir= 0;
                        if (directed) {
                            if (i==0) {
                                e1= n1.firstOut();
                            } else {
                                e1= n1.firstIn();
                                dir= 1;
                            }
                        } else {
                            // An undirected search scans the out-edges first and then the
                            // in-edges. dir records which list the cursor is on.
                            e1= n1.firstOut();
                            if (e1==null) {
                                e1= n1.firstIn();
                                dir= 1;
                            }
                        }
                        while (e1!=null) {
                            // n2 is an outside neighbor
                            int i2= e1.index();
                            Node n2= e1.opposite(n1);
                            int j= n2.index();
                            double wn= dist[i][i1]+weight[i2];
                            // A node reached for the first time, and not the start of this search,
                            // is inserted. A node already reached is only decreased when the new
                            // distance is strictly shorter.
                            if (pred2[i][j]==null &&
                                    n2!=s[i]) {
                                dist[i][j]= wn;
                                q[i].insert(n2, wn);
                            } else if (wn<dist[i][j]) {
                                dist[i][j]= wn;
                                q[i].decrease(n2, wn);
                            } else {
                                // not selected
                                e1= (dir==1)?e1.nextIn():e1.nextOut();
                                if ((e1==null) && !directed && dir!=1) {
                                    e1= n1.firstIn();
                                    dir= 1;
                                }
                                continue;
                            }
                            pred2[i][j]= e1;
                            // Reaching a node that the other search has labelled, or its start
                            // node, gives a candidate meeting distance. The smallest one seen is
                            // kept.
                            if (n2==s[1-i] ||
                                    pred2[1-i][j]!=null) {
                                if ((start!=0) || (dist[0][j]+
                                        dist[1][j]<mindist)) {
                                    mindist= dist[0][j]+
                                            dist[1][j];
                                    start= 0;
                                }
                            }
                            e1= (dir==1)?e1.nextIn():e1.nextOut();
                            if ((e1==null) && !directed && dir!=1) {
                                e1= n1.firstIn();
                                dir= 1;
                            }
                        }
                    }
                }
            }
        }
        // When no meeting point is found, the target's predecessor is cleared, so callers can
        // rebuild an empty path.
        pred[target.index()]= null;
        return Double.POSITIVE_INFINITY;
    }
    /**
     * Compute shortest distances from one node with Dijkstra's algorithm.
     * @param g the graph
     * @param source start node
     * @param directed true if the graph is directed
     * @param weight edge weight vector
     * @param dist resulting distance vector
     * @param pred resulting predecessor edge array
     */
    public static void dijkstra(Graph g, Node source, boolean directed,
            double[] weight, double[] dist, Edge[] pred) {
        ScoredQueue q= new ScoredQueue(g);
        int v= g.nodeCount();
        for (int i= 0; i<v; i++) {
            pred[i]= null;
            dist[i]= Double.POSITIVE_INFINITY;
        }
        dist[source.index()]= 0;
        q.insert(source, 0);
        while (!q.isEmpty()) {
            Node n1= q.pop();
            double w= dist[n1.index()];
            // expand successors of n1
            for (Edge e= n1.firstOut(); e!= null; e= e.nextOut()) {
                Node n2= e.head();
                int i2= n2.index();
                double ww= weight[e.index()]+w;
                // The first time a node other than the source is reached, it is inserted into the
                // queue. Later visits only decrease its key.
                if (((pred[i2]==null) && (n2!= source)) ||
                        (ww<dist[i2])) {
                    if ((pred[i2]==null) && (n2!= source)) {
                        dist[i2]= ww;
                        q.insert(n2, ww);
                    } else if (!(ww<dist[i2])) {
                        continue;
                    } else {
                        dist[i2]= ww;
                        q.decrease(n2, ww);
                    }
                    pred[i2]= e; // change predecessor
                }
            }
            // expand predecessors of n1
            if (!directed) {
                for (Edge e= n1.firstIn(); e!= null; e= e.nextIn()) {
                    Node n2= e.tail();
                    int i2= n2.index();
                    double ww= weight[e.index()]+w;
                    if (((pred[i2]==null) && (n2!= source)) ||
                            (ww<dist[i2])) {
                        if ((pred[i2]==null) && (n2!= source)) {
                            dist[i2]= ww;
                            q.insert(n2, ww);
                        } else if (!(ww<dist[i2])) {
                            continue;
                        } else {
                            dist[i2]= ww;
                            q.decrease(n2, ww);
                        }
                        pred[i2]= e; // change predecessor
                    }
                }
            }
        }
    }
}
