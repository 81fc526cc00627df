/*
 * Checks that DockedEventPlacer takes a docked event out of the graph for the layout, with its
 * outgoing flow moved onto the activity the event is docked to. Placing the events afterwards puts
 * the event back on the activity's border and makes the flow start at the event again.
 * collectDockedEvents must run before placeDockedEvents, and both calls work on the same placer
 * and graph.
 */
package de.selvira.cubetto.bpmn.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.geom.Point2;
import app.labeling.BaseLabelIndex;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Node;
import org.junit.Test;

public class DockedEventPlacerTest {
    /**
     * While the layout runs, a docked event's flows start at its activity; afterwards the event
     * sits where the flow leaves the activity's border and the flow starts at the event again.
     */
    @Test
    public void dockedEventSitsOnItsActivitysBorder() {
        BaseLabelIndex graph = new BaseLabelIndex();
        Node activity = graph.createNode();
        graph.setSize(activity, 100, 60);
        graph.setLocation(activity, 0, 0);
        Node event = graph.createNode();
        graph.setSize(event, 20, 20);
        Node next = graph.createNode();
        graph.setSize(next, 40, 40);
        graph.setLocation(next, 300, 10);
        Edge flow = graph.createEdge(event, next);
        DataMap docked = graph.createNodeMap();
        // Maps each docked event to its activity; the placer finds this map on the graph under the
        // given data provider key.
        docked.set(event, activity);
        graph.addDataProvider("DockedEventHandler_BPMN_DOCKED_EVENT_DPKEY", docked);

        DockedEventPlacer placer = new DockedEventPlacer(graph);
        placer.collectDockedEvents();
        assertSame(activity, flow.source());
        // Only the activity and next are left, so the event is out of the graph while its flow
        // starts at the activity.
        assertEquals(2, graph.nodeCount());

        placer.placeDockedEvents();
        assertSame(event, flow.source());
        Point2 center = graph.getCenter(event);
        // The activity's corner is at the origin, so it spans x 0..100 and y 0..60, and next's
        // centre is at (320, 30). The flow at height 30 therefore leaves the activity's right side
        // at (100, 30), which is where the event's centre must end up.
        assertEquals(100, center.x, 1e-6);
        assertEquals(30, center.y, 1e-6);
    }
}
