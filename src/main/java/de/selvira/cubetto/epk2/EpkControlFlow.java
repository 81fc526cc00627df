/*
 * Draws an EPK control-flow edge, finding its ends through the EPK_PT_SOURCE and EPK_PT_DRAIN
 * links. The edge is tagged as edge type 4 and gets rounded corners. A 6×6 triangle arrowhead,
 * filled in the stroke colour, sits at the target end. A flow marked as a return has its graph
 * edge reversed and its arrowhead moved to the source end.
 */
package de.selvira.cubetto.epk2;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

import collect.linked.Edge;
import collect.linked.EdgeMap;

public class EpkControlFlow extends ConnectorShape {

	public EpkControlFlow(Edge edge, PresentationObject po) {
		super(edge, po);
	}
	
	public static boolean isControlFlow(PresentationObject po) {
		return "EPK_CONTROL_FLOW".equals(po.getPresentationObjectType().getName("key"));
	}

	@Override
	public PresentationObject resolveTarget(PresentationObject po) {
		return ConnectorShape.findLinkedObject("EPK_PT_DRAIN", po);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject po) {
		return ConnectorShape.findLinkedObject("EPK_PT_SOURCE", po);
	}

	@Override
	public void prepare() {
		super.prepare();
		
		// The edge type is tagged only when the figure is backed by a graph edge.
		if (getEdge() != null) {
			EdgeMap dpkey = (EdgeMap) getEdge().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
			dpkey.setInt(getEdge(), 4);
		}
		
		setStrokeColor(ColorUtils.rgb(55, 96, 146));
		setCornerRadius(10);
		
		if (getNameBlock() != null) {
			getNameBlock().setStrokeColor(-1);
		}
		
		Shape triangle = new TriangleShape();
		triangle.setWidth(6);
		triangle.setHeight(6);
		
		setStrokeColor(getStrokeColor());
		// The arrowhead fill copies the stroke colour set above, so the head matches the line.
		triangle.setFillColor(getStrokeColor());
		
		setTargetShape(triangle);
		setSourceShape(null);
		
		// Labels are attached before the return check, so a reversed flow keeps the labels set up
		// here.
		attachLabels();
		
		if (getPresentationObject() != null) {
			// A missing attribute gives null, which is treated the same as false.
			Boolean isReturn = getPresentationObject().getObject().getFirstBooleanValue("EPK_CONTROL_FLOW_RETURN", "key");
			// For a return flow the edge is reversed in the graph and the arrowhead is
			// moved from the end to the start.
			if (isReturn != null && isReturn && getEdge() != null && getEdge().graph() != null) {
				getEdge().graph().reverseEdge(getEdge());
				setSourceShape(getTargetShape());
				setTargetShape(null);
			}
		}
	}
}
