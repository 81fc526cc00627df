package app.layout.compaction;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.FlowException;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import java.util.ArrayList;

/**
 * MinCostRouter routes the flow through a graph with one source and one sink
 * along successive shortest paths. Representation/Search algorithm:
 * 
 * <p>
 * <em>Node Distances and Representation.</em> For quick access and storage, each
 * node in the graph is identified by its index. The indices
 * are integers in the range <em>0</em> to <em>n-1</em> where <em>n</em> is the
 * number of nodes of the graph. During the path computations this index will be used to
 * identify the predecessor of a node and for storing the already computed distance
 * values to the source.
 */
public class MinCostRouter implements BendSorter {
    /**
     * Constraint of each edge, indexed by edge index; entries stay null for edges not covered by
     * any constraint.
     */
    protected Constraint[] groups;

    /**
     * A reference to the flow network
     */
    private Graph graph;

    /**
     * The capacities of each edge
     */
    private int[] capacity;

    /**
     * The cost of each edge
     */
    private int[] cost;

    /**
     * The distances to each node to the source.
     */
    private int[] dist;

    /**
     * The potentials is initialized with 0 and the reduced costs for each edge
     * will be given by: c(v,w) - p(w) + p(v). Note that the potentials will
     * always be integers but may get negative during the computation.
     */
    private int[] potential;

    /**
     * The net flow of each edge.
     */
    private int[] flow;

    /**
     * The number of edges
     */
    private int edgeCount;

    /**
     * The number of nodes
     */
    private int nodeCount;

    /**
     * A heap used in the shortest path computations.
     */
    private Heap heap;

    /**
     * A list of the settled nodes, used to update their potentials after a
     * shortest path computation.
     */
    private ArrayList visited;

    /**
     * The next edge of each edge, as given by the outgoing edge map.
     */
    private Edge[] nextOut;

    /**
     * The next edge of each edge, as given by the ingoing edge map.
     */
    private Edge[] nextIn;

    /**
     * The residual capacity of each edge that goes into the positive direction.
     * This remaining capacity of an edge in the positive direction is given by
     * <em>c(e) - f(e)</em> with <em>c(e)</em> is the edge's capacity and
     * <em>f(e)</em> is its current flow.
     */
    private int[] residual;

    /**
     * Each entry of the array stores the edge by which the corresponding node
     * was reached.
     */
    Object[] predecessor;

    /**
     * The demand of the flow
     */
    int demand;

    /**
     * The source of the flow
     */
    Node source;

    /**
     * The sink of the flow
     */
    Node sink;

    /**
     * The cost of each edge.
     */
    EdgeMap costs;

    /**
     * The heap entry of each node
     */
    HeapEntry[] heapEntries;

    /**
     * Computes the source to sink shortest path in the flow graph. The
     * parameters <em>costs, capacity, flow</em> denote
     * which values to use in the shortest path computation.
     */
    private void findShortestPath(Node source, Node sink, int[] costs, int[] capacity,
        int[] flow, Object[] predecessor) {
        // clear the heap
        heap.clear();
        HeapEntry current;
        // initialize the predecessor and distance entry for each node
        for (int i = 0; i < nodeCount; i++) {
            // MAX_VALUE marks a node not yet reached; the relaxation step tests for it to choose
            // between insert and decreasePriority.
            dist[i] = Integer.MAX_VALUE;
            predecessor[i] = null;
        }
        // initialize the visited nodes
        visited.clear();
        // source distance is always zero
        dist[source.index()] = 0;
        // insert the source
        heap.insert(0, heapEntries[source.index()]);
        // search for the shortest path
        while (!heap.isEmpty()) {
            // get the next heap element
            current = heap.min();
            // Each node is removed at most once, since a removed node has a final distance and no
            // later relaxation can lower it under nonnegative reduced costs.
            heap.remove(current);
            // extract the current node and its index
            Node node = current.node;
            int nodeIndex = current.nodeIndex;
            // put the node in the visited list for further initialization
            visited.add(node);
            // stop if you hit the sink
            if (sink == node) {
                // Stopping at the sink leaves later nodes unsettled, so only the nodes in visited
                // get new potentials.
                break;
            }
            // add the potential to get the walking distance
            int nodeDistance = dist[nodeIndex] + potential[nodeIndex];
            // search through all outgoing edges
            for (Edge edge = node.firstOutEdge(); edge != null; edge = 
                edge.nextOutEdge()) {
                // Forward residual arc: usable while the passed capacity array (the residual) is
                // at least one.
                int edgeIndex = edge.index();
                // only consider forward edges which have still a capacity left
                if (capacity[edgeIndex] >= 1) {
                    Node adjacent = edge.target();
                    int adjacentIndex = adjacent.index();
                    // compute the walking distance via this edge
                    int adjacentDistance =
                        nodeDistance - potential[adjacentIndex] +
                        costs[edgeIndex];
                    // improve the walking distance to the adjacent node
                    if (adjacentDistance < dist[adjacentIndex]) {
                        // insert the adjacent element or update its priority
                        if (dist[adjacentIndex] == Integer.MAX_VALUE) {
                            // we've never seen this node before
                            heap.insert(
                                adjacentDistance,
                                heapEntries[adjacentIndex]);
                        } else {
                            // The node is still in the heap, because a settled node is never
                            // improved again.
                            heap.decreasePriority(heapEntries[adjacentIndex], adjacentDistance);
                        }
                        // update the distance
                        dist[adjacentIndex] = adjacentDistance;
                        predecessor[adjacentIndex] = edge;
                    }
                }
            }
            // search through all ingoing edges
            for (Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                // Backward residual arc: runs from this edge's target back to its source and is
                // usable only while the edge carries flow.
                int edgeIndex = edge.index();
                // only consider backward edges which still carry flow
                if (flow[edgeIndex] >= 1) {
                    // Cost is subtracted because undoing flow on the edge refunds its cost.
                    Node adjacent = edge.source();
                    int adjacentIndex = adjacent.index();
                    // compute the walking distance via this edge
                    int adjacentDistance = nodeDistance - potential[adjacentIndex]
                        - costs[edgeIndex];
                    // improve the walking distance to the adjacent node
                    if (adjacentDistance < dist[adjacentIndex]) {
                        // insert the adjacent element or update its priority
                        if (dist[adjacentIndex] == Integer.MAX_VALUE) {
                            // we've never seen this node before
                            heap.insert(adjacentDistance,
                                heapEntries[adjacentIndex]);
                        } else {
                            heap.decreasePriority(heapEntries[adjacentIndex], adjacentDistance);
                        }
                        // update the distance
                        dist[adjacentIndex] = adjacentDistance;
                        predecessor[adjacentIndex] = edge;
                    }
                }
            }
        }
        // get the distance to the sink
        int sinkDistance = dist[sink.index()];
        // a zero distance leaves the potentials unchanged
        if (sinkDistance == 0) {
            // With a zero sink distance every settled node has a distance of zero or less, and the
            // update below would change nothing useful.
            return;
        }
        // modify the potentials proportionally to the distances of
        // the settled nodes
        for (int i = 0; i < visited.size(); i++) {
            Node node = (Node) visited.get(i);
            int nodeIndex = node.index();
            // Settled nodes get p += d - d(sink). For example, d = 3 and d(sink) = 7 gives p -= 4.
            // The sink itself stays unchanged, and the reduced costs stay nonnegative for the next
            // search.
            potential[nodeIndex] += (dist[nodeIndex] - sinkDistance);
        }
    }

    /**
     * Sends the demand from the source to the sink along successive shortest
     * paths.
     * 
     * @return the cost of the resulting flow
     * @throws UnknownPredecessorException if a path cannot be traced back to the source
     */
    protected int augmentFlow() throws UnknownPredecessorException {
        // send <value> units of flow from source to sink
        int residualFlow = demand;
        // initialize the costs and the flow
        EdgeCursor edges = graph.edges();
        Edge edge;
        int edgeIndex;
        // initialize the costs and the flow
        while (edges.isValid()) {
            edge = edges.edge();
            edgeIndex = edge.index();
            cost[edgeIndex] = costs.getInt(edge);
            // Every augmentation starts from zero flow, with residual equal to the current
            // capacity. A capacity set to zero by a block therefore holds in the next pass.
            residual[edgeIndex] = capacity[edgeIndex];
            flow[edgeIndex] = 0;
            edges.next();
        }
        // initialize the potentials by 0
        for (int i = 0; i < nodeCount; i++) {
            // With zero potentials the first search needs nonnegative edge costs for Dijkstra to
            // be exact.
            potential[i] = 0;
        }
        // we do a multi-pass for residual flow
        while (residualFlow >= 1) {
            // use dijkstras for finding a path from source to sink
            findShortestPath(source, sink, cost, residual, flow, predecessor);
            // determine the maximum amount of flow to push through the path
            Node node = sink;

            // follow the predecessors along the path
            int flowLimit = residualFlow;
            // An unreached sink leaves a null predecessor, and that surfaces here as
            // UnknownPredecessorException instead of an endless loop.
            while (node != source) {
                Object object = predecessor[node.index()];
                if (!(object instanceof Edge)) {
                    throw new UnknownPredecessorException();
                }
                edge = (Edge) object;
                edgeIndex = edge.index();
                int augmentFlow;
                // The side the walk arrived on tells whether the edge was used forward (target
                // side) or backward (source side).
                if (node == edge.target()) {
                    augmentFlow = residual[edgeIndex];
                    node = edge.source();
                } else {
                    augmentFlow = flow[edgeIndex];
                    node = edge.target();
                }
                // The bottleneck is the smallest residual along the path, capped by the flow still
                // to send. For example, residuals 3, 1, 5 with 4 left give 1.
                if (augmentFlow < flowLimit) {
                    flowLimit = augmentFlow;
                }
            }
            // send the flow through the path
            node = sink;
            while (node != source) {
                int nodeIndex = node.index();
                // get the <nodeIndex>'s predecessor
                edge = (Edge) predecessor[nodeIndex];
                edgeIndex = edge.index();
                // if this is a forward edge the flow is increased, otherwise decreased
                if (node == edge.target()) {
                    // Forward use adds flow; backward use cancels flow. Residual moves opposite,
                    // so flow + residual stays equal to capacity.
                    flow[edgeIndex] += flowLimit;
                    residual[edgeIndex] -= flowLimit;
                    node = edge.source();
                } else {
                    flow[edgeIndex] -= flowLimit;
                    residual[edgeIndex] += flowLimit;
                    node = edge.target();
                }
            }
            // reduce the residual flow amount
            residualFlow -= flowLimit;
        }
        // compute the new overall costs
        int cost = 0;
        // The total counts only forward flow times edge cost, read after the last augmentation.
        for (edges = this.graph.edges(); edges.isValid(); edges.next()) {
            edgeIndex = edges.edge().index();
            cost += flow[edgeIndex] * this.cost[edgeIndex];
        }
        return cost;
    }

    /**
     * Exception for unknown predecessors
     */
    static class UnknownPredecessorException extends Exception {
        UnknownPredecessorException() {
            super("Unknown predecessor type !");
        }
    }

    /**
     * Blocks the left chain of the given constraint.
     */
    protected void blockLeftChain(Constraint current) {
        Edge edge = current.pair[0];
        // Walks backward along the nextIn chain while flow is 1 and sets each edge's choice edge
        // to capacity zero. The walk assumes every chain edge has a group.
        while (flow[edge.index()] == 1) {
            // set the 0/1 choice-edges right 
            capacity[groups[edge.index()].choiceEdge(edge).index()] = 0;
            edge = nextIn[edge.index()];
        }
        edge = nextOut[current.pair[0].index()];
        // The forward walk tests the choice edge's flow, not the chain edge's own flow.
        while (flow[groups[edge.index()].choiceEdge(edge).index()] == 1) {
            capacity[groups[edge.index()].choiceEdge(edge).index()] = 0;
            edge = nextOut[edge.index()];
        }
    }

    /**
     * Routes the flow; if routing fails, a {@link FallbackRouter} is used instead.
     */
    @Override
    public int route(
        Graph graph, Node source, Node sink, EdgeMap costs, EdgeMap flow,                          int demand, ArrayList constraints,
        ArrayList bendGroups, EdgeMap nextInMap, EdgeMap nextOutMap) {
        // Only a failed path trace falls back; a FlowException for negative capacity propagates to
        // the caller.
        int sortCost;
        try {
            sortCost =
                routeInternal(
                    graph,
                    source,
                    sink,
                    costs,
                    flow,
                    demand,
                    constraints,
                    bendGroups,
                    nextInMap,
                    nextOutMap);
        } catch (UnknownPredecessorException e) {
            FallbackRouter fallbackRouter = new FallbackRouter();
            sortCost =
                fallbackRouter.route(
                    graph,
                    source,
                    sink,
                    costs,
                    flow,
                    demand,
                    constraints,
                    bendGroups,
                    nextInMap,
                    nextOutMap);
        }
        return sortCost;
    }

    /**
     * Blocks the right chain of the given constraint.
     */
    protected void blockRightChain(Constraint current) {
        // Mirrors blockLeftChain, starting from the second edge of the pair.
        Edge edge = current.pair[1];
        while (flow[edge.index()] == 1) {
            // set the 0/1 choice-edges right 
            capacity[groups[edge.index()].choiceEdge(edge).index()] = 0;
            edge = nextIn[edge.index()];
        }
        edge = nextOut[current.pair[1].index()];
        while (flow[groups[edge.index()].choiceEdge(edge).index()] == 1) {
            capacity[groups[edge.index()].choiceEdge(edge).index()] = 0;
            edge = nextOut[edge.index()];
        }
    }

    /**
     * Computes the flow and blocks bend chains until no constraint has flow on
     * both of its edges, then writes the flow back.
     * 
     * @return the cost of the last computed flow
     * @throws UnknownPredecessorException if a path cannot be traced back to the source
     */
    protected int routeInternal(Graph graph, Node source, Node sink,
        EdgeMap costs, EdgeMap flow, int demand, ArrayList constraints,
        ArrayList bendGroups, EdgeMap nextInMap, EdgeMap nextOutMap)
        throws UnknownPredecessorException {
        this.demand = demand;
        this.source = source;
        this.sink = sink;
        this.graph = graph;
        // we will need these variables a lot hence they are stored here
        this.edgeCount = graph.edgeCount();
        this.nodeCount = graph.nodeCount();
        // initialize all these arrays for speeding up things
        capacity = new int[edgeCount];
        cost = new int[edgeCount];
        this.flow = new int[edgeCount];
        this.residual = new int[edgeCount];
        this.nextOut = new Edge[edgeCount];
        this.nextIn = new Edge[edgeCount];
        this.dist = new int[nodeCount];
        this.potential = new int[nodeCount];
        this.predecessor = new Object[nodeCount];
        this.costs = costs;
        this.groups = new Constraint[edgeCount];
        visited = new ArrayList(graph.nodeCount());
        heap = new Heap(nodeCount);
        // initialize the capacities by assigning the capacity of the groups
        for (int i = 0; i < constraints.size(); i++) {
            Constraint constraint = (Constraint) constraints.get(i);
            for(EdgeCursor cursor = constraint.edges(); cursor.isValid(); cursor.next()) {
                Edge edge = cursor.edge();
                int edgeIndex = edge.index();
                groups[edgeIndex] = constraint;
                capacity[edgeIndex] = constraint.capacity();
                // The check runs per edge; an exception here leaves this router's fields half
                // initialized.
                if (capacity[edgeIndex] < 0) {
                    throw new FlowException("found negative capacity");
                }
            }
        }
        // initialize the edge lists
        EdgeCursor ec = this.graph.edges();
        Edge edge;
        for (; ec.isValid(); ec.next()) {
            edge = ec.edge();
            nextOut[edge.index()] = (Edge) nextOutMap.get(edge);
            nextIn[edge.index()] = (Edge) nextInMap.get(edge);
        }
        heapEntries = new HeapEntry[nodeCount];
        // create and initialize the heap entries
        for(NodeCursor nodeCursor = graph.nodes(); nodeCursor.isValid(); nodeCursor.next()) {
            Node node = nodeCursor.node();
            heapEntries[node.index()] = new HeapEntry(node, node.index());
        }

        // augment the flow
        int newCost = 0;
        boolean locked;
        // Each pass recomputes the flow from scratch, because augmentFlow resets flow and
        // residual. The loop repeats only while some constraint carried flow on both edges, and
        // each such pass zeroes more capacities.
        do {
            locked = false;
            newCost = augmentFlow();
            // look for constraints with flow on both edges and block one of
            // their chains
            for (int group = 0; group < bendGroups.size(); group++) {
                ArrayList bendGroup = (ArrayList) bendGroups.get(group);
                boolean blocked = false;
                int chainCostLeft = 0;
                int chainCostRight = 0;
                for (int chain = 0; chain < bendGroup.size(); chain++) {
                    Constraint current = (Constraint) bendGroup.get(chain);
                    if (this.flow[current.pair[0].index()] == 1 &&
                        this.flow[current.pair[1].index()] == 1) {
                        locked = true;
                        // bend canceling identified now it remains to compute
                        // the length of the bend chains
                        edge = nextIn[current.pair[0].index()];
                        int costLeftChain = 0;
                        while (this.flow[edge.index()] == 1) {
                            costLeftChain +=
                                costs.getInt(groups[edge.index()].choiceEdge(edge));
                            edge = nextIn[edge.index()];
                        }
                        // After the loop, the first edge without flow still adds its choice edge
                        // cost to the chain.
                        costLeftChain +=
                            costs.getInt(groups[edge.index()].choiceEdge(edge));
                        edge = nextIn[current.pair[1].index()];
                        int costRightChain = 0;
                        while (this.flow[edge.index()] == 1) {
                            costRightChain +=
                                costs.getInt(groups[edge.index()].choiceEdge(edge));
                            edge = nextIn[edge.index()];
                        }
                        costRightChain +=
                            costs.getInt(groups[edge.index()].choiceEdge(edge));
                        // If either chain costs over 400, the cheaper chain is kept and the more
                        // expensive one is blocked for this constraint alone.
                        if (costRightChain > 400 || costLeftChain > 400) {
                            if (costRightChain < costLeftChain) {
                                blockLeftChain(current);
                            } else {
                                blockRightChain(current);
                            }
                            blocked = true;
                        }
                        chainCostLeft += costLeftChain;
                        chainCostRight += costRightChain;
                    }
                }
                // If no chain crossed the limit, the group's summed chain costs decide one side
                // for all its doubly-used constraints.
                if (!blocked) {
                    // block a chain depending on the total chain costs
                    for (int chain = 0; chain < bendGroup.size(); chain++) {
                        Constraint current = (Constraint) bendGroup.get(chain);
                        if (this.flow[current.pair[0].index()] == 1 &&
                            this.flow[current.pair[1].index()] == 1) {
                            if (chainCostRight < chainCostLeft) {
                                blockLeftChain(current);
                            } else {
                                blockRightChain(current);
                            }
                        }
                    }
                }
            }
        } while (locked);
        // write back the flow
        for (EdgeCursor cursor = this.graph.edges(); cursor.isValid(); cursor.next()) {
            edge = cursor.edge();
            int edgeIndex = edge.index();
            // Only the final flow is written to the caller's map; the cost returned is from the
            // last pass.
            flow.setInt(edge, this.flow[edgeIndex]);
        }
        return newCost;
    }
}
