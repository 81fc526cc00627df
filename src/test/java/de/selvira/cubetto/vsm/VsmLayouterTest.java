/*
 * Imports the VSM sample into a fresh shared DataManager, lays it out and draws it with
 * VsmLayouter through Samples.layOutAndDraw, and then checks the figures the layouter built.
 * Figures are looked up through the layouter's getFigure, keyed by presentation object. The text
 * shown inside a figure is read by following private fields by name, walking up the class chain.
 * Each test builds its own presentation and layouter. The DataManager opened for each test
 * instance is closed after that test.
 */
package de.selvira.cubetto.vsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The VSM sample laid out and drawn as the editor does for a VSM_PT presentation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VsmLayouterTest {

    /**
     * JUnit creates a new instance for every test method, so these initialisers open one
     * DataManager per test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataManager dm = DataManager.createSharedInstance(context);

    @After
    public void tearDown() {
        // Releases the DataManager this test instance opened. The next test opens its own through
        // createSharedInstance.
        dm.close();
    }

    /**
     * Imports the raw VSM sample and returns the first presentation of the first view of the first
     * model of the first model type. The tests rely on that being the VSM_PT diagram, which the
     * first test asserts.
     */
    private Presentation sample() {
        Project project = Samples.read(dm, context.getResources().openRawResource(FontResources.vsm_sample));
        View view = project.getModelTypes().get(0).getModels().get(0).getViews().get(0);
        return view.getPresentations().get(0);
    }

    /**
     * Returns the bounds of the first presentation object whose object has the given name and
     * whose figure is a BaseFigure. Objects without an object, and figures of other kinds, are
     * skipped. If nothing matches, the test fails with the name as its message.
     */
    private static RectF bounds(VsmLayouter r, Presentation p, String name) {
        for (PresentationObject po : p.getPresentationObjects()) {
            if (po.getObject() != null && name.equals(po.getObject().getName())) {
                ObjectRenderer f = r.getFigure(po);
                if (f instanceof BaseFigure) {
                    return ((BaseFigure) f).getBounds2();
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Looks the field up on the runtime class first and then on each superclass in turn, so
     * private fields declared in a base figure class are reachable too. setAccessible is needed
     * because those fields are private.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    @Test
    public void sampleIsLaidOutLeftToRightWithFlowsAmountsAndTimeLineTotals() throws Exception {
        Presentation p = sample();
        // Guards the assumption in sample() that the first presentation is the VSM diagram.
        assertEquals("VSM_PT", p.getPresentationType().getName("key"));
        VsmLayouter renderer = new VsmLayouter(context);
        // Every bounds, label and layer read below comes from this single layout and draw pass.
        Samples.layOutAndDraw(renderer, p, "vsm_sample.png");

        // Layers run left to right along the material flow from supplier to customer; supplier and
        // customer lie in the grid row above the processes (VsmGroupingConfigurator's rows 0 and 2).
        RectF supplier = bounds(renderer, p, "Steel Supplier");
        RectF stamping = bounds(renderer, p, "Stamping");
        RectF inventory = bounds(renderer, p, "Inventory");
        RectF assembly = bounds(renderer, p, "Assembly");
        RectF customer = bounds(renderer, p, "Customer");
        // The comparisons use <=, so figures that touch still pass. A strict left-to-right order
        // along x shows that each step of the flow sits in its own layer.
        assertTrue(supplier.right <= stamping.left && stamping.right <= inventory.left);
        assertTrue(inventory.right <= assembly.left && assembly.right <= customer.left);
        // On the Android canvas y grows downward, so "above" means one rectangle's bottom is at or
        // above the other's top.
        assertTrue(supplier.bottom <= stamping.top && customer.bottom <= assembly.top);

        // Material and information flows are routed: each has a path of at least two points.
        int flows = 0;
        // Counts every figure rendered as a ConnectorShape, whatever object it belongs to. Each
        // one must have a routed path of at least a start point and an end point.
        for (PresentationObject po : p.getPresentationObjects()) {
            ObjectRenderer f = renderer.getFigure(po);
            if (f instanceof ConnectorShape) {
                assertTrue(((ConnectorShape) f).getConnectorPoints().size() >= 2);
                flows++;
            }
        }
        // Only a lower bound is set, so extra connectors in the sample do not break the test.
        assertTrue(flows >= 4);

        // The inventory shows its amount; the time line sums the value-added times of the
        // processes (60 s without a value-added time of its own, and 30 s).
        Object amount = field(field(renderer.getFigure(find(p, "Inventory")), "label"), "box");
        // The amount is reached through the inventory figure's label field, then that label's box,
        // then its text. Renaming any of these private fields breaks the lookup. The amount is
        // formatted with a grouping comma.
        assertEquals("1,200", field(amount, "text"));
        // Each data box lies under its process, in the process's layer.
        int boxes = 0;
        // Data boxes are the ProcessNode figures found in any layer. Each one is matched to its
        // process by the same object name, through bounds().
        for (de.selvira.cubetto.render.FigureMap m : renderer.getLayers()) {
            for (ObjectRenderer f : m.getFigures()) {
                if (f instanceof de.selvira.cubetto.vsm.element.ProcessNode) {
                    RectF data = ((BaseFigure) f).getBounds2();
                    RectF process = bounds(renderer, p, f.getPresentationObject().getObject().getName());
                    // The box must start at or below the process's bottom edge and overlap it
                    // horizontally, so a box placed beside the process fails.
                    assertTrue(data.top >= process.bottom && data.left < process.right && data.right > process.left);
                    boxes++;
                }
            }
        }
        // Exactly one data box per process, Stamping and Assembly.
        assertEquals(2, boxes);
        // The time line (grid row 4) runs under the processes across their whole width.
        RectF timeLine = bounds(renderer, p, "Time Line");
        assertTrue(timeLine.left <= stamping.left && timeLine.right >= assembly.right);
        // The time line must start below the lower of the two processes.
        assertTrue(timeLine.top >= Math.max(stamping.bottom, assembly.bottom));
        // The total is read the same way as the amount, through the time line figure's
        // leadTimeLabel and its box.
        Object total = field(field(renderer.getFigure(find(p, "Time Line")), "leadTimeLabel"), "box");
        assertEquals("Value-Added Time: 90 s", field(total, "text"));
    }

    /**
     * Switching Assembly's value-added time unit to milliseconds turns its 30 into 30 ms, which is
     * 0.03 s. The total then becomes 60 + 0.03 = 60.03 s instead of 90 s.
     */
    @Test
    public void valueAddedTimeInMillisecondsIsTotalledInSeconds() throws Exception {
        Presentation p = sample();
        // Only properties of type VSM_PT_VA_CT that are E3Property instances carry a unit object
        // to swap.
        for (Property u : find(p, "Assembly").getObject().getProperties("VSM_PT_VA_CT", "key")) {
            if (u instanceof E3Property) {
                E3Property unit = (E3Property) u;
                // Searches all objects of the unit's own object type for the one keyed
                // VSM_MILLI_SECONDS, and sets it as the property's value in place.
                for (de.selvira.cubetto.e3.Object ms : unit.getObjectValue().getObjectType().getObjects()) {
                    if ("VSM_MILLI_SECONDS".equals(ms.getName("key"))) {
                        unit.setObjectValue(ms);
                    }
                }
            }
        }
        // The layouter is created after the unit change, so the total is computed from the
        // modified model.
        VsmLayouter renderer = new VsmLayouter(context);
        Samples.layOutAndDraw(renderer, p, "vsm_sample_ms.png");
        Object total = field(field(renderer.getFigure(find(p, "Time Line")), "leadTimeLabel"), "box");
        assertEquals("Value-Added Time: 60.03 s", field(total, "text"));
    }

    /**
     * Unlike bounds(), this also requires the presentation object type key to start with VSM_OT_.
     * Presentation objects of other types that share the same object are skipped. If nothing
     * matches, the test fails with the name.
     */
    private static PresentationObject find(Presentation p, String name) {
        for (PresentationObject po : p.getPresentationObjects()) {
            if (po.getObject() != null && name.equals(po.getObject().getName()) && po.getPresentationObjectType().getName("key").startsWith("VSM_OT_")) {
                return po;
            }
        }
        throw new AssertionError(name);
    }
}
