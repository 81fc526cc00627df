/*
 * Draws the overlay figure for a main mind-map topic. prepare reads the object's layout attributes
 * (background colour, glossy and gradient flags, shape name and icon), sets colours, scale and a
 * size fitted to the text, and stores shape2 and iconName. drawContent and createShape depend on
 * those fields, so prepare has to run first. Drawing paints the body, a curved rim for the Barrel
 * shape, an icon placed according to the shape, and then the selection.
 */
package de.selvira.cubetto.mindmap.render;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.StyledPaint;

import collect.linked.Node;

public class NodeShapeRenderer extends BaseFigure {

	private String shape2;

	private String iconName;

	public NodeShapeRenderer(PresentationObject e) {
		super(null, e);
	}

	public NodeShapeRenderer(Node node, PresentationObject e) {
		super(node, e);
	}

	/**
	 * Returns -1 when the attribute is missing. Because -1 is also opaque white as an Android
	 * colour int, a white value read here falls back to the default in prepare just like a missing
	 * one.
	 */
	private int readIntAttribute(String name) {
		de.selvira.cubetto.e3.Object lay = readObjectAttribute(name, "key");
		if (lay != null)
			return TopicNode.readColor(lay);
		return -1;
	}

	private Boolean readBooleanAttribute(String name, String prop) {
		if (getPresentationObject() != null)
			return getPresentationObject().getObject().getFirstBooleanValue(name, prop);
		return null;
	}

	private de.selvira.cubetto.e3.Object readObjectAttribute(String name, String prop) {
		if (getPresentationObject() != null)
			return getPresentationObject().getObject().getFirstObjectValue(name, prop);
		return null;
	}

	public static boolean isMainTopic(PresentationObject obj) {
		return "MM2_MAIN_TOPIC".equals(obj.getPresentationObjectType().getName("key"));
	}

	private String readStringAttribute(String name, String prop) {
		Localizable loc = readObjectAttribute(name, prop);
		if (loc == null)
			return null;
		return loc.getName(prop);
	}

	@Override
	public void drawContent(Canvas canvas, boolean highlight) {
		int borderColor = getFillColor();
		// Highlighting is suppressed only when the fill is -1 and the scale is 0.
		if (borderColor == -1 && getScale() == 0)
			drawContent2(canvas, false);
		else
			drawContent2(canvas, highlight);

		if ("Barrel".equals(shape2)) {
			StyledPaint paint = getStrokePaint();
			RectF bounds = getBounds2();
			CubettoPath p = new CubettoPath();
			// For bounds at top 0 with width 100, the curve runs from (left,5) down to
			// (left+50,10) and back up to (left+100,5).
			p.moveTo(bounds.left, bounds.top + 5);
			p.cubicTo(bounds.left, bounds.top + 5, bounds.left, bounds.top + 10, bounds.left + bounds.width() / 2, bounds.top + 10);
			p.cubicTo(bounds.left + bounds.width() / 2, bounds.top + 10, bounds.left + bounds.width(), bounds.top + 10, bounds.left + bounds.width(),
					bounds.top + 5);
			canvas.drawPath(p, paint);
		}

		if (iconName != null) {
			StyledPaint paint = new StyledPaint();
			paint.setStrokeWidth(1);
			paint.setColor(getStrokeColor());
			RectF bounds = getBounds2();
			// The 5-unit inset takes 10 off each dimension, so 130x80 bounds become 120x70.
			// Centred shapes then place the 20x20 icon at offset (50,48), and the default case
			// places it at (0,50).
			bounds.inset(5, 5);
			FloatPair size = new FloatPair(20, 20);
			PointF point = new PointF(bounds.left, bounds.top);
			float offsetX, offsetY;
			if ("Circle".equals(shape2) || "Ellipse".equals(shape2) || "Diamond".equals(shape2) || "UpsideDownHouse".equals(shape2) || "SignWithTip".equals(shape2)
					|| "TopDownArrow".equals(shape2) || "Hexagon".equals(shape2)) {
				offsetX = bounds.width() / 2 - size.first / 2;
				offsetY = bounds.height() - size.second - 2;
			} else if ("MainProcessArrow".equals(shape2) || "IrregularHexagon".equals(shape2)) {
				offsetX = size.first / 2;
				offsetY = bounds.height() - size.second;
			} else {
				offsetX = 0;
				offsetY = bounds.height() - size.second;
			}

			point.offset(offsetX, offsetY);
			ShapeSymbolRenderer.drawSymbols(iconName, canvas, point, size, getFillColor(), getStrokeColor());
		}

		drawSelection(canvas, highlight);
	}

	@Override
	public int getRendererType() {
		return 6;
	}

	@Override
	public void prepare() {
		super.prepare();
		int c = readIntAttribute("MM2_NODE_LAYOUT__BACKGROUND");
		if (c == -1)
			c = ColorUtils.rgb(240f, 240f, 255f);
		setFillColor(c);
		setStrokeColor(ColorUtils.squaredColor(ColorUtils.squaredColor(getFillColor())));
		Boolean b = readBooleanAttribute("MM2_NODE_LAYOUT__GLOSSY", "key");
		// The glossy and gradient flags change the figure only when the object has them; otherwise
		// the base-class values stay.
		if (b != null)
			setFillEnabled(b);
		b = readBooleanAttribute("MM2_NODE_LAYOUT__GRADIENT", "key");
		if (b != null)
			setCustomRender(b);
		setScale(3f);

		shape2 = readStringAttribute("MM2_NODE_LAYOUT__SHAPE", "key");
		// The initial size is the box that the name text is fitted into, and circles and hexagons
		// start out square.
		FloatPair size = new FloatPair(130, 80);
		if ("Circle".equals(shape2) || "Hexagon".equals(shape2))
			size = new FloatPair(100, 100);

		getSelection().setTextSize(14);
		getSelection().setTextAndSize(getObjectName(), size);

		size = getSelection().getPreferredSize();

		// Circles and hexagons are squared to their larger side, so a preferred size of 120x90
		// becomes 120x120.
		if ("Circle".equals(shape2) || "Hexagon".equals(shape2))
			size = new FloatPair(Math.max(size.second, size.first), Math.max(size.second, size.first));

		setSize(size);

		if (getPresentationObject() != null) {
			Localizable loc = getPresentationObject().getObject().getFirstObjectValue("MM2_NODE_LAYOUT__ICON", "key");
			if (loc != null)
				iconName = loc.getInformation("icon");
		}
	}

	@Override
	public CubettoPath createShape() {
		return TopicNode.createShape(shape2, getBounds2());
	}

}
