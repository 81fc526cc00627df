/*
 * Imports a small CubettoXML document through ProjectImporter inside a DataManager perform call,
 * then checks the project graph that results. It also checks undo, an export-and-reimport round
 * trip, and the refusal of an unknown attribute. The document holds one model type with one object
 * type, one view with one presentation, and one object carrying a presentation object, a string
 * property and an int property. All tests read through importDocument, which hands back failures
 * in a one-element array instead of throwing.
 */
package de.selvira.e3xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Object;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class ProjectXmlTest {

    /**
     * Elements refer to each other by id. View 12 names view type 4, presentation 13 names
     * presentation type 5, and object 14 names object type 6. Presentation object 15 names
     * presentation 13 and presentation object type 7, and properties 16 and 17 name property types
     * 8 and 9. The string property has only en and de values.
     */
    private static final String DOC = "<projects exporter=\"Cubetto Android\" exporterVersion=\"1.6.0\" id=\"1\" name=\"Demo\">"
            + "<project id=\"2\" modifiedAt=\"1000\" name=\"Demo\">"
            + "<modelType cubettoBuild=\"1\" cubettoVersion=\"1\" id=\"3\" languageVersion=\"1.0.0\"><name key=\"MM_NE\" en=\"Nodes\"/>"
            + "<viewType id=\"4\"><name key=\"NE_VT\"/>"
            + "<presentationType id=\"5\" standardPresentation=\"1\"><name key=\"NE_PRESENTATION\"/></presentationType></viewType>"
            + "<objectType id=\"6\"><name key=\"NE_NODE\" en=\"Node\" de=\"Knoten\"/>"
            + "<presentationObjectType id=\"7\" presentationType=\"5\"><name key=\"NE_NODE\"/></presentationObjectType>"
            + "<propertyType id=\"8\" min=\"0\" max=\"1\"><name key=\"NE_TEXT\"/></propertyType>"
            + "<propertyType id=\"9\" min=\"0\" max=\"1\"><name key=\"NE_COUNT\"/></propertyType></objectType>"
            + "<model id=\"11\"><name en=\"Model\"/>"
            + "<view id=\"12\" viewType=\"4\"><name en=\"View\"/><presentation id=\"13\" presentationType=\"5\"><name en=\"Diagram\"/></presentation></view>"
            + "<object id=\"14\" objectType=\"6\"><name en=\"Node A\" de=\"Knoten A\"/>"
            + "<presentationObject id=\"15\" presentation=\"13\" presentationObjectType=\"7\" bounds=\"{10,10};{110,60}\"/>"
            + "<stringProperty id=\"16\" propertyType=\"8\" en=\"hello\" de=\"hallo\"/>"
            + "<intProperty id=\"17\" propertyType=\"9\" value=\"3\"/></object>"
            + "</model></modelType></project></projects>";

    private Context context;
    private DataManager dm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new shared DataManager per test keeps each test's project count independent. tearDown
        // closes it.
        dm = DataManager.createSharedInstance(context);
    }

    @After
    public void tearDown() {
        dm.close();
    }

    /** Reads a document as one undo step, as the template and file import runnables do. */
    private Project importDocument(final InputStream in, final Exception[] failure) {
        // The anonymous Runnable can only capture effectively final locals, so the project and any
        // exception come back through one-element arrays.
        final Project[] project = new Project[1];
        dm.perform(new Runnable() {
            @Override
            public void run() {
                try {
                    // The exception is caught inside run, so perform itself never sees it. The
                    // caller inspects failure instead.
                    project[0] = ProjectImporter.getInstance().readProject(new Persister(), in, dm.getDaoSession());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // This is null when readProject threw before assigning a project.
        return project[0];
    }

    /**
     * Checks names in several languages, the object type's German name, the string property per
     * language, the int property read by its key, and the presentation object's bounds string,
     * which is kept exactly as written.
     */
    private static void assertDemo(Project project) {
        assertEquals("Demo", project.getName());
        assertEquals("MM_NE", project.getModelTypes().get(0).getName("key"));
        Object node = project.getModelTypes().get(0).getModels().get(0).getObjects().get(0);
        assertEquals("Node A", node.getName("en"));
        assertEquals("Knoten A", node.getName("de"));
        assertEquals("Knoten", node.getObjectType().getName("de"));
        assertEquals("hallo", node.getStringProperties().get(0).getValue("de"));
        assertEquals("hello", node.getStringProperties().get(0).getValue("en"));
        // The document has no fr value, so the expected result is the en text.
        assertEquals("hello", node.getStringProperties().get(0).getValue("fr"));
        assertEquals(Integer.valueOf(3), node.getFirstIntValue("NE_COUNT", "key"));
        PresentationObject shape = node.getPresentationObjects().get(0);
        assertEquals("Diagram", shape.getPresentation().getName("en"));
        assertEquals("NE_PRESENTATION", shape.getPresentation().getPresentationType().getName("key"));
        assertEquals("{10,10};{110,60}", shape.getBounds());
    }

    @Test
    public void importsDocumentAsOneUndoStep() {
        Exception[] failure = new Exception[1];
        Project project = importDocument(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)), failure);
        assertNull(failure[0]);
        assertDemo(project);
        // A single undo must remove the whole import, leaving no project. This shows that every
        // insert happened within the one perform step.
        dm.undo();
        assertEquals(0, dm.getDaoSession().getProjectDao().loadAll().size());
    }

    @Test
    public void exportedProjectReadsBackEqual() throws Exception {
        Exception[] failure = new Exception[1];
        Project project = importDocument(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)), failure);
        File file = new File(context.getCacheDir(), "Demo.CubettoXML");
        // Writes the imported project to a file in the app cache directory, which is then read
        // back as a second, separate import.
        ProjectXmlWriter.getInstance().writeToStream(new Persister(), new FileOutputStream(file), project);
        Project again = importDocument(new FileInputStream(file), failure);
        assertNull(failure[0]);
        // The reimport creates a new project row rather than reusing the exported project's id.
        // assertDemo then shows that the contents match.
        assertNotEquals(project.getId(), again.getId());
        assertDemo(again);
    }

    @Test
    public void unknownAttributeIsRefusedAndAddsNoProject() {
        Exception[] failure = new Exception[1];
        // Adds an attribute the format does not define to the project element.
        String doc = DOC.replace("<project id=\"2\"", "<project colour=\"red\" id=\"2\"");
        // The import must fail with an exception and return no project.
        assertNull(importDocument(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)), failure));
        assertNotNull(failure[0]);
        // No project row remains after the failed import.
        assertEquals(0, dm.getDaoSession().getProjectDao().loadAll().size());
    }
}
