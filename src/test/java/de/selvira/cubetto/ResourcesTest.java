/*
 * Checks that the app's fixed resource ids agree with what the resource build generates. The
 * holder classes' constants are compared with R, every pin in public.xml must resolve to its
 * declared type and entry name, and the shell layout and menus must inflate with the ids the code
 * looks up. The tests run under Robolectric, so real Resources objects and inflaters are
 * available.
 */
package de.selvira.cubetto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import de.selvira.cubetto.drawables.IdRes;
import de.selvira.cubetto.drawables.LayoutRes;
import de.selvira.cubetto.drawables.StringResources;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appNameIsPinnedAndResolves() {
        Context context = RuntimeEnvironment.getApplication();
        // StringResources.app_name must be the very int R assigns. The next lines then check that
        // it resolves as a string resource with the text "Cubetto".
        assertEquals(StringResources.app_name, R.string.app_name);
        assertEquals("string", context.getResources().getResourceTypeName(StringResources.app_name));
        assertEquals("Cubetto", context.getString(StringResources.app_name));
    }

    @Test
    public void everyPinnedIdResolvesToItsTypeAndName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // Each match yields the type, the name and the hex id. An entry whose attributes are not
        // in the order type, name, id is not matched and is skipped without failing.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pub);
        int pins = 0;
        while (m.find()) {
            // The id is parsed as a long and then cast, so an id with the high bit set still keeps
            // its bit pattern. For example, "7f010000" becomes 2130771968.
            int id = (int) Long.parseLong(m.group(3), 16);
            // The name serves as the failure message, so a failure shows which pin went wrong.
            assertEquals(m.group(2), m.group(1), res.getResourceTypeName(id));
            assertEquals(m.group(1), m.group(2), res.getResourceEntryName(id));
            pins++;
        }
        // This guards against the pattern matching nothing. If no pin were found, the loop above
        // would pass without checking anything.
        assertTrue(pins > 400);
    }

    /** The holder classes' numbers, wherever the build defines the resource, are R's. */
    @Test
    public void holderConstantsMatchGeneratedR() throws Exception {
        // Each pair is a holder class's simple name and the R inner class it is compared with. For
        // example, LayoutRes is checked against R.menu and FontResources against R.raw.
        String[][] holders = { { "AnimRes", "anim" }, { "DrawableIds", "drawable" }, { "FontResources", "raw" },
                { "IdRes", "id" }, { "LayoutRes", "menu" }, { "StringResources", "string" } };
        for (String[] h : holders) {
            Class<?> r = Class.forName("de.selvira.cubetto.R$" + h[1]);
            // getFields returns only public fields. getInt(null) below then requires each one to
            // be a static int.
            for (Field f : Class.forName("de.selvira.cubetto.drawables." + h[0]).getFields()) {
                Field rf;
                try {
                    rf = r.getField(f.getName());
                } catch (NoSuchFieldException notInThisBuild) {
                    continue;
                }
                assertEquals(h[0] + "." + f.getName(), f.getInt(null), rf.getInt(null));
            }
        }
    }

    @Test
    public void shellLayoutAndMenusHoldTheIdsTheCodeLooksUp() {
        // A plain set-up Activity supplies a themed context and a MenuInflater for both
        // inflations.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.cubetto, null);
        assertTrue(root.findViewById(IdRes.activity_layout) instanceof FrameLayout);

        // The PopupMenu only serves to obtain an empty Menu to inflate into.
        Menu menu = new PopupMenu(activity, root).getMenu();
        activity.getMenuInflater().inflate(LayoutRes.project_view, menu);
        assertNotNull(menu.findItem(IdRes.create_project_item));
        assertNotNull(menu.findItem(IdRes.project_more_item));
        // The menu is cleared so that the second menu's items are found only if that menu itself
        // defines them.
        menu.clear();
        activity.getMenuInflater().inflate(LayoutRes.presentation_view, menu);
        for (int id : new int[] { IdRes.undo_item, IdRes.redo_item, IdRes.edit_item, IdRes.export_item,
                IdRes.presentation_more_item }) {
            assertNotNull(menu.findItem(id));
        }
    }
}
