/*
 * These tests drive the editor's popups the way a user would. Each one starts the activity, marks
 * the needed products bought, opens a sample project and finds the PresentationScrollView canvas.
 * It then taps views, picks rows from the latest popup window or types into rows, and checks the
 * model objects that the popups change. open must run first because it sets the activity and
 * canvas fields that the other helpers read. Every tap ends by advancing the main looper, so
 * posted popup and model work has finished before the next lookup.
 */
package de.selvira.cubetto.picker.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import de.selvira.cubetto.EditorFragment;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.e.locale.LocaleListView;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.lite.CubettoActivity;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.objectpopup.ObjectListPopup;
import de.selvira.cubetto.objecttype.ObjectTypePopup;
import de.selvira.cubetto.picker.adapter.ViewListView;
import de.selvira.cubetto.popup.NavigationBar;
import de.selvira.cubetto.popup.merge.ObjectMergeView;
import de.selvira.cubetto.propertyedit.PropertyRangeEditorView;
import de.selvira.cubetto.render.PropertyLink;
import de.selvira.cubetto.uml.figure.ClassFigure;
import de.selvira.cubetto.propertyedit.PropertyTypePickerView;
import de.selvira.cubetto.view.list.AdapterScrollView;
import de.selvira.cubetto.view.list.ListItemView;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import b.a.a.a.a.i;
import b.a.a.a.a.j;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The editor's popups, driven as a user does: taps on the canvas and on list rows, text typed into rows. */
@RunWith(RobolectricTestRunner.class)
public class EditorPopupsTest {

    private CubettoActivity activity;
    private PresentationScrollView canvas;

    /** Starts the app, marks the given products bought, reads a raw project and opens it in the editor. */
    private void open(final int raw, String... bought) {
        activity = Robolectric.buildActivity(CubettoActivity.class).setup().get();
        i inventory = new i();
        for (String sku : bought) {
            inventory.a(new j("inapp", "order", activity.getPackageName(), sku, 0L, 0, "", ""));
        }
        activity.createSecondaryDelegate().setInventory(inventory);
        final DataManager dm = DataManager.getSharedInstance();
        Project project = Samples.read(dm, activity.getResources().openRawResource(raw));
        activity.openProject(project);
        // Runs the posted fragment work first, so the editor's views exist when the decor view is
        // searched.
        idle();
        canvas = find(activity.getWindow().getDecorView(), PresentationScrollView.class);
    }

    /**
     * idleFor advances the paused main looper by 500 ms, so work posted with a delay inside that
     * window also runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search in child order that returns the first match, the view itself before its
     * children, or null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T> T page(Class<T> type) {
        // Always reads the popup window shown last, so a page that replaced the previous one is
        // found.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        T page = find(popup.getContentView(), type);
        assertNotNull(type.getSimpleName(), page);
        return page;
    }

    /**
     * DOWN and UP share the down time t and differ by 50 ms of event time at the same point, which
     * makes a click rather than a long press; the idle then runs any handlers posted by the click.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The row is located through the adapter's indexOf, so the item must be present, and the view
     * is requested without a view to reuse.
     */
    private static ListItemView row(AdapterScrollView list, Object item) {
        int index = list.getAdapter().indexOf(item);
        assertTrue(String.valueOf(item), index >= 0);
        return list.getAdapter().getItemView(index, null, list);
    }

    /**
     * Sets the text, then sends the Done editor action, as the keyboard's Done key does.
     */
    private static void type(ListItemView row, String text) {
        row.getEditText().setText(text);
        row.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * The 10 by 10 rectangle at the origin is the area the object page is shown for.
     */
    private PropertyListView editObject(PresentationObject po) {
        canvas.showObject(po, new RectF(0, 0, 10, 10));
        idle();
        return page(PropertyListView.class);
    }

    @Test
    public void tapOnEmptyCanvasCreatesNodeOfChosenType() {
        open(FontResources.uml, "de.selvira.cubetto.lite.uml");
        // Switches to the class diagram; if several presentations match, the last one wins.
        for (de.selvira.cubetto.e3.View v : canvas.getPresentation().getView().getModel().getViews()) {
            for (Presentation p : v.getPresentations()) {
                if ("UML20_CLASS_DIAGRAM".equals(p.getPresentationType().getName("key"))) canvas.setPresentation(p);
            }
        }
        idle();
        // The list is read once and checked again after the tap, so it must be the presentation's
        // live list.
        List<PresentationObject> shown = canvas.getPresentation().getPresentationObjects();
        assertEquals(0, shown.size());
        // The tap lands on an empty spot, so the object list popup opens for choosing a type to
        // create.
        tap(canvas, 50, 50);
        ObjectListPopup list = page(ObjectListPopup.class);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            Object item = list.getAdapter().getItem(k);
            // Only the row whose PropertyLink targets the UML20_CLASS object type is tapped.
            if (item instanceof PropertyLink && "UML20_CLASS".equals(((PropertyLink) item).getObjectType().getName("key"))) {
                tap(list.getAdapter().getItemView(k, null, list), 5, 5);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(canvas.getPresentationView().getRenderer().getFigure(shown.get(0)) instanceof ClassFigure);
    }

    @Test
    public void nameAndDescriptionAreEditedPerLocale() {
        open(FontResources.generic_sample);
        de.selvira.cubetto.e3.Object node = canvas.getPresentation().getPresentationObjects().get(0).getObject();
        PropertyListView list = editObject(node.getPresentationObjects().get(0));
        type(row(list, "name"), "Kitchen");
        type(row(list, "description"), "where we cook");
        // Without a locale argument, the getters read the current locale, English at this point.
        assertEquals("Kitchen", node.getName());
        assertEquals("where we cook", node.getInformation());

        ((PropertyPickerPopup) list.getPopupWindow()).showLocalePicker();
        LocaleListView locales = page(LocaleListView.class);
        for (int i = 0; i < locales.getAdapter().getCount(); i++) {
            Object item = locales.getAdapter().getItem(i);
            // Tapping the German entry changes the DataManager's current locale.
            if (item instanceof Locale && "de".equals(((Locale) item).getLanguage())) {
                tap(locales.getAdapter().getItemView(i, null, locales), 5, 5);
            }
        }
        assertEquals("de", DataManager.getSharedInstance().getLocale());
        // The property list is fetched again from the latest popup after the locale change.
        type(row(page(PropertyListView.class), "name"), "Küche");
        assertEquals("Küche", node.getName("de"));
        // Names are stored per locale, so the English name survives the German edit.
        assertEquals("Kitchen", node.getName("en"));
    }

    @Test
    public void propertyPickerSetsObjectReference() {
        open(FontResources.generic_sample);
        de.selvira.cubetto.e3.Object node = canvas.getPresentation().getPresentationObjects().get(0).getObject();
        PropertyListView list = editObject(node.getPresentationObjects().get(0));
        // The shape property type is found by its key in the node's object type.
        de.selvira.cubetto.e3.PropertyType shape = node.getObjectType().getPropertyType("NE_NODE_LAYOUT__SHAPE", "key");
        tap(row(list, shape), 5, 5);
        PropertyPicker picker = page(PropertyPicker.class);
        // The item at adapter position 1 is the value picked.
        de.selvira.cubetto.e3.Object choice = (de.selvira.cubetto.e3.Object) picker.getAdapter().getItem(1);
        tap(row(picker, choice), 5, 5);
        List<E3Property> values = node.getE3Properties(shape);
        // Picking replaces rather than adds, so exactly one value holds the chosen object.
        assertEquals(1, values.size());
        assertEquals(choice, values.get(0).getObjectValue());
    }

    @Test
    public void propertyTypeWithRangeIsCreatedAndDeleted() {
        open(FontResources.generic_sample);
        de.selvira.cubetto.e3.Object node = canvas.getPresentation().getPresentationObjects().get(0).getObject();
        ObjectType nodeType = node.getObjectType();
        PropertyListView list = editObject(node.getPresentationObjects().get(0));
        ((PropertyPickerPopup) list.getPopupWindow()).showTypePicker();
        PropertyTypePickerView types = page(PropertyTypePickerView.class);
        // The count is taken before the tap; the picker's last row creates a new property type,
        // raising it by one.
        int count = nodeType.getAllPropertyTypes().size();
        tap(types.getAdapter().getItemView(types.getAdapter().getCount() - 1, null, types), 5, 5);
        assertEquals(count + 1, nodeType.getAllPropertyTypes().size());

        PropertyRangeEditorView editor = page(PropertyRangeEditorView.class);
        type(row(editor, "name"), "Rooms");
        PropertyType rooms = nodeType.getPropertyType("Rooms", DataManager.getSharedInstance().getLocale());
        Long max = rooms.getMax();
        // "many" is not a number, so the maximum keeps its old value.
        type(row(editor, "max"), "many");
        assertEquals(max, rooms.getMax());
        type(row(editor, "max"), "3");
        assertEquals(Long.valueOf(3), rooms.getMax());

        // Ranges are mutually exclusive: selecting DoubleRange after IntRange leaves one range and
        // clears IntRange's row.
        tap(row(editor, IntRange.class), 5, 5);
        tap(row(editor, DoubleRange.class), 5, 5);
        List<Range> ranges = rooms.getRanges();
        assertEquals(1, ranges.size());
        assertTrue(ranges.get(0) instanceof DoubleRange);
        assertFalse(row(editor, IntRange.class).isSelected());

        // The editor's first right button deletes the property type.
        editor.getRightButtons().get(0).performClick();
        assertFalse(nodeType.getAllPropertyTypes().contains(rooms));
    }

    @Test
    public void mergeMakesShapeShowOtherObject() {
        open(FontResources.generic_sample);
        List<PresentationObject> shown = canvas.getPresentation().getPresentationObjects();
        PresentationObject po = shown.get(0);
        de.selvira.cubetto.e3.Object other = null;
        // other is the last shown object that is a different object of the same object type, so
        // the sample needs at least two such objects.
        for (PresentationObject o : shown) {
            if (o.getObject() != po.getObject() && o.getObject().getObjectType() == po.getObject().getObjectType()) {
                other = o.getObject();
            }
        }
        PropertyListView list = editObject(po);
        // The property list's first right button opens the merge page for this object.
        list.getRightButtons().get(0).performClick();
        idle();
        ObjectMergeView merge = page(ObjectMergeView.class);
        tap(row(merge, other), 5, 5);
        assertEquals(other, po.getObject());
    }

    @Test
    public void pathMenuOpensOtherPresentation() {
        open(FontResources.mindmap2_sample);
        final Presentation first = canvas.getPresentation();
        final Presentation[] second = new Presentation[1];
        // The second presentation is created inside DataManager.perform, on the same view and type
        // as the first, so the path menu lists it.
        DataManager.getSharedInstance().perform(() -> {
            second[0] = Presentation.create(first.getView(), first.getPresentationType());
            second[0].setName("Second");
        });
        EditorFragment editor = null;
        // The editor fragment is found among all fragments; with several, the last one counts.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditorFragment) editor = (EditorFragment) f;
        }
        editor.showPathMenu();
        idle();
        ViewListView views = page(ViewListView.class);
        tap(row(views, second[0]), 5, 5);
        assertEquals(second[0], canvas.getPresentation());
    }

    @Test
    public void typeRowReplacesShapeType() {
        open(FontResources.uml_sample, "de.selvira.cubetto.lite.uml");
        PresentationObject cls = null;
        // Takes the last UML20_CLASS object across all presentations of the view, then shows its
        // presentation before editing it.
        for (Presentation p : canvas.getPresentation().getView().getPresentations()) {
            for (PresentationObject po : p.getPresentationObjects()) {
                if ("UML20_CLASS".equals(po.getPresentationObjectType().getName("key"))) cls = po;
            }
        }
        canvas.setPresentation(cls.getPresentation());
        idle();
        PropertyListView list = editObject(cls);
        // The row for the object's presentation type opens the type popup.
        tap(row(list, cls.getPresentationObjectType()), 5, 5);
        ObjectTypePopup types = page(ObjectTypePopup.class);
        for (int k = 0; k < types.getAdapter().getCount(); k++) {
            Object item = types.getAdapter().getItem(k);
            if (item instanceof PresentationObjectType && "UML20_CLASS_COLLAPSED".equals(((PresentationObjectType) item).getName("key"))) {
                tap(types.getAdapter().getItemView(k, null, types), 5, 5);
            }
        }
        assertEquals("UML20_CLASS_COLLAPSED", cls.getPresentationObjectType().getName("key"));
    }

    @Test
    public void datePickerSetsDateAndRowIsRebuilt() {
        open(FontResources.generic_sample);
        de.selvira.cubetto.e3.Object node = canvas.getPresentation().getPresentationObjects().get(0).getObject();
        final PropertyType[] due = new PropertyType[1];
        DataManager.getSharedInstance().perform(() -> {
            // A new date property type with a DateRange is created on the node's object type, and
            // the range is inserted through the DAO session so that it is stored.
            due[0] = PropertyType.create("NE_DUE", "key", node.getObjectType(), 0, 1);
            DateRange range = new DateRange();
            range.setPropertyType(due[0]);
            due[0].add(range);
            DataManager.getSharedInstance().getDaoSession().insert(range);
        });
        PropertyListView list = editObject(node.getPresentationObjects().get(0));
        ListItemView before = row(list, due[0]);
        tap(before, 5, 5);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog, and the positive button commits it as a user's OK does.
        dialog.updateDate(2020, Calendar.MAY, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Calendar set = Calendar.getInstance();
        set.setTime(node.getDateProperties().get(0).getValue());
        assertEquals(2020, set.get(Calendar.YEAR));
        assertEquals(17, set.get(Calendar.DAY_OF_MONTH));
        ListItemView after = row(list, due[0]);
        // After the change the row is a different view that is attached, while the old one has
        // been detached, so the list rebuilt the row.
        assertTrue(after != before && after.getParent() != null && before.getParent() == null);
    }

    @Test
    public void leftButtonsShowOnHiddenTitleBar() {
        activity = Robolectric.buildActivity(CubettoActivity.class).setup().get();
        NavigationBar bar = new NavigationBar(activity);
        // With no left buttons, an empty title hides the bar.
        bar.setTitle("", true);
        assertEquals(View.GONE, bar.getVisibility());
        // A page with a left button and no title, pushed as NavigationPopup.pushPage does.
        bar.setLeftButtons(Collections.singletonList(new ImageButton(activity)));
        // The same empty title call now shows the bar, because a left button is present.
        bar.setTitle("", true);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
