/*
 * Robolectric tests with native graphics that import the flow sample, lay out one of its
 * presentations with a real renderer, and check where figures sit relative to each other, looked
 * up by the objects' English names. layOut hands the import, layout and drawing to Samples.layOut,
 * then builds a map from names to bounds. It also keeps the presentation in a field, so that a
 * test can alter it and lay it out again. A DataManager is created before each test and closed
 * after it.
 */
package de.selvira.cubetto.renderer;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.Samples;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.renderer.orga.OrganigramRenderer;
import de.selvira.cubetto.renderer.plk.LandscapeRenderer;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The flow sample's presentations laid out and drawn as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowSampleLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager dm;
    private Presentation presentation;

    @Before
    public void setUp() {
        dm = DataManager.createSharedInstance(context);
    }

    @After
    public void tearDown() {
        dm.close();
    }

    /** Imports the flow sample, lays out its presentation of the type as PresentationView does, writes a PNG; figure bounds by object name. */
    private Map<String, RectF> layOut(String ptype, PresentationRenderer renderer) throws Exception {
        // The presentation is kept for landscapeKeepsTargetAndSupportWhoseMainProcessIsNotShown,
        // which edits it and lays it out again.
        presentation = Samples.layOut(context, dm, FontResources.flow_sample, ptype, renderer);
        Map<String, RectF> bounds = new HashMap<>();
        for (PresentationObject po : presentation.getPresentationObjects()) {
            String name = po.getObject().getName("en");
            // Objects with no name or no figure are left out, so a missing name later yields null
            // and the assertion that reads it throws a NullPointerException.
            if (name != null && renderer.getFigure(po) != null) {
                bounds.put(name, renderer.getFigure(po).getBounds());
            }
        }
        return bounds;
    }

    @Test
    public void landscapeSetsChainsSideBySideWithTargetsAboveAndSupportsBelowTheirHeader() throws Exception {
        Map<String, RectF> b = layOut("FC_PROCESS_LANDSCAPE", new LandscapeRenderer(context));
        // Delivery follows Sales: left to right
        assertTrue(b.get("Sales").right < b.get("Delivery").left);
        String[][] chains = { { "Sales", "Revenue", "Marketing" }, { "Delivery", "On-time delivery", "Logistics" } };
        for (String[] chain : chains) {
            RectF header = b.get(chain[0]);
            RectF target = b.get(chain[1]);
            RectF support = b.get(chain[2]);
            // Targets end above their header and supports start below it; the −1 allows for
            // rounding in the left edges.
            assertTrue(chain[1], target.bottom <= header.top && target.left >= header.left - 1);
            assertTrue(chain[2], support.top >= header.bottom && support.left >= header.left - 1);
        }
    }

    @Test
    public void landscapeKeepsTargetAndSupportWhoseMainProcessIsNotShown() throws Exception {
        layOut("FC_PROCESS_LANDSCAPE", new LandscapeRenderer(context));
        // Sales is removed from the presentation's object list, and a new renderer then lays out
        // the reduced list and draws it to its own PNG.
        presentation.getPresentationObjects().removeIf(po -> "Sales".equals(po.getObject().getName("en")));
        LandscapeRenderer r = new LandscapeRenderer(context);
        Samples.layOutAndDraw(r, presentation, "FC_PROCESS_LANDSCAPE_no_main.png");
        for (PresentationObject po : presentation.getPresentationObjects()) {
            String name = po.getObject().getName("en");
            if ("Revenue".equals(name) || "Marketing".equals(name)) {
                // Revenue and Marketing, which belong to the Sales chain, must still get figures.
                assertTrue(name, r.getFigure(po) != null);
            }
        }
    }

    @Test
    public void orgChartNestsPositionsInTheirUnit() throws Exception {
        Map<String, RectF> b = layOut("EPK_ORG_CHART", new OrganigramRenderer(context));
        RectF unit = b.get("Operations");
        RectF dispatcher = b.get("Dispatcher");
        RectF clerk = b.get("Warehouse Clerk");
        for (RectF position : new RectF[] { dispatcher, clerk }) {
            // Both positions must lie inside the Operations unit and below its top inset, and must
            // not overlap each other.
            assertTrue(position + " in " + unit, unit.contains(position));
            // below the unit's name, in the 30 top inset
            assertTrue(position.top >= unit.top + 30 - 1);
        }
        assertTrue(!RectF.intersects(dispatcher, clerk));
    }
}
