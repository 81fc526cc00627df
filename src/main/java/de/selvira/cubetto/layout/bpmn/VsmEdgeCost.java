package de.selvira.cubetto.layout.bpmn;

import collect.linked.t;
import app.geom.ValueIterator;
import app.geom.Point2;
import app.geom.Rect2;
import app.labeling.G;
import app.labeling.N;
import app.labeling.aa;
import app.labeling.p;
import app.labeling.r;
import app.labeling.x;
import app.labeling.y;

import java.util.HashMap;

public class VsmEdgeCost implements aa {

    public final double maxDistance = 40.0D;
    public final double nearThreshold = 3.0D;
    private G graph;
    private g.b.c_2 edgeTypeData;
    private HashMap<N,Integer> nodeValues;

    public VsmEdgeCost(G graph) {
        this.graph = graph;
        this.nodeValues = new HashMap<>();
        this.edgeTypeData = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

        for(t nc = graph.v(); nc.a(); nc.next()) {
            N[] m = graph.l(nc.e());
            // Stores the preferred position index of every node label of this model type, to be
            // rewarded in the cost below.
            for (int i = 0; i < m.length; i++) if(m[i].a() instanceof p) {
                    this.nodeValues.put(m[i], (Integer)m[i].c());
            }
        }
    }

    public static double distanceToSegment(app.geom.Segment2 s, Point2 p) {
        double x1 = s.b().b;
        double x2 = s.d().b;
        double y1 = s.b().c;
        double y2 = s.d().c;
        double x3 = p.a();
        double y3 = p.b();
        double px = x2 - x1;
        double py = y2 - y1;
        double dx = x3 - x1;
        double dy = y3 - y1;
        double fSqrLen = 0.0D;
        // A non-positive projection means the point lies before the start, so the distance to the
        // start point is used unchanged.
        double u = dx * px + dy * py;
        if (u > 0.0D) {
            // Measure from the segment's end point from here on
            dx = px - dx;
            dy = py - dy;
            u = dx * px + dy * py;
            if (u <= 0.0D) {
                fSqrLen = 0.0D;
            } else {
                // Subtracting the squared projection length from the squared distance leaves the
                // squared perpendicular distance; rounding below zero is clamped to 0.
                fSqrLen = u * u / (px * px + py * py);
            }
        }

        double fDistance = dx * dx + dy * dy;
        fDistance -= fSqrLen;
        return fDistance < 0.0D ? 0.0D : Math.sqrt(fDistance);
    }

    public static double distanceToBox(Rect2 rect, Point2 p) {
        // Points inside the box have distance 0; otherwise the minimum over the four sides is
        // returned.
        if (rect.a(p)) {
            return 0.0D;
        } else {
            Point2 a = rect.d();
            Point2 b = new Point2(a.b, a.c + rect.b());
            Point2 c = new Point2(b.b + rect.c(), b.c);
            Point2 d = new Point2(c.b, a.c);
            double myDist = Double.MAX_VALUE;
            app.geom.Segment2 ap = new app.geom.Segment2(a, b);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new app.geom.Segment2(d, c);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new app.geom.Segment2(a, d);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            ap = new app.geom.Segment2(b, c);
            myDist = Math.min(myDist, distanceToSegment(ap, p));
            return myDist;
        }
    }

    public static double sumEdgeSizes(G graph, g.b.d_2 e) {
        double res = 0.0D;
        ValueIterator vi = graph.i(e).f();

        while(vi.a()) {
            res += vi.i().f();

            vi.next();
        }

        return res;
    }

    private double computeDistancePenalty(G graph, x config) {
        g.b.d_2 e = graph.a((r) config.h());

        // Only edges of type code 4 get a penalty value; all others score 0.
        if(this.edgeTypeData != null && this.edgeTypeData.b(e) == 4) {
            // Threshold is at least 40 or a fifth of the edge length; for length 500 it is 100, so
            // a label 50 away scores 1 - 50/100 = 0.5.
            double thresh = Math.max(40.0D, sumEdgeSizes(graph, e) * 0.2);
            Point2 edgePos = graph.m(e);
            Rect2 labelBox = config.a();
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
    public double a(x label) {

        y lo = label.h();
        if(lo instanceof r)
            return this.computeDistancePenalty(this.graph, label);
        else {
            N lh = (N)lo;

            if(lh.a() instanceof p) {
                int index = (Integer)label.i();
                if(this.nodeValues.get(lh) == null)
                    return 0;

                // The stored preferred position scores 1.0; other listed positions score 0.9 or
                // 0.95, and any other index scores 0.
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
