/*
 * Draws a UML realization connector from client to supplier, with no decoration at the source and
 * a white triangle at the target. prepare() marks the graph edge as directed for the orthogonal
 * layouter and gives the edge a label text. It then sets the colours, the line style, the end
 * shapes and the label placement.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Color;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import app.labeling.LabelKeys;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;
import layout.orthogonal.OrthogonalLayouter;

public class RealizationEdge extends ConnectorShape {

    public RealizationEdge(Edge edge, PresentationObject presentationObject) {
        super(edge, presentationObject);
    }

    public static boolean isRealization(PresentationObject object) {
        return "UML20_REALIZATION_RELATIONSHIP".equals(object.getPresentationObjectType().getName("key"));
    }

    @Override
    public PresentationObject resolveSource(PresentationObject ccg) {
        // Source comes from the client property and target from the supplier property, so the
        // triangle ends up at the supplier.
        return findLinkedObject( "UML20_PT_REALIZATON_RELATIONSHIP__CLIENT", ccg);
    }

    @Override
    public PresentationObject resolveTarget(PresentationObject ccg) {
        return findLinkedObject("UML20_PT_REALIZATON_RELATIONSHIP__SUPPLIER", ccg);
    }

    @Override
    public void prepare() {
        super.prepare();
        // The layouter settings and the first label attachment apply only when the figure is bound
        // to a graph edge.
        if (getEdge() != null) {
            ((EdgeMap) getEdge().getGraph().getDataProvider(OrthogonalLayouter.directedEdgeKey)).setBoolean(getEdge(), true);
            ((EdgeMap) getEdge().getGraph().getDataProvider(LabelKeys.labelTextKey)).set(getEdge(), "No Association");
            attachLabels();
        }
        setGap(50);
        setFillColor(Color.TRANSPARENT);
        setStrokeColor(Color.BLACK);
        setScale(3);

        // Removes any source decoration the base preparation may have set.
        setSourceShape((Shape) null);

        Shape shape = new TriangleShape();
        shape.setStrokeColor(getStrokeColor());
        shape.setFillColor(Color.WHITE);
        // The triangle is 10 wide and 15 high, larger than the shape's default would be unless
        // set.
        shape.setWidth(10);
        shape.setHeight(15);

        setTargetShape(shape);

        setSimpleCurve(4,2,0);
        if (getNameBlock() != null) {
            getNameBlock().setColor(Color.BLACK);
            getNameBlock().setStrokeColor(Color.WHITE);
        }

        setLabelPlacer(new AreaPlacer(2));
        // Labels are attached again after the placer is set, so they use the area placer.
        attachLabels();
    }
}
