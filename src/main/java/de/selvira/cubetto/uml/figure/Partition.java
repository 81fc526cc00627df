/*
 * Draws activity partitions (swimlanes) as rectangles with a name. The name is rotated to run up
 * the side when the lane is narrow or the layout is reversed. Static helpers find the partition
 * graphic a node belongs to and decide whether a presentation object is a partition. getSiblings()
 * collects every partition in the same presentation for the ordering base class. prepare() sets
 * the colours and the text style, and drawContent() fits the name into the space the orientation
 * allows on each draw.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.OrderedFigure;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;

import java.util.ArrayList;
import java.util.List;

public class Partition extends OrderedFigure {

    public Partition(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    /**
     * Returns null when the item links to no partition, or when that partition has no graphic in
     * the item's presentation.
     */
    public static PresentationObject findPartition(PresentationObject partitionItem) {
        for (E3Property partitionProperty : partitionItem.getObject().getE3Properties()) {
            if (!"UML20_PT_PARTITION_OBJECT__PARTITION".equals(partitionProperty.getPropertyType().getName("key"))) {
                continue;
            }
            de.selvira.cubetto.e3.Object partition = partitionProperty.getObjectValue();
            // A property with the right key is still skipped unless its value is an object of
            // partition type.
            if (partition == null || !partition.getObjectType().getName("key").equals("UML20_PARTITION")) {
                continue;
            }
            for (PresentationObject partitionItemGraphic : partition.getPresentationObjects()) {
                // Compares presentations by identity, so a partition graphic from another diagram
                // is never returned.
                if (partitionItem.getPresentation() != partitionItemGraphic.getPresentation()) {
                    continue;
                }
                return partitionItemGraphic;
            }
        }

        return null;
    }

    public static boolean isPartition(PresentationObject s) {
        return "UML20_PARTITION".equals(s.getPresentationObjectType().getName("key"));
    }


    /**
     * Returns all partitions in the same presentation as this node
     *
     * @return A list of all partitions in the presentation of this node
     */
    @Override
    public List<PresentationObject> getSiblings() {
        List<PresentationObject> siblings = new ArrayList<PresentationObject>();
        // Siblings keep the order in which the presentation lists its objects, and this partition
        // itself is included.
        for (PresentationObject s : getPresentationObject().getPresentation().getPresentationObjects()) {
            if (!isPartition(s)) {
                continue;
            }
            siblings.add(s);
        }
        return siblings;
    }

    @Override
    public void drawContent(Canvas canvas, boolean l) {
        if (getStrokeColor() != Color.TRANSPARENT) {
            canvas.drawPath(getShape(), getStrokePaint());
        }
        if (getFillColor() != Color.TRANSPARENT) {
            canvas.drawPath(getShape(), getFillPaint());
        }

        RectF text = getBounds2();

        // A reversed-layout lane under 50 high is too short for rotated text, so the name is drawn
        // flat inside the bounds.
        if (text.height() < 50 && isReversedLayout()) {
            getSelection().setTextAndSize(getObjectName(), new FloatPair(text.width(), text.height()));
            getSelection().setBounds(text);
            getSelection().draw(canvas, false);
        } else {
            canvas.save();
            // Reversed layouts and lanes under 50 wide rotate by -90 degrees. Width and height are
            // swapped in the local rectangle, so for a 30 by 200 lane the text gets 200 by 30
            // along the side.
            if (isReversedLayout()) {
                canvas.rotate(-90);
                canvas.translate(-text.top - text.height(), text.left);
                text = new RectF(0,0, text.height(), text.width());
            } else if (text.width() < 50) {
                canvas.rotate(-90);
                canvas.translate(-text.top - text.height(), text.left);
                text = new RectF(0,0, text.height(), text.width());
            } else {
                // Wide lanes keep the text upright and only move the origin to the lane's corner.
                canvas.translate(text.left, text.top);
                text = new RectF(0,0, text.width(), text.height());
            }
            // The text is measured against the space it has, and its bounds then shrink to the
            // measured size at the local origin.
            getSelection().setTextAndSize(getObjectName(), new FloatPair(text.width(), text.height()));
            text = new RectF(0,0, getSelection().getBounds().width(), getSelection().getBounds().height());
            getSelection().setBounds(text);
            getSelection().draw(canvas, false);
            // Undoes the rotation and translation, so later drawing uses the normal canvas
            // coordinates.
            canvas.restore();
        }
    }

    @Override
    public int getRendererType() {
        return 2;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setValue(getHost(), 12);
        }
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        // Text settings start at the figure's bounds; drawContent() resizes them to fit on each
        // draw.
        getSelection().setBounds(getBounds2());
        getSelection().setTextSize(10);
        getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
        getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.rectangle(getBounds2());
    }
}
