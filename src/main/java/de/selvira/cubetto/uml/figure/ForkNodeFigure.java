/*
 * Draws an activity fork node as a solid black bar. When the figure has a host node, prepare
 * writes the node-type value 3 into a layout data provider. The bar's direction follows the
 * presentation's layout orientation.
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

public class ForkNodeFigure extends BaseFigure {

	 public ForkNodeFigure(Node node, PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	public static boolean isForkNode(PresentationObject presentationObject) {
		return "UML20_FORK_NODE".equals(
				presentationObject.getPresentationObjectType().getName("key"));
	}

	 /**
	  * Set in prepare; true only when a presentation object exists and its layout orientation code
	  * is 2.
	  */
	 boolean horizontal;

	 @Override
	 public void prepare() {
	 	super.prepare();

	 	if (this.getHost() != null) {
			Object nodeTypes = this.getHost().getGraph()
					.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			((DataMap) nodeTypes).setInt(this.getHost(), 3);
		 }

		 this.setFillColor(Color.BLACK);
		 this.setStrokeColor(Color.BLACK);

		 this.getSelection().setTextWidth(getObjectName(), 100);

		 this.addCoordinate(99, -2.0);

		 horizontal = this.getPresentationObject() != null && this.getPresentationObject().getPresentation().isLayoutOrientation(2);

		 // A true flag gives a bar 5 wide and 50 high; otherwise the bar is 50 wide and 5 high.
		 this.setSize(horizontal ? new FloatPair(5, 50) : new FloatPair(50, 5));
	 }

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(this.getBounds2());
	}
}
