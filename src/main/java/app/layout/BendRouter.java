/*
 * Measures label sizes for one edge from the label boxes and the edge's absolute end points.
 * computeRouteSize stacks the labels on one half of the edge, choosing each label by the end
 * nearer to its center. computeRouteWidths sums all label thicknesses onto one side. Both methods
 * take the graph as a parameter and reset their output arrays first.
 */
package app.layout;

import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Size;
import app.labeling.Feature;
import app.labeling.LayouterBase;
import collect.linked.Edge;
import collect.linked.Graph;

/**
 * Works out the room the labels of an edge need along its segments: labels belong to the half of
 * the edge whose end lies nearer to them, and sit beside the segment.
 */
public class BendRouter {
	private final LayouterBase graph;

	private BendRouter(LayouterBase graph) {
		this.graph = graph;
	}

	/** The router for the labels of the graph; null for a graph without label data. */
	public static BendRouter forGraph(Graph graph) {
		// Returns null for any graph that is not a LayouterBase; callers need to check for it.
		return graph instanceof LayouterBase ? new BendRouter((LayouterBase) graph) : null;
	}

	/**
	 * The size of the labels on one half of the edge: half 2 is the half at the edge's source when
	 * fromSource is set (else at its target), half 1 the other one. The width is that of the widest
	 * label; extents gets the room below and above the end (half the stacked label heights each).
	 */
	public Size computeRouteSize(LayouterBase g, Edge edge, byte axis, double[] extents, boolean withLabels,
			boolean fromSource, byte half) {
		// The arrays are cleared first, so they read 0 even on the early return.
		extents[0] = extents[1] = 0;
		Feature[] labels = withLabels ? g.getEdgeLabels(edge) : null;
		if (labels == null || labels.length == 0)
			return new Size(0d, 0d);
		// Truth table: half 2 with fromSource gives the source end, half 1 with fromSource gives
		// the target end, and half 1 without fromSource gives the source end.
		boolean atSource = (half == 2) == fromSource;
		Point2 s = g.getSourcePointAbs(edge);
		Point2 t = g.getTargetPointAbs(edge);
		double width = 0, height = 0;
		for (int i = 0; i < labels.length; i++) {
			Rect2 box = labels[i].getBox();
			double cx = box.x + box.width * 0.5, cy = box.y + box.height * 0.5;
			// A label at equal distance from both ends counts as near the source.
			boolean nearSource = Point2.distance(cx, cy, s.x, s.y) <= Point2.distance(cx, cy, t.x, t.y);
			if (nearSource != atSource)
				continue;
			// With axis 0 labels stack by height, otherwise by width, because the box is taken as
			// turned.
			width = Math.max(width, axis == 0 ? box.width : box.height);
			height += axis == 0 ? box.height : box.width;
		}
		// Example with axis 0: labels of 30x10 and 20x8 near the chosen end give size 30x18 and
		// extents 9 and 9.
		extents[0] = extents[1] = height * 0.5;
		return new Size(width, height);
	}

	/**
	 * The room the labels of the edge need beside it: widths[1] (the greater side) for an edge
	 * running toward greater coordinates, else widths[0].
	 */
	public void computeRouteWidths(LayouterBase g, Edge edge, byte axis, double[] widths, boolean withLabels,
			boolean towardGreater) {
		// Only one slot receives the total; the other stays 0.
		widths[0] = widths[1] = 0;
		Feature[] labels = withLabels ? g.getEdgeLabels(edge) : null;
		double total = 0;
		// The total covers every label of the edge, whichever end it lies nearer to.
		for (int i = 0; labels != null && i < labels.length; i++)
			total += axis == 0 ? labels[i].getBox().height : labels[i].getBox().width;
		widths[towardGreater ? 1 : 0] = total;
	}
}
