/*
 * Draws a UML action as a rounded rectangle sized to its name, and adds a small play marker in the
 * lower right corner when the model object has a refinement. prepare() tags the host node in the
 * graph's BPMN node type data provider, sizes the figure from its selection text, sets colors and
 * custom rendering, and caches the refinement flag. drawContent() reads that cached flag between
 * drawing the base content and the selection, so prepare() has to run before drawing for the
 * marker to match the model.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;
import collect.linked.DataMap;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.icons.Play;

public class UmlActionNode extends ActionFigure {
	
	/**
	 * Set in prepare(); stays false until then and whenever there is no presentation object.
	 */
	private boolean refined;

	public UmlActionNode(Node gobj, PresentationObject pobj) {
		super(gobj, pobj);
	}
	
	public static boolean isAction(PresentationObject presentationObject){
		return "UML20_ACTION".equals(presentationObject.getPresentationObjectType().getName("key"));
	}
	
	@Override
	public void drawContent(Canvas canvas, boolean dropTarget) {
		drawContent2(canvas, dropTarget);
		
		// refined actions get a small marker in the lower right corner
		if (refined) {
			FloatPair size = new FloatPair(10, 10);
			RectF pathBounds = getBounds2();
			// The 10 by 10 marker's corner sits 15 units in from the right and bottom edges,
			// leaving a 5 unit margin; for bounds ending at right 200 and bottom 100 the position
			// is (185, 85).
			PointF pos = new PointF(pathBounds.right - size.first * 1.5f, pathBounds.bottom - size.second * 1.5f);
			Play.getInstance().drawSymbol(canvas, pos, size, false, new Matrix(), getHandlePaint());
		}
		
		drawSelection(canvas, dropTarget);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		if (getHost() != null) {
	    	// Cast and used without a null check, so the graph must already have this data
	    	// provider registered.
	    	DataMap bpmnTypeMap = (DataMap) getHost().getGraph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
	    	bpmnTypeMap.setInt(getHost(), 3);
		}
		
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		setSize(getSelection().getPreferredSize());
		
		setFillColor(ColorUtils.rgb(235, 235, 235));
		setStrokeColor(0xFF000000);
		setCustomRender(true);
		
		if (getPresentationObject() != null) {
			// True when the object has any first value for the refinement property.
			refined = hasRefinement(getPresentationObject());
		}
	}
	
	private static boolean hasRefinement(PresentationObject pobj){
		return pobj.getObject().getFirstPresentationValue("UML20_PT_ACTION__REFINEMENT", "key") != null;
	}

	@Override
	public CubettoPath createShape() {
		// Corner radius 10 matches the marker's 10 unit size.
		return ShapeFactory.roundedRect(getBounds2(), 10);
	}
}
