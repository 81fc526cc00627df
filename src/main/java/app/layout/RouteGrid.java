/*
 * Builds an index-to-lane table so a lane can be found by its number in constant time.
 */
package app.layout;

import java.util.Collection;
import java.util.Iterator;

/**
 * The lanes of a layered layout by their index, so that edges running across lanes can put their
 * helper nodes into the lanes between their ends.
 */
class RouteGrid {
	private final Cell[] cells;

	/** Takes the lanes; each is found under its index. */
	RouteGrid(Collection lanes) {
		// Starting at -1 means an empty collection yields a zero-length table.
		int max = -1;
		for (Iterator it = lanes.iterator(); it.hasNext(); )
			max = Math.max(max, ((Cell) it.next()).getIndex());
		cells = new Cell[max + 1];
		for (Iterator it = lanes.iterator(); it.hasNext(); ) {
			Cell c = (Cell) it.next();
			// Lanes with a negative index are left out; of two lanes with the same index, the
			// later one wins.
			if (c.getIndex() >= 0)
				cells[c.getIndex()] = c;
		}
	}

	/** The lane of the given index, null if there is none. */
	Cell getCell(int index) {
		// An index outside the table gives null rather than an exception.
		return index >= 0 && index < cells.length ? cells[index] : null;
	}
}
