package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.StyledPaint;

/**
 * Draws a BPMN conversation link as a connector whose end objects are found through the link's
 * drain and source properties. prepare() registers the edge as type 4 in the layouter's edge-type
 * map, sets the colours and scale, and builds linePaint, which drawContent() strokes over the main
 * stroke. linePaint is null until prepare() runs.
 */
public class ConversationLinkEdge extends ConnectorShape {
	private StyledPaint linePaint;
	
	public ConversationLinkEdge(Edge host, PresentationObject po) {
		super(host, po);
	}

	public static boolean isConversationLink(PresentationObject po) {
		return "BPMN_CONVERSATION_LINK".equals(po.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public void drawContent(Canvas c, boolean abc) {
		// thick outer stroke with a thinner white line on top gives the double line
		c.drawPath(getShape(), getStrokePaint());
		c.drawPath(getShape(), linePaint);
		drawLabels(c, abc);
	}

	@Override
	public PresentationObject resolveTarget(PresentationObject po) {
		// The target end is found through the DRAIN link property, and the source end through
		// SOURCE.
		return findLinkedObject("BPMN_CONVERSATION_LINK__DRAIN", po);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject po) {
		return findLinkedObject("BPMN_CONVERSATION_LINK__SOURCE", po);
	}
	

	@Override
	public void prepare() {
		super.prepare();

		if (getEdge() != null) {
			EdgeMap map = (EdgeMap) getEdge().getGraph().getData("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
			map.putInt(getEdge(), 4);
		}

		setCornerRadius(5);
		setFillColor(0);
		setStrokeColor(0xFF000000);
		setScale(4);
		// linePaint is built from the stroke paint only after the colours and scale are set, then
		// given white and width 2 for the inner line.
		linePaint = new StyledPaint(getStrokePaint());
		linePaint.setSecondaryColor(0xFFFFFFFF);
		linePaint.setStrokeWidth(2);

		// Label colours are set only when a name block exists.
		if (getNameBlock() != null) {
			getNameBlock().setColor(0xFF000000);
			getNameBlock().setStrokeColor(0xFFFFFFFF);
		}

		attachLabels();
	}
}
