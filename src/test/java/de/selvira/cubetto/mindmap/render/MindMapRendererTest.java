/*
 * Reads the mind map sample into a new shared DataManager, lays out and draws its first
 * presentation with MindMapRenderer, and checks the result geometrically: port data providers
 * survive the layout, collapsed subtopics get no figure, branches split to both sides of the main
 * topic, each connector runs from the east side of the left figure to the west side of the right
 * one, and a topic's hull covers only its subtree.
 */
package de.selvira.cubetto.mindmap.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import app.labeling.LabelKeys;
import collect.linked.EdgeMap;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.render.ObjectRenderer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The mind map sample laid out and drawn as the editor does it for an MM2_PT presentation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MindMapRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager dm;

    @After
    public void tearDown() {
        dm.close();
    }

    private Presentation readSample() {
        // Creates the shared instance anew; tearDown closes it, so every test must call
        // readSample.
        dm = DataManager.createSharedInstance(context);
        Project project = Samples.read(dm, context.getResources().openRawResource(FontResources.mindmap2_sample));
        return project.getModelTypes().get(0).getModels().get(0).getViews().get(0).getPresentations().get(0);
    }

    @Test
    public void sampleLaysOutBranchesOnBothSidesWithCollapsedSubtreeHiddenAndHull() throws Exception {
        Presentation diagram = readSample();
        MindMapRenderer renderer = new MindMapRenderer(context);
        renderer.attachPresentation(diagram);
        // Port constraints set before are back in place after the layout's own east/west ones.
        EdgeMap before = renderer.getGraph().createEdgeMap();
        renderer.getGraph().addDataProvider(LabelKeys.SOURCE_PORT_KEY, before);
        renderer.layout();
        assertSame(before, renderer.getGraph().getDataProvider(LabelKeys.SOURCE_PORT_KEY));
        // No target-port provider existed before, so none may remain after the layout.
        assertNull(renderer.getGraph().getDataProvider(LabelKeys.TARGET_PORT_KEY));
        Bitmap bitmap = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        renderer.drawScaled(canvas, 0);
        // The image is written under target for inspection only; no assertion reads it.
        new File("target").mkdirs();
        FileOutputStream png = new FileOutputStream("target/mindmap2_sample.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();

        Map<String, ObjectRenderer> figures = new HashMap<>();
        for (PresentationObject po : diagram.getPresentationObjects()) {
            // getFigure gives null for objects without a figure, so hidden subtopics map to null.
            figures.put(po.getObject().getName(), renderer.getFigure(po));
        }
        // The collapsed Budget is shown with its marker, its subtopics Hotel and Food are not.
        assertNotNull(figures.get("Budget"));
        assertNull(figures.get("Hotel"));
        assertNull(figures.get("Food"));

        // Holiday in the middle: the L2R topics Travel and Packing on one side, Budget on the
        // other, subtopics farther out on their parent's side.
        RectF main = figures.get("Holiday").getBounds();
        // side is +1 or -1, the side Travel lies on; with Holiday centred at 500 and Travel at
        // 720, side is 1, so Packing must also be right of 500 and Budget left of it.
        float side = Math.signum(figures.get("Travel").getBounds().centerX() - main.centerX());
        assertEquals(side, Math.signum(figures.get("Packing").getBounds().centerX() - main.centerX()), 0);
        assertEquals(-side, Math.signum(figures.get("Budget").getBounds().centerX() - main.centerX()), 0);
        // Car is compared with Travel, not Holiday, so a subtopic must lie farther out on its
        // parent's side.
        assertEquals(side, Math.signum(figures.get("Car").getBounds().centerX() - figures.get("Travel").getBounds().centerX()), 0);

        // Every branch leaves the east side of the left figure and enters the west side of the
        // right one.
        for (ObjectRenderer figure : figures.values()) {
            if (figure instanceof TopicNode) {
                TopicNode topic = (TopicNode) figure;
                RectF own = topic.getBounds();
                // The parent is the figure of the presentation object the topic's connector
                // targets.
                RectF parent = renderer.getFigure(topic.findTarget(topic.getPresentationObject())).getBounds();
                // The figure further left gives the connector's start, whichever of topic and
                // parent it is.
                RectF left = own.centerX() < parent.centerX() ? own : parent;
                RectF right = left == own ? parent : own;
                PointF first = topic.getSubFigure().getFirstPoint();
                PointF last = topic.getSubFigure().getLastPoint();
                // Ends may be off by half a unit, while the y checks are strict, so an end on a
                // corner fails.
                assertEquals(left.right, first.x, 0.5);
                assertTrue(first.y > left.top && first.y < left.bottom);
                assertEquals(right.left, last.x, 0.5);
                assertTrue(last.y > right.top && last.y < right.bottom);
            }
        }

        // Packing's hull, drawn alone, covers Packing, Clothes and Books, not the main topic.
        Bitmap hull = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        Canvas hullCanvas = new Canvas(hull);
        // The renderer's matrix maps diagram coordinates to bitmap pixels, the same mapping
        // applied to the probe points below.
        hullCanvas.concat(renderer.getMatrix());
        ((TopicNode) figures.get("Packing")).drawHull(hullCanvas);
        for (String name : new String[] { "Packing", "Clothes", "Books", "Holiday" }) {
            // Probes one unit inside each figure's left edge at its vertical middle.
            float[] p = { figures.get(name).getBounds().left + 1, figures.get(name).getBounds().centerY() };
            renderer.getMatrix().mapPoints(p);
            // On a bitmap that starts transparent, alpha above zero means the hull was drawn
            // there: required for Packing, Clothes and Books, forbidden for Holiday.
            assertEquals(name, !"Holiday".equals(name), Color.alpha(hull.getPixel((int) p[0], (int) p[1])) > 0);
        }
    }
}
