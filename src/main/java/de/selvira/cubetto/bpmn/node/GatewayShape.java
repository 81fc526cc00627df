/*
 * Draws BPMN gateways as 40x40 diamonds with an inner marker chosen by the BPMN_TYPE value of the
 * model object. prepare stores that type, sets default colors and size, and writes fixed layout
 * values for the host node. createDefaultPaint and drawContent then branch on the stored type
 * string. For some types, drawContent layers two or three icons at the same offset.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.CircleIcon;
import de.selvira.cubetto.icons.FilledCrossIcon;
import de.selvira.cubetto.icons.Polygon;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;

public class GatewayShape extends SequenceFlowPresentation {
    private String gatewayType;
    /**
     * Shared by every instance and overwritten on each fillOutlineBounds call.
     */
    private static RectF scratchRect = new RectF();

    public GatewayShape(collect.linked.Node host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    public static boolean isGateway(PresentationObject pobj) {
        return "BPMN_GATEWAY".equals(pobj.getPresentationObjectType().getName("key"));
    }

    @Override
    protected StyledPaint createDefaultPaint() {
        // Exclusive, parallel and complex markers are filled with the stroke color. Inclusive only
        // gets a thicker 3-unit stroke for its ring. Complex also sets the secondary color to 0.
        StyledPaint paint = super.createDefaultPaint();
        if ("BPMN_GATEWAY_TYPE__EXCLUSIV".equals(gatewayType))
            paint.setPrimaryColor(getStrokeColor());
        else if ("BPMN_GATEWAY_TYPE__INCLUSIV".equals(gatewayType))
            paint.setStrokeWidth(3);
        else if ("BPMN_GATEWAY_TYPE__PARALLEL".equals(gatewayType))
            paint.setPrimaryColor(getStrokeColor());
        else if ("BPMN_GATEWAY_TYPE__COMPLEX".equals(gatewayType)) {
            paint.setSecondaryColor(0);
            paint.setPrimaryColor(getStrokeColor());
        }
        return paint;
    }

    @Override
    public void drawContent(Canvas canvas, boolean showSelected) {
        super.drawContent(canvas, showSelected);
        if (getStrokeColor() == -1)
            return; // nothing to do
        RectF bbox = getBounds2();
        PointF pos = new PointF(bbox.centerX(), bbox.centerY());
        // Markers take 55% of the bounds, centered. Example: a 40x40 box centered at (20,20) gives
        // a 22x22 marker at (9,9).
        FloatPair size = new FloatPair(bbox.width() * .55f, bbox.height() * .55f);
        PointF off = new PointF(pos.x - size.first/2, pos.y - size.second/2);
        boolean filled = false;
        ShapeSymbolRenderer marker = null;
        Matrix rot = new Matrix();
        // Event-based exclusive and parallel draw an unfilled circle first, then their marker
        // unfilled and unrotated on top.
        if ("BPMN_GATEWAY_TYPE__EXCLUSIV_EVENT_BASED".equals(gatewayType)) {
            CircleIcon.getInstance().drawSymbol(canvas, off, size, filled, new Matrix(), getHandlePaint());
            marker = Polygon.getInstance();
            rot = new Matrix();
        } else if ("BPMN_GATEWAY_TYPE__PARALLEL_EVENT_BASED".equals(gatewayType)) {
            CircleIcon.getInstance().drawSymbol(canvas, off, size, filled, new Matrix(), getHandlePaint());
            marker = FilledCrossIcon.getInstance();
            rot = new Matrix();
        } else if ("BPMN_GATEWAY_TYPE__EXCLUSIV".equals(gatewayType)) {
            filled = true;
            marker = FilledCrossIcon.getInstance();
            rot = ShapeUtils.createRotationMatrix(size, 45);
        } else if ("BPMN_GATEWAY_TYPE__INCLUSIV".equals(gatewayType)) {
            marker = CircleIcon.getInstance();
            rot = new Matrix();
        } else if ("BPMN_GATEWAY_TYPE__PARALLEL".equals(gatewayType)) {
            filled = true;
            marker = FilledCrossIcon.getInstance();
            rot = new Matrix();
        } else if ("BPMN_GATEWAY_TYPE__COMPLEX".equals(gatewayType)) {
            // Complex draws an upright filled cross here, and then the same cross turned 45
            // degrees below, so the two overlay into a star.
            filled = true;
            marker = FilledCrossIcon.getInstance();
            FilledCrossIcon.getInstance().drawSymbol(canvas, off, size, true, new Matrix(), getHandlePaint());
            rot = ShapeUtils.createRotationMatrix(size, 45);
        } else if ("BPMN_GATEWAY_TYPE__EVENT_BASED".equals(gatewayType)) {
            // Event-based draws a polygon inside two rings, the outer one 2 units larger on each
            // side. It returns early because all its icons are already drawn.
            Polygon.getInstance().drawSymbol(canvas, off, size, false, new Matrix(), getHandlePaint());
            CircleIcon.getInstance().drawSymbol(canvas, off, size, false, new Matrix(), getHandlePaint());
            CircleIcon.getInstance().drawSymbol(canvas, new PointF(off.x - 2, off.y - 2),
                new FloatPair(size.first + 4, size.second + 4), false, new Matrix(), getHandlePaint());
            return;
        }
        // An unknown or null type leaves marker null, so only the diamond is drawn.
        if (marker != null)
            marker.drawSymbol(canvas, off, size, filled, rot, getHandlePaint());
    }

    @Override
    public void fillOutlineBounds(RectF r) {
        computeBounds(r);
        fillPathBounds(scratchRect);
        r.union(scratchRect);
        r.inset(-10, -10);
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((collect.linked.DataMap)getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(
                getHost(), 2);
            ((collect.linked.DataMap)getHost().graph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey)).setInt(
                getHost(), 2);
        }
        // Set default colors
        setFillColor(ColorUtils.rgb(0xF2, 0xF2, 0xF2));
        setStrokeColor(ColorUtils.rgb(0x66, 0x66, 0x66));
        // Without a presentation object the type is null, so no marker is chosen and the default
        // paint is not changed.
        gatewayType = getPresentationObject() == null ? null
            : getPresentationObject().getObject().getFirstObjectValueName("BPMN_TYPE", "key");
        getSelection().setTextWidth(getObjectName(), 100);
        addCoordinate(99, -2.0);
        setSize(new FloatPair(40, 40));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.diamond(getBounds2());
    }
}
