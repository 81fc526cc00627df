package app.labels;

import app.geom.MutableRect;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.Feature;
import app.labeling.LabelBox;
import app.labeling.LabelNode;
import app.labeling.LabelOwner;
import app.labeling.RangeBitSet;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.placement.GroupingKeys;
import app.labeling.placement.LayoutFlags;
import app.geom.Boxed;
import app.geom.Bounds;
import app.geom.RectangleIntersector;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.PointIterator;
import app.geom.Offset;
import app.geom.Rect2;
import app.geom.Segment;
import app.geom.Segment2;
import app.geom.Size;
import app.geom.ValueIterator;

/**
 * Conflict-aware label placement: moves labels to locations that avoid other labels and edges.
 * {@link #setGridSize} sets the occupancy grid resolution;
 * {@link #setPadding}, {@link #setMaxDistance}, {@link #setCheckBlocked}, {@link #setOnlyConflicted},
 * {@link #setAllowOverlap} tune the search step, allowed distance, connector blocking, candidate
 * filtering and overlap acceptance;
 * {@link #placeLabels(LayouterBase, CapacityMap)} places all allowed labels under a
 * {@link CapacityMap}.
 */
class LabelPlacer {
	
	/**
	 * Bit grid in cell units: cell (x, y) is bit (y - originY) * width + (x - originX).
	 * shiftX/shiftY add up every accepted move, so the caller can turn the total back into world
	 * units by multiplying by the cell size.
	 */
	static final class OccupancyGrid {
		/**
		 * @param x left starting point of grid
		 * @param y left upper starting point of grid
		 * @param w width, may be small in first passes, will grow when objects are
		 *          merged in
		 * @param h height, see w
		 */
		OccupancyGrid(int x, int y, int w, int h) {
			this.width= w;
			this.height= h;
			this.originX= x;
			this.shiftX= 0;
			this.originY= y;
			this.shiftY= 0;
			this.cells= new RangeBitSet(w * h);
		}

		/**
		 * Moves this grid by (dx, dy) only if it then has no cell in common with other; otherwise
		 * origin is restored and nothing changes.
		 */
		private boolean tryShift(final OccupancyGrid other, final int dx, final int dy) {
			this.originX+= dx;
			this.originY+= dy;
			if (!this.overlaps(other)) {
				this.shiftX+= dx;
				this.shiftY+= dy;
				return true;
			} else {
				this.originX-= dx;
				this.originY-= dy;
				return false;
			}
		}

		/**
		 * Least overlap count seen during one trySpiral run and the move that gave it. trySpiral
		 * resets these before searching.
		 */
		private int bestCost, bestDx, bestDy;

		/**
		 * Try to shift this in two dimensions
		 * @param bnds if null, there is no limitation, otherwise, fit into these
		 *          Bounds (only center considered)
		 */
		private final boolean tryShiftChecked(final OccupancyGrid other, final int dx, final int dy, final Bounds bnds, final boolean alsoOverlap) {
			// Center of the moved grid, compared against bnds with a tolerance of 1.0 in grid
			// units.
			Point2 p= new Point2(this.originX + dx + 0.5d * this.width, this.originY + dy + 0.5d * this.height);
			if (bnds == null || Bounds.containsPoint(bnds, p, 1.0d)) {
				if (!alsoOverlap) {
					return tryShift(other, dx, dy);
				}
				// Overlap mode: the move is tried, scored by shared cells and always undone unless
				// the score is zero.
				this.originX+= dx;
				this.originY+= dy;
				final int n= countOverlap(other);
				// Ties keep the first move found, so of two equally bad positions the nearer ring
				// wins.
				if (n < bestCost) {
					bestCost= n;
					bestDx= dx;
					bestDy= dy;
				}
				if (n == 0) {
					this.shiftX+= dx;
					this.shiftY+= dy;
					return true;
				}
				this.originX-= dx;
				this.originY-= dy;
			}
			return false;
		}

		/**
		 * Counts cells set in both grids, scanning only the intersection of their extents. Returns
		 * 0 when the extents do not meet, because the loops then never run.
		 */
		private int countOverlap(final OccupancyGrid other) {
			int cntr= 0;
			final int x0= Math.max(this.originX, other.originX);
			final int x1= Math.min(this.originX + this.width, other.originX + other.width);
			final int y0= Math.max(this.originY, other.originY);
			final int y1= Math.min(this.originY + this.height, other.originY + other.height);
			for (int x= x0; x < x1; x++) {
				for (int y= y0; y < y1; y++) {
					if (this.isSet(x, y) && other.isSet(x, y)) {
						cntr++;
					}
				}
			}
			return cntr;
		}

		/**
		 * @param x,y point from where to start search
		 * @return index of the next set cell inside the window (x0, y0)-(x1, y1), -1 if none
		 */
		public final int nextFreeCell(final int x, final int y, final int x0, final int y0, final int x1, final int y1) {
			// Linear index of (x, y) in this grid; can be negative or past the end when the point
			// lies outside the grid.
			int ind= x - this.originX + (y - this.originY) * this.width;
			int prevx= ind % this.width;
			int prevy= ind / this.width;
			boolean inBounds= ind >= 0 && prevx >= x0 - this.originX && prevx < x1 - this.originX && prevy >= y0 - this.originY && prevy < y1 - this.originY;
			do {
				if (!inBounds) {
					// Out of the window: jump to the window's left column of the same row when
					// left of it, otherwise to the first column of the next row.
					ind+= ((prevx < x0 - this.originX) ? x0 - this.originX - prevx : this.width - prevx);
				}
				// nextSetBit returns -1 once no set bit follows, which ends the search.
				ind= this.cells.nextSetBit(ind);
				if (ind < 0)
					return -1;
				prevx= ind % this.width;
				prevy= ind / this.width;
				inBounds= prevx >= x0 - this.originX && prevx < x1 - this.originX && prevy >= y0 - this.originY && prevy < y1 - this.originY;
			} while (!inBounds);
			return ind;
		}

		/**
		 * marks areas between set bits.
		 **/
		void fillEnclosed() {
			// Per row and per column, the first and last set cell. Rows or columns without set
			// cells keep min = size, max = -1, so they fill nothing.
			final int[] rowMinArr= new int[this.height];
			final int[] rowMaxArr= new int[this.height];
			final int[] colMinArr= new int[this.width];
			final int[] colMaxArr= new int[this.width];

			for (int i= 0; i < rowMinArr.length; i++) {
				rowMinArr[i]= this.width;
				rowMaxArr[i]= -1;
			}
			for (int i= 0; i < colMinArr.length; i++) {
				colMinArr[i]= this.height;
				colMaxArr[i]= -1;
			}

			for (int i= this.cells.nextSetBit(0); i >= 0; i= this.cells.nextSetBit(i + 1)) {
				final int x= i % this.width;
				final int y= i / this.width;
				rowMinArr[y]= Math.min(rowMinArr[y], x);
				colMinArr[x]= Math.min(colMinArr[x], y);
				rowMaxArr[y]= Math.max(rowMaxArr[y], x);
				colMaxArr[x]= Math.max(colMaxArr[x], y);
			}

			int j= 0;
			for (int y= 0; y < this.height; y++) {
				// A cell is filled when it lies between the row's outer set cells and also between
				// its column's outer set cells, which fills a convex outline marked by
				// markSegmentCells.
				for (int x= rowMinArr[y]; x < rowMaxArr[y]; x++) {
					if (colMinArr[x] <= y && colMaxArr[x] >= y) {
						int x2= x + 1;
						// x2 stays below rowMax + 1 here, because every column up to rowMax has a
						// set cell in this row and so passes the test.
						while (colMinArr[x2] <= y && colMaxArr[x2] >= y)
							x2++;
						// RangeBitSet.set(from, to) is half-open, so the cells x to x2 - 1 of this row
						// get marked. j is the index of the row start.
						this.cells.set(j + x, j + x2);
					}
				}
				j+= this.width;
			}
		}

		/**
		 * Marks the half-open cell rectangle [x0, x1) x [y0, y1) in grid coordinates.
		 */
		void markRect(int x0, int y0, int x1, int y1) {
			while (y0 < y1) {
				setRow(x0, x1, y0, true);
				y0++;
			}
		}

		/**
		 * Sets or clears cells x0 up to x1 - 1 of row y. The check requires x1 < originX + width,
		 * so a range that ends exactly at the right edge is rejected.
		 */
		public void setRow(int x0, int x1, int y, boolean set) {
			if (x0 < this.originX || x1 >= this.originX + this.width || y < this.originY || y >= this.originY + this.height)
				throw new IndexOutOfBoundsException();
			if (set)
				this.cells.set((y - this.originY) * this.width + x0 - this.originX, (y - this.originY) * this.width + x1 - this.originX);
			else
				this.cells.clear((y - this.originY) * this.width + x0 - this.originX, (y - this.originY) * this.width + x1 - this.originX);
		}

		/**
		 * Throws IndexOutOfBoundsException for cells outside the grid; callers must size the grid
		 * so that every marked cell fits.
		 */
		public void setCell(int x, int y, boolean set) {
			if (x < this.originX || x >= this.originX + this.width || y < this.originY || y >= this.originY + this.height)
				throw new IndexOutOfBoundsException();
			if (set)
				this.cells.set((y - this.originY) * this.width + x - this.originX);
			else
				this.cells.clear((y - this.originY) * this.width + x - this.originX);
		}

		/**
		 * Cells outside the grid read as free, so overlap tests between grids of different extents
		 * need no clipping.
		 */
		public boolean isSet(int x, int y) {
			if (x < this.originX || x >= this.originX + this.width || y < this.originY || y >= this.originY + this.height)
				return false;
			return this.cells.get((y - this.originY) * this.width + x - this.originX);
		}

		/**
		 * True when some cell is set in both grids. Both grids are walked in index order with
		 * nextFreeCell, always advancing the one that lags behind.
		 */
		public boolean overlaps(final OccupancyGrid other) {
			if (other.originX >= this.originX + this.width || other.originY >= this.originY + this.height
					|| other.originX + other.width <= this.originX
					|| other.originY + other.height <= this.originY)
				return false;
			final int startX= Math.max(this.originX, other.originX);
			final int endX= Math.min(this.originX + this.width, other.originX + other.width);
			final int startY= Math.max(this.originY, other.originY);
			// Unlike endX, endY takes the larger bottom edge. Rows past the overlap hold no cells
			// of one grid, and isSet/nextFreeCell treat those as empty.
			final int endY= Math.max(this.originY + this.height, other.originY + other.height);

			if (startX >= endX || startY >= endY)
				return false;

			int i1= nextFreeCell(startX, startY, startX, startY, endX, endY); // first cell
			int i2= other.nextFreeCell(startX, startY, startX, startY, endX, endY); // first cell in other
			while (i1 >= 0 && i2 >= 0) {
				final int x1= i1 % this.width + this.originX;
				final int y1= i1 / this.width + this.originY;
				final int x2= i2 % other.width + other.originX;
				final int y2= i2 / other.width + other.originY;
				if (y1 == y2) {
					if (x1 == x2)
						return true;
					if (x1 < x2) {
						i1= nextFreeCell(x2, y2, startX, startY, endX, endY);
						continue;
					}
				} else if (y1 < y2) {
					// This grid is on an earlier row: skip ahead to the other grid's current cell.
					i1= nextFreeCell(x2, y2, startX, startY, endX, endY);
					continue;
				}
				// The other grid lags behind (same row with a smaller x, or an earlier row):
				// advance it to this grid's cell.
				i2= other.nextFreeCell(x1, y1, startX, startY, endX, endY);
			}
			return false;
		}

		/**
		 * Centers this grid on the start cell and searches rings of growing
		 * distance for a position without overlap.
		 * 
		 * @param other
		 * @param startX0
		 * @param startY0
		 * @param step distance between two searched rings
		 * @param limit rings at this distance or farther are not searched
		 * @param bound
		 * @param doOverlap
		 * @return true if the grid was moved
		 */
		boolean trySpiral(final OccupancyGrid other, final int startX0, final int startY0, final int step, final int limit, final Bounds bound, final boolean doOverlap) {
			// Resets the best-overlap record so results from an earlier call do not carry over.
			this.bestCost= Integer.MAX_VALUE;
			this.bestDx= 0;
			this.bestDy= 0;
			// center this grid on the start cell
			this.shift(startX0 - (this.originX + (this.width / 2)), startY0 - (this.originY + (this.height / 2)));
			// Rings are r = 0, step, 2*step, ... below limit. A limit of 0 searches nothing.
			for (int r= 0; r < limit; r+= step) {
				if (trySearchWindow(other, 0, 0, r, bound, doOverlap)) {
					// Success at ring 0 means the centered position was already free, which is
					// reported as no move.
					return (r != 0);
				}
			}
			// The best move is applied in any direction. A best move of (0, 0) means no move and
			// is left unapplied.
			if (doOverlap && (this.bestDx != 0 || this.bestDy != 0)) {
				this.originX+= this.bestDx;
				this.originY+= this.bestDy;
				this.shiftX+= this.bestDx;
				this.shiftY+= this.bestDy;
				return true;
			}
			return false;
		}

		/*
		 * Tries the positions on the square ring at distance step around
		 * (startX0, startY0).
		 */
		boolean trySearchWindow(final OccupancyGrid other, final int startX0, final int startY0, int step, final Bounds bound, final boolean doOverlap) {
			if (step == 0) {
				return tryShiftChecked(other, startX0, startY0, bound, doOverlap);
			}

			// stop and l only decide, each iteration, whether step shrinks. After the first
			// iteration, l < stop is never true again, so step drops by one each time and the loop
			// ends at roughly half the ring.
			final int stop= step * step;
			for (int i= 0, l= stop; step >= i; i++) {
				// Eight mirror positions per offset i: the left/right columns at ±step and the
				// top/bottom rows at ±step.
				if (tryShiftChecked(other, startX0 + step, startY0 + i, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 + step, startY0 - i, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 - step, startY0 + i, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 - step, startY0 - i, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 + i, startY0 + step, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 + i, startY0 - step, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 - i, startY0 + step, bound, doOverlap))
					return true;
				if (tryShiftChecked(other, startX0 - i, startY0 - step, bound, doOverlap))
					return true;
				if (l < stop) {
					l+= (i << 1) + 1;
				} else {
					l+= 2 - (step << 1) + (i << 1);
					step--;
				}
			}
			return false;
		}

		int getShiftX() {
			return this.shiftX;
		}

		public void shift(final int dx, final int dy) {
			this.originX+= dx;
			this.originY+= dy;
			this.shiftX+= dx;
			this.shiftY+= dy;
		}

		/**
		 * Re-bases the grid to cover [x0, x1) x [y0, y1). Every set cell is copied to its new
		 * index, so the new area must contain the old cells.
		 */
		void resize(final int x0, final int y0, final int x1, final int y1) {
			final int w= x1 - x0;
			final int h= y1 - y0;

			RangeBitSet newcells= new RangeBitSet(w * h);
			for (int i= this.cells.nextSetBit(0); i >= 0; i= this.cells.nextSetBit(i + 1)) {
				final int x= i % this.width + this.originX - x0 + (i / this.width + this.originY - y0) * w;
				newcells.set(x);
			}
			this.cells= newcells;
			this.originX= x0;
			this.originY= y0;
			this.width= w;
			this.height= h;
		}

		/**
		 * Merges the set cells of other into this grid, growing it if needed.
		 * 
		 * @param other
		 */
		public void merge(final OccupancyGrid other) {
			// Grows this grid when the extent of other does not lie fully inside it, so that every
			// cell of other can be set.
			if (other.originX < this.originX || other.originX >= this.originX + this.width || other.originY < this.originY || other.originY >= this.originY + this.height || other.originX + other.width > this.originX + this.width || other.originY + other.height > this.originY + this.height) {
				resize(Math.min(other.originX, this.originX), Math.min(other.originY, this.originY), Math.max(other.originX + other.width, this.originX + this.width), Math.max(other.originY + other.height, this.originY + this.height));
			}
			for (int i= other.cells.nextSetBit(0); i >= 0; i= other.cells.nextSetBit(i + 1)) {
				final int x= i % other.width + other.originX;
				final int y= i / other.width + other.originY;
				final int xx= x - this.originX + (y - this.originY) * this.width;
				this.cells.set(xx);
			}
		}

		int getShiftY() {
			return this.shiftY;
		}

		int width, height;
		int originX, originY;
		int shiftX, shiftY;

		private RangeBitSet cells;

		@Override
		public String toString() {
			// Debug dump: '#' marks a set cell and '.' a free cell, one line per row, after the
			// origin.
			StringBuffer sb= new StringBuffer(width * height + height + 1);
			int ind= 0;
			for (int h= 0; h < height; h++) {
				for (int w= 0; w < width; w++) {
					sb.append(cells.get(ind) ? '#' : '.');
					ind++;
				}
				sb.append('\n');
			}
			return "x: " + originX + " y: " + originY + "\n" + sb.toString();
		}
	}

	/**
	 * Kinds of candidates.
	 */
	private static final class Types {
		/**
		 * Only NODELABEL and ARC candidates are moved (see isPlaceable). NODE and EDGE candidates
		 * act only as obstacles.
		 */
		static final byte NODE= 0;
		static final byte EDGE= 1;
		static final byte NODELABEL= 2;
		static final byte ARC= 3;
	}

	/**
	 * A node, edge segment, node label or edge label taking part in the placement.
	 */
	class Candidate implements Boxed {
		Object item, owner;
		int conflicts= 0;
		byte kind;
		/**
		 * A disabled candidate is still counted as an obstacle, but is never placed.
		 */
		boolean enabled= false;

		Candidate(Object item, Object owner, byte kind, boolean enabled) {
			this.item= item;
			this.owner= owner;
			this.kind= kind;
			this.enabled= enabled;
		}

		@Override
		public Rect2 getBox() {
			// ARC and NODELABEL boxes are recomputed from the label model on each call, so they
			// follow label moves made by placeAt.
			switch (this.kind) {
			case Types.EDGE:
				return ((Segment2) this.item).getBox();
			case Types.ARC:
				return shapeOf((Feature) this.item, this.owner);
			case Types.NODELABEL: {
				return shapeOf((LabelNode) this.item, this.owner);
			}
			case Types.NODE:
			default: {
				LabelBox shape= context.getNodeBox(this.item);
				return new Rect2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
			}
			}
		}

		public boolean isPlaceable() {
			return this.kind == Types.NODELABEL || this.kind == Types.ARC;
		}
	}

	/**
	 * Counts conflicts between pairs of candidates.
	 */
	class ConflictCounter implements RectangleIntersector.Visitor {
		@Override
		public void visit(Object o1, Object o2) {
			Candidate c1= (Candidate) o1;
			Candidate c2= (Candidate) o2;
			// Two edge segments conflict when they cross.
			if (c1.kind == Types.EDGE && c2.kind == Types.EDGE) {
				if (Segment2.intersection((Segment2) c1.item, (Segment2) c2.item) != null) {
					c1.conflicts++;
					c2.conflicts++;
				}
			} else if (c1.kind == Types.EDGE || c2.kind == Types.EDGE) {
				// An edge segment and a box conflict when the segment hits the box of the other
				// candidate.
				if (((Segment2) (c1.kind == Types.EDGE ? c1.item : c2.item)).intersects(c1.kind == Types.EDGE ? c2.getBox() : c1.getBox())) {
					c1.conflicts++;
					c2.conflicts++;
				}
			}
			else if (c1.owner != c2.item && c2.owner != c1.item) {
				c1.conflicts++;
				c2.conflicts++;
			}
		}
	}

	static class Projector {
		/**
		 * Finds the point on the path nearest to ref.
		 * 
		 * @param path
		 * @param ref
		 * @return x, y, distance, index of the closest segment, parameter on that
		 *         segment and parameter on the whole path; null for an empty path
		 */
		static double[] nearestPointOn(final Path2 path, final Point2 ref) {
			// Result slots: 0-1 nearest point, 2 distance, 3 segment index, 4 parameter on the
			// segment, 5 parameter on the whole path.
			final double[] proj= new double[6];
			ValueIterator it= path.segments();
			if (!it.hasNext()) {
				// an empty path has no nearest point
				return null;
			}
			// initialise values to first on path
			final Point2 first= it.segment().getStart();
			// The path start is the first candidate, so a closer point must be strictly nearer
			// than it.
			double cand= Point2.distance(ref.getX(), ref.getY(), first.getX(), first.getY());
			proj[0]= first.getX();
			proj[1]= first.getY();
			proj[2]= cand;
			proj[3]= 0;
			proj[4]= 0;
			proj[5]= 0;

			// parameter of path (onPA/onPAT) and total length (pa)
			double pt= 0, pa= 0;

			// current segment in list (needed as return value)
			int i= 0;
			while (it.hasNext()) {
				final Segment2 ln= it.segment();
				final Point2 start= ln.getStart();
				final Point2 end= ln.getEnd();

				// add to total path length
				final Offset onP= new Offset(end, start);
				final double pd= onP.length();
				final double onPA= pd + pa;
				pa= onPA;
				onP.normalize();

				// find pedal point
				final Segment ray= new Segment(start, onP);
				// The perpendicular through ref crosses the segment's line at the foot point.
				final Segment isloc= new Segment(ref, Offset.perpendicular(onP));
				final Point2 projt= Segment.intersection(ray, isloc);

				// check whether pedal point lies on line and compute parameter of path
				final Offset diff= new Offset(projt, start);
				final double segParam= Offset.dot(new Offset(end, start), onP);
				final double diffParam= Offset.dot(diff, onP);
				double dist;

				// find closest endpoint or pedal point, depending on position (on line or not)
				final Point2 closest;
				double closestParam;
				// Example: a segment of length 10 with the foot point at 4 along it gives
				// closestParam 0.4. A foot point before the start or past the end clamps to the
				// endpoint.
				if (diffParam <= 0) {
					// projection does not intersect with segment, start is closest point
					closest= start;
					closestParam= 0;
					dist= Point2.distanceTo(ref, start);
				} else if (diffParam >= segParam) {
					// projection does not intersect with segment, end is closest point
					closest= end;
					closestParam= 1.0d;
					dist= Point2.distanceTo(ref, end);
				} else {
					// distance is correct, compute parameter from start of segment
					closest= projt;
					closestParam= diffParam / segParam;
					dist= Point2.distanceTo(ref, projt);
				}

				// new closest segment found
				if (dist < cand) {
					proj[0]= closest.getX();
					proj[1]= closest.getY();
					proj[2]= dist;
					proj[3]= i;
					proj[4]= closestParam;
					// Arc length from the path start to the nearest point. It is divided by the
					// total length after the loop.
					proj[5]= (pd * closestParam) + pt;
					cand= dist;
				}
				i++;
				it.next();

				// compute total parameter for next segment
				pt= onPA;
			}
			// scale the path parameter by the path length
			if (pa > 0.0d)
				proj[5]/= pa;
			else
				proj[5]= 0.0d;
			return proj;
		}
	}
	
	// Private Fields -------------------------------------------------------------------
	
	/**
	 * The context (obstacles).
	 */
	private LayouterBase context;
	
	/**
	 * List of features that will be hit tested.
	 */
	private DoubleLinkedList candidates;

	/**
	 * The density of the grid.
	 */
	private double gridSize= 15.0d;
	
	
	/**
	 * The exclusion filter.
	 */
	private LayoutFlags exclusions;

	/**
	 * The maximal label distance from the feature origin.
	 */
	private double maxDistance= 60.0d;
	
	/**
	 * Search step in world units. It is converted to a ring step of at least one cell in
	 * placeCandidate.
	 */
	private double padding= 5.0d;
	
	/**
	 * If false, label will not be allowed to overlap.
	 */
	private boolean allowOverlap= true;

	/**
	 * If true, features that don't conflict are not considered
	 */
	private boolean onlyConflicted= true;
	
	/**
	 * When true, some label styles stop or limit movement (see buildLeaderShape).
	 */
	private boolean checkBlocked= true;
	
	//
	// Private methods	
	//
	
	/*
	 * For hit testing, the feature is treated as a circle around center with
	 * radius that covers the label and leaders.
	 */
	private double radiusOf(Candidate item) {
		// Example: a 30 x 40 box has diagonal 50, so the radius is gridSize + 25. The extra
		// gridSize allows for rounding to cells.
		Size s= item.getBox();
		final double r= Math.sqrt(s.getWidth() * s.getWidth() + s.getHeight() * s.getHeight());
		return this.gridSize + r * 0.5;
	}
	
	/*
	 * Collects the candidates hit by the given bounds.
	 */
	private DoubleLinkedList collectOverlapping(final Bounds bnds, final Candidate target) {
		DoubleLinkedList l= new DoubleLinkedList();
		double r= radiusOf(target);
		Cursor2 it= this.candidates.cursor();
		while (it.valid()) {
			Candidate item= (Candidate) it.current();
			if (item != target) {
				// Edge segments are tested as segments, not by their bounding box, so diagonal
				// edges do not block their whole box.
				if (item.kind == Types.EDGE) {
					// for line features, use an other test.
					if (Bounds.intersectsSegment(bnds, (Segment2) item.item, r)) {
						l.add(item);
					}
				} else {
					if (Bounds.intersects(bnds, item.getBox(), r)) {
						l.add(item);
					}
				}
			}
			it.next();
		}
		return l;
	}

	/**
	 * Retrieves connector bounds depending on the style.
	 * 
	 * @param center label center point
	 * @param anchor point to anchor connector at
	 * @param target target feature
	 * @return bounds of the connector, null if the style blocks moving
	 */
	private Bounds buildLeaderShape(Point2 center, Point2 anchor, LabelOwner target) {
		if (this.checkBlocked && isSolidStyle(target))
			return null;

		final Bounds connector;
		// Label at its anchor: the search area is a square of side 2 * maxDistance around the
		// center.
		if (center.equals(anchor)) {
			connector= new Bounds(center.getX() - this.maxDistance, center.getY() + this.maxDistance,
					this.maxDistance * 2, this.maxDistance * 2);
		} else {
			final Offset dir= new Offset(anchor, center);
			final double dist= dir.length();
			// When the label is nearer to its anchor than maxDistance, the area is pushed back so
			// that it still reaches maxDistance behind the label.
			final double shorten= Math.max(this.maxDistance - dist, 0.0d);

			dir.normalize();
			final Offset adj= Offset.perpendicular(dir);
			// Corner of a rectangle aligned with dir, offset sideways by maxDistance, so the area
			// is 2 * maxDistance wide across the leader.
			Point2 corner= Offset.translate(center,
						new Offset(-adj.getX() * this.maxDistance, -adj.getY() * this.maxDistance));
			if (shorten > 0.0d) {
				corner= Offset.translate(corner, new Offset(-dir.getX() * shorten, -dir.getY() * shorten));
			}

      final Bounds candidate= new Bounds(corner, new Size(this.maxDistance + shorten, this.maxDistance * 2), dir);
      if (!this.checkBlocked || this.maxDistance <= dist || !hasFillStyle(target)) {
      	connector= candidate;
      } else {
      	// for these styles, the area only reaches as far as the anchor distance
    		connector= new Bounds(corner,
    				new Size(dist + shorten, this.maxDistance * 2), dir);
      }
		}
		return connector;
	}

	/**
	 * Computes the shape for an item, a label or node.
	 * @param target label
	 * @param item owner of the label
	 * 
	 * @return the box of the label shape, null for other targets
	 */
	private Rect2 shapeOf(LabelOwner target, final Object item) {
		Bounds bnds;
		if (target instanceof Feature) {
			Feature f= (Feature) target;
			Edge e= (Edge) item;
			bnds= f.getPlacer().computeLabel(f.getOrientedBox().getSize(), this.context.getEdgeShape(e), this.context.getNodeBox(e.source()), this.context.getNodeBox(e.target()), f.getParameter());
		} else if (target instanceof LabelNode) {
			LabelNode feat= (LabelNode) target;
			Node n= (Node) item;
			bnds= feat.getModel().createLabelRealizer(feat.getOrientedBox().getSize(), this.context.getNodeBox(n), feat.getParameter());
		} else
			return null;
		return bnds.getBox();
	}

	/*
	 * Tolerance below which a coordinate difference is treated as zero.
	 */
	private static double toleranceFor(final double step) {
		// Gets a tenth smaller per decimal digit of step; the minimum below caps the result at
		// 1e-5 in any case.
		double tol= 0.1d;
		if (step > 1) {
			for (int n= (int) Math.rint(step) + 1; n > 0; n/= 10)
				tol/= 10.0d;
		}
		return Math.min(tol, 0.00001d);
	}

	/**
	 * Interpolates the line and marks all touched cells. Horizontal and vertical
	 * lines are marked as rectangles.
	 * 
	 * @param cells  grid
	 * @param _start segment start
	 * @param _end   segment end
	 * @param step   distance between cells
	 */
	static void markSegmentCells(final OccupancyGrid cells, final Point2 _start, final Point2 _end, final double step) {
		double startX= _start.x;
		double startY= _start.y;
		
		double endX= _end.x;
		double endY= _end.y;
		
		final double dx= endX - startX;
		final double dy= endY - startY;
		final double eps= toleranceFor(step);
    final double epsY= toleranceFor(step);

    // Cell indices of both endpoints; floor keeps negative coordinates in the right cell.
    final int x1= (int) Math.floor(startX / step);
		final int y1= (int) Math.floor(startY / step);
		final int x2= (int) Math.floor(endX / step);
    final int y2= (int) Math.floor(endY / step);

    final int _dy= y2 - y1;
    final int _dx= x2 - x1;

    // A segment that stays in one cell column, or is nearly vertical, is marked as a solid column
    // strip instead of being stepped through.
    final boolean _dxsmall= (_dx == 0 || Math.abs( dx) < eps);
    final boolean _dysmall= (_dy == 0 || Math.abs( dy) < epsY);
    
    if (!_dxsmall && !_dysmall) {
    	// Steps along the major axis, one cell at a time. In each column, the cell where the line
    	// enters and the cell where it leaves are marked.
    	if (Math.abs(dx) > Math.abs(dy)) { 
    		if (x1 <= x2) { // increasing x
	    		final double k= dy / dx;
	    		// y where the line crosses the next vertical cell boundary.
	    		double y= ((x1 + 1) * step - startX) * k + startY;
	    		final double dy2= step * k;
	    		for (int x= x1; x < x2; x++, y+= dy2) {
	    			final int yc= (int) Math.floor(startY / step);
	    			final int yn= (int) Math.floor(y / step);
	    			cells.setCell(x, yc, true);
	    			if (yc != yn)
	    				cells.setCell(x, yn, true);
	    			startY= y;
	    		}
	    		final int ye= (int) Math.floor(startY / step);
	    		cells.setCell(x2, ye, true);
	    		if (ye != y2)
	    			cells.setCell(x2, y2, true);
	    	}
    		else { // decreasing x, walk from the end
    			final double k= dy / dx;
	    		double y= ((x2 + 1) * step - endX) * k + endY;
	    		final double dy2= step * k;
	    		for (int x= x2; x < x1; x++, y+= dy2) {
	    			final int yc= (int) Math.floor(endY / step);
	    			final int yn= (int) Math.floor(y / step);
	    			cells.setCell(x, yc, true);
	    			// The x < x1 test is always true inside this loop.
	    			if (yc != yn && x < x1)
	    				cells.setCell(x, yn, true);
	    			endY= y;
	    		}
	    		final int ye= (int) Math.floor(endY / step);
	    		cells.setCell(x1, ye, true);
	    		if (ye != y1)
	    			cells.setCell(x1, y1, true);
    		}
    	} else {
    		if (y1 <= y2) { // increasing y
    			final double k= dx / dy;
	    		double x= ((y1 + 1) * step - startY) * k + startX;
	    		final double dx2= step * k;
	    		for (int y= y1; y < y2; y++, x+= dx2) {
	    			final int xc= (int) Math.floor(startX / step);
	    			final int xn= (int) Math.floor(x / step);
	    			cells.setCell(xc, y, true);
	    			if (xc != xn)
	    				cells.setCell(xn, y, true);
	    			startX= x;
	    		}
	    		final int xe= (int) Math.floor(startX / step);
	    		cells.setCell(xe, y2, true);
	    		if (xe != x2)
	    			cells.setCell(x2, y2, true);
	    	}
    	  else { // decreasing y, walk from the end
	    		final double k= dx / dy;
	    		double x= ((y2 + 1) * step - endY) * k + endX;
	    		final double dx2= step * k;
	    		for (int y= y2; y < y1; y++, x+= dx2) {
	    			final int xc= (int) Math.floor(endX / step);
	    			final int xn= (int) Math.floor(x / step);
	    			cells.setCell(xc, y, true);
	    			if (xc != xn)
	    				cells.setCell(xn, y, true);
	    			endX= x;
	    		}
	    		final int xe= (int) Math.floor(endX / step);
	    		cells.setCell(xe, y1, true);
	    		if (xe != x1)
	    			cells.setCell(x1, y1, true);
	    	}
    	} 
    }
    else if (_dxsmall)
    	cells.markRect(x1, Math.min(y1, y2), x1 + 1, Math.max(y1, y2) + 1);
    else if (_dysmall)
    	cells.markRect(Math.min(x1, x2), y1, Math.max(x1, x2) + 1, y1 + 1);
	}
	
	/**
	 * Marks all cells touched by the segment.
	 * 
	 * @param cells grid
	 * @param seg   segment
	 * @param step  distance between cells
	 */
	static void markSegment(final OccupancyGrid cells, final Segment2 seg, double step) {
		markSegmentCells(cells, seg.getStart(), seg.getEnd(), step);
	}

	static void markBounds(final OccupancyGrid cells, final Rect2 box, final double step) {
		// Box rounded out to whole cells; the +1 makes the far edge's cell inclusive for the
		// half-open markRect.
		final MutableRect aa= new MutableRect();
    aa.setBounds(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    cells.markRect((int) Math.floor(aa.x / step), (int) Math.floor(aa.y / step), (int) Math.floor((aa.x + aa.width) / step) + 1, (int) Math.floor((aa.y + aa.height) / step) + 1);
	}
	
	/**
	 * Builds a grid around the shape with its outline marked and the enclosed
	 * area filled.
	 * 
	 * @param shape
	 * @param cellSize
	 * @return the grid
	 */
	static OccupancyGrid shapeGrid(Bounds shape, final double cellSize) {
		final Rect2 box= shape.getBox();
		// Two spare cells on each side leave room for markSegmentCells rounding and keep every
		// corner cell inside the grid.
		final int cellX0= (int) (Math.floor(box.x / cellSize) -2), cellY0= (int) (Math.floor(box.y / cellSize) -2);
		final int cellX1= (int) (Math.floor((box.x + box.width) / cellSize) + 2), cellY1= (int) (Math.floor((box.y + box.height) / cellSize) + 2);
		final OccupancyGrid grid= new OccupancyGrid(cellX0, cellY0, cellX1 - cellX0, cellY1 - cellY0);
		// Corners in order around the outline, so the four segments close it and fillEnclosed can
		// fill inside.
		final Point2[] corners= Bounds.cornersOf(shape);
		markSegmentCells(grid, corners[0], corners[1], cellSize);
		markSegmentCells(grid, corners[1], corners[2], cellSize);
		markSegmentCells(grid, corners[2], corners[3], cellSize);
		markSegmentCells(grid, corners[3], corners[0], cellSize);
		grid.fillEnclosed();
		return grid;
	}
	
	/**
	 * Merges the cells covered by the shape into the grid.
	 * 
	 * @param grid
	 * @param shape
	 * @param cellSize
	 */
	static void markShape(final OccupancyGrid grid, final Bounds shape, final double cellSize) {
		grid.merge(shapeGrid(shape, cellSize));
	}
	
	/**
	 * Fills object graph with all candidate features.
	 * @param capacity filter for the labels that may be moved, may be null
	 */
	private void collectCandidates(CapacityMap capacity) {
		this.candidates= new DoubleLinkedList();
		NodeCursor nodes= this.context.nodes();
		while (nodes.valid()) {
			Node node= nodes.node();
			if (this.exclusions == null || !this.exclusions.isExcluded(node)) {
				// Nodes are never moved; they only block. Excluded nodes and their labels are
				// skipped.
				this.candidates.add(new Candidate(node, node, Types.NODE, false));
				LabelNode[] labels= this.context.getNodeLabels(node);
				for (int i= 0; i < labels.length; i++) {
					LabelNode item= labels[i];
					// Because isValidEdge returns false, every node label is disabled and never
					// placed.
					boolean enabled= ((capacity == null || capacity.accept(item))
							&& isValidEdge(item)
							&& !conflictsWithLabel(node, item));
					this.candidates.add(new Candidate(item, node, Types.NODELABEL, enabled));
				}
			}
			nodes.next();
		}

		EdgeCursor edges= this.context.edges();
		while (edges.valid()) {
			Edge edge= edges.edge();
			// One EDGE candidate per consecutive pair of path points. This assumes a path has at
			// least one point.
			PointIterator points= this.context.getEdgePath(edge).points();
			Point2 last= points.point();
			points.next();
			while (points.valid()) {
				final Point2 current= points.point();
				Segment2 seg= new Segment2(last, current);
				this.candidates.add(new Candidate(seg, edge, Types.EDGE, false));
				points.next();
				last= current;
			}
			
			Feature[] labels= this.context.getEdgeFeatures(edge);
			for (int i= 0; i < labels.length; i++) {
				Feature item= labels[i];
				// Because isValidArc returns false, every edge label is disabled.
				boolean enabled= ((capacity == null || capacity.accept(item))
						&& isValidArc(item));
				this.candidates.add(new Candidate(item, edge, Types.ARC, enabled));
			}
			edges.next();
		}
	}

	private void placeAt(LabelOwner target, double dx, double dy, final Object item) {
		LabelOwner cand;
		Object pos;
		if (target instanceof Feature) {
			Feature feature= (Feature) target;			
			cand= feature;
			app.labeling.LabelPlacer place= feature.getPlacer();
			Edge edge= (Edge) item;
			LabelShape2 line= this.context.getEdgeShape(edge);
			LabelBox call= this.context.getNodeBox(edge.source());
			LabelBox callTarget= this.context.getNodeBox(edge.target());
			// Moves the current oriented box by (dx, dy) and lets the label model turn it back
			// into a model position.
			Bounds b= new Bounds(target.getOrientedBox());
			b.translate(dx, dy);
			pos= place.resolvePosition(b, line, call, callTarget);
		} else if (target instanceof LabelNode) {
			LabelNode feature= (LabelNode) target;
			cand= feature;
			Bounds b= new Bounds(target.getOrientedBox());
			b.translate(dx, dy);
			pos= feature.getModel().getLabelKey(b, this.context.getNodeBox(item));
		} else
			return;
		
		cand.update(pos);
	}

	private boolean conflictsWithLabel(Node node, LabelNode item) {
		Rect2 label= shapeOf(item, node);
		return this.context.getLabelBounds(node).intersects(label);
	}

	private boolean isValidEdge(LabelNode item) {
		item.getModel();
		return false;
	}

	private boolean isValidArc(Feature item) {
		item.getPlacer();
		return false;
	}

	private boolean hasFillStyle(LabelOwner target) {
		if (target instanceof Feature) {
			Feature feature= (Feature) target;
			// Bits 0x38 form a 3-bit style field; the values 16 and 32 select the filled styles.
			int bits= feature.getFlagBits() & 0x38;
			return (bits == 16 || bits == 32);
		} else
			return false;
	}

	private Point2 anchorOf(Candidate cand) {
		Rect2 box= cand.getBox();
		Point2 p= new Point2(box.getX() + box.getWidth() * 0.5, box.getY() + box.getHeight() * 0.5);
		
		if (cand.kind == Types.ARC) {
			Edge edge= (Edge) cand.owner;
			// Edge label anchor: the point on the edge path nearest to the label center. This
			// fails if the path is empty, because nearestPointOn then returns null.
			double[] data= Projector.nearestPointOn(this.context.getEdgePath(edge), p);
			return new Point2(data[0], data[1]);
		} else if (cand.kind == Types.NODELABEL) {
			Node node= (Node) cand.owner;
			return this.context.getLabelCenter(node);
		} else
			return p;
	}

	private boolean isSolidStyle(final LabelOwner target) {
		// Style field value 8 blocks moving entirely when checkBlocked is set.
		if (target instanceof Feature && (((Feature) target).getFlagBits() & 0x38) == 8)
			return true;
		return false;
	}
	
	private boolean placeCandidate(Candidate candidate) {
		LabelOwner target= (LabelOwner) candidate.item;
		Rect2 box= candidate.getBox();
		Point2 pos= new Point2(box.getX() + box.getWidth() * 0.5, box.getY() + box.getHeight() * 0.5);
		Point2 feat= anchorOf(candidate);

		Bounds bnds= buildLeaderShape(pos, feat, target);
		// A blocked style: the label stays where it is.
		if (bnds == null) {
			return false;
		}
		final DoubleLinkedList overlaps= collectOverlapping(bnds, candidate);

		// Obstacles are only the candidates near the search area, which keeps the grid small.
		final OccupancyGrid obstacles= buildOccupancy(overlaps);

		final OccupancyGrid feats= shapeGrid(shapeOfCandidate(candidate), this.gridSize);

		// the search area in grid units
		final Bounds bndsShifted= new Bounds(bnds.getX() / this.gridSize, bnds.getY() / this.gridSize,
				bnds.getWidth() / this.gridSize, bnds.getHeight() / this.gridSize, bnds.getAxisX(),
				bnds.getAxisY());
		
	  boolean success= feats.trySpiral(obstacles, 
	  		(int) Math.floor(pos.x / this.gridSize), 
	  		(int) Math.floor(pos.y / this.gridSize),
	  		(int) Math.max(1, Math.ceil(this.padding / this.gridSize)), 
	  		(int) Math.floor(this.maxDistance / this.gridSize), 
	  		bndsShifted, this.allowOverlap);
	  
	  if (success) {
	  	// The total grid shift in cells includes the initial centering on pos, so shift *
	  	// gridSize is the move of the label.
	  	placeAt(target, feats.getShiftX() * this.gridSize,
	  			feats.getShiftY() * this.gridSize, candidate.owner);
	  	}
	  return success;
	}

	/**
	 * Compute conflicts on all candidates and make working set.
	 * 
	 * @return work set
	 */
	private DoubleLinkedList selectCandidates(boolean onlyConflicted) {
		// Conflict counts add up on each candidate, so this must run only once per candidate list.
		// collectCandidates rebuilds the list first.
		RectangleIntersector.forEachPair(this.candidates, new ConflictCounter());
		DoubleLinkedList candidates= new DoubleLinkedList();
		Cursor2 it= this.candidates.cursor();
		while(it.valid()) {
			Candidate c= (Candidate) it.current();
			if (c.isPlaceable() && c.enabled && (!onlyConflicted || c.conflicts > 0)) {
				candidates.add(c);
			}
			it.next();
		}
		return candidates;
	}
	
	private Bounds shapeOfCandidate(Candidate candidate) {
		if (!candidate.isPlaceable())
			return null;
		Object feat= candidate.item;
		if (feat instanceof Feature) {
			Feature f= (Feature) feat;
			Edge edge= (Edge) candidate.owner;
			Size size= f.getOrientedBox().getSize();
			return f.getPlacer().computeLabel(size,
					this.context.getEdgeShape(edge), this.context
							.getNodeBox(edge.source()), this.context.getNodeBox(edge.target()), f.getParameter());
		} else if (feat instanceof LabelNode) {
			LabelNode f= (LabelNode) feat;
			Node owner= (Node) candidate.owner;
			Size size= f.getOrientedBox().getSize();
			return f.getModel().createLabelRealizer(size, this.context.getNodeBox(owner), f.getParameter());
		}
		return null;
	}
	
  /**
   * Builds the obstacle grid of the given candidates.
   * 
   * @param set
   * @return the grid
   */
private OccupancyGrid buildOccupancy(final DoubleLinkedList set) {
		MutableRect aa= new MutableRect();
		Cursor2 it= set.cursor();
		int x0= Integer.MAX_VALUE, y0= Integer.MAX_VALUE, x1= Integer.MIN_VALUE, y1= Integer.MIN_VALUE;
		while(it.valid()) {
			Candidate item= (Candidate) it.current();
			Rect2 box= item.getBox();
			aa.setBounds(box.getX(), box.getY(), box.getWidth(), box.getHeight());
			x0= Math.min((int) Math.floor(aa.x / this.gridSize), x0);
			y0= Math.min((int) Math.floor(aa.y / this.gridSize), y0);
			x1= Math.max((int) Math.floor((aa.x + aa.width) / this.gridSize), x1);
			y1= Math.max((int) Math.floor((aa.y + aa.height) / this.gridSize), y1);
			it.next();
		}
		// Two spare cells on each side, as in shapeGrid. With an empty set the min/max values stay
		// at the int extremes and the sizes overflow.
		final OccupancyGrid occ= new OccupancyGrid(x0 - 2, y0 - 2, x1 - x0 + 4, y1 - y0 + 4);

		Cursor2 it2= set.cursor();
		while(it2.valid()) {
			Candidate item= (Candidate) it2.current();
			if (item.kind == Types.EDGE) {
				markSegment(occ, (Segment2) item.item, this.gridSize);
			} else if (item.kind == Types.NODE) {
				markBounds(occ, item.getBox(), this.gridSize);
			}
			else
				markShape(occ, shapeOfCandidate(item), this.gridSize);
			it2.next();
		}
		return occ;
	}

	/**
	 * Sets the size of a grid cell.
	 * @param size
	 */
	public void setGridSize(double size) {
		this.gridSize= size;
	}

	/**
	 * Places the labels of the layouter's nodes and edges, moving them away from
	 * other labels and edges.
	 * 
	 * @param layouter the layouter holding nodes, edges and labels
	 * @param capacity filter for the labels that may be moved, may be null
	 */
	public void placeLabels(LayouterBase layouter, CapacityMap capacity) {
		this.context= layouter;
		// The exclusion filter is only set up when grouping data is present, and is released after
		// placement.
		Object keyGroup= this.context.getDataProvider(GroupingKeys.groupKey);
		if (keyGroup != null)
			this.exclusions= new LayoutFlags(this.context);
		
		collectCandidates(capacity);
		DoubleLinkedList cands= selectCandidates(this.onlyConflicted);

		// sort the candidates before placing them
		cands.sort(new LayerComparator(this));

		// iterate over label candidates, placing them.
		Cursor2 it= cands.cursor();

		while (it.valid()) {
			Candidate ln= (Candidate) it.current();
			placeCandidate(ln);
			it.next();
		}
		// clean up
		if (this.exclusions != null) {
			this.exclusions.release();
			this.exclusions= null;
		}
	}

	/**
	 * Specifies whether only labels that conflict with other items are placed.
	 * Defaults to true.
	 */
	public void setOnlyConflicted(boolean only) {
		this.onlyConflicted= only;
	}
	
	/**
	 * Sets the maximal distance a label may be moved.
	 */
	public void setMaxDistance(double maxDistance) {
		this.maxDistance= maxDistance;
	}

	/**
	 * @param check whether label styles may block moving
	 */
	public void setCheckBlocked(boolean check) {
		this.checkBlocked= check;
	}

	public void setPadding(double pad) {
		this.padding= pad;
	}
	
	public void setAllowOverlap(boolean allow) {
		this.allowOverlap= allow;
	}

}
