/*
 * Configures a BPMN sequence flow connector. prepare tags the edge in the graph's edge-type
 * provider, sets colors, and chooses decorations: a filled arrowhead at the drain end and a source
 * marker that depends on the flow's model object.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Color;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.DiagonalLine;
import de.selvira.cubetto.render.shape.Diamond;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

public class SequenceFlowEdge extends ConnectorShape {
	
	
	public static boolean isSequenceFlow(PresentationObject figureObject) {
		return "BPMN_SEQUENCE_FLOW".equals(figureObject.getPresentationObjectType().getName(
				"key"));
	}

	@Override
	public boolean canMoveUp() {
		return true;
	}
	
	public SequenceFlowEdge(collect.linked.Edge host, PresentationObject figureObject) {
		super(host, figureObject);
	}

	@Override
	public PresentationObject resolveTarget(PresentationObject object) {
		return findLinkedObject("BPMN_SEQUENCE_FLOW__DRAIN", object);
	}

	@Override
	public PresentationObject resolveSource(PresentationObject object) {
		return findLinkedObject("BPMN_SEQUENCE_FLOW__SOURCE", object);
	}

	@Override
	public void prepare() {
		super.prepare();

		if( getEdge() != null ) {
			// The provider must be registered on the graph as an EdgeMap, since the lookup is cast
			// and written to directly.
			collect.linked.EdgeMap types = (collect.linked.EdgeMap) getEdge().graph().getDataProvider( "com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY" );
			types.setInt( getEdge(), 4 );
		}
		
		setCornerRadius( 5 );
		setFillColor( 0 );
		// Set before any end shape is built, since each shape copies getStrokeColor() when it is
		// created.
		setStrokeColor(ColorUtils.rgb(55f, 96f, 146f));

		{
			Shape out = new TriangleShape();
			out.setStrokeColor(getStrokeColor());
			out.setFillColor(getStrokeColor());

			setTargetShape(out);

		}

		// The source starts undecorated and is replaced below only by a default-flow slash or a
		// diamond.
		setSourceShape(null);

		if (getPresentationObject() != null) {
			de.selvira.cubetto.e3.Object ref = getPresentationObject().getObject();
			
			if( ref != null ) { 
				// A default flow takes precedence: it gets the slash even when it is named and
				// starts at an activity.
				if (ref.isProperty("BPMN_SEQUENCE_FLOW_DEFAULT", true,
						"key")) {
					Shape out = new DiagonalLine();
					out.setStrokeColor(getStrokeColor());
					out.setFillColor(Color.TRANSPARENT);
					setSourceShape(out);
				} else {
					PresentationObject source = resolveSource( getPresentationObject() );
					// The diamond is added only when the flow has a name and its resolved source
					// is of type BPMN_ACTIVITY; otherwise the source end stays bare.
					if (ref.hasName()
							&&
							source != null
							&&
							"BPMN_ACTIVITY".equals( source.getPresentationObjectType().getName( "key" ))) {
						Shape out = new Diamond();
						out.setStrokeColor(getStrokeColor());
						out.setFillColor(Color.WHITE);
						setSourceShape(out);
					}
				}
			}
		}

		if (getNameBlock() != null) {
			getNameBlock().setColor(Color.BLACK);
			getNameBlock()
					.setStrokeColor(
							ColorUtils
									.rgb(247f, 247f, 255f));
		}
		
		attachLabels();
	}
	
	@Override
	public void moveUp() {
		PropertyLinkUtils.swapLinks(getPresentationObject());
	}

}
