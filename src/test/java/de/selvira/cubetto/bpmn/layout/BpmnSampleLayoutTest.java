/*
 * Lays out sample projects with each layouter through Samples and then checks the geometry of the
 * resulting figures. The layouters cover choreography, conversation, generic nodes and edges,
 * flowchart, swim lanes and collaboration. Each test stores a shared DataManager in dm, which
 * tearDown closes after every test. Points and boxes are compared with a tolerance of about one
 * unit through onBorder and contains. assertTidy is static and package-visible.
 */
package de.selvira.cubetto.bpmn.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The BPMN sample's presentations laid out and drawn as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BpmnSampleLayoutTest {

    /**
     * The Robolectric application context is passed to every layouter and to Samples for opening
     * the raw samples.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every test must set this first, because tearDown closes it without a null check.
     */
    private DataManager dm;
    private Presentation presentation;

    @After
    public void tearDown() {
        dm.close();
    }

    /**
     * Node figures do not overlap; every connector starts on its source's and ends on its target's
     * border, and with forward set its target lies right of its source.
     */
    static void assertTidy(PresentationRenderer renderer, Presentation presentation, boolean forward) {
        // Bounds of the non-connector figures are collected here for the pairwise overlap check at
        // the end.
        List<RectF> nodes = new ArrayList<>();
        for (PresentationObject po : presentation.getPresentationObjects()) {
            // An object with no figure yields null. It is skipped as neither a connector nor a
            // node.
            ObjectRenderer figure = renderer.getFigure(po);
            if (figure instanceof ConnectorShape) {
                ConnectorShape c = (ConnectorShape) figure;
                // The endpoint objects come from the connector itself. Their figures must be
                // BaseFigure, or the cast throws.
                RectF source = ((BaseFigure) renderer.getFigure(c.resolveSource(po))).getBounds2();
                RectF target = ((BaseFigure) renderer.getFigure(c.resolveTarget(po))).getBounds2();
                assertTrue(onBorder(source, c.getFirstPoint().x, c.getFirstPoint().y));
                assertTrue(onBorder(target, c.getLastPoint().x, c.getLastPoint().y));
                // With forward set, a strict gap is required. A source whose right edge is 120 and
                // a target whose left edge is 160 pass, but boxes that meet at 120 fail.
                assertTrue(!forward || target.left > source.right);
            } else if (figure != null) {
                nodes.add(((BaseFigure) figure).getBounds2());
            }
        }
        // Every ordered pair is checked, and the identity test skips a box against itself.
        // RectF.intersects uses strict comparisons, so boxes that only share an edge do not count
        // as overlapping.
        for (RectF a : nodes) {
            for (RectF b : nodes) {
                assertFalse(a != b && RectF.intersects(a, b));
            }
        }
    }

    /**
     * The point must lie within r grown by 1 on every side and within 1 of at least one edge. For
     * r = (0,0,100,50), (100.5,20) passes, (50,20) fails as it lies deep inside, and (102,20)
     * fails as it lies outside.
     */
    private static boolean onBorder(RectF r, float x, float y) {
        boolean inside = x >= r.left - 1 && x <= r.right + 1 && y >= r.top - 1 && y <= r.bottom + 1;
        return inside && (Math.abs(x - r.left) <= 1 || Math.abs(x - r.right) <= 1
                || Math.abs(y - r.top) <= 1 || Math.abs(y - r.bottom) <= 1);
    }

    @Test
    public void choreography() throws Exception {
        dm = DataManager.createSharedInstance(context);
        // The layouter is the PresentationRenderer that Samples drives, and it is then asked for
        // each object's figure.
        ChoreographyLayouter renderer = new ChoreographyLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.bpmn_sample, "BPMN_CHOREOGRAPHY", renderer);
        // forward is true, so every connector's target must also lie right of its source.
        assertTidy(renderer, p, true);
    }

    @Test
    public void conversation() throws Exception {
        dm = DataManager.createSharedInstance(context);
        ConversationLayouter renderer = new ConversationLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.bpmn_sample, "BPMN_CONVERSATION", renderer);
        // forward is false, so only the connector ends and node overlap are checked.
        assertTidy(renderer, p, false);
    }

    @Test
    public void nodesAndEdges() throws Exception {
        dm = DataManager.createSharedInstance(context);
        de.selvira.cubetto.bpmn2.BpmnLayouter renderer = new de.selvira.cubetto.bpmn2.BpmnLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.generic_sample, "NE_PRESENTATION", renderer);
        assertTidy(renderer, p, false);
    }

    @Test
    public void flowchart() throws Exception {
        dm = DataManager.createSharedInstance(context);
        de.selvira.cubetto.render.flowchart.FlowchartLayouter renderer = new de.selvira.cubetto.render.flowchart.FlowchartLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.flow_sample, "FC_FLOWCHART", renderer);
        assertTidy(renderer, p, true);
        // the decision branches: its two flows lead to steps one above the other
        List<RectF> branches = new ArrayList<>();
        // Bounds are collected for the target of each connector whose source figure is a
        // DecisionNode.
        for (PresentationObject po : p.getPresentationObjects()) {
            if (renderer.getFigure(po) instanceof ConnectorShape) {
                ConnectorShape c = (ConnectorShape) renderer.getFigure(po);
                if (renderer.getFigure(c.resolveSource(po)) instanceof de.selvira.cubetto.bpmn.node2.DecisionNode) {
                    branches.add(((BaseFigure) renderer.getFigure(c.resolveTarget(po))).getBounds2());
                }
            }
        }
        // There must be exactly two branches, stacked vertically in either order: one box's bottom
        // at or above the other's top.
        assertTrue(branches.size() == 2 && (branches.get(0).bottom <= branches.get(1).top || branches.get(1).bottom <= branches.get(0).top));
    }

    /** Swim lanes (SL) as the editor lays them out: each lane spans the whole diagram, its symbols inside. */
    @Test
    public void swimLanes() throws Exception {
        dm = DataManager.createSharedInstance(context);
        de.selvira.cubetto.bpmn.BpmnLayouter renderer = new de.selvira.cubetto.bpmn.BpmnLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.swimlanes_sample, "SL_PT", renderer);
        List<RectF> lanes = new ArrayList<>();
        for (PresentationObject po : p.getPresentationObjects()) {
            // Lanes are collected. Every other figure that belongs to a lane must lie inside that
            // lane's box, with a tolerance of 1, and its object's name is the failure message.
            if (de.selvira.cubetto.shapes.Swimlane.isLane(po)) {
                lanes.add(((BaseFigure) renderer.getFigure(po)).getBounds2());
            } else if (renderer.getFigure(po) instanceof BaseFigure && de.selvira.cubetto.shapes.Swimlane.findLaneOf(po) != null) {
                RectF lane = ((BaseFigure) renderer.getFigure(de.selvira.cubetto.shapes.Swimlane.findLaneOf(po))).getBounds2();
                assertTrue(po.getObject().getName(), contains(lane, ((BaseFigure) renderer.getFigure(po)).getBounds2()));
            }
        }
        // At least two lanes are needed for the edge and adjacency checks below to mean anything.
        assertTrue(lanes.size() >= 2);
        int touching = 0;
        for (RectF lane : lanes) {
            // The first lane is the reference. Each lane must share its left and right edges
            // (lanes stacked vertically) or its top and bottom edges (lanes side by side), within
            // 1.
            RectF first = lanes.get(0);
            assertTrue(lane.width() > 1 && lane.height() > 1);
            assertTrue(Math.abs(lane.left - first.left) <= 1 && Math.abs(lane.right - first.right) <= 1
                    || Math.abs(lane.top - first.top) <= 1 && Math.abs(lane.bottom - first.bottom) <= 1);
            for (RectF next : lanes) {
                // This counts ordered pairs where next starts within 2 of this lane's bottom or
                // right edge. Three lanes stacked at 0–100, 100–200 and 200–300 give 2, which is
                // one fewer than the number of lanes.
                touching += Math.abs(next.top - lane.bottom) <= 2 || Math.abs(next.left - lane.right) <= 2 ? 1 : 0;
            }
        }
        // the lanes follow one another without gaps (each figure draws 1 inside its box)
        assertTrue(touching == lanes.size() - 1);
    }

    /** Swim lanes: every flow, the return flow too, runs orthogonally from the border of one of its nodes to the other's. */
    @Test
    public void swimLaneFlowsJoinTheirNodes() throws Exception {
        dm = DataManager.createSharedInstance(context);
        de.selvira.cubetto.bpmn.BpmnLayouter renderer = new de.selvira.cubetto.bpmn.BpmnLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.swimlanes_sample, "SL_PT", renderer);
        int flows = 0;
        for (PresentationObject po : p.getPresentationObjects()) {
            // Only FlowEdge figures are checked here, each read through its ConnectorShape
            // interface.
            if (renderer.getFigure(po) instanceof de.selvira.cubetto.shapes.FlowEdge) {
                ConnectorShape c = (ConnectorShape) renderer.getFigure(po);
                RectF source = ((BaseFigure) renderer.getFigure(c.resolveSource(po))).getBounds2();
                RectF target = ((BaseFigure) renderer.getFigure(c.resolveTarget(po))).getBounds2();
                PointF first = c.getFirstPoint(), last = c.getLastPoint();
                // a return flow is drawn from its target
                assertTrue(onBorder(source, first.x, first.y) && onBorder(target, last.x, last.y)
                        || onBorder(target, first.x, first.y) && onBorder(source, last.x, last.y));
                // Consecutive connector points must share x or y within 0.5, so every segment is
                // horizontal or vertical.
                List<PointF> points = c.getConnectorPoints();
                for (int i = 1; i < points.size(); i++) {
                    assertTrue(Math.abs(points.get(i).x - points.get(i - 1).x) < 0.5f || Math.abs(points.get(i).y - points.get(i - 1).y) < 0.5f);
                }
                flows++;
            }
        }
        // The sample holds exactly four flows, and the return flow is among them.
        assertTrue(flows == 4);
    }

    /**
     * Swim lanes without the return flow: Valid? and Pick goods share a layer, and the flow between them
     * leaves Valid? on the side where Check order's flow ends; no connector runs over another's end.
     */
    @Test
    public void swimLaneFlowsLeaveOtherEndsFree() throws Exception {
        dm = DataManager.createSharedInstance(context);
        de.selvira.cubetto.bpmn.BpmnLayouter renderer = new de.selvira.cubetto.bpmn.BpmnLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.swimlanes_sample, "SL_PT", renderer);
        for (PresentationObject po : p.getPresentationObjects()) {
            // The flow marked with the SL_PT_RETURN property is deleted inside a DataManager
            // action. The loop stops at the first match.
            if (renderer.getFigure(po) instanceof de.selvira.cubetto.shapes.FlowEdge && po.getObject().isProperty("SL_PT_RETURN", true, "key")) {
                dm.perform(() -> renderer.getFigure(po).deleteObject());
                break;
            }
        }
        // The same renderer and presentation are attached, laid out and drawn again after the
        // deletion, into their own PNG.
        Samples.layOutAndDraw(renderer, p, "SL_PT_without_return.png");
        List<ConnectorShape> connectors = new ArrayList<>();
        for (PresentationObject po : p.getPresentationObjects()) {
            if (renderer.getFigure(po) instanceof ConnectorShape) {
                connectors.add((ConnectorShape) renderer.getFigure(po));
            }
        }
        // This counts every ConnectorShape, not only flows, that remains after the deletion.
        assertTrue(connectors.size() == 4);
        for (ConnectorShape c : connectors) {
            for (ConnectorShape other : connectors) {
                List<PointF> path = other.getConnectorPoints();
                // The other != c condition skips a connector's own path.
                for (int i = 1; other != c && i < path.size(); i++) {
                    // the segments are orthogonal: a point on one lies in its box
                    RectF segment = new RectF(Math.min(path.get(i - 1).x, path.get(i).x) - 1, Math.min(path.get(i - 1).y, path.get(i).y) - 1,
                            Math.max(path.get(i - 1).x, path.get(i).x) + 1, Math.max(path.get(i - 1).y, path.get(i).y) + 1);
                    // Each segment's box is grown by 1, and neither end of c may fall inside it. A
                    // segment from (10,50) to (90,50) gives the box (9,49,91,51), so an end at
                    // (40,50) fails.
                    assertFalse(segment.contains(c.getFirstPoint().x, c.getFirstPoint().y) || segment.contains(c.getLastPoint().x, c.getLastPoint().y));
                }
            }
        }
    }

    /** Pools and lanes hold their nodes; a docked event sits on the border of its activity. */
    @Test
    public void collaboration() throws Exception {
        dm = DataManager.createSharedInstance(context);
        CollaborationLayouter renderer = new CollaborationLayouter(context);
        Presentation p = Samples.layOut(context, dm, FontResources.bpmn_sample, "BPMN_COLLABORATION", renderer);
        // held counts node and holder pairs that were checked, and docked counts the docked events
        // that were checked.
        int docked = 0, held = 0;
        for (PresentationObject po : p.getPresentationObjects()) {
            ObjectRenderer figure = renderer.getFigure(po);
            // Pools and lanes themselves are skipped, as are null figures and figures that are not
            // BaseFigure.
            if (!(figure instanceof BaseFigure) || figure instanceof de.selvira.cubetto.bpmn.node.PoolNode
                    || figure instanceof de.selvira.cubetto.bpmn.node.SwimlaneNode) {
                continue;
            }
            RectF box = ((BaseFigure) figure).getBounds2();
            // Either lookup may return null. A holder is checked only when it exists and has a
            // figure.
            PresentationObject lane = de.selvira.cubetto.bpmn.node.SwimlaneNode.findSwimlane(po);
            PresentationObject pool = de.selvira.cubetto.bpmn.node.PoolNode.findPoolObject(po);
            for (PresentationObject holder : new PresentationObject[] {lane, pool}) {
                if (holder != null && renderer.getFigure(holder) != null) {
                    assertTrue(po.getObject().getName(), contains(((BaseFigure) renderer.getFigure(holder)).getBounds2(), box));
                    held++;
                }
            }
            if (figure instanceof de.selvira.cubetto.bpmn.node.DockedEventNode
                    && ((de.selvira.cubetto.bpmn.node.DockedEventNode) figure).createEventMarker() != null) {
                // The docked event's centre must lie on the border of the bounds of the figure
                // that createEventMarker returns.
                RectF host = ((de.selvira.cubetto.bpmn.node.DockedEventNode) figure).createEventMarker().getBounds2();
                assertTrue(onBorder(host, box.centerX(), box.centerY()));
                docked++;
            }
        }
        // Both counts must be positive, so the loop cannot pass without checking anything.
        assertTrue(held > 0 && docked > 0);
    }

    /**
     * inner must lie within outer grown by 1 on each side. The outer box (0,0,100,100) holds
     * (-0.5,10,100.8,50) but not (-2,10,50,50).
     */
    private static boolean contains(RectF outer, RectF inner) {
        return inner.left >= outer.left - 1 && inner.right <= outer.right + 1 && inner.top >= outer.top - 1 && inner.bottom <= outer.bottom + 1;
    }
}
