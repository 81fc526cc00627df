/*
 * Scores label candidates for the labeler, with higher scores for preferred positions. Edge-label
 * candidates on edges of type 4 are scored by how near their box lies to the edge's source point.
 * That distance comes from nodeBoundsDistance, built on segmentDistance, and the reach grows with
 * the path length from totalEdgeLength. Node labels with a PointPlacer model score 1.0 for the
 * parameter they had when this object was built, 0.95 or 0.9 for listed other parameters, and 0
 * otherwise. Construct the object after the node labels have their preferred parameters set,
 * because those parameters are copied once in the constructor.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.NodeCursor;
import app.geom.Rect2;
import app.labeling.LayouterBase;
import app.labeling.LabelNode;
import app.labeling.CostFunction;
import app.labeling.PointPlacer;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelOwner;

import java.util.HashMap;

public class BpmnEdgeCostFunction implements CostFunction {
    private LayouterBase graph;
    /**
     * Preferred parameter of each PointPlacer node label, captured in the constructor.
     */
    private HashMap<LabelNode, Integer> nodeTypeValues;
    /**
     * Edge types from the BPMN edge-type provider. The value may be null, and edgeCost then scores
     * every edge label 0.
     */
    private collect.linked.CapacityMap edgeTypes;

    /**
     * Lower bound of the reach within which an edge label still scores above zero.
     */
    public final double maxDistance = 40;
    /**
     * Labels closer than this to the source point get a flat 0.5.
     */
    public final double minDistance = 3;

    /**
     * Walks every node's labels once. Each PointPlacer label's parameter must be an Integer, or
     * the cast throws.
     */
    public BpmnEdgeCostFunction(LayouterBase layouter) {
        graph = layouter;
        nodeTypeValues = new HashMap<LabelNode, Integer>();
        edgeTypes = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");

        NodeCursor nc = layouter.nodes();
        LabelNode[] labelNodes;
        while (nc.ok()) {
            labelNodes = layouter.getNodeLabels(nc.node());
            for (int i = 0; i < labelNodes.length; i++) {
                if (labelNodes[i].getModel() instanceof PointPlacer) {
                    nodeTypeValues.put(labelNodes[i], (Integer) ((LabelNode) labelNodes[i]).getParameter());
                }
            }
            nc.next();
        }
    }

    /**
     * Distance from a point to a segment. When the point projects before the start, the distance
     * to the start is used. When it projects past the end, the distance to the end is used.
     * Otherwise the squared projection on the segment is taken from the squared distance to the
     * end, leaving the perpendicular distance. Example: segment (0,0)-(10,0) and point (4,3) give
     * a first dot product of 40 and a second of 60, so subtraction = 3600/100 = 36 and modDist =
     * 36+9-36 = 9, which yields 3. A zero-length segment gives dp 0, so it returns the distance to
     * the start without dividing.
     */
    public static double segmentDistance(app.geom.Segment2 segment, app.geom.Point2 point) {
        double x1 = segment.getStart().x;
        double x2 = segment.getEnd().x;
        double y1 = segment.getStart().y;
        double y2 = segment.getEnd().y;
        double x0 = point.getX();
        double y0 = point.getY();

        double dxSeg = x2 - x1;
        double dySeg = y2 - y1;
        double pdx = x0 - x1;
        double pdy = y0 - y1;

        double dp = pdx * dxSeg + pdy * dySeg;
        double subtraction;

        if (!(dp > 0)) {
            subtraction = 0.0;
        } else {
            pdx = dxSeg - pdx;
            pdy = dySeg - pdy;
            dp = pdx * dxSeg + pdy * dySeg;
            if (dp <= 0) {
                subtraction = 0.0;
            } else {
                subtraction = (dp * dp) / (dxSeg * dxSeg + dySeg * dySeg);
            }
        }
        double modDist = (pdx * pdx) + (pdy * pdy) - subtraction;
        // Rounding can make the difference slightly negative for points on the segment line, so
        // the result is clamped to 0 before sqrt.
        if (modDist < 0.0) {
            return 0.0;
        }
        return Math.sqrt(modDist);
    }

    /**
     * @return distance between rectangular space of rect and given point
     */
    public static double nodeBoundsDistance(Rect2 rect, app.geom.Point2 point) {
        if (rect.contains(point)) {
            return 0.0;
        }

        // The four corners, starting at the location, are built from height and width. The four
        // segments are the rectangle's two vertical and two horizontal sides.
        app.geom.Point2 cornerFirst = rect.getLocation();
        app.geom.Point2 cornerSecond = new app.geom.Point2(cornerFirst.x, cornerFirst.y + rect.getHeight());
        app.geom.Point2 cornerThird = new app.geom.Point2(cornerSecond.x + rect.getWidth(), cornerSecond.y);
        app.geom.Point2 cornerFourth = new app.geom.Point2(cornerThird.x, cornerFirst.y);

        app.geom.Segment2 secondSegment1 = new app.geom.Segment2(cornerFirst, cornerSecond);
        app.geom.Segment2 secondSegment2 = new app.geom.Segment2(cornerFourth, cornerThird);
        app.geom.Segment2 diagSegment1 = new app.geom.Segment2(cornerFirst, cornerFourth);
        app.geom.Segment2 diagSegment2 = new app.geom.Segment2(cornerSecond, cornerThird);
        // Outside the rectangle, the nearest boundary point lies on one of the sides. For example,
        // rect (0,0,10,10) and point (13,14) give 5, reached at corner (10,10).
        double dist = Double.MAX_VALUE;

        dist = Math.min(dist, segmentDistance(secondSegment1, point));
        dist = Math.min(dist, segmentDistance(secondSegment2, point));
        dist = Math.min(dist, segmentDistance(diagSegment1, point));
        dist = Math.min(dist, segmentDistance(diagSegment2, point));
        return dist;
    }

    /**
     * Sums the lengths of the edge path's segments. A path with no segments gives 0.
     */
    public static double totalEdgeLength(LayouterBase graph, collect.linked.Edge edge) {
        app.geom.ValueIterator vi = graph.getPath(edge).segments();
        double edgeLen = 0.0;
        while (vi.ok()) {
            edgeLen = edgeLen + vi.segment().length();
            vi.next();
        }
        return edgeLen;
    }

    /**
     * Returns the edge cost of an edge label.
     *
     * @param graph graph to compute edge lengths
     * @param model the label candidate
     * @return double edgeCost
     */
    private double edgeCost(LayouterBase graph, LabelInfo model) {
        Feature feature = (Feature) model.getModel();
        collect.linked.Edge edge = graph.getOwnerEdge(feature);

        // Only edges whose type value is 4 are scored. Other edges, or a missing type map, give 0.
        if (edgeTypes != null && edgeTypes.getInt(edge) == 4) {
            // Reach is 40 or 20% of the path length, whichever is larger. For example, a 300-long
            // path gives 60.
            double maxDist = Math.max((double) maxDistance, (double) totalEdgeLength(graph, edge) * 0.2);

            Rect2 labelBounds = model.getBox();
            double distance = nodeBoundsDistance(labelBounds, graph.getSourcePoint(edge));

            if (distance > maxDist) {
                return 0.0;
            }
            if (distance < minDistance) {
                return 0.5;
            }
            // Score falls linearly with distance. With reach 60, distance 15 scores 1 - 0.25 =
            // 0.75, distance 2 scores 0.5, and distance 70 scores 0.
            return 1 - (distance / maxDist);
        }
        return 0.0;
    }

    @Override
    public double score(LabelInfo model) {
        double cost = 0.0;
        LabelOwner labelOwner = model.getModel();

        // Edge-label candidates are those whose owner is a Feature. Every other owner must be a
        // LabelNode, or the cast below throws.
        if (labelOwner instanceof Feature) {
            return edgeCost(graph, model);
        }
        LabelNode labelNode = (LabelNode) labelOwner;
        if (labelNode.getModel() instanceof PointPlacer) {
            int candidateNum = (Integer) model.getParameter();
            // Labels not seen in the constructor have no preferred parameter and score 0.
            if (nodeTypeValues.get(((LabelNode) labelNode)) == null) {
                return 0.0;
            }

            if (candidateNum == (int) nodeTypeValues.get((labelNode))) {
                return 1.0;
            }
            // Example: with a preferred parameter of 2, candidate 2 scores 1.0, 8 scores 0.95, 64
            // scores 0.9 and 3 scores 0.
            switch (candidateNum) {
                case 1:
                case 8:
                case 16:
                case 32:
                    cost = 0.95;
                    break;
                case 2:
                case 4:
                case 64:
                case 128:
                    cost = 0.9;
                    break;
            }
        }
        return cost;
    }
}
