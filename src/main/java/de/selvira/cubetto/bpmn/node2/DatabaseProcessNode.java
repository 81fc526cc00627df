package de.selvira.cubetto.bpmn.node2;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;

/**
 * DatabaseProcess renderer.
 */
public class DatabaseProcessNode extends ProcessNode {
	
	/**
	 * Constructor of the DatabaseProcessNode.
	 * 
	 * @param selection Is a node inside the graph which holds information about the bounds.
	 * @param element Is the cubetto element that holds content information like labels, types.  
	 */
	public DatabaseProcessNode(Node selection, PresentationObject element) {
		super(selection, element);
	}

	/**
	 * True only for an FC_PROCESS whose process type value is named FC_PROCESS_TYPE__DATABASE.
	 */
	public static boolean isProcess(PresentationObject element) {
		return ProcessNode.isProcess(element) && "FC_PROCESS_TYPE__DATABASE".equals(element.getObject().getFirstObjectValueName("FC_PT_PROCESS__PROCESS_TYPE", "key"));
	}

	@Override
	public void drawContent(Canvas canvas, boolean highlightLabels) {
		// The body is drawn first, then the lid curve over it, then the selection on top, so the
		// lid is not hidden by the body.
		drawContent2(canvas, highlightLabels);

		RectF rect = getBounds2();
		
		// lower edge of the cylinder's top lid
		CubettoPath db = new CubettoPath();
		// Two cubic curves run from the left edge at top plus 5 down to the middle at top plus 10
		// and back up to the right edge at top plus 5.
		db.moveTo(rect.left, rect.top + 5);
		db.cubicTo(
				rect.left, rect.top + 5,
				rect.left, rect.top + 10,
				rect.left + rect.width() / 2, rect.top + 10
				);
		db.cubicTo(
				rect.left + rect.width() / 2, rect.top + 10,
				rect.left + rect.width(), rect.top + 10,
				rect.left + rect.width(), rect.top + 5
				);
		
		
		canvas.drawPath(db, getFillPaint());

		drawSelection(canvas, highlightLabels);
	}

	@Override
	public void fillPathBounds(RectF bounds) {
		fillBounds(bounds);
		
		// The path area starts 10 below the top, the depth of the lid curve drawn above it.
		bounds.set(bounds.left, bounds.top + 10,bounds.right, bounds.bottom);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		// Overrides the 100 by 50 base size with 100 by 40 after super.prepare(), so the order of
		// these calls matters.
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100f, 40f));
		setSize(getSelection().getPreferredSize());
	}
	
	@Override
	public CubettoPath createShape() {
		return ShapeFactory.bulge(getBounds2());
	}
	
}
