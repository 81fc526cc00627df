/*
 * Draws a dependency edge from the dependent element to the independent one. The line is black,
 * uses the three values 4, 2 and 0 in setSimpleCurve, and ends in an open chevron with no source
 * decoration. prepare marks the graph edge as directed for the orthogonal layouter, fills its
 * label-text entry, styles the line and hands label placement to an area placer.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.AreaPlacer;
import layout.orthogonal.OrthogonalLayouter;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.Shape;

import app.labeling.LabelKeys;

public class DependencyEdgeFigure extends ConnectorShape {
	public DependencyEdgeFigure(Edge edge,
			PresentationObject presentationObject) {
		super(edge, presentationObject);
	}

	public static boolean isDependency(PresentationObject presentationObject) {
		return "UML20_DEPENDENCY".equals(presentationObject.getPresentationObjectType()
				.getName("key"));
	}

	@Override
	public PresentationObject resolveTarget(PresentationObject presentationObject) {
		// The arrow end is the element found through the independent link of the dependency
		// object.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_DEPENDENCY__INDEPENDENT",
				presentationObject);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject presentationObject) {
		// The start is the element found through the dependent link.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_DEPENDENCY__DEPENDENT",
				presentationObject);
	}

	@Override
	public void prepare() {
		super.prepare();

		// Layout data is written only when the figure is bound to a graph edge; styling below
		// applies either way.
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
		// The arrow only takes the line colour from getStrokeColor, so this must run after
		// setStrokeColor above.
		Shape targetArrow = new Chevron();
		targetArrow.setStrokeColor(getStrokeColor());
		targetArrow.setWidth(10);
		targetArrow.setHeight(15);
		this.setTargetShape(targetArrow);

		// These are the same three values that ClassFigure passes to setDash for its dashed paint.
		this.setSimpleCurve(4f, 2f, 0f);

		// The name text is black with a white stroke colour.
		if (this.getNameBlock() != null) {
			this.getNameBlock().setColor(Color.BLACK);
			this.getNameBlock().setStrokeColor(Color.WHITE);
		}

		this.setLabelPlacer(new AreaPlacer(2));

		// Runs last, after the name block colours and the label placer are set.
		attachLabels();
	}
}
