/*
 * Draws a BPMN activity as a rounded rectangle, with a task-type icon in its top-left corner and a
 * row of marker icons along the bottom. prepare must run before drawing. It tags the host node in
 * the layout's node-type data provider, sets text, size and colours, and copies loop style,
 * process type, task type and the refinement, ad hoc, compensation, expanded and child flags from
 * the model object into fields. createMarkers turns those flags into the marker list. drawContent
 * and createDefaultPaint then read the fields to pick borders, the dash pattern and the icons.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.icons.Arc;
import de.selvira.cubetto.icons.Bird;
import de.selvira.cubetto.icons.Book;
import de.selvira.cubetto.icons.ColumnsIcon;
import de.selvira.cubetto.icons.DocumentIcon;
import de.selvira.cubetto.icons.EnvelopeIcon;
import de.selvira.cubetto.icons.FastForwardIcon;
import de.selvira.cubetto.icons.MenuIcon;
import de.selvira.cubetto.icons.MinusBoxIcon;
import de.selvira.cubetto.icons.PlusBoxIcon;
import de.selvira.cubetto.icons.StarIcon;
import de.selvira.cubetto.icons.Wave;
import de.selvira.cubetto.icons.Window;

import java.util.ArrayList;
import java.util.Iterator;

public class BpmnActivityPresentation extends SequenceFlowPresentation {

    private String loopStyle;
    private String taskType;
    private String processType;

    private boolean adHoc;
    private boolean compensation;
    private boolean refined;
    private boolean expanded;
    private boolean hasChildren;

    /**
     * Stays null until prepare runs with a presentation object; until then drawContent draws no
     * markers.
     */
    private ArrayList<ShapeSymbolRenderer> markers;

    /**
     * Builds the marker icons drawn along the bottom edge of the activity.
     */
    private ArrayList<ShapeSymbolRenderer> createMarkers() {

        // List order is the left-to-right drawing order: at most one loop marker, then the plus or
        // minus box, the wave and the fast-forward icon.
        ArrayList<ShapeSymbolRenderer> result = new ArrayList<ShapeSymbolRenderer>();

        if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL".equals(this.loopStyle)) {
            result.add(ColumnsIcon.getInstance());
        } else if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_SEQUENTIAL".equals(this.loopStyle)) {
            result.add(MenuIcon.getInstance());
        } else if ("BPMN_LOOP_STYLE__LOOP".equals(this.loopStyle)) {
            result.add(Arc.getInstance());
        }
        if (this.refined) {
            // A refined activity shows a minus box when expanded and a plus box otherwise.
            result.add(this.expanded ? MinusBoxIcon.getInstance() : PlusBoxIcon.getInstance());
        }
        if (this.adHoc) {
            result.add(Wave.getInstance());
        }
        if (this.compensation) {
            result.add(FastForwardIcon.getInstance());
        }

        return result;
    }

    public static boolean hasReferencingActivity(PresentationObject presObj) {

        // Returns true when any BPMN_ACTIVITY object referencing this model object has at least
        // one presentation object in the same presentation. Referencing objects not shown there do
        // not count.
        for (de.selvira.cubetto.e3.Object rel : presObj.getObject()
                .getReferencingObjects("BPMN_ACTIVITY", "key")) {

            if (presObj.getPresentation().getPresentationObjects(rel)
                    .size() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasRefinement(PresentationObject presObj) {

        // Only checks whether a first BPMN_REFINEMENT presentation value exists.
        return presObj.getObject().getFirstPresentationValue("BPMN_REFINEMENT",
                "key") != null;
    }

    public static boolean isAdHoc(PresentationObject presObj) {

        return presObj.getObject().isProperty("BPMN_ACTIVITY__AD_HOC", true, "key");
    }

    public static boolean isCompensation(PresentationObject presObj) {

        return presObj.getObject().isProperty("BPMN_ACTIVITY__COMPENSATION", true, "key");
    }

    public static boolean isActivity(PresentationObject presObj) {

        return (("BPMN_ACTIVITY").equals(presObj
                .getPresentationObjectType().getName("key")));
    }

    public BpmnActivityPresentation(collect.linked.Node node, PresentationObject presObj) {
        super(node, presObj);
    }

    @Override
    public void drawContent(Canvas drawable, boolean locked) {

        // A transaction is drawn twice. The first pass raises getScale by 2. The second pass uses
        // the normal scale, with the fill colour as stroke and no fill, so the middle of the thick
        // outline is covered and two lines remain.
        if ("BPMN_PROCESS_TYPE__TRANSACTION".equals(this.processType)) {

            // Double border: a wide outline, overdrawn by a narrow one in the fill colour
            float strokeSize = this.getScale();
            this.setScale(strokeSize + 2);
            this.drawContent2(drawable, locked);

            int stroke = this.getStrokeColor();
            int fill = this.getFillColor();

            this.setScale(strokeSize);
            this.setStrokeColor(this.getFillColor());
            this.setFillColor(0);

            this.drawContent2(drawable, locked);

            // The real stroke and fill colours are put back so that drawing after this uses them
            // again.
            this.setStrokeColor(stroke);
            this.setFillColor(fill);

        } else {

            if ("BPMN_PROCESS_TYPE__CALL_ACTIVITY".equals(this.processType)) {
                // A call activity is drawn with scale 3, and the value is not reset after drawing.
                this.setScale(3);
            }

            this.drawContent2(drawable, locked);
        }

        RectF bounds = this.getBounds2();

        // Task icons are 15 by 15 and inset 1 unit from the top-left corner. Only the listed task
        // types get an icon; any other value, or null, draws none.
        PointF p = new PointF(bounds.left + 1, bounds.top + 1);
        FloatPair size = new FloatPair(15, 15);

        if ("BPMN_TASK_TYPE__MANUAL".equals(this.taskType)) {
            DocumentIcon.getInstance().drawSymbol(drawable, p, size,
                    false, new Matrix(), this.getHandlePaint());
        } else if ("BPMN_TASK_TYPE__USER".equals(this.taskType)) {

            // The user icon is drawn filled in the stroke colour, and the handle paint's primary
            // colour is set back to 0 afterwards.
            StyledPaint paint = this.getHandlePaint();
            paint.setPrimaryColor(this.getStrokeColor());

            Bird.getInstance().drawSymbol(drawable, p, size, true,
                    new Matrix(), paint);

            paint.setPrimaryColor(0);

        } else if ("BPMN_TASK_TYPE__RECIEVE".equals(this.taskType)) {
            EnvelopeIcon.getInstance().drawSymbol(drawable, p, size,
                    false, new Matrix(), this.getHandlePaint());
        } else if ("BPMN_TASK_TYPE__BUSINES_RULE".equals(this.taskType)) {
            Window.getInstance().drawSymbol(drawable, p, size, false,
                    new Matrix(), this.getHandlePaint());
        } else if ("BPMN_TASK_TYPE__SEND".equals(this.taskType)) {

            // The send icon is drawn filled and 2 units larger, in the stroke and fill colours.
            // Afterwards the primary colour returns to 0 and the secondary colour is set to the
            // stroke colour.
            StyledPaint paint = this.getHandlePaint();
            paint.setPrimaryColor(this.getStrokeColor());
            paint.setSecondaryColor(this.getFillColor());

            EnvelopeIcon.getInstance()
                    .drawSymbol(drawable, p,
                            new FloatPair(size.first + 2, size.second + 2), true, new Matrix(), paint);

            paint.setPrimaryColor(0);
            paint.setSecondaryColor(this.getStrokeColor());

        } else if ("BPMN_TASK_TYPE__SERVICE".equals(this.taskType)) {
            StarIcon.getInstance().drawSymbol(drawable, p, size,
                    false, new Matrix(), this.getHandlePaint());
        } else if ("BPMN_TASK_TYPE__SCRIPT".equals(this.taskType)) {
            Book.getInstance().drawSymbol(drawable, p, size, false,
                    new Matrix(), this.getHandlePaint());
        }

        /**
         * Draw markers
         */

        if (this.markers != null && this.markers.size() > 0) {

            // Markers are 10 by 10 and sit 1 unit above the bottom edge. With children they are
            // right-aligned with a 2-unit margin; otherwise they are centered. For width 100 and
            // three markers, right-aligned markers start at left + 68 (100 - 30 - 2) and centered
            // ones at left + 35 (50 - 15).
            size = new FloatPair(10, 10);
            p = new PointF(bounds.left,
                    bounds.top + bounds.height() - size.second - 1);

            if (this.hasChildren == true) {
                p.x+= bounds.width() - (markers.size() * size.first) - 2;
            } else {
                p.x+= bounds.width() / 2f - (markers.size() * size.first / 2);
            }

            Iterator<ShapeSymbolRenderer> iterator = this.markers.iterator();

            while (iterator.hasNext()) {

                ShapeSymbolRenderer node = iterator.next();
                node.drawSymbol(drawable, p, size, false, new Matrix(),
                        this.getHandlePaint());

                // Each marker moves the pen by one marker width, so the icons touch with no gap.
                p.x+= size.first;
            }
        }

        // The selection is drawn last, so it lies over the border and all icons.
        this.drawSelection(drawable, locked);
    }

    @Override
    protected StyledPaint createDefaultPaint() {
        StyledPaint paint = super.createDefaultPaint();

        if (paint != null) {
            // Event subprocesses get a 2-on, 2-off dashed outline; other process types keep the
            // base paint unchanged.
            if ("BPMN_PROCESS_TYPE__EVENT_SUBPROCESS".equals(this.processType)) {
                paint.setDash(2, 2, 0);
            }
        }

        return paint;
    }

    @Override
    public void prepare() {

        super.prepare();
        if (this.getHost() != null) {

            collect.linked.DataMap map = (collect.linked.DataMap) this.getHost().graph()
                    .getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            // Records type 3 for the host node in the node-type data provider; the cast assumes
            // that provider exists on the host's graph.
            map.setInt(this.getHost(), 3);
        }

        // Text is laid out in a 100 by 50 block, and the figure's size follows the block's
        // preferred size.
        this.getSelection().setTextAndSize(this.getObjectName(), new FloatPair(100, 50));
        this.setSize(this.getSelection().getPreferredSize());

        this.setFillColor(ColorUtils.rgb(225, 235, 247));
        this.setStrokeColor(ColorUtils.rgb(55, 96, 146));

        if (this.getPresentationObject() != null) {

            loopStyle = this.getPresentationObject().getObject()
                    .getFirstObjectValueName("BPMN_LOOP_STYLE", "key");

            processType = this.getPresentationObject().getObject()
                    .getFirstObjectValueName("BPMN_PROCESS_TYPE", "key");

            taskType = this.getPresentationObject().getObject()
                    .getFirstObjectValueName("BPMN_TASK_TYPE", "key");

            refined = this.hasRefinement(this.getPresentationObject());

            adHoc = this.isAdHoc(this.getPresentationObject());

            compensation = this.isCompensation(this.getPresentationObject());

            expanded = this.getPresentationObject().getObject()
                    .isProperty("BPMN_ACTIVITY__EXPANDED", true, "key");

            hasChildren = this.hasReferencingActivity(this.getPresentationObject());

            // Must come after the field assignments above, because createMarkers reads them.
            markers = createMarkers();
        }

        // The selection's stroke colour is set to the fill colour chosen above.
        this.getSelection().setStrokeColor(this.getFillColor());
    }

    @Override
    public CubettoPath createShape() {
        // Uses corner radius 5 on the current bounds.
        return ShapeFactory.roundedRect(this.getBounds2(), 5);
    }
}
