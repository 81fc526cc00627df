/*
 * Test helpers shared by the layout tests. read runs the project importer inside a DataManager
 * action and rethrows any failure after the action returns. layOut opens a raw sample, picks the
 * presentation of the requested type, and hands it to layOutAndDraw. layOutAndDraw drives a
 * PresentationRenderer through attach, layout and scaled drawing into a PNG under target. The
 * caller creates the DataManager and closes it.
 */
package de.selvira.cubetto;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.e3xml.ProjectImporter;

/**
 * Imports a project document in one data-manager action, as the app's import does, and lays out
 * and draws its presentations as the editor does.
 */
public final class Samples {

    /**
     * The class holds only static helpers and is not instantiated.
     */
    private Samples() {
    }

    public static Project read(final DataManager dm, final InputStream in) {
        // One-element arrays let the lambda, which may capture only effectively final locals, pass
        // back the result and any exception.
        final Project[] project = new Project[1];
        final Exception[] failure = new Exception[1];
        dm.perform(() -> {
            try {
                project[0] = ProjectImporter.getInstance().readProject(new Persister(), in, dm.getDaoSession());
            } catch (Exception e) {
                // The exception is kept rather than thrown from inside the action. It is rethrown
                // once perform has returned.
                failure[0] = e;
            }
        });
        // The failure is wrapped as unchecked, so read declares no checked exception.
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
        return project[0];
    }

    /** Imports a sample, lays out its presentation of the type as PresentationView does and writes a PNG. */
    public static Presentation layOut(final Context context, final DataManager dm, final int sample, String ptype,
            PresentationRenderer renderer) throws Exception {
        // sample is a raw resource id, such as FontResources.bpmn_sample.
        Project project = read(dm, context.getResources().openRawResource(sample));
        Presentation presentation = null;
        // Only the first model of the first model type is searched. An empty list there throws
        // IndexOutOfBoundsException.
        for (View view : project.getModelTypes().get(0).getModels().get(0).getViews()) {
            for (Presentation p : view.getPresentations()) {
                // Presentations are matched by the type's name under "key". If several match, the
                // last one found wins.
                if (ptype.equals(p.getPresentationType().getName("key"))) {
                    presentation = p;
                }
            }
        }
        // The test fails here when the sample holds no presentation of that type.
        assertNotNull(presentation);
        layOutAndDraw(renderer, presentation, ptype + ".png");
        return presentation;
    }

    /** attachPresentation, layout and draw as PresentationView does; the PNG is for a look. */
    public static void layOutAndDraw(PresentationRenderer r, Presentation p, String png) throws Exception {
        r.attachPresentation(p);
        r.layout();
        RectF box = r.getBoundingBox();
        // The bitmap is the bounding box plus 60 pixels in each direction, with the float size
        // truncated. A 200.7 by 100 box gives a 260 by 160 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) box.width() + 60, (int) box.height() + 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        r.drawScaled(canvas, 0);
        // target is created when it does not exist. A PNG from an earlier run with the same name
        // is overwritten below.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
