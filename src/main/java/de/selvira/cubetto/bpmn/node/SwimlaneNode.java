/*
 * Renders a BPMN swimlane as a filled container with a title, and resolves which lane a model
 * object belongs to. findSwimlane follows the object's swimlane properties to the lane's
 * presentation object within the same presentation. prepare sets a pale fill with no stroke and
 * aligns the title block top center, and drawContent then sizes and places that block on every
 * draw.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.geometry.CubettoPath;

public class SwimlaneNode extends ContainerShape {
	
	public static int defaultFillColor() {
		return ColorUtils.rgb(240f, 240f, 255f);
	}

	public static PresentationObject findSwimlane(
			PresentationObject o) {
		// The argument's model object must be non-null. A property is skipped unless it is an
		// E3Property keyed BPMN_SWIMLANE whose value is itself of type BPMN_SWIMLANE. If a
		// matching lane has no presentation object in this presentation, the search moves on to
		// the next property.
		for (Property property : o.getObject().getProperties()) {
			if (!(property instanceof E3Property))
				continue;			
			if (!"BPMN_SWIMLANE"
					.equals(property.getPropertyType().getName("key")))
				continue;
			de.selvira.cubetto.e3.Object value = ((E3Property) property)
					.getObjectValue();
			if (value == null
					|| !"BPMN_SWIMLANE"
							.equals(value.getObjectType().getName("key")))
				continue;
			for (PresentationObject po : value.getPresentationObjects()) {
				if (o.getPresentation() != po.getPresentation())
					continue;

				return po;
			}
		}
		return null;
	}

	public static boolean isSwimlane(
			PresentationObject figureObject) {
		return "BPMN_SWIMLANE".equals(figureObject
				.getPresentationObjectType().getName("key"));
	}
	
	public SwimlaneNode(collect.linked.Node host, PresentationObject figureObject) {
		super(host, figureObject);
	}
	
	@Override
	public int getRendererType() {
		return 2;
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			collect.linked.DataMap types = (collect.linked.DataMap) getHost().graph().getDataProvider(
					"com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			types
					.setInt(
							getHost(),
							12);
		}

		setFillColor(defaultFillColor());
		// A stroke color of 0 makes drawContent skip the outline, so lanes show only their fill.
		setStrokeColor(0);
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
	public void drawContent(Canvas canvas, boolean drawText) {		
		if ( getStrokeColor() != 0) {
			canvas.drawPath(getShape(), getStrokePaint());
		}
		if (getFillColor() != 0) {
			canvas.drawPath(getShape(), getFillPaint());
		}
		RectF rect = getBounds2();
		if ( rect.height() < 50 && isReversedLayout()) {
			getSelection().setTextAndSize(getObjectName(), new FloatPair(rect.width(), rect.height()));
			getSelection().setBounds(rect);
			getSelection().draw( canvas, false );
		} else {
			canvas.save();
			// title is drawn rotated for horizontal or narrow lanes
			if ( isReversedLayout()) {
				canvas.rotate(-90);
				// After rotate(-90), local (u,v) maps to screen (left+v, top+height-u). A lane 300
				// wide and 60 high gets a 60 by 300 local rectangle whose origin is at the lane's
				// lower left corner.
				canvas.translate(-rect.top-rect.height(), rect.left);
				rect = new RectF(0, 0, rect.height(), rect.width());
			} else {
				// Outside reversed layout, lanes narrower than 50 still get the rotated title;
				// wider ones only shift the origin to the lane's top left.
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
			rect = new RectF(0, 0, getSelection().getBounds().width(), getSelection().getBounds().height());
			getSelection().setBounds(rect);
			getSelection().draw( canvas, false );		
			canvas.restore();
		}

	}

	@Override
	public void fillBounds(RectF bounds) {
		super.fillBounds(bounds);
		// Shrinks the reported bounds by 1 on every side: a 100 by 40 lane at (0,0) reports
		// (1,1,99,39).
		bounds.inset(1, 1);
	}

}
