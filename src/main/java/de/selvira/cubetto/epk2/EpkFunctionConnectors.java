/*
 * Lays out and draws the rows of connector nodes that attach to one EPK function, plus an
 * orthogonal line from each connector to the function's edge. Left items form one row and right
 * items another; in vertical layout the rows sit above and below the function, otherwise to its
 * left and right. measureConnectors sizes a row, computeSize and computeInsets turn those sizes
 * into this figure's size and the layout insets around the function, and getConnectorBounds places
 * each item inside this figure's bounds. drawContent then routes one three-segment line per item.
 * The function and all items must be set before prepare, since both the size and the insets read
 * them.
 */
package de.selvira.cubetto.epk2;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;
import collect.linked.DataMap;
import app.geom.Insets;
import app.labeling.placement.GroupingKeys;

import java.util.ArrayList;
import java.util.List;

public class EpkFunctionConnectors extends EpkFlowNodeBase {

    /**
     * The function these connectors belong to; drawContent does nothing while it is null.
     */
    private EpkFunction function;

    /**
     * Items keep insertion order, and that order fixes both each item's slot in its row and its
     * index when lines are staggered.
     */
    private List<EpkNode> leftItems = new ArrayList<>();
    private List<EpkNode> rightItems = new ArrayList<>();
    
    public EpkFunctionConnectors(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    /**
     * Builds a path from the connector's inner edge to the function's facing edge in three
     * segments: straight out, across, then in. Connectors nearer the row ends turn farther out, so
     * parallel lines don't overlap. Example, horizontal with 3 connectors and a 40-wide gap: parts
     * = floor(1.5)+1 = 2; ids 0 and 2 get distance 1, so length = ceil(40/2*1) = 20, while id 1
     * gets distance 0 and runs straight.
     */
    private void drawConnector(Canvas canvas, EpkNode connector, RectF functionBounds, boolean isLeft, float connectorCount, int connectorId) {
        // A negative index draws nothing.
        if (connectorId < 0)
            return;
        CubettoPath line = new CubettoPath();
        RectF connectorBounds = getConnectorBounds(connector);

        if (function.isVerticalLayout()) {
            // Left connectors sit above the function, so their lines start at the bottom edge;
            // right connectors sit below and start at their top edge.
            float start = isLeft ? connectorBounds.bottom : connectorBounds.top;
            float x = connectorBounds.centerX();
            float vertPart = connectorCount / 2.0f;
            float vertParts = (float)Math.floor(vertPart) +1.0f;
            float vertDistance = (float)Math.ceil(Math.abs(vertPart - 0.5f - connectorId));
            float height = isLeft ? functionBounds.top - connectorBounds.bottom : connectorBounds.top -  functionBounds.bottom;
            float length = (float)Math.ceil(height / vertParts * vertDistance);
            float straightEnd = isLeft ? start + length : start - length;
            // The across segment ends at the function's centre shifted by the same length toward
            // the side the connector lies on, so outer connectors land farther from the centre.
            float turnX = (float)Math.ceil(functionBounds.left < connectorBounds.left ? functionBounds.centerX() + length : functionBounds.centerX() - length);
            // Within 2 units of the connector's own x, the turn is snapped to it, so a nearly
            // aligned connector gets a straight line instead of a tiny jog.
            if (Math.abs(turnX - x) < 2.0f)
                turnX = x;
            float turnY = isLeft ? functionBounds.top : functionBounds.bottom;

            line.moveTo(x, start);
            line.lineTo(x, straightEnd);
            line.lineTo(turnX, straightEnd);
            line.lineTo(turnX, turnY);
        } else {
            float start = isLeft ? connectorBounds.right : connectorBounds.left;
            float y = connectorBounds.centerY();
            float horPart = connectorCount / 2.0f;
            float horParts = (float)Math.floor(horPart) +1.0f;
            float horDistance = (float)Math.ceil(Math.abs(horPart - 0.5f - connectorId));
            // Gap between the connector row and the function; for the left row it runs from the
            // connector's right edge to the function's left edge.
            float width = isLeft ? functionBounds.left - connectorBounds.right : connectorBounds.left -  functionBounds.right;
            float length = (float)Math.ceil(width / horParts * horDistance);
            float straightEnd = isLeft ? start + length : start - length;
            float turnX = isLeft ? functionBounds.left : functionBounds.right;
            float turnY = (float)Math.ceil(functionBounds.top < connectorBounds.top ? functionBounds.centerY() + length : functionBounds.centerY() - length);
            if (Math.abs(turnY - y) < 2.0f)
                turnY = y;

            line.moveTo(start, y);
            line.lineTo(straightEnd, y);
            line.lineTo(straightEnd, turnY);
            line.lineTo(turnX, turnY);
        }
        canvas.drawPath(line, getStrokePaint());
    }

    /**
     * Same type-key test as in EpkFunction.
     */
    public static boolean isEpkFunction(PresentationObject presentationObject) {
        return "EPK_FUNCTION".equals(presentationObject.getPresentationObjectType().getName("key"));
    }

    public EpkFunction getFunction() {
        return function;
    }

    @Override
    public void drawContent(Canvas canvas, boolean root) {
        if (getFunction() == null)
            return;
        // Both rows route against the function's current bounds, and each line's stagger uses its
        // index within its own row.
        RectF functionBounds = getFunction().getBounds2();
        int leftCount = leftItems.size();
        for (int i=0;i<leftCount;i++) {
            EpkNode connector = leftItems.get(i);
            drawConnector(canvas, connector, functionBounds, true, leftCount, i);
        }
        int rightCount = rightItems.size();
        for (int i=0;i<rightCount;i++) {
            EpkNode connector = rightItems.get(i);
            drawConnector(canvas, connector, functionBounds, false, rightCount, i);
        }
    }

    public void addLeftItem(EpkNode node) {
        leftItems.add(node);
    }

    public void setFunction(EpkFunction function) {
        this.function = function;
    }

    public void addRightItem(EpkNode node) {
        rightItems.add(node);
    }

    /**
     * Measures one row: along the row axis sizes add up with a 20-unit gap between neighbours, and
     * across it the largest size wins. Example, vertical, widths 30 and 50: 30 + 50 + 20 = 100. An
     * empty list gives 0 by 0.
     */
    private FloatPair measureConnectors(List<EpkNode> nodes) {
        FloatPair result = new FloatPair(0.0f, 0.0f);
        for (EpkNode node : nodes) {
            FloatPair nodeSize = node.getSize();
            if (function.isVerticalLayout()) {
                result.first += nodeSize.first;
                result.second = Math.max(nodeSize.second, result.second);
            } else {
                result.second += nodeSize.second;
                result.first = Math.max(nodeSize.first, result.first);
            }
        }
        if (nodes.size() > 1) {
            if (function.isVerticalLayout()) {
                result.first += (nodes.size() - 1) * 20;
            } else {
                result.second += (nodes.size() - 1) * 20;
            }
        }
        return result;
    }

    /**
     * Finds where an item sits inside this figure. The shorter row is shifted by half the length
     * difference so both rows are centred on each other, and items follow one another with 20-unit
     * gaps. Left items hang from the top or left edge, and right items rest on the bottom or right
     * edge. Both rows are re-measured on each call, and an item found in neither row gets this
     * figure's full bounds.
     */
    public RectF getConnectorBounds(EpkNode node) {
        FloatPair leftMeasureSize = measureConnectors(leftItems);
        FloatPair rightMeasureSize = measureConnectors(rightItems);
        RectF bounds = getBounds2();
        float x = bounds.left;
        float y = bounds.top;
        if (function.isVerticalLayout()) {
            if (leftItems.contains(node)) {
                if (leftMeasureSize.first < rightMeasureSize.first)
                    x += (rightMeasureSize.first - leftMeasureSize.first)/2.0f;
                for (EpkNode element : leftItems) {
                    FloatPair size = element.getSize();
                    // Items are matched by identity, so the slot returned is that of this exact
                    // instance.
                    if (node == element) {
                        return new RectF(x, y, x+size.first, y+size.second);
                    }
                    x += size.first + 20.0f;
                }
            } else if (rightItems.contains(node)) {
                if (rightMeasureSize.first < leftMeasureSize.first)
                    x += (leftMeasureSize.first - rightMeasureSize.first)/2.0f;
                y = bounds.bottom;
                for (EpkNode element : rightItems) {
                    FloatPair size = element.getSize();
                    if (node == element) {
                        return new RectF(x, y - size.second, x + size.first, y);
                    }
                    x += size.first + 20.0f;
                }
            }
        } else {
            if (leftItems.contains(node)) {
                if (leftMeasureSize.second < rightMeasureSize.second)
                    y += (rightMeasureSize.second - leftMeasureSize.second)/2.0f;
                for (EpkNode element : leftItems) {
                    FloatPair size = element.getSize();
                    if (node == element) {
                        return new RectF(x, y, x+size.first, y+size.second);
                    }
                    y += size.second + 20.0f;
                }
            } else if (rightItems.contains(node)) {
                if (rightMeasureSize.second < leftMeasureSize.second)
                    y += (leftMeasureSize.second - rightMeasureSize.second)/2.0f;
                x = bounds.right;
                for (EpkNode element : rightItems) {
                    FloatPair size = element.getSize();
                    if (node == element) {
                        return new RectF(x - size.first, y, x, y + size.second);
                    }
                    y += size.second + 20.0f;
                }
            }
        }
        return bounds;
    }

    @Override
    public void prepare() {
        super.prepare();
        // With a host node, the insets stored under the grouping key reserve room for the
        // connector rows around the function.
        if (getHost() != null) {
            ((DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(getHost(), 13);
            ((DataMap) getHost().graph().getDataProvider(GroupingKeys.groupInsetsKey)).set(getHost(), computeInsets());
        }
        setSize(computeSize());
        setStrokeColor(ColorUtils.rgb(55.0f, 96.0f, 146.0f));
        setSimpleCurve(4.0f, 2.0f, 0.0f);
    }

    /**
     * Insets are in the order the Insets constructor takes them. For the vertical case the rows go
     * above and below the function, and the cross-axis space centres the function against the
     * wider row. That space is clamped at 0 when the function is wider than both rows.
     */
    private Insets computeInsets() {
        if (function.isVerticalLayout()) {
            FloatPair leftSize = measureConnectors(leftItems);
            FloatPair rightSize = measureConnectors(rightItems);
            FloatPair functionSize = getFunction() != null ? getFunction().getSize() : new FloatPair(0f,0f);
            float topSpace = (Math.max(leftSize.first, rightSize.first) - functionSize.first)/2.0f;
            if (topSpace < 0.0f)
                topSpace = 0.0f;
            // The 20-unit gap between a row and the function is added only when that row has
            // items, matching computeSize.
            float individualTopOffset = leftItems.size() > 0 ? 20 : 0;
            float individualBottomOffset = rightItems.size() > 0 ? 20 : 0;
            return new Insets(leftSize.second + individualTopOffset, (double) topSpace, rightSize.second + individualBottomOffset, (double) topSpace);
        } else {
            FloatPair leftSize = measureConnectors(leftItems);
            FloatPair rightSize = measureConnectors(rightItems);
            FloatPair functionSize = getFunction() != null ? getFunction().getSize() : new FloatPair(0f,0f);
            float topSpace = (Math.max(leftSize.second, rightSize.second) - functionSize.second)/2.0f;
            if (topSpace < 0.0f)
                topSpace = 0.0f;
            float individualTopOffset = leftItems.size() > 0 ? 20 : 0;
            float individualBottomOffset = rightItems.size() > 0 ? 20 : 0;
            return new Insets((double) topSpace, leftSize.first + individualTopOffset, (double) topSpace, rightSize.first + individualBottomOffset);
        }
    }

    /**
     * Sums the two rows and the function along the layout axis, takes the widest across it, and
     * adds 20 per non-empty row. Example, vertical, function 100x50, left row 100x30, right row
     * empty: width 100, height 30 + 0 + 50 + 20 = 100. Without a function, a 1 by 1 function size
     * and horizontal layout are used.
     */
    private FloatPair computeSize() {
        FloatPair leftSize = measureConnectors(leftItems);
        FloatPair rightSize = measureConnectors(rightItems);
        FloatPair functionSize = getFunction() != null ? getFunction().getSize() : new FloatPair(1f,1f);
        boolean vertical = getFunction() != null && getFunction().isVerticalLayout();
        FloatPair result = vertical
                ? new FloatPair(Math.max(Math.max(functionSize.first, rightSize.first), leftSize.first), leftSize.second + rightSize.second + functionSize.second)
                : new FloatPair(leftSize.first + rightSize.first + functionSize.first,Math.max(Math.max(functionSize.second, rightSize.second), leftSize.second));
        if (leftItems.size() > 0) {
            if (vertical) result.second += 20.0f; else result.first += 20.0f;
        }
        if (rightItems.size() > 0) {
            if (vertical) result.second += 20.0f; else result.first += 20.0f;
        }
        return result;
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }
}
