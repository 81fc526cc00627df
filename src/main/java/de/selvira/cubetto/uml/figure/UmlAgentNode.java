/*
 * Draws a UML agent as a figure icon fitted into a fixed 30 by 60 box. prepare() writes shape type
 * 1 and use-case node type 2 for the host node into two graph data providers, lays out the name in
 * the selection, then sets colors, a coordinate and the fixed size.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.icons.FigureIcon;

public class UmlAgentNode extends BaseFigure {

	public UmlAgentNode(Node node, PresentationObject pobj) {
		super(node, pobj);
	}
	
	public static boolean isAgent(PresentationObject presentationObject){
		return "UML20_AGENT".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
    public int getRendererType() {
    	return 8;
    }
	
	@Override
	public void prepare() {
		super.prepare();
		
		if (getHost() != null) {
			// Neither data provider is checked for null here, so both must be registered on the
			// graph.
			DataMap nodeType = (DataMap) getHost().getGraph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			nodeType.setInt(getHost(), 1);
			
			DataMap nodeTypeUc = (DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
			nodeTypeUc.setInt(getHost(), 2);
		}
		
		// The width limit is read from the bounds before the setSize call below, so it is three
		// times the figure's earlier width, not the final 30.
		getSelection().setTextWidth(getObjectName(), getBounds2().width() * 3);
		getSelection().setStrokeColor(0xFFFFFFFF);
		
		setFillColor(ColorUtils.rgb(235, 235, 235));
		setStrokeColor(0xFF000000);
		
	    addCoordinate(33, -2.0);
		// The size is fixed and does not depend on the name's length.
		setSize(new FloatPair(30.000002F, 60.000004F));
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.fitPath(FigureIcon.getInstance(), getBounds2());
	}
}
