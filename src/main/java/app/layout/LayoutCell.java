/*
 * Keeps the rows and columns of a partition grid as two linked lists of LayoutParams, each created
 * with the list's size at that moment and this grid. Routes built here name one cell or a
 * rectangle of cells. Rank order can drift from list order: needsParamsUpdate and
 * needsSegmentUpdate detect that, and updateParams and updateSegments sort and renumber. Around an
 * oriented run, beforeLayout maps every row and column position into the core's frame and
 * afterLayout maps it back, so the two belong together and take the same transform.
 */
package app.layout;

import app.geom.Point2;
import app.labeling.PartitionOrientation;
import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Graph;
import graph.util.DoubleCompare;
import java.util.Collection;
import java.util.Iterator;

/**
 * A partition grid: rows and columns (both described by {@link LayoutParams}) into whose cells
 * the nodes of a layered layout are put. The grid is registered for a graph under
 * {@link #LAYOUT_KEY} (a provider that returns it for any key); the cell of each node is given
 * by a {@link Route} under {@link #ROUTE_KEY}. After the layout, each row and column holds its
 * computed position and length.
 */
public class LayoutCell {
	/** Node key: the {@link Route} of each node. */
	public static final Object ROUTE_KEY = "app.layout.LayoutCell.ROUTE_KEY";

	/** Graph key: the grid itself. */
	public static final Object LAYOUT_KEY = "app.layout.LayoutCell.LAYOUT_KEY";

	/** Graph key under which a {@link PartitionOrientation} registers itself for its run. */
	static final Object ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";

	/**
	 * Rows, in the order they were added until renumber sorts them.
	 */
	private final DoubleLinkedList params = new DoubleLinkedList();
	private final DoubleLinkedList segments = new DoubleLinkedList();

	/**
	 * Creates a grid with the given numbers of rows and columns.
	 */
	public LayoutCell(int rowCount, int columnCount) {
		// Rows are added before columns, and each gets the next index, so rows run 0..rowCount-1
		// and columns 0..columnCount-1. A zero or negative count adds none.
		for (int i = 0; i < rowCount; i++)
			addParams();
		for (int i = 0; i < columnCount; i++)
			addSegment();
	}

	/** The grid registered for the graph, or null. */
	public static LayoutCell getLayoutCell(Graph graph) {
		CapacityMap dp = graph.getDataProvider(LAYOUT_KEY);
		// The provider ignores its key, so any key (here null) returns the registered grid.
		// Without a provider under LAYOUT_KEY the graph has no grid.
		return dp == null ? null : (LayoutCell) dp.get(null);
	}

	/**
	 * Gives the same result as getLayoutCell.
	 */
	public static LayoutCell forGraph(Graph graph) {
		return getLayoutCell(graph);
	}

	/** Appends a row. */
	public LayoutParams addParams() {
		// The new row is passed the current row count, for example 3 for a grid that already has
		// rows 0 to 2.
		LayoutParams row = new LayoutParams(params.size(), this);
		params.add(row);
		return row;
	}

	/** Appends a column. */
	public LayoutParams addSegment() {
		LayoutParams column = new LayoutParams(segments.size(), this);
		segments.add(column);
		return column;
	}

	/** The rows, in index order once updated. */
	public DoubleLinkedList getParamsList() {
		return params;
	}

	/** The columns, in index order once updated. */
	public DoubleLinkedList getSegmentList() {
		return segments;
	}

	/** The row of the given index. */
	public LayoutParams getParams(int index) {
		return (LayoutParams) params.get(index);
	}

	/** The column of the given index. */
	public LayoutParams getSegment(int index) {
		return (LayoutParams) segments.get(index);
	}

	/** The route of the single cell at the given row and column. */
	public Route createRoute(LayoutParams row, LayoutParams column) {
		return new Route(row, column);
	}

	/** The route of the single cell at the given row and column indices. */
	public Route createRouteAt(int row, int column) {
		// Indices go through getParams and getSegment, so they address list positions, which match
		// ranks only after an update.
		return createRoute(getParams(row), getSegment(column));
	}

	/** The route over the rows fromRow..toRow and the columns fromColumn..toColumn, both inclusive. */
	public Route createRouteRange(int fromRow, int fromColumn, int toRow, int toColumn) {
		// Both ranges are inclusive: rows 1..2 and columns 0..1 give four cells. A from greater
		// than its to leaves that list empty, and the route then has no cells.
		java.util.ArrayList rows = new java.util.ArrayList();
		for (int i = fromRow; i <= toRow; i++)
			rows.add(getParams(i));
		java.util.ArrayList columns = new java.util.ArrayList();
		for (int i = fromColumn; i <= toColumn; i++)
			columns.add(getSegment(i));
		return createSpanningRoute(rows, columns);
	}

	/** The route over every cell of the given rows and columns. */
	public Route createSpanningRoute(Collection rows, Collection columns) {
		return new Route(rows, columns);
	}

	/** True while the rows are not in the order of their ranks. */
	public boolean needsParamsUpdate() {
		return !isOrdered(params);
	}

	/** True while the columns are not in the order of their ranks. */
	public boolean needsSegmentUpdate() {
		return !isOrdered(segments);
	}

	/** Sorts the rows by rank and renumbers them 0, 1, ... */
	public void updateParams(Graph graph) {
		renumber(params);
	}

	/** Sorts the columns by rank and renumbers them 0, 1, ... */
	public void updateSegments(Graph graph) {
		renumber(segments);
	}

	private static boolean isOrdered(DoubleLinkedList list) {
		int i = 0;
		// Compares each entry's rank with its list position. Ranks 0, 2, 1 fail at position 1,
		// while an empty list counts as ordered.
		for (Iterator it = list.iterator(); it.hasNext(); i++)
			if (((LayoutParams) it.next()).getRank() != i)
				return false;
		return true;
	}

	private static void renumber(DoubleLinkedList list) {
		// After sorting, ranks are reassigned by position, so they run 0..n-1 without gaps even if
		// the old ranks had gaps or repeats, and isOrdered holds afterwards.
		DoubleCompare.sort(list, null);
		int i = 0;
		for (Iterator it = list.iterator(); it.hasNext(); )
			((LayoutParams) it.next()).setRank(i++);
	}

	/** The orientation of the partition orientation stage running on the graph, else 0. */
	public byte getOrientation(Graph graph) {
		PartitionOrientation po = orientationOf(graph);
		return po == null ? 0 : po.getOrientation();
	}

	/** Whether the partition orientation stage running on the graph mirrors the layout. */
	public boolean isMirrored(Graph graph) {
		PartitionOrientation po = orientationOf(graph);
		return po != null && po.isOrientationAllowed(po.getOrientation());
	}

	private static PartitionOrientation orientationOf(Graph graph) {
		// The orientation stage registers under this key only for its run. Outside it the lookup
		// yields null, and getOrientation returns 0.
		CapacityMap dp = graph.getDataProvider(ORIENTATION_KEY);
		return dp == null ? null : (PartitionOrientation) dp.get(null);
	}

	/**
	 * Called by the orientation stage before its core runs: maps the row and column positions
	 * into the core's frame.
	 */
	public void beforeLayout(PartitionOrientation stage, PartitionOrientation.PointTransform tr) {
		for (Iterator it = segments.iterator(); it.hasNext(); ) {
			LayoutParams c = (LayoutParams) it.next();
			// Each position is used as both coordinates of a point. A column keeps the x of the
			// inverse-transformed point and a row, below, keeps the y.
			c.setPosition(tr.inverseTransform(new Point2(c.getPosition(), c.getPosition())).x);
		}
		for (Iterator it = params.iterator(); it.hasNext(); ) {
			LayoutParams r = (LayoutParams) it.next();
			r.setPosition(tr.inverseTransform(new Point2(r.getPosition(), r.getPosition())).y);
		}
	}

	/**
	 * Called by the orientation stage after its core ran: maps the row and column positions
	 * back into the final frame.
	 */
	public void afterLayout(PartitionOrientation stage, PartitionOrientation.PointTransform tr) {
		for (Iterator it = segments.iterator(); it.hasNext(); ) {
			LayoutParams c = (LayoutParams) it.next();
			// Uses the forward transform, which undoes beforeLayout when it is given the same
			// transform.
			c.setPosition(tr.transform(new Point2(c.getPosition(), c.getPosition())).x);
		}
		for (Iterator it = params.iterator(); it.hasNext(); ) {
			LayoutParams r = (LayoutParams) it.next();
			r.setPosition(tr.transform(new Point2(r.getPosition(), r.getPosition())).y);
		}
	}
}
