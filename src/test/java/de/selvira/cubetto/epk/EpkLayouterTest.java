/*
 * Reads the bundled EPC sample, attaches its first presentation to EpkLayouter, lays it out and
 * draws it into a bitmap. The bitmap is saved as a PNG under target for inspection by eye; nothing
 * is asserted on the pixels. The figures are then sorted by type. Connector shapes count as
 * control flows, everything else as nodes, each named by its object's name, and the EpkConnector
 * is kept apart. The assertions check the layout's geometry: flows run left to right and meet
 * their ends' borders. Events and functions alternate. The connector's two branches are stacked in
 * one column. Invoicing is rightmost, and side items sit above and below their function. No two
 * nodes overlap.
 */
package de.selvira.cubetto.epk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.epk2.EpkConnector;
import de.selvira.cubetto.epk2.EpkControlFlow;
import de.selvira.cubetto.epk2.EpkEvent;
import de.selvira.cubetto.epk2.EpkNode;
import de.selvira.cubetto.epk2.EpkProcessInterface;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The EPC sample laid out and drawn as the editor does it for an EPK_PRESENTATION presentation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpkLayouterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager dm;

    @After
    public void tearDown() {
        dm.close();
    }

    private Presentation readSample() {
        dm = DataManager.createSharedInstance(context);
        Project project = Samples.read(dm, context.getResources().openRawResource(FontResources.epk_sample));
        // Takes the first presentation of the first view of the first model of the first model
        // type; the sample must have at least one of each.
        return project.getModelTypes().get(0).getModels().get(0).getViews().get(0).getPresentations().get(0);
    }

    @Test
    public void sampleLaysOutTheFlowLeftToRightWithSplitSideItemsAndNoOverlap() throws Exception {
        Presentation diagram = readSample();
        EpkLayouter renderer = new EpkLayouter(context);
        renderer.attachPresentation(diagram);
        renderer.layout();
        Bitmap bitmap = Bitmap.createBitmap(1100, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        renderer.drawScaled(canvas, 0);
        // mkdirs makes sure the folder exists before the PNG is written.
        new File("target").mkdirs();
        FileOutputStream png = new FileOutputStream("target/epk_sample.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();

        Map<String, BaseFigure> named = new HashMap<>();
        List<BaseFigure> nodes = new ArrayList<>();
        List<ConnectorShape> flows = new ArrayList<>();
        BaseFigure connector = null;
        for (PresentationObject po : diagram.getPresentationObjects()) {
            // Presentation objects without a figure return null and are skipped, so only drawn
            // items are counted.
            ObjectRenderer figure = renderer.getFigure(po);
            if (figure instanceof ConnectorShape) {
                flows.add((ConnectorShape) figure);
            } else if (figure != null) {
                nodes.add((BaseFigure) figure);
                named.put(po.getObject().getName(), (BaseFigure) figure);
                // Keeps the last connector seen; the assertions below assume the sample has only
                // one.
                if (figure instanceof EpkConnector) {
                    connector = (BaseFigure) figure;
                }
            }
        }
        // The sample holds six control flows.
        assertEquals(6, flows.size());

        // Every control flow runs from left to right; leaving the connector and the closing
        // process interface aside, events and functions alternate.
        List<BaseFigure> splitTargets = new ArrayList<>();
        for (ConnectorShape flow : flows) {
            assertTrue(flow instanceof EpkControlFlow);
            PresentationObject po = flow.getPresentationObject();
            BaseFigure source = (BaseFigure) renderer.getFigure(flow.resolveSource(po));
            BaseFigure target = (BaseFigure) renderer.getFigure(flow.resolveTarget(po));
            // Strictly left to right: the target's left side lies beyond the source's right side.
            assertTrue(target.getBounds2().left > source.getBounds2().right);
            // the connector's split flows leave it at its top and bottom corners
            if (source == connector) {
                // Tolerance is one pixel. Flows from the connector start at its centre x, where
                // its top and bottom corners are; all others start on the source's right side.
                assertEquals(source.getBounds2().centerX(), flow.getFirstPoint().x, 1);
            } else {
                assertEquals(source.getBounds2().right, flow.getFirstPoint().x, 1);
            }
            assertEquals(target.getBounds2().left, flow.getLastPoint().x, 1);
            if (source == connector) {
                splitTargets.add(target);
            } else if (target != connector && !(target instanceof EpkProcessInterface)) {
                // Exactly one end is an event, so every flow joins an event to a function.
                assertNotEquals(source instanceof EpkEvent, target instanceof EpkEvent);
            }
        }

        // The XOR connector splits into the accepted and rejected events, one above the other.
        assertEquals(2, splitTargets.size());
        RectF first = splitTargets.get(0).getBounds2();
        RectF second = splitTargets.get(1).getBounds2();
        // Both branch targets share a column (centre x within one pixel), and their boxes do not
        // overlap vertically, though they may touch.
        assertEquals(first.centerX(), second.centerX(), 1);
        assertTrue(first.bottom <= second.top || second.bottom <= first.top);

        // The process interface ends the chain on the right.
        BaseFigure invoicing = named.get("Invoicing");
        assertTrue(invoicing instanceof EpkProcessInterface);
        for (BaseFigure node : nodes) {
            if (node != invoicing) {
                // Every other node ends strictly to the left of Invoicing.
                assertTrue(node.getBounds2().right < invoicing.getBounds2().left);
            }
        }

        // The function's side items sit above (left) and below (right) it.
        RectF function = named.get("Check order").getBounds2();
        assertTrue(named.get("Sales") instanceof EpkNode);
        // Sales sits above the function, ERP below it; touching the function's edge is allowed.
        assertTrue(named.get("Sales").getBounds2().bottom <= function.top);
        assertTrue(named.get("ERP").getBounds2().top >= function.bottom);

        for (BaseFigure a : nodes) {
            for (BaseFigure b : nodes) {
                // RectF.intersects uses strict comparisons, so boxes that only share an edge still
                // pass. Each pair is checked in both orders.
                assertFalse(a != b && RectF.intersects(a.getBounds2(), b.getBounds2()));
            }
        }
    }
}
