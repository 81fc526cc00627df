/*
 * Each test here loads a sample project through the shared DataManager and starts a share, either
 * from the editor's share menu or from the project list's more menu. It captures the send intent
 * wrapped in the chooser, reads its stream back through the app's FileProvider content URI, and
 * checks what was written. The checks cover an XML reimport, BPMN element counts against the
 * rendered figures, a readable SQLite copy, a rendered PDF page and a PNG of the diagram's size.
 * setUp runs background tasks inline and empties FileProvider's root cache; tearDown closes the
 * shared DataManager after each test.
 */
package de.selvira.cubetto.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.widget.PopupMenu;
import b.a.a.a.a.i;
import b.a.a.a.a.j;
import com.android.internal.view.menu.MenuItemImpl;
import de.selvira.cubetto.EditorFragment;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.drawables.IdRes;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.lite.CubettoActivity;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FigureMap;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;

/** The share tasks, run as the editor's share menu and the project list's more menu run them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTasksTest {

    private CubettoActivity activity;
    private EditorFragment editor;
    private DataManager dm;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its fragments exist
        // before any share.
        activity = Robolectric.buildActivity(CubettoActivity.class).setup().get();
        dm = DataManager.getSharedInstance();
        // Background tasks run at once on the calling thread, so an export has finished by the
        // time pick idles the looper and looks for the chooser.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps its roots per authority across tests, each of which has new cache folders.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        dm.close();
    }

    private Project read(final InputStream in) {
        return Samples.read(dm, in);
    }

    /**
     * Searches only the first model of the first model type and returns the first presentation
     * whose type key matches, or null if none does.
     */
    private Presentation presentation(Project project, String type) {
        for (View view : project.getModelTypes().get(0).getModels().get(0).getViews()) {
            for (Presentation p : view.getPresentations()) {
                if (type.equals(p.getPresentationType().getName("key"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Picks the item with this label from the menu last shown, as a tap on it does; returns the send intent of the chooser it started. */
    private Intent pick(int label) {
        // This is the popup that shareDiagram or the more item showed last.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The label is resolved to its localized string and compared with each title; every
            // matching item is invoked, because the loop does not stop at the first one.
            if (activity.getString(label).contentEquals(menu.getItem(i).getTitle())) {
                ((MenuItemImpl) menu.getItem(i)).invoke();
            }
        }
        // Idling runs the work the menu item posted, so the chooser start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read-grant flag, the app that receives the intent could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    /** Opens the project in the editor and picks the item with this label from its share menu. */
    private Intent shareFromEditor(Project project, int label) {
        // The storage permission is granted through the shadow application, so any permission
        // check the share makes passes.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.openProject(project);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is looked up by the same tag the project list uses, so this must run after
        // openProject and the idle have replaced the list.
        editor = (EditorFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        editor.shareDiagram();
        return pick(label);
    }

    /** Picks the item with this label from the project list's more menu. */
    private Intent shareFromProjectList(int label) {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // A throwaway PopupMenu only supplies an empty Menu for the fragment to inflate its
        // options into.
        Menu options = new PopupMenu(activity, list.getView()).getMenu();
        list.onCreateOptionsMenu(options, activity.getMenuInflater());
        ((MenuItemImpl) options.findItem(IdRes.project_more_item)).invoke();
        return pick(label);
    }

    private byte[] stream(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must belong to the provider registered under the package name plus ".provider".
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * One line per presentation object, made of the presentation type key, object type key,
     * English name, bounds and property count, sorted so that two projects holding the same
     * objects in a different order still compare equal.
     */
    private static List<String> summary(Project project) {
        List<String> lines = new ArrayList<>();
        for (View view : project.getModelTypes().get(0).getModels().get(0).getViews()) {
            for (Presentation p : view.getPresentations()) {
                for (PresentationObject po : p.getPresentationObjects()) {
                    lines.add(p.getPresentationType().getName("key") + " " + po.getPresentationObjectType().getName("key")
                            + " " + po.getObject().getName("en") + " " + po.getBounds() + " " + po.getPresentationProperties().size());
                }
            }
        }
        Collections.sort(lines);
        return lines;
    }

    @Test
    public void xmlExportReimportsToAnEqualProject() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.generic_sample));
        Intent send = shareFromEditor(project, StringResources.cubetto_xml);
        assertEquals("text/xml", send.getType());
        Project again = read(new ByteArrayInputStream(stream(send)));
        // Reading the export creates a second project, so only its id differs while the name and
        // contents match.
        assertTrue(again.getId() != project.getId());
        assertEquals(project.getName(), again.getName());
        assertEquals(summary(project), summary(again));
    }

    @Test
    public void bpmnExportOfTheSampleHoldsItsProcess() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        // BPMN is bought in the lite build: the inventory holds its purchase.
        shadowOf(Looper.getMainLooper()).idle();
        i inventory = new i();
        inventory.a(new j("inapp", "order", activity.getPackageName(), "de.selvira.cubetto.lite.bpmn", 0L, 0, "", ""));
        activity.createSecondaryDelegate().setInventory(inventory);
        Intent send = shareFromEditor(project, StringResources.bpmnxml);
        // After the share the editor's renderer must show the BPMN_COLLABORATION presentation, so
        // the figures counted below belong to the exported diagram.
        PresentationRenderer renderer = ((PresentationScrollView) editor.getView()).getPresentationView().getRenderer();
        assertEquals(presentation(project, "BPMN_COLLABORATION"), renderer.getPresentation());
        int shapes = 0;
        int edges = 0;
        // Every figure in every layer is counted: connectors as edges, all others as shapes.
        for (FigureMap layer : renderer.getLayers()) {
            for (ObjectRenderer figure : layer.getFigures()) {
                if (figure instanceof ConnectorShape) {
                    edges++;
                } else {
                    shapes++;
                }
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS("*", name) to match on local
        // names whatever prefix the export uses.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(stream(send)));
        // Expected number of elements for each BPMN local name in the sample.
        String[][] counts = {
            {"participant", "2"}, {"process", "3"}, {"lane", "2"},
            {"userTask", "1"}, {"manualTask", "1"}, {"sendTask", "1"},
            {"startEvent", "1"}, {"endEvent", "2"}, {"boundaryEvent", "1"},
            {"exclusiveGateway", "1"}, {"sequenceFlow", "6"}, {"messageFlow", "1"},
        };
        for (String[] count : counts) {
            // The element name serves as the failure message, so a mismatch names the element it
            // concerns.
            assertEquals(count[0], Integer.parseInt(count[1]), doc.getElementsByTagNameNS("*", count[0]).getLength());
        }
        // Each shape figure must yield one BPMNShape and each connector one BPMNEdge.
        assertEquals(shapes, doc.getElementsByTagNameNS("*", "BPMNShape").getLength());
        assertEquals(edges, doc.getElementsByTagNameNS("*", "BPMNEdge").getLength());
        // The 6 sequence flows plus the 1 message flow give the lower bound of 7 edges.
        assertTrue(edges >= 7);
        assertEquals("Check order", ((org.w3c.dom.Element) doc.getElementsByTagNameNS("*", "userTask").item(0)).getAttribute("name"));
    }

    @Test
    public void bpmnExportKeepsEveryDataInputAssociationOfATask() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        shadowOf(Looper.getMainLooper()).idle();
        i inventory = new i();
        inventory.a(new j("inapp", "order", activity.getPackageName(), "de.selvira.cubetto.lite.bpmn", 0L, 0, "", ""));
        activity.createSecondaryDelegate().setInventory(inventory);
        Presentation p = presentation(project, "BPMN_COLLABORATION");
        // Both types are looked up by key in the presentation's type, so they match the sample's
        // BPMN definitions.
        PresentationObjectType ref = p.getPresentationType().getPresentationObjectType("BPMN_DATA_OBJECT_REFERENCE", "key");
        PresentationObjectType assoc = p.getPresentationType().getPresentationObjectType("BPMN_ASSOCIATION", "key");
        for (PresentationObject task : p.getPresentationObjects("BPMN_ACTIVITY", "key")) {
            if ("Check order".equals(task.getObject().getName("en"))) {
                // Two data objects, each associated with the task as its input.
                for (int n = 0; n < 2; n++) {
                    PresentationObject a = PresentationObject.create(p, assoc);
                    // The association's source is the new reference, linked through the
                    // reference's outgoing property type; its drain is the task, linked through
                    // the task's incoming property type.
                    PresentationProperty.createPresentationProperties(a, assoc.getPresentationPropertyType("BPMN_ASSOCIATION__SOURCE", "key"),
                            PresentationObject.create(p, ref), ref.getPresentationPropertyType("BPMN_ASSOCIATION_OBJECT__OUTGOING", "key"));
                    PresentationProperty.createPresentationProperties(a, assoc.getPresentationPropertyType("BPMN_ASSOCIATION__DRAIN", "key"),
                            task, task.getPresentationObjectType().getPresentationPropertyType("BPMN_ASSOCIATION_OBJECT__INCOMING", "key"));
                }
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The share runs after the associations are added, so the export sees them.
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(stream(shareFromEditor(project, StringResources.bpmnxml))));
        // Each association must give its own dataInput and dataInputAssociation, 2 of each.
        assertEquals(2, doc.getElementsByTagNameNS("*", "dataInput").getLength());
        assertEquals(2, doc.getElementsByTagNameNS("*", "dataInputAssociation").getLength());
    }

    private void assertReadableDatabase(Intent send, String projectName) throws Exception {
        assertEquals("application/octet-stream", send.getType());
        // The stream is written to a file in the cache folder, because SQLiteDatabase opens
        // databases by path.
        File copy = new File(activity.getCacheDir(), "read.db");
        Files.write(copy.toPath(), stream(send));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT NAME FROM PROJECT", null)) {
            // moveToFirst returns false on an empty PROJECT table, which fails the test.
            assertTrue(c.moveToFirst());
            assertEquals(projectName, c.getString(0));
            // The copy must hold exactly the one project row with the loaded project's name.
            assertEquals(1, c.getCount());
        } finally {
            db.close();
        }
    }

    @Test
    public void databaseEmailAndShareCarryAReadableCopy() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        Intent email = shareFromProjectList(StringResources.support);
        // The support item addresses exactly one recipient and carries the same database copy as
        // the plain share below.
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertReadableDatabase(email, project.getName());
        assertReadableDatabase(shareFromProjectList(StringResources.database), project.getName());
    }

    @Test
    public void pdfOfTheProjectRendersAPageThatIsNotBlank() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.mindmap2_sample));
        Intent send = shareFromEditor(project, StringResources.projekt_pdf);
        assertEquals("application/pdf", send.getType());
        File dir = Files.createTempDirectory("sendpdf").toFile();
        File pdf = new File(dir, "project.pdf");
        Files.write(pdf.toPath(), stream(send));
        // Renders only page 1 at 36 dpi in grayscale; -singlefile writes page.pgm with no page
        // suffix. inheritIO passes the tool's output to the test's console.
        Process render = new ProcessBuilder("pdftoppm", "-r", "36", "-gray", "-f", "1", "-singlefile", pdf.getPath(),
                new File(dir, "page").getPath()).inheritIO().start();
        // An exit code other than 0 means the render failed.
        assertEquals(0, render.waitFor());
        byte[] pgm = Files.readAllBytes(new File(dir, "page.pgm").toPath());
        // A binary PGM header has three lines: magic, size and maximum value. The loop stops with
        // start one past the third newline, so for a header "P5\n20 30\n255\n" start is 13, the
        // first pixel byte.
        int start = 0;
        for (int lines = 0; lines < 3; start++) {
            if (pgm[start] == '\n') {
                lines++;
            }
        }
        int dark = 0;
        for (int i = start; i < pgm.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 reads as 255,
            // white, and is not counted as dark.
            if ((pgm[i] & 0xff) < 128) {
                dark++;
            }
        }
        // More than 20 dark pixels means the page has drawn content.
        assertTrue(dark > 20);
    }

    @Test
    public void pngOfTheDiagramDecodesWithItsSize() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.mindmap2_sample));
        Intent send = shareFromEditor(project, StringResources.presentation_png);
        PresentationView view = ((PresentationScrollView) editor.getView()).getPresentationView();
        assertEquals(presentation(project, "MM2_PT"), view.getPresentation());
        RectF bounds = view.getPresentationBounds();
        // Checks that the bounds have a plausible size before they are compared with the bitmap.
        assertTrue(bounds.width() > 100 && bounds.width() < 2000);
        assertEquals("image/png", send.getType());
        byte[] png = stream(send);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The bitmap takes the rounded bounds, so a width of 812.4 gives 812 pixels.
        assertEquals(Math.round(bounds.width()), bitmap.getWidth());
        assertEquals(Math.round(bounds.height()), bitmap.getHeight());
    }
}
