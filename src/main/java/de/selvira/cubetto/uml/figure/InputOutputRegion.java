/*
 * Draws an input/output region as a white rectangle with a black outline, divided by two evenly
 * spaced lines. prepare() first registers the node with the layouter and decides the orientation,
 * and drawContent() then draws the dividers along that orientation. The shared horizontal flag is
 * only set in prepare(), so that call must come before drawing.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class InputOutputRegion extends BaseFigure {

    /**
     * Set by prepare(): true draws horizontal dividers, false draws vertical ones.
     */
    boolean horizontal;

    public InputOutputRegion(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    public static boolean isInputOutputRegion(PresentationObject object) {
        return "UML20_INPUT_OUTPUT_REGION_NODE".equals(object.getPresentationObjectType().getName("key"));
    }


    @Override
    public void drawContent(Canvas canvas, boolean l) {
        super.drawContent(canvas, l);
        RectF bounds = getBounds2();
        if (horizontal) {
            // The step is a third of the height, so the lines fall at about one and two thirds.
            // For a height of 40 that is y ≈ 13.3 and y ≈ 26.7, and the loop stops before y
            // reaches 40.
            for (float y = bounds.height()/3; y < bounds.height(); y += bounds.height()/3) {
                canvas.drawLine(bounds.left, bounds.top+y, bounds.right, bounds.top+y, getStrokePaint());
            }
        } else {
            for (float x = bounds.width()/3; x < bounds.width(); x += bounds.width()/3) {
                canvas.drawLine(bounds.left+x, bounds.top, bounds.left+x, bounds.bottom, getStrokePaint());
            }
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setValue(getHost(), 14);
        }
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        getSelection().setTextWidth(getObjectName(), 100);
        addCoordinate(99, -2.0);
        // Defaults to horizontal when there is no presentation object, so the size below still has
        // an orientation to follow.
        horizontal = getPresentationObject() != null ? getPresentationObject().getPresentation().isLayoutOrientation(Integer.valueOf(2)) : true;
        // Horizontal regions get 10 by 40 and vertical ones 40 by 10.
        setSize(horizontal ? new FloatPair(10,40) : new FloatPair(40,10));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }
}
