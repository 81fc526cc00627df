/*
 * Imports every raw template and sample resource for eight modelling languages. Each must become a
 * project whose model type key, language version, presentation types and diagrams match the TYPES
 * table. Each import runs inside a DataManager perform call. An exception, or any logged
 * throwable, fails the test. Templates must have empty diagrams with no connections, and samples
 * must have filled diagrams with at least one connection. All sixteen imports go into one
 * DataManager, so the project count grows by one per read.
 */
package de.selvira.e3xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.simpleframework.xml.core.Persister;

/** Every raw template and sample imports as ReadTemplateRunnable reads it, into a diagram the editor can show. */
@RunWith(RobolectricTestRunner.class)
public class RawTemplatesTest {

    /** raw id, model type key, language version, the presentation type keys PresentationView dispatches on. */
    private static final java.lang.Object[][] TYPES = {
        {FontResources.bpmn, FontResources.bpmn_sample, "BPMN", "1.1.1", "BPMN_COLLABORATION", "BPMN_CHOREOGRAPHY", "BPMN_CONVERSATION"},
        {FontResources.generic, FontResources.generic_sample, "MM_NE", "1.0.0", "NE_PRESENTATION"},
        {FontResources.mindmap2, FontResources.mindmap2_sample, "MM2_MT", "1.0.0", "MM2_PT"},
        {FontResources.vsm, FontResources.vsm_sample, "VSM_MT", "1.0.0", "VSM_PT"},
        {FontResources.epk, FontResources.epk_sample, "MM_EPK", "1.0.0", "EPK_PRESENTATION", "EPK_ORG_CHART"},
        {FontResources.flow, FontResources.flow_sample, "FC_MT_FLOWCHART", "1.0.0", "FC_FLOWCHART", "FC_PROCESS_LANDSCAPE", "EPK_ORG_CHART"},
        {FontResources.swimlanes, FontResources.swimlanes_sample, "SL_MT", "1.0.4", "SL_PT"},
        {FontResources.uml, FontResources.uml_sample, "MT_UML20", "1.0.0", "UML20_USE_CASE_DIAGRAM", "UML20_CLASS_DIAGRAM", "UML20_ACTIVITY_DIAGRAM"},
    };

    private Context context;
    private DataManager dm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dm = DataManager.createSharedInstance(context);
    }

    @After
    public void tearDown() {
        dm.close();
    }

    /**
     * Reads one raw resource as a single perform step. It fails on an import exception, on any
     * captured log entry that carries a throwable, or on a null project. ShadowLog keeps every
     * entry logged so far in the test, so logs from earlier imports are checked again on each
     * call.
     */
    private Project read(final int raw) {
        final Project[] project = new Project[1];
        final Exception[] failure = new Exception[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                try {
                    project[0] = ProjectImporter.getInstance().readProject(new Persister(),
                            context.getResources().openRawResource(raw), dm.getDaoSession());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // assertEquals with null shows the caught exception in the failure message.
        assertEquals(null, failure[0]);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertEquals(item.msg, null, item.throwable);
        }
        assertNotNull(project[0]);
        return project[0];
    }

    @Test
    public void templatesAndSamplesImportAsDiagrams() {
        int projects = 0;
        for (java.lang.Object[] type : TYPES) {
            // Index 0 of a row is the template and index 1 is the sample, so i == 0 means template
            // throughout the loop.
            for (int i = 0; i < 2; i++) {
                Project project = read((Integer) type[i]);
                // Pre-increment makes the first read expect 1 project and the second expect 2.
                // This proves each import adds exactly one project and keeps the earlier ones.
                assertEquals(++projects, dm.getDaoSession().getProjectDao().loadAll().size());
                ModelType modelType = project.getModelTypes().get(0);
                assertEquals(type[2], modelType.getName("key"));
                // The version is looked up by the model type's own key, for example "SL_MT" giving
                // "1.0.4".
                assertEquals(type[3], modelType.getVersion((String) type[2]));
                Set<String> keys = new TreeSet<>();
                for (PresentationType pt : modelType.getPresentationTypes()) {
                    keys.add(pt.getName("key"));
                }
                // Row entries from index 4 onward are the expected presentation type keys.
                // TreeSets make the comparison ignore order; the BPMN row, for example, gives
                // three keys.
                assertEquals(new TreeSet<>(Arrays.asList(type).subList(4, type.length)), keys);
                for (ObjectType objectType : modelType.getObjectTypes()) {
                    for (PropertyType propertyType : objectType.getPropertyTypes()) {
                        // Every property type must declare a max. The message names the offending
                        // type by its key.
                        assertNotNull(propertyType.getName("key"), propertyType.getMax());
                    }
                }
                Model model = modelType.getModels().get(0);
                List<String> shown = new ArrayList<>();
                        int connections = 0;
                for (View view : model.getViews()) {
                    for (Presentation presentation : view.getPresentations()) {
                        shown.add(presentation.getPresentationType().getName("key"));
                        // Template diagrams must be empty, and every sample diagram must have at
                        // least one presentation object.
                        assertEquals(i == 0, presentation.getPresentationObjects().isEmpty());
                        for (PresentationObject po : presentation.getPresentationObjects()) {
                            assertNotNull(po.getPresentationObjectType().getName("key"));
                            for (PresentationProperty pp : po.getPresentationProperties()) {
                                // Each presentation property counts as a connection. Its
                                // destination must lie in the same diagram as its source.
                                assertEquals(presentation, pp.getDestination().getPresentationObject().getPresentation());
                                connections++;
                            }
                        }
                    }
                }
                assertEquals(keys, new TreeSet<>(shown));
                // Equal sets alone would allow two diagrams of the same type. Equal size also
                // rules that out, so each presentation type appears exactly once; the flow row,
                // for example, needs exactly three diagrams.
                assertEquals(keys.size(), shown.size());
                // Connections must appear only in the sample, never in the template.
                assertEquals(type[2] + " shows connections", i == 1, connections > 0);
            }
        }
    }
}
