/*
 * Configures a sketch node: a 100x100 bitmap with its name aligned to the bottom, over a
 * transparent rounded rectangle. Through BpmnNodeBase it gets renderer type 7 and node type 2,
 * then writes 0 into the BPMN shape map for its host.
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
import de.selvira.cubetto.render.TextBlock;

public class SketchNode extends BpmnNodeBase {

    public SketchNode(Node host, PresentationObject obj) {
        super(host, obj);
    }

    public static boolean isSketch(PresentationObject obj) {
        return "SL_OT_SKETCH".equals(obj.getPresentationObjectType().getName("key"));
    }

    @Override
    public void createIcon(Context context) {

        PresentationObject o = getPresentationObject();
        // Same lookup as the icon nodes: the first SL_PT_SHAPE object value, or null without a
        // presentation object, passed to IconResources with this class's image file name.
        Localizable c = (o != null ? o.getObject().getFirstObjectValue("SL_PT_SHAPE", "key") : null);
        setBitmap(IconResources.createIcon(context, 0, 0, c, "SketchFactory.png"));

    }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            DataMap shapes = (DataMap) getHost().getGraph().getMap(BpmnKeys.shapeKey);
            shapes.set(getHost(), 0);
        }

        // Label and figure both use 100x100, and the name sits at the label's bottom edge.
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 100));
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Bottom);
        getSelection().setStrokeWidth(64);
        setSize(new FloatPair(100, 100));
        setStrokeColor(Color.TRANSPARENT);
        setFillColor(Color.TRANSPARENT);

    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5);
    }

}
