/*
 * Scores label candidates from 0 to 1. Edge labels on edges of VSM edge type 4 are scored by how
 * near their box lies to the edge's source point, and node labels placed by a PointPlacer are
 * scored by their parameter index. The constructor snapshots each PointPlacer label's current
 * parameter and reads the edge-type map by key once, so both must be in place before construction.
 * The static geometry helpers feed the edge penalty and keep no state.
 */
package de.selvira.cubetto.layout.bpmn;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.NodeCursor;
import app.geom.ValueIterator;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Segment2;
import app.labeling.CostFunction;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelNode;
import app.labeling.LabelOwner;
import app.labeling.LayouterBase;
import app.labeling.PointPlacer;

import java.util.HashMap;

public class VsmEdgeCost implements CostFunction {

    public final double maxDistance = 40.0D;
    public final double nearThreshold = 3.0D;
    private LayouterBase graph;
    private CapacityMap edgeTypeData;
    /**
     * Parameter each PointPlacer label held at construction; labels created later have no entry
     * and score 0.
     */
    private HashMap<LabelNode,Integer> nodeValues;

    public VsmEdgeCost(LayouterBase graph) {
        this.graph = graph;
        this.nodeValues = new HashMap<>();
        this.edgeTypeData = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            LabelNode[] m = graph.getLabelNodes(nc.node());
            // Only labels whose model is a PointPlacer are recorded, and their parameter must be
            // an Integer for the cast to succeed.
            for (int i = 0; i < m.length; i++) if(m[i].getModel() instanceof PointPlacer) {
                    this.nodeValues.put(m[i], (Integer)m[i].getParameter());
            }
        }
    }

    /**
     * Example: segment (0,0)-(10,0) and p (5,3) give u=50, then from the end dx=5, dy=-3, u=50,
     * fSqrLen=2500/100=25, fDistance=34-25=9, result 3. A point before the start keeps u <= 0 and
     * gets its plain distance to the start.
     */
    public static double distanceToSegment(Segment2 s, Point2 p) {
        double x1 = s.start().x;
        double x2 = s.end().x;
        double y1 = s.start().y;
        double y2 = s.end().y;
        double x3 = p.getX();
        double y3 = p.getY();
        double px = x2 - x1;
        double py = y2 - y1;
        double dx = x3 - x1;
        double dy = y3 - y1;
        double fSqrLen = 0.0D;
        double u = dx * px + dy * py;
        // A zero-length segment leaves u at 0, so the division below is never reached.
        if (u > 0.0D) {
            // Measure from the segment's end point from here on
            dx = px - dx;
            dy = py - dy;
            u = dx * px + dy * py;
            // p lies past the end, so the whole distance to the end point counts; p (12,4) on the
            // segment above gives u=-20 and sqrt(20).
            if (u <= 0.0D) {
                fSqrLen = 0.0D;
            } else {
                fSqrLen = u * u / (px * px + py * py);
            }
        }

        double fDistance = dx * dx + dy * dy;
        fDistance -= fSqrLen;
        // Rounding can make the difference slightly negative, hence the clamp before the square
        // root.
        return fDistance < 0.0D ? 0.0D : Math.sqrt(fDistance);
    }

    /**
     * Corners a to d come from the location and size, and the minimum over the four sides is
     * returned.
     */
    public static double distanceToBox(Rect2 rect, Point2 p) {
        if (rect.contains(p)) {
            return 0.0D;
        } else {
            Point2 a = rect.getLocation();
            Point2 b = new Point2(a.x, a.y + rect.getHeight());
            Point2 c = new Point2(b.x + rect.getWidth(), b.y);
            Point2 d = new Point2(c.x, a.y);
            double myDist = Double.MAX_VALUE;
            Segment2 ap = new Segment2(a, b);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new Segment2(d, c);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new Segment2(a, d);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new Segment2(b, c);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            return myDist;
        }
    }

    /**
     * Sums the lengths of the segments of the edge's current path; an edge without segments gives
     * 0.
     */
    public static double sumEdgeSizes(LayouterBase graph, Edge e) {
        double res = 0.0D;
        ValueIterator vi = graph.getEdgePath(e).segments();

        while(vi.ok()) {
            res += vi.segment().length();

            vi.next();
        }

        return res;
    }

    /**
     * Returns 0 unless the edge-type map exists and the label's owner edge has type 4. Example: a
     * path 300 long gives thresh max(40, 60)=60, and a label box 15 from the source point scores 1
     * - 15/60 = 0.75.
     */
    private double computeDistancePenalty(LayouterBase graph, LabelInfo config) {
        Edge e = graph.getOwnerEdge((Feature) config.getModel());

        if(this.edgeTypeData != null && this.edgeTypeData.getInt(e) == 4) {
            double thresh = Math.max(40.0D, sumEdgeSizes(graph, e) * 0.2);
            Point2 edgePos = graph.getSourcePoint(e);
            Rect2 labelBox = config.getBox();
            double dist = distanceToBox(labelBox, edgePos);
            double res;
            if(dist > thresh) {
                res = 0.0D;
            } else if(dist < 3.0D) {
                res = 0.5D;
            } else {
                res = 1.0D - dist / thresh;
            }

            return res;
        } else {
            return 0.0D;
        }
    }

    @Override
    public double score(LabelInfo label) {

        LabelOwner lo = label.getModel();
        // Feature owners are edge labels; any other owner is cast to LabelNode.
        if(lo instanceof Feature)
            return this.computeDistancePenalty(this.graph, label);
        else {
            LabelNode lh = (LabelNode)lo;

            if(lh.getModel() instanceof PointPlacer) {
                int index = (Integer)label.getParameter();
                if(this.nodeValues.get(lh) == null)
                    return 0;

                // The parameter matching the snapshot scores 1.0; the other listed indexes get
                // fixed lower scores and all remaining ones 0.
                if(index == this.nodeValues.get(lh)) {
                    return 1.0;
                }

                if(index == 1) {
                    return 0.95;
                }
                else if(index == 2 || index == 4) {
                    return 0.9;
                }
                else if(index == 8 || index == 16 || index == 32) {
                    return 0.95;
                }
                else if(index == 64 || index == 128) {
                    return 0.9;
                }
                else
                    return 0.0D;
            }
            else
                return 0.0D;

        }
    }
}
