/*
 * Drives the launcher activity under Robolectric the way a user would, through options menus,
 * popup menus, dialogs and touch events. It checks the outcome in the shared DAO session and in
 * the editor's figures. Setup makes paused async tasks run inline and idles the main looper, and
 * most helpers idle again after each action, so each step's effects are in place before the next
 * assertion. Tests chain the helpers in a fixed order: option opens a menu of the current
 * fragment, popupItem picks from the popup it shows, loadSample and open bring a project into the
 * editor, and select, handle and tap work on its figures. Database counts taken before an action
 * are compared with the counts after it.
 */
package de.selvira.cubetto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import b.a.a.a.a.i;
import b.a.a.a.a.j;
import com.android.internal.view.menu.MenuItemImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import de.selvira.cubetto.bpmn.node.PoolNode;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.drawables.IdRes;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.editor.ResizableFrameView;
import de.selvira.cubetto.editor.SelectionOverlay;
import de.selvira.cubetto.lite.CubettoActivity;
import de.selvira.cubetto.mindmap.render.MindMapRenderer;
import de.selvira.cubetto.objectpopup.ObjectListPopup;
import de.selvira.cubetto.project.ProjectCell;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FigureMap;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;
import de.selvira.cubetto.render.ShapeUtils;

/** The app's jobs through the running launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class CubettoActivityTest {

    private CubettoActivity activity;

    @Before
    public void start() {
        // Paused async tasks run on the calling thread, so work the activity starts finishes
        // inside the call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(CubettoActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before a test looks at the screen.
        idle();
    }

    /**
     * Runs every message that is due on the main looper now; delayed messages need idleFor
     * instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment registered under this tag is the screen being shown; tests tell the list
        // from the editor by its class.
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    private static DaoSession db() {
        return DataManager.getSharedInstance().getDaoSession();
    }

    /**
     * Walks depth first, parent before children, and the root itself counts. Matches are added to
     * found, which is returned so calls can chain.
     */
    private static <T> List<T> find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, found);
        }
        return found;
    }

    private void option(int id) {
        // A fresh menu each time, filled by the shown fragment, so only items that fragment offers
        // can be clicked.
        RoboMenu menu = new RoboMenu(activity);
        shown().onCreateOptionsMenu(menu, activity.getMenuInflater());
        ((RoboMenuItem) menu.findItem(id)).click();
        idle();
    }

    /**
     * Takes the most recent popup menu and matches items by their shown title against the string
     * resource. A missing title fails with an AssertionError that names it.
     */
    private void popupItem(int title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (activity.getString(title).equals(item.getTitle().toString())) {
                ((MenuItemImpl) item).invoke();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + activity.getString(title));
    }

    private Project loadSample(int type) {
        option(IdRes.create_project_item);
        popupItem(R.string.sample);
        popupItem(type);
        // The new sample is taken to be the last row loadAll returns.
        List<Project> all = db().getProjectDao().loadAll();
        return all.get(all.size() - 1);
    }

    private EditorFragment open(Project p) {
        for (ProjectCell cell : find(shown().getView(), ProjectCell.class, new ArrayList<>())) {
            // The cell's second child opens the project; every cell whose project id matches is
            // clicked.
            if (cell.getProject().getId().equals(p.getId())) cell.getChildAt(1).performClick();
        }
        idle();
        // The shown fragment is cast to an editor, so a click that left another fragment showing
        // fails here.
        return (EditorFragment) shown();
    }

    /**
     * A down and an up at the same point 10 ms apart, in v's own coordinates, make a tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shows the figure's handles; the looper is not idled while their nudge animation runs. */
    private static void select(PresentationScrollView view, ObjectRenderer figure) {
        // taps a point of the figure that no other figure covers
        RectF b = figure.getBounds();
        for (int i = 0; i < 25; i++) {
            // Walks a 5 by 5 grid at sixths of the bounds, starting from the middle. For i = 0, (i
            // + 12) % 25 = 12, which is column 2 and row 2, so the point is 3/6 of the width and
            // height; for i = 1 it is column 3, 4/6 across.
            PointF p = new PointF(b.left + b.width() * (1 + (i + 12) % 25 % 5) / 6, b.top + b.height() * (1 + (i + 12) % 25 / 5) / 6);
            // Points where the hit test finds another figure are skipped.
            if (view.getPresentationView().getRenderer().findRendererAt(p, null, ShapeUtils.IntersectionMode.kUserInteractionShape) != figure)
                continue;
            // A zero-size rect carries the point into the scroll view's touch coordinates. If none
            // of the 25 points hits the figure, nothing is tapped.
            RectF r = view.toContentRect(new RectF(p.x, p.y, p.x, p.y));
            tap(view, r.left, r.top);
            return;
        }
    }

    @Test
    public void startShowsTheProjectList() {
        assertTrue(shown() instanceof ProjectListFragment);
        // The list shows one cell for each stored project.
        assertEquals(db().getProjectDao().count(),
                find(shown().getView(), ProjectCell.class, new ArrayList<>()).size());
    }

    @Test
    public void createMenuMakesAProjectOfAnOwnedTypeAndOffersTheOthers() {
        long before = db().getProjectDao().count();
        option(IdRes.create_project_item);
        popupItem(R.string.MindMap);
        assertEquals(before + 1, db().getProjectDao().count());
        // The new project appears as a cell straight away.
        assertEquals(before + 1, find(shown().getView(), ProjectCell.class, new ArrayList<>()).size());

        option(IdRes.create_project_item);
        popupItem(R.string.FlowChart);
        // Picking FlowChart leaves the project count as it was.
        assertEquals(before + 1, db().getProjectDao().count());
    }

    @Test
    public void sampleMenuLoadsASample() {
        Project p = loadSample(R.string.MindMap);
        assertNotNull(p.getAnyPresentation());
        assertFalse(p.getAnyPresentation().getPresentationObjects().isEmpty());
    }

    @Test
    public void openShowsTheDiagram() {
        EditorFragment editor = open(loadSample(R.string.MindMap));
        assertTrue(editor.features.getPresentationView().getRenderer() instanceof MindMapRenderer);
        // The mind-map sample gets a mind-map renderer with a valid layout, and the view has been
        // measured wider than 100.
        assertTrue(editor.features.getPresentationView().getRenderer().isLayoutValid());
        assertTrue(editor.features.getPresentationView().getWidth() > 100);
    }

    @Test
    public void backReturnsToTheListWithAThumbnail() {
        Project p = loadSample(R.string.MindMap);
        open(p);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof ProjectListFragment);
        // Leaving the editor stores a screenshot on the project row.
        assertNotNull(db().getProjectDao().load(p.getId()).getScreenshot());
    }

    @Test
    public void undoAndRedoFromTheOptionsMenu() {
        open(loadSample(R.string.MindMap));
        long before = db().getPresentationDao().count();
        // Copy from the presentation menu adds one presentation row; undo and redo from the
        // options menu take it away and put it back.
        option(IdRes.presentation_more_item);
        popupItem(R.string.copy);
        assertEquals(before + 1, db().getPresentationDao().count());
        option(IdRes.undo_item);
        assertEquals(before, db().getPresentationDao().count());
        option(IdRes.redo_item);
        assertEquals(before + 1, db().getPresentationDao().count());
    }

    @Test
    public void renameDuplicateAndDeleteADiagram() {
        EditorFragment editor = open(loadSample(R.string.MindMap));
        option(IdRes.presentation_more_item);
        popupItem(R.string.name);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Renamed", editor.features.getPresentation().getName());

        long before = db().getPresentationDao().count();
        option(IdRes.presentation_more_item);
        popupItem(R.string.copy);
        assertEquals(before + 1, db().getPresentationDao().count());
        option(IdRes.presentation_more_item);
        popupItem(R.string.Delete);
        assertEquals(before, db().getPresentationDao().count());
    }

    private ResizableFrameView handle(PresentationScrollView view, int icon) {
        for (ResizableFrameView h : find(view, ResizableFrameView.class, new ArrayList<>())) {
            // Handles are told apart by the drawable resource their background was created from;
            // the result is null when no handle uses icon.
            if (shadowOf(h.getBackground()).getCreatedFromResId() == icon) return h;
        }
        return null;
    }

    private static List<ObjectRenderer> figures(PresentationScrollView view) {
        List<ObjectRenderer> figures = new ArrayList<>();
        // Collects the figures of all layers, in layer order.
        for (FigureMap layer : view.getPresentationView().getRenderer().getLayers()) figures.addAll(layer.getFigures());
        return figures;
    }

    private static ObjectRenderer named(PresentationScrollView view, String name) {
        for (ObjectRenderer figure : figures(view)) {
            if (name.equals(figure.getObjectName())) return figure;
        }
        return null;
    }

    /** The connectors from one object to another, as their figures resolve their ends. */
    private static List<ConnectorShape> connectors(PresentationScrollView view, PresentationObject from, PresentationObject to) {
        List<ConnectorShape> found = new ArrayList<>();
        for (ObjectRenderer figure : figures(view)) {
            // Both ends are resolved through the figure's own presentation object and compared by
            // identity.
            if (figure instanceof ConnectorShape && ((ConnectorShape) figure).resolveSource(figure.getPresentationObject()) == from
                    && ((ConnectorShape) figure).resolveTarget(figure.getPresentationObject()) == to) found.add((ConnectorShape) figure);
        }
        return found;
    }

    private static ConnectorShape connector(PresentationScrollView view, PresentationObject from, PresentationObject to) {
        // Fails with IndexOutOfBoundsException when no connector joins the two objects.
        return connectors(view, from, to).get(0);
    }

    @Test
    public void handlesMoveAndDeleteTheSelectedFigure() {
        PresentationScrollView view = open(loadSample(R.string.NodesAndEdges)).features;
        long objects = db().getPresentationObjectDao().count();
        // Tries figures until one offers an arrow handle; the first such figure is moved and then
        // deleted.
        for (ObjectRenderer figure : figures(view)) {
            select(view, figure);
            ResizableFrameView move = null;
            for (int arrow : new int[] { DrawableIds.ic_action_up, DrawableIds.ic_action_down,
                    DrawableIds.ic_action_left, DrawableIds.ic_action_right }) {
                // Keeps the first arrow handle found, in the order up, down, left, right.
                if (move == null) move = handle(view, arrow);
            }
            if (move == null) {
                // A figure without arrows has its action menu closed before the next figure is
                // selected.
                view.hideRendererActionMenu();
                continue;
            }
            tap(move, 1, 1);
            // The move is recorded, so there is something to undo.
            assertTrue(DataManager.getSharedInstance().canUndo());
            // Looks the figure up again by its presentation object before selecting it for the
            // delete handle.
            select(view, view.getPresentationView().getRenderer().getFigure(figure.getPresentationObject()));
            tap(handle(view, DrawableIds.ic_menu_delete), 1, 1);
            idle();
            // Only a drop in the object count is required, not a drop of exactly one.
            assertTrue(db().getPresentationObjectDao().count() < objects);
            return;
        }
        throw new AssertionError("no figure moves");
    }

    /** The add handle at a connector's last point (its target end) dropped on a node relinks that end. Connectors are hit on their drawn path, so on the native canvas. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void connectorEndHandleMovesItsOwnEnd() {
        PresentationScrollView view = open(loadSample(R.string.NodesAndEdges)).features;
        PresentationObject server = named(view, "Server").getPresentationObject();
        PresentationObject router = named(view, "Router").getPresentationObject();
        ObjectRenderer client = named(view, "Client");
        ConnectorShape edge = connector(view, server, router);
        select(view, edge);
        // the add handle at the connector's last point, its target end
        PointF last = view.toContentPoint(edge.getLastPoint());
        ResizableFrameView end = null;
        for (ResizableFrameView h : find(view, ResizableFrameView.class, new ArrayList<>())) {
            // Of all add handles, keeps the one whose frame centre lies nearest the connector's
            // last point, by straight-line distance.
            if (shadowOf(h.getBackground()).getCreatedFromResId() == DrawableIds.ic_menu_add
                    && (end == null || Math.hypot(h.getFrame().centerX() - last.x, h.getFrame().centerY() - last.y)
                            < Math.hypot(end.getFrame().centerX() - last.x, end.getFrame().centerY() - last.y))) end = h;
        }
        // dragged so that the point the guide line ends at, 20 above the handle, lies on Client
        RectF onto = view.toContentRect(new RectF(client.getBounds().centerX(), client.getBounds().centerY(), client.getBounds().centerX(), client.getBounds().centerY()));
        long t = SystemClock.uptimeMillis();
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Move offsets count from the down at (0, 0). Across, it is Client's centre minus the
        // handle's centre; down, it is Client's centre plus 20 minus the handle's top. With the
        // handle's centre at x 120, its top at 200 and Client's centre at (300, 400), the move is
        // (180, 220).
        end.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, onto.left - end.getFrame().centerX(), onto.top + 20 - end.getFrame().top, 0));
        // The selection overlay is drawn once, on a 1 by 1 bitmap, between the move and the up.
        find(view, SelectionOverlay.class, new ArrayList<>()).get(0).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        end.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        // Server then has two connectors to Client and none left to Router.
        assertEquals(2, connectors(view, server, client.getPresentationObject()).size());
        assertTrue(connectors(view, server, router).isEmpty());
    }

    /** Splitting a connector puts the node chosen from the list between its ends, joined by it and its copy. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splitPutsTheNewNodeBetweenTheEnds() {
        PresentationScrollView view = open(loadSample(R.string.NodesAndEdges)).features;
        PresentationObject server = named(view, "Server").getPresentationObject();
        PresentationObject router = named(view, "Router").getPresentationObject();
        ConnectorShape edge = connector(view, server, router);
        // Snapshot of the objects before the split, used to pick out the object the split adds.
        List<PresentationObject> shown = new ArrayList<>(view.getPresentation().getPresentationObjects());
        select(view, edge);
        tap(handle(view, DrawableIds.ic_action_split), 1, 1);
        idle();
        // The split shows its choices in the latest popup window, and every row holding a
        // PropertyLink is tapped.
        ObjectListPopup list = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ObjectListPopup.class, new ArrayList<>()).get(0);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (list.getAdapter().getItem(k) instanceof PropertyLink) tap(list.getAdapter().getItemView(k, null, list), 5, 5);
        }
        // the list takes a tapped row 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PresentationObject counter = null;
        for (PresentationObject po : view.getPresentation().getPresentationObjects()) {
            // The new node is the object missing from the snapshot whose type key is NE_NODE; if
            // there are several, the last one wins.
            if (!shown.contains(po) && "NE_NODE".equals(po.getPresentationObjectType().getName("key"))) counter = po;
        }
        assertEquals(1, connectors(view, server, counter).size());
        assertEquals(1, connectors(view, counter, router).size());
        // The new node sits between the ends: one connector on each side and none left running
        // straight from Server to Router.
        assertTrue(connectors(view, server, router).isEmpty());
    }

    /** Two pools made on a new collaboration are drawn and taken by a tap; move down puts the upper one below the other. */
    @Test
    public void moveDownPutsTheUpperOfTwoNewPoolsBelowTheOther() {
        // An i built with one j passed to its a method becomes the secondary delegate's inventory
        // before the BPMN project is created.
        i inventory = new i();
        inventory.a(new j("inapp", "order", activity.getPackageName(), "de.selvira.cubetto.lite.bpmn", 0L, 0, "", ""));
        activity.createSecondaryDelegate().setInventory(inventory);
        option(IdRes.create_project_item);
        popupItem(R.string.BPMN);
        List<Project> all = db().getProjectDao().loadAll();
        PresentationScrollView view = open(all.get(all.size() - 1)).features;
        for (int n = 0; n < 2; n++) {
            // Each round taps the same point of the editor, takes the popup window it opens, taps
            // its BPMN_POOL row and dismisses the popup, so the next round reads a fresh one.
            tap(view, 300, 600);
            idle();
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            ObjectListPopup list = find(popup.getContentView(), ObjectListPopup.class, new ArrayList<>()).get(0);
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                if (list.getAdapter().getItem(k) instanceof PropertyLink
                        && "BPMN_POOL".equals(((PropertyLink) list.getAdapter().getItem(k)).getObjectType().getName("key"))) tap(list.getAdapter().getItemView(k, null, list), 5, 5);
            }
            // Covers the list's delay before it takes a tapped row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            popup.dismiss();
        }
        List<PresentationObject> pools = new ArrayList<>();
        for (ObjectRenderer figure : figures(view)) {
            if (figure instanceof PoolNode) pools.add(figure.getPresentationObject());
        }
        // Sorted by top edge, so pools.get(0) is the upper pool.
        pools.sort((a, b) -> Float.compare(view.getPresentationView().getRenderer().getFigure(a).getBounds().top,
                view.getPresentationView().getRenderer().getFigure(b).getBounds().top));
        select(view, view.getPresentationView().getRenderer().getFigure(pools.get(0)));
        ResizableFrameView down = handle(view, DrawableIds.ic_action_down);
        assertNotNull(down);
        tap(down, 1, 1);
        idle();
        RectF moved = view.getPresentationView().getRenderer().getFigure(pools.get(0)).getBounds();
        RectF other = view.getPresentationView().getRenderer().getFigure(pools.get(1)).getBounds();
        // The other pool has positive height and ends at or above the moved pool's top.
        assertTrue(other.top < other.bottom && other.bottom <= moved.top);
    }

    /** The mind-map sample copied to a readable file of the given name, as a view intent hands it in. */
    private File readableSampleFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // The raw sample is copied into the cache dir and read permission is granted, so the
        // activity can open it through a file Uri.
        try (InputStream in = activity.getResources().openRawResource(R.raw.mindmap2_sample);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return file;
    }

    @Test
    public void viewIntentWithProjectXmlAddsTheProject() throws Exception {
        File file = readableSampleFile("sample.CubettoXML");
        long before = db().getProjectDao().count();
        // onNewIntent is called directly, as for an activity that is already running, and one
        // project is added.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        idle();
        assertEquals(before + 1, db().getProjectDao().count());
    }

    @Test
    public void recreatingTheActivityStartedByAViewIntentLoadsTheFileOnce() throws Exception {
        File file = readableSampleFile("start.CubettoXML");
        long before = db().getProjectDao().count();
        ActivityController<CubettoActivity> started = Robolectric.buildActivity(CubettoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        idle();
        // Recreating the started activity must not import the file a second time, so the count
        // goes up by exactly one.
        started.recreate();
        idle();
        assertEquals(before + 1, db().getProjectDao().count());
    }

    @Test
    public void moreMenuItemsStartTheirIntents() {
        // Each item must start an ACTION_VIEW intent with data, and the more menu is opened afresh
        // for each item.
        int[] items = { R.string.rate, R.string.news, R.string.HELP_HELP };
        for (int item : items) {
            option(IdRes.project_more_item);
            popupItem(item);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertNotNull(started.getData());
        }
        option(IdRes.project_more_item);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        ((MenuItemImpl) popup.getMenu().getItem(2)).invoke();
        assertEquals("fb", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void typeNotBoughtShowsNoDiagramAndStartsTheUnpaidPurchase() {
        EditorFragment editor = open(loadSample(R.string.FlowChart));
        // The editor opens with no renderer, the log for the tag holds exactly this message,
        // hasFlowchart stays false and projects remain stored.
        assertNull(editor.features.getPresentationView().getRenderer());
        assertTrue(ShadowLog.getLogsForTag("Cubetto Android").stream()
                .anyMatch(l -> l.msg.equals("moipfl: No store: purchase not made.")));
        assertFalse(activity.createSecondaryDelegate().hasFlowchart());
        assertNotEquals(0, db().getProjectDao().count());
    }
}
