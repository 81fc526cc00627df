/*
 * Draws a directed information-flow connector between value-stream elements. When the object names
 * a kanban type, a kanban symbol goes in the bottom label area. prepare() reads the kanban type,
 * runs the base preparation, and writes edge type 5 and port flags into the graph's maps from its
 * endpoints' node-type codes. It then sets a triangle arrow head at the target end only. For a
 * kanban edge without a name, bottomText() returns a placeholder, which drawContent() recognises
 * and never draws. The endpoints are resolved through the drain and source properties.
 */
package de.selvira.cubetto.vsm.element;

import static de.selvira.cubetto.vsm.VsmLayouter.BORDER_COLOR;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.icons.FilledPaperIcon;
import de.selvira.cubetto.icons.ScooterIcon;
import de.selvira.cubetto.icons.Tile;
import de.selvira.cubetto.icons.Triangle;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;
import app.labeling.PositionedLabel;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.LabelKeys;

public class KanbanFlowEdge extends ConnectorShape {
    /**
     * Placeholder label text; drawContent() compares bottomText() against it to suppress drawing
     * the label.
     */
    private static String dummyText = "VSM_DUMMY";

    /**
     * A white fill with a border-coloured stroke, used by every kanban symbol.
     */
    private static final StyledPaint kanbanStroke =
            new StyledPaint(1f,
                    Color.WHITE,
                    BORDER_COLOR,
                    Paint.Style.FILL_AND_STROKE);
    /**
     * Shared flag instances made from the byte values 1, 2, 4 and 8, reused for every edge's port
     * maps.
     */
    private static PositionedLabel flagOne = PositionedLabel.create((byte) 1);
    private static PositionedLabel flagTwo = PositionedLabel.create((byte) 2);
    private static PositionedLabel flagFour = PositionedLabel.create((byte) 4);
    private static PositionedLabel flagEight = PositionedLabel.create((byte) 8);

    /**
     * Stays NO_KANBAN unless prepare() finds a recognised type name.
     */
    private KanbanType kanbanType = KanbanType.NO_KANBAN;

    /**
     * A static scratch rectangle written by every instance, so its contents are valid only within
     * a single drawContent() call.
     */
    private static RectF kanbanBounds = new RectF();

    public KanbanFlowEdge(Edge target, PresentationObject object) {
        super(target, object);
    }

    /**
     * Small helper method
     *
     * @param object2 the object to check
     * @return Is the given presentation object a information flow edge of the VSM model
     */
    public static boolean isInformationFlow(PresentationObject object2) {
        String typeName = object2.getPresentationObjectType().getName("key");
        return "VSM_OT_INFORMATION_FLOW".equals(typeName);
    }

    @Override
    public String bottomText() {
        // Uses super.getObjectName() because this class's own override always returns "".
        String textToShow = super.getObjectName();
        if (textToShow != null && textToShow.length() > 0)
            return textToShow;

        if (kanbanType != KanbanType.NO_KANBAN)
            return dummyText;

        return "";
    }

    public boolean isDirected() {
        return true;
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject object2) {
        // The target is the object linked through VSM_PT_DRAIN; resolveSource() uses VSM_PT_SOURCE
        // in the same way.
        return ConnectorShape.findLinkedObject("VSM_PT_DRAIN", object2);
    }

    @Override
    public PresentationObject resolveSource(PresentationObject object2) {
        return ConnectorShape.findLinkedObject("VSM_PT_SOURCE", object2);
    }

    @Override
    public void drawContent(Canvas canvas, boolean hilight) {
        if (kanbanType == KanbanType.NO_KANBAN) {
            // In this branch bottomText() returns the placeholder only if the object's own name
            // equals it.
            if (dummyText.equals(bottomText()))
                // The placeholder label itself is not drawn.
                return;

            super.drawContent(canvas, hilight);
        } else {
            // An empty label area means there is nowhere to put the symbol, so neither the symbol
            // nor the label is drawn.
            fillBottomBounds(kanbanBounds);

            if (ShapeUtils.EMPTY_RECT.equals(kanbanBounds)) {
                return;
            } else {
                // Every symbol is 25x25 and positioned by an offset from the label area's centre;
                // the offsets differ per icon.
                if (kanbanType == KanbanType.GOSEE) {
                    ScooterIcon.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() + 2,
                                    kanbanBounds.centerY()),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                } else if (kanbanType == KanbanType.KANBAN_SIGNAL) {
                    // The triangle is drawn rotated by 180 degrees through this matrix.
                    Matrix mirror = new Matrix();
                    mirror.setRotate(180);

                    Triangle.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() + 12.5f,
                                    kanbanBounds.centerY() + 13),
                            new FloatPair(25, 25),
                            true,
                            mirror,
                            kanbanStroke);
                } else if (kanbanType == KanbanType.KANBAN_PRODUCTION) {
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 13f,
                                    kanbanBounds.centerY() - 11),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                } else if (kanbanType == KanbanType.KANBAN_WITHDRAWAL) {
                    FilledPaperIcon.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 13,
                                    kanbanBounds.centerY() - 11),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                } else if (kanbanType == KanbanType.KANBAN_BATCH) {
                    // A batch is three tiles, each 2 left and 2 down from the previous one:
                    // offsets (-11,-13), (-13,-11) and (-15,-9) from the centre.
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 11,
                                    kanbanBounds.centerY() - 13),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 13,
                                    kanbanBounds.centerY() - 11),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 15,
                                    kanbanBounds.centerY() - 9),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                } else if (kanbanType == KanbanType.KANBAN_WITHDRAWAL_BATCH) {
                    // Same stacking as the batch case, but the top item is a paper icon instead of
                    // a third tile.
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 11,
                                    kanbanBounds.centerY() - 13),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                    Tile.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 13,
                                    kanbanBounds.centerY() - 11),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                    FilledPaperIcon.getInstance().drawSymbol(
                            canvas,
                            new PointF(
                                    kanbanBounds.centerX() - 15,
                                    kanbanBounds.centerY() - 9),
                            new FloatPair(25, 25),
                            true,
                            new Matrix(),
                            kanbanStroke);
                }
            }

            // With the placeholder text, the symbol is drawn but the label is not.
            if (dummyText.equals(bottomText()))
                // The placeholder label itself is not drawn.
                return;

            if (kanbanType != KanbanType.GOSEE) {
                // For every type except GOSEE the label moves below the symbol. An area with top
                // 40 and bottom 60 (centre 50, height 20) becomes top 60 and bottom 80.
                float labelHeight = kanbanBounds.height();
                kanbanBounds.top = kanbanBounds.centerY() + 10;
                kanbanBounds.bottom = kanbanBounds.top + labelHeight;
            }

            this.getBottomBlock().setBounds(kanbanBounds);
            this.getBottomBlock().draw(canvas, hilight);
        }
    }

    //  Hide our own name.
    @Override
    public String getObjectName() {
        return "";
    }

    @Override
    public void prepare() {
        // The kanban type must be set before super.prepare(), because the base class reads
        // bottomText(), and that depends on the type.
        if (getPresentationObject() != null) {
            // The key name of the first object value picks the type; unknown names leave
            // kanbanType unchanged.
            Localizable obj = getPresentationObject().getObject().getFirstObjectValue(
                    "VSM_PT_KANBAN_TYPE", "key");

            if (obj != null) {
                if ("VSM_KANBAN_BATCH".equals(obj.getName("key")))
                    kanbanType = KanbanType.KANBAN_BATCH;
                else if ("VSM_KANBAN_PRODUCTION".equals(obj.getName("key")))
                    kanbanType = KanbanType.KANBAN_PRODUCTION;
                else if ("VSM_KANBAN_WITHDRAWAL".equals(obj.getName("key")))
                    kanbanType = KanbanType.KANBAN_WITHDRAWAL;
                else if ("VSM_KANBAN_WITHDRAWAL_BATCH".equals(obj.getName("key")))
                    kanbanType = KanbanType.KANBAN_WITHDRAWAL_BATCH;
                else if ("VSM_KANBAN_SIGNAL".equals(obj.getName("key")))
                    kanbanType = KanbanType.KANBAN_SIGNAL;
                else if ("VSM_GOSEE".equals(obj.getName("key")))
                    kanbanType = KanbanType.GOSEE;
            }
        }

        super.prepare();

        // Register the edge type and the port constraints for the layouter.
        if (this.getEdge() != null) {
            ((EdgeMap) getEdge().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY"))
                    .setInt(getEdge(), 5);

            // The target-port map stores the "labels" flags, and the source-port map stores the
            // "flags" flags.
            EdgeMap outsideLabels = (EdgeMap) getEdge().getGraph().getMap(LabelKeys.TARGET_PORT_KEY);
            EdgeMap outsideFlags = (EdgeMap) getEdge().getGraph().getMap(LabelKeys.SOURCE_PORT_KEY);


            DataMap types = (DataMap) getEdge().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

            // sourceType holds the code of the edge's target node and targetType that of its
            // source node. A missing endpoint counts as 0, which matches no rule below.
            int sourceType = getEdge().target() == null ? 0 : types.getInt(getEdge().target());
            int targetType = getEdge().source() == null ? 0 : types.getInt(getEdge().source());

            // Each rule tests a pair of codes, and pairs matching no rule leave both port maps
            // untouched for this edge.
            if ((sourceType == 3 &&
                    targetType == 23) ||
                    (sourceType == 3 &&
                            targetType == 3) ||
                    (sourceType == 23 &&
                            targetType == 3)) {
                outsideFlags.set(getEdge(), flagOne);
                outsideLabels.set(getEdge(), flagOne);
            } else if (sourceType == 24
                    && targetType == 3) {
                outsideFlags.set(getEdge(), flagOne);
                outsideLabels.set(getEdge(), flagTwo);
            } else if ((sourceType == 3
                    && targetType == 24) ||
                    sourceType == 3
                            && targetType == 27) {
                outsideFlags.set(getEdge(), flagTwo);
                outsideLabels.set(getEdge(), flagOne);
            } else if (sourceType == 27 &&
                    targetType == 24) {
                // Only the target-port flag is set here.
                outsideLabels.set(getEdge(), flagOne);
            } else if ((sourceType == 22 &&
                    targetType == 24) ||
                    (sourceType == 24 &&
                            targetType == 21)) {
                outsideFlags.set(getEdge(), flagEight);
                outsideLabels.set(getEdge(), flagFour);
            }
        }


        // The line itself has a transparent fill and a border-coloured stroke.
        this.setFillColor(Color.TRANSPARENT);
        this.setStrokeColor(BORDER_COLOR);

        Shape shape = new TriangleShape();
        shape.setHeight(getStrokeColor());
        shape.getStrokePaint(getStrokeColor());
        // The arrow head goes on the target end only; the null source shape leaves the source end
        // plain.
        this.setTargetShape(shape);

        this.setSourceShape(null);

        // The bottom block may be absent, hence the null check before it is restyled.
        if (getBottomBlock() != null)
            getBottomBlock().setStrokeColor(Color.WHITE);
    }

    public void linkProperties() {
        PropertyLinkUtils.swapLinks(getPresentationObject());
    }

    /**
     * Each constant carries a numeric code, but the drawing and preparation code compares the
     * constants themselves.
     */
    private enum KanbanType {
        NO_KANBAN(0),
        KANBAN_WITHDRAWAL(1),
        KANBAN_PRODUCTION(2),
        KANBAN_SIGNAL(3),
        KANBAN_BATCH(4),
        KANBAN_WITHDRAWAL_BATCH(5),
        GOSEE(6);

        final int value;

        KanbanType(int value) {
            this.value = value;
        }
    }
}
