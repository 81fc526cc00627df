/*
 * Specializes the association connector: the source is resolved through the DRAIN role and the
 * target through the SOURCE role. prepare() keeps the base setup and also writes use-case edge
 * type 5 for its edge, then applies corner radius 3 again.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Edge;
import collect.linked.EdgeMap;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;

public class UmlAssociation extends UmlAssociationBase {
	
	public UmlAssociation(Edge edge, PresentationObject pobj) {
		super(edge, pobj);
	}
	
	public static boolean isAssociation(PresentationObject presentationObject){
		return "UML20_ASSOCIATION".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public PresentationObject resolveSource(PresentationObject obj) {
		return ConnectorShape.findLinkedObject("UML20_PT_ASSOCIATION__DRAIN", obj);
	}
	
	@Override
	public PresentationObject resolveTarget(PresentationObject obj) {
		return ConnectorShape.findLinkedObject("UML20_PT_ASSOCIATION__SOURCE", obj);
	}
	
	@Override
	public int getRendererType() {
		return 7;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		if (getEdge() != null) {
			EdgeMap edgeType = (EdgeMap) getEdge().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");
			// No null check here, so the use-case edge type data provider must be registered once
			// an edge exists.
			edgeType.setInt(getEdge(), 5);
		}
		
		setCornerRadius(3);
	}
}
