package de.selvira.cubetto.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.e3xml.ProjectImporter;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;

/** The share tasks, run as the editor's share menu and the project list's more menu run them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTasksTest {

    private Activity activity;
    private DataManager dm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dm = DataManager.createSharedInstance(activity);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps its roots per authority across tests, each of which has new cache folders.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        dm.close();
    }

    private Project read(final InputStream in) {
        final Project[] project = new Project[1];
        final Exception[] failure = new Exception[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                try {
                    project[0] = ProjectImporter.getInstance().readProject(new Persister(), in, dm.getDaoSession());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        assertNull(failure[0]);
        return project[0];
    }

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

    /** Runs the task, then reads the stream of the send intent in the chooser it started, through the FileProvider. */
    @SuppressWarnings("unchecked")
    private <P> Intent share(AsyncTask<P, ?, Boolean> task, P... params) throws Exception {
        task.execute(params);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.get());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    private byte[] stream(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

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
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        Intent send = share(new SendXmlTask(activity), project);
        assertEquals("text/xml", send.getType());
        Project again = read(new ByteArrayInputStream(stream(send)));
        assertTrue(again.getId() != project.getId());
        assertEquals(project.getName(), again.getName());
        assertEquals(summary(project), summary(again));
    }

    @Test
    public void bpmnExportOfTheSampleHoldsItsProcess() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        PresentationRenderer renderer = new PresentationRenderer(activity);
        renderer.attachPresentation(presentation(project, "BPMN_COLLABORATION"));
        Intent send = share(new SendBpmnTask(activity), (Object) renderer);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(stream(send)));
        String[][] counts = {
            {"participant", "2"}, {"process", "3"}, {"lane", "2"},
            {"userTask", "1"}, {"manualTask", "1"}, {"sendTask", "1"},
            {"startEvent", "1"}, {"endEvent", "2"}, {"boundaryEvent", "1"},
            {"exclusiveGateway", "1"}, {"sequenceFlow", "6"}, {"messageFlow", "1"},
        };
        for (String[] count : counts) {
            assertEquals(count[0], Integer.parseInt(count[1]), doc.getElementsByTagNameNS("*", count[0]).getLength());
        }
        assertEquals("Check order", ((org.w3c.dom.Element) doc.getElementsByTagNameNS("*", "userTask").item(0)).getAttribute("name"));
    }

    private void assertReadableDatabase(Intent send, String projectName) throws Exception {
        assertEquals("application/octet-stream", send.getType());
        File copy = new File(activity.getCacheDir(), "read.db");
        Files.write(copy.toPath(), stream(send));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT NAME FROM PROJECT", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(projectName, c.getString(0));
            assertEquals(1, c.getCount());
        } finally {
            db.close();
        }
    }

    @Test
    public void databaseEmailAndShareCarryAReadableCopy() throws Exception {
        Project project = read(activity.getResources().openRawResource(FontResources.bpmn_sample));
        Intent email = share(new ExportDbEmailTask(activity));
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertReadableDatabase(email, project.getName());
        assertReadableDatabase(share(new SendDbTask(activity)), project.getName());
    }
}
