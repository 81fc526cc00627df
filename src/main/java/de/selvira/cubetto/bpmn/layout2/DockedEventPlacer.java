package de.selvira.cubetto.bpmn.layout2;

import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.e_2;
import collect.linked.g_2;
import collect.linked.s;
import collect.linked.t;
import app.labeling.G;
import app.labeling.K;
import app.labeling.Y;
import app.labeling.Z;
import graph.util.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the edges of docked events to their host nodes during layout. Afterwards it reconnects the
 * edges and positions the events on the routed edge ends.
 */
public class DockedEventPlacer {
    private static class DockedEventGroup {
        s host;

        s event;

        List<d_2> incomingEdges;

        List<d_2> outgoingEdges;
    }

    List<DockedEventGroup> groups;

    G graph;

    k helper;

    public DockedEventPlacer(G graph) {
        this.graph = graph;
        helper = new k(graph);
    }

    // Moves the edges of docked events to their host nodes and hides the events.
    public void collectDockedEvents() {
        // The edges are recorded before any of them are changed. Changing an edge during the node
        // scan would alter the lists being read.
        c_2 dockMap = graph.e("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY");
        g_2 targetDirectionMap = (g_2) graph.e(Z.a);
        if (targetDirectionMap == null) {
            targetDirectionMap = graph.g();
            graph.a(Z.a, targetDirectionMap);
        }
        g_2 sourceDirectionMap = (g_2) graph.e(Z.b);
        if (sourceDirectionMap == null) {
            sourceDirectionMap = graph.g();
            graph.a(Z.b, sourceDirectionMap);
        }
        groups = new ArrayList<>();
        t nc = graph.v();
        while (nc.a()) {
            s current = nc.e();
            s holder = (s) dockMap.get(current);
            if (holder != null) {
                DockedEventGroup deg = new DockedEventGroup();
                groups.add(deg);
                deg.host = holder;
                deg.event = current;
                deg.incomingEdges = new ArrayList<>();
                deg.outgoingEdges = new ArrayList<>();
                e_2 ec = current.i();
                while (ec.a()) {
                    deg.incomingEdges.add(ec.g());
                    ec.next();
                }
                ec = current.p();
                while (ec.a()) {
                    deg.outgoingEdges.add(ec.g());
                    ec.next();
                }
            }
            nc.next();
        }
        for (DockedEventGroup deg : groups) {
            for (d_2 e : deg.incomingEdges) {
                graph.a(e, e.k(), deg.host);
                // The moved ends are marked with direction code 2 in the port direction maps,
                // which are created here when missing.
                sourceDirectionMap.set(e, Y.a((byte) 2));
            }
            for (d_2 e : deg.outgoingEdges) {
                graph.a(e, deg.host, e.l());
                targetDirectionMap.set(e, Y.a((byte) 2));
            }
            helper.a(deg.event);
        }
    }

    /**
     * Must run after collectDockedEvents, because groups is null until that call.
     */
    public void placeDockedEvents() {
        for (DockedEventGroup deg : groups) {
            helper.a(deg.event, false);
            for (d_2 e : deg.incomingEdges) {
                app.geom.Path2 path = K.b(graph, e);
                graph.a(e, path);
                // For incoming edges the event is placed on the edge's target point. The edge is
                // then reattached to the event and the target point is set again.
                app.geom.Point2 p = graph.o(e);
                graph.a(deg.event, p);
                graph.a(e, e.k(), deg.event);
                graph.c(e, p);
                path = K.b(graph, e);
                graph.a(e, path);
            }
            for (d_2 e : deg.outgoingEdges) {
                app.geom.Path2 path = K.b(graph, e);
                graph.a(e, path);
                app.geom.Point2 p = graph.m(e);
                graph.a(deg.event, p);
                graph.a(e, deg.event, e.l());
                graph.a(e, p);
                path = K.b(graph, e);
                graph.a(e, path);
            }
            // An event with no edges is placed at the host's x and half the host's height below
            // its y.
            if (deg.incomingEdges.size() == 0 && deg.outgoingEdges.size() == 0) {
                app.geom.Point2 hostPoint = graph.h(deg.host);
                app.geom.Size hostSize = graph.p(deg.host);
                app.geom.Point2 eventPoint = new app.geom.Point2(hostPoint.b, hostPoint.c + hostSize.b / 2.0D);
                graph.a(deg.event, eventPoint);
            }
        }
        // The direction maps are disposed and their keys removed, including maps that
        // collectDockedEvents did not create.
        c_2 map = graph.e(Z.a);
        if (map instanceof g_2)
            graph.a((g_2) map);
        if (map != null)
            graph.h(Z.a);
        map = graph.e(Z.b);
        if (map instanceof g_2)
            graph.a((g_2) map);
        if (map != null)
            graph.h(Z.b);
    }
}
