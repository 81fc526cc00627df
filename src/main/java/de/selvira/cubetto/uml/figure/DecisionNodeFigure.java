/*
 * Draws an activity decision node as a 40 by 40 diamond with white fill and a black outline. When
 * the figure has a host graph node, prepare writes the value 2 for that node into two layout data
 * providers: one found by a string key and one by the shape key.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class DecisionNodeFigure extends BaseFigure {

	public DecisionNodeFigure(Node node, PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	public static boolean isDecisionNode(PresentationObject presentationObject) {
		return "UML20_DECISION_NODE".equals(
				presentationObject.getPresentationObjectType().getName("key"));
	}

	@Override
	public void prepare() {
		super.prepare();

		// The data-provider writes happen only when a host node exists; styling and size apply
		// either way.
		if (this.getHost() != null) {
			Object nodeTypes = this.getHost().getGraph()
					.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			((DataMap) nodeTypes).setInt(this.getHost(), 2);

			Object layoutNodeTypes = this.getHost().getGraph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			((DataMap) layoutNodeTypes).setInt(this.getHost(), 2);
		}

		this.setFillColor(Color.WHITE);
		this.setStrokeColor(Color.BLACK);

		this.getSelection().setTextWidth(getObjectName(), 100);

		// Name text is measured against a 100 limit.
		this.addCoordinate(99, -2.0);

		this.setSize(new FloatPair(40, 40));
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.diamond(getBounds2());
	}
}
