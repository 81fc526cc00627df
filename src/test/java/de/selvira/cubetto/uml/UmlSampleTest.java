/*
 * Loads the UML sample project and lays out and draws its use-case, class and activity
 * presentations with their dedicated renderers, then checks the geometry of the results. sample
 * reads the project through the shared data manager and picks a presentation by its type key;
 * bounds, connectors and inside read figures back from the renderer after Samples.layOutAndDraw
 * has run, so they must be called after it. The object-flow test skips rendering and checks only
 * that retyped flow properties still resolve to the same ends.
 */
package de.selvira.cubetto.uml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.uml.figure.EndNodeFigure;
import de.selvira.cubetto.uml.figure.FlowEdgeFigure;
import de.selvira.cubetto.uml.figure.ObjectFlowEdge;
import de.selvira.cubetto.uml.figure.StartNode;
import de.selvira.cubetto.uml.figure.UmlAssociationBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each presentation of the UML sample laid out and drawn as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UmlSampleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test opens its own data manager and
     * tearDown closes it.
     */
    private final DataManager dm = DataManager.createSharedInstance(context);

    @After
    public void tearDown() {
        dm.close();
    }

    private Presentation sample(String ptype) {
        // The project is read afresh from the raw resource on every call.
        Project project = Samples.read(dm, context.getResources().openRawResource(FontResources.uml_sample));
        // Looks only at the first model of the first model type and at the first presentation of
        // each of its views; an unknown key fails with that key as the message.
        for (View view : project.getModelTypes().get(0).getModels().get(0).getViews()) {
            Presentation p = view.getPresentations().get(0);
            if (ptype.equals(p.getPresentationType().getName("key"))) {
                return p;
            }
        }
        throw new AssertionError(ptype);
    }

    private static RectF bounds(PresentationRenderer r, Presentation p, String name) {
        for (PresentationObject po : p.getPresentationObjects()) {
            // Objects without a model object are skipped; the first match by name wins, and a
            // missing name fails with that name.
            if (po.getObject() != null && name.equals(po.getObject().getName())) {
                return ((BaseFigure) r.getFigure(po)).getBounds2();
            }
        }
        throw new AssertionError(name);
    }

    private static List<ConnectorShape> connectors(PresentationRenderer r, Presentation p) {
        List<ConnectorShape> result = new ArrayList<ConnectorShape>();
        for (PresentationObject po : p.getPresentationObjects()) {
            ObjectRenderer f = r.getFigure(po);
            // Only connectors with an edge count, which is what the edge-count assertions rely on.
            if (f instanceof ConnectorShape && ((ConnectorShape) f).getEdge() != null) {
                result.add((ConnectorShape) f);
            }
        }
        return result;
    }

    private static boolean inside(RectF outer, RectF inner) {
        // RectF.contains is true for an equal rectangle and false when outer is empty.
        return outer.contains(inner);
    }

    @Test
    public void useCasesLieInsideTheirSystemBoxActorsOutside() throws Exception {
        Presentation p = sample("UML20_USE_CASE_DIAGRAM");
        UmlLayouter r = new UmlLayouter(context);
        Samples.layOutAndDraw(r, p, "uml_use_case.png");

        RectF shop = bounds(r, p, "Shop");
        // Both use cases lie within the Shop system box, while neither actor touches it.
        assertTrue(inside(shop, bounds(r, p, "Buy goods")));
        assertTrue(inside(shop, bounds(r, p, "Pay")));
        assertTrue(!RectF.intersects(shop, bounds(r, p, "Customer")));
        assertTrue(!RectF.intersects(shop, bounds(r, p, "Clerk")));
        assertEquals(3, connectors(r, p).size());
    }

    @Test
    public void classesAreLaidOutOrthogonallyWithLabelledAssociationAndGeneralisationUp() throws Exception {
        Presentation p = sample("UML20_CLASS_DIAGRAM");
        ClassDiagramRenderer r = new ClassDiagramRenderer(context);
        Samples.layOutAndDraw(r, p, "uml_class.png");

        List<ConnectorShape> edges = connectors(r, p);
        assertEquals(2, edges.size());
        for (ConnectorShape c : edges) {
            List<PointF> pts = c.getConnectorPoints();
            // Each pair of neighbouring points must share x or y within half a pixel, so every
            // segment is horizontal or vertical.
            for (int i = 1; i < pts.size(); i++) {
                PointF a = pts.get(i - 1);
                PointF b = pts.get(i);
                assertTrue(Math.abs(a.x - b.x) < 0.5f || Math.abs(a.y - b.y) < 0.5f);
            }
        }
        // The generalisation ends at the superclass above its subclass, with the hollow head.
        RectF order = bounds(r, p, "Order");
        RectF document = bounds(r, p, "Document");
        // The superclass box ends at or above the top of its subclass.
        assertTrue(document.bottom <= order.top);
        // Both relations carry an end marker; the composition's multiplicity labels the association.
        String label = null;
        for (ConnectorShape c : edges) {
            // Every relation has a marker at one end or the other.
            assertTrue(c.getSourceShape() != null || c.getTargetShape() != null);
            if (c instanceof UmlAssociationBase) {
                // The last association found supplies the label, which must be the multiplicity
                // 1..*.
                label = ((UmlAssociationBase) c).topText();
            }
        }
        assertEquals("1..*", label);
    }

    @Test
    public void activityFlowsFromStartToEndNode() throws Exception {
        Presentation p = sample("UML20_ACTIVITY_DIAGRAM");
        ActivityRenderer r = new ActivityRenderer(context);
        Samples.layOutAndDraw(r, p, "uml_activity.png");

        RectF start = null;
        RectF end = null;
        for (PresentationObject po : p.getPresentationObjects()) {
            ObjectRenderer f = r.getFigure(po);
            if (f instanceof StartNode) {
                start = ((BaseFigure) f).getBounds2();
            } else if (f instanceof EndNodeFigure) {
                end = ((BaseFigure) f).getBounds2();
            }
        }
        RectF receive = bounds(r, p, "Receive order");
        RectF ship = bounds(r, p, "Ship order");
        // Start node, the two actions and the end node follow one another from left to right
        // without overlapping.
        assertTrue(start.right <= receive.left && receive.right <= ship.left && ship.right <= end.left);
        assertTrue(inside(bounds(r, p, "Shop"), receive));
        List<ConnectorShape> flows = connectors(r, p);
        assertEquals(6, flows.size());
        for (ConnectorShape c : flows) {
            // Every flow ends in a target marker and has at least a start and an end point.
            assertTrue(c.getTargetShape() != null && c.getConnectorPoints().size() >= 2);
        }
    }

    @Test
    public void objectFlowRunsFromSenderToReceiver() throws Exception {
        Presentation p = sample("UML20_ACTIVITY_DIAGRAM");
        PresentationObject flow = null;
        for (PresentationObject po : p.getPresentationObjects()) {
            // Keeps the last flow object found.
            if (FlowEdgeFigure.isFlow(po)) {
                flow = po;
            }
        }
        PresentationObjectType objectFlow = null;
        for (PresentationObjectType t : p.getPresentationType().getAllPresentationObjectTypes()) {
            if ("UML20_OBJECT_FLOW".equals(t.getName("key"))) {
                objectFlow = t;
            }
        }
        // The control flow's sender and receiver links become those of an object flow.
        PresentationObject sender = new FlowEdgeFigure(null, null).resolveSource(flow);
        PresentationObject receiver = new FlowEdgeFigure(null, null).resolveTarget(flow);
        assertTrue(sender != null && receiver != null);
        for (PresentationProperty pp : flow.getPresentationProperties()) {
            // Each property type key is renamed from the control-flow prefix to the object-flow
            // prefix and replaced with the object-flow type of that key.
            String key = pp.getPresentationPropertyType().getName("key").replace("UML20_PT_FLOW__", "UML20_PT_OBJECT_FLOW__");
            pp.setPresentationPropertyType(objectFlow.getPresentationPropertyType(key, "key"));
        }
        // After retyping, ObjectFlowEdge resolves the same sender and receiver as FlowEdgeFigure
        // did.
        assertEquals(sender, new ObjectFlowEdge(null, null).resolveSource(flow));
        assertEquals(receiver, new ObjectFlowEdge(null, null).resolveTarget(flow));
    }
}
