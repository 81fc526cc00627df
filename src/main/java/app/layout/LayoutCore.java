/*
 * Holds the strategies and spacings of a layered run, and on each call to run builds a new
 * LayeredRun over this object and the graph. By default, layers come from a PlacementAdapter
 * around DefaultPlacement, node order from CrossingMinimizer and coordinates from
 * SimplexNodePlacer. Spacing cost, routing strategy and port assignment start as null. Spacings
 * default to 20 between layers, 15 between nodes, 10 between edges and 15 between node and edge.
 */
package app.layout;

import app.labeling.LayouterBase;
import graph.labeling.layered.DefaultPlacement;

/**
 * The core run of the layered layout, with its keys and node data: layers through a
 * {@link LayerAssigner} (edges against the layering are reversed, as {@link CycleBreaker} does),
 * long edges split into helper nodes by the item factory, node order by the crossing minimizer,
 * coordinates by the placement strategy, then ports and edge paths through the helper nodes.
 * Works top to bottom; the orientation is the caller's stage.
 */
public class LayoutCore {
	/** Graph key: the run's grouping support ({@link LayoutContext}). */
	public static final Object CONTEXT_KEY = "app.layout.LayoutCore.CONTEXT_KEY";

	/** Node data whose lane may be changed by the stages (for helper nodes). */
	public interface MutableNodeData extends NodeData {
		/**
		 * Lets a stage move a helper node to another lane after its data exists.
		 */
		void setCell(Cell cell);
	}

	/**
	 * The setters below store whatever they are given, null included, with no check; each
	 * replacement applies from the next run.
	 */
	private LayerAssigner layerAssigner = new PlacementAdapter(new DefaultPlacement());
	private LayoutStage crossingMinimizer = new CrossingMinimizer();
	private PlacementStrategy placementStrategy = new SimplexNodePlacer();
	private LabelLayouter spacingCost;
	private RoutingStrategy routingStrategy;
	private Layouter portAssignment;
	/**
	 * Spacings are plain numbers with no range check.
	 */
	private double layerSpacing = 20;
	private double nodeSpacing = 15;
	private double edgeSpacing = 10;
	private double nodeToEdgeSpacing = 15;
	/**
	 * Both flags start as false.
	 */
	private boolean randomized;
	private boolean orthogonal;

	public LayoutCore() {
	}

	public LayerAssigner getLayerAssigner() {
		return layerAssigner;
	}

	public void setLayerAssigner(LayerAssigner layerAssigner) {
		this.layerAssigner = layerAssigner;
	}

	public LayoutStage getCrossingMinimizer() {
		return crossingMinimizer;
	}

	public void setCrossingMinimizer(LayoutStage crossingMinimizer) {
		this.crossingMinimizer = crossingMinimizer;
	}

	public PlacementStrategy getPlacementStrategy() {
		return placementStrategy;
	}

	public void setPlacementStrategy(PlacementStrategy placementStrategy) {
		this.placementStrategy = placementStrategy;
	}

	/** The spacing between neighbours of a layer; a {@link PenaltyCost} with the spacings here unless set. */
	public LabelLayouter getSpacingCost() {
		return spacingCost;
	}

	public void setSpacingCost(LabelLayouter spacingCost) {
		this.spacingCost = spacingCost;
	}

	/** Run on the finished order before the coordinates are assigned (the port ordering), or null. */
	public RoutingStrategy getRoutingStrategy() {
		return routingStrategy;
	}

	public void setRoutingStrategy(RoutingStrategy routingStrategy) {
		this.routingStrategy = routingStrategy;
	}

	/**
	 * Run on the finished order before the coordinates are assigned: sets (temporary) port
	 * constraints through the item factory, e.g. a {@link LayoutEngine}; null for none.
	 */
	public Layouter getPortAssignment() {
		return portAssignment;
	}

	public void setPortAssignment(Layouter portAssignment) {
		this.portAssignment = portAssignment;
	}

	public void setLayerSpacing(double layerSpacing) {
		this.layerSpacing = layerSpacing;
	}

	public double getLayerSpacing() {
		return layerSpacing;
	}

	public void setNodeSpacing(double nodeSpacing) {
		this.nodeSpacing = nodeSpacing;
	}

	public double getNodeSpacing() {
		return nodeSpacing;
	}

	public void setEdgeSpacing(double edgeSpacing) {
		this.edgeSpacing = edgeSpacing;
	}

	public double getEdgeSpacing() {
		return edgeSpacing;
	}

	public void setNodeToEdgeSpacing(double nodeToEdgeSpacing) {
		this.nodeToEdgeSpacing = nodeToEdgeSpacing;
	}

	public double getNodeToEdgeSpacing() {
		return nodeToEdgeSpacing;
	}

	/** Whether each layer starts crossing minimisation from a shuffled order. */
	public void setRandomized(boolean randomized) {
		this.randomized = randomized;
	}

	public boolean isRandomized() {
		return randomized;
	}

	/** Whether edges run in vertical and horizontal segments (bends halfway between layers). */
	public void setOrthogonal(boolean orthogonal) {
		this.orthogonal = orthogonal;
	}

	public boolean isOrthogonal() {
		return orthogonal;
	}

	/** Lays the graph out from top to bottom. */
	public void run(LayouterBase graph) {
		// Every call builds a fresh LayeredRun, and this object itself holds only settings, no run
		// state.
		new LayeredRun(this, graph).run();
	}
}
