/*
 * Imports a swim-lane project at language version 1.0.3 from an XML string and runs
 * LaneFactory.migrate on its model type inside one perform step. The session is then cleared and
 * the model type reloaded, so the checks see stored data. After migration, the version is 1.0.4. A
 * symbol whose lane property named a group must now have that group in SL_PT_GROUP and the group's
 * lane in SL_PT_LANE. The lane property's ranges must all lead to SL_OT_LANE. Object here is the
 * imported model class, not java.lang.Object.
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

/** A swim-lane project of language version 1.0.3, where symbols sat in groups through their lane. */
@RunWith(RobolectricTestRunner.class)
public class LaneFactoryTest {

    /**
     * Fixture: the lane Sales holds the group Batch, and the group Loose has no lane. Pack's lane
     * property names Batch, Note's names Loose, and Ship's names Sales itself. The symbol type's
     * lane property paO has ranges onto lanes (otL) and groups (otG), so both kinds of value are
     * allowed before migration.
     */
    private static final String OLD_PROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<projects exporter=\"Cubetto Android\" exporterVersion=\"1.0\" id=\"root\" name=\"Old\"><project id=\"project\" modifiedAt=\"0\" name=\"Old\">"
            + "<modelType cubettoBuild=\"1\" cubettoVersion=\"1\" id=\"mt\" languageVersion=\"1.0.3\"><name key=\"SL_MT\" en=\"Swim Lanes\"/>"
            + "<viewType id=\"vt\"><name en=\"Swim Lanes\"/><presentationType id=\"pt\"><name key=\"SL_PT\"/></presentationType></viewType>"
            + "<objectType id=\"otL\"><name key=\"SL_OT_LANE\"/></objectType>"
            + "<objectType id=\"otG\"><name key=\"SL_OT_GROUP\"/>"
            + "<propertyType id=\"paG\" min=\"0\" max=\"1\"><name key=\"SL_PT_LANE\"/><e3Range id=\"paGr\" objectType=\"otL\"/></propertyType></objectType>"
            + "<objectType id=\"otO\"><name key=\"SL_OT_OBJECT\"/>"
            + "<propertyType id=\"paO\" min=\"0\" max=\"1\"><name key=\"SL_PT_LANE\"/>"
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
    public void groupReachedThroughTheLaneBecomesTheGroupAndTheLaneIsTheGroups() {
        // The session of this instance receives the imported rows, and tearDown closes it.
        dm = DataManager.createSharedInstance(context);
        final ModelType[] modelType = new ModelType[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                try {
                    Project project = ProjectImporter.getInstance().readProject(new Persister(),
                            new ByteArrayInputStream(OLD_PROJECT.getBytes(StandardCharsets.UTF_8)), dm.getDaoSession());
                    modelType[0] = project.getModelTypes().get(0);
                    // Unlike the BPMN migration, this one takes only the model type. Checked
                    // exceptions are wrapped because Runnable.run cannot throw them.
                    LaneFactory.migrate(modelType[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // What the migration stored, read back afresh.
        dm.getDaoSession().clear();
        // Clearing the cache first means the reload reads what the migration stored, not objects
        // still in memory.
        modelType[0] = dm.getDaoSession().getModelTypeDao().load(modelType[0].getId());
        assertEquals("1.0.4", modelType[0].getVersion("SL_MT"));
        Map<String, Object> objects = new HashMap<>();
        // The English names in the fixture are unique, so no entry overwrites another.
        for (Object o : modelType[0].getModels().get(0).getObjects()) {
            objects.put(o.getName("en"), o);
        }
        Object pack = objects.get("Pack");
        // Batch lies in Sales, so Pack gets Batch as its group and Sales as its lane.
        assertEquals("Batch", pack.getFirstObjectValue("SL_PT_GROUP", "key").getName("en"));
        assertEquals("Sales", pack.getFirstObjectValue("SL_PT_LANE", "key").getName("en"));
        // A group in no lane takes its symbols out of every lane.
        Object note = objects.get("Note");
        assertEquals("Loose", note.getFirstObjectValue("SL_PT_GROUP", "key").getName("en"));
        // Loose has no lane, so Note gets the group and its lane becomes null.
        assertNull(note.getFirstObjectValue("SL_PT_LANE", "key"));
        Object ship = objects.get("Ship");
        // Ship already named a lane, so it keeps Sales and gains no group.
        assertNull(ship.getFirstObjectValue("SL_PT_GROUP", "key"));
        assertEquals("Sales", ship.getFirstObjectValue("SL_PT_LANE", "key").getName("en"));
        // The lane property ranges over lanes alone now.
        for (Range r : modelType[0].getObjectType("SL_OT_OBJECT", "key").getPropertyType("SL_PT_LANE", "key").getRanges()) {
            // Each range must be an E3Range onto SL_OT_LANE; the group range paOr1 must be gone.
            assertTrue(r instanceof E3Range);
            assertEquals("SL_OT_LANE", ((E3Range) r).getObjectTypeRange().getName("key"));
        }
    }
}
