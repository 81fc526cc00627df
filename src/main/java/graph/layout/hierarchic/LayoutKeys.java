/*
 * Holds the lookup keys the hierarchic layout uses to find its data providers: graph keys for
 * grouping support, sequence constraints and drawing size, an edge key for priorities and a node
 * key for incremental insertion. Each key is a String constant, so lookups match its text.
 */
package graph.layout.hierarchic;

/**
 * Data provider keys of the hierarchic (layered) layout.
 */
public final class LayoutKeys {
	/** Graph key: the grouping support ({@link app.layout.LayoutContext}) of the run. */
	public static final Object POLICY = "graph.layout.hierarchic.LayoutKeys.POLICY";

	/** Graph key: the sequence constraints ({@link app.layout.SequenceConstraintHandler}). */
	public static final Object SEQUENCE = "graph.layout.hierarchic.LayoutKeys.SEQUENCE";

	/** Edge key: an int priority; edges of higher priority are kept straighter. */
	public static final Object ORDER_KEY = "graph.layout.hierarchic.LayoutKeys.ORDER_KEY";

	/** Node key: true for the nodes to insert into an existing layering. */
	public static final Object MARKED_NODES_KEY = "graph.layout.hierarchic.LayoutKeys.MARKED_NODES_KEY";

	/** Graph key: the size ({@link app.geom.Size}) of the drawing. */
	public static final Object GRAPH_SIZE = "graph.layout.hierarchic.LayoutKeys.GRAPH_SIZE";

	/**
	 * The class only holds constants and is never built.
	 */
	private LayoutKeys() {
	}
}
