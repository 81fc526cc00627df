/*
 * Configures a BPMN message flow connector. prepare tags the edge in the graph's edge-type
 * provider, sets colors and curve, and picks end decorations from the linked source and drain
 * objects, which are resolved through findLinkedObject using the flow's source and drain property
 * keys.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.CircleShape;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

public class MessageFlowEdge extends ConnectorShape {

	public MessageFlowEdge(collect.linked.Edge host, PresentationObject figureObject) {
		super(host, figureObject);
	}

	public static boolean isMessageFlow(PresentationObject figureObject) {
		return "BPMN_MESSAGE_FLOW".equals(figureObject.getPresentationObjectType().getName(
				"key"));
	}

	@Override
	public boolean canMoveUp() {
		return true;
	}
	@Override
	public PresentationObject resolveTarget(PresentationObject object) {
		return findLinkedObject("BPMN_MESSAGE_FLOW__DRAIN", object);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject object) {
		return findLinkedObject("BPMN_MESSAGE_FLOW__SOURCE", object);
	}

	@Override
	public int getRendererType() {
		return 8;
	}

	@Override
	public void prepare() {
		super.prepare();

		if( getEdge() != null ) {
			// The provider must be registered on the graph as an EdgeMap, since the lookup is cast
			// and written to directly.
			collect.linked.EdgeMap types = (collect.linked.EdgeMap) getEdge().graph().getDataProvider( "com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY" );
			types.setInt(getEdge(), 5);
		}
		setCornerRadius( 5 );
		setFillColor( 0 );
		// The stroke color is set before the end shapes are built, because each shape copies
		// getStrokeColor() when it is created.
		setStrokeColor(ColorUtils
				.rgb(179.0f, 128.0f, 128.0f));

		// no end decoration where the flow touches a message
		{
			PresentationObject source = null;
			if( getPresentationObject() != null )
				source = resolveSource( getPresentationObject() );

			// A missing presentation object or an unresolved source counts as non-message, so the
			// white circle is still drawn; it is dropped only when the source is a message.
			if( source == null || !MessageNode.isMessage(source) ) {
				Shape out = new CircleShape();
				out.setStrokeColor(getStrokeColor());
				out.setFillColor(Color.WHITE);

				setSourceShape(out);

			} else {
				setSourceShape(null);
			}
		}
		{
			PresentationObject drain = null;
			if( getPresentationObject() != null )
				drain = resolveTarget( getPresentationObject() );

			// The same rule holds at the drain end: a white triangle unless the drain resolves to
			// a message.
			if( drain == null || !MessageNode.isMessage(drain) ) {
				Shape out = new TriangleShape();
				out.setStrokeColor(getStrokeColor());
				out.setFillColor(Color.WHITE);

				setTargetShape(out);

			} else {
				setTargetShape(null);
			}
		}
		setSimpleCurve( 4, 2, 0 );
		if (getNameBlock() != null) {
			getNameBlock().setColor(Color.BLACK);
			getNameBlock().setStrokeColor(Color.WHITE);
		}
		
		attachLabels();
	}

	@Override
	public void moveUp() {
		PropertyLinkUtils.swapLinks(getPresentationObject());
	}

}
