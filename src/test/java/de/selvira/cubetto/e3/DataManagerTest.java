/*
 * Robolectric tests of DataManager against a real SQLite file in the app's data folder. setUp
 * requires that no database file exists, so every test begins as a fresh install and then opens
 * the shared instance. tearDown closes it. buildProject fills a complete project: a model type, an
 * object type named in several languages, four typed property types, and a presentation showing
 * one node. Its fields keep what later assertions need. The tests cover read-back after the
 * session cache is cleared, undo and redo of steps run through perform, copying, and cascade
 * deletes. rows counts table rows straight through SQL.
 */
package de.selvira.cubetto.e3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private Context context;
    private DataManager dm;
    private DaoSession session;
    private Project project;
    private ModelType modelType;
    private Model model;
    private PropertyType count;
    /**
     * Object here is this package's model class, which shadows java.lang.Object, so calls like
     * setName and setIntValue resolve on it.
     */
    private Object node;
    private Presentation diagram;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Precondition: no database is left over from another test, so createSharedInstance must
        // build it from scratch.
        assertFalse(new File(context.getApplicationInfo().dataDir + "/databases/e3_db").exists());
        dm = DataManager.createSharedInstance(context);
        session = dm.getDaoSession();
        // Every test starts in English; the read-back test switches the locale later to check
        // fallback.
        dm.setLocale("en");
    }

    @After
    public void tearDown() {
        dm.close();
    }

    /** A project with one node type, a node, four kinds of property and a diagram showing it. */
    private void buildProject() {
        project = new Project();
        project.setName("Plan");
        session.getProjectDao().insert(project);
        modelType = new ModelType();
        modelType.setProject(project);
        session.getModelTypeDao().insert(modelType);
        // The "key" language holds the language-independent identifier that lookups such as
        // getFirstIntValue("NE_COUNT", "key") search by.
        modelType.setName("MM_NE", "key");
        ObjectType nodeType = ObjectType.create(modelType);
        nodeType.setName("NE_NODE", "key");
        nodeType.setName("Node", "en");
        nodeType.setName("Knoten", "de");
        PropertyType text = PropertyType.create("NE_TEXT", "key", nodeType, 0, 1);
        count = PropertyType.create("NE_COUNT", "key", nodeType, 0, 1);
        PropertyType flag = PropertyType.create("NE_FLAG", "key", nodeType, 0, 1);
        PropertyType due = PropertyType.create("NE_DUE", "key", nodeType, 0, 1);
        ViewType viewType = new ViewType();
        viewType.setModelType(modelType);
        session.getViewTypeDao().insert(viewType);
        PresentationType presentationType = new PresentationType();
        presentationType.setViewType(viewType);
        session.getPresentationTypeDao().insert(presentationType);
        PresentationObjectType nodeShape = PresentationObjectType.create(presentationType, nodeType);

        model = new Model();
        model.setModelType(modelType);
        session.getModelDao().insert(model);
        diagram = Presentation.create(View.create(model, viewType), presentationType);
        diagram.setName("Diagram", "en");
        node = PresentationObject.create(diagram, nodeShape).getObject();
        node.setName("Hello", "en");
        node.setName("Hallo", "de");
        node.setStringValue(text, "hello");
        // Adds a German text to the same string property, so one property holds two localized
        // values.
        node.getStringProperties().get(0).setValue("hallo", "de");
        node.setIntValue(count, 3);
        node.setBooleanValue(flag, true);
        // 86400000 ms is exactly one day after the epoch.
        node.setDateValue(due, new Date(86400000L));
    }

    private long rows(String table) {
        // The cursor is closed in finally, even when moving or reading fails.
        Cursor cursor = session.getDatabase().rawQuery("SELECT count(*) FROM '" + table + "'", null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void freshInstallCopiesBundledDatabaseAndCreatesTables() {
        assertTrue(dm.getDatabaseFile(context).exists());
        SQLiteDatabase db = session.getDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
        cursor.moveToFirst();
        // Counts only the app's own tables, leaving out SQLite's internal ones and Android's
        // metadata table.
        assertEquals(45, cursor.getInt(0));
        cursor.close();
        assertEquals(0, session.getProjectDao().loadAll().size());
    }

    @Test
    public void projectReadsBackWithLocaleFallback() {
        buildProject();
        // Clearing the session drops its cached entities, so load builds a new instance from the
        // stored rows, as assertNotSame confirms.
        session.clear();
        Object read = session.getObjectDao().load(node.getId());
        assertNotSame(node, read);
        assertEquals("Hallo", read.getName("de"));
        // No French name exists, so the English one is returned. No "key" name was set on the
        // node, which gives null.
        assertEquals("Hello", read.getName("fr"));
        assertNull(read.getName("key"));
        assertEquals("Knoten", read.getObjectType().getName("de"));
        assertEquals("NE_NODE", read.getObjectType().getName("key"));
        assertEquals(Integer.valueOf(3), read.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(Boolean.TRUE, read.getFirstBooleanValue("NE_FLAG", "key"));
        assertEquals(new Date(86400000L), read.getDateProperties().get(0).getValue());
        dm.setLocale("de");
        // String values follow the manager's locale. "de" finds the German text, and "fr" has
        // none, so it falls back to "hello".
        assertEquals("hallo", read.getFirstStringValue("NE_TEXT", "key"));
        dm.setLocale("fr");
        assertEquals("hello", read.getFirstStringValue("NE_TEXT", "key"));
    }

    @Test
    public void undoAndRedoRestoreRowsAndInvalidateCaches() {
        buildProject();
        assertEquals("Hello", node.getName("en"));
        // Every change inside the Runnable belongs to one undoable step.
        dm.perform(new Runnable() {
            @Override
            public void run() {
                node.setName("Bye", "en");
                node.setIntValue(count, 5);
                Object.create(node.getObjectType(), model);
            }
        });
        assertTrue(dm.canUndo());
        // The fixture node plus the object created inside the step.
        assertEquals(2, model.getObjects().size());

        dm.undo();
        // After undo, the same cached node shows the old name and count again, so the data read
        // through it reflects the restored rows.
        assertEquals("Hello", node.getName("en"));
        assertEquals(Integer.valueOf(3), node.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(1, model.getObjects().size());
        assertTrue(dm.canRedo());

        dm.redo();
        assertEquals("Bye", node.getName("en"));
        assertEquals(Integer.valueOf(5), node.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(2, model.getObjects().size());
    }

    @Test
    public void undoOfTwoChangesToOneRowRestoresTheFirstValue() {
        buildProject();
        // Both updates touch the same property row within one step.
        dm.perform(new Runnable() {
            @Override
            public void run() {
                node.setIntValue(count, 5);
                node.setIntValue(count, 7);
            }
        });
        dm.undo();
        // Undo returns to the value from before the step (3), not to the intermediate 5. Redo
        // restores the last value, 7.
        assertEquals(Integer.valueOf(3), node.getFirstIntValue("NE_COUNT", "key"));
        dm.redo();
        assertEquals(Integer.valueOf(7), node.getFirstIntValue("NE_COUNT", "key"));
    }

    @Test
    public void deletingOneRangeKeepsLinksIntoAnotherRange() {
        buildProject();
        PropertyType link = PropertyType.create("NE_LINK", "key", node.getObjectType(), 0, 1);
        E3Range.create(link, node.getObjectType());
        // The link property now has two ranges: the node's own type, and a new type created here.
        E3Range toNotes = E3Range.create(link, ObjectType.create(modelType));
        E3Property.create(node, link, Object.create(node.getObjectType(), model));
        toNotes.deleteCascade();
        // The link's value points at a node of the node's own type, so its row survives when the
        // other range is deleted.
        assertEquals(1, rows("E3_PROPERTY"));
    }

    @Test
    public void copyProjectAndPresentationThenDeleteCascade() {
        buildProject();
        long objects = rows("OBJECT");
        long localized = rows("LOCALIZED_OBJECT_TYPE");
        final CopyIterator copier = new CopyIterator(context.getResources());
        // A one-element array lets the anonymous Runnable hand its result out, since it may only
        // capture effectively final locals.
        final Project[] copy = new Project[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                copy[0] = copier.copyProject(project);
            }
        });
        assertEquals("Copy of Plan", copy[0].getName());
        Model modelCopy = copy[0].getModelTypes().get(0).getModels().get(0);
        Object nodeCopy = modelCopy.getObjects().get(0);
        assertNotSame(node.getId(), nodeCopy.getId());
        assertEquals("Hallo", nodeCopy.getName("de"));
        assertEquals(Integer.valueOf(3), nodeCopy.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(Boolean.TRUE, nodeCopy.getFirstBooleanValue("NE_FLAG", "key"));
        assertEquals(1, nodeCopy.getPresentationObjects().size());
        // Every object type is copied together with all its localized names, so that table
        // doubles.
        assertEquals(2 * localized, rows("LOCALIZED_OBJECT_TYPE"));

        // This copy runs outside perform. The presentation copy stays in the original view, but
        // the objects it shows are new.
        Presentation diagramCopy = new CopyIterator(context.getResources()).copyPresentation(diagram);
        assertEquals("Copy of Diagram", diagramCopy.getName("en"));
        assertEquals(diagram.getView(), diagramCopy.getView());
        Object shown = diagramCopy.getPresentationObjects().get(0).getObject();
        assertNotSame(node, shown);
        assertEquals("Hello", shown.getName("en"));

        copy[0].deleteCascade();
        assertEquals(1, session.getProjectDao().loadAll().size());
        // Deleting the copied project leaves only the original. Its OBJECT count is one higher
        // because of the object created for the presentation copy in the original model.
        assertEquals(objects + 1, rows("OBJECT"));
        assertEquals(localized, rows("LOCALIZED_OBJECT_TYPE"));
        // Only the four property types built by buildProject are left once the copy's are deleted.
        assertEquals(4, rows("PROPERTY_TYPE"));
    }
}
