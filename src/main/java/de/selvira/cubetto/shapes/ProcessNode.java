/*
 * Configures a process node: its bitmap with a bold white name label over a transparent rounded
 * rectangle. It extends ImageShapeBase directly and does its own BPMN tagging, writing 3 as node
 * type (ObjectNode writes 2) and 0 as shape for the host, and takes its size from the label.
 */
package de.selvira.cubetto.shapes;

import android.content.Context;
import android.graphics.Color;

import collect.layout.bpmn.BpmnKeys;
import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.IconResources;
import de.selvira.cubetto.render.ShapeFactory;

public class ProcessNode extends ImageShapeBase {

    public ProcessNode(Node host, PresentationObject obj) {
        super(host, obj);
    }

    public static boolean isProcess(PresentationObject obj) {
        return "SL_OT_PROCESS".equals(obj.getPresentationObjectType().getName("key"));
    }

    @Override
    public void createIcon(Context context) {

        PresentationObject o = getPresentationObject();
        // Passes the first SL_PT_SHAPE object value, or null without a presentation object, with
        // this class's image file name to IconResources.
        Localizable c = (o != null ? o.getObject().getFirstObjectValue("SL_PT_SHAPE", "key") : null);
        setBitmap(IconResources.createIcon(context, 0, 0, c, "ProcessGlossBlue.png"));

    }

    @Override
    public int getRendererType() { return 7; }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            DataMap map = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            map.setInt(getHost(), 3);

            DataMap shapes = (DataMap) getHost().getGraph().getMap(BpmnKeys.shapeKey);
            shapes.set(getHost(), 0);
        }

        // The label is laid out for the name at 100x50, and the figure then takes the label's
        // preferred size instead of a fixed size.
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
        getSelection().setBoldTextSize(10);
        getSelection().setColor(Color.WHITE);
        setSize(getSelection().getPreferredSize());
        // Both transparent, so only the bitmap and the label show.
        setStrokeColor(Color.TRANSPARENT);
        setFillColor(Color.TRANSPARENT);

    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5);
    }

}
