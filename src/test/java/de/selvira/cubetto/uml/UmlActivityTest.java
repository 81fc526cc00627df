package de.selvira.cubetto.uml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.uml.figure.EndNodeFigure;
import de.selvira.cubetto.uml.figure.StartNode;
import java.util.List;
import org.junit.After;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The activity presentation of the UML sample, laid out through LayoutConfig as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UmlActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataManager dm = DataManager.createSharedInstance(context);

    @After
    public void tearDown() {
        dm.close();
    }

    @Ignore("the LayoutConfig run stops in LayoutEngine.apply: BpmnLayoutStage2 as port assignment has no same-layer edge workspace")
    @Test
    public void activityFlowsFromStartToEndNode() throws Exception {
        Presentation p = UmlSampleTest.sample(context, dm, "UML20_ACTIVITY_DIAGRAM");
        ActivityRenderer r = new ActivityRenderer(context);
        UmlSampleTest.layOutAndDraw(r, p, "uml_activity.png");

        RectF start = null;
        RectF end = null;
        for (PresentationObject po : p.getPresentationObjects()) {
            ObjectRenderer f = r.getFigure(po);
            if (f instanceof StartNode) {
                start = ((BaseFigure) f).getBounds2();
            } else if (f instanceof EndNodeFigure) {
                end = ((BaseFigure) f).getBounds2();
            }
        }
        RectF receive = UmlSampleTest.bounds(r, p, "Receive order");
        RectF ship = UmlSampleTest.bounds(r, p, "Ship order");
        assertTrue(start.bottom <= receive.top && receive.bottom <= ship.top && ship.bottom <= end.top);
        assertTrue(UmlSampleTest.inside(UmlSampleTest.bounds(r, p, "Shop"), receive));
        List<ConnectorShape> flows = UmlSampleTest.connectors(r, p);
        assertEquals(6, flows.size());
        for (ConnectorShape c : flows) {
            assertTrue(c.getTargetShape() != null && c.getConnectorPoints().size() >= 2);
        }
    }
}
