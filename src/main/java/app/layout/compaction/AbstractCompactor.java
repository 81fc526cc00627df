/*
 * Runs the fixed part of a shape computation: run resets the bend count, and the subclass's
 * runCompaction calls set. set builds a fresh network graph, lets createVariables fill it and
 * return the supply, then passes everything to computeCost. computeCost writes the bends into the
 * cost map and sets totalLength. Results are read afterwards through getCost, getBendCount and
 * getAssignment.
 */
package app.layout.compaction;

import app.layout.orthogonal.model.LayoutGraph;
import collect.linked.DataMap;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.ArrayList;

/**
 * Base of the shape computations that turn an embedding into an orthogonal representation
 * through a flow network: a subclass makes the network ({@link #createVariables}) and reads the
 * angles and bends off its least-cost flow ({@link #computeCost}).
 */
public abstract class AbstractCompactor {

    /** Cost of a network edge that may carry any amount of flow for free. */
    public static final Integer INFINITE = Integer.valueOf(0);

    protected Graph graph;
    protected LayoutGraph layout;

    /** Network edges per edge of the graph, made by createVariables and read by computeCost. */
    protected EdgeMap forwardEdges;
    protected EdgeMap reverseEdges;
    protected EdgeMap oppositeEdges;
    protected EdgeMap innerEdges;
    protected EdgeMap leftEdges;

    /** The chains of paired network edges, one link back and one forward. */
    protected EdgeMap leftLinks;
    protected EdgeMap rightLinks;

    /** When set, only nodes with more than four edges get the neighbour classes. */
    protected boolean strict;

    /** The number of bends found, set by computeCost. */
    protected int totalLength;

    /** A compact result: strict neighbour classes whatever addConstraints asks. */
    protected boolean compaction;
    /**
     * Defaults to MinCostRouter; setSorter replaces it before a run.
     */
    protected BendSorter sorter = new MinCostRouter();
    private EdgeMap costMap;
    private EdgeMap assignment;
    private double cost;

    protected abstract int createVariables(Graph g, EdgeMap capacityMap, ArrayList constraints, Node[] t,
            DataMap nodeLabels, ArrayList groups);

    protected abstract double computeCost(Graph g, int sinkSupply, EdgeMap cMap, Node[] t, ArrayList constraints,
            ArrayList groups, EdgeMap lengthLabels, DataMap nodeLabels);

    /** Computes the representation; calls {@link #set} once the network can be made. */
    public abstract void runCompaction();

    /**
     * setLayoutGraph must be called first, or getGraph fails on null.
     */
    public void run() {
        graph = layout.getGraph();
        // Cleared so that a count from an earlier run is not added to.
        totalLength = 0;
        runCompaction();
    }

    protected void addConstraints(boolean strict) {
        // A compact result forces strict classes even when the caller passes false.
        this.strict = strict || compaction;
    }

    /**
     * Makes the network, solves it and writes each edge's bends into the cost map; assignment is
     * the map the directions of the edges go to.
     */
    protected void set(EdgeMap assignment) {
        // Stored before the network is made, so getAssignment reflects this call even if solving
        // fails.
        this.assignment = assignment;
        Graph g = new Graph();
        EdgeMap capacityMap = g.createEdgeMap();
        DataMap nodeLabels = g.createNodeMap();
        ArrayList constraints = new ArrayList();
        ArrayList groups = new ArrayList();
        // Two-slot array that createVariables fills with network nodes for computeCost.
        Node[] t = new Node[2];
        int supply = createVariables(g, capacityMap, constraints, t, nodeLabels, groups);
        // Without a cost map, a temporary edge map catches the bends and is disposed of
        // afterwards, so the bends are then lost.
        EdgeMap lengthLabels = costMap != null ? costMap : graph.createEdgeMap();
        cost = computeCost(g, supply, capacityMap, t, constraints, groups, lengthLabels, nodeLabels);
        // Identity test: only the temporary map is disposed of, never one the caller supplied.
        if (lengthLabels != costMap) {
            graph.disposeEdgeMap(lengthLabels);
        }
    }

    /** Appends count copies of c. */
    protected static void appendLength(StringBuffer sb, int count, char c) {
        // A count of zero or less appends nothing.
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
    }

    public EdgeMap getAssignment() {
        return assignment;
    }

    public double getCost() {
        return cost;
    }

    public int getBendCount() {
        return totalLength;
    }

    public void setLayoutGraph(LayoutGraph layout) {
        this.layout = layout;
    }

    /** The map that receives each edge's bends: '&lt;' left turns, '&gt;' right turns. */
    public void setCostMap(EdgeMap costMap) {
        this.costMap = costMap;
    }

    public void setCompaction(boolean compaction) {
        this.compaction = compaction;
    }

    public void setSorter(BendSorter sorter) {
        this.sorter = sorter;
    }
}
