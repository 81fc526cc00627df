/*
 * Orders the nodes within each layer of a layered graph so that fewer edges cross between
 * neighbouring layers. orderNodes builds a working copy of the layers, adds temporary dummy nodes
 * for path edges, fills the edge flag and priority arrays, and pre-sorts the layers. It then
 * repeats a search: an initial order comes from a graph traversal (optimizeGraph) or from random
 * keys, and searchBestOrder runs randomizedPass, which sweeps barycenter or median keys outward
 * from a pivot layer, runs optional swap passes and counts the total crossings. Between restarts
 * the best positions are kept, and the loop ends on the iteration, time or zero-crossing limit.
 * All working arrays (nodePosition, nodeLayer, scores, flags, scratch lists) live only for one
 * orderNodes call and are cleared in its finally block.
 */
package app.layout;

import graph.layout.hierarchic.LayoutKeys;
import app.labeling.LayouterBase;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.flow.ArcVisitor;
import graph.flow.FlowSupport;
import graph.util.DoubleCompare;
import graph.util.ShuffleRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Orders the nodes inside each layer to reduce edge crossings. Layer keys are computed by barycenter or median
 * values, refined by swapping neighbouring nodes, and the search is restarted with randomized orders while time and
 * iteration limits allow.
 */
public class CrossingMinimizer implements LayoutStage {

    /**
     * Upper bound on restarts after the first search in orderNodes; a value of zero or less means
     * only the first search runs.
     */
    private int maxIterations = 50;
    /**
     * When true, swap passes run after each key sweep (unless the policy reports flags and
     * forceCompact is false), and optimizeAll runs once more after the restarts.
     */
    private boolean compactEnabled = true;
    /**
     * Lets swap passes run in the key sweeps even when the policy reports flags; it starts false.
     */
    private boolean forceCompact = false;
    /**
     * Milliseconds, compared with the time elapsed since the search started; it is checked only
     * between restarts, so one running search is not cut short.
     */
    private long timeLimit = 10 * 1000L; // 10 secs
    /**
     * The layouter graph, set only while orderNodes runs; swap passes use it for reroute and
     * constraint checks, and the finally block resets it to null.
     */
    private LayouterBase graph;
    /**
     * Working copy of the layers, one linked list of nodes per layer; index i matches
     * layerArray.get(i), and the lists are written back at the end of orderNodes.
     */
    private DoubleLinkedList[] layers;
    /**
     * Position of each node inside its layer, indexed by node index and sized for real nodes plus
     * dummy slots; dummies get -1.
     */
    private int[] nodePosition;
    /**
     * Layer number for real nodes and -(layer + 1) for dummy nodes, so a negative value marks a
     * dummy everywhere in the crossing code.
     */
    private int[] nodeLayer;
    /**
     * Taken from the POLICY data provider; hasFlags switches swap restrictions, key application
     * and the nodeInfos lookup.
     */
    private LayoutContext policy;
    /**
     * Filled only when the policy has flags; swap passes read the group node and type of each node
     * from it, and a null entry blocks the swap.
     */
    private NodeData[] nodeInfos;
    /**
     * Taken from the SEQUENCE data provider and may be null; when present it supplies the layer
     * comparator, blocks constrained pairs from swapping, and scales scores through scaleFactors
     * and offsets.
     */
    private SequenceConstraintHandler postProcessor;
    /**
     * Filled by postProcessor.reorder: score = value * scaleFactors[i] + offsets[i] maps each
     * node's random or normalised key into its own range.
     */
    private int[] scaleFactors;
    private int[] offsets;
    /**
     * Group of each node taken from its cell, -1 for nodes without one; stays null unless
     * prepareGroups found a group number above 0.
     */
    int[] groupIds;
    /**
     * For each layer, the highest group number found; ungrouped keys are spread over (span + 1) *
     * 2 so they mix with the grouped bands.
     */
    int[] groupSpans;
    /**
     * Group rank comparator, set when groups exist; layers are re-sorted with it after each
     * traversal restart and once more in the finally block.
     */
    Comparator sortComparator;

    // flags and priorities of the edges, backward & forward version
    private byte[] flagsA;
    /**
     * flagsA is read for an edge seen from its source, flagsB from its target; -2 means no flag,
     * and -1, 0 and 1 are side flags, which matches flagCounts being indexed by flag + 2.
     */
    private byte[] flagsB;
    /**
     * Non-zero priorities break ties between edges with equal flags; in edgeRouteCost a positive
     * priority charges the edge against every earlier open edge.
     */
    private int[] priorityA;
    private int[] priorityB;
    /**
     * Ring orders from EdgeComparators; after a key sweep they put back the edge order of the
     * neighbouring layer that the swap pass had re-sorted.
     */
    private Comparator sortKeyUp;
    private Comparator sortKeyDown;
    /**
     * Sweep orders used to sort a node's in-edges (tieBreakDown) and out-edges (tieBreakUp) before
     * swap passes and after each swap.
     */
    private Comparator tieBreakUp;
    private Comparator tieBreakDown;
    /**
     * Same comparators as the ring orders, kept separately and handed to the graph before every
     * total crossing count.
     */
    private Comparator initialUp;
    private Comparator initialDown;

    /**
     * Float key per node index: barycenter or median values, random values, or scaled keys;
     * FloatKeyComparator, ScoreOrder and IndexOrder all read this array.
     */
    float[] scores;

    /** 0 = barycenter, 1 = median value */
    private byte mode = 0;

    // scratch lists for counting the crossings between two layers
    private DoubleLinkedList scratchA;
    /**
     * layerPairCrossings passes scratchA and scratchB as the open-edge lists of the two directions
     * (each side closes what the other opened), and scratchC and scratchD as the dummy (wing)
     * lists of the left and right layer.
     */
    private DoubleLinkedList scratchB;
    private DoubleLinkedList scratchC;
    private DoubleLinkedList scratchD;

    /**
     * Sorting buffer sized by nodeIndexCount, large enough for any layer including dummy slots.
     */
    private Node[] orderedNodes;
    /**
     * One detached list cell per edge index; a non-null cell value means the edge is currently
     * open in one of the scratch lists.
     */
    private ListNode[] edgeCells;

    /**
     * Compares nodes by their entry in scores.
     */
    private Comparator floatComparator;
    /**
     * Buffer for the median computation, sized to the largest degree seen plus two.
     */
    private float[] scratch;

    // counts of the edge flags seen so far, indexed by flag + 2
    final int[] flagCounts = new int[4];

    /**
     * Limits the restarts in orderNodes; see maxIterations.
     */
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    /**
     * Milliseconds; see timeLimit.
     */
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Turns the swap passes on or off; see compactEnabled.
     */
    public void setCompactEnabled(boolean compactEnabled) {
        this.compactEnabled = compactEnabled;
    }

    /**
     * Propagates an order through the layers, starting at the first node of the first layer or, if a random
     * generator is given, at a random node, and records the resulting positions.
     *
     * @param graph     the graph
     * @param layers    the layer array containing the nodes
     * @param nodeOrder the positions of the nodes
     * @param sRand     random generator, or <code>null</code>
     */
    void optimizeGraph(final Graph graph, final DoubleLinkedList[] layers, final int[] nodeOrder, ShuffleRandom sRand) {

        // nodePositions maps a node index to its list cell so the visitor can move a node in
        // constant time; layerIndices holds layer + 1, so 0 marks nodes that are in no layer, such
        // as the dummies.
        ListNode[] nodePositions = new ListNode[graph.nodeCount()];
        int[] layerIndices = new int[graph.nodeCount()];

        // Without a random generator the traversal starts at the first node of the first layer.
        Node startNode = null;
        for (int i = 0; i < layers.length; i++) {
            DoubleLinkedList layer = layers[i];
            if (startNode == null) {
                startNode = (Node) layer.first();
            }
            ListNode next = layer.headNode();
            while (next != null) {
                Node m = (Node) next.value();
                nodePositions[m.index()] = next;
                layerIndices[m.index()] = i + 1;
                next = next.next();
            }
        }

        // pick a random start node
        if (sRand != null) {
            // Walks the cursor rand steps to take the rand-th node; with 5 nodes and rand 3 the
            // fourth node is chosen, which may also be a node outside the layers.
            int rand = sRand.nextInt(graph.nodeCount());
            NodeCursor nodes = graph.nodeCursor();
            while (nodes.hasCurrent()) {
                Node n = nodes.current();
                if (rand == 0) {
                    startNode = n;
                    break;
                }
                nodes.next();
                rand--;
            }
            // Random scores and score-based edge comparators are set up; positions are zeroed and
            // then rebuilt by the sorting step at the end of this method.
            randomizeNodeValues(graph, sRand);
            Arrays.fill(nodeOrder, 0);
        }

        // The flag comparators are installed last, so they are the edge order in force when the
        // traversal runs.
        graph.setEdgeOrder(new EdgeComparators.ForwardFlagComparator(flagsB), new EdgeComparators.ForwardFlagComparator(flagsA));
        // The traversal follows edges backward only; each node it discovers moves to the tail of
        // its layer, so nodes it never reaches stay at the front in their old relative order.
        ArcVisitor accessor = new CrossingVisitor(this, nodePositions, layerIndices, layers);
        accessor.setForward(false);
        accessor.setBackward(true);
        accessor.visit(graph, startNode);

        int i = 0;
        // After the traversal the layers are re-sorted by the constraint comparator, or by the
        // group comparator, or the new list order is simply recorded as the positions.
        if (postProcessor != null) {
            Comparator sortOrder = postProcessor.createComparator(graph, layers, nodeOrder);
            while (i < layers.length) {
                sortLayerByKey(layers[i], nodeOrder, sortOrder);
                i++;
            }
        } else if (sortComparator != null) {
            while (i < layers.length) {
                sortLayerByKey(layers[i], nodeOrder, sortComparator);
                i++;
            }
        } else {
            while (i < layers.length) {
                recordLayerPositions(layers[i], nodeOrder);
                i++;
            }
        }
    }

    /**
     * Orders the nodes of all layers. Long edges get temporary dummy nodes which are removed again at the end.
     *
     * @param theGraph        the main graph
     * @param layerArray      wrapped list of nodes of each layer
     * @param nodeInfoManager the node data buffer
     * @param filter          places the dummy nodes
     */
    @Override
    public void orderNodes(LayouterBase theGraph, LayerList layerArray, NodeInfoMap nodeInfoManager, EdgeFilter filter) {
        // policy is used without a null check below, while postProcessor may be null and every use
        // of it is guarded.
        this.policy = (LayoutContext) theGraph.getDataProvider(LayoutKeys.POLICY).get(theGraph);
        this.postProcessor = (SequenceConstraintHandler) theGraph.getDataProvider(LayoutKeys.SEQUENCE).get(theGraph);
        int maxSquared;
        boolean isForward;
        int helpCounter;
        int len;
        this.layers = new DoubleLinkedList[layerArray.size()];
        // Collects every dummy node created below; the finally block removes them all from the
        // graph again.
        List justForTest = new ArrayList();
        NodeCursor nc = theGraph.nodeCursor();
        int wingSize = 0;
        // compute the number of wings
        while (nc.hasCurrent()) {
            // The sum of path lengths, halved, sizes the extra slots for dummy nodes in nodeLayer
            // and nodePosition.
            wingSize += nodeInfoManager.get(nc.current()).getPathLength();
            nc.next();
        }

        // len is reused below to hold a degree that feeds maxSquared.
        len = theGraph.nodeCount();
        wingSize = wingSize / 2;
        this.nodeLayer = new int[len + wingSize];
        this.nodePosition = new int[theGraph.nodeCount() + wingSize];

        // nodeInfos is filled only for the real nodes; dummy entries stay null.
        if (policy.hasFlags()) {
            this.nodeInfos = new NodeData[theGraph.nodeCount() + wingSize];
            nc = theGraph.nodeCursor();
            while (nc.hasCurrent()) {
                NodeData ni = nodeInfoManager.get(nc.current());
                nodeInfos[nc.current().index()] = ni;
                nc.next();
            }
        }

        Edge e;
        Node dummyNode;
        // maxSquared tracks the largest in- or out-degree (at least 2 once a dummy exists) and
        // later sizes the median scratch buffer.
        maxSquared = 0;
        // store all layers
        for (int i = 0, j; i < layerArray.size(); i++) {
            layers[i] = new DoubleLinkedList();
            ListNode it = layerArray.get(i).getNodes().headNode();
            j = 0;
            while (it != null) {
                final Node node = (Node) it.value();

                NodeData ni = nodeInfoManager.get(node);
                // if the node has a wing
                if (ni.getPathLength() > 0) {
                    ListNode pathCell = ni.getFirstNode();
                    while (pathCell != null) {
                        e = (Edge) pathCell.value();
                        EdgeLabelData dy = nodeInfoManager.get(e);
                        // Only the source end of a path edge creates the dummy, so an edge listed
                        // at both ends still yields one dummy.
                        if (e.source() == node) {
                            // add a dummy node
                            dummyNode = theGraph.createNode();
                            justForTest.add(dummyNode);
                            // The two branches call the filter with the dummy and the end nodes in
                            // swapped argument positions and opposite direction flags; len takes
                            // the target's in-degree in the fixed case and its out-degree
                            // otherwise.
                            if (dy.isFixed()) {
                                isForward = true;
                                filter.placeDummyFirst(dummyNode, node, e, !isForward, isForward);
                                filter.placeDummyLast(dummyNode, e.target(), e, !isForward, isForward);
                                len = e.target().inDegree();
                            } else {
                                isForward = false;
                                filter.placeDummyLast(node, dummyNode, e, !isForward, isForward);
                                filter.placeDummyFirst(e.target(), dummyNode, e, !isForward, isForward);
                                len = e.target().outDegree();
                            }
                            maxSquared = Math.max(2, Math.max(maxSquared, len));
                            // A dummy gets position -1 and layer -(i + 1); a dummy in layer 0 thus
                            // stores -1, so a negative test still finds it, which plain -i would
                            // not allow.
                            nodePosition[dummyNode.index()] = -1;
                            nodeLayer[dummyNode.index()] = -(i + 1); // for a dummy: -(layer + 1)
                        }
                        pathCell = pathCell.next();
                    }
                }
                // Real nodes go into the working layer in their given order, and j becomes their
                // starting position.
                maxSquared = Math.max(maxSquared, Math.max(node.inDegree(), node.outDegree()));
                layers[i].addLast(node);
                nodePosition[node.index()] = j;
                nodeLayer[node.index()] = i; // for a node: +<layer>
                j++;
                it = it.next();
            }
        }
        scratchA = new DoubleLinkedList();
        scratchB = new DoubleLinkedList();
        scratchC = new DoubleLinkedList();
        scratchD = new DoubleLinkedList();
        // Sized by nodeIndexCount, which already covers the dummy nodes created above.
        orderedNodes = new Node[theGraph.nodeIndexCount()];
        scores = new float[theGraph.nodeIndexCount()];

        // one detached list cell per edge
        edgeCells = new ListNode[theGraph.edgeIndexCount()];
        DoubleLinkedList buffer = new DoubleLinkedList();
        // Each cell is created by addFirst and at once removed by pop, so it ends up in no list
        // with a null value; the counting code later links these cells into the scratch lists and
        // clears the value when an edge closes.
        for (int i = theGraph.edgeIndexCount() - 1; i >= 0; i--) {
            edgeCells[i] = buffer.addFirst(null);
            buffer.pop();
        }
        // Two more than the largest degree, so the median buffer holds every edge of any node.
        scratch = new float[maxSquared + 2];
        floatComparator = new FloatKeyComparator(scores);

        EdgeComparators theCounter;
        // Fills the four flag and priority arrays, builds the edge comparators, and then copies
        // side flags across dummy edge pairs.
        theCounter = buildCrossingCounterAndFlags(theGraph, layerArray, nodeInfoManager, nodePosition, nodeLayer);

        // First order: in each layer, nodes whose edges carry flag -1 sort first and nodes with
        // flag 1 sort last.
        assignSortKeys(theGraph, layers, nodePosition);

        // With a constraint handler, its constraints and score ranges are set up and the layers
        // sorted by its comparator; otherwise prepareGroups decides whether group ranks order the
        // layers.
        if (postProcessor != null) {
            scaleFactors = new int[theGraph.nodeIndexCount()];
            offsets = new int[theGraph.nodeIndexCount()];

            postProcessor.applyConstraints(theGraph, nodeInfoManager, false);
            postProcessor.reorder(theGraph, offsets, scaleFactors);
            Comparator sortOrder = postProcessor.createComparator(theGraph, layers, nodePosition);
            for (int j = 0; j < layers.length; j++) {
                sortLayerByKey(layers[j], nodePosition, sortOrder);
            }
        } else if (prepareGroups(theGraph, layers, nodeInfoManager)) {
            sortComparator = new EdgeComparators.VertexRankComparator(groupIds);
            for (int j = 0; j < layers.length; j++) {
                sortLayerByKey(layers[j], nodePosition, sortComparator);
            }
        }

        // The graph field is set only here, before any step that reroutes edges or checks
        // constraints.
        graph = theGraph;

        try {
            // The ring and sweep orders for both directions are taken once and reused by every
            // pass until the finally block clears them.
            sortKeyUp = theCounter.ringOrder(false);
            sortKeyDown = theCounter.ringOrder(true);
            tieBreakUp = theCounter.sweepOrder(true);
            tieBreakDown = theCounter.sweepOrder(false);
            initialUp = sortKeyUp;
            initialDown = sortKeyDown;

            int crossings;
            int trialCrossings;
            boolean forceStart;
            int loopCounter = 0;
            long startTime = System.currentTimeMillis();

            // A fixed seed makes repeated runs on the same input give the same order.
            ShuffleRandom sRand = new ShuffleRandom(666L);

            // first iteration
            optimizeGraph(theGraph, layers, nodePosition, null);
            policy.refreshLayers(layers, nodePosition, true);

            // Best positions seen so far; only a strictly lower crossing count replaces them.
            int[] optimumOrder = new int[nodePosition.length];
            crossings = searchBestOrder(sRand);
            copyArray(nodePosition, optimumOrder);

            // Restarts run only while time is left and crossings remain.
            if (System.currentTimeMillis() - startTime < timeLimit && crossings > 0) {
                while ((loopCounter < maxIterations) && (crossings > 0) && (System.currentTimeMillis() - startTime < timeLimit)) {
                    // loopCounter & 3 below 2 means restarts 0, 1, 4, 5, ... use a random
                    // traversal and restarts 2, 3, 6, 7, ... use random keys.
                    forceStart = (loopCounter & 3) < 2;

                    if (forceStart) {
                        optimizeGraph(theGraph, layers, nodePosition, sRand);
                    } else {
                        // randomize the float keys
                        if (groupIds == null && postProcessor == null) {
                            for (helpCounter = 0; helpCounter < scores.length; helpCounter++) {
                                scores[helpCounter] = sRand.nextFloat();
                            }
                        } else if (groupIds != null) {
                            // Grouped nodes get keys in [2(rank + 1), 2(rank + 1) + 1), so rank 0
                            // lands in [2, 3) and rank 1 in [4, 5) and groups stay in rank order;
                            // ungrouped nodes spread over [0, 2(span + 1)).
                            for (int i = 0; i < layers.length; i++) {
                                for (ListNode next = layers[i].headNode(); next != null; next = next.next()) {
                                    helpCounter = ((Node) next.value()).index();
                                    int rank = groupIds[helpCounter];
                                    if (rank < 0) {
                                        scores[helpCounter] = sRand.nextFloat() * (groupSpans[i] + 1) * 2.0F;
                                    } else {
                                        scores[helpCounter] = sRand.nextFloat() + (rank + 1) * 2;
                                    }
                                }
                            }
                        } else {
                            // postProcessor != null --> scale everything
                            for (helpCounter = 0; helpCounter < scores.length; helpCounter++) {
                                // Example: a random 0.5 with scale 10 and offset 100 gives 105, so
                                // each node stays inside the range the constraint handler set for
                                // it.
                                scores[helpCounter] = sRand.nextFloat() * scaleFactors[helpCounter] + offsets[helpCounter];
                            }
                        }
                        for (int i = 0; i < layers.length; i++) {
                            sortLayerByKey(layers[i], nodePosition, floatComparator);
                        }
                    }

                    // The policy sees the new layer order before the search counts crossings.
                    policy.refreshLayers(layers, nodePosition, true);
                    trialCrossings = searchBestOrder(sRand);
                    if (trialCrossings < crossings) {
                        copyArray(nodePosition, optimumOrder);
                        crossings = trialCrossings;
                    }

                    loopCounter++;
                }
                // The last restart may have been worse, so the best stored positions and their
                // layer order are put back.
                restoreBest(optimumOrder);
            }
            // A final swap pass over all layers runs even when no restart took place.
            if (this.compactEnabled) {
                optimizeAll(nodePosition);
            }
        } finally {
            // The finally block also runs when the search throws: it re-sorts the layers by the
            // constraint or group comparator, so the final order honours them, and then restores
            // the constraints.
            if (postProcessor != null) {
                Comparator sortOrder = postProcessor.createComparator(theGraph, layers, nodePosition);
                for (int j = 0; j < layers.length; j++) {
                    sortLayerByKey(layers[j], nodePosition, sortOrder);
                }
                postProcessor.restoreConstraints(theGraph, nodeInfoManager, false);
            } else if (sortComparator != null) {
                int j = 0;
                while (j < layers.length) {
                    sortLayerByKey(layers[j], nodePosition, sortComparator);
                    j++;
                }
            }

            // Removing the dummy nodes returns the graph to its original node set.
            int m = 0;
            while (m < justForTest.size()) {
                theGraph.removeNode((Node) justForTest.get(m));
                m++;
            }

            // Clears all working state so no arrays of this run are held after it.
            graph = null;
            nodePosition = null;
            nodeLayer = null;
            scratchC = null;
            scratchD = null;
            scratchA = null;
            scratchB = null;
            scores = null;
            edgeCells = null;
            scratch = null;
            orderedNodes = null;
            flagsA = null;
            flagsB = null;
            floatComparator = null;
            priorityA = null;
            priorityB = null;
            sortKeyUp = null;
            sortKeyDown = null;
            tieBreakUp = null;
            tieBreakDown = null;
            initialUp = null;
            initialDown = null;
            sortComparator = null;
            groupIds = null;
        }

        // store all nodes from the temp layer list into the layer array
        if (layers != null) {
            // Each working list becomes the node path of its layer before the policy finishes.
            for (int i = 0; i < layerArray.size(); i++) {
                layerArray.get(i).setPath(layers[i]);
            }
            policy.finish(layerArray);
        }
        layers = null;
        policy = null;
    }

    /**
     * Computes keys for layer layerNr from its out-neighbours in layer layerNr + 1 and re-sorts
     * it; randomizedPass calls it from the pivot toward layer 0, so each layer uses a neighbour
     * that was just sorted.
     */
    void updateLayerKeys(DoubleLinkedList[] layerArr, int layerNr, final int[] nodePosition) {
        final DoubleLinkedList prevLayer = layerArr[layerNr + 1];
        final DoubleLinkedList refLayer = layerArr[layerNr];
        final int prevSize = prevLayer.size();
        final int refSize = refLayer.size();
        ListNode nit;
        // maxval starts at 1, so the normalisation below never divides by a value under 1.
        float maxval = 1;
        int helpCounter;
        Node actNode;
        float helpFloat;

        nit = refLayer.headNode();
        while (nit != null) {
            actNode = (Node) nit.value();
            helpCounter = actNode.index();
            switch (mode) {
                case 0:
                    scores[helpCounter] = barycenter(actNode, refSize, true, prevSize, nodePosition);
                    break;
                case 1:
                    scores[helpCounter] = medianValue(actNode, refSize, true, prevSize, nodePosition);
            }
            // small tie breaker based on the current position
            helpFloat = (float) nodePosition[helpCounter] / (float) (prevSize * 200);

            scores[helpCounter] += helpFloat;

            // Ungrouped keys are stretched by 2 * (span + 1); grouped keys move up by (rank + 1) *
            // 2 * (prevSize + 1), e.g. 10 for rank 0 and 20 for rank 1 when prevSize is 4, which
            // keeps the group bands apart.
            if (groupIds != null) {
                int rank = groupIds[helpCounter];
                if (rank < 0) {
                    scores[helpCounter] = scores[helpCounter] * 2.0F * (groupSpans[layerNr] + 1);
                } else {
                    scores[helpCounter] += (rank + 1) * 2 * (prevSize + 1);
                }
            }

            // Tracks the largest key of the layer for the constraint normalisation.
            if (maxval < scores[helpCounter]) {
                maxval = scores[helpCounter];
            }
            nit = nit.next();
        }

        // Example: score 4, maxval 8, scale 10, offset 100 gives 4 / 8 * 10 + 100 = 105.
        if (postProcessor != null) {
            nit = refLayer.headNode();
            while (nit != null) {
                actNode = (Node) nit.value();
                helpCounter = actNode.index();
                scores[helpCounter] = scores[helpCounter] / maxval * scaleFactors[helpCounter] + offsets[helpCounter];
                nit = nit.next();
            }
        }
        // With flags the policy applies the keys itself (false here, true in the reverse sweep);
        // otherwise the layer is sorted by key.
        if (policy.hasFlags()) {
            policy.applyFloatKeys(refLayer, layerNr, scores, nodePosition, false);
        } else {
            sortLayerByKey(refLayer, nodePosition, floatComparator);
        }

        // Only out-edges are sorted and only out-edge crossings are counted in this swap pass, and
        // afterwards the in-edges of layer layerNr + 1 are reset to the ring order.
        if (compactEnabled && (!policy.hasFlags() || forceCompact)) {
            sortLayerEdges(refLayer, null, tieBreakUp);
            optimizeLayer(refLayer, false, true, nodePosition);
            sortLayerEdges(prevLayer, sortKeyUp, null); // reset the ordering for the higher layer.
        }
    }

    boolean prepareGroups(final Graph graph, final DoubleLinkedList[] layerArr, final NodeInfoMap nodeInfoManager) {
        // Every node starts at -1, meaning no group.
        int[] gids = new int[graph.nodeCount()];
        int groupCount = -1;
        for (int i = 0, j = gids.length; i < j; i++) {
            gids[i] = -1;
        }
        int n = 0;
        for (int m = 0; m < layerArr.length; m++) {
            ListNode node = layerArr[m].headNode();
            int group;
            while (node != null) {
                Node actNode = (Node) node.value();
                NodeData n2 = nodeInfoManager.get(actNode);
                Cell bound = n2.getCell();
                // Only nodes with a cell get a group, and the largest group number is tracked.
                if (bound != null) {
                    n++;
                    group = bound.getGroup();
                    gids[actNode.index()] = group;
                    groupCount = Math.max(groupCount, group);
                }
                node = node.next();
            }
        }

        // Grouping needs at least one node with a cell and a group number above 0; if every group
        // is 0, groupCount stays 0 and grouping is off.
        if (n > 0 && groupCount > 0) {
            groupIds = gids;
            groupSpans = new int[layerArr.length];
            // Every layer gets the same span, the highest group number.
            for (int i = 0; i < groupSpans.length; i++) {
                groupSpans[i] = groupCount;
            }

            if (policy != null && policy.hasFlags()) {
                policy.init(layerArr, gids, groupSpans);
            }

            return true;
        } else {
            groupIds = null;
            groupSpans = null;
            return false;
        }
    }

    /**
     * Mirror of updateLayerKeys: keys come from in-neighbours in layer layerNr - 1, and
     * randomizedPass calls it from the pivot toward the last layer.
     */
    void updateLayerKeysReverse(final DoubleLinkedList[] layerArr, int layerNr, final int[] nodePosition) {
        final DoubleLinkedList prevLayer = layerArr[layerNr - 1];
        final DoubleLinkedList refLayer = layerArr[layerNr];
        final int prevSize = prevLayer.size();
        final int refSize = refLayer.size();
        ListNode nit;
        float maxval = 1;
        int helpCounter;
        Node actNode;
        float helpFloat;
        nit = refLayer.headNode();
        while (nit != null) {
            actNode = (Node) nit.value();
            helpCounter = actNode.index();
            switch (mode) {
                case 0:
                    scores[helpCounter] = barycenter(actNode, refSize, false, prevSize, nodePosition);
                    break;
                case 1:
                    scores[helpCounter] = medianValue(actNode, refSize, false, prevSize, nodePosition);
            }
            // small tie breaker based on the current position
            helpFloat = (float) nodePosition[helpCounter] / (float) (prevSize * 200);
            // Same tie breaker as the forward sweep, scaled by the size of the layer above.
            scores[helpCounter] += helpFloat;

            if (groupIds != null) {
                int rank = groupIds[helpCounter];
                if (rank < 0) {
                    scores[helpCounter] = scores[helpCounter] * 2.0F * (groupSpans[layerNr] + 1);
                } else {
                    scores[helpCounter] += (rank + 1) * 2 * (prevSize + 1);
                }
            }
            if (maxval < scores[helpCounter]) {
                maxval = scores[helpCounter];
            }
            nit = nit.next();
        }

        if (postProcessor != null) {
            nit = refLayer.headNode();
            while (nit != null) {
                actNode = (Node) nit.value();
                helpCounter = actNode.index();
                // Same per-node range mapping as in updateLayerKeys.
                scores[helpCounter] = scores[helpCounter] / maxval * scaleFactors[helpCounter] + offsets[helpCounter];
                nit = nit.next();
            }
        }

        if (policy.hasFlags()) {
            // The last argument true tells the policy this is the reverse sweep.
            policy.applyFloatKeys(refLayer, layerNr, scores, nodePosition, true);
        } else {
            sortLayerByKey(refLayer, nodePosition, floatComparator);
        }

        // Only in-edges are sorted and counted here, and the out-edges of layer layerNr - 1 are
        // then reset to their ring order.
        if (compactEnabled && (!policy.hasFlags() || forceCompact)) {
            sortLayerEdges(refLayer, tieBreakDown, null);
            optimizeLayer(refLayer, true, false, nodePosition);
            sortLayerEdges(prevLayer, null, sortKeyDown);
        }
    }

    /**
     * Runs swap passes over the layers from <code>from</code> to <code>to</code> (in either direction) until no
     * further swap happens or the round limit is reached.
     */
    private byte optimizeLayerRange(int from, int to, int[] positions) {
        byte result;
        boolean changed;
        int rounds;
        // Walks upward when from <= to and downward otherwise; the two branches differ only in the
        // direction.
        if (from <= to) {
            changed = true;
            rounds = 20;
            result = 0;
            // --rounds > 0 with rounds starting at 20 allows at most 19 rounds.
            while (changed && --rounds > 0) {
                int i = from;
                changed = false;
                while (i <= to) {
                    DoubleLinkedList layer = layers[i];
                    // Both edge directions are sorted before the swap pass, since the pair
                    // counting merges the edge lists in order.
                    sortLayerEdges(layer, tieBreakDown, tieBreakUp);
                    byte flags = optimizeLayer(layer, true, true, positions);
                    // result collects the flag bits of every layer and round.
                    result |= flags;
                    i++;
                    changed = (flags & 4) != 0;
                }
            }
        } else {
            changed = true;
            rounds = 20;
            result = 0;
            while (changed && --rounds > 0) {
                int i = from;
                changed = false;
                while (i >= to) {
                    DoubleLinkedList layer = layers[i];
                    sortLayerEdges(layer, tieBreakDown, tieBreakUp);
                    byte flags = optimizeLayer(layer, true, true, positions);
                    result |= flags;
                    i--;
                    changed = (flags & 4) != 0;
                }
            }
        }
        return result;
    }

    private byte optimizeLayer(DoubleLinkedList layer, boolean reduceCrossings, boolean postprocess, int[] posArray) {
        // A head-to-tail pass followed by a tail-to-head pass; their flag bits are combined.
        byte forward = swapAdjacentLayer(layer, reduceCrossings, postprocess, posArray);
        return (byte) (swapAdjacentLayerBackward(layer, reduceCrossings, postprocess, posArray) | forward);
    }

    private byte optimizeAll(int[] posArray) {
        // Swap passes over every layer from first to last.
        return optimizeLayerRange(0, layers.length - 1, posArray);
    }

    private void applyComparators(final Graph graph, final Comparator ringOrder, final Comparator sweepOrder) {
        // Does nothing when both comparators are null.
        if (ringOrder != null || sweepOrder != null) {
            graph.setEdgeOrder(ringOrder, sweepOrder);
        }
    }

    /**
     * Moves the last (forward) or first (backward) edge of the node until it is in order with the opposite end.
     */
    private void sortEdgesAround(final Node node, final Comparator ringOrder, final Comparator sweepOrder, boolean forward) {
        // first stays fixed while candidate is re-read after each reroute; the loop runs until the
        // comparator no longer puts the first edge after the last one.
        Edge first;
        Edge candidate;
        if (forward) {
            if (ringOrder != null && node.inDegree() > 1) {
                first = node.firstIn();
                candidate = node.lastIn();
                while (ringOrder.compare(first, candidate) > 0) {
                    if (candidate.nextOut() != null) {
                        // Which neighbour is used depends on whether the edge has a next out-edge
                        // at its source. The last one has only a previous edge to anchor against.
                        graph.reroute(candidate, candidate.nextOut(), first, 1, 1);
                    } else {
                        graph.reroute(candidate, candidate.prevOut(), first, 0, 1);
                    }
                    candidate = node.lastIn();
                }
            }
            // Out-edges are handled the same way with the sweep comparator, taking the anchor from
            // the candidate's in-edge neighbours.
            if (sweepOrder != null && node.outDegree() > 1) {
                first = node.firstOut();
                candidate = node.lastOut();
                while (sweepOrder.compare(first, candidate) > 0) {
                    if (candidate.nextIn() != null) {
                        graph.reroute(candidate, first, candidate.nextIn(), 1, 1);
                    } else {
                        graph.reroute(candidate, first, candidate.prevIn(), 1, 0);
                    }
                    candidate = node.lastOut();
                }
            }
        } else {

            // Backward case: the first edge is the candidate, compared against the fixed last
            // edge.
            if (ringOrder != null && node.inDegree() > 1) {
                first = node.lastIn();
                candidate = node.firstIn();
                while (ringOrder.compare(candidate, first) > 0) {
                    if (candidate.nextOut() != null) {
                        graph.reroute(candidate, candidate.nextOut(), first, 1, 0);
                    } else {
                        graph.reroute(candidate, candidate.prevOut(), first, 0, 0);
                    }
                    candidate = node.firstIn();
                }
            }
            if (sweepOrder != null && node.outDegree() > 1) {
                first = node.lastOut();
                candidate = node.firstOut();
                while (sweepOrder.compare(candidate, first) > 0) {
                    if (candidate.nextIn() != null) {
                        graph.reroute(candidate, first, candidate.nextIn(), 0, 1);
                    } else {
                        graph.reroute(candidate, first, candidate.prevIn(), 0, 0);
                    }
                    candidate = node.firstOut();
                }
            }
        }
    }

    private void sortLayerEdges(DoubleLinkedList layer, Comparator ringOrder, final Comparator sweepOrder) {
        // Sorts the in-edges of each node by ringOrder and its out-edges by sweepOrder; a null
        // comparator leaves that side as it is.
        if (ringOrder != null || sweepOrder != null) {
            ListNode iter = layer.headNode();
            while (iter != null) {
                Node n = (Node) iter.value();
                if (ringOrder != null) {
                    n.sortIn(ringOrder);
                }
                if (sweepOrder != null) {
                    n.sortOut(sweepOrder);
                }
                iter = iter.next();
            }
        }
    }

    /**
     * Reorders the cells of the layer to match the positions array.
     */
    private final void rebuildLayerOrder(DoubleLinkedList layer, int[] positions) {
        ListNode iter = layer.headNode();
        int size = 0;
        while (iter != null) {
            Node n = (Node) iter.value();
            // positions must hold each layer node's slot from 0 to size - 1; e.g. a at 1 and b at
            // 0 turns the list a, b into b, a.
            int pos = positions[n.index()];
            orderedNodes[pos] = n;
            iter = iter.next();
        }
        // Second walk writes the nodes back into the existing cells in slot order.
        iter = layer.headNode();
        while (iter != null) {
            iter.setValue(orderedNodes[size]);
            iter = iter.next();
            size++;
        }
    }

    /**
     * Sorts the nodes of a layer with the given comparator and stores the new positions.
     */
    private final void sortLayerByKey(DoubleLinkedList layer, int[] positions, Comparator comparator) {
        Node n;
        int h = 0;
        int pos;
        ListNode iter = layer.headNode();
        while (iter != null) {
            n = (Node) iter.value();
            // Copies the layer into the buffer, sorts the first size entries, and writes back
            // nodes and positions 0, 1, 2, ....
            orderedNodes[h] = n;
            iter = iter.next();
            h++;
        }
        DoubleCompare.sort(orderedNodes, 0, layer.size(), comparator);
        pos = 0;
        iter = layer.headNode();
        while (iter != null) {
            n = orderedNodes[pos];
            iter.setValue(n);
            positions[n.index()] = pos;
            iter = iter.next();
            pos++;
        }
    }

    /**
     * Sorts each layer by the side flag derived from the flags of the node's edges.
     */
    private void assignSortKeys(final LayouterBase theGraph, final DoubleLinkedList[] layers, final int[] positions) {
        int[] values = new int[positions.length];
        NodeCursor iter = theGraph.nodeCursor();
        EdgeCursor edges;
        int flag;
        int key;
        Node m;
        Edge e;
        while (iter.hasCurrent()) {
            m = iter.current();
            edges = m.edgeCursor();
            flag = 0;
            // Combines the flags of the node's edges: only 1s give 1, only -1s give -1, both give
            // -3 (which stops the loop and becomes 0), and flags 0 and -2 leave the value
            // unchanged.
            while (edges.hasCurrent() && flag > -3) {
                e = edges.current();
                if (e.source() == m) {
                    // Out-edges are read through flagsA, in-edges through flagsB.
                    key = flagsA[e.index()];
                } else {
                    key = flagsB[e.index()];
                }
                if (key == 1) {
                    if (flag == -1) {
                        flag = -3;
                    } else {
                        flag = 1;
                    }
                } else if (key == -1) {
                    if (flag == 1) {
                        flag = -3;
                    } else {
                        flag = -1;
                    }
                }
                edges.next();
            }
            // Example: edge flags 1, 0, 1 give 1; flags 1 then -1 give -3 and are stored as 0.
            values[m.index()] = flag >= -1 ? flag : 0;
            iter.next();
        }

        // SideFlagOrder puts -1 nodes first and 1 nodes last, keeping the current order among
        // equal flags.
        Comparator order = new SideFlagOrder(this, values);

        for (int i = 0; i < layers.length; i++) {
            sortLayerByKey(layers[i], positions, order);
        }
    }

    private final void copyArray(final int[] src, int[] dest) {
        System.arraycopy(src, 0, dest, 0, src.length);
    }

    /**
     * Tries to swap each node in the list with its successor, walking from the head.
     *
     * @param layer           the layer containing the nodes
     * @param reduceCrossings count the crossings of the incoming edges
     * @param postprocess     count the crossings of the outgoing edges
     * @param posArray        holds the current positions of the nodes
     * @return bit 1: out-edges affected, bit 2: in-edges affected, bit 4: a swap reduced the crossings
     */
    private byte swapAdjacentLayer(DoubleLinkedList layer, boolean reduceCrossings, boolean postprocess, final int[] posArray) {
        boolean swapped = false;
        boolean orderChanged = false;
        boolean orderChangedLeft = false;
        int layerSize = layer.size();
        ListNode a, b;
        Node currentNode, p;
        int testStrength;
        int testStrength2;
        int actualCr, swapCr;
        a = layer.headNode();

        // Makes layerSize - 1 comparisons; a moves on to b whether or not a swap happened, so
        // after swapping X and Y in X Y Z the pass compares X with Z and X can move several places
        // right in one pass.
        for (int i = 0; i < layerSize - 1; i++) {
            b = a.next();
            currentNode = (Node) a.value();
            p = (Node) b.value();
            // A constraint on the pair or two different groups blocks the swap; an ungrouped node
            // (-1) may swap with any node.
            if (postProcessor != null) {
                if (postProcessor.isConstrained(graph, currentNode, p)) {
                    a = b;
                    continue;
                }
            } else if (groupIds != null) {
                int g1 = groupIds[currentNode.index()];
                int g2 = groupIds[p.index()];
                if (g1 >= 0 && g2 >= 0 && g1 != g2) {
                    a = b;
                    continue;
                }
            }
            boolean proceed = false;
            if (!policy.hasFlags()) {
                proceed = true;
            } else {
                // only nodes of the same owner may be swapped
                if (nodeInfos[p.index()] != null && nodeInfos[currentNode.index()] != null) {
                    if (nodeInfos[currentNode.index()].getGroupNode() == nodeInfos[p.index()].getGroupNode()) {
                        byte n1 = nodeInfos[currentNode.index()].getType();
                        byte n2 = nodeInfos[p.index()].getType();
                        // never swap nodes of type 12 or 13
                        if (n1 != 12 && n1 != 13 && n2 != 12 && n2 != 13) {
                            proceed = true;
                        }
                    }
                }
            }
            if (proceed) {
                if (reduceCrossings) {
                    // testStrength counts in-edge crossings for the current order and
                    // testStrength2 for the swapped order.
                    testStrength = countPairCrossings(currentNode, p, posArray);
                    // The reverse count is skipped when the current order has no in-edge
                    // crossings, since a swap cannot improve on zero.
                    if (postprocess || testStrength > 0) {
                        testStrength2 = countPairCrossings(p, currentNode, posArray);
                    } else {
                        testStrength2 = 0;
                    }
                } else {
                    testStrength = testStrength2 = 0;
                }

                if (postprocess) {
                    // Out-edge crossings are added; the swapped count is skipped when only
                    // out-edges are measured and the current order has none.
                    testStrength += countPairCrossingsRight(currentNode, p, posArray);
                    if (reduceCrossings || testStrength > 0) {
                        testStrength2 += countPairCrossingsRight(p, currentNode, posArray);
                    }
                }

                boolean doSwap = false;
                // Only a strict decrease sets swapped (bit 4), which keeps optimizeLayerRange
                // going.
                if (testStrength > testStrength2) {
                    doSwap = true;
                    swapped = true;
                } else if (testStrength == testStrength2) {
                    // tie: compare the side costs
                    actualCr = crossingDelta(currentNode, p, true, true, posArray);
                    swapCr = crossingDelta(p, currentNode, true, true, posArray);
                    doSwap = swapCr < actualCr || (swapCr == actualCr && reduceCrossings && postprocess);
                }

                if (doSwap) {
                    // Swaps the two positions and the two cell values.
                    int n = posArray[currentNode.index()];
                    posArray[currentNode.index()] = posArray[p.index()];
                    posArray[p.index()] = n;
                    b.setValue(currentNode);
                    a.setValue(p);
                    // Bit 1 is set if either node has out-edges, bit 2 if either has in-edges.
                    orderChanged = orderChanged || (!(currentNode.outDegree() <= 0 && p.outDegree() <= 0));
                    orderChangedLeft = orderChangedLeft || (!(currentNode.inDegree() <= 0 && p.inDegree() <= 0));
                    // rearrange the edges of both nodes
                    sortEdgesAround(currentNode, reduceCrossings ? tieBreakDown : null, postprocess ? tieBreakUp : null, true);
                    sortEdgesAround(p, reduceCrossings ? tieBreakDown : null, postprocess ? tieBreakUp : null, false);
                }
            }
            a = b;
        }
        // Bit 1 means out-edges were affected, bit 2 in-edges, and bit 4 that a swap strictly
        // reduced the crossings.
        return (byte) ((orderChangedLeft ? 2 : 0) | (swapped ? 4 : 0) | (orderChanged ? 1 : 0));
    }

    private float medianValue(Node node, int sourceSize, boolean isForward, int targetSize, final int[] nodeOrder) {
        int idx;

        int i = 0;
        float valueP;
        if (isForward) {
            // Forward: positions of the out-neighbours, shifted by 0.3 for flag -1 or 1 and by
            // 0.01 per priority step.
            Edge ei = node.firstOut();
            while (ei != null) {
                valueP = nodeOrder[ei.target().index()];

                if (flagsB != null) {
                    int priority = flagsB[ei.index()];
                    if (priority == -1) {
                        valueP -= 0.3f;
                    } else if (priority == 1) {
                        valueP += 0.3f;
                    }
                    valueP += priorityB[ei.index()] * 0.01f;
                }
                scratch[i] = valueP;
                ei = ei.nextOut();
                i++;
            }
        } else {
            Edge eo;
            Node oppositeNode;
            Edge e = node.firstIn();
            while (e != null) {
                int eoIdx = e.index();
                oppositeNode = e.source();
                // A dummy source is replaced by the target of the dummy's other out-edge.
                if (nodeLayer[oppositeNode.index()] < 0) {
                    // dummy: take the position of the node on the other side
                    eo = e.nextOut() == null ? e.prevOut() : e.nextOut();
                    valueP = nodeOrder[eo.target().index()];
                } else {
                    valueP = nodeOrder[oppositeNode.index()];
                }
                if (flagsA != null) {
                    int priority = flagsA[eoIdx];
                    if (priority == -1) {
                        valueP -= 0.3f;
                    } else if (priority == 1) {
                        valueP += 0.3f;
                    }
                    valueP += priorityA[eoIdx] * 0.01f;
                }
                scratch[i] = valueP;
                e = e.nextIn();
                i++;
            }
        }
        if (i == 0) { // fallback value
            // No edges: the node's own position is scaled to the other layer, e.g. position 2 in a
            // layer of 5 against a layer of 9 gives 8 * 2 / 4 = 4.
            return (float) ((targetSize - 1) * nodeOrder[node.index()]) / (sourceSize - 1);
        }
        Arrays.sort(scratch, 0, i);
        // Odd count: the middle value; two values: their mean.
        idx = i >> 1;
        if (i % 2 == 1) { // odd
            return scratch[idx];
        } else { // even
            if (i == 2) {
                return (scratch[0] + scratch[1]) * 0.5f;
            } else {
                float m = scratch[idx - 1];
                float mp = scratch[idx];
                float m0 = scratch[0];
                float mmax = scratch[i - 1];
                float am = (m - m0);
                float amp = (mmax - mp);
                if (am == 0 && amp == 0) {
                    return (m + mp) * 0.5f;
                } else {
                    // Weighted median pulls toward the tighter side: for 0, 1, 5, 9 it gives m 1,
                    // mp 5, am 1, amp 4 and (1 * 4 + 5 * 1) / 5 = 1.8.
                    return (m * amp + mp * am) / (am + amp);
                }
            }
        }
    }

    private float barycenter(Node node, int sourceSize, boolean isForward, int targetSize, final int[] nodeOrder) {
        int degree;
        Edge ei;
        Edge other;
        int idx;
        float valuep;
        if (isForward) {
            // The degree counts dummy edges too, so the sum below is divided by all neighbours.
            degree = node.outDegree();
        } else {
            degree = node.inDegree();
        }
        if (degree == 0) { // fallback value
            // Same scaled fallback as in medianValue when there are no edges in that direction.
            return (float) ((targetSize - 1) * nodeOrder[node.index()]) / (sourceSize - 1);
        } else {
            float mittel = 0;
            if (isForward) {
                ei = node.firstOut();
                while (ei != null) {
                    idx = ei.target().index();
                    // A dummy target is replaced by the source of the dummy's other in-edge,
                    // scaled from this layer's size to the target layer's, with the flag shifts
                    // reversed in sign.
                    if (nodeLayer[idx] < 0) {
                        // dummy: use the scaled position of the node on the other side
                        other = ei.nextIn() == null ? ei.prevIn() : ei.nextIn();
                        mittel += (float) ((targetSize - 1) * nodeOrder[other.source().index()]) / (sourceSize - 1);

                        if (flagsA != null) {
                            int priority = flagsA[other.index()];
                            if (priority == -1) {
                                mittel += 0.3f;
                            } else if (priority == 1) {
                                mittel -= 0.3f;
                            }
                            mittel -= priorityA[other.index()] * 0.01f;
                        }
                    } else {
                        // A real neighbour adds its position plus the flag and priority shifts.
                        mittel += (float) nodeOrder[idx];
                        if (flagsB != null) {
                            int priority = flagsB[ei.index()];
                            if (priority == -1) {
                                mittel -= 0.3f;
                            } else if (priority == 1) {
                                mittel += 0.3f;
                            }
                            mittel += priorityB[ei.index()] * 0.01f;
                        }
                    }
                    ei = ei.nextOut();
                }
            } else {
                ei = node.firstIn();
                while (ei != null) {
                    idx = ei.source().index();
                    // Backward mirror: a dummy source is replaced by the scaled target of its
                    // other out-edge.
                    if (nodeLayer[idx] < 0) {
                        // dummy: use the scaled position of the node on the other side
                        other = ei.nextOut() == null ? ei.prevOut() : ei.nextOut();
                        mittel += (float) ((targetSize - 1) * nodeOrder[other.target().index()]) / (sourceSize - 1);

                        if (flagsB != null) {
                            int priority = flagsB[other.index()];
                            if (priority == -1) {
                                mittel += 0.3f;
                            } else if (priority == 1) {
                                mittel -= 0.3f;
                            }
                            mittel -= priorityB[other.index()] * 0.01f;
                        }
                    } else {
                        valuep = nodeOrder[idx];
                        mittel += valuep;
                        if (flagsA != null) {
                            int priority = flagsA[ei.index()];
                            if (priority == -1) {
                                mittel -= 0.3f;
                            } else if (priority == 1) {
                                mittel += 0.3f;
                            }
                            mittel += priorityA[ei.index()] * 0.01f;
                        }
                    }
                    ei = ei.nextIn();
                }
            }
            return mittel / degree;
        }

    }

    private int countTotalCrossings() {
        // The initial comparators are handed to the graph before counting.
        applyComparators(graph, this.initialUp, this.initialDown);
        int v = layers.length - 1;
        int result = 0;
        // Adds the crossings of each adjacent pair of layers, from the last pair to the first; L
        // layers give L - 1 pairs.
        while (v > 0) {
            result += layerPairCrossings(layers[v - 1], layers[v]);
            v--;
        }
        return result;
    }

    private int randomizedPass(int count, Random random) {
        int layer;
        if (count == 0) {
            // Pivot choice: with 10 layers, count 0 picks from 0 to 4, count 1 from (10 + 0..9) /
            // 2 = 5 to 9, count 2 from any layer, and other counts pick layer 0.
            layer = random.nextInt(layers.length) / 2;
        } else if (count == 1) {
            layer = (layers.length + random.nextInt(layers.length)) / 2;
        } else if (count == 2) {
            layer = random.nextInt(layers.length);
        } else {
            layer = 0;
        }
        policy.setPivot(layer);

        // Layers above the pivot are keyed toward 0 and layers below it toward the end; the pivot
        // layer keeps its order.
        for (int j = layer - 1; j >= 0; j--) {
            updateLayerKeys(layers, j, this.nodePosition);
        }
        for (int m = layer + 1; m < layers.length; m++) {
            updateLayerKeysReverse(layers, m, this.nodePosition);
        }

        // A full swap pass runs under the same condition as the per-layer passes.
        if (compactEnabled && (!policy.hasFlags() || forceCompact)) {
            optimizeAll(this.nodePosition);
        }
        return countTotalCrossings();
    }

    private int crossingDelta(Node left, Node right, boolean swapBefore, boolean swapAfter, int[] posArray) {
        int delta;
        if (swapBefore) {
            // Both flags are true in every call here, so the result is the in-side plus the
            // out-side dummy direction sum.
            delta = sideOrderCost(left, right, posArray);
        } else {
            delta = 0;
        }
        return swapAfter ? delta + sideOrderCostOther(left, right, posArray) : delta;
    }

    /**
     * This counts the crossings between cand's out-edges and the edges already open in seenit,
     * wingList and afterList. The lists hold edges from earlier nodes whose other end is still to
     * come.
     */
    private int edgeRouteCost(Node cand, DoubleLinkedList seenit, DoubleLinkedList wingList, DoubleLinkedList afterList) {
        // Variable names aside, the loop runs over cand's out-edges toward the right layer.
        int position = nodePosition[cand.index()];
        int result = 0;
        flagCounts[3] = 0;
        flagCounts[2] = 0;
        flagCounts[1] = 0;
        flagCounts[0] = 0;
        int edgeIndex;
        ListNode myCell;

        for (Edge inedge = cand.firstOut(); inedge != null; inedge = inedge.nextOut()) {
            edgeIndex = inedge.index();
            myCell = edgeCells[edgeIndex];
            // A linked cell means the other end already opened this edge from the right layer; it
            // is closed here and charged for the open edges it must cross.
            if (myCell.value() != null) {
                // A dummy edge is closed from the wing list, and each step along next() adds one
                // crossing.
                if (nodeLayer[inedge.target().index()] < 0) {
                    wingList.unlink(myCell);
                    myCell.setValue(null);
                    // one crossing for each following cell
                    while ((myCell = myCell.next()) != null) {
                        result++;
                    }
                    continue;
                }
                seenit.unlink(myCell);
                myCell.setValue(null);
                // A positive priority charges every earlier cell and all open edges in afterList
                // and wingList.
                if (priorityA[edgeIndex] > 0) {
                    while ((myCell = myCell.prev()) != null) {
                        result++;
                    }
                    result += afterList.size() + wingList.size();
                    continue;
                }
                byte strength = flagsA[edgeIndex];
                while ((myCell = myCell.prev()) != null) {
                    Edge otherEdge = (Edge) myCell.value();
                    // Earlier cells count if their source lies right of cand, or if cand's edge is
                    // flagged and theirs has a higher flag.
                    if (nodePosition[otherEdge.source().index()] > position || (strength != -2 && flagsA[otherEdge.index()] > strength)) {
                        result++;
                    }
                }
                result += afterList.size() + wingList.size();
                // cand's own edges opened earlier in this call with the same flag are taken back
                // out of the afterList and wingList sum, so same-flag siblings are not charged.
                switch (strength) {
                    case -1:
                        result -= flagCounts[1];
                        break;
                    case 0:
                        result -= flagCounts[2];
                        break;
                    case 1:
                        result -= flagCounts[3];
                        break;
                }
            } else {
                // An unopened edge opens: for a dummy target the dummy's other in-edge goes into
                // the wing list; otherwise the edge pays for every open wing and goes into
                // afterList.
                if (nodeLayer[inedge.target().index()] < 0) {
                    Edge other = inedge.nextIn() == null ? inedge.prevIn() : inedge.nextIn();
                    ListNode afterCell = edgeCells[other.index()];
                    wingList.linkLast(afterCell);
                    afterCell.setValue(other);
                } else {
                    result += wingList.size();
                    afterList.linkLast(myCell);
                    myCell.setValue(inedge);
                }
                flagCounts[flagsA[edgeIndex] + 2]++;
            }
        }
        return result;
    }

    private int layerPairCrossings(DoubleLinkedList crossings, DoubleLinkedList refLayers) {
        ListNode left = crossings.headNode();
        ListNode right = refLayers.headNode();
        // All four scratch lists start empty for each layer pair.
        scratchA.clear();
        scratchB.clear();
        scratchC.clear();
        scratchD.clear();
        int cost = 0;

        // The ith node of the left layer and the ith node of the right layer are handled together,
        // so edges open and close in position order on both sides; the longer layer's tail follows
        // alone.
        while (left != null && right != null) {
            Node node = (Node) left.value();
            Node p = (Node) right.value();
            cost = cost + edgeRouteCost(node, scratchA, scratchC, scratchB) + edgeRouteCostRight(p, scratchB, scratchD, scratchA);
            left = left.next();
            right = right.next();
        }

        while (left != null) {
            Node node = (Node) left.value();
            cost += edgeRouteCost(node, scratchA, scratchC, scratchB);
            left = left.next();
        }

        while (right != null) {
            Node p = (Node) right.value();
            cost += edgeRouteCostRight(p, scratchB, scratchD, scratchA);
            right = right.next();
        }
        return cost;
    }

    /**
     * Runs alternating randomized passes until the result stops improving.
     *
     * @param sRand random generator instance, for repeatable runs
     * @return crossing count of the best order found
     */
    private int searchBestOrder(ShuffleRandom sRand) {
        // Per pass the pivot alternates between the lower and upper half, starting at a random
        // half.
        FlowSupport.init();
        int[] trialSet = new int[nodePosition.length];
        int runPosition = sRand.nextInt(2);
        boolean early = false;
        int bestCount = Integer.MAX_VALUE;
        int gtCount = 0;
        int eqCount = 0;
        int actTotal = Integer.MAX_VALUE;

        while (true) {
            // Stops after two worse results, six equal results, or zero crossings; e.g. 10, 8, 9,
            // 8, 11 stops at 11 with a best of 8.
            if (gtCount >= 2 || eqCount >= 6 || bestCount <= 0) {
                break;
            }
            actTotal = randomizedPass(runPosition, sRand);
            // bestCount starts at the largest int, so the first pass always counts as an
            // improvement.
            if (actTotal < bestCount) {
                copyArray(nodePosition, trialSet);
                bestCount = actTotal;
                early = true;
            } else if (actTotal > bestCount) {
                gtCount++;
            } else {
                eqCount++;
            }
            runPosition = (runPosition + 1) % 2;
        }
        // If the last pass was worse, the best stored positions come back; after an equal last
        // pass the current order stays, with the same count.
        if (early && actTotal > bestCount) {
            restoreBest(trialSet);
        }
        return bestCount;
    }

    /**
     * Allocates the edge flag and priority arrays and builds the edge comparators.
     *
     * @param theGraph        the main graph to analyse
     * @param layerArray      wrapped node lists of each layer
     * @param nodeInfoManager information about the nodes
     * @param nodePosition    the positions of the nodes
     * @param nodeLayer       the layer number of every node
     * @return the edge comparators
     */
    private EdgeComparators buildCrossingCounter(LayouterBase theGraph, LayerList layerArray, NodeInfoMap nodeInfoManager, int[] nodePosition, int[] nodeLayer) {
        // All four arrays are sized by edgeCount and filled by EdgeComparators.build.
        flagsA = new byte[theGraph.edgeCount()];
        priorityA = new int[theGraph.edgeCount()];
        flagsB = new byte[theGraph.edgeCount()];
        priorityB = new int[theGraph.edgeCount()];
        return EdgeComparators.build(theGraph, layerArray, nodeInfoManager, nodeLayer, nodePosition, flagsA, priorityA, flagsB, priorityB, (byte) 1, (byte) 0);
    }

    private EdgeComparators buildCrossingCounterAndFlags(LayouterBase theGraph, LayerList layerArray, NodeInfoMap nodeInfoManager, int[] nodePosition, int[] nodeLayer) {
        EdgeComparators counter = buildCrossingCounter(theGraph, layerArray, nodeInfoManager, nodePosition, nodeLayer);
        EdgeCursor edges = theGraph.edgeCursor();
        while (edges.hasCurrent()) {
            Edge e = edges.current();
            // Each edge is handled from both sides, first with flagsA as its own array, then with
            // flagsB.
            propagateFlag(e, flagsA, flagsB, nodeLayer);
            propagateFlag(e, flagsB, flagsA, nodeLayer);
            edges.next();
        }
        return counter;
    }

    private static void propagateFlag(Edge ed, byte[] ourFlags, byte[] otherFlags, int[] layer) {
        int index = ed.index();
        // Only flags -1 and 1 are copied.
        if (Math.abs(ourFlags[index]) != 1) {
            return;
        }
        int tLayer = layer[ed.target().index()];
        if (tLayer < 0) { // target is a dummy: copy the flag to its other edge if that one has none
            Edge other = ed.nextIn() == null ? ed.prevIn() : ed.nextIn();
            int orig = other.index();
            // Example: flagsA[e] = 1 and flagsB[o] = -2 for the dummy's other edge o give
            // flagsB[e] = -1, flagsB[o] = 1 and flagsA[o] = -1.
            if (otherFlags[orig] == -2) {
                otherFlags[index] = (byte) -ourFlags[index];
                otherFlags[orig] = ourFlags[index];
                ourFlags[orig] = (byte) -ourFlags[index];
            }
        }
    }

    private void randomizeNodeValues(Graph theGraph, ShuffleRandom sRand) {
        NodeCursor cursor = theGraph.nodeCursor();
        while (cursor.hasCurrent()) {
            // Random ints stored as floats; ScoreOrder and IndexOrder then order edges by the
            // score of the far node.
            scores[cursor.current().index()] = sRand.nextInt();
            cursor.next();
        }
        theGraph.setEdgeOrder(new ScoreOrder(this), new IndexOrder(this));
    }

    /**
     * Tries to swap each node in the list with its predecessor, walking from the tail.
     */
    private byte swapAdjacentLayerBackward(DoubleLinkedList layerSize, boolean measureBackward, boolean measureForward, final int[] px) {
        boolean swapped = false;
        boolean ov = false;
        boolean ob = false;
        int n;
        int layerSize0 = layerSize.size();
        ListNode a, b;
        Node nodea, nodeb;
        int paris;
        int pbris;
        int as, ar;
        b = layerSize.tailNode();

        // Mirror of swapAdjacentLayer from the tail: b moves to a after each step, so a node can
        // move several places left in one pass.
        for (int i = layerSize0 - 2; i >= 0; i--) {
            a = b.prev();
            nodea = (Node) a.value();
            nodeb = (Node) b.value();

            // The same constraint and group checks as in the forward pass.
            if (postProcessor != null) {
                if (postProcessor.isConstrained(graph, nodea, nodeb)) {
                    b = a;
                    continue;
                }
            } else if (groupIds != null) {
                int g1 = groupIds[nodea.index()];
                int g2 = groupIds[nodeb.index()];
                if (g1 >= 0 && g2 >= 0 && g1 != g2) {
                    b = a;
                    continue;
                }
            }

            // only nodes of the same owner may be swapped
            boolean proceed = false;
            if (!policy.hasFlags()) {
                proceed = true;
            } else if (nodeInfos[nodeb.index()] != null && nodeInfos[nodea.index()] != null) {
                if (nodeInfos[nodeb.index()].getGroupNode() == nodeInfos[nodea.index()].getGroupNode()) {
                    byte n1 = nodeInfos[nodea.index()].getType();
                    byte n2 = nodeInfos[nodeb.index()].getType();
                    // never swap nodes of type 12 or 13
                    proceed = n1 != 12 && n1 != 13 && n2 != 12 && n2 != 13;
                }
            }

            if (proceed) {
                if (measureBackward) {
                    // paris counts the current order and pbris the swapped one, in-edges first and
                    // then out-edges.
                    paris = countPairCrossings(nodea, nodeb, px);
                    if (measureForward || paris > 0) {
                        pbris = countPairCrossings(nodeb, nodea, px);
                    } else {
                        pbris = 0;
                    }
                } else {
                    paris = pbris = 0;
                }
                if (measureForward) {
                    paris += countPairCrossingsRight(nodea, nodeb, px);

                    if (measureBackward || paris > 0) {
                        pbris += countPairCrossingsRight(nodeb, nodea, px);
                    }
                }
                boolean doSwap = false;
                // As in the forward pass, only a strict decrease sets bit 4, and ties are settled
                // by the dummy side sums.
                if (paris > pbris) {
                    doSwap = true;
                    swapped = true;
                } else if (paris == pbris) {
                    as = crossingDelta(nodea, nodeb, true, true, px);
                    ar = crossingDelta(nodeb, nodea, true, true, px);
                    doSwap = ar < as || ar == as && measureBackward && measureForward;
                }
                if (doSwap) {
                    // swap two neighbor elements
                    n = px[nodea.index()];
                    px[nodea.index()] = px[nodeb.index()];
                    px[nodeb.index()] = n;
                    b.setValue(nodea);
                    a.setValue(nodeb);
                    // ob feeds bit 1 (out-edges) and ov feeds bit 2 (in-edges).
                    ob = (ob || (!(nodea.outDegree() <= 0 && nodeb.outDegree() <= 0)));
                    ov = (ov || (!(nodea.inDegree() <= 0 && nodeb.inDegree() <= 0)));
                    // rearrange the edges of both nodes
                    sortEdgesAround(nodea, measureBackward ? tieBreakDown : null, measureForward ? tieBreakUp : null, true);
                    sortEdgesAround(nodeb, measureBackward ? tieBreakDown : null, measureForward ? tieBreakUp : null, false);
                }
            }
            b = a;
        }
        return (byte) ((ov ? 2 : 0) | (swapped ? 4 : 0) | (ob ? 1 : 0));
    }

    // sums the directions towards the far ends of the dummy in-edges of a
    private int sideOrderCost(Node a, Node b, final int[] px) {
        int ppa = px[a.index()];
        int re = 0;
        Node second;
        // Each dummy in-edge adds 1 if its far end lies right of a and -1 if it lies left,
        // skipping far ends equal to b; two far ends right of a give 2.
        for (Edge e = a.firstIn(); e != null; e = e.nextIn()) {
            if (nodeLayer[e.source().index()] < 0) {
                second = (e.nextOut() == null ? e.prevOut() : e.nextOut()).target();
                if (second != b) {
                    int diff = px[second.index()] - ppa;
                    re += diff > 0 ? 1 : diff < 0 ? -1 : 0;
                }
            }
        }
        return re;
    }

    // sums the directions towards the far ends of the dummy out-edges of t1
    private int sideOrderCostOther(Node t1, Node t2, final int[] px) {
        int ppa = px[t1.index()];
        int re = 0;
        Node second;
        // Same sum over dummy out-edges; a lower sum for an order means the far ends lie more to
        // the left of the first node.
        for (Edge e = t1.firstOut(); e != null; e = e.nextOut()) {
            if (nodeLayer[e.target().index()] < 0) {
                second = (e.nextIn() == null ? e.prevIn() : e.nextIn()).source();
                if (second != t2) {
                    int diff = px[second.index()] - ppa;
                    re += diff > 0 ? 1 : diff < 0 ? -1 : 0;
                }
            }
        }
        return re;
    }

    // counts the crossings of the in-edges of nodea placed left of nodeb
    private int countPairCrossings(Node nodea, Node nodeb, final int[] px) {
        // list counts nodeb edges already passed; sumList is the result.
        Edge ea, eb;
        int list = 0;
        int sumList = 0;
        ea = nodea.firstIn();
        eb = nodeb.firstIn();

        // This is a merge over both in-edge lists, which are assumed sorted. Each crossing edge
        // of nodea is charged with the number of nodeb edges already passed (list).
        while (ea != null && eb != null) {
            pair:
            {
                boolean crossing;
                if (nodeLayer[ea.source().index()] < 0) {
                    Edge middleEa = ea.nextOut() == null ? ea.prevOut() : ea.nextOut();
                    Node middleNodeA = middleEa.target();
                    if (middleNodeA == nodeb) {
                        ea = ea.nextIn();
                        continue;
                    }
                    // crossing here means ea is placed before eb; an ea whose far end is nodeb is
                    // skipped.
                    crossing = px[middleNodeA.index()] < px[nodea.index()];

                    if (nodeLayer[eb.source().index()] < 0) {
                        Edge middleEb = eb.nextOut() == null ? eb.prevOut() : eb.nextOut();
                        Node middleNodeB = middleEb.target();
                        // An eb whose far end is nodea leaves the block through break pair, so it
                        // is passed without adding to list.
                        if (middleNodeB == nodea) {
                            break pair;
                        }
                        if ((px[middleNodeB.index()] < px[nodeb.index()]) == crossing) {
                            boolean counted = true;
                            int gl = px[middleNodeA.index()] - px[middleNodeB.index()];
                            // Equal far ends fall back to flagsB and priorityB of the dummies'
                            // other edges; with flag -2 on either, the edge stays counted.
                            if (gl == 0) {
                                byte contour1 = flagsB[middleEa.index()];
                                byte contour2 = flagsB[middleEb.index()];
                                if (contour1 != -2 && contour2 != -2) {
                                    if (contour1 < contour2) {
                                        counted = false;
                                    } else if (contour1 == contour2) {
                                        int prio1 = priorityB[middleEa.index()];
                                        int prio2 = priorityB[middleEb.index()];
                                        if (prio1 != 0 && prio2 != 0 && prio1 < prio2) {
                                            counted = false;
                                        }
                                    }
                                }
                            } else if (gl < 0) {
                                counted = false;
                            }
                            crossing = counted;
                        }
                    }
                } else if (nodeLayer[eb.source().index()] < 0) {
                    Node middleNodeB = (eb.nextOut() == null ? eb.prevOut() : eb.nextOut()).target();
                    if (middleNodeB == nodea) {
                        break pair;
                    }
                    crossing = px[middleNodeB.index()] >= px[nodea.index()];
                } else {
                    // Example: nodea sources at 1 and 4, nodeb at 2 and 3: 1 goes first (adds 0),
                    // 2 and 3 are passed (list 2), then 4 adds 2, so the total is 2.
                    int l1 = px[ea.source().index()];
                    int l2 = px[eb.source().index()];
                    // Equal sources: the higher flag goes after; with equal flags a higher
                    // non-zero priority goes after, and flag -2 counts as before.
                    if (l1 == l2) {
                        byte contour1 = flagsA[ea.index()];
                        byte contour2 = flagsA[eb.index()];
                        if (contour1 != -2 && contour2 != -2) {
                            if (contour1 > contour2) {
                                crossing = false;
                            } else if (contour1 == contour2) {
                                int prio1 = priorityA[ea.index()];
                                int prio2 = priorityA[eb.index()];
                                crossing = !(prio1 != 0 && prio2 != 0 && prio1 > prio2);
                            } else {
                                crossing = true;
                            }
                        } else {
                            crossing = true;
                        }
                    } else {
                        crossing = l1 < l2;
                    }
                }
                if (crossing) {
                    sumList += list;
                    ea = ea.nextIn();
                    continue;
                }
                list++;
            }
            eb = eb.nextIn();
        }

        // remaining edges of nodea cross all counted edges of nodeb
        if (list > 0) {
            for (; ea != null; ea = ea.nextIn()) {
                // Each remaining nodea edge crosses all passed nodeb edges unless it is a dummy
                // edge whose far end is nodeb.
                if (nodeLayer[ea.source().index()] >= 0 || (ea.nextOut() == null ? ea.prevOut() : ea.nextOut()).target() != nodeb) {
                    sumList += list;
                }
            }
        }
        return sumList;
    }

    // counts the crossings of the out-edges of nodea placed left of nodeb
    private int countPairCrossingsRight(Node nodea, Node nodeb, final int[] px) {
        // Mirror of countPairCrossings for out-edges, with the targets as the far ends.
        Edge ea, eb;
        int list = 0;
        int sumList = 0;
        ea = nodea.firstOut();
        eb = nodeb.firstOut();

        while (ea != null && eb != null) {
            pair:
            {
                boolean crossing;
                if (nodeLayer[ea.target().index()] < 0) {
                    Edge middleEa = ea.nextIn() == null ? ea.prevIn() : ea.nextIn();
                    Node middleNodeA = middleEa.source();
                    if (middleNodeA == nodeb) {
                        ea = ea.nextOut();
                        continue;
                    }
                    crossing = px[middleNodeA.index()] < px[nodea.index()];

                    if (nodeLayer[eb.target().index()] < 0) {
                        Edge middleEb = eb.nextIn() == null ? eb.prevIn() : eb.nextIn();
                        Node middleNodeB = middleEb.source();
                        if (middleNodeB == nodea) {
                            break pair;
                        }
                        if ((px[middleNodeB.index()] < px[nodeb.index()]) == crossing) {
                            boolean counted = true;
                            int gl = px[middleNodeA.index()] - px[middleNodeB.index()];
                            if (gl == 0) {
                                // Dummy ties use flagsA and priorityA of the dummies' other edges.
                                byte contour1 = flagsA[middleEa.index()];
                                byte contour2 = flagsA[middleEb.index()];
                                if (contour1 != -2 && contour2 != -2) {
                                    if (contour1 < contour2) {
                                        counted = false;
                                    } else if (contour1 == contour2) {
                                        int prio1 = priorityA[middleEa.index()];
                                        int prio2 = priorityA[middleEb.index()];
                                        if (prio1 != 0 && prio2 != 0 && prio1 < prio2) {
                                            counted = false;
                                        }
                                    }
                                }
                            } else if (gl < 0) {
                                counted = false;
                            }
                            crossing = counted;
                        }
                    }
                } else if (nodeLayer[eb.target().index()] < 0) {
                    Node middleNodeB = (eb.nextIn() == null ? eb.prevIn() : eb.nextIn()).source();
                    if (middleNodeB == nodea) {
                        break pair;
                    }
                    crossing = px[middleNodeB.index()] >= px[nodea.index()];
                } else {
                    int l1 = px[ea.target().index()];
                    int l2 = px[eb.target().index()];
                    if (l1 == l2) {
                        // Direct ties use flagsB and priorityB.
                        byte contour1 = flagsB[ea.index()];
                        byte contour2 = flagsB[eb.index()];
                        if (contour1 != -2 && contour2 != -2) {
                            if (contour1 > contour2) {
                                crossing = false;
                            } else if (contour1 == contour2) {
                                int prio1 = priorityB[ea.index()];
                                int prio2 = priorityB[eb.index()];
                                crossing = !(prio1 != 0 && prio2 != 0 && prio1 > prio2);
                            } else {
                                crossing = true;
                            }
                        } else {
                            crossing = true;
                        }
                    } else {
                        crossing = l1 < l2;
                    }
                }
                if (crossing) {
                    sumList += list;
                    ea = ea.nextOut();
                    continue;
                }
                list++;
            }
            eb = eb.nextOut();
        }

        // remaining edges of nodea cross all counted edges of nodeb
        if (list > 0) {
            for (; ea != null; ea = ea.nextOut()) {
                if (nodeLayer[ea.target().index()] >= 0 || (ea.nextIn() == null ? ea.prevIn() : ea.nextIn()).source() != nodeb) {
                    sumList += list;
                }
            }
        }
        return sumList;
    }

    private final void recordLayerPositions(DoubleLinkedList list, int[] px) {
        int n = 0;
        ListNode nit = list.headNode();
        while (nit != null) {
            // Positions follow the list order 0, 1, 2, ....
            px[((Node) nit.value()).index()] = n;
            nit = nit.next();
            n++;
        }
    }

    /**
     * Restores the given positions and reorders the layers to match them.
     *
     * @param px the positions to restore
     */
    private final void restoreBest(final int[] px) {
        // px must hold, for every layer, a full set of positions of the nodes now in that layer.
        copyArray(px, nodePosition);
        for (int j = 0; j < layers.length; j++) {
            rebuildLayerOrder(layers[j], nodePosition);
        }
    }

    /**
     * This is the mirror of edgeRouteCost for in-edges. It uses flagsB and priorityB and the
     * target ends.
     */
    private int edgeRouteCostRight(Node che, DoubleLinkedList wings, DoubleLinkedList sprouts, DoubleLinkedList contour) {
        int position = nodePosition[che.index()];
        int crossings = 0;
        flagCounts[3] = 0;
        flagCounts[2] = 0;
        flagCounts[1] = 0;
        flagCounts[0] = 0;
        ListNode it1;
        int idx;
        byte pri;

        for (Edge outedge = che.firstIn(); outedge != null; outedge = outedge.nextIn()) {
            idx = outedge.index();
            it1 = edgeCells[idx];
            // A linked cell means the left layer already opened this edge; it is closed here.
            if (it1.value() != null) {
                if (nodeLayer[outedge.source().index()] < 0) {
                    sprouts.unlink(it1);
                    it1.setValue(null);
                    while ((it1 = it1.next()) != null) {
                        crossings++;
                    }
                    continue;
                }
                wings.unlink(it1);
                it1.setValue(null);

                // edges with a priority cross all previous ones
                if (priorityB[idx] > 0) {
                    while ((it1 = it1.prev()) != null) {
                        crossings++;
                    }
                    crossings += contour.size() + sprouts.size();
                    continue;
                }

                // Earlier cells count if their target lies right of che, or by the flag rule.
                pri = flagsB[idx];
                while ((it1 = it1.prev()) != null) {
                    Edge otherEdge = (Edge) it1.value();
                    if (nodePosition[otherEdge.target().index()] > position || (pri != -2 && flagsB[otherEdge.index()] > pri)) {
                        crossings++;
                    }
                }
                crossings += contour.size() + sprouts.size();
                // Same-flag siblings opened earlier in this call are taken back out of the charge.
                switch (pri) {
                    case -1:
                        crossings -= flagCounts[1];
                        break;
                    case 0:
                        crossings -= flagCounts[2];
                        break;
                    case 1:
                        crossings -= flagCounts[3];
                        break;
                }
            } else {
                // For a dummy source the dummy's other out-edge opens in sprouts; otherwise the
                // edge pays for all open sprouts.
                if (nodeLayer[outedge.source().index()] < 0) {
                    Edge back = outedge.nextOut() == null ? outedge.prevOut() : outedge.nextOut();
                    ListNode backCell = edgeCells[back.index()];
                    sprouts.linkLast(backCell);
                    backCell.setValue(back);
                } else {
                    crossings += sprouts.size();
                    contour.linkLast(it1);
                    it1.setValue(outedge);
                }
                flagCounts[flagsB[idx] + 2]++;
            }
        }
        return crossings;
    }

    /**
     * Key float array comparator
     */
    static final class FloatKeyComparator implements Comparator {
        /**
         * Holds the scores array itself, so keys written after construction take effect at once.
         */
        final float[] values;

        FloatKeyComparator(float[] values) {
            this.values = values;
        }

        @Override
        public int compare(Object left, Object right) {
            // Looks keys up by node index.
            return DoubleCompare.compare(values[((Node) left).index()], values[((Node) right).index()]);
        }
    }

    /**
     * Initial order: every node the search reaches moves to the end of its layer, so each layer
     * lists the reached nodes in the order they were reached.
     */
    static final class CrossingVisitor extends ArcVisitor {
        final CrossingMinimizer owner;
        final ListNode[] cells;
        final int[] layerOf;
        final DoubleLinkedList[] layers;

        CrossingVisitor(CrossingMinimizer owner, ListNode[] cells, int[] layerOf, DoubleLinkedList[] layers) {
            this.owner = owner;
            this.cells = cells;
            this.layerOf = layerOf;
            this.layers = layers;
        }

        @Override
        protected void discover(Node n, int number) {
            // layerOf holds layer + 1; 0 marks a node outside the layers
            int layer = layerOf[n.index()] - 1;
            if (layer >= 0) {
                // Unlinks the cell and links it at the tail, moving the node to the end of its
                // layer.
                ListNode cell = cells[n.index()];
                layers[layer].unlink(cell);
                layers[layer].linkLast(cell);
            }
        }
    }

    /**
     * Orders nodes by their side flag, nodes with equal flags by their current position.
     */
    static final class SideFlagOrder implements Comparator {
        final CrossingMinimizer owner;
        final int[] values;

        SideFlagOrder(CrossingMinimizer owner, int[] values) {
            this.owner = owner;
            this.values = values;
        }

        @Override
        public int compare(Object a, Object b) {
            int ia = ((Node) a).index();
            int ib = ((Node) b).index();
            int c = DoubleCompare.compare(values[ia], values[ib]);
            // Ties fall back to owner.nodePosition, which holds the current positions.
            return c != 0 ? c : DoubleCompare.compare(owner.nodePosition[ia], owner.nodePosition[ib]);
        }
    }

    /**
     * Orders in-edges by the random score of their source node.
     */
    static final class ScoreOrder implements Comparator {
        final CrossingMinimizer owner;

        ScoreOrder(CrossingMinimizer owner) {
            this.owner = owner;
        }

        @Override
        public int compare(Object a, Object b) {
            // Compares the scores of the source nodes.
            return DoubleCompare.compare(owner.scores[((Edge) a).source().index()],
                    owner.scores[((Edge) b).source().index()]);
        }
    }

    /**
     * Orders out-edges by the random score of their target node.
     */
    static final class IndexOrder implements Comparator {
        final CrossingMinimizer owner;

        IndexOrder(CrossingMinimizer owner) {
            this.owner = owner;
        }

        @Override
        public int compare(Object a, Object b) {
            // Compares the scores of the target nodes.
            return DoubleCompare.compare(owner.scores[((Edge) a).target().index()],
                    owner.scores[((Edge) b).target().index()]);
        }
    }
}
