/*
 * Imports a BPMN project at language version 1.1.0 from an XML string and runs BPMNFactory.migrate
 * on its model type, both in one perform step. It then clears the session and reloads the model
 * type, so the assertions see only what was stored. After migration, the version must be 1.1.1. An
 * element whose swimlane property pointed at a group must have that group in BPMN_GROUP and the
 * group's own swimlane in BPMN_SWIMLANE. The element type's swimlane property must range over
 * swimlanes only. Object is the imported model class, which shadows java.lang.Object.
 */
package de.selvira.cubetto.e3.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.Object;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.Range;
import de.selvira.e3xml.ProjectImporter;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

/** A BPMN project of language version 1.1.0, where elements sat in groups through their swimlane property. */
@RunWith(RobolectricTestRunner.class)
public class BPMNFactoryTest {

    /**
     * Fixture: one swimlane, Sales. The group Batch lies in Sales; the group Loose lies in no
     * swimlane. Pack points at Batch, Note at Loose, and Ship straight at Sales. The element
     * type's swimlane property paO ranges over both swimlanes (otL) and groups (otG), so one
     * property can hold either.
     */
    private static final String OLD_PROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<projects exporter=\"Cubetto Android\" exporterVersion=\"1.0\" id=\"root\" name=\"Old\"><project id=\"project\" modifiedAt=\"0\" name=\"Old\">"
            + "<modelType cubettoBuild=\"1\" cubettoVersion=\"1\" id=\"mt\" languageVersion=\"1.1.0\"><name key=\"BPMN\" en=\"BPMN\"/>"
            + "<viewType id=\"vt\"><name en=\"BPMN\"/><presentationType id=\"pt\"><name key=\"BPMN_COLLABORATION\"/></presentationType></viewType>"
            + "<objectType id=\"otL\"><name key=\"BPMN_SWIMLANE\"/></objectType>"
            + "<objectType id=\"otG\"><name key=\"BPMN_GROUP\"/>"
            + "<propertyType id=\"paG\" min=\"0\" max=\"1\"><name key=\"BPMN_SWIMLANE\"/><e3Range id=\"paGr\" objectType=\"otL\"/></propertyType></objectType>"
            + "<objectType id=\"otO\"><name key=\"BPMN_SWIMLANE_ELEMENT\"/>"
            + "<propertyType id=\"paO\" min=\"0\" max=\"1\"><name key=\"BPMN_SWIMLANE\"/>"
            + "<e3Range id=\"paOr0\" objectType=\"otL\"/><e3Range id=\"paOr1\" objectType=\"otG\"/></propertyType></objectType>"
            + "<model id=\"m\"><name en=\"Model\"/>"
            + "<object id=\"sales\" objectType=\"otL\"><name en=\"Sales\"/></object>"
            + "<object id=\"batch\" objectType=\"otG\"><name en=\"Batch\"/><e3Property id=\"p1\" propertyType=\"paG\" objectValue=\"sales\"/></object>"
            + "<object id=\"loose\" objectType=\"otG\"><name en=\"Loose\"/></object>"
            + "<object id=\"pack\" objectType=\"otO\"><name en=\"Pack\"/><e3Property id=\"p2\" propertyType=\"paO\" objectValue=\"batch\"/></object>"
            + "<object id=\"note\" objectType=\"otO\"><name en=\"Note\"/><e3Property id=\"p3\" propertyType=\"paO\" objectValue=\"loose\"/></object>"
            + "<object id=\"ship\" objectType=\"otO\"><name en=\"Ship\"/><e3Property id=\"p4\" propertyType=\"paO\" objectValue=\"sales\"/></object>"
            + "</model></modelType></project></projects>";

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager dm;

    @After
    public void tearDown() {
        dm.close();
    }

    @Test
    public void groupReachedThroughTheSwimlaneBecomesTheGroupAndTheSwimlaneIsTheGroups() {
        // The importer writes into this instance's session, and tearDown closes it.
        dm = DataManager.createSharedInstance(context);
        final ModelType[] modelType = new ModelType[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                try {
                    // The XML is read from bytes encoded as UTF-8, which matches the declaration
                    // in the string.
                    Project project = ProjectImporter.getInstance().readProject(new Persister(),
                            new ByteArrayInputStream(OLD_PROJECT.getBytes(StandardCharsets.UTF_8)), dm.getDaoSession());
                    modelType[0] = project.getModelTypes().get(0);
                    // Runnable.run cannot throw checked exceptions, so any failure from import or
                    // migration is wrapped and rethrown.
                    BPMNFactory.migrate(modelType[0], context);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // What the migration stored, read back afresh.
        dm.getDaoSession().clear();
        // Reloads by id after clearing the cache, so the migrated version and properties come from
        // stored rows.
        modelType[0] = dm.getDaoSession().getModelTypeDao().load(modelType[0].getId());
        assertEquals("1.1.1", modelType[0].getVersion("BPMN"));
        Map<String, Object> objects = new HashMap<>();
        // Keyed by English name; every object in the fixture has a distinct one.
        for (Object o : modelType[0].getModels().get(0).getObjects()) {
            objects.put(o.getName("en"), o);
        }
        Object pack = objects.get("Pack");
        // Pack was in Batch, and Batch is in Sales, so Pack now has both the group and that
        // group's swimlane.
        assertEquals("Batch", pack.getFirstObjectValue("BPMN_GROUP", "key").getName("en"));
        assertEquals("Sales", pack.getFirstObjectValue("BPMN_SWIMLANE", "key").getName("en"));
        // A group in no swimlane takes its elements out of every swimlane.
        Object note = objects.get("Note");
        assertEquals("Loose", note.getFirstObjectValue("BPMN_GROUP", "key").getName("en"));
        // Loose has no swimlane, so Note ends up with the group and no swimlane at all.
        assertNull(note.getFirstObjectValue("BPMN_SWIMLANE", "key"));
        Object ship = objects.get("Ship");
        // Ship pointed at a swimlane directly, so it keeps it and gets no group.
        assertNull(ship.getFirstObjectValue("BPMN_GROUP", "key"));
        assertEquals("Sales", ship.getFirstObjectValue("BPMN_SWIMLANE", "key").getName("en"));
        // The swimlane property no longer ranges over groups.
        for (Range r : modelType[0].getObjectType("BPMN_SWIMLANE_ELEMENT", "key").getPropertyType("BPMN_SWIMLANE", "key").getRanges()) {
            assertTrue(r instanceof E3Range);
            assertEquals("BPMN_SWIMLANE", ((E3Range) r).getObjectTypeRange().getName("key"));
        }
    }
}
