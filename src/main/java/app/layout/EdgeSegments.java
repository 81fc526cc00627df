/*
 * Sorts the segments' span end points and sweeps them, placing each segment when its span opens. A
 * segment is checked against the segments still open in compact mode, or against every segment
 * placed before it otherwise. Segments are kept in insertion order for the sweep and keyed by edge
 * for lookups. arrange writes positions into the EdgeSegment objects themselves, so bounds set on
 * those objects beforehand steer placement, and getCoordinate returns NaN until arrange has run.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs edge segments into tracks. Each segment spans an interval along one axis and needs room
 * (its extents below and above, plus its thickness) across it; {@link #arrange} gives every
 * segment a position across the axis so that segments whose spans overlap keep the spacing apart.
 * Positions stack up from the lower bound of a segment, down from its upper bound when only that
 * is set, and up from the preferred position (0 when that is NaN) when neither is.
 */
public class EdgeSegments {
	private final List segments = new ArrayList();
	/**
	 * Adding a second segment for the same edge keeps both in segments for arranging, while
	 * getSegment and getCoordinate then see only the later one.
	 */
	private final Map byEdge = new HashMap();
	private double spacing;
	private boolean compact = true;
	/**
	 * NaN means no preference, and place then starts unbounded segments at 0.
	 */
	private double preferredPosition = Double.NaN;

	/** One segment; position is NaN until arranged. */
	public static final class EdgeSegment {
		public final Object edge;
		public final double thickness;
		public final double lowerExtent;
		public final double upperExtent;
		final double from;
		final boolean fromIncluded;
		final double to;
		final boolean toIncluded;
		public double position = Double.NaN;
		public double lowerBound = -Double.MAX_VALUE;
		public double upperBound = Double.MAX_VALUE;

		EdgeSegment(Object edge, double thickness, double lowerExtent, double upperExtent, double start,
				boolean startIncluded, double end, boolean endIncluded) {
			this.edge = edge;
			this.thickness = thickness;
			this.lowerExtent = lowerExtent;
			this.upperExtent = upperExtent;
			// Normalises the span so from <= to and moves the inclusion flags with their ends:
			// start 8 and end 3 give from 3 and to 8, with toIncluded taken from startIncluded.
			boolean forward = start <= end;
			this.from = forward ? start : end;
			this.fromIncluded = forward ? startIncluded : endIncluded;
			this.to = forward ? end : start;
			this.toIncluded = forward ? endIncluded : startIncluded;
		}

		/**
		 * The lowest cross-axis coordinate the segment covers, NaN before placement: position 10,
		 * lowerExtent 2 and thickness 4 give 10 - 2 - 2 = 6.
		 */
		double low() {
			return position - lowerExtent - thickness * 0.5;
		}

		double high() {
			return position + upperExtent + thickness * 0.5;
		}
	}

	/** A sweep event: a segment's span opens or closes at key. */
	static final class Entry {
		final double key;
		final EdgeSegment segment;
		final boolean opening;

		Entry(double key, EdgeSegment segment, boolean opening) {
			this.key = key;
			this.segment = segment;
			this.opening = opening;
		}
	}

	/** The free room kept between neighbouring segments. */
	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	/** Whether segments with disjoint spans may share a track (true) or each gets its own. */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public void setPreferredPosition(double preferredPosition) {
		this.preferredPosition = preferredPosition;
	}

	/**
	 * Adds the segment of the edge spanning start to end; the flags tell whether each end point
	 * belongs to the span (spans that only touch at end points overlap when both points belong).
	 */
	public EdgeSegment addSegment(Object edge, double thickness, double lowerExtent, double upperExtent,
			double start, boolean startIncluded, double end, boolean endIncluded) {
		EdgeSegment segment = new EdgeSegment(edge, thickness, lowerExtent, upperExtent, start, startIncluded,
				end, endIncluded);
		segments.add(segment);
		byEdge.put(edge, segment);
		return segment;
	}

	public EdgeSegment getSegment(Object edge) {
		return (EdgeSegment) byEdge.get(edge);
	}

	/** The arranged position of the edge's segment, NaN if it has none. */
	public double getCoordinate(Object edge) {
		EdgeSegment segment = getSegment(edge);
		return segment == null ? Double.NaN : segment.position;
	}

	/** Positions all segments, sweeping along their spans. */
	public void arrange() {
		List entries = new ArrayList();
		for (int i = 0; i < segments.size(); i++) {
			EdgeSegment s = (EdgeSegment) segments.get(i);
			entries.add(new Entry(s.from, s, true));
			entries.add(new Entry(s.to, s, false));
		}
		Collections.sort(entries, new WeightComparator(this));
		List active = new ArrayList();
		List placed = new ArrayList();
		int i = 0;
		while (i < entries.size()) {
			int j = i;
			// Gathers the run of entries sharing the key at i into [i, j), which requires the sort
			// to leave equal keys adjacent.
			while (j < entries.size() && ((Entry) entries.get(j)).key == ((Entry) entries.get(i)).key)
				j++;
			// at one key: spans ending here without their end point close first, then spans open,
			// then the spans that include their end point close
			for (int k = i; k < j; k++) {
				Entry e = (Entry) entries.get(k);
				// An exclusive end frees its track before spans open at the same key, so a span
				// ending at 5 without its end point and one starting at 5 may share a track.
				if (!e.opening && !e.segment.toIncluded)
					active.remove(e.segment);
			}
			for (int k = i; k < j; k++) {
				Entry e = (Entry) entries.get(k);
				if (e.opening) {
					// In compact mode only spans still open can block; otherwise every earlier
					// segment blocks, so each segment ends up clear of all earlier ones.
					place(e.segment, compact ? active : placed);
					active.add(e.segment);
					placed.add(e.segment);
				}
			}
			for (int k = i; k < j; k++) {
				Entry e = (Entry) entries.get(k);
				// Inclusive ends close only after the openings at this key, so touching spans that
				// both include the point are treated as overlapping.
				if (!e.opening && e.segment.toIncluded)
					active.remove(e.segment);
			}
			i = j;
		}
	}

	private void place(EdgeSegment s, List others) {
		// The segment stacks downward only when an upper bound is set and no lower bound is; when
		// both are set, the start comes from the lower bound, e.g. lowerBound 4, lowerExtent 1 and
		// thickness 2 give position 6.
		boolean down = s.upperBound != Double.MAX_VALUE && s.lowerBound == -Double.MAX_VALUE;
		if (down)
			s.position = s.upperBound - s.upperExtent - s.thickness * 0.5;
		else if (s.lowerBound != -Double.MAX_VALUE)
			s.position = s.lowerBound + s.lowerExtent + s.thickness * 0.5;
		else
			s.position = Double.isNaN(preferredPosition) ? 0 : preferredPosition;
		// Repeats full passes until one moves nothing, because shifting past one segment can
		// create an overlap with a segment checked earlier in the list.
		boolean moved = true;
		while (moved) {
			moved = false;
			for (int i = 0; i < others.size(); i++) {
				EdgeSegment t = (EdgeSegment) others.get(i);
				if (t == s)
					continue;
				// Tests overlap with spacing added between the two: with t.high() 12, spacing 1,
				// lowerExtent 1 and thickness 2, an upward shift sets position 12 + 1 + 1 + 1 =
				// 15, so s.low() becomes 13.
				if (s.low() < t.high() + spacing && t.low() < s.high() + spacing) {
					if (down)
						s.position = t.low() - spacing - s.upperExtent - s.thickness * 0.5;
					else
						s.position = t.high() + spacing + s.lowerExtent + s.thickness * 0.5;
					moved = true;
				}
			}
		}
	}
}
