/*
 * Draws a BPMN text annotation as an open bracket beside its text, attached to the annotated
 * element by a connector sub-figure. findTarget follows the BPMN_ANNOTATION__ELEMENT property to
 * the annotated object. prepare tags the host node and the connector edge in the layout's
 * node-type and edge-type data providers, then sets styling and text size. createShape builds the
 * bracket path from the current bounds.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.CompositeFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.render.shape.Shape;

public class AnnotationPresentation extends CompositeFigure {

    public AnnotationPresentation(collect.linked.Edge link, collect.linked.Node node, PresentationObject obj) {
        super(link, node, obj);
    }

    public static boolean isAnnotation(PresentationObject presObj) {
        return ("BPMN_ANNOTATION").equals(presObj.getPresentationObjectType()
                .getName("key"));
    }

    @Override
    public PresentationObject findTarget(PresentationObject object) {

        // The first BPMN_ANNOTATION__ELEMENT property that has a destination wins. Properties of
        // that type without a destination are skipped, and null is returned when none qualifies.
        for (PresentationProperty p : object.getPresentationProperties()) {

            if (p.getPresentationPropertyType().getName("key").equals("BPMN_ANNOTATION__ELEMENT")) {

                PresentationProperty presProperty = p.getDestination();
                if (presProperty == null)
                    continue;

                return presProperty.getPresentationObject();
            }
        }

        return null;
    }

    @Override
    public int getRendererType() {

        return 5;
    }

    @Override
    public void prepare() {

        super.prepare();

        if (this.getHost() != null) {

            collect.linked.DataMap map = (collect.linked.DataMap) this.getHost().graph()
                    .getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            // Records type 10 for the host node in the node-type data provider; the cast assumes
            // that provider is registered on the host's graph.
            map.setInt(this.getHost(), 10);
        }

        if ((this.getSubFigure() != null) && (this.getSubFigure().getEdge() != null)) {

            collect.linked.EdgeMap map = (collect.linked.EdgeMap) this.getSubFigure().getEdge().graph()
                    .getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
            // The connector edge gets type 6, the same value AssociationPresentation writes for
            // its edges.
            map.set(this.getSubFigure().getEdge(),
                    (byte) 6);
        }

        this.setScale(1);
        this.setFillColor(0);
        this.setStrokeColor(ColorUtils.rgb(77, 77, 77));

        this.getSelection().setHorizontalAlign(TextBlock.HorizontalAlign.Left);
        // Text is laid out in a 120 by 30 block, and the figure's size then follows the block's
        // preferred size rather than a fixed value.
        this.getSelection().setTextAndSize(this.getObjectName(), new FloatPair(120.00001f, 30.000002f));
        this.setSize(this.getSelection().getPreferredSize());

        ConnectorShape connection = this.getSubFigure();
        connection.setStrokeColor(this.getStrokeColor());
        connection.setSimpleCurve(1, 2, 0);

        connection.setFillColor(0);
        connection.setSourceShape((Shape) null);
        connection.setTargetShape((Shape) null);
        // The connector has no end shapes and is drawn with corner radius 5.
        connection.setCornerRadius(5);
    }

    @Override
    public CubettoPath createShape() {

        RectF bounds = this.getBounds2();
        CubettoPath path = new CubettoPath();
        PresentationObject presentation = this.getPresentationObject();

        /**
         * Default edge offsets
         */
        float offsetX = 0;
        float offsetY = 0;

        /**
         * Without a presentation object, the bracket is placed behind the
         * bounds of the connector.
         */
        if (presentation == null) {
            // A 0.1-long segment is added at the connector's top-left corner, and the bracket is
            // shifted by the connector's bounds. With connector left 20, top 40, width 100, height
            // 60 and a figure height of 30, offsetX becomes 120 and offsetY becomes 40 + 60 - 15 =
            // 85.
            RectF b2 = this.getSubFigure().getBounds();

            path.moveTo(b2.left, b2.top);
            path.lineTo(b2.left + 0.1f, b2.top);

            offsetX = b2.left + b2.width();
            offsetY = b2.top + b2.height() - (bounds.height() / 2);
        }

        // The bracket opens to the right: a 10-unit top arm, a vertical stroke the full figure
        // height, then a 10-unit bottom arm. The offsets stay zero whenever a presentation object
        // exists.
        path.moveTo(bounds.left + offsetX + 10, bounds.top + offsetY);
        path.lineTo(bounds.left + offsetX, bounds.top + offsetY);
        path.lineTo(bounds.left + offsetX, bounds.top + offsetY + bounds.height());
        path.lineTo(bounds.left + offsetX + 10, bounds.top + offsetY + bounds.height());

        return path;
    }
}
