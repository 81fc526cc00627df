package de.selvira.cubetto.picker.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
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
    private de.selvira.cubetto.e3.Object node;
    private PropertyListViewAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dm = DataManager.createSharedInstance(context);
        dm.setLocale("en");
        DaoSession session = dm.getDaoSession();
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

    private PropertyType type(String key, Object range) {
        PropertyType type = PropertyType.create(key, "key", node.getObjectType(), 0, 1);
        DaoSession session = dm.getDaoSession();
        if (range instanceof IntRange) {
            ((IntRange) range).setPropertyType(type);
            type.add((IntRange) range);
            session.getIntRangeDao().insert((IntRange) range);
        } else if (range instanceof DoubleRange) {
            ((DoubleRange) range).setPropertyType(type);
            type.add((DoubleRange) range);
            session.getDoubleRangeDao().insert((DoubleRange) range);
        } else {
            ((BooleanRange) range).setPropertyType(type);
            type.add((BooleanRange) range);
            session.getBooleanRangeDao().insert((BooleanRange) range);
        }
        adapter.addItem(type, null);
        return type;
    }

    private void enter(PropertyType type, String text) {
        ListItemView row = adapter.getItemView(adapter.indexOf(type), null, new FrameLayout(context));
        row.getEditText().setText(text);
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

        enter(count, "twelve");
        enter(weight, "x");
        assertEquals(Integer.valueOf(12), node.getFirstIntValue("NE_COUNT", "key"));
        assertEquals(Double.valueOf(2.5), node.getFirstDoubleValue("NE_WEIGHT", "key"));

        enter(count, "");
        assertNull(node.getFirstIntValue("NE_COUNT", "key"));
    }

    @Test
    public void checkBoxSetsBooleanValue() {
        PropertyType flag = type("NE_FLAG", new BooleanRange());
        ListItemView row = adapter.getItemView(adapter.indexOf(flag), null, new FrameLayout(context));
        row.getCheckBox().performClick();
        assertEquals(Boolean.TRUE, node.getFirstBooleanValue("NE_FLAG", "key"));
    }
}
