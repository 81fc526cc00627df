/*
 * Draws a UML start node as a filled black circle, 20 by 20. prepare() registers the node type
 * with the layouter and lays out the name text within a width of 75 before setting the size,
 * colours and a coordinate entry.
 */
package de.selvira.cubetto.uml.figure;

import android.graphics.Color;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class StartNode extends BaseFigure {

    public StartNode(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    public static boolean isStartNode(PresentationObject object) {
        return "UML20_START_NODE".equals(object.getPresentationObjectType().getName("key"));
    }

    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setValue(getHost(), 3);
        }
        getSelection().setTextWidth(getObjectName(), 75);
        setSize(new FloatPair(20,20));
        setFillColor(Color.BLACK);
        setStrokeColor(Color.BLACK);
        addCoordinate(99, -2.0);
    }

    @Override
    public CubettoPath createShape() {
        // Builds the circle from the figure's current bounds, so it follows the size set in
        // prepare().
        return ShapeFactory.circle(getBounds2());
    }
}
