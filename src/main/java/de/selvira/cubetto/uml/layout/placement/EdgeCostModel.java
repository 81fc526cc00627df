/*
 * Scores candidate label positions for NodeOrderer. The constructor records the current placement
 * parameter of every node label that uses a PointPlacer. score then gives full credit when a
 * candidate matches that placement and slightly less for other placements. Edge labels on edges of
 * type 6 score higher the closer their box lies to the edge's source point; other edge labels
 * score 0. The static geometry helpers provide those distances and the edge path length.
 */
package de.selvira.cubetto.uml.layout.placement;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.NodeCursor;
import app.geom.Segment2;
import app.geom.ValueIterator;
import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.LayouterBase;
import app.labeling.LabelNode;
import app.labeling.CostFunction;
import app.labeling.PointPlacer;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelOwner;

import java.util.HashMap;

public class EdgeCostModel implements CostFunction {
	private HashMap<LabelNode, Integer> nodeValues;
	private CapacityMap edgeTypeData;
	private LayouterBase graph;

	/**
	 * maxDistance is the smallest reach within which an edge label can score above zero; below
	 * minDistance the edge score is fixed at 0.5.
	 */
	public final double maxDistance = 40.0;
	public final double minDistance = 3.0;

	/**
	 * Euclidean distance from a point to a segment. If the point projects before the start (dp ≤
	 * 0), the distance is to the start point. Otherwise the vector is taken from the end, and a
	 * non-positive projection means the point lies past the end. Example: segment (0,0)-(10,0) and
	 * point (5,3): dp=50, then s=2500/100=25, x=25+9-25=9, result 3. Point (12,0) gives s=0, x=4,
	 * result 2. A zero-length segment gives dp=0, which measures to the start.
	 */
	public static double distanceToSegment(Segment2 segment, Point2 point) {
		double x1 = segment.getStart().x;
		double x2 = segment.getEnd().x;
		double y1 = segment.getStart().y;
		double y2 = segment.getEnd().y;

		double px = point.getX();
		double py = point.getY();
		double s = 0.0;

		final double segX = (x2 - x1);
		final double segY = (y2 - y1);

		double dx = px - x1;
		double dy = py - y1;
		double dp = dx * segX + dy * segY;

		if (dp > 0.0) {
			// measure from the end point of the segment
			dx = segX - dx;
			dy = segY - dy;
			dp = dx * segX + dy * segY;
			if (dp <= 0.0)
				s = 0.0;
			else
				s = dp * dp / (segX * segX + segY * segY);
		}

		final double x = dx * dx + dy * dy - s;
		// Rounding can push the squared distance slightly below zero, and sqrt of a negative would
		// be NaN.
		if (x < 0)
			return 0.0;

		return Math.sqrt(x);
	}

	/**
	 * Zero for points inside the box; otherwise the smallest distance to the four sides, built
	 * from the location corner plus width and height.
	 */
	public static double distanceToBox(Rect2 box, Point2 point) {
		if (box.contains(point))
			return 0.0;

		Point2 bo = box.getLocation();
		Point2 bl = new Point2(bo.x, bo.y + box.getHeight());
		Point2 br = new Point2(bl.x + box.getWidth(), bl.y);
		Point2 bu = new Point2(br.x, bo.y);

		double dist = Double.MAX_VALUE;
		dist = Math.min(dist, distanceToSegment(new Segment2(bo, bl), point));
		dist = Math.min(dist, distanceToSegment(new Segment2(bu, br), point));
		dist = Math.min(dist, distanceToSegment(new Segment2(bo, bu), point));
		dist = Math.min(dist, distanceToSegment(new Segment2(bl, br), point));
		return dist;
	}


	/**
	 * Total length of the edge's drawn path, summed over its segments.
	 */
	public static double sumIncidentWeights(LayouterBase g, Edge e) {
		double sum = 0.0;
		ValueIterator it = g.getPath(e).segments();
		while (it.ok()) {
			sum += it.segment().length();
			it.next();
		}

		return sum;
	}

	/**
	 * Assumes every PointPlacer label parameter is an Integer; these recorded values become the
	 * preferred placements that score compares against.
	 */
	public EdgeCostModel(LayouterBase g) {
		graph = g;
		nodeValues = new HashMap<LabelNode, Integer>();
		edgeTypeData = g.getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");

		NodeCursor nc = g.nodes();
		while(nc.ok()) {
			final LabelNode[] labels = g.getNodeLabels(nc.node());

			for (int i = 0; i < labels.length; ++i) {
				if (labels[i].getModel() instanceof PointPlacer) {
					nodeValues.put(labels[i], (Integer)labels[i].getParameter());
				}
			}
			nc.next();
		}
	}

	/**
	 * Example: an edge path 300 long gives distanceToBeat = max(40, 60) = 60. A label 30 away
	 * scores 1 - 30/60 = 0.5, one 2 away scores 0.5, and one 70 away scores 0.
	 */
	private double edgeCost(LayouterBase g, LabelInfo labelInfo) {
		Edge e = g.getOwnerEdge((Feature) labelInfo.getModel());
		if (edgeTypeData != null
				&& edgeTypeData.getInt(e) == 6) {
			final double distanceToBeat = Math.max(maxDistance, sumIncidentWeights(g, e) * 0.2);
			final double distance = distanceToBox(labelInfo.getBox(), g.getSourcePoint(e));

			if (distance > distanceToBeat)
				return 0.0;
			else {
				if (distance <  minDistance)
					return 0.5;
				else
					return 1 - distance / distanceToBeat;
			}
		}

		return 0.0;
	}

	@Override
	public double score(LabelInfo labelInfo) {
		LabelOwner model = labelInfo.getModel();

		if (model instanceof Feature) {
			return edgeCost(graph, labelInfo);
		} else {
			LabelNode ln = (LabelNode) model;

			if (ln.getModel() instanceof PointPlacer) {
				// A label with no recorded placement scores 0. An exact match scores 1.0, and the
				// other listed placement values score 0.95 or 0.9; unlisted values fall through to
				// 0.
				int placement = (Integer)labelInfo.getParameter();
				if (nodeValues.get(ln) == null)
					return 0.0;
				else if (placement == nodeValues.get(ln).intValue())
					return 1.0;
				else {
					switch (placement) {
					case 1: return 0.95;
					case 2: return 0.9;
					case 4: return 0.9;
					case 128: return 0.9;
					case 64: return 0.9;
					case 32: return 0.95;
					case 16: return 0.95;
					case 8: return 0.95;
					}
				}
			}
			return 0.0;
		}
	}

}
