/*
 * Draws BPMN events as 30x30 circles whose look comes from the model. prepare reads the trigger,
 * interrupting flag, event type and sequence-flow connections into fields. Those fields then
 * choose the paint, the dash pattern, the default colors, the marker icon and the layout node-type
 * value. createDefaultPaint, getStrokePaint and drawContent only read these fields, so they
 * reflect the model as of the last prepare call. The static predicates classify any presentation
 * object by its incoming and outgoing sequence flows and can be used without an instance.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.Arrow;
import de.selvira.cubetto.icons.Arrowhead;
import de.selvira.cubetto.icons.CircleIcon;
import de.selvira.cubetto.icons.EnvelopeIcon;
import de.selvira.cubetto.icons.FastForwardIcon;
import de.selvira.cubetto.icons.FilledCrossIcon;
import de.selvira.cubetto.icons.ListIcon;
import de.selvira.cubetto.icons.Polygon;
import de.selvira.cubetto.icons.SunIcon;
import de.selvira.cubetto.icons.Triangle;
import de.selvira.cubetto.icons.ZigzagIcon;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;

public class EventShape extends SequenceFlowPresentation {
    private boolean throwing;
    private boolean interrupted;
    private boolean endEvent;
    private boolean intermediate;
    private boolean attachedToActivity;
    private boolean processLevel;
    private String eventType;
    private ShapeSymbolRenderer marker;
    /**
     * Shared by every instance and overwritten on each fillOutlineBounds call, so its contents
     * only mean anything inside one call.
     */
    private static RectF scratchRect = new RectF();

    public EventShape(collect.linked.Node host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    /**
     * Maps the event type string to a singleton icon. Cancel and parallel-multiple share the same
     * cross icon, and cancel gets its 45-degree turn in drawContent. Condition has a mapping, but
     * an unknown or null type gives null, and then no marker is drawn.
     */
    private ShapeSymbolRenderer createEventMarker() {
        if ("BPMN_EVENT_TYPE_CANCEL".equals(eventType))
            return FilledCrossIcon.getInstance();
        if ("BPMN_EVENT_TYPE_COMPENSATION".equals(eventType))
            return FastForwardIcon.getInstance();
        if ("BPMN_EVENT_TYPE_CONDITION".equals(eventType))
            return ListIcon.getInstance();
        if ("BPMN_EVENT_TYPE_ERROR".equals(eventType))
            return ZigzagIcon.getInstance();
        if ("BPMN_EVENT_TYPE_ESCALATION".equals(eventType))
            return Arrowhead.getInstance();
        if ("BPMN_EVENT_TYPE_LINK".equals(eventType))
            return Arrow.getInstance();
        if ("BPMN_EVENT_TYPE_MESSAGE".equals(eventType))
            return EnvelopeIcon.getInstance();
        if ("BPMN_EVENT_TYPE_MULTIPLE".equals(eventType))
            return Polygon.getInstance();
        if ("BPMN_EVENT_TYPE_PARALLEL_MULTIPLE".equals(eventType))
            return FilledCrossIcon.getInstance();
        if ("BPMN_EVENT_TYPE_SIGNAL".equals(eventType))
            return Triangle.getInstance();
        if ("BPMN_EVENT_TYPE_TERMINATE".equals(eventType))
            return CircleIcon.getInstance();
        if ("BPMN_EVENT_TYPE_TIMER".equals(eventType))
            return SunIcon.getInstance();
        return null;
    }

    public static boolean hasIncomingFlow(PresentationObject pobj) {
        // Only connections whose type key is exactly BPMN_SEQUENCE_FLOW count, so other connection
        // types on the incoming role are ignored.
        for (PresentationObject con : pobj.getConnections("BPMN_SEQUENCE_FLOW_OBJECT__INCOMING", "key"))
            if ("BPMN_SEQUENCE_FLOW".equals(con.getPresentationObjectType().getName("key")))
                return true;
        return false;
    }

    public static boolean hasOutgoingFlow(PresentationObject pobj) {
        for (PresentationObject con : pobj.getConnections("BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING", "key"))
            if ("BPMN_SEQUENCE_FLOW".equals(con.getPresentationObjectType().getName("key")))
                return true;
        return false;
    }

    public static boolean hasActivity(PresentationObject pobj) {
        return pobj.getObject().getFirstObjectValue("BPMN_ACTIVITY", "key") != null;
    }

    public static boolean isEndEvent(PresentationObject pobj) {
        // An event with neither incoming nor outgoing flow is neither start nor end, and unless it
        // is attached to an activity it is not intermediate either. It then takes the start-event
        // colors in prepare.
        return hasIncomingFlow(pobj) && !hasOutgoingFlow(pobj);
    }

    public static boolean isIntermediate(PresentationObject pobj) {
        // && binds tighter than ||, so an event attached to an activity is intermediate whatever
        // its flows are.
        return hasActivity(pobj) || hasIncomingFlow(pobj) && hasOutgoingFlow(pobj);
    }

    public static boolean isInterrupted(PresentationObject pobj) {
        return pobj.getObject().isProperty("BPMN_EVENT_DETAILS_INTERRUPTED", true, "key");
    }

    public static boolean isStartEvent(PresentationObject pobj) {
        return !hasIncomingFlow(pobj) && hasOutgoingFlow(pobj);
    }

    public static boolean isEvent(PresentationObject pobj) {
        return "BPMN_EVENT".equals(pobj.getPresentationObjectType().getName("key"));
    }

    private static boolean isProcessLevel(PresentationObject pobj) {
        // True only for start events placed directly in a presentation whose type key is
        // BPMN_PROCESS. Only these, and events attached to activities, can get the dashed
        // non-interrupting stroke.
        return isStartEvent(pobj) && pobj.getPresentation().getPresentationType().getName("key").equals("BPMN_PROCESS");
    }

    @Override
    protected StyledPaint createDefaultPaint() {
        StyledPaint paint = super.createDefaultPaint();
        if ("BPMN_EVENT_TYPE_CANCEL".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_COMPENSATION".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_ERROR".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_ESCALATION".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_LINK".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_MESSAGE".equals(eventType)) {
            if (throwing || endEvent) {
                paint.setSecondaryColor(getFillColor());
                paint.setPrimaryColor(getStrokeColor());
            }
        } else if ("BPMN_EVENT_TYPE_MULTIPLE".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_SIGNAL".equals(eventType)) {
            if (throwing || endEvent)
                paint.setPrimaryColor(getStrokeColor());
        } else if ("BPMN_EVENT_TYPE_TERMINATE".equals(eventType))
            paint.setPrimaryColor(getStrokeColor());
        return paint;
    }

    @Override
    public void drawContent(Canvas canvas, boolean showSelected) {
        // The base shape is drawn first so the rings and marker sit on top of it.
        super.drawContent(canvas, showSelected);
        RectF bbox = getBounds2();
        PointF pos = new PointF(bbox.centerX(), bbox.centerY());
        // The extra unfilled ring at 90% of the bounds forms the double circle. Link events get it
        // even when they are not intermediate.
        if (intermediate || "BPMN_EVENT_TYPE_LINK".equals(eventType)) {
            FloatPair size = new FloatPair(bbox.width() * .9f, bbox.height() * .9f);
            PointF off = new PointF(pos.x - size.first/2, pos.y - size.second/2);
            CircleIcon.getInstance().drawSymbol(canvas, off, size, false, new Matrix(), getHandlePaint());
        }
        // Example: with a 30x30 box centered at (15,15), the marker is 21x21 at (4.5,4.5). For
        // compensation, x becomes 15 - 12.6 = 2.4, nudging the icon left. Escalation (0.6) and
        // signal (0.55) nudge it up the same way.
        FloatPair size = new FloatPair(bbox.width() * .7f, bbox.height() * .7f);
        PointF off = new PointF(pos.x - size.first/2, pos.y - size.second/2);
        Matrix rot = new Matrix();
        if ("BPMN_EVENT_TYPE_CANCEL".equals(eventType))
            rot = ShapeUtils.createRotationMatrix(size, 45);
        else if ("BPMN_EVENT_TYPE_COMPENSATION".equals(eventType))
            off = new PointF(pos.x - size.first*0.6f, pos.y - size.second/2);
        else if ("BPMN_EVENT_TYPE_ESCALATION".equals(eventType))
            off = new PointF(pos.x - size.first/2, pos.y - size.second*0.6f);
        else if ("BPMN_EVENT_TYPE_SIGNAL".equals(eventType))
            off = new PointF(pos.x - size.first/2, pos.y - size.second*0.55f);
        if (marker != null)
            marker.drawSymbol(canvas, off, size, true, rot, getHandlePaint());
    }

    @Override
    public void fillOutlineBounds(RectF r) {
        // The outline covers both the figure bounds and the path bounds, then grows by 10 on each
        // side.
        computeBounds(r);
        fillPathBounds(scratchRect);
        r.union(scratchRect);
        r.inset(-10, -10);
    }

    @Override
    public int getRendererType() {
        return 7;
    }

    @Override
    public StyledPaint getStrokePaint() {
        StyledPaint paint = super.getStrokePaint();
        if (getPresentationObject() == null)
            return paint;
        // A 4-on, 4-off dash marks non-interrupting events, but only for attached events or
        // process-level start events. Other non-interrupting events stay solid.
        if (attachedToActivity && !interrupted
            || processLevel && !interrupted)
            paint.setDash(4, 4, 0);
        return paint;
    }

    @Override
    public void prepare() {
        // The flags are derived after super.prepare, and the colors below are set after them, so
        // these defaults override whatever the base class set. Without a presentation object, the
        // flags keep their previous values.
        super.prepare();
        if (getPresentationObject() != null) {
            throwing = "BPMN_EVENT_TRIGGER_TYPE_THROWING".equals(getPresentationObject().getObject().getFirstObjectValueName("BPMN_EVENT_TRIGGER_TYPE", "key"));
            interrupted = isInterrupted(getPresentationObject());
            eventType = getPresentationObject().getObject().getFirstObjectValueName("BPMN_EVENT_TYPE", "key");
            endEvent = isEndEvent(getPresentationObject());
            intermediate = isIntermediate(getPresentationObject());
            attachedToActivity = hasActivity(getPresentationObject());
            processLevel = isProcessLevel(getPresentationObject());
            marker = createEventMarker();
        }
        // Set default colors
        if (endEvent && !"BPMN_EVENT_TYPE_LINK".equals(eventType)) {
            setFillColor(ColorUtils.rgb(0xFD, 0xBE, 0xB4));
            setStrokeColor(ColorUtils.rgb(0xC0, 0x48, 0x07));
            setScale(4.f);
        } else if (intermediate || "BPMN_EVENT_TYPE_LINK".equals(eventType)) {
            setFillColor(ColorUtils.rgb(0xFD, 0xF7, 0xA9));
            setStrokeColor(ColorUtils.rgb(0x9C, 0x95, 0x34));
        } else {
            setFillColor(ColorUtils.rgb(0xE6, 0xEE, 0xD7));
            setStrokeColor(ColorUtils.rgb(0x86, 0x95, 0x69));
        }
        getSelection().setTextWidth(getObjectName(), 75);
        if (getHost() != null) {
            ((collect.linked.DataMap)getHost().graph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey)).set(getHost(), 1);
            ((collect.linked.DataMap)getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(
                getHost(), endEvent ? 9 : intermediate ? 1 : 7);
        }
        addCoordinate(99, -2.0);
        setSize(new FloatPair(30.000002F, 30.000002F));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.circle(getBounds2());
    }
}
