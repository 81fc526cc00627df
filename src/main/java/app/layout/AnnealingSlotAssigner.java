/*
 * Assigns each edge end at a node to a side slot and emits a positioned flag, plus a port offset
 * for some flagged slots. prepareRouting runs collectChoices on every node. collectChoices solves
 * a min cost flow from the source through one node per edge and through the label and fixed-slot
 * nodes to the sink, emits flags for the slots it picks, and records the chosen labels in
 * `choices`. processNode first sorts the in and out edges. If no edge end has candidate labels, it
 * spreads the recorded choices over those edges by their rank. Otherwise solveNode builds a graph
 * of slot nodes and edge nodes, starts each edge on its cheapest arc, then improves the result
 * with annealing and pairwise swaps before emitting it. The meaning of every side bit depends on
 * getPhase, so all of these methods read the same phase.
 */
package app.layout;

import graph.flow.MinCostFlowFacade;
import app.geom.Point2;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.labeling.LayouterBase;
import app.labeling.PortList;
import app.labeling.PositionedLabel;
import app.labeling.EdgePort;
import graph.util.DoubleCompare;
import graph.util.Maps;
import graph.util.ShuffleRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plugs into AbstractOrdering through the prepareRouting and processNode overrides. `choices` is
 * the only state that carries from the first to the second, so prepareRouting has to run first for
 * the recorded path in processNode to be used.
 */
public class AnnealingSlotAssigner extends AbstractOrdering {

    /**
     * Eight shared label instances, four slot bits, each in a plain and a flagged form.
     * isStandardFlag tests a position by identity against exactly these objects, and chooseFlagged
     * returns them directly. An equal label built elsewhere therefore does not count as a standard
     * flag.
     */
    private static final PositionedLabel slot2Plain = new PositionedLabel((byte) 2, false);
    private static final PositionedLabel slot1Plain = new PositionedLabel((byte) 1, false);
    private static final PositionedLabel slot8Plain = new PositionedLabel((byte) 8, false);
    private static final PositionedLabel slot4Plain = new PositionedLabel((byte) 4, false);
    private static final PositionedLabel slot2Flagged = new PositionedLabel((byte) 2, true);
    private static final PositionedLabel slot1Flagged = new PositionedLabel((byte) 1, true);
    private static final PositionedLabel slot8Flagged = new PositionedLabel((byte) 8, true);
    private static final PositionedLabel slot4Flagged = new PositionedLabel((byte) 4, true);
    /**
     * Per-node collection of the EdgePort labels picked by collectChoices. It is null when some
     * edge of the node took the 100000-cost escape arc. Only processNode reads it, and only for
     * nodes whose edges have no candidate labels.
     */
    private DataMap choices;
    /**
     * Added once for each pair of slots that totalCost finds out of order. The constructor sets it
     * to 10.
     */
    private double orderPenalty;
    /**
     * Multiplies the 6.0 term that scoreFor adds for a label lacking the phase bit. The
     * constructor sets it to 1.
     */
    private double scale;
    /**
     * Added for each unit of load above a slot's capacity. The constructor sets it to 100, so one
     * overload outweighs ten order violations.
     */
    private double overlapWeight;
    /**
     * When true, annealing seeds its random source with 4242, so repeated runs on the same input
     * pick the same slots.
     */
    private boolean fixedSeed;

    /**
     * Defaults: order penalty 10, scale 1, overlap weight 100, fixed seed on.
     */
    public AnnealingSlotAssigner() {
        orderPenalty = 10;
        scale = 1;
        overlapWeight = 100;
        fixedSeed = true;
    }

    // Cost of the current assignment: chosen arc costs, order violations between slots and slot overload.
    private double totalCost(Node node, Node[] edgeNodes, Node[] slotNodes, Edge[] edges, Edge[] chosen, CapacityMap arcCost,
            int[] load, CapacityMap capacity, CapacityMap slotOf, CapacityMap order) {
        // outerKind and innerKind are the phase codes from bitLimit. An unflagged slot whose
        // direction equals one of these codes drops out of the order check: as the first slot of a
        // pair through outerKind, as the second through innerKind.
        int outerKind = bitLimit(true);
        int innerKind = bitLimit(false);
        double minDistance = 0.0D;
        // Each edge contributes the cost of its chosen arc. It then contributes one penalty for
        // every later edge whose chosen slot sits on the wrong side of its own in the sorted slot
        // order. isPort marks an edge whose target is the node, that is, an incoming edge.
        for(int n1 = 0; n1 < edgeNodes.length; n1++) {
            Edge arc = chosen[n1];
            minDistance += arcCost.getDouble(arc);
            boolean isPort = edges[n1].target() == node;
            EdgePort srcSlot = (EdgePort)slotOf.get(arc.source());
            if(hasKind(srcSlot, outerKind)) continue;
            int labelDistance = 0;
            for(int n2 = n1 + 1; n2 < edgeNodes.length; n2++) {
                boolean dstIsPort = edges[n2].target() == node;
                EdgePort dstSlot = (EdgePort)slotOf.get(chosen[n2].source());
                if(hasKind(dstSlot, innerKind)) continue;
                // labelOffset holds the sign of the comparison between the two slots' positions in
                // `order`, which are indices in the sorted slotNodes array.
                int labelOffset = DoubleCompare.compare(order.getInt(arc.source()), order.getInt(chosen[n2].source()));
                // The violation test has three cases. Two outgoing edges: the first edge's slot
                // must not come later. First edge incoming and second outgoing: the direction
                // flips when the first slot has bit 8. Second edge incoming: the direction flips
                // when exactly one of the two slots has bit 8. Example: two outgoing edges on
                // slots at order 3 and 1 give an offset of 1, which counts as one violation and
                // adds 10 to the cost.
                if(!isPort && !dstIsPort ? labelOffset > 0
                        : isPort && !dstIsPort ? (!srcSlot.hasBit(8) ? labelOffset > 0 : labelOffset < 0)
                        : srcSlot.hasBit(8) != dstSlot.hasBit(8) ? labelOffset < 0 : labelOffset > 0) {
                    ++labelDistance;
                }
            }
            minDistance += orderPenalty * (double)labelDistance;
        }
        // Only slots from fixed assignments have a finite capacity. Candidate and fallback slots
        // get Integer.MAX_VALUE, so load minus capacity stays negative for them. Example: load 3
        // against capacity 1 adds 2 × 100 = 200.
        for(int n = 0; n < slotNodes.length; n++) {
            Node slotNode = slotNodes[n];
            int overload = load[slotNode.index()] - capacity.getInt(slotNode);
            if(overload > 0) {
                minDistance += (double)(overload) * overlapWeight;
            }
        }
        return minDistance;
    }

    /**
     * Cost of linking an edge to one candidate label in the flow network. The caller passes
     * outgoing, marked, same-group ends and selected as the five arguments, and caps the result at
     * 1000. A flagged label starts at 0.5. With same-group ends the cost is 2 if the label has the
     * bit for !useOuterBox, else 4 if it has the bit for useOuterBox, else the base. Without them,
     * a label lacking the bitLimit bit costs 3 if marked, otherwise 5, plus scale × 6. Example:
     * unflagged, marked, scale 1 gives 0 + 3 + 6 = 9.
     */
    private double scoreFor(EdgePort label, boolean isEdge, boolean sourceHasPreference, boolean requireUnique, boolean useOuterBox) {
        double base = label.isFlagged() ? 0.5D : 0.0D;
        if(requireUnique) {
            return hasBitFor(!useOuterBox, label)?base + 2.0D:(hasBitFor(useOuterBox, label)?base + 4.0D:base);
        } else {
            boolean slot = lacksBit(isEdge, label);
            return slot?base + (double)(sourceHasPreference?3:5) + getScale() * 6.0D:(hasBitFor(isEdge, label)?base:base + 1.0D);
        }
    }

    /**
     * Turns a phase value into exactly one bit out of 1, 2, 4 and 8, using one of two tables. For
     * the same input the two tables give different bits. Example: phase 1 gives 8 without
     * ignoreOrientation and 4 with it.
     */
    private static int toSlotBit(byte slot, boolean ignoreOrientation) {
        if(!ignoreOrientation) {
            switch(slot) {
                case 1:
                    return 8;
                case 2:
                    return 2;
                case 3:
                    return 4;
                default:
                    return 1;
            }
        }
        switch(slot) {
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 8;
            default:
                return 2;
        }
    }

    /**
     * Remaps a single side bit for the current phase. Phase 0 returns the input unchanged, even
     * when it is not a single bit. Phase 2 swaps 1 and 2. Phase 1 maps 1→8→2→4→1, and every other
     * phase applies the inverse cycle. Outside phase 0, any input other than 1, 2, 4 or 8 becomes
     * 255.
     */
    private int mapByMode(int slot) {
        byte mode = getPhase();
        switch(mode) {
            case 0:
                return slot;
            case 2:
                switch(slot) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 8:
                        return 8;
                    case 4:
                        return 4;
                    default:
                        return 255;
                }
            case 1:
                switch(slot) {
                    case 1:
                        return 8;
                    case 2:
                        return 4;
                    case 8:
                        return 2;
                    case 4:
                        return 1;
                    default:
                        return 255;
                }
            default:
                switch(slot) {
                    case 1:
                        return 4;
                    case 2:
                        return 8;
                    case 8:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return 255;
                }
        }
    }

    /**
     * Returns one of four fixed codes per phase, from one table for the outer case and another for
     * the inner case. The codes serve as directions in hasKind, as bits in lacksBit, and as the
     * default side and fallback label in solveNode.
     */
    private int bitLimit(boolean isOuterTarget) {
        if(isOuterTarget) {
            switch(getPhase()) {
                case 1:
                    return 235;
                case 2:
                    return 238;
                case 3:
                    return 231;
                default:
                    return 237;
            }
        } else {
            switch(getPhase()) {
                case 1:
                    return 215;
                case 2:
                    return 221;
                case 3:
                    return 219;
                default:
                    return 222;
            }
        }
    }

    /**
     * Looks up the node's rule set. Returns null when there is no rule map or the node has no
     * PortList entry, and callers skip the rule step in that case.
     */
    private static PortList.AssignmentSet findRule(CapacityMap rules, Node node) {
        if(rules == null) {
            return null;
        } else {
            PortList assignments = (PortList)rules.get(node);
            return assignments != null?assignments.rules():null;
        }
    }

    /**
     * bitRank with reference 1 counts quarter turns from the side of bit 1. Ranks 1, 2 and 3 give
     * EAST, SOUTH and WEST, and rank 0 gives NORTH. The label's flagged state is copied into the
     * result. useOuterBox swaps whether codes 16, 32 and 255 map to bit 1 or bit 2. Example: with
     * useOuterBox, code 16 maps to 2, which is rank 2, so the flag is SOUTH.
     */
    private PositionedLabel chooseFlag(EdgePort label, boolean useOuterBox) {
        int slot4 = useOuterBox?2:1;
        int slot2 = useOuterBox?1:2;
        int slot1 = useOuterBox?2:1;

        switch(bitRank(1, slot4, slot2, 8, 4, slot1, label)) {
            case 1:
                return PositionedLabel.create(PositionedLabel.EAST, label.isFlagged());
            case 2:
                return PositionedLabel.create(PositionedLabel.SOUTH, label.isFlagged());
            case 3:
                return PositionedLabel.create(PositionedLabel.WEST, label.isFlagged());
            default:
                return PositionedLabel.create(PositionedLabel.NORTH, label.isFlagged());
        }
    }

    /**
     * Ranks the label the same way as chooseFlag but returns one of the shared constants, so
     * isStandardFlag recognizes the result. The flagged variant is picked by useOuterBend, which
     * collectChoices sets to whether it also set an end offset, not by the label's own flag.
     */
    private PositionedLabel chooseFlagged(EdgePort label, boolean useOuterBox, boolean useOuterBend) {
        int slot8 = useOuterBox?2:1;
        int slot2 = useOuterBox?1:2;
        int slot1 = useOuterBox?2:1;

        switch(bitRank(1, slot8, slot2, 8, 4, slot1, label)) {
            case 1:
                return useOuterBend?slot4Flagged:slot4Plain;
            case 2:
                return useOuterBend?slot2Flagged:slot2Plain;
            case 3:
                return useOuterBend?slot8Flagged:slot8Plain;
            default:
                return useOuterBend?slot1Flagged:slot1Plain;
        }
    }

    /**
     * Phases 0 and 2 look at bits 1 and 2, and phases 1 and 3 look at bits 8 and 4. Any other
     * phase value gives false.
     */
    private boolean isContested(EdgePort label) {
        byte mode = getPhase();
        return (mode == 2 || mode == 0) && (label.hasBit(1) || label.hasBit(2)) || (mode == 1 || mode == 3) && (label.hasBit(8) || label.hasBit(4));
    }

    /**
     * True only for an unflagged label whose direction equals the code exactly. A flagged label
     * never matches.
     */
    private static boolean hasKind(EdgePort label, int kind) {
        return !label.isFlagged() && label.getDirection() == kind;
    }

    /**
     * Uses the bitLimit code of the opposite sense to targetOut, so an outgoing end is tested
     * against the inner code.
     */
    private boolean lacksBit(boolean targetOut, EdgePort label) {
        int b = bitLimit(!targetOut);
        return !label.hasBit(b);
    }

    /**
     * One annealing move. Every edge with more than one arc draws a uniform arc index, and edges
     * with a single choice are never touched. When the draw differs from the current arc, one unit
     * of load moves from the old slot to the new one, which keeps `load` equal to the count of
     * edges per slot. Drawing the current arc changes nothing. The return value is false only when
     * no edge changed.
     */
    private static boolean randomizeChoices(Node[] edgeNodes, Edge[] chosen, Edge[][] edgeChoices, int[] load, ShuffleRandom random) {
        boolean changed = false;
        for(int i = 0; i < edgeNodes.length; ++i) {
            int length = edgeChoices[i].length;
            if(length > 1) {
                int pick = random.nextInt(length);
                Edge candidate = edgeChoices[i][pick];
                Edge current = chosen[i];
                if(current != candidate) {
                    --load[current.source().index()];
                    chosen[i] = candidate;
                    ++load[candidate.source().index()];
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Compares the group ids of the node data at both ends of the edge.
     */
    private static boolean sameFlagEnds(Edge edge, NodeInfoMap labelMap) {
        return labelMap.nodeDataOf(edge.source()).groupId() == labelMap.nodeDataOf(edge.target()).groupId();
    }

    /**
     * True only when the direction is exactly one of the single bits 1, 2, 4 or 8. Combined or
     * special codes fail.
     */
    private static boolean isSlotKind(EdgePort label) {
        int kind = label.getDirection();
        return kind == 4 || kind == 8 || kind == 1 || kind == 2;
    }

    /**
     * Uses the edge's visible flag as its mark, which scoreFor treats as a preference.
     */
    private static boolean isMarked(Edge edge, NodeInfoMap labelMap) {
        EdgeLabelData labelData = labelMap.dataOf(edge);
        return labelData.isVisible();
    }

    /**
     * In collectChoices the node is an edge node, so its out-edges lead to slot nodes and to the
     * sink. Targets without a label, such as the sink, are skipped. With no labeled targets the
     * result is true.
     */
    private static boolean allSameKind(Node node, CapacityMap slotOf) {
        EdgeCursor out = node.outEdges();
        EdgePort kind = null;
        while(out.valid()) {
            EdgePort current = (EdgePort)slotOf.get(out.edge().target());
            if(current != null) {
                if(kind != null && kind.getDirection() != current.getDirection()) {
                    return false;
                }
                kind = current;
            }
            out.next();
        }
        return true;
    }

    /**
     * Collects distinct labels among the out-targets whose phase bits overlap the mask, and stops
     * as soon as there are two. The caller's own label usually overlaps its own mask, so true
     * means at least one other slot shares those bits.
     */
    private boolean hasMultipleMatches(Node node, CapacityMap slotOf, int mask) {
        Set matches = new HashSet<>(8);
        EdgeCursor out = node.outEdges();
        while(out.valid()) {
            EdgePort label = (EdgePort)slotOf.get(out.edge().target());
            if(label != null) {
                if((label.bitsFor(getPhase()) & mask) != 0) {
                    matches.add(label);
                }
                if(matches.size() > 1) {
                    return true;
                }
            }
            out.next();
        }
        return false;
    }

    /**
     * True only when the position is one of the eight shared constants, compared by identity. Null
     * gives false.
     */
    private static boolean isStandardFlag(PositionedLabel position) {
        return !(position == null || position != slot1Flagged && position != slot1Plain && position != slot2Flagged && position != slot2Plain && position != slot8Flagged && position != slot8Plain && position != slot4Flagged && position != slot4Plain);
    }

    /**
     * Scans the slot labels of the given assignments for the side bit. An empty list gives false,
     * and solveNode then creates a fallback slot.
     */
    private static boolean anyAssignmentHasBit(List assignments, int side) {
        for(int i = 0; i < assignments.size(); ++i) {
            if(((PortList.Assignment)assignments.get(i)).slotInfo().hasBit(side)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the bit from toSlotBit for the current phase, in the orientation given by useSecond,
     * and tests the label for it.
     */
    private boolean hasBitFor(boolean useSecond, EdgePort label) {
        byte mode = getPhase();
        int bit = toSlotBit(mode, useSecond);
        return label.hasBit(bit);
    }

    // Simulated annealing over the per-edge slot choices, keeping the cheapest assignment seen.
    private void annealAssignments(Node node, Graph graph, Node[] edgeNodes, Node[] slotNodes, Edge[] edges, Edge[] chosen, CapacityMap arcCost,
            int[] load, CapacityMap capacity, CapacityMap slotOf, CapacityMap order, double offset, Edge[][] edgeChoices) {
        // Copies of load and chosen hold the best state seen so far. Separate temp arrays hold a
        // snapshot that a rejected move is rolled back to.
        double minDistance = this.totalCost(node, edgeNodes, slotNodes, edges, chosen, arcCost, load, capacity, slotOf, order);
        int[] bestChoices = new int[load.length];
        System.arraycopy(load, 0, bestChoices, 0, load.length);
        Edge[] bestEdges = new Edge[chosen.length];
        System.arraycopy(chosen, 0, bestEdges, 0, chosen.length);
        int[] tempChoices = new int[load.length];
        Edge[] tempEdges = new Edge[chosen.length];
        ShuffleRandom rnd = this.fixedSeed?new ShuffleRandom(4242L):new ShuffleRandom();
        // The temperature starts at the node count of the slot graph, which includes slot nodes,
        // edge nodes and fallback nodes. After each of up to 20 rounds it is multiplied by 0.85.
        double temp = graph.nodeCount();
        double bestDistance = minDistance;

        // Both loops stop as soon as the cost reaches `offset`. solveNode passes the sum of each
        // edge's cheapest arc cost, and totalCost never falls below it because penalties are
        // non-negative.
        for(int i = 0; i < 20 && minDistance > offset; ++i) {
            int localIter = graph.nodeCount() * 20;
            boolean changed = true;
            for(; localIter > 0 && minDistance > offset; --localIter) {
                // A snapshot is taken only after a step that changed the state. A step without a
                // change leaves the state equal to the previous snapshot, so no new copy is
                // needed.
                if(changed) {
                    System.arraycopy(load, 0, tempChoices, 0, load.length);
                    System.arraycopy(chosen, 0, tempEdges, 0, chosen.length);
                }
                changed = randomizeChoices(edgeNodes, chosen, edgeChoices, load, rnd);
                if(changed) {
                    double newDistance = this.totalCost(node, edgeNodes, slotNodes, edges, chosen, arcCost, load, capacity, slotOf, order);
                    double delta = newDistance - minDistance;
                    // For a worse state, the snapshot is restored with probability 1 −
                    // exp(−delta/temp). Otherwise the worse state is kept as current. Example:
                    // delta 10 at temp 5 restores with about 0.86 probability. As temp falls,
                    // restoring becomes more likely. States that are no worse are always kept.
                    if(delta > 0.0D) {
                        double acceptProbability = 1.0D - Math.exp(-delta / temp);
                        if(rnd.nextDouble() < acceptProbability) {
                            System.arraycopy(tempChoices, 0, load, 0, load.length);
                            System.arraycopy(tempEdges, 0, chosen, 0, chosen.length);
                        } else {
                            minDistance = newDistance;
                        }
                    } else {
                        minDistance = newDistance;
                    }
                    // The best state is updated whenever the current cost improves on it. After a
                    // restore, minDistance still holds the old cost, so no new best can appear
                    // from that step.
                    if(minDistance < bestDistance) {
                        System.arraycopy(load, 0, bestChoices, 0, load.length);
                        System.arraycopy(chosen, 0, bestEdges, 0, chosen.length);
                        bestDistance = minDistance;
                    }
                }
            }
            temp *= 0.85D;
        }
        // The search can end on a worse state than the best it saw, so the best load and arcs are
        // copied back into the caller's arrays.
        if(minDistance > bestDistance) {
            System.arraycopy(bestChoices, 0, load, 0, load.length);
            System.arraycopy(bestEdges, 0, chosen, 0, chosen.length);
        }
    }

    /**
     * Makes one greedy pass over pairs of edges. When two edges use different slots and each slot
     * also has an arc to the other edge's node, the two entries of `chosen` are exchanged. The
     * swap is kept only if totalCost drops, and is undone otherwise. Swapping only permutes which
     * slots are used, so `load` stays valid without any update. For j equal to i the slots are the
     * same, so no swap happens.
     */
    private void swapImprove(Node node, Graph g, Node[] edgeNodes, Node[] slotNodes, Edge[] edges, Edge[] chosen, CapacityMap arcCost,
            int[] load, CapacityMap capacity, CapacityMap slotOf, CapacityMap order) {
        double best = this.totalCost(node, edgeNodes, slotNodes, edges, chosen, arcCost, load, capacity, slotOf, order);
        for(int i = 0; i < edgeNodes.length; ++i) {
            Node first = edgeNodes[i];
            Node firstSlot = chosen[i].other(first);
            for(int j = i; j < edgeNodes.length; ++j) {
                Node second = edgeNodes[j];
                Node secondSlot = chosen[j].other(second);
                if(firstSlot != secondSlot && g.hasEdge(firstSlot, second) && g.hasEdge(secondSlot, first)) {
                    Edge swapped = chosen[i];
                    chosen[i] = chosen[j];
                    chosen[j] = swapped;
                    double cost = this.totalCost(node, edgeNodes, slotNodes, edges, chosen, arcCost, load, capacity, slotOf, order);
                    if(cost < best) {
                        best = cost;
                        // After a kept swap, entry i holds the arc that came from secondSlot, so
                        // firstSlot is updated before later pairs are tested.
                        firstSlot = secondSlot;
                    } else {
                        chosen[j] = chosen[i];
                        chosen[i] = swapped;
                    }
                }
            }
        }
    }

    // Assigns slots to the edges of a node by a min cost flow and remembers the chosen slots.
    private void collectChoices(Node source, LayouterBase graph, NodeInfoMap labelMap, EdgeFilter edgeFilter) {
        // Network layout: s → edge node with capacity 1 and cost 0. The edge node links to
        // candidate labels and fixed slots, each with capacity 1. Every label or slot node links
        // to t. A direct edge node → t arc costs 100000, so every edge can send its unit of flow
        // even when no slot fits.
        Graph flowGraph = new Graph();
        Node s = flowGraph.addNode();
        Node t = flowGraph.addNode();
        EdgeMap capacity = Maps.newDefaultMap();
        EdgeMap cost = Maps.newDefaultMap();
        DataMap slotOf = Maps.newDefaultNodeMap();
        CapacityMap assignmentMap = graph.getNodeData(PortList.KEY);
        NodeList fixedSlots = new NodeList();
        // Each fixed assignment becomes a slot node with the assignment's capacity to t, which
        // limits how many edges can share it. Its arc cost is min(1000, (cost + 1) × 6). Example:
        // cost 2 gives 18.
        if(assignmentMap != null && assignmentMap.get(source) != null) {
            Iterator assignments = ((PortList)assignmentMap.get(source)).assignments();
            while(assignments.hasNext()) {
                PortList.Assignment assignment = (PortList.Assignment)assignments.next();
                Node slotNode = flowGraph.addNode();
                slotOf.set(slotNode, assignment.slotInfo());
                fixedSlots.add(slotNode);
                Edge arc = flowGraph.addEdge(slotNode, t);
                capacity.setInt(arc, assignment.getCapacity());
                cost.setDouble(arc, Math.min(1000.0D, (assignment.slotInfo().cost() + 1.0D) * 6.0D));
            }
        }

        EdgeMap edgeNodeOf = Maps.newDefaultMap();
        EdgeCursor edgeCursor = source.edges();

        while(edgeCursor.valid()) {
            Edge edge = edgeCursor.edge();
            EdgeLabelData labelData = labelMap.dataOf(edge);
            boolean marked = isMarked(edge, labelMap);
            boolean outgoing = edge.source().equals(source);
            boolean sameEnds = sameFlagEnds(edge, labelMap);
            boolean selected = labelMap.dataOf(edge).isSelected();
            Collection candidates;
            if(outgoing) {
                candidates = labelData.getEdges();
            } else {
                candidates = labelData.getSources();
            }
            boolean hasCandidates = candidates != null && !candidates.isEmpty();

            // An edge gets a node only if the source node has fixed slots or the edge has
            // candidates. Edges without a node are skipped when results are read.
            if(!fixedSlots.isEmpty() || hasCandidates) {
                Node edgeNode = flowGraph.addNode();
                edgeNodeOf.set(edge, edgeNode);
                Edge arc1 = flowGraph.addEdge(s, edgeNode);
                capacity.setInt(arc1, 1);
                cost.setDouble(arc1, 0.0D);
                Edge arc2 = flowGraph.addEdge(edgeNode, t);
                capacity.setInt(arc2, 1);
                cost.setDouble(arc2, 100000.0D);
                // The label-to-node map is new for each edge, so a label shared by two edges gets
                // a separate uncapped node for each. CardKey matches labels by identity.
                Map labelNode = new HashMap<>();
                if(hasCandidates) {
                    for(EdgePort label : (Collection<EdgePort>)candidates) {
                        Node labelSource = (Node)labelNode.get(CardKey.of(label));
                        if(labelSource == null) {
                            labelSource = flowGraph.addNode();
                            labelNode.put(CardKey.of(label), labelSource);
                            slotOf.set(labelSource, label);
                            Edge slotArc = flowGraph.addEdge(labelSource, t);
                            capacity.setInt(slotArc, Integer.MAX_VALUE);
                            cost.setDouble(slotArc, Math.min(1000.0D, (label.cost() + 1.0D) * 6.0D));
                        }
                        Edge labelArc = flowGraph.addEdge(edgeNode, labelSource);
                        capacity.setInt(labelArc, 1);
                        cost.setDouble(labelArc, Math.min(1000.0D, this.scoreFor(label, outgoing, marked, sameEnds, selected)));
                    }
                }

                // An edge without candidates is linked to every fixed slot. An edge with
                // candidates is linked only to fixed slots whose label object is one of its
                // candidates. The matching candidate node is then removed, so the flow has to pass
                // through the capacity-limited fixed node.
                if(!fixedSlots.isEmpty()) {
                    NodeCursor cursor = fixedSlots.cursor();
                    while(cursor.valid()) {
                        Node fixedNode = cursor.node();
                        EdgePort label = (EdgePort)slotOf.get(fixedNode);
                        Node candidateNode = (Node)labelNode.get(CardKey.of(label));
                        if(!hasCandidates || candidateNode != null) {
                            Edge fixedArc = flowGraph.addEdge(edgeNode, fixedNode);
                            capacity.setInt(fixedArc, 1);
                            cost.setDouble(fixedArc, Math.min(1000.0D, this.scoreFor(label, outgoing, marked, sameEnds, selected)));
                            // The contains check keeps a candidate node from being removed a
                            // second time when two fixed slots carry the same label object.
                            if(candidateNode != null && flowGraph.contains(candidateNode)) {
                                flowGraph.removeNode(candidateNode);
                            }
                        }
                        cursor.next();
                    }
                }
            }

            edgeCursor.next();
        }

        EdgeMap flow = Maps.newDefaultMap();
        // The solver fills `flow`. Per edge node, the first out-arc with positive flow decides the
        // result.
        MinCostFlowFacade.solve(flowGraph, s, t, capacity, cost, flow, null);
        byte phase = this.getPhase();
        int separation = this.getSeparation();
        Collection chosen = new ArrayList<>();
        EdgeCursor edges = source.edges();
        boolean complete = true;

        while(edges.valid()) {
            Edge edge = edges.edge();
            Node edgeNode = (Node)edgeNodeOf.get(edge);
            if(edgeNode != null) {
                boolean outgoing = edge.source().equals(source);
                EdgeCursor arcs = edgeNode.outEdges();
                while(arcs.valid()) {
                    if(flow.getInt(arcs.edge()) <= 0) {
                        arcs.next();
                        continue;
                    }
                    // A cost below 100000 means a label or fixed-slot arc carried the flow. If the
                    // escape arc carried it, the node is marked incomplete.
                    if(cost.getDouble(arcs.edge()) < 100000.0D) {
                        EdgePort label = (EdgePort)slotOf.get(arcs.edge().target());
                        chosen.add(label);
                        // When this condition holds the slot is still recorded but no flag or end
                        // offset is emitted for the edge.
                        if(!this.lacksBit(outgoing, label) && (!isSlotKind(label) || !allSameKind(edgeNode, slotOf)) && (!sameFlagEnds(edge, labelMap) || !this.isContested(label))) {
                            break;
                        }

                        // An end offset is set only for a flagged slot that is the only one with its
                        // bits among the edge node's outgoing slots.
                        boolean bend = label.isFlagged() && !this.hasMultipleMatches(edgeNode, slotOf, label.bitsFor(phase));
                        if(bend) {
                            // The offset comes from the label's position for the current phase and
                            // separation. It is set on the edge end that lies at this node.
                            double x = label.xAt(phase, separation);
                            double y = label.yAt(phase, separation);
                            if(outgoing) {
                                graph.setSourcePortOffset(edge, new Point2(x, y));
                            } else {
                                graph.setTargetPortOffset(edge, new Point2(x, y));
                            }
                        }

                        // Reached for every recorded slot that passes the test above. The bend
                        // flag picks the flagged or plain form of the shared constant.
                        edgeFilter.apply(edge, outgoing, this.chooseFlagged(label, outgoing, bend));
                        break;
                    }
                    complete = false;
                    break;
                }
            }
            edges.next();
        }

        // A single edge that took the escape arc discards the whole collection for this node.
        // processNode then does not use the recorded path for it.
        if(!complete) {
            this.choices.set(source, null);
        } else {
            this.choices.set(source, chosen);
        }
    }

    /**
     * The slot of edge i is the source of its chosen arc in the slot graph. Node data holds either
     * a PortList.Assignment or a bare EdgePort, so it is unwrapped before emitting. The direction
     * is outgoing when the edge starts at the node.
     */
    private void applyAssignments(Node source, Edge[] forward, Edge[] backward, CapacityMap labels, LayouterBase graph, EdgeFilter edgeFilter) {
        for(int i = 0; i < forward.length; ++i) {
            Edge edge = forward[i];
            Object assigned = labels.get(backward[i].source());
            EdgePort label = assigned instanceof PortList.Assignment?((PortList.Assignment)assigned).slotInfo():(EdgePort)assigned;
            this.emitChoice(graph, edge, label, edge.source().equals(source), edgeFilter);
        }

    }

    private void solveNode(Node source, Edge[] forward, Edge[] backward, LayouterBase graph, NodeInfoMap labels, EdgeFilter edgeFilter) {
        // combined lists the sorted in-edges first and then the out-edges. Its indices are shared
        // by oldAlloc, cardToClosest1 and edgeChoices.
        Graph g1 = new Graph();
        Edge[] combined = new Edge[forward.length + backward.length];
        System.arraycopy(forward, 0, combined, 0, forward.length);
        System.arraycopy(backward, 0, combined, forward.length, backward.length);
        // card and k are the default sides for incoming and outgoing ends, used when the end
        // carries no standard flag.
        int card = this.bitLimit(true);
        int k = this.bitLimit(false);
        EdgeMap edge = g1.newEdgeMap();
        Edge[] oldAlloc = new Edge[combined.length];
        DataMap nodeData = g1.newDataMap();
        Map mapping = new HashMap<>();
        List assignments = new ArrayList<>();
        List xpos = new ArrayList<>();
        // Step 1: every fixed assignment of the node becomes one slot node. Repeats of the same
        // slotInfo object are skipped through the identity-keyed mapping.
        CapacityMap rules = this.ruleMap(graph);
        if(rules != null) {
            PortList nodeAssignments = (PortList)rules.get(source);
            if(nodeAssignments != null) {
                Iterator it = nodeAssignments.assignments();

                while(it.hasNext()) {
                    PortList.Assignment assignment = (PortList.Assignment)it.next();
                    if(mapping.get(CardKey.of(assignment.slotInfo())) == null) {
                        Node slotNode = g1.addNode();
                        mapping.put(CardKey.of(assignment.slotInfo()), slotNode);
                        nodeData.set(slotNode, assignment);
                        xpos.add(slotNode);
                        assignments.add(assignment);
                    }
                }
            }
        }

        // Step 2: if the node has a rule set, each edge with candidates asks it for an assignment
        // on the edge's side. Edges whose end holds a standard flag ask first. Any new slot joins
        // the fixed assignments, so it carries a capacity.
        PortList.AssignmentSet ruleSet = findRule(rules, source);
        if(ruleSet != null) {
            EdgeList sorted = new EdgeList(combined);
            sorted.sort(new FlagFirstComparator(source, labels));
            EdgeCursor cursor = sorted.cursor();

            while(cursor.valid()) {
                Edge current = cursor.edge();
                boolean incoming = current.target().equals(source);
                EdgeLabelData labelData = labels.dataOf(current);
                Collection candidates;
                if(incoming) {
                    candidates = labelData.getSources();
                } else {
                    candidates = labelData.getEdges();
                }

                if(candidates != null && !candidates.isEmpty()) {
                    // The side comes from the incoming end's bounds flag when that is a standard
                    // flag, or from the outgoing end's box flag when that is one, remapped by
                    // phase. Otherwise it is card for incoming ends and k for outgoing ones. Steps
                    // 3 and 4 repeat this derivation.
                    int side;
                    if(incoming && isStandardFlag(labelData.getBounds())) {
                        side = this.mapByMode(labelData.getBounds().getSide());
                    } else if(incoming || !isStandardFlag(labelData.getBox())) {
                        side = incoming ? card : k;
                    } else {
                        side = this.mapByMode(labelData.getBox().getSide());
                    }

                    PortList.Assignment assignment = ruleSet.assign(current, !incoming, side);
                    if(mapping.get(CardKey.of(assignment.slotInfo())) == null) {
                        Node slotNode = g1.addNode();
                        mapping.put(CardKey.of(assignment.slotInfo()), slotNode);
                        nodeData.set(slotNode, assignment);
                        xpos.add(slotNode);
                        assignments.add(assignment);
                    }
                }

                cursor.next();
            }
        }

        // Step 3: each candidate that has the side bit becomes a slot node. Unlike in
        // collectChoices, the mapping here spans all edges, so edges share slot nodes.
        for(int i = 0; i < combined.length; ++i) {
            Edge current = combined[i];
            boolean incoming = current.target().equals(source);
            EdgeLabelData labelData = labels.dataOf(current);
            int side;
            if(incoming && isStandardFlag(labelData.getBounds())) {
                side = this.mapByMode(labelData.getBounds().getSide());
            } else if(incoming || !isStandardFlag(labelData.getBox())) {
                if(incoming) {
                    side = card;
                } else {
                    side = k;
                }
            } else {
                side = this.mapByMode(labelData.getBox().getSide());
            }

            Collection candidates;
            if(incoming) {
                candidates = labelData.getSources();
            } else {
                candidates = labelData.getEdges();
            }

            int matches = 0;
            if(candidates != null && candidates.size() > 0) {
                for(EdgePort slotLabel : (Collection<EdgePort>)candidates) {
                    if(slotLabel.hasBit(side)) {
                        matches++;
                        if(mapping.get(CardKey.of(slotLabel)) == null) {
                            Node slotNode = g1.addNode();
                            mapping.put(CardKey.of(slotLabel), slotNode);
                            nodeData.set(slotNode, slotLabel);
                            xpos.add(slotNode);
                        }
                    }
                }
            }

            // With no matching candidate and no fixed assignment with the side bit, a fallback
            // slot with a zero-cost self-loop is created and used as the initial choice for the edge.
            if(matches == 0 && !anyAssignmentHasBit(assignments, side)) {
                Node slotNode = g1.addNode();
                EdgePort fallback = EdgePort.of(incoming?card:k);
                mapping.put(CardKey.of(fallback), slotNode);
                nodeData.set(slotNode, fallback);
                xpos.add(slotNode);
                Edge loop = g1.addEdge(slotNode, slotNode);
                // The loop's cost of 0 is stored in the shared arc-cost map, and the loop becomes
                // the edge's starting arc in oldAlloc.
                edge.setDouble(loop, 0.0D);
                oldAlloc[i] = loop;
            }
        }

        // Slots are sorted by rank and then by position within the side. The resulting indices
        // become the `order` values that totalCost uses to count violations.
        Collections.sort(xpos, new PriorityComparator(nodeData));
        Node[] slotNodes = new Node[xpos.size()];
        xpos.toArray(slotNodes);
        Node[] cardToClosest1 = new Node[combined.length];
        // load is indexed by slot-node index. It is created before the edge nodes exist, and only
        // slot-node indices are ever used on it.
        int[] load = new int[g1.nodeIndexLimit()];
        Edge[][] edgeChoices = new Edge[combined.length][];
        double baseCost = 0.0D;

        // Step 4: each edge gets a node with one arc from every slot holding its side bit, priced
        // at the slot's cost. The starting choice is the first arc with the strictly lowest cost,
        // and load follows it. Example: costs 3, 1, 1 pick the second slot, and that slot's load
        // becomes 1.
        for(int k2 = 0; k2 < combined.length; ++k2) {
            Edge card1 = combined[k2];
            boolean isOpposite = card1.target().equals(source);
            EdgeLabelData label1 = labels.dataOf(card1);
            int side;
            if(isOpposite && isStandardFlag(label1.getBounds())) {
                side = this.mapByMode(label1.getBounds().getSide());
            } else if(isOpposite || !isStandardFlag(label1.getBox())) {
                if(isOpposite) {
                    side = card;
                } else {
                    side = k;
                }
            } else {
                side = this.mapByMode(label1.getBox().getSide());
            }

            Node node = g1.addNode();
            cardToClosest1[k2] = node;
            double minCost = Double.MAX_VALUE;
            Collection targets;
            if(isOpposite) {
                targets = label1.getSources();
            } else {
                targets = label1.getEdges();
            }

            boolean matched = false;
            if(targets != null && targets.size() > 0) {
                for(EdgePort slotLabel : (Collection<EdgePort>)targets) {
                    if(slotLabel.hasBit(side)) {
                        Node sn = (Node)mapping.get(CardKey.of(slotLabel));
                        Edge newArc = g1.addEdge(sn, node);
                        double cost = slotLabel.cost();
                        edge.setDouble(newArc, cost);
                        if(cost < minCost) {
                            if(oldAlloc[k2] != null) {
                                load[oldAlloc[k2].source().index()]--;
                            }
                            oldAlloc[k2] = newArc;
                            ++load[sn.index()];
                            minCost = cost;
                        }
                        matched = true;
                    }
                }
            }

            // Only when no candidate label matched does the edge fall back to fixed or rule
            // assignments that have the side bit.
            if(!matched) {
                for(int pIndex = 0; pIndex < assignments.size(); ++pIndex) {
                    EdgePort nn = ((PortList.Assignment)assignments.get(pIndex)).slotInfo();
                    if(nn.hasBit(side)) {
                        Node sn = (Node)mapping.get(CardKey.of(nn));
                        Edge e = g1.addEdge(sn, node);
                        double cost = nn.cost();
                        edge.setDouble(e, cost);
                        if(cost < minCost) {
                            if(oldAlloc[k2] != null) {
                                load[oldAlloc[k2].source().index()]--;
                            }
                            oldAlloc[k2] = e;
                            ++load[sn.index()];
                            minCost = cost;
                        }
                        matched = true;
                    }
                }

                // Nothing matched, so the self-loop from the fallback is moved onto this edge's
                // node at zero cost with load 1. This needs the fallback created above, which
                // exists only when no fixed assignment has the side bit.
                if(!matched) {
                    Node slotNode = oldAlloc[k2].source();
                    Edge cur = oldAlloc[k2];
                    g1.reattach(cur, slotNode, node);
                    edge.setDouble(cur, 0.0D);
                    load[slotNode.index()] = 1;
                    minCost = 0.0D;
                }
            }

            // edgeChoices lists every arc into the edge node, which is the full set
            // randomizeChoices draws from. An edge whose only arc is the fallback loop has a
            // single choice and never moves.
            edgeChoices[k2] = new Edge[node.inDegree()];
            Edge target = node.firstIn();
            int choiceIndex = 0;
            while(choiceIndex < edgeChoices[k2].length) {
                edgeChoices[k2][choiceIndex] = target;
                choiceIndex++;
                target = target.nextIn();
            }

            // baseCost is the sum of the cheapest arc per edge. This lower bound on totalCost
            // becomes the annealing stop threshold.
            baseCost += minCost;
        }

        DataMap slotLabels = Maps.wrapObjects(new Object[g1.nodeCount()]);
        DataMap capacities = Maps.wrapDefaultInts(new int[g1.nodeCount()]);
        DataMap order = Maps.wrapDefaultInts(new int[g1.nodeCount()]);

        // Assignment slots keep their capacity, while candidate and fallback slots get
        // Integer.MAX_VALUE and can never be overloaded. Each slot's order value is its index in
        // the sorted array.
        for(int i = 0; i < slotNodes.length; ++i) {
            Node slotNode = slotNodes[i];
            Object data = nodeData.get(slotNode);
            int slotCapacity;
            if(data instanceof PortList.Assignment) {
                PortList.Assignment assignment = (PortList.Assignment)data;
                slotLabels.set(slotNode, assignment.slotInfo());
                slotCapacity = assignment.getCapacity();
            } else {
                slotLabels.set(slotNode, data);
                slotCapacity = Integer.MAX_VALUE;
            }

            capacities.setInt(slotNode, slotCapacity);
            order.setInt(slotNodes[i], i);
        }

        // Arc costs are copied into a map sized by the edge count of the slot graph, which every
        // totalCost call reads.
        EdgeMap arcCosts = Maps.wrapDoubles(new double[g1.edgeCount()]);
        EdgeCursor arcs = g1.edges();

        while(arcs.valid()) {
            Edge arc = arcs.edge();
            arcCosts.setDouble(arc, edge.getDouble(arc));
            arcs.next();
        }

        // Annealing runs first, then the swap pass works from the annealed state, then each edge's
        // final slot is emitted.
        this.annealAssignments(source, g1, cardToClosest1, slotNodes, combined, oldAlloc, arcCosts, load, capacities, slotLabels, order, baseCost, edgeChoices);
        this.swapImprove(source, g1, cardToClosest1, slotNodes, combined, oldAlloc, arcCosts, load, capacities, slotLabels, order);
        this.applyAssignments(source, combined, oldAlloc, nodeData, graph, edgeFilter);
    }

    /**
     * A flagged label is always emitted and also sets the end offset from xOf and yOf for the
     * phase. An unflagged label is skipped when its direction is 255 or equals the bitLimit code
     * for the opposite sense.
     */
    private void emitChoice(LayouterBase graph, Edge edge, EdgePort label, boolean isOutgoing, EdgeFilter edgeFilter) {
        if(!hasKind(label, this.bitLimit(!isOutgoing)) && (label.isFlagged() || label.getDirection() != 255)) {
            PositionedLabel flag = this.chooseFlag(label, isOutgoing);
            edgeFilter.apply(edge, isOutgoing, flag);
            if(label.isFlagged()) {
                Point2 bend = new Point2(label.xOf(this.getPhase()), label.yOf(this.getPhase()));
                if(isOutgoing) {
                    graph.setSourcePortOffset(edge, bend);
                } else {
                    graph.setTargetPortOffset(edge, bend);
                }
            }
        }

    }

    // Number of quarter turns from the reference side to the label's side, after mapping the special bits.
    final int bitRank(int reference, int bit16, int bit32, int bit128, int bit64, int bit255, EdgePort label) {
        // The label's phase bits are read first. Codes 16, 32, 64, 128 and 255 are replaced by the
        // matching parameter, and the reference is resolved the same way.
        int side = label.bitsFor(getPhase());
        if(side == 16) {
            side = bit16;
        } else if(side == 32) {
            side = bit32;
        } else if(side == 64) {
            side = bit64;
        } else if(side == 128) {
            side = bit128;
        } else if(side == 255) {
            side = bit255;
        }
        // Ranks: bit 1 or any other value → 0, bit 4 → 1, bit 2 → 2, bit 8 → 3.
        int sideRank;
        if(side == 2) {
            sideRank = 2;
        } else if(side == 4) {
            sideRank = 1;
        } else if(side == 8) {
            sideRank = 3;
        } else {
            sideRank = 0;
        }
        if(reference == 16) {
            reference = bit16;
        } else if(reference == 32) {
            reference = bit32;
        } else if(reference == 64) {
            reference = bit64;
        } else if(reference == 128) {
            reference = bit128;
        } else if(reference == 255) {
            reference = bit255;
        }
        int referenceRank = 0;
        if(reference == 2) {
            referenceRank = 2;
        } else if(reference == 4) {
            referenceRank = 1;
        } else if(reference == 8) {
            referenceRank = 3;
        }
        // The result is (side − reference) modulo 4. Example: reference 2 (rank 2) and side 4
        // (rank 1) give 1 + 4 − 2 = 3.
        return (sideRank < referenceRank ? sideRank + 4 : sideRank) - referenceRank;
    }

    /**
     * Supplies the node rule map that solveNode reads, which is the graph's PortList node data.
     * Subclasses can override it.
     */
    protected CapacityMap ruleMap(LayouterBase graph) {
        return graph.getNodeData(PortList.KEY);
    }

    @Override
    protected void processNode(Node node, Comparator inOrdering, Comparator outOrdering, LayouterBase graph, NodeInfoMap labelMap, EdgeFilter edgeFilter) {
        // A node with no edges gets nothing.
        if(node.degree() == 0) {
            return;
        }
        EdgeCursor e = node.edges();
        int countIn = 0;
        int countEx = 0;

        // countIn totals the candidate labels over all edge ends at the node. countEx counts the
        // candidates beyond the first on each end. Example: ends with 2, 1 and 0 candidates give
        // countIn 3 and countEx 1.
        while(e.valid()) {
            Edge e1 = e.edge();
            Collection sources;
            if(e1.target().equals(node)) {
                sources = labelMap.dataOf(e1).getSources();
            } else {
                sources = labelMap.dataOf(e1).getEdges();
            }

            if(sources != null) {
                int c = sources.size();
                countIn += c;
                if(c > 1) {
                    countEx += c - 1;
                }
            }

            e.next();
        }

        // In-edges follow inOrdering. Out-edges are sorted by outOrdering and then reversed before
        // the slots are handed out.
        Edge[] in = (new EdgeList(node.inEdges())).toArray();
        DoubleCompare.sort(in, inOrdering);
        EdgeList outList = new EdgeList(node.outEdges());
        outList.sort(outOrdering);
        outList.reverse();
        Edge[] out = outList.toArray();
        // The recorded path applies only when no edge end has candidates. It also requires one
        // recorded label per edge, and otherwise the method returns without emitting anything.
        if(countIn == 0) {
            DataMap choiceMap = this.choices;
            if(choiceMap != null && choiceMap.get(node) != null) {
                Collection chosen = (Collection)this.choices.get(node);
                if(chosen.size() != node.degree()) {
                    return;
                }

                List[] lists = new List[4];

                for(int l2 = 0; l2 < 4; ++l2) {
                    lists[l2] = new ArrayList();
                }

                // Single-bit labels go into lists[0..3] by rank from reference 1. Every other
                // label waits in prio.
                DoubleLinkedList prio = new DoubleLinkedList();
                for(EdgePort label : (Collection<EdgePort>)chosen) {
                    if(isSlotKind(label)) {
                        lists[bitRank(1, 2, 1, 4, 8, 2, label)].add(label);
                        continue;
                    }
                    prio.add(label);
                }

                // lastCount and secondCount mark how much of lists[3] and lists[1] stays at the
                // front for out-edges. In-edges that lists[0] cannot cover draw first from prio.
                // After that, each one takes from lists[3] or lists[1], whichever still has more
                // left. Example: 3 in-edges, lists[0] of size 1, lists[3] of size 2, lists[1] of
                // size 1: lastCount goes to 1, then secondCount to 0.
                int lastCount = lists[3].size();
                int secondCount = lists[1].size();

                for(int remaining = in.length - lists[0].size(); remaining > 0; --remaining) {
                    if(!prio.isEmpty()) {
                        lists[0].add(prio.pop());
                    } else if(lastCount > secondCount) {
                        --lastCount;
                    } else {
                        --secondCount;
                    }
                }

                // prio labels not used for in-edges join lists[2], which goes to out-edges.
                if(!prio.isEmpty()) {
                    lists[2].addAll(prio);
                }

                for(int l2 = 0; l2 < lists.length; ++l2) {
                    // Each list is sorted by its own rank, so flagged labels are ordered by
                    // position along that side.
                    Collections.sort(lists[l2], new SlotComparator(l2));
                }

                // In-edges take the tail of lists[3] first, then all of lists[0], then the head of
                // lists[1]. Continuing the example, the in-edges get lists[3][1], lists[0][0] and
                // lists[1][0].
                int inIndex = 0;
                while(lastCount < lists[3].size()) {
                    this.emitChoice(graph, in[inIndex], (EdgePort)lists[3].get(lastCount), false, edgeFilter);
                    ++lastCount;
                    ++inIndex;
                }

                Iterator it = lists[0].iterator();
                while(it.hasNext()) {
                    this.emitChoice(graph, in[inIndex], (EdgePort)it.next(), false, edgeFilter);
                    ++inIndex;
                }

                int secondIndex = 0;
                while(inIndex < in.length) {
                    this.emitChoice(graph, in[inIndex], (EdgePort)lists[1].get(secondIndex), false, edgeFilter);
                    ++inIndex;
                    ++secondIndex;
                }

                // Out-edges take the rest of lists[1], then lists[2], then lists[3] from its
                // start. The last step stops once every out-edge has a label.
                int outIndex = 0;
                while(secondIndex < lists[1].size()) {
                    this.emitChoice(graph, out[outIndex], (EdgePort)lists[1].get(secondIndex), true, edgeFilter);
                    ++secondIndex;
                    ++outIndex;
                }

                Iterator it1 = lists[2].iterator();
                while(it1.hasNext()) {
                    this.emitChoice(graph, out[outIndex], (EdgePort)it1.next(), true, edgeFilter);
                    ++outIndex;
                }

                Iterator it2 = lists[3].iterator();
                for(; it2.hasNext() && outIndex < out.length; ++outIndex) {
                    this.emitChoice(graph, out[outIndex], (EdgePort)it2.next(), true, edgeFilter);
                }

                return;
            }
        }

        // solveNode runs when some end has several candidates or the candidate total differs from
        // the degree. Example: degree 2 with one candidate on each end meets neither test, and
        // nothing is emitted.
        if(countEx > 0 || countIn != node.degree()) {
            this.solveNode(node, in, out, graph, labelMap, edgeFilter);
        }
    }

    @Override
    public void prepareRouting(LayouterBase graph, LayerList layers, NodeInfoMap labelMap, EdgeFilter edgeFilter) {
        // choices is replaced on every call, so processNode only ever sees results from the latest
        // preparation.
        this.choices = Maps.newDefaultNodeMap();
        NodeCursor cursor = graph.nodes();

        while(cursor.valid()) {
            this.collectChoices(cursor.node(), graph, labelMap, edgeFilter);
            cursor.next();
        }

    }

    /**
     * Read by scoreFor for the 6.0 term.
     */
    public double getScale() {
        return this.scale;
    }

    /**
     * Map key that compares the wrapped labels by identity. Two equal but distinct EdgePort
     * objects therefore get separate slot nodes. hashCode uses the label's own hashCode, which
     * agrees with identity equality because one object always has one hash.
     */
    static class CardKey {
        final EdgePort card;

        private CardKey(EdgePort label) {
            this.card = label;
        }

        static CardKey of(EdgePort label) {
            return new CardKey(label);
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if(o != null && CardKey.class.getName().equals(o.getClass().getName())) {
                CardKey other = (CardKey)o;
                return this.card == other.card;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.card.hashCode();
        }
    }

    /**
     * Puts edges whose end at the node is one of the shared standard flags ahead of the others.
     * The box is used when the edge starts at the node and the bounds otherwise. All other pairs
     * compare equal.
     */
    private static class FlagFirstComparator implements Comparator {
        private final Node node;
        private final NodeInfoMap view;

        private FlagFirstComparator(Node node, NodeInfoMap view) {
            this.node = node;
            this.view = view;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Edge e1 = (Edge)o1;
            EdgeLabelData edgeLabelData1 = this.view.dataOf(e1);
            PositionedLabel lbl1;
            if(e1.source().equals(this.node)) {
                lbl1 = edgeLabelData1.getBox();
            } else {
                lbl1 = edgeLabelData1.getBounds();
            }

            boolean flagged1 = AnnealingSlotAssigner.isStandardFlag(lbl1);
            Edge e2 = (Edge)o2;
            EdgeLabelData edgeLabelData2 = this.view.dataOf(e2);
            PositionedLabel lbl2;
            if(e2.source().equals(this.node)) {
                lbl2 = edgeLabelData2.getBox();
            } else {
                lbl2 = edgeLabelData2.getBounds();
            }

            boolean flagged2 = AnnealingSlotAssigner.isStandardFlag(lbl2);
            if(flagged1 && !flagged2) {
                return -1;
            } else {
                return !flagged1 && flagged2?1:0;
            }
        }
    }

    /**
     * Orders slot-graph nodes rather than labels. It is an inner class because it calls bitRank,
     * which depends on the current phase. The 0 passed to the superclass plays no part, since
     * compare is overridden and uses each label's own rank.
     */
    class PriorityComparator extends AnnealingSlotAssigner.SlotComparator {
        private final CapacityMap rules;

        PriorityComparator(CapacityMap rules) {
            super(0);
            this.rules = rules;
        }

        /**
         * Node data is either a PortList.Assignment or a bare EdgePort, the same two forms that
         * applyAssignments unwraps.
         */
        private EdgePort cardOf(Node node) {
            Object obj = this.rules.get(node);
            return obj instanceof PortList.Assignment?((PortList.Assignment)obj).slotInfo():(EdgePort)obj;
        }

        @Override
        public int compare(Object o1, Object o2) {
            EdgePort k1 = this.cardOf((Node)o1);
            EdgePort k2 = this.cardOf((Node)o2);
            if(k1 == k2) {
                return 0;
            } else {
                int slot1 = AnnealingSlotAssigner.this.bitRank(1, 2, 1, 4, 8, 2, k1);
                int slot2 = AnnealingSlotAssigner.this.bitRank(1, 2, 1, 4, 8, 2, k2);
                // Slots on different sides are ordered by rank. Slots on the same side fall back
                // to compareAtSlot at that rank.
                return slot1 != slot2?DoubleCompare.compare(slot1, slot2):this.compareAtSlot(k1, k2, slot1);
            }
        }
    }

    /**
     * Orders labels within one side. Flagged labels come before unflagged ones, and two unflagged
     * labels compare equal.
     */
    class SlotComparator implements Comparator {
        private final int slot;

        SlotComparator(int slot) {
            this.slot = slot;
        }

        int compareAtSlot(EdgePort label1, EdgePort label2, int targetSlot) {
            int result = 0;
            if(label1 == label2) {
                result = 0;
            } else if(label1.isFlagged() && label2.isFlagged()) {
                byte mode = AnnealingSlotAssigner.this.getPhase();
                int sep = AnnealingSlotAssigner.this.getSeparation();
                // Two flagged labels compare by position for the phase and separation. Rank 0 uses
                // ascending x, rank 1 ascending y, rank 3 descending y, and the remaining rank
                // descending x.
                switch(targetSlot) {
                    case 0:
                        result = DoubleCompare.compare(label1.xAt(mode, sep), label2.xAt(mode, sep));
                        break;
                    case 1:
                        result = DoubleCompare.compare(label1.yAt(mode, sep), label2.yAt(mode, sep));
                        break;
                    case 3:
                        result = DoubleCompare.compare(label2.yAt(mode, sep), label1.yAt(mode, sep));
                        break;
                    default:
                        result = DoubleCompare.compare(label2.xAt(mode, sep), label1.xAt(mode, sep));
                        break;
                }
            } else if(label1.isFlagged()) {
                result = -1;
            } else if(label2.isFlagged()) {
                result = 1;
            }

            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            EdgePort k1 = (EdgePort)o1;
            EdgePort k2 = (EdgePort)o2;
            // Uses the rank fixed at construction. processNode builds one comparator per list
            // index, from 0 to 3.
            return this.compareAtSlot(k1, k2, this.slot);
        }
    }
}
