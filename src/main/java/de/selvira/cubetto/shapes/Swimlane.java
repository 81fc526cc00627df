/*
 * Configures a swimlane as a pale-blue rectangle with its name, plus static helpers that
 * LaneFlowEdgeBase uses to find and recognise lanes. When drawn, the name is either laid across
 * the lane or rotated to run upward along its left edge, depending on isReversedLayout() and the
 * lane's size; prepare sets the style and label alignment this drawing relies on.
 */
package de.selvira.cubetto.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.OrderedFigure;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;

import java.util.ArrayList;
import java.util.List;

public class Swimlane extends OrderedFigure {

    public Swimlane(Node selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    public static int getLaneColor() {
        return ColorUtils.rgb(240, 240, 255);
    }

    /**
     * Considers only E3Property entries whose property type key is SL_PT_LANE and whose object
     * value has type key SL_OT_LANE, and returns the first presentation object of such a lane in
     * obj's own presentation (compared by identity). A lane not shown there lets the scan go on;
     * null when nothing matches.
     */
    public static PresentationObject findLaneOf(PresentationObject obj) {
        for (Property p : obj.getObject().getProperties()) {

            if (!(p instanceof E3Property)) {
                continue;
            }

            E3Property pe = (E3Property) p;
            if (!"SL_PT_LANE".equals(p.getPropertyType().getName("key"))) {
                continue;
            }

            de.selvira.cubetto.e3.Object o = pe.getObjectValue();
            if (o != null && "SL_OT_LANE".equals(o.getObjectType().getName("key"))) {
                for (PresentationObject otherObj : o.getPresentationObjects()) {
                    if (obj.getPresentation() != otherObj.getPresentation()) {
                        continue;
                    }

                    return otherObj;
                }
            }

        }

        return null;
    }

    public static boolean isLane(PresentationObject o) {
        return "SL_OT_LANE".equals(o.getPresentationObjectType().getName("key"));
    }

    @Override
    public List<PresentationObject> getSiblings() {
        // Lanes come back in the presentation's own order without sorting, unlike
        // LaneFlowEdgeBase.getSiblings.
        List<PresentationObject> ret = new ArrayList<>();
        for (PresentationObject obj : getPresentationObject().getPresentation().getPresentationObjects()) {
            if (isLane(obj)) {
                ret.add(obj);
            }
        }

        return ret;
    }

    @Override
    public void drawContent(Canvas canvas, boolean mustDraw) {
        if (getStrokeColor() != Color.TRANSPARENT) {
            // Stroke is drawn before fill, so the fill covers any overlap; with the transparent
            // stroke set in prepare only the fill is drawn.
            canvas.drawPath(getShape(), getStrokePaint());
        }
        if (getFillColor() != Color.TRANSPARENT) {
            canvas.drawPath(getShape(), getFillPaint());
        }

        RectF src = getBounds2();

        RectF rotated;
        // Lanes under 50 high in a reversed layout get the label laid straight into the lane
        // bounds, with no canvas transform.
        if (src.height() < 50 && isReversedLayout()) {
            getSelection().setTextAndSize(getObjectName(), new FloatPair(src.width(), src.height()));
            getSelection().setBounds(src);
            getSelection().draw(canvas, false);

        } else {
            canvas.save();

            if (isReversedLayout()) {
                // Rotating by -90 and then translating by (-top - height, left) puts the label
                // origin at the lane's bottom-left corner with text running upward; e.g. left 10,
                // top 20, height 80 gives translate(-100, 10) and the origin lands at (10, 100).
                // The label rectangle swaps width and height to match.
                canvas.rotate(-90);
                canvas.translate(-src.top - src.height(), src.left);
                rotated = new RectF(0, 0, src.height(), src.width());

            } else if (src.width() < 50) {
                canvas.rotate(-90);
                canvas.translate(-src.top - src.height(), src.left);
                rotated = new RectF(0, 0, src.height(), src.width());

            } else {
                canvas.translate(src.left, src.top);
                rotated = new RectF(0, 0, src.width(), src.height());
            }

            getSelection().setTextAndSize(getObjectName(), new FloatPair(rotated.width(), rotated.height()));
            // Drawing happens in the moved frame, so the label bounds restart at (0, 0) with the
            // size setTextAndSize produced.
            rotated = new RectF(0, 0, getSelection().getBounds().width(), getSelection().getBounds().height());
            getSelection().setBounds(rotated);
            getSelection().draw(canvas, false);

            canvas.restore();
        }
    }

    @Override
    public void fillBounds(RectF bounds) {
        super.fillBounds(bounds);
        // Shrinks the inherited bounds by 1 on every side, e.g. 200 wide becomes 198.
        bounds.inset(1, 1);
    }

    @Override
    public int getRendererType() {
        return 2;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            DataMap map = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            map.setInt(getHost(), 12);
        }

        // Style.
        setFillColor(getLaneColor());
        setStrokeColor(Color.TRANSPARENT);

        getSelection().setBounds(getBounds2());
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
        getSelection().setBoldTextSize(12);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);

    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }

}
