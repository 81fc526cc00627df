/*
 * Runs the core layouter on a rotated, optionally mirrored copy of the context's layout cell and
 * writes the resulting geometry back to the original cell. applyLayout saves the route and layout
 * providers and has transform build the copy and register it with remapped routes. It then hides
 * nodes whose routes span several traces, folds segments into cells for the core layouter and
 * unfolds them afterwards. Finally it sizes the hidden nodes from their traces and has copyBack
 * map positions back before restoring the saved providers. The orientation, mirror flag and both
 * copy maps are instance state that transform sets and copyBack reads, so the two calls must pair
 * within one applyLayout.
 */
package app.layout;

import app.labeling.AbstractLayouter;
import app.labeling.EdgeLayout;
import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;
import graph.labeling.layered.LayeredKeys;
import app.labeling.placement.GroupingKeys;
import app.labeling.placement.LayoutFlags;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.EdgeCursor;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Contraction;
import graph.util.DataProviders;
import graph.util.DoubleCompare;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Layout stage that runs the core layouter on a rotated and optionally
 * mirrored copy of the graph's layout cell and copies the resulting geometry
 * back onto the original cell.
 */
public class MirrorLayout extends AbstractLayouter {

	/**
	 * Determines the orientation of the upcoming computation, one of 0, 1, 2
	 * or 3.
	 */
	private byte orientation = 0;

	/**
	 * Determines if the segments and label positions will be mirrored.
	 */
	private boolean mirrored = false;

	/**
	 * Contains the mapping of original segments onto their copies.
	 */
	private HashMap segmentCopies;

	/**
	 * Contains the mapping of original label positions onto their copies.
	 */
	private HashMap nodeCopies;

	/**
	 * Creates a copy of the given structure that is rotated according to the
	 * given orientation and mirrored if desired.
	 */
	private LayoutCell transform(LayouterBase context, LayoutCell source) {
		// Both settings are kept in fields because copyBack must undo exactly the same mapping
		// later.
		orientation = source.getOrientation(context);
		mirrored = source.isMirrored(context);
		// The maps are recreated on every run, so copyBack only sees copies made for this layout.
		nodeCopies = new HashMap();
		segmentCopies = new HashMap();
		// Routes are read from the current route provider and rebuilt against the copy in
		// newRoutes, which replaces that provider at the end.
		CapacityMap oldRoutes = context.getDataProvider(LayoutCell.ROUTE_KEY);
		DataMap newRoutes = Maps.newDefaultNodeMap();
		LayoutCell target;
		// Orientations 0 and 2 keep segments as segments and parameters as parameters, while 1 and
		// 3 swap the two lists, which is why the LayoutCell sizes are swapped in those branches.
		if (orientation == 0) {
			int cnt = source.getSegmentList().size() - 1;
			target = new LayoutCell(source.getParamsList().size(), source.getSegmentList().size());
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy;
				double offset;
				// cnt is the last index, and a reversed mapping sends index i to cnt - i; with
				// three segments, index 0 goes to 2 and 2 goes to 0. Leading and trailing insets
				// swap along with the order.
				if (mirrored) {
					copy = target.getSegment(cnt - segment.getIndex());
					copy.setTrailingInset(segment.getLeadingInset());
					offset = segment.getTrailingInset();
				} else {
					copy = target.getSegment(segment.getIndex());
					copy.setTrailingInset(segment.getTrailingInset());
					offset = segment.getLeadingInset();
				}
				copy.setLeadingInset(offset);
				copy.setTag(segment.getTag());
				copy.setMinLength(segment.getMinLength());
				copy.setWeight(segment.getWeight());
				segmentCopies.put(segment, copy);
			}
			// Under orientation 0, parameters keep their index and all their insets.
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = target.getParams(labelPos.getIndex());
				copy.setTag(labelPos.getTag());
				copy.setMinLength(labelPos.getMinLength());
				copy.setLeadingInset(labelPos.getLeadingInset());
				copy.setTrailingInset(labelPos.getTrailingInset());
				copy.setWeight(labelPos.getWeight());
				nodeCopies.put(labelPos, copy);
			}
			// Each node with a route gets a route on the copy built from the copied counterparts,
			// and nodes without a route get no entry in newRoutes.
			for (NodeCursor cursor = context.nodes();
			cursor.ok(); cursor.next()) {
				Node node = cursor.node();
				Route route = (Route)oldRoutes.get(node);
				if (route != null) {
					Route newRoute;
					// A spanning route is rebuilt trace by trace in trace order, with the
					// parameter-role copies in the first list and the segment-role copies in the
					// second.
					if (route.isSpanning()) {
						DoubleLinkedList dll1 = new DoubleLinkedList();
						DoubleLinkedList dll2 = new DoubleLinkedList();
						Iterator it = route.getTraces().iterator();
						while (it.hasNext()) {
							Route.Trace trace = (Route.Trace)it.next();
							dll1.add(nodeCopies.get(trace.node));
							dll2.add(segmentCopies.get(trace.segment));
						}
						newRoute = target.createSpanningRoute(dll1, dll2);
					} else {
						// createRoute takes the parameter-role object first and the segment-role
						// object second, matching the spanning case.
						newRoute = target.createRoute((LayoutParams)nodeCopies
								.get(route.getParams()), (LayoutParams)segmentCopies
								.get(route.getSegment()));
					}
					newRoutes.set(node, newRoute);
				}
			}
		} else if (orientation == 1) {
			// Segments become parameters of the copy at the same index with unchanged insets, and
			// any reversal is applied to the former parameters below.
			target = new LayoutCell(source.getSegmentList().size(), source.getParamsList().size());
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy = target.getParams(segment.getIndex());
				copy.setTag(segment.getTag());
				copy.setMinLength(segment.getMinLength());
				copy.setLeadingInset(segment.getLeadingInset());
				copy.setTrailingInset(segment.getTrailingInset());
				copy.setWeight(segment.getWeight());
				// Under orientations 1 and 3 segmentCopies holds LayoutParams values and
				// nodeCopies holds LayoutParams values; copyBack casts accordingly.
				segmentCopies.put(segment, copy);
			}
			int cnt = source.getParamsList().size() - 1;
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy;
				double offset;
				if (mirrored) {
					copy = target.getSegment(labelPos.getIndex());
					copy.setTrailingInset(labelPos.getTrailingInset());
					offset = labelPos.getLeadingInset();
				} else {
					// Without mirroring, the former parameters are reversed and their insets
					// swapped; with mirroring they keep their order, so the mirror flag cancels
					// this orientation's flip.
					copy = target.getSegment(cnt - labelPos.getIndex());
					copy.setTrailingInset(labelPos.getLeadingInset());
					offset = labelPos.getTrailingInset();
				}
				copy.setLeadingInset(offset);
				copy.setTag(labelPos.getTag());
				copy.setMinLength(labelPos.getMinLength());
				copy.setWeight(labelPos.getWeight());
				nodeCopies.put(labelPos, copy);
			}
			for (NodeCursor cursor = context.nodes();
			cursor.ok(); cursor.next()) {
				Node node = cursor.node();
				Route route = (Route)oldRoutes.get(node);
				if (route != null) {
					Route newRoute;
					if (route.isSpanning()) {
						DoubleLinkedList dll1 = new DoubleLinkedList();
						DoubleLinkedList dll2 = new DoubleLinkedList();
						Iterator it = route.getTraces().iterator();
						while (it.hasNext()) {
							Route.Trace trace = (Route.Trace)it.next();
							// Segment copies now play the parameter role, so they go in the first
							// list and parameter copies in the second.
							dll1.add(segmentCopies.get(trace.segment));
							dll2.add(nodeCopies.get(trace.node));
						}
						newRoute = target.createSpanningRoute(dll1, dll2);
					} else {
						newRoute = target.createRoute((LayoutParams)segmentCopies
								.get(route.getSegment()), (LayoutParams)nodeCopies.get(route
										.getParams()));
					}
					newRoutes.set(node, newRoute);
				}
			}
		} else if (orientation == 3) {
			target = new LayoutCell(source.getSegmentList().size(), source.getParamsList().size());
			int cnt = source.getSegmentList().size() - 1;
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				// Orientation 3 always reverses the former segments and swaps their insets, and
				// reverses the former parameters only when mirrored.
				LayoutParams copy = target.getParams(cnt - segment.getIndex());
				copy.setTag(segment.getTag());
				copy.setMinLength(segment.getMinLength());
				copy.setLeadingInset(segment.getTrailingInset());
				copy.setTrailingInset(segment.getLeadingInset());
				copy.setWeight(segment.getWeight());
				segmentCopies.put(segment, copy);
			}
			cnt = source.getParamsList().size() - 1;
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy;
				double offset;
				if (mirrored) {
					copy = target.getSegment(cnt - labelPos.getIndex());
					copy.setTrailingInset(labelPos.getLeadingInset());
					offset = labelPos.getTrailingInset();
				} else {
					copy = target.getSegment(labelPos.getIndex());
					copy.setTrailingInset(labelPos.getTrailingInset());
					offset = labelPos.getLeadingInset();
				}
				copy.setLeadingInset(offset);
				copy.setTag(labelPos.getTag());
				copy.setMinLength(labelPos.getMinLength());
				copy.setWeight(labelPos.getWeight());
				nodeCopies.put(labelPos, copy);
			}
			for (NodeCursor cursor = context.nodes();
			cursor.ok(); cursor.next()) {
				Node node = cursor.node();
				Route route = (Route)oldRoutes.get(node);
				if (route != null) {
					Route newRoute;
					if (route.isSpanning()) {
						DoubleLinkedList dll1 = new DoubleLinkedList();
						DoubleLinkedList dll2 = new DoubleLinkedList();
						Iterator it = route.getTraces().iterator();
						while (it.hasNext()) {
							Route.Trace trace = (Route.Trace)it.next();
							dll1.add(segmentCopies.get(trace.segment));
							dll2.add(nodeCopies.get(trace.node));
						}
						newRoute = target.createSpanningRoute(dll1, dll2);
					} else {
						newRoute = target.createRoute((LayoutParams)segmentCopies
								.get(route.getSegment()), (LayoutParams)nodeCopies.get(route
										.getParams()));
					}
					newRoutes.set(node, newRoute);
				}
			}
		} else if (orientation == 2) {
			// Orientation 2 keeps both lists in their roles, always reversing parameters and
			// reversing segments only when not mirrored.
			target = new LayoutCell(source.getParamsList().size(), source.getSegmentList().size());
			int cnt = source.getSegmentList().size() - 1;
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy;
				double offset;
				if (mirrored) {
					copy = target.getSegment(segment.getIndex());
					copy.setTrailingInset(segment.getTrailingInset());
					offset = segment.getLeadingInset();
				} else {
					copy = target.getSegment(cnt - segment.getIndex());
					copy.setTrailingInset(segment.getLeadingInset());
					offset = segment.getTrailingInset();
				}
				copy.setLeadingInset(offset);
				copy.setTag(segment.getTag());
				copy.setMinLength(segment.getMinLength());
				copy.setWeight(segment.getWeight());
				segmentCopies.put(segment, copy);
			}
			cnt = source.getParamsList().size() - 1;
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = target.getParams(cnt - labelPos.getIndex());
				copy.setTag(labelPos.getTag());
				copy.setMinLength(labelPos.getMinLength());
				copy.setLeadingInset(labelPos.getTrailingInset());
				copy.setTrailingInset(labelPos.getLeadingInset());
				copy.setWeight(labelPos.getWeight());
				nodeCopies.put(labelPos, copy);
			}
			for (NodeCursor cursor = context.nodes();
			cursor.ok(); cursor.next()) {
				Node node = cursor.node();
				Route route = (Route)oldRoutes.get(node);
				if (route != null) {
					Route newRoute;
					if (route.isSpanning()) {
						DoubleLinkedList dll1 = new DoubleLinkedList();
						DoubleLinkedList dll2 = new DoubleLinkedList();
						Iterator it = route.getTraces().iterator();
						while (it.hasNext()) {
							Route.Trace trace = (Route.Trace)it.next();
							dll1.add(nodeCopies.get(trace.node));
							dll2.add(segmentCopies.get(trace.segment));
						}
						newRoute = target.createSpanningRoute(dll1, dll2);
					} else {
						newRoute = target.createRoute((LayoutParams)nodeCopies
								.get(route.getParams()), (LayoutParams)segmentCopies
								.get(route.getSegment()));
					}
					newRoutes.set(node, newRoute);
				}
			}
		} else {
			// Any other orientation yields no copy and skips every route loop, so an empty route
			// map and a null layout cell are registered.
			target = null;
		}
		// From here on the context exposes the copy, and applyLayout puts the saved providers back
		// afterwards.
		context.addDataProvider(LayoutCell.ROUTE_KEY, newRoutes);
		context.addDataProvider(LayoutCell.LAYOUT_KEY, DataProviders.constant(target));
		return target;
	}

	/**
	 * Assigns valid position to the label positions and segments within the
	 * given structure by sequentially chaining them together.
	 */ 
	private void placeSegments(LayoutCell target) {
		// Used when no visible node remains: each list is laid end to end from zero at minimum
		// lengths, so minimum lengths 2 and 3 give positions 0 and 2 and a total of 5.
		double offset = 0.0d;
		for (int i = 0; i < target.getSegmentList().size(); i++) {
			LayoutParams segment = target.getSegment(i);
			segment.setPosition(offset);
			segment.setLength(segment.getMinLength());
			offset += segment.getLength();
		}
		offset = 0.0d;
		for (int i = 0; i < target.getParamsList().size(); i++) {
			LayoutParams labelPos = target.getParams(i);
			labelPos.setPosition(offset);
			labelPos.setLength(labelPos.getMinLength());
			offset += labelPos.getLength();
		}
	}

	/**
	 * Returns true when there is no route provider or no node has a non-spanning route; nodes
	 * without a route or with a spanning route do not count.
	 */
	private boolean isFree(LayouterBase context) {
		CapacityMap routes = context.getDataProvider(LayoutCell.ROUTE_KEY);
		if (routes == null)
			return true;
		for (NodeCursor cursor = context.nodes();
		cursor.ok(); cursor.next()) {
			Route route = (Route)routes.get(cursor.node());
			if (route != null && !route.isSpanning())
				return false;
		}
		return true;
	}

	/**
	 * Helper class that creates cells covering the segments within a given
	 * LayoutCell.
	 */
	private final static class CellBuilder {

		private final ArrayList cellList = new ArrayList();
		private final Collection cellView =
			Collections.unmodifiableCollection(cellList);

		CellBuilder() {

		}

		/**
		 * Starts a cell from the segment's minimum length, insets and weight, and buildCells then
		 * widens it for folded neighbours.
		 */
		Cell newCell(LayoutParams segment) {
			// Cell ids are the list size at creation, so they run 0, 1, 2 in creation order.
			Cell cell = new Cell(new Integer(cellList.size()));
			cellList.add(cell);
			cell.setActive(true);
			cell.setMinLength(segment.getMinLength());
			cell.setLeadingInset(segment.getLeadingInset());
			cell.setTrailingInset(segment.getTrailingInset());
			cell.setWeight(segment.getWeight());
			return cell;
		}
	}

	/**
	 * Key under which the cell of each node is registered while the core
	 * layouter runs.
	 */
	private static final Object key = LayeredKeys.cellKey;

	/**
	 * Maps each segment used by a non-spanning route to the cell built for it.
	 */
	private HashMap cells;
	/**
	 * Maps each cell to the run of segments folded in directly before its segment.
	 */
	private HashMap segmentsByCell;
	/**
	 * Segments after the last accepted segment, folded into that segment's trailing inset, or null
	 * when there are none.
	 */
	private DoubleLinkedList tailSegments;
	/**
	 * The most recent accepted segment, which after buildCells is the last one in the sorted list.
	 */
	private LayoutParams anchor;

	/**
	 * The provider registered for LayoutCell.LAYOUT_KEY before this stage ran.
	 */
	private CapacityMap layoutKey;

	/**
	 * The provider registered for LayoutCell.ROUTE_KEY before this stage ran.
	 */
	CapacityMap savedLayout;

	/**
	 * Groups the segments into cells, one for each segment used by a
	 * single-cell route, and registers the cell of each such node under key.
	 */
	private void buildCells(LayoutCell source, LayouterBase context) {
		this.cells = new HashMap();
		this.segmentsByCell = new HashMap();
		CellBuilder cb = new CellBuilder();
		this.tailSegments = null;
		// null is added so a null lookup also counts as acceptable, and apart from it only
		// segments of non-spanning routes are added.
		HashSet acceptableSegmentSet = new HashSet();
		acceptableSegmentSet.add(null);
		CapacityMap routes = context.getDataProvider(LayoutCell.ROUTE_KEY);
		for (NodeCursor cursor = context.nodes();
		cursor.ok(); cursor.next()) {
			Route route = (Route)routes.get(cursor.node());
			if (route != null && !route.isSpanning())
				acceptableSegmentSet.add(route.getSegment());
		}
		DoubleLinkedList dll = source.getSegmentList();
		if (dll == null || dll.isEmpty())
			return;
		// The list is sorted in place before grouping, so folding follows the sorted order.
		DoubleCompare.sort(dll, null);
		DoubleLinkedList tmp1 = null;
		double segLength = 0.0d;
		// Each outer pass gathers consecutive non-accepted segments and their total minimum length
		// until an accepted segment stops it. The accepted segment itself is not added to the run.
		for (Iterator i = dll.iterator(); i.hasNext(); ) {
			tmp1 = new DoubleLinkedList();
			segLength = 0.0d;
			LayoutParams segment;
			do {
				segment = (LayoutParams)i.next();
				if (acceptableSegmentSet.contains(segment))
					break;
				segLength += segment.getMinLength();
				tmp1.add(segment);
			} while (i.hasNext());
			// For example, take segments A, B and C with minimum lengths 2, 3 and 4 where only B
			// is accepted. The first pass folds A into B's cell, giving leading inset +2 and
			// minimum length 5. The second pass reaches the end with C, which becomes the tail:
			// trailing inset +4 and minimum length 9.
			if (acceptableSegmentSet.contains(segment)) {
				Cell cell = cb.newCell(segment);
				cell.setLeadingInset(cell.getLeadingInset() + segLength);
				cell.setMinLength(cell.getMinLength() + segLength);
				this.segmentsByCell.put(cell, tmp1);
				this.cells.put(segment, cell);
				this.anchor = segment;
			} else {
				// This branch is reached only when the iterator ran out without an accepted
				// segment, so it runs at most once and holds the final run.
				this.tailSegments = tmp1;
				Cell cell = (Cell)this.cells.get(this.anchor);
				cell.setTrailingInset(cell.getTrailingInset() + segLength);
				cell.setMinLength(cell.getMinLength() + segLength);
			}
		}
		// Each node with a non-spanning route is mapped to the cell of its segment, and this map
		// is published under key.
		DataMap cellRoutes = Maps.newDefaultNodeMap();
		for (NodeCursor nc = context.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			Route r = (Route)routes.get(n);
			if (r != null && !r.isSpanning())
				cellRoutes.set(n, this.cells.get(r.getSegment()));
		}
		// The earlier provider under key is kept so restoreCells can put it back.
		this.savedMap = context.getDataProvider(key);
		context.addDataProvider(key, cellRoutes);
	}

	/**
	 * The provider registered under key before the cells were built.
	 */
	private CapacityMap savedMap;

	/**
	 * Sets the positions of the segments according to the positions
	 * calculated for their cells.
	 */
	private void restoreCells(LayouterBase context) {
		LayoutCell source = LayoutCell.getLayoutCell(context);
		if (source == null)
			return;
		// Removing before re-adding ensures the cell map is gone even when nothing was registered
		// under key before.
		context.removeDataProvider(key);
		if (this.savedMap != null)
			context.addDataProvider(key, this.savedMap);
		DoubleLinkedList dll = source.getSegmentList();
		if (dll == null)
			return;
		for (Iterator iter = dll.iterator();
		iter.hasNext(); ) {
			LayoutParams s = (LayoutParams)iter.next();
			Cell cell = (Cell)this.cells.get(s);
			if (cell == null)
				continue;
			// Folded leading segments take their minimum lengths from the cell's start, and the
			// accepted segment gets the rest of the cell. In the buildCells example, a cell at 10
			// with length 12 puts A at 10 with length 2 and B at 12 with length 10.
			double startx = cell.getPosition();
			double widthx = 0;
			DoubleLinkedList dll2 = (DoubleLinkedList)
			this.segmentsByCell.get(cell);
			if (dll2 != null)
				for (Cursor2 c2 = dll2.cursor();
				c2.ok(); c2.next()) {
					LayoutParams s2 = (LayoutParams)c2.current();
					s2.setPosition(startx);
					s2.setLength(s2.getMinLength());
					widthx += s2.getLength();
					startx += s2.getLength();
				}
			s.setPosition(startx);
			s.setLength(cell.getLength() - widthx);
		}
		// The tail was counted inside the anchor's length, so it is carved off the anchor's far
		// end. Reversing the list in place lets the last segment be placed first so that it ends
		// at the anchor's end. Continuing the example, C goes to 18 with length 4 and B shrinks to
		// 6.
		if (this.tailSegments != null) {
			double startx = anchor.getPosition() + anchor.getLength();
			this.tailSegments.reverse();
			Cursor2 c2 = this.tailSegments.cursor();
			while (c2.ok()) {
				LayoutParams s2 = (LayoutParams)c2.current();
				startx -= s2.getMinLength();
				s2.setPosition(startx);
				s2.setLength(s2.getMinLength());
				c2.next();
			}
			this.anchor.setLength(startx - this.anchor.getPosition());
		}
	}

	/**
	 * Collects the nodes with spanning routes and, for grouped graphs, maps
	 * every other node onto its nearest ancestor without a spanning route.
	 */
	private NodeList collectRoutes(LayouterBase baseContext) {
		NodeList routableNodes = new NodeList();
		// Without grouping, no node is collected, so applyLayout hides nothing and sizes no node
		// from traces.
		if (LayoutFlags.isGrouped(baseContext)) {
			CapacityMap groups = baseContext.getDataProvider(GroupingKeys.nodeIdKey);
			LayoutFlags cg = new LayoutFlags(baseContext);
			CapacityMap layout = baseContext.getDataProvider(LayoutCell.ROUTE_KEY);
			if (layout != null) {
				DataMap parents = Maps.newDefaultNodeMap();
				for (NodeCursor nc = baseContext.nodes(); nc.ok(); nc.next()) {
					Node n = nc.node();
					Route route = (Route)layout.get(n);
					// Nodes without a spanning route stay visible and get a parent entry, while
					// nodes with one are returned for hiding.
					if (route == null || !route.isSpanning()) {
						Node parent = cg.getParent(n);
						Object current = parent;
						// The walk climbs past ancestors with spanning routes and stops at the
						// first ancestor whose route is absent or non-spanning.
						while (true) {
							Route r = (Route)layout.get(current);
							if (r == null || !r.isSpanning())
								break;
							parent = cg.getParent(parent);
							current = parent;
						}
						// When a node id provider exists and maps that ancestor, its id is stored
						// instead of the node.
						if ((current != null) && (groups != null)) {
							Object tmp = groups.get(current);
							if (tmp != null)
								current = tmp;
						}
						parents.set(n, current);
					} else
						routableNodes.add(n);
				}
				// This replaces any earlier parent id provider, which applyLayout saved before
				// calling here.
				baseContext.addDataProvider(GroupingKeys.parentIdKey, parents);
			}
			cg.dispose();
		}
		return routableNodes;
	}

	/**
	 * Reads the original cell through the saved LAYOUT_KEY provider, because the context's
	 * provider still points at the copy. Wherever transform reversed an index, the copy's far end
	 * is used, so a copy at 4 with length 3 gives position 7.
	 */
	private void copyBack(LayouterBase context) {
		LayoutCell source = (LayoutCell)layoutKey.get(context);
		// Under orientation 0, only mirrored segments were reversed.
		if (orientation == 0) {
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)segmentCopies.get(segment);
				segment.setPosition(mirrored ? copy.getPosition() + copy.getLength() : copy.getPosition());
				segment.setLength(copy.getLength());
			}
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)nodeCopies.get(labelPos);
				labelPos.setPosition(copy.getPosition());
				labelPos.setLength(copy.getLength());
			}
		} else if (orientation == 1) {
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)segmentCopies.get(segment);
				segment.setPosition(copy.getPosition());
				segment.setLength(copy.getLength());
			}
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)nodeCopies.get(labelPos);
				// Former parameters were reversed only without mirroring, so only then is the far
				// end taken.
				labelPos.setPosition(mirrored ? copy.getPosition() : copy.getPosition() + copy.getLength());
				labelPos.setLength(copy.getLength());
			}
		} else if (orientation == 3) {
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)segmentCopies.get(segment);
				// Orientation 3 reversed every segment, so the far end is always used here.
				segment.setPosition(copy.getPosition() + copy.getLength());
				segment.setLength(copy.getLength());
			}
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)nodeCopies.get(labelPos);
				labelPos.setPosition(mirrored ? copy.getPosition() + copy.getLength() : copy.getPosition());
				labelPos.setLength(copy.getLength());
			}
		} else if (orientation == 2) {
			for (Cursor2 cursor = source.getSegmentList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams segment = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)segmentCopies.get(segment);
				segment.setPosition(mirrored ? copy.getPosition() : copy.getPosition() + copy.getLength());
				segment.setLength(copy.getLength());
			}
			for (Cursor2 cursor = source.getParamsList().cursor(); cursor.ok(); cursor.next()) {
				LayoutParams labelPos = (LayoutParams)cursor.current();
				LayoutParams copy = (LayoutParams)nodeCopies.get(labelPos);
				// Parameters under orientation 2 were always reversed.
				labelPos.setPosition(copy.getPosition() + copy.getLength());
				labelPos.setLength(copy.getLength());
			}
		}
	}

	/**
	 * Transforms the layout cell into its normalized orientation, lays out the
	 * graph with the core layouter and copies the resulting geometry back.
	 */
	@Override
	public void applyLayout(LayouterBase context) {
		// Without a layout cell, the core layouter runs directly and no provider is touched.
		LayoutCell source = LayoutCell.getLayoutCell(context);
		if (source == null) {
			getCoreLayouter().applyLayout(context);
		} else {
			// Both providers are saved before anything replaces them and are put back at the end,
			// after copyBack.
			layoutKey = context.getDataProvider(LayoutCell.LAYOUT_KEY);
			savedLayout = context.getDataProvider(LayoutCell.ROUTE_KEY);
			// Segment and parameter updates and the default route apply only to a non-empty graph.
			if (!context.isEmpty()) {
				if (source.needsSegmentUpdate())
					source.updateSegments(context);
				if (source.needsParamsUpdate())
					source.updateParams(context);
				// When no node has a non-spanning route, a route at 0, 0 is wrapped with the group
				// provider and registered as the route provider before transform reads routes.
				if (isFree(context)) {
					Route route = source.createRouteAt(0, 0);
					CapacityMap oldRoutes = context.getDataProvider(GroupingKeys.groupKey);
					RouteFilter newRoutes = new RouteFilter(this, oldRoutes, route);
					context.addDataProvider(LayoutCell.ROUTE_KEY, newRoutes);
				}
			}
			LayoutCell transformation = transform(context, source);
			// The parent id provider is saved before collectRoutes may replace it.
			CapacityMap pIds = context.getDataProvider(GroupingKeys.parentIdKey);
			NodeList routeNodes = collectRoutes(context);
			Contraction c = new Contraction(context);
			// Nodes with spanning routes stay hidden while the core layouter runs and are shown
			// again below.
			c.hide(routeNodes);
			int n = context.nodeCount();
			// nodeCount is taken after hiding, so it counts only visible nodes.
			if (n > 0) {
				buildCells(transformation, context);
				getCoreLayouter().applyLayout(context);
				restoreCells(context);
			} else
				placeSegments(transformation);
			c.unhideAll();
			CapacityMap routes = context.getDataProvider(LayoutCell.ROUTE_KEY);
			for (NodeCursor cursor = routeNodes.nodes(); cursor.ok(); cursor.next()) {
				Node node = cursor.node();
				double minSegX = Double.MAX_VALUE;
				double maxSegX = -Double.MAX_VALUE;
				double minSegY = Double.MAX_VALUE;
				double maxSegY = -Double.MAX_VALUE;
				Route route = (Route)routes.get(node);
				// Each collected node gets the bounding box of its traces, with x from segment
				// extents and y from parameter extents.
				for (Iterator it = route.getTraces().iterator(); it.hasNext(); ) {
					Route.Trace trace = (Route.Trace)it.next();
					LayoutParams s = trace.segment;
					minSegX = Math.min(minSegX, s.getPosition());
					maxSegX = Math.max(maxSegX, s.getPosition() + s.getLength());
					LayoutParams labelPos = trace.node;
					minSegY = Math.min(minSegY, labelPos.getPosition());
					maxSegY = Math.max(maxSegY, labelPos.getPosition() + labelPos.getLength());
				}
				// For example, segments spanning 0 to 4 and 6 to 9 with parameters spanning 2 to 5
				// give size 9 by 3 at location 0, 2.
				context.setSize(node, maxSegX - minSegX, maxSegY - minSegY);
				context.setLocation(node, minSegX, minSegY);
			}
			// Every edge at a collected node has its route cleared once the node's box is set.
			for (NodeCursor cursor = routeNodes.nodes(); cursor.ok(); cursor.next()) {
				Node routeNode = cursor.node();
				for (EdgeCursor clonedRouteNode = routeNode.edges();
				clonedRouteNode.ok(); clonedRouteNode.next()) {
					EdgeLayout.clearEdgeRoute(context, clonedRouteNode.edge());
				}
			}
			// copyBack must run while the fields set by transform still describe this run.
			copyBack(context);
			// When no parent id provider was saved, the map registered by collectRoutes stays in
			// place.
			if (pIds != null)
				context.addDataProvider(GroupingKeys.parentIdKey, pIds);
			// Restoring both providers points the context back at the original cell, which now
			// carries the copied-back geometry.
			context.addDataProvider(LayoutCell.ROUTE_KEY, savedLayout);
			context.addDataProvider(LayoutCell.LAYOUT_KEY, layoutKey);
		}
	}

	@Override
	public boolean canLayout(LayouterBase context) {
		// With no core layouter any input is accepted; otherwise the core layouter decides.
		LayouterKeys al = getCoreLayouter();
		return (al == null) || al.canLayout(context);
	}
}
