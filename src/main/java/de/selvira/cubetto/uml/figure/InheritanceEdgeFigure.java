/*
 * Draws an inheritance edge from the subclass to the superclass as a black line ending in a
 * white-filled triangle with a black outline, and no source decoration. prepare marks the graph
 * edge as directed for the orthogonal layouter, fills its label-text entry and places labels with
 * an area placer. Apart from the arrow fill it matches ExtensionEdgeFigure, which uses the same
 * relationship links.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import layout.orthogonal.OrthogonalLayouter;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

import app.labeling.LabelKeys;

public class InheritanceEdgeFigure extends ConnectorShape {

	public InheritanceEdgeFigure(Edge edge,
			PresentationObject presentationObject) {
		super(edge, presentationObject);
	}

	public static boolean isInheritance(PresentationObject presentationObject) {
		return "UML20_INHERITANCE_RELATIONSHIP".equals(presentationObject.getPresentationObjectType()
				.getName("key"));
	}

	@Override
	public PresentationObject resolveTarget(
			PresentationObject presentationObject) {
		// The arrow points at the element found through the superclass link.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_INHERITANCE_RELATIONSHIP__SUPERCLASS",
				presentationObject);
	}

	@Override
	public PresentationObject resolveSource(
			PresentationObject presentationObject) {
		// The start is the element found through the subclass link.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_INHERITANCE_RELATIONSHIP__SUBCLASS",
				presentationObject);
	}

	@Override
	public void prepare() {
		super.prepare();

		// Layout data is written only when the figure is bound to a graph edge.
		if (this.getEdge() != null) {
			Object edgeDir = this.getEdge().getGraph()
					.getDataProvider(OrthogonalLayouter.directedEdgeKey);
			((EdgeMap) edgeDir).setBoolean(this.getEdge(), true);

			Object labelText = this.getEdge().getGraph()
					.getDataProvider(LabelKeys.labelTextKey);
			((EdgeMap) labelText).set(this.getEdge(), "No Association");

		}

		this.setGap(50);
		this.setCornerRadius(0);
		this.setStrokeColor(Color.BLACK);
		this.setScale(3);
		this.setSourceShape(null);
		Shape targetArrow = new TriangleShape();
		targetArrow.setStrokeColor(getStrokeColor());
		// The white fill with a stroke-coloured outline gives a hollow-looking triangle.
		targetArrow.setFillColor(Color.WHITE);
		targetArrow.setWidth(10);
		targetArrow.setHeight(15);
		this.setTargetShape(targetArrow);

		if (this.getNameBlock() != null) {
			this.getNameBlock().setColor(Color.BLACK);
			this.getNameBlock().setStrokeColor(Color.WHITE);
		}

		this.setLabelPlacer(new AreaPlacer(2));

		// Labels are attached only after the name block colours and the placer are set.
		attachLabels();
	}
}
