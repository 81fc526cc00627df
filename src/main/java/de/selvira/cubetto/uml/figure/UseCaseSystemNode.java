/*
 * Figure for a UML system boundary: a rectangle with its name drawn at the top left and no fill.
 * The static helpers recognise system presentation objects by type key and find, for a use case,
 * the system figure on the same presentation through the use case's system property. prepare marks
 * the host node as a layout group with fixed insets in the host graph's maps, then sets the
 * colours, the text style and the 100 by 50 size that drawContent and createShape use.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;
import app.labeling.placement.GroupingKeys;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock.HorizontalAlign;
import de.selvira.cubetto.render.TextBlock.VerticalAlign;

public class UseCaseSystemNode extends BaseFigure {

    public UseCaseSystemNode(Node host, PresentationObject po) {
        super(host, po);
    }

    public static boolean isSystemObject(PresentationObject po) {
        return "UML20_SYSTEM".equals(po.getPresentationObjectType().getName("key"));
    }

    // The figure of the use case's system on the same presentation, if any
    public static PresentationObject findSystemObject(PresentationObject useCase) {
        // Scans every property of the use case's model object. The first system reference with a
        // figure on the same presentation, compared by identity, is returned.
        for (E3Property prop : useCase.getObject().getE3Properties()) {
            if (!"UML20_USE_CASE__SYSTEM".equals(prop.getPropertyType().getName("key"))) {
                continue;
            }

            de.selvira.cubetto.e3.Object system = prop.getObjectValue();
            if (system != null && "UML20_SYSTEM".equals(system.getObjectType().getName("key"))) {
                for (PresentationObject po : system.getPresentationObjects()) {
                    if (useCase.getPresentation() == po.getPresentation()) {
                        return po;
                    }
                }
            }
        }

        return null;
    }



    @Override
    public void drawContent(Canvas _c, boolean highlight) {
        // drawContent2 draws the base figure; the name text is then laid into the bounds shrunk by
        // 3 on each side and drawn over it.
        super.drawContent2(_c, highlight);
        RectF r = getBounds2();
        r.inset(3, 3);
        getSelection().setBounds(r);
        getSelection().draw(_c, false);
    }

    @Override
    public int getRendererType() {
        return 3;
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }

    @Override
    public void prepare() {
        super.prepare();

        // Without a host there are no graph maps to write, so only the look below is set. Each of
        // the four providers must already exist on the host's graph as a DataMap, since the
        // results are cast and written without checks.
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey)).setInt(getHost(), 0);
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY")).setInt(getHost(), 4);
            ((DataMap) getHost().getGraph().getDataProvider(GroupingKeys.groupInsetsKey)).set(getHost(), new app.geom.Insets(30.0, 20.0, 20.0, 20.0));
            ((DataMap) getHost().getGraph().getDataProvider(GroupingKeys.groupKey)).setBoolean(getHost(), true);
        }

        setFillColor(Color.TRANSPARENT);
        setStrokeColor(Color.DKGRAY);

        getSelection().setTextSize(11);
        getSelection().setHorizontalAlign(HorizontalAlign.Left);
        getSelection().setVerticalAlign(VerticalAlign.Top);
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
        setSize(new FloatPair(100, 50));
    }
}
