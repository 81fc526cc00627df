/*
 * Renders a BPMN pool as a plain rectangle sized to its name, optionally marked with a
 * multi-instance column symbol. prepare must run before drawing: it tags the host node in the
 * graph's data providers, sizes the figure from its text block, and reads the multi-instance flag
 * that drawContent later checks.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.ColumnsIcon;

public class CollapsedPool extends BaseFigure {

	public CollapsedPool(collect.linked.Node node, PresentationObject figureObject) {
		super(node, figureObject);
	}

	public static boolean isPoolType(PresentationObject figureObject) {
		return "BPMN_POOL"
				.equals(figureObject.getPresentationObjectType().getName(
						"key"));
	}

	/**
	 * Set only in prepare, and only when a presentation object exists; otherwise it stays false
	 * and no marker is drawn.
	 */
	private boolean multiInstance = false;

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			// Both providers must be registered on the host graph as DataMaps, since each lookup
			// is cast and written to directly.
			collect.linked.DataMap types = (collect.linked.DataMap) getHost().graph().getDataProvider(
					"com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			types.setInt(getHost(),
					3);

			collect.linked.DataMap typeNames = (collect.linked.DataMap) getHost().graph().getDataProvider(
					collect.layout.bpmn.BpmnKeys.shapeKey);
			typeNames.setInt(getHost(), 1);
		}
		getSelection().setTextAndSize( getObjectName(), new FloatPair(100, 50));
		
		// The size follows the text block's preferred size, which holds only after setTextAndSize
		// above has run.
		setSize(getSelection().getPreferredSize());
		setFillColor(Color.WHITE);
		setStrokeColor(Color.BLACK);

		if (getPresentationObject() != null)
			multiInstance = getPresentationObject().getObject().isProperty( "BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL",
					true, "key" );

	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(this.getBounds2());
	}

	@Override
	public void drawContent(Canvas canvas, boolean correctRotation) {
		super.drawContent(canvas, correctRotation);
		
		StyledPaint p = getStrokePaint();
		if (p != null) {
			canvas.drawPath(getShape(), p);
			if (multiInstance) {
				RectF rect = getBounds2();
				
				// marker centered at the bottom edge
				FloatPair size = new FloatPair(10, 10);
				// For bounds at (0,0) sized 100 by 50, the 10 by 10 marker starts at (45,40), so
				// its lower edge sits on the figure's bottom edge.
				PointF point =  new PointF(rect.left + rect.width() / 2
						- size.first / 2, rect.top + rect.height() - size.second); 
				ColumnsIcon.getInstance().drawSymbol(canvas, point, size, false, new Matrix(),
						getHandlePaint());
			}
		}
	}
}
