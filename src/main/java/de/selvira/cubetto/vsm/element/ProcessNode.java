/*
 * Renders a value-stream process as a rectangle with its name on top and a stack of data-box lines
 * below it. There is one line per data-box property type that holds values. prepare() lays out the
 * name, builds the lines, clamps the width to 100–200, records node type 28, and sizes the figure
 * to the name height plus every line's height. drawContent() stacks the same parts with separator
 * lines. updatePoints() stores two label end points followed by the box corners, and fetchPoints()
 * and computePointBounds() read that four-point layout back.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import static de.selvira.cubetto.vsm.VsmLayouter.BORDER_COLOR;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;

import collect.linked.DataMap;
import app.labeling.LayouterBase;
import app.labeling.BaseLabelIndex;
import app.labeling.Rect2;
import collect.linked.Graph;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.LabelBox;
import app.labeling.PositionedLabel;
import app.labeling.LabelKeys;

import java.util.ArrayList;
import java.util.List;

public class ProcessNode extends BaseFigure {
    /**
     * Filled by prepare(), one InfoLabel per data-box property type that has values, in
     * property-type order.
     */
    private List<InfoLabel> dataBoxes = new ArrayList<InfoLabel>();
    /**
     * prepare() replaces this with the group of the first property type whose key group is
     * VSM_PT_DATA_BOX. If there is none, this string stays and is compared against each type's
     * group.
     */
    private String dataBoxGroup = "VSM_PT_DATA_BOX";
    /**
     * A thin, anti-aliased stroke style for the separator lines; the static block replaces the
     * first instance.
     */
    public static StyledPaint boxStyle = new StyledPaint();

    static {
        boxStyle = new StyledPaint();
        boxStyle.setStyle(Paint.Style.STROKE);
        boxStyle.setSecondaryColor(BORDER_COLOR);
        boxStyle.setAntiAlias(true);
        boxStyle.setStrokeWidth(0.5f);
    }

    public ProcessNode(Node node, PresentationObject object) {
        super(node, object);
    }

    private RectF getBodyBounds() {
        RectF nameBounds = getSelection().getBounds();
        // The name area is at least 21 high: a 12-high name gets its bottom set to top + 21.
        if (nameBounds.height() < 21) nameBounds.bottom = nameBounds.top + 21;
        return nameBounds;
    }

    private RectF computeBounds4() {
        RectF nameBounds = getBodyBounds();

        // Total height is the name area plus every data box: 21 + 12 + 12 = 45 for two one-line
        // boxes.
        float height = 0;
        height += nameBounds.height();

        for (InfoLabel dataBox : dataBoxes) {
            height += dataBox.getHeight();
        }

        return new RectF(nameBounds.left, nameBounds.top, nameBounds.left + nameBounds.width(),
                nameBounds.top + height);
    }

    /*
     * Compute the amount the width of the process node must be increased or
     * kept constant, where max is the maximum width up to now, and newWidth is the
     * new value of the width measured.
     */
    private float clampWidth(float max, float newWidth) {
        // Gives max(max, min(newWidth, 200)), so clampWidth(100, 80) = 100, clampWidth(100, 150) =
        // 150 and clampWidth(100, 260) = 200.
        if (newWidth > max) {
            if (newWidth > 200) return 200;

            else return newWidth;
        } else return max;
    }

    public static boolean hasDataBox(PresentationObject object) {
        // Repeats prepare()'s lookup and returns true only for a process whose data-box group
        // contains a property type with at least one value.
        if (!"VSM_OT_PROCESS".equals(object.getPresentationObjectType().getName("key")))
            return false;

        // Get the right group id.
        String dataBoxGroup = null;
        for (PropertyType type : object.getObject().getObjectType().getPropertyTypes()) {
            if ("VSM_PT_DATA_BOX".equals(type.getGroup("key"))) {
                dataBoxGroup = type.getGroup();
                break;
            }
        }

        // If the group was not found, this process node does not have a data box
        if (dataBoxGroup == null) return false;


        for (PropertyType type : object.getObject().getObjectType().getPropertyTypes()) {

            if (dataBoxGroup.equals(type.getGroup()) &&
                    object.getObject().getProperties(type).size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void drawContent(Canvas canvas, boolean hilight) {
        // The base content is drawn first; the name and data boxes are then drawn over it.
        drawContent2(canvas, hilight);

        RectF bounds = getBounds2();

        RectF labelBounds = getBodyBounds();
        bounds.bottom = bounds.top + labelBounds.height();

        // Restrict the name to the top part of the node.
        getSelection().setBounds(bounds);
        getSelection().draw(canvas, false);

        // Each data box goes below the previous one, with a separator 1 below its top inset 2 on
        // each side. After a 21-high name and 12-high boxes, the lines fall at 22 and 34.
        bounds.top += getSelection().getBounds().height();

        for (InfoLabel dataBox : dataBoxes) {
            canvas.drawLine(
                    bounds.left + 2,
                    bounds.top + 1,
                    bounds.left + bounds.width() - 2,
                    bounds.top + 1,
                    boxStyle);

            dataBox.draw(canvas, new PointF(bounds.left, bounds.top));
            bounds.top += dataBox.getHeight();
        }
    }

    /**
     * Each call creates another graph edge, from the label node's host to this host, with edge
     * type 6, source port flag 2 and target port flag 1.
     */
    public void styleEdge(ProcessNode2 labelNode) {
        Graph graph = labelNode.getHost().getGraph();
        Edge edge = graph.createEdge(labelNode.getHost(), getHost());
        ((EdgeMap) graph.getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY"))
                .setInt(edge, 6);
        ((EdgeMap) graph.getMap(LabelKeys.SOURCE_PORT_KEY)).set(edge, PositionedLabel.create((byte) 2));
        ((EdgeMap) graph.getMap(LabelKeys.TARGET_PORT_KEY)).set(edge, PositionedLabel.create((byte) 1));
    }

    @Override
    public void computePointBounds(RectF bounds) {
        // Fewer than 3 points gives an empty rectangle; otherwise bounds come from the points from
        // index 2 on, which updatePoints() fills with the box corners.
        if (points == null || points.size() < 3) bounds.set(ShapeUtils.EMPTY_RECT);

        else {
            List<PointF> subList = points.subList(2, points.size());
            ShapeUtils.computeBoundsInto(subList, bounds);
        }
    }

    @Override
    public int getRendererType() {
        return 8;
    }

    @Override
    public void prepare() {
        super.prepare();

        // Set the style for the process name.
        getSelection().setTextSize(8);
        // Text size 8, wrapped at width 200, so the measured name width feeds the clamp below.
        getSelection().setTextWidth(getObjectName(), 200);

        // Compute the width for now.
        float width = clampWidth(100, getSelection().getBounds().width());

        // Get the data boxes and find the corresponding width.
        if (getPresentationObject() != null) {
            for (PropertyType type : getPresentationObject().
                    getObject().getObjectType().getPropertyTypes()) {
                if ("VSM_PT_DATA_BOX".equals(type.getGroup("key"))) {
                    dataBoxGroup = type.getGroup();
                    break;
                }
            }

            // Get the property names and the property values.
            for (PropertyType type : getPresentationObject().getObject().getObjectType().getPropertyTypes()) {
                // dataBoxGroup is never null here: it holds either the default string or the group
                // found above.
                if (dataBoxGroup.equals(type.getGroup())) {
                    List<Property> properties = getPresentationObject().getObject().getProperties(type);
                    if (properties.size() > 0) {
                        InfoLabel infoBox = new InfoLabel(8);
                        infoBox.addProperties(properties, 200);
                        dataBoxes.add(infoBox);

                        // The node grows to the widest data box, still capped at 200.
                        width = clampWidth(width, infoBox.getWidth());
                    } else continue;
                } else continue;
            }
        }

        // Update the width.
        getSelection().setWidth(width);

        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY"))
                    .setInt(getHost(), 28);
        }

        setFillColor(-1);
        setStrokeColor(BORDER_COLOR);

        // Compute the final bounds of the object.
        RectF bounds = computeBounds4();
        setSize(new FloatPair(bounds.width(), bounds.height()));
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }

    @Override
    public List<PointF> fetchPoints() {
        List<PointF> points = super.fetchPoints();
        // A null list is passed through, and with no host the points are returned without touching
        // the layout graph.
        if (points == null) return null;

        if (getHost() == null) return points;
        // If stored box bounds exist, apply them to the layout node. Otherwise only pass the
        // size to the layouter.
        if (points.size() > 2) {
            // Indices 2 and 3 are the stored top-left and bottom-right corners. Corners (10,20)
            // and (110,65) give Rect2(10, 20, 100, 45) as x, y, width and height.
            PointF topLeft = points.get(2);
            PointF bottomRight = points.get(3);

            BaseLabelIndex graph = (BaseLabelIndex) getHost().getGraph();

            LabelBox box = graph.getLabelBox(getHost());

            // Without an existing label box the node bounds are set; otherwise the box is moved
            // and resized in place.
            if (box == null) {
                Rect2 rect = new Rect2(
                        topLeft.x,
                        topLeft.y,
                        bottomRight.x - topLeft.x,
                        bottomRight.y - topLeft.y);

                graph.setNodeBounds(getHost(), rect);
            } else {
                box.setLocation(topLeft.x, topLeft.y);
                box.setSize(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
            }
        } else {
            // With no stored corners, only the figure size is handed to the layouter.
            LayouterBase graph = (LayouterBase) getHost().getGraph();
            graph.setLabelSize(getHost(), getSize().first, getSize().second);
        }

        return points;
    }

    @Override
    public void updatePoints() {
        if (getPresentationObject() == null) return;
        // The field is refreshed from the presentation object; below, the local list shadows it,
        // and this.points still names the field.
        points = getPresentationObject().getPoints();

        // Rebuilds the list as two label end points (carried over, or the box centre when none are
        // stored) followed by the current box corners. This order is the one fetchPoints() and
        // computePointBounds() expect.
        List<PointF> points = new ArrayList<PointF>(4);

        // Label box source and target.
        if (this.points != null && this.points.size() >= 2) {
            points.add(this.points.get(0));
            points.add(this.points.get(1));
        } else {
            // When fewer than two end points are stored, both start at the box centre.
            RectF box = getBounds();
            points.add(new PointF(box.centerX(), box.centerY()));
            points.add(new PointF(box.centerX(), box.centerY()));
        }

        // Label box bounds.
        RectF bounds = getBounds();
        points.add(new PointF(bounds.left, bounds.top));
        points.add(new PointF(bounds.right, bounds.bottom));

        // Store the new points.
        getPresentationObject().setPoints(points);
    }
}
