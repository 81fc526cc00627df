/*
 * Renders a value-stream customer as a castle-shaped figure, with an optional demand label in its
 * lower-right corner. prepare() sizes the figure from its name text and stores node type code 21
 * in the graph's node-type map. It also builds the demand label when the object carries a demand
 * value. drawContent() paints that label, and fillPathBounds() takes the label's height off the
 * bottom of the path area. prepare() must run first, because before that the label is null and
 * both methods skip it.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import static de.selvira.cubetto.vsm.VsmLayouter.BORDER_COLOR;
import static de.selvira.cubetto.vsm.VsmLayouter.FILL_COLOR;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.DataMap;

import java.text.NumberFormat;
import java.util.Locale;

public class CustomerNode extends BaseFigure {
    /**
     * Null until prepare() finds a demand value; while it is null, drawContent() and
     * fillPathBounds() do nothing label-specific.
     */
    private InfoLabel demandLabel = null;

    public CustomerNode(Node node, PresentationObject object) {
        super(node, object);
    }

    /**
     * Reads the first double under the customer-demand property; prepare() treats a null result as
     * "no demand" and builds no label.
     */
    static Double getDemand(PresentationObject object) {
        Double poID = object.getObject().getFirstDoubleValue("VSM_PT_CUSTOMER_DEMAND", "key");
        return poID;
    }

    /**
     * Calling equals on the literal returns false instead of throwing when the type's key name is
     * null.
     */
    public static boolean isCustomer(PresentationObject object) {
        String name = object.getPresentationObjectType().getName("key");
        return "VSM_OT_CUSTOMER".equals(name);
    }

    @Override
    public void drawContent(Canvas canvas, boolean selected) {
        super.drawContent(canvas, selected);

        if (demandLabel != null) {
            // The label is anchored so its bottom-right corner meets the figure's: bounds right
            // 150 and bottom 100 with a 60x12 label draw it at (90, 88).
            RectF bounds = getBounds2();

            demandLabel.draw(
                    canvas,
                    new PointF(
                            bounds.right - demandLabel.getWidth(),
                            bounds.bottom - demandLabel.getHeight()));
        }
    }

    @Override
    public void fillPathBounds(RectF rectF) {
        super.fillPathBounds(rectF);
        // A label of zero height leaves the bounds unchanged; otherwise its height is removed from
        // the bottom.
        if (demandLabel != null && demandLabel.getHeight() > 0) {
            rectF.bottom -= demandLabel.getHeight();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // Code 21 in the node-type map is read back by KanbanFlowEdge when it picks port flags for
        // edges ending at this node.
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY"))
                    .setInt(getHost(), 21);
        }

        // The name is laid out against a preferred size of 100x75 and bottom-aligned, and the
        // figure then takes the text block's preferred size.
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 75));
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Bottom);
        setSize(getSelection().getPreferredSize());

        setFillColor(FILL_COLOR);
        setStrokeColor(BORDER_COLOR);
        setCustomRender(true);

        if (getPresentationObject() != null) {
            Double demand = CustomerNode.getDemand(getPresentationObject());

            if (demand != null) {
                // Default-locale formatting, so 1234.5 prints as "1,234.5" in an English locale.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());

                // One line of text size 8, wrapped at width 200, reading "<property information>:
                // <formatted demand>".
                demandLabel = new InfoLabel(8);
                String information = getPresentationObject().getObject().getObjectType().
                        getPropertyType("VSM_PT_CUSTOMER_DEMAND", "key").getInformation();
                demandLabel.addLine(information, format.format(demand), 200);
            }
        }
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.castle(getBounds2());
    }
}
