/*
 * Computes a maximum s-t flow over integer capacities with the push-relabel method in two phases.
 * maxFlow calls initFlow, which saturates the source's out-edges and labels nodes by distance to
 * the sink, then repeatedly polls the highest-labelled active node from activeList and pushes its
 * excess to lower-labelled residual neighbours or relabels it. In phase 1 excess moves toward the
 * sink, with a gap test and a periodic global relabel by bfsFromSink; in phase 2, labels above
 * nodeCount from bfsFromSource return the leftover excess to the source. All state lives in arrays
 * indexed by node.index() and edge.index(), shared by every method.
 */
package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.FlowException;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Stopwatch;

class PushRelabel {
    /**
     * Read by position alongside label, so nodes[i] is taken as the node whose arrays sit at index
     * i.
     */
    private Node[] nodes;
    private Edge[] edges;
    /**
     * Below nodeCount a label estimates the distance to the sink; nodeCount means unlabelled or
     * cut off; higher values count distance back to the source in phase 2, with maxLabel meaning
     * not yet reached by bfsFromSource.
     */
    private int[] label;
    /**
     * Per-node surplus of inflow over outflow; the source's entry goes negative once its edges are
     * saturated.
     */
    private int[] excess;
    private int[] flow;
    private int[] capacity;
    /**
     * Number of nodes holding each label below nodeCount, used by the phase 1 gap test.
     */
    private int[] count;

    private int nodeCount;
    private int edgeCount;
    private Node s;
    private Node t;
    private Graph graph;

    /**
     * 1 while excess is routed to the sink, 2 while leftover excess returns to the source.
     */
    private int phase;
    private int maxLabel;
    private int maxCapacity;
    /**
     * Active nodes keyed by label; Segment.poll returns a node from the highest non-empty bucket.
     */
    private BucketQueue activeList;
    /**
     * Nodes that could not reach the sink when phase 2 began; their labels are reset before each
     * later bfsFromSource.
     */
    private NodeList deadList;
    /**
     * FIFO shared by both breadth-first searches and the gap sweep; each drains it before
     * returning, so it is empty between uses.
     */
    private NodeList queue;

    private boolean hasInfinite;
    private int scale;
    private int workLimit;
    /**
     * Multiplied by edgeCount to give the number of arc inspections between global relabels.
     */
    private int globalRelabelFactor;

    private Statistics stats;
    private boolean use_buckets;

    public PushRelabel() {
        // With factor 5 and 100 edges, a global relabel runs after every 500 inspections.
        globalRelabelFactor = 5;
        stats = new Statistics();

        use_buckets = true;
    }

    /**
     * Breadth-first search from the source along edges carrying flow; nodes
     * still labelled maxLabel get labels counted from nodeCount.
     */
    private void bfsFromSource() {
        queue.add(s);
        // Labels from nodeCount upward keep phase 2 labels apart from the sink distances of phase
        // 1.
        label[s.index()] = nodeCount;
        int lbl;

        while (!queue.isEmpty()) {
            Node cur = queue.removeFirst();
            int curIndex = cur.index();
            lbl = label[curIndex] + 1;

            EdgeCursor ec = cur.outEdges();
            while (ec.valid()) {
                Edge e = ec.edge();
                int edgeIndex = e.index();

                if (flow[edgeIndex] == 0) {
                    ec.next();
                    continue;
                }

                Node succ = e.target();
                int succIndex = succ.index();

                // Only nodes reset to maxLabel are relabelled; nodes already labelled by this
                // search keep their labels.
                if (label[succIndex] == maxLabel) {
                    label[succIndex] = lbl;
                    if (excess[succIndex] > 0) {
                        activeList.push(succ, lbl);
                    }
                    queue.add(succ);
                }
                ec.next();
            }
        }
    }

    /**
     * Computes the distance labels to the sink by a backward breadth-first
     * search in the residual graph and counts the nodes per label.
     */
    private void bfsFromSink() {
        queue.add(t);
        label[t.index()] = 0;
        int lbl;

        // Reallocated on each call; labels found here are distances below nodeCount, so nodeCount
        // slots suffice.
        count = new int[nodeCount];
        count[0] = 1;

        while (!queue.isEmpty()) {
            Node cur = queue.removeFirst();
            int curIndex = cur.index();
            lbl = label[curIndex] + 1;

            // An out-edge cur to succ carrying flow lets succ push back to cur, so succ is one
            // step further from the sink.
            EdgeCursor ec = cur.outEdges();
            while (ec.valid()) {
                Edge e = ec.edge();
                int edgeIndex = e.index();

                if (flow[edgeIndex] == 0) {
                    ec.next();
                    continue;
                }

                Node succ = e.target();
                int succIndex = succ.index();

                // Labels of nodeCount or more mark nodes this search has not yet reached, which is
                // why callers reset all labels to nodeCount first.
                if (label[succIndex] >= nodeCount) {
                    label[succIndex] = lbl;
                    queue.add(succ);
                    count[lbl]++;
                    if (excess[succIndex] > 0) {
                        activeList.push(succ, lbl);
                    }
                }
                ec.next();
            }

            EdgeCursor ec2 = cur.inEdges();
            while (ec2.valid()) {
                Edge e = ec2.edge();
                int edgeIndex = e.index();

                // An in-edge succ to cur with spare capacity lets succ push forward to cur.
                if (capacity[edgeIndex] == flow[edgeIndex]) {
                    ec2.next();
                    continue;
                }

                Node succ = e.source();
                int succIndex = succ.index();

                if (label[succIndex] >= nodeCount) {
                    label[succIndex] = lbl;
                    queue.add(succ);
                    count[lbl]++;
                    if (excess[succIndex] > 0) {
                        activeList.push(succ, lbl);
                    }
                }
                ec2.next();
            }
        }
    }

    /**
     * Sets up the arrays, saturates the source's out-edges and computes the
     * initial labels.
     */
    private void initFlow(Graph graph, Node s, Node t, CapacityMap capID) {
        this.graph = graph;
        this.s = s;
        this.t = t;
        nodeCount = this.graph.nodeCount();
        edgeCount = this.graph.edgeCount();

        // The largest label: phase 2 labels start at nodeCount and a path back to the source has
        // fewer than nodeCount steps.
        maxLabel = nodeCount * 2 - 1;
        phase = 1;

        nodes = this.graph.nodeArray();
        edges = new Edge[edgeCount];
        label = new int[nodeCount];
        excess = new int[nodeCount];
        flow = new int[edgeCount];
        capacity = new int[edgeCount];

        if (use_buckets) {
            // Buckets 0 through maxLabel, one per possible label.
            activeList = new Segment(maxLabel);
        }

        queue = new NodeList();

        deadList = new NodeList();

        scale = globalRelabelFactor * edgeCount;
        workLimit = scale;

        int cap;
        maxCapacity = 0;
        hasInfinite = false;
        for (EdgeCursor gec = this.graph.edges(); gec.valid(); gec.next()) {
            Edge e = gec.edge();
            int i = e.index();
            cap = capID.getInt(e);

            if (cap < 0) {
                throw new FlowException("found negative capacity");
            }
            // Integer.MAX_VALUE marks an unbounded edge and is left out of the finite maximum.
            if (cap == Integer.MAX_VALUE) {
                hasInfinite = true;
            } else if (cap > maxCapacity) {
                maxCapacity = cap;
            }

            edges[i] = e;
            capacity[i] = cap;
        }

        /*
         * replace "positive infinity" by maximal implied value,
         * increased by one in order to distinguish from original
         * finite maximum.
         */
        if (hasInfinite) {
            long scaledCapacity = (long) maxCapacity * edgeCount + 1;
            // A result above Integer.MAX_VALUE does not fit in the int range.
            if (scaledCapacity > Integer.MAX_VALUE)
                throw new RuntimeException(
                        "MaxFlow Error:  Integer-Overflow by infinity scaling!");
            maxCapacity = (int) scaledCapacity;
            for (int i = 0; i < edgeCount; i++) {
                if (capacity[i] == Integer.MAX_VALUE)
                    capacity[i] = maxCapacity;
            }
        }
        // Warns when the saturated source edges could together exceed the int range; outDegree is
        // at least one here because maxFlow returns early otherwise.
        if (Integer.MAX_VALUE / s.outDegree() < maxCapacity) {
            System.err.println("Warning: Integer-Overflow possible!");
        }

        // Saturating every source edge gives the initial preflow; zero-capacity edges are skipped
        // so no node gets zero excess added.
        for (EdgeCursor ec = s.outEdges(); ec.valid(); ec.next()) {
            Edge e = ec.edge();
            int i = e.index();
            if ((cap = capacity[i]) != 0) {
                flow[i] = cap;
                excess[e.target().index()] += cap;
                excess[s.index()] -= cap; // Note: negative excess!
            }
        }

        // Every label starts at nodeCount so bfsFromSink treats each node as unreached.
        for (int i = 0; i < nodeCount; i++) {
            label[i] = nodeCount;
        }

        bfsFromSink();
    }

    /**
     * Checks the flow bounds and conservation, and that t cannot be reached
     * from s in the residual graph.
     *
     * @return true if the flow is a maximum flow
     */
    private boolean checkMaxFlow() {
        int[] inFlow = new int[nodeCount];

        for (int i = 0; i < edgeCount; i++) {
            if (flow[i] < 0 || flow[i] > capacity[i]) {
                System.err.println("checkMaxFlow: found wrong flow value!");
                return false;
            }
            int from = edges[i].source().index();
            int to = edges[i].target().index();

            // inFlow ends as each node's net inflow, which must be zero everywhere except at s and
            // t.
            inFlow[from] -= flow[i];
            inFlow[to] += flow[i];
        }
        for (int i = 0; i < nodeCount; i++) {
            if (nodes[i] != s && nodes[i] != t && inFlow[i] != 0) {
                System.err.println("checkMaxFlow: found wrong excess!");
                return false;
            }
        }

        // Breadth-first search over residual arcs from s: forward where capacity remains, backward
        // where flow is positive.
        boolean[] visited = new boolean[nodeCount];

        NodeList nl = new NodeList();
        nl.add(s);
        int sindex = s.index();
        visited[sindex] = true;

        while (!nl.isEmpty()) {
            Node cur = nl.removeFirst();
            int curIndex = cur.index();
            EdgeCursor ec = cur.outEdges();
            while (ec.valid()) {
                Edge e = ec.edge();
                int edgeIndex = e.index();
                Node succ = e.target();
                int succIndex = succ.index();

                if (flow[edgeIndex] < capacity[edgeIndex] && !visited[succIndex]) {
                    visited[succIndex] = true;
                    nl.add(succ);
                }
                ec.next();
            }

            EdgeCursor ec2 = cur.inEdges();
            while (ec2.valid()) {
                Edge e = ec2.edge();
                int edgeIndex = e.index();
                Node succ = e.source();
                int succIndex = succ.index();

                if (flow[edgeIndex] > 0 && !visited[succIndex]) {
                    visited[succIndex] = true;
                    nl.add(succ);
                }
                ec2.next();
            }
        }
        // A residual path to t would still allow more flow, so the flow would not be maximal.
        if (visited[t.index()]) {
            System.err.println("checkMaxFlow: t reachable from s!");
            return false;
        }
        return true;
    }

    /**
     * Computes a maximum flow from s to t with the push-relabel method and
     * writes the edge flows to outFlow.
     *
     * @return the value of the flow
     */
    public int maxFlow(Graph inGraph, Node s, Node t, CapacityMap capID, EdgeMap outFlow) {

        stats.reset();

        if (t == s) {
            throw new FlowException("source == sink");
        }

        // Without an edge out of s or into t no flow exists; this returns before initFlow, so
        // outFlow is left unchanged.
        if (s.outDegree() == 0 || t.inDegree() == 0) {
            stats.recordTime();
            return 0;
        }
        initFlow(inGraph, s, t, capID);

        while (true) {
            Node cur = activeList.poll();

            if (cur == null) {
                // An empty queue in phase 1 means no active node can still reach the sink, so
                // labels are recomputed and unreached nodes are marked dead before phase 2.
                if (phase == 1) {

                    for (int i = 0; i < nodeCount; i++) {
                        label[i] = nodeCount;
                    }
                    bfsFromSink();

                    // accumulate stranded nodes into deadList.
                    for (int i = 0; i < nodeCount; i++) {
                        if (label[i] == nodeCount) {
                            deadList.add(nodes[i]);
                            label[i] = maxLabel;
                        }
                    }
                    phase = 2;
                    bfsFromSource();
                    continue;
                } else {
                    // A failed check is only reported; the flows are still written and returned.
                    if (!checkMaxFlow()) {
                        System.err.println("checkMaxFlow failed !");
                    }
                    for (int i = 0; i < edgeCount; i++) {
                        if (hasInfinite && flow[i] == maxCapacity) {
                            outFlow.put(edges[i], Integer.MAX_VALUE);
                        } else {
                            outFlow.put(edges[i], flow[i]);
                        }
                    }
                    stats.recordTime();

                    int tindex = t.index();
                    if (hasInfinite && excess[tindex] >= maxCapacity) {
                        return Integer.MAX_VALUE;
                    } else {
                        return excess[tindex];
                    }
                }
            }
            int curIndex = cur.index();
            // The sink never pushes, and in phase 1 nodes cut off at nodeCount wait for phase 2.
            if (cur == t || (label[curIndex] == nodeCount && phase == 1)) {
                continue;
            }
            int ex = excess[curIndex], lbl = label[curIndex];
            int minLabel = Integer.MAX_VALUE; // minimum of the residual neighbours' labels

            // Out-edges are tried only while the label is below nodeCount; higher-labelled nodes
            // push back along in-edges alone.
            if (label[curIndex] < nodeCount) {
                for (EdgeCursor ec = cur.outEdges(); ec.valid(); ec.next()) {
                    // relax arcs of 'cur'

                    stats.inspections++;

                    Edge e = ec.edge();
                    int i = e.index();
                    int res = capacity[i] - flow[i];

                    if (res == 0) continue;

                    Node succ = e.target();
                    int succIndex = succ.index();
                    int l = label[succIndex];

                    // A push goes to any residual neighbour with a lower label; others only lower
                    // minLabel for a possible relabel.
                    if (l < lbl) {
                        // push
                        stats.pushes++;

                        // A neighbour with zero excess becomes active; one already holding excess
                        // is assumed to be queued.
                        if (excess[succIndex] == 0) {
                            activeList.add(succ, l);
                        }
                        // If the residual capacity covers the whole excess, the node is emptied
                        // and the scan stops; otherwise the arc is saturated and the scan goes on.
                        if (ex <= res) {
                            flow[i] += ex;
                            excess[succIndex] += ex;
                            ex = 0;
                            break;
                        } else {
                            flow[i] += res;
                            ex -= res;
                            excess[succIndex] += res;
                        }
                    } else if (l < minLabel) {
                        minLabel = l;
                    }
                }
            }

            if (ex > 0) {
                for (EdgeCursor ec = cur.inEdges(); ec.valid(); ec.next()) {
                    // relax arcs of 'cur'

                    stats.inspections++;

                    Edge e = ec.edge();
                    int i = e.index();

                    // Only in-edges with flow can carry excess back to their source.
                    if (flow[i] == 0)  continue;

                    Node pred = e.source();
                    int predIndex = pred.index();
                    int l = label[predIndex];

                    if (l < lbl) {
                        // push over in-edge
                        stats.pushes++;

                        if (excess[predIndex] == 0) {
                            activeList.add(pred, l);
                        }
                        if (ex <= flow[i]) {
                            flow[i] -= ex;
                            excess[predIndex] += ex;
                            ex = 0;
                            break;
                        } else {
                            ex -= flow[i];
                            excess[predIndex] += flow[i];
                            flow[i] = 0;
                        }
                    } else if (l < minLabel) {
                        minLabel = l;
                    }
                }
            }


            // Stored only now because pushes updated the local copy ex.
            excess[curIndex] = ex;

            // A node left without excess is not requeued; it returns when a push reactivates it.
            if (ex <= 0) {
                continue;
            }
            // The global relabel runs instead of relabelling cur; cur is requeued only if the new
            // labels mark it active.
            if (stats.inspections > workLimit) {
                workLimit += scale;
                stats.globalRelabels++;
                // Both searches refill the queue with active nodes, so stale entries are dropped
                // first.
                activeList.clear();

                if (phase == 1) {
                    for (int i = 0; i < nodeCount; i++) {
                        label[i] = nodeCount;
                    }
                    bfsFromSink();
                    // Active nodes that still reach the sink keep phase 1 going; otherwise nodes
                    // not reached become dead and phase 2 starts.
                    if (!activeList.isEmpty()) {
                        continue;
                    }

                    for (int i = 0; i < nodeCount; i++)
                        if (label[i] == nodeCount) {
                            deadList.add(nodes[i]);
                            label[i] = maxLabel;
                        }
                    phase = 2;
                } else {
                    // Only dead nodes are reset, so bfsFromSource gives labels to them alone.
                    for (NodeCursor nc = deadList.cursor(); nc.valid(); nc.next()) {
                        label[nc.node().index()] = maxLabel;
                    }
                }
                bfsFromSource();
                continue;
            }
            stats.relabels++;
            if (phase == 1) {

                // A gap occurs when cur was the last node at its label, or when the next label
                // would be nodeCount or more; with nodeCount 5 and minLabel 4, cur is cut off.
                if (--count[lbl] == 0 || minLabel >= nodeCount - 1) {
                    // gap: 'cur' and the nodes it reaches in the residual graph
                    // can no longer reach the sink
                    label[curIndex] = nodeCount;
                    // When minLabel is below nodeCount, a sweep over residual arcs from cur lifts
                    // every node it finds below nodeCount to nodeCount and takes it out of count.
                    if (minLabel < nodeCount) {
                        queue.add(cur);
                        while (!queue.isEmpty()) {
                            Node n = queue.removeFirst();
                            int nIndex = n.index();
                            stats.gaps++;
                            EdgeCursor ec;
                            for (ec = n.outEdges(); ec.valid(); ec.next()) {
                                Edge e = ec.edge();
                                int i = e.index();
                                Node w = e.target();
                                int wIndex = w.index();

                                if (flow[i] < capacity[i] &&
                                        label[wIndex] < nodeCount) {
                                    queue.add(w);
                                    count[label[wIndex]]--;
                                    label[wIndex] = nodeCount;
                                }
                            }
                            for (ec = n.inEdges(); ec.valid(); ec.next()) {
                                Edge e = ec.edge();
                                int i = e.index();
                                Node v = e.source();
                                int vIndex = v.index();

                                if (flow[i] > 0 &&
                                        label[vIndex] < nodeCount) {
                                    queue.add(v);
                                    count[label[vIndex]]--;
                                    label[vIndex] = nodeCount;
                                }
                            }
                        }
                    }
                    // cur is not requeued; phase 1 skips nodes at nodeCount.
                    continue;
                } else {
                    // With minLabel 3, cur moves to label 4 and count[4] grows.
                    label[curIndex] = minLabel + 1;
                    count[minLabel + 1]++;
                }
            } else {
                label[curIndex] = minLabel + 1;
            }
            // push puts cur at the head of its bucket, so it is polled again before other nodes
            // with that label.
            activeList.push(cur, label[curIndex]);
        } // end while
    }


    //***************************************************************************
    //***************************************************************************

    @SuppressWarnings("unused")
	static class Statistics {
        /**
         * Elapsed time as text, set by recordTime.
         */
        private String time;
        int relabels;
        int pushes;
        /**
         * Also read by maxFlow to schedule global relabels, so it must be reset before each run.
         */
        int inspections;
        int globalRelabels;
        int gaps;

        private Stopwatch timer;

        Statistics() {
            timer = new Stopwatch();
        }

        public void reset() {
            relabels = 0;
            pushes = 0;
            inspections = 0;
            globalRelabels = 0;
            gaps = 0;
            time = "0";
            // The stopwatch is started and then zeroed, so timing begins at this call.
            timer.start();
            timer.reset();
        }

        public void recordTime() {
            time = timer.toString();
        }


        @Override
        public String toString() {
            return "\nMaxFlow-Statistics:" + "\n   Time: " + time
                    + "\n   Pushes: " + pushes + "\n   Inspections: "
                    + inspections + "\n   Relabels: " + relabels
                    + "\n   GlobalRelabels: " + globalRelabels + "\n   Gaps: "
                    + gaps;
        }
    }
}
