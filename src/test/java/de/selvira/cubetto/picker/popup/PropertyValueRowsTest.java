/*
 * Robolectric tests that drive the property list adapter the way a user does, then read the stored
 * value back from the object. Each test registers property types of one range kind on a new
 * object. It then builds the row view for a type and types text into its edit field and fires
 * Done, or clicks the check box. setUp builds the minimal project, model type, object type and
 * model chain that the object needs, and binds the adapter to it. type() must run before enter()
 * for the same property, since enter() finds the row by the type's index in the adapter.
 */
package de.selvira.cubetto.picker.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import java.text.DateFormat;
import java.util.Date;

import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.DurationRange;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.LinkRange;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.e3.StringRange;
import de.selvira.cubetto.view.list.ListItemView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The property editor's rows write what is typed into the object, and refuse what does not parse. */
@RunWith(RobolectricTestRunner.class)
public class PropertyValueRowsTest {

    private Context context;
    private DataManager dm;
    /**
     * The object whose property values the rows edit; it is created anew for every test.
     */
    private de.selvira.cubetto.e3.Object node;
    private PropertyListViewAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new shared instance is made before each test and closed in tearDown.
        dm = DataManager.createSharedInstance(context);
        dm.setLocale("en");
        DaoSession session = dm.getDaoSession();
        // Each parent is inserted before the child that refers to it, so the model type, model and
        // object all point at stored rows.
        Project project = new Project();
        session.getProjectDao().insert(project);
        ModelType modelType = new ModelType();
        modelType.setProject(project);
        session.getModelTypeDao().insert(modelType);
        ObjectType nodeType = ObjectType.create(modelType);
        Model model = new Model();
        model.setModelType(modelType);
        session.getModelDao().insert(model);
        node = de.selvira.cubetto.e3.Object.create(nodeType, model);
        adapter = new PropertyListViewAdapter();
        adapter.setObject(node);
    }

    @After
    public void tearDown() {
        dm.close();
    }

    /**
     * Creates a property type with the given key on the node's object type and links the range to
     * it in both directions. It stores the range and adds a row for the type to the adapter. It
     * returns the type so that enter() can find that row.
     */
    private PropertyType type(String key, Range range) {
        PropertyType type = PropertyType.create(key, "key", node.getObjectType(), 0, 1);
        range.setPropertyType(type);
        type.add(range);
        dm.getDaoSession().insert(range);
        adapter.addItem(type, null);
        return type;
    }

    private void enter(PropertyType type, String text) {
        // The row is built fresh, with no view to recycle and a throwaway parent; it is looked up
        // by the type's index, so type() must have added it.
        ListItemView row = adapter.getItemView(adapter.indexOf(type), null, new FrameLayout(context));
        row.getEditText().setText(text);
        // Firing the Done action is the step the tests rely on to commit the typed text to the
        // object.
        row.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void numbersAreStoredAndTextThatIsNoNumberIsRefused() {
        PropertyType count = type("NE_COUNT", new IntRange());
        PropertyType weight = type("NE_WEIGHT", new DoubleRange());

        enter(count, "12");
        enter(weight, "2.5");
        assertEquals(Integer.valueOf(12), node.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(Double.valueOf(2.5), node.getFirstDoubleValue("NE_WEIGHT", "key"));

        // Text that does not parse leaves the earlier values, 12 and 2.5, in place rather than
        // clearing them.
        enter(count, "twelve");
        enter(weight, "x");
        assertEquals(Integer.valueOf(12), node.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(Double.valueOf(2.5), node.getFirstDoubleValue("NE_WEIGHT", "key"));

        // An empty entry, unlike an unparsable one, removes the value, so the getter returns null.
        enter(count, "");
        assertNull(node.getFirstIntValue("NE_COUNT", "key"));
    }

    @Test
    public void checkBoxSetsBooleanValue() {
        PropertyType flag = type("NE_FLAG", new BooleanRange());
        ListItemView row = adapter.getItemView(adapter.indexOf(flag), null, new FrameLayout(context));
        // One click on the check box of a freshly built row must store TRUE.
        row.getCheckBox().performClick();
        assertEquals(Boolean.TRUE, node.getFirstBooleanValue("NE_FLAG", "key"));
    }

    @Test
    public void textLinkAndDurationAreStored() {
        PropertyType text = type("NE_TEXT", new StringRange());
        PropertyType link = type("NE_LINK", new LinkRange());
        PropertyType duration = type("NE_DURATION", new DurationRange());
        // 3 × 3600000 ms is three hours after the epoch; the row must parse the default time
        // format's text back to this same Date.
        Date time = new Date(3 * 3600000L);
        enter(text, "hello");
        enter(link, "http://example.org");
        enter(duration, DateFormat.getTimeInstance().format(time));
        assertEquals("hello", node.getFirstStringValue("NE_TEXT", "key"));
        // Link and duration values are read from the object's typed property lists, whose first
        // entry is the only one set here.
        assertEquals("http://example.org", node.getLinkProperties().get(0).getValue());
        assertEquals(time, node.getDurationProperties().get(0).getValue());
    }
}
