/*
 * Draws a UML annotation as a note with a folded upper right corner, joined to the annotated
 * element by a connector sub figure. findTarget() picks the element the connector points to from
 * the annotation's role properties. prepare() writes node and edge types into layout data
 * providers, each only when registered, sizes the note from its text and styles the connector as a
 * transparent curve without end shapes. createShape() builds the outline and, when there is no
 * presentation object, moves it beside the sub figure.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.Edge;
import collect.linked.DataMap;
import collect.linked.EdgeMap;

import android.graphics.Color;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.CompositeFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FloatPair;

public class UmlAnnotationNode extends CompositeFigure {

	public UmlAnnotationNode(Edge edge, Node gobj, PresentationObject pobj) {
		super(edge, gobj, pobj);
	}
	
	public static boolean isAnnotation(PresentationObject presentationObject){
		return "UML20_ANNOTATION".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public PresentationObject findTarget(PresentationObject obj) {
		// Returns the first annotation-element role that has a destination; roles without a
		// destination are skipped and the search goes on, and null comes back when none matches.
		for (PresentationProperty property : obj.getPresentationProperties()) {
			String roleName = property.getPresentationPropertyType().getName("key");
			if ("UML20_PT_ANNOTATION__ELEMENT".equals(roleName)) {
				PresentationProperty dest = property.getDestination();
				if (dest == null) {
					continue;
				}
				return dest.getPresentationObject();
			}
		}
		return null;
	}
	
	@Override
	public int getRendererType() {
		return 5;
	}

	@Override
	public void prepare() {
		super.prepare();
		if (getHost() != null) {
			DataMap nodeType = (DataMap) getHost().getGraph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			if (nodeType != null) {
				nodeType.setInt(getHost(), 0);
			}
			
			DataMap nodeTypeUc = (DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
			if (nodeTypeUc != null) {
				nodeTypeUc.setInt(getHost(), 3);
			}
			
			DataMap bpmnNodeType = (DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			if (bpmnNodeType != null) {
				bpmnNodeType.setInt(getHost(), 10);
			}
		}
		
		// subFigure is the connector held by the composite; the edge checks below need it and its
		// edge to be non-null.
		ConnectorShape connectorShape = subFigure;
		if (connectorShape != null && connectorShape.getEdge() != null) {
			EdgeMap bpmnEdgeType = (EdgeMap) connectorShape.getEdge().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
			if (bpmnEdgeType != null) {
				bpmnEdgeType.setInt(connectorShape.getEdge(), 6);
			}
			
			EdgeMap ucEdgeType = (EdgeMap) connectorShape.getEdge().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");
			if (ucEdgeType != null) {
				ucEdgeType.setInt(connectorShape.getEdge(), 6);
			}
			
			connectorShape.setCornerRadius(3);
		}
		
		getSelection().setTextAndSize(getObjectName(), new FloatPair(120.00001F, 30.000002F));
		setSize(getSelection().getPreferredSize());
		
		setFillColor(Color.TRANSPARENT);
		setStrokeColor(0xFF000000);

		if (subFigure != null) {
			// The connector takes the note's stroke color, which is set just above, so both share
			// the black outline.
			subFigure.setStrokeColor(getStrokeColor());
			connectorShape.setSimpleCurve(4, 2, 0);
(connectorShape).setFillColor(Color.TRANSPARENT);
(connectorShape).setSourceShape(null);
(connectorShape).setTargetShape(null);
(connectorShape).setGap(100);

		}
	}
	
	@Override
	public CubettoPath createShape() {
		RectF bounds =  getBounds2();
		CubettoPath path = new CubettoPath();
        // d is the fold's inset, w how far from the right edge the top line stops, and h the
        // fold's height; with bounds right at 200 and top at 0 the top line ends at x 175, slants
        // to (195, 5) and curves to (200, 10).
        float d = 5f;
        float w = 25f;
        float h = 10f;

        float x = 0f;
        float y = 0f;
		
		PresentationObject pobj= getPresentationObject();
		
		// without a presentation object the note is placed beside the sub figure
		if(pobj == null){
			RectF subFigureBounds = getSubFigure().getBounds();
			
			path.moveTo(subFigureBounds.left, subFigureBounds.top);
			path.lineTo(subFigureBounds.left+0.1F, subFigureBounds.top);
			
			x = subFigureBounds.left + subFigureBounds.width();
			// Example: sub figure from (10, 20) to (50, 60) and note height 30 give x 50 and y 60
			// - 15 = 45, so the note starts at the sub figure's right edge and lower half.
			y = subFigureBounds.top + subFigureBounds.height() - bounds.height()/2;
		}
		
		// With a presentation object x and y are still 0, so the offset changes nothing.
		bounds.offset(x, y);
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right - w, bounds.top);
        path.lineTo(bounds.right - d, bounds.top + d);
        path.cubicTo(bounds.right - d, bounds.top + d, bounds.right, bounds.top + d, bounds.right, bounds.top + h);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top);
        // Second subpath: the crease of the fold, from the end of the top line down to (right - h,
        // top + h) and curving back to (right - d, top + d).
        path.moveTo(bounds.right - w, bounds.top);
        path.lineTo(bounds.right - h, bounds.top + h);
        path.cubicTo(bounds.right - h, bounds.top + h, bounds.right - h, bounds.top + d, bounds.right - d, bounds.top + d);
		
		return path;
	}
}
