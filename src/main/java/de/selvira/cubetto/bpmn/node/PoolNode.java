/*
 * Renders a BPMN pool container and offers static lookups along the pool property links between
 * model objects. findPoolObject first runs hasPoolCycle over a chain seeded with the object, so a
 * pool chain that repeats is logged and yields null. Only then does it map the pool to its
 * presentation object in the same presentation. drawContent paints the rectangle and places the
 * title either unrotated or turned a quarter turn along the left edge.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.geometry.CubettoPath;

import java.util.ArrayList;
import java.util.List;

public class PoolNode extends ContainerShape {
	
	public PoolNode(collect.linked.Node node, PresentationObject figureObject) {
		super(node, figureObject);
	}

	/**
	 * Returns the object value of the first property whose type key is BPMN_POOL, or null when
	 * none matches.
	 */
	public static de.selvira.cubetto.e3.Object findPool(de.selvira.cubetto.e3.Object o) {
		for (E3Property e3p : o.getE3Properties()) {
			String id = e3p.getPropertyType().getName("key");
			if (id != null && id.equals("BPMN_POOL"))
				return e3p.getObjectValue();
		}
		return null;
	}

	// follows the pool chain from the last entry; true once a pool repeats
	public static boolean hasPoolCycle(List<de.selvira.cubetto.e3.Object> list) {

		// The list must be non-empty. It is extended in place: each pool found is appended before
		// recursing. Example: A points to B and B points to A; starting from [A], B is appended,
		// then A is found already present, giving true.
		de.selvira.cubetto.e3.Object object = list.get(list.size() - 1);

		object = PoolNode.findPool(object);
		if (object == null)
			return false;
		if (list.contains(object))
			return true;

		list.add(object);
		return hasPoolCycle(list);
	}

	public static PresentationObject findPoolObject(PresentationObject object) {
		if (object == null || object.getObject() == null)
			return null;

		List<de.selvira.cubetto.e3.Object> list = new ArrayList<de.selvira.cubetto.e3.Object>();
		list.add(object.getObject());
		if( hasPoolCycle( list ) ) {
			Logger.logAndTrack( "recursive pool " + object.getObject().getName() );
			return null;
		}

		de.selvira.cubetto.e3.Object pool = findPool(object.getObject());
		if (pool == null)
			return null;
		for (PresentationObject po : pool.getPresentationObjects()) {
			// Reference comparison: only a presentation object in the very same presentation as
			// the argument is returned.
			if (object.getPresentation() != po.getPresentation())
				continue;
			return po;
		}
		return null;
	}

	public static boolean isPoolMember(PresentationObject o) {
		// True when any presentation object in the same presentation names o's object as its pool.
		for (PresentationObject swimlane : o.getPresentation().getPresentationObjects()) {
			if (o.getObject() == findPool(swimlane.getObject()))
				return true;
		}
		return false;
	}

	public static boolean isPool(PresentationObject figureObject) {
		return "BPMN_POOL"
				.equals(figureObject.getPresentationObjectType().getName(
						"key"));
	}

	@Override
	public int getRendererType() {
		return 1;
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			collect.linked.DataMap types = (collect.linked.DataMap) getHost().graph().getDataProvider(
					"com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			types.setInt(
					getHost(),
					12);
		}

		setFillColor(0);
		setStrokeColor(ColorUtils.rgb(179f, 179f, 247f));

		getSelection().setBounds(getBounds2());
		getSelection()
				.setHorizontalAlign(TextBlock.HorizontalAlign.Center);
		getSelection()
				.setVerticalAlign(TextBlock.VerticalAlign.Top);
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(this.getBounds2());
	}

	@Override
	public void drawContent(Canvas canvas, boolean selected) {
		if ( getStrokeColor() != 0) {
			canvas.drawPath(getShape(), getStrokePaint());
		}
		if (getFillColor() != 0) {
			canvas.drawPath(getShape(), getFillPaint());
		}

		RectF rect = getBounds2();
		// Short pools in reversed layout keep an unrotated title spanning the whole rectangle.
		if ( rect.height() < 50 && isReversedLayout()) {
			getSelection().setTextAndSize(getObjectName(), new FloatPair(rect.width(), rect.height()));
			getSelection().setBounds(rect);
			getSelection().draw( canvas, false );			
		} else {			
			canvas.save();
			// title is drawn rotated for horizontal or narrow pools
			if ( isReversedLayout()) {
				canvas.rotate(-90);
				// After rotate(-90), this translation maps local (u,v) to screen (left+v,
				// top+height-u). For left 10, top 20, width 200 and height 80, local (0,0) lands
				// at (10,100), the lower left corner, and the title is laid out upward in an 80 by
				// 200 local rectangle.
				canvas.translate(-rect.top-rect.height(), rect.left);
				rect = new RectF(0, 0, rect.height(), rect.width());
			} else {
				if (rect.width() < 50) {
					canvas.rotate(-90);
					canvas.translate(-rect.top-rect.height(), rect.left);
					rect = new RectF(0, 0, rect.height(), rect.width());
				} else {	
					canvas.translate(rect.left, rect.top);
					rect = new RectF(0, 0, rect.width(), rect.height());
				}
			}
			getSelection().setTextAndSize(getObjectName(), new FloatPair(rect.width(), rect.height()));
			// The block is then shrunk to its measured size at the local origin, so the title
			// starts at the corner of the rotated or shifted frame.
			rect = new RectF(0, 0, getSelection().getBounds().width(), getSelection().getBounds().height());
			getSelection().setBounds(rect);
			getSelection().draw( canvas, false );
			canvas.restore();
		}
	}

}
