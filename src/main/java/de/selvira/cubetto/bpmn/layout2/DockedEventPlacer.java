/*
 * Temporarily folds each docked event node, one the docked-event provider maps to a host, into
 * that host, then restores it after layout. collectDockedEvents must run first: it records each
 * event's edges, reattaches them to the host, and marks the host end in the SOURCE_PORT_KEY or
 * TARGET_PORT_KEY provider with PositionedLabel.create((byte) 2). It then hides the event.
 * placeDockedEvents unhides each event, centres it where its edge meets the host, reconnects the
 * edge to the event, and removes both port providers. The groups list, graph and helper are shared
 * between the two calls.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.LayouterBase;
import app.labeling.EdgeLayout;
import app.labeling.PositionedLabel;
import app.labeling.LabelKeys;
import graph.util.Contraction;

import java.util.ArrayList;
import java.util.List;

public class DockedEventPlacer {
    /**
     * Holds one event, its host, and the edges it had when it was collected.
     */
    private static class DockedEventGroup {
        Node host;

        Node event;

        List<Edge> incomingEdges;

        List<Edge> outgoingEdges;
    }

    /**
     * Null until collectDockedEvents runs, so placeDockedEvents depends on that call.
     */
    List<DockedEventGroup> groups;

    LayouterBase graph;

    Contraction helper;

    public DockedEventPlacer(LayouterBase graph) {
        this.graph = graph;
        helper = new Contraction(graph);
    }

    // Moves the edges of docked events to their host nodes and hides the events.
    public void collectDockedEvents() {
        // The docked-event provider must be registered; a node mapped to null is not docked.
        CapacityMap dockMap = graph.getDataProvider("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY");
        EdgeMap targetDirectionMap = (EdgeMap) graph.getDataProvider(LabelKeys.SOURCE_PORT_KEY);
        // Missing port providers are created and registered so the set calls below work.
        // placeDockedEvents later disposes and removes whichever providers are present under these
        // keys, including ones the caller supplied.
        if (targetDirectionMap == null) {
            targetDirectionMap = graph.createEdgeMap();
            graph.addDataProvider(LabelKeys.SOURCE_PORT_KEY, targetDirectionMap);
        }
        EdgeMap sourceDirectionMap = (EdgeMap) graph.getDataProvider(LabelKeys.TARGET_PORT_KEY);
        if (sourceDirectionMap == null) {
            sourceDirectionMap = graph.createEdgeMap();
            graph.addDataProvider(LabelKeys.TARGET_PORT_KEY, sourceDirectionMap);
        }
        groups = new ArrayList<>();
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node current = nc.node();
            Node holder = (Node) dockMap.get(current);
            if (holder != null) {
                DockedEventGroup deg = new DockedEventGroup();
                groups.add(deg);
                deg.host = holder;
                deg.event = current;
                deg.incomingEdges = new ArrayList<>();
                deg.outgoingEdges = new ArrayList<>();
                EdgeCursor ec = current.inEdges();
                while (ec.ok()) {
                    deg.incomingEdges.add(ec.edge());
                    ec.next();
                }
                ec = current.outEdges();
                while (ec.ok()) {
                    deg.outgoingEdges.add(ec.edge());
                    ec.next();
                }
            }
            nc.next();
        }
        // Edges are copied into lists in the first loop and only moved here, so no node's edge
        // cursor is walked while its edges are being reattached.
        for (DockedEventGroup deg : groups) {
            for (Edge e : deg.incomingEdges) {
                graph.changeEdge(e, e.source(), deg.host);
                sourceDirectionMap.set(e, PositionedLabel.create((byte) 2));
            }
            for (Edge e : deg.outgoingEdges) {
                graph.changeEdge(e, deg.host, e.target());
                targetDirectionMap.set(e, PositionedLabel.create((byte) 2));
            }
            // With the event hidden, the layout sees only the host carrying the event's edges.
            helper.hide(deg.event);
        }
    }

    public void placeDockedEvents() {
        for (DockedEventGroup deg : groups) {
            graph.unhideNode(deg.event);
            for (Edge e : deg.incomingEdges) {
                app.geom.Path2 path = EdgeLayout.edgePath(graph, e);
                graph.setEdgePath(e, path);
                // The point where the edge now ends at the host becomes the event's centre. The
                // same point is set as the new target point, so the edge keeps ending there after
                // it moves to the event. If an event has several edges, each one re-centres it, so
                // the last edge handled decides its final position.
                app.geom.Point2 p = graph.getTargetPoint(e);
                graph.setCenter(deg.event, p);
                graph.changeEdge(e, e.source(), deg.event);
                graph.setTargetPoint(e, p);
                path = EdgeLayout.edgePath(graph, e);
                graph.setEdgePath(e, path);
            }
            for (Edge e : deg.outgoingEdges) {
                app.geom.Path2 path = EdgeLayout.edgePath(graph, e);
                graph.setEdgePath(e, path);
                app.geom.Point2 p = graph.getSourcePoint(e);
                graph.setCenter(deg.event, p);
                graph.changeEdge(e, deg.event, e.target());
                graph.setSourcePoint(e, p);
                path = EdgeLayout.edgePath(graph, e);
                graph.setEdgePath(e, path);
            }
            // An event with no edges is centred at the host's centre x, with y shifted by half the
            // host height. Example: host centre (100, 50) and height 40 give (100, 70).
            if (deg.incomingEdges.size() == 0 && deg.outgoingEdges.size() == 0) {
                app.geom.Point2 hostPoint = graph.getCenter(deg.host);
                app.geom.Size hostSize = graph.getSize(deg.host);
                app.geom.Point2 eventPoint = new app.geom.Point2(hostPoint.x, hostPoint.y + hostSize.height / 2.0D);
                graph.setCenter(deg.event, eventPoint);
            }
        }
        // Disposes a provider only when it is an EdgeMap, but removes it whenever one is
        // registered.
        CapacityMap map = graph.getDataProvider(LabelKeys.SOURCE_PORT_KEY);
        if (map instanceof EdgeMap)
            graph.disposeEdgeMap((EdgeMap) map);
        if (map != null)
            graph.removeDataProvider(LabelKeys.SOURCE_PORT_KEY);
        map = graph.getDataProvider(LabelKeys.TARGET_PORT_KEY);
        if (map instanceof EdgeMap)
            graph.disposeEdgeMap((EdgeMap) map);
        if (map != null)
            graph.removeDataProvider(LabelKeys.TARGET_PORT_KEY);
    }
}
