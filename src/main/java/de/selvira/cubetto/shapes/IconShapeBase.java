/*
 * Base for the small icon nodes: prepare stores 1 in the BPMN shape map for the host, sets the
 * name label's text width to 100 and gives the figure a 50x50 transparent circle, while each
 * subclass supplies the bitmap through createIcon.
 */
package de.selvira.cubetto.shapes;

import android.graphics.Color;
import android.graphics.RectF;

import collect.layout.bpmn.BpmnKeys;
import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public abstract class IconShapeBase extends BpmnNodeBase {

    /**
     * Scratch rectangle shared by all instances and overwritten on every fillOutlineBounds call.
     */
    private static RectF TMP_BOUNDS = new RectF();

    public IconShapeBase(Node host, PresentationObject obj) {
        super(host, obj);
    }

    @Override
    public void fillOutlineBounds(RectF bounds) {
        computeBounds(bounds);
        fillPathBounds(TMP_BOUNDS);
        bounds.union(TMP_BOUNDS);
        // A negative inset grows the union by 10 on each side, e.g. a 50x50 box becomes 70x70.
        bounds.inset(-10, -10);
    }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            DataMap shapes = (DataMap) getHost().getGraph().getMap(BpmnKeys.shapeKey);
            shapes.set(getHost(), 1);
        }

        getSelection().setTextWidth(getObjectName(), 100);
        addCoordinate(99, -2.0);

        setSize(new FloatPair(50, 50));
        setStrokeColor(Color.TRANSPARENT);
        setFillColor(Color.TRANSPARENT);

    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.circle(getBounds2());
    }
}
