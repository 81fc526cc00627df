/*
 * Stores a route as a collection of Traces, each pairing a row with a column, plus a flag that
 * tells whether it was built as a span. A single-cell route holds one trace, and a spanning route
 * holds the cross product of its rows and columns. Equality ignores the order of traces and
 * repeated traces, but not the flag.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The cell or cells of a partition grid a node belongs to: one row-column pair, or (spanning)
 * every pair of a set of rows and a set of columns. Two routes over the same cells are equal.
 * Created by {@link LayoutCell}.
 */
public class Route {

	/** One cell of a route: a row ({@link #node}) and a column ({@link #segment}). */
	public static class Trace {
		public final LayoutParams node;
		public final LayoutParams segment;

		Trace(LayoutParams row, LayoutParams column) {
			this.node = row;
			this.segment = column;
		}

		public LayoutParams getParams() {
			return node;
		}

		public LayoutParams getSegment() {
			return segment;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Trace))
				return false;
			Trace t = (Trace) o;
			// Rows and columns are compared by identity, so two Traces are equal only for the very
			// same LayoutParams objects.
			return t.node == node && t.segment == segment;
		}

		@Override
		public int hashCode() {
			return 31 * node.hashCode() + segment.hashCode();
		}
	}

	private final Collection traces;
	private final boolean spanning;

	Route(LayoutParams row, LayoutParams column) {
		// The singleton list cannot be modified, and neither can the spanning list below.
		traces = Collections.singletonList(new Trace(row, column));
		spanning = false;
	}

	Route(Collection rows, Collection columns) {
		ArrayList list = new ArrayList();
		for (Iterator r = rows.iterator(); r.hasNext(); ) {
			LayoutParams row = (LayoutParams) r.next();
			for (Iterator c = columns.iterator(); c.hasNext(); )
				list.add(new Trace(row, (LayoutParams) c.next()));
		}
		traces = Collections.unmodifiableList(list);
		spanning = true;
	}

	/** The cells of this route, as {@link Trace}s. */
	public Collection getTraces() {
		return traces;
	}

	/** True for a route created over sets of rows and columns. */
	public boolean isSpanning() {
		return spanning;
	}

	/** The column of the (first) cell. */
	public LayoutParams getSegment() {
		// Takes the first trace. On a route without traces the iterator has no element, and next
		// throws NoSuchElementException.
		return ((Trace) traces.iterator().next()).segment;
	}

	/** The row of the (first) cell. */
	public LayoutParams getParams() {
		return ((Trace) traces.iterator().next()).node;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Route))
			return false;
		Route r = (Route) o;
		// Sets ignore order and repeats. A spanning route over one row and one column still
		// differs from the single-cell route of that cell, because the flags differ.
		return spanning == r.spanning && new HashSet(traces).equals(new HashSet(r.traces));
	}

	@Override
	public int hashCode() {
		// Hashes the same set that equals compares, so equal routes hash alike. The flag is left
		// out, which only lets some unequal routes share a hash.
		return new HashSet(traces).hashCode();
	}
}
