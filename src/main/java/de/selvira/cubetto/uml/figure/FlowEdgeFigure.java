/*
 * Draws an activity flow edge from its sender to its receiver as a black line ending in a filled
 * chevron. The label shows the flow's guard condition in square brackets when one is set;
 * otherwise it shows the plain object name. prepare writes edge type 4 into a layout data provider
 * when the figure is bound to a graph edge.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Edge;
import collect.linked.EdgeMap;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.Shape;

public class FlowEdgeFigure extends ConnectorShape {

	public FlowEdgeFigure(Edge edge, PresentationObject presentationObject) {
		super(edge, presentationObject);
	}

	public static boolean isFlow(PresentationObject presentationObject) {
		return "UML20_FLOW".equals(
				presentationObject.getPresentationObjectType().getName("key"));
	}

	@Override
	public PresentationObject resolveTarget(PresentationObject presentationObject) {
		// The arrow end is the receiver linked from the flow object.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_FLOW__RECEIVER",
				presentationObject);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject presentationObject) {
		// The start is the sender linked from the flow object.
		return ConnectorShape.findLinkedObject(
				"UML20_PT_FLOW__SENDER",
				presentationObject);
	}

	@Override
	public String getObjectName() {
		// Without a presentation object the label is empty.
		if (this.getPresentationObject() == null) {
			return "";
		}

		String conditionName = getPresentationObject().getObject().getFirstStringValue("UML20_PT_FLOW__CONDITION", "key");
		// A condition such as x > 0 shows as "[x > 0]"; a null or empty condition falls back to
		// the inherited name.
		if (conditionName != null && conditionName.length() > 0) {
			return "[" + conditionName + "]";
		} else {
			return super.getObjectName();
		}
	}

	@Override
	public void prepare() {
		super.prepare();

		if (this.getEdge() != null) {
			Object edgeType = this.getEdge().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
			((EdgeMap) edgeType).setInt(this.getEdge(), 4);
			attachLabels();
		}

		this.setCornerRadius(0);
		this.setStrokeColor(Color.BLACK);
		this.setScale(3);

		Shape targetArrow = new Chevron();
		targetArrow.setStrokeColor(getStrokeColor());
		// The fill takes the stroke colour, so the chevron is solid black.
		targetArrow.setFillColor(getStrokeColor());
		this.setTargetShape(targetArrow);
		this.setSourceShape(null);

		if (this.getNameBlock() != null) {
			this.getNameBlock().setColor(Color.BLACK);
			this.getNameBlock().setStrokeColor(Color.WHITE);
		}

		attachLabels();

	}
}
