/*
 * Describes the edge slots along one node side: callers set the spacing and the start offset, add
 * edges at either end, then take successive slot offsets from advance. The default methods are
 * alternative names that delegate to the abstract ones, so an implementer supplies only those.
 */
package app.layout;

import app.geom.Point2;
import collect.linked.Edge;
import collect.linked.EdgeList;

/**
 * The edge slots along one side of a node: edges are added in order and each {@link #advance}
 * hands out the offset of the next slot.
 */
public interface Placement {
	/** The edges of this side, in slot order. */
	EdgeList getEdges();

	/** The absolute point for the given offsets along and across the side. */
	Point2 pointAt(double x, double y);

	/** The absolute point for the given offsets. */
	Point2 locate(double x, double y);

	double offsetX(double x, double y);

	double offsetY(double x, double y);

	/** Sets the spacing between consecutive slots. */
	void setSpacing(double value);

	/** Appends the edge. */
	void addEdge(Edge edge);

	/** Inserts the edge before all others. */
	void prependEdge(Edge edge);

	/** The offset of the next slot. */
	double advance();

	/** The length the slots take up. */
	double getExtent();

	/** The number of edges. */
	int size();

	/** Sets the offset of the first slot. */
	void setStartOffset(double value);

	// names the port assignment uses
	default void addAtStart(Edge edge) { prependEdge(edge); }

	default void addAtEnd(Edge edge) { addEdge(edge); }

	/**
	 * setWidth sets the slot spacing, and setMargin below sets the offset of the first slot.
	 */
	default void setWidth(double spacing) { setSpacing(spacing); }

	default void setMargin(double offset) { setStartOffset(offset); }

	/**
	 * getTotal returns the extent of all slots. getSpacing, just below, delegates to advance
	 * rather than returning the value given to setSpacing.
	 */
	default double getTotal() { return getExtent(); }

	/** The offset of the next slot; = advance. */
	default double getSpacing() { return advance(); }

	default Point2 slotPosition(double x, double y) { return pointAt(x, y); }
}
