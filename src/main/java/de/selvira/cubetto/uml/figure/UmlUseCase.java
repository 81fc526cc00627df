/*
 * Draws a UML use case as an oval sized to its name. prepare() writes shape type 1 and use-case
 * node type 1 for the host node, fits the name into the selection and makes the figure 20 units
 * wider than the text's preferred size. fillPathBounds() takes that margin back by insetting 10 on
 * each side, so the path bounds keep the text width.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;

import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;

public class UmlUseCase extends BaseFigure {

	public UmlUseCase(Node node, PresentationObject pobj) {
		super(node, pobj);
	}
	
	public static boolean isUseCase(PresentationObject presentationObject){
		return "UML20_USE_CASE".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public void fillPathBounds(RectF bounds) {
		super.fillPathBounds(bounds);
		// Horizontal inset only: a figure widened from 100 to 120 in prepare() gets path bounds
		// 100 wide again.
		bounds.inset(10, 0);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		if (getHost() != null) {
			// Both data providers are used without null checks, so the graph must register them.
			DataMap nodeType = (DataMap) getHost().getGraph().getDataProvider(collect.layout.bpmn.BpmnKeys.shapeKey);
			nodeType.setInt(getHost(), 1);
			
			DataMap nodeTypeUc = (DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
			nodeTypeUc.setInt(getHost(), 1);
		}
		
	    getSelection().setTextFitted(getObjectName(), 0.4f, new FloatPair(100f, 50f));
		FloatPair prefSize = getSelection().getPreferredSize();
		// Width grows by 20 to leave room for the oval's curved sides; the height stays as the
		// text needs.
		setSize(new FloatPair(prefSize.first + 20, prefSize.second));
		
		setFillColor(ColorUtils.rgb(235, 235, 235));
		setStrokeColor(0xFF000000);
		setCustomRender(true);
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.oval(getBounds2());
	}
}
