package de.selvira.cubetto.bpmn.node2;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;

import collect.linked.Edge;
import collect.linked.EdgeMap;

/**
 * Figure for flowchart connector presentation objects. Connections that start
 * at a start node or end at a stop node are not valid, and the line end is
 * drawn with a triangle arrow.
 */
public class ConnectorEdge extends ConnectorShape {

	/**
	 * Constructor for a new instance.
	 * 
	 * @param selection
	 *            the edge that holds this shape
	 * @param host
	 *            the model instance (the PresentationObject) that is
	 *            represented by this shape
	 */
	public ConnectorEdge(Edge selection, PresentationObject host) {
		super(selection, host);
	}

	/**
	 * Checks whether the model object represented by the given
	 * PresentationObject is a connector.
	 * 
	 * @param element
	 *            the PresentationObject that potentially holds a connector
	 * @return true if the objects type is FC_CONNECTOR
	 */
	public static boolean isConnector(PresentationObject element) {
		return "FC_CONNECTOR".equals(element.getPresentationObjectType().getName("key"));
	}

	/**
	 * Checks whether the connector may be flipped. A flipped connector may not
	 * end at a start node or start at a stop node.
	 */
	@Override
	public boolean canMoveUp() {
		// A connector whose source is missing is treated as valid; only a present start node as
		// source rejects it.
		PresentationObject source = resolveSource(getPresentationObject());
		if (source != null && StartNode.isStart(source))
			return false;
		// The drain is looked up only after the source check passes, so a start-to-stop connector
		// is rejected on the source alone.
		PresentationObject drain = resolveTarget(getPresentationObject());
		if (drain != null && StopNode.isStop(drain))
			return false;
		return true;
	}

	/**
	 * Searches for the drain element of the given connector.
	 * 
	 * @param from
	 *            the connectors model object
	 * @return the drain element or null, if not present
	 */
	@Override
	public PresentationObject resolveTarget(PresentationObject from) {
		return findLinkedObject("FC_PT_CONNECTOR__DRAIN", from);
	}

	/**
	 * Searches for the source element of the given connector.
	 * 
	 * @param from
	 *            the connectors model object
	 * @return the source element or null, if not present
	 */
	@Override
	public PresentationObject resolveSource(PresentationObject from) {
		return findLinkedObject("FC_PT_CONNECTOR__SOURCE", from);
	}

	/**
	 * Returns the type of this figure, which is 5.
	 */
	@Override
	public int getRendererType() {
		return 5;
	}

	/**
	 * Prepares a connector. Sets the style information, for example the width
	 * or the type of shape at the end-points without interacting with the point
	 * coordinates.
	 */
	@Override
	public void prepare() {
		super.prepare();

		// Marks this edge with type 4 in the layouter's edge type map; the cast fails if the graph
		// holds no EdgeMap under that key.
		if (getEdge() != null)
			((EdgeMap) getEdge().getGraph().get("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY")).set(getEdge(), 4);

		// The arrow head is filled with this gray stroke color.
		this.setStrokeColor(ColorUtils.rgb(64f, 64f, 64f)); // FF404040

		this.setCornerRadius(10);
		// The triangle is the arrow head at the line end, 12 by 12, filled with the stroke color.
		Shape shp = new TriangleShape();
		shp.setWidth(12f);
		shp.setHeight(12f);
		this.setStrokeColor(getStrokeColor());
		shp.setFillColor(getStrokeColor());
		this.setTargetShape(shp);
		this.setSourceShape(null);

		this.attachLabels();

		if (getPresentationObject() != null) {
			// A null return flag counts as false, so only an explicit true reverses the edge in
			// the graph.
			Boolean ret = getPresentationObject().getObject().getFirstBooleanValue("FC_CONNECTOR__RETURN", "key");
			if ((ret != null) && (ret) && getEdge() != null && getEdge().getGraph() != null) {
				// A return connector runs against the layout direction: its edge is reversed, and
				// the arrow head moves to the start of the reversed line.
				getEdge().getGraph().reverseEdge(getEdge());
				this.setSourceShape(this.getTargetShape());
				this.setTargetShape(null);
			}
		}
	}

	@Override
	public void moveUp() {
		// Flips the connector by swapping its source and drain links.
		PropertyLinkUtils.swapLinks(this.getPresentationObject());
	}

}
