/*
 * Builds and paints a diagram node from layout attributes stored on its presentation object.
 * prepare reads colors, line width, fill and render flags, size hints, the shape name and icon
 * settings into inherited state and into this class's fields. It looks each attribute up on the
 * object first and on the object's node-layout object second. createShape turns the stored shape
 * name into a path. drawContent paints the base content, an extra top curve for barrels, the icon
 * and the selection. Until prepare has run, both fall back to a rounded rectangle with no icon.
 */
package de.selvira.cubetto.bpmn.edge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import collect.linked.Node;
import collect.linked.DataMap;
import collect.layout.bpmn.BpmnKeys;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Object;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

// A diagram node, drawn according to the layout attributes of its presentation object
public class NodeShape extends NeEdgeTerminals {

	public NodeShape(Node sourceNode, PresentationObject po)
	{
		super(sourceNode, po);
	}
	
	/**
	 * Returns null when no color object is stored under dominaName, so callers can try another
	 * source. Otherwise it combines the channel values and treats each missing channel as 0, so
	 * red 200 with no green or blue gives rgb(200, 0, 0).
	 */
	public static Integer readColor(Object o, final String dominaName) {
		Object obj = o.getFirstObjectValue(dominaName, "key");
		if (obj == null)
			return null;
		else {
			Integer r = obj.getFirstIntValue("NE_COLOR__RED", "key");
			r = r==null?  0 : r;  
			Integer g = obj.getFirstIntValue("NE_COLOR__GREEN", "key");
			g = g==null?  0 : g;
			Integer b = obj.getFirstIntValue("NE_COLOR__BLUE", "key");
			b = b==null?  0 : b;
			
			return ColorUtils.rgb(r, g, b);
		}
	}
	
	/**
	 * Returns whether pe is a node
	 */
	public static boolean isNode(final PresentationObject pe) {
		// Only the exact key name NE_NODE counts, and the comparison is case-sensitive.
		String pot = pe.getPresentationObjectType().getName("key");
		return "NE_NODE".equals(pot);
	}
	
	// shape name
	private String shape3;

	/**
	 * The symbol identifier handed to the symbol renderer. It is null when no icon is configured,
	 * and then drawContent draws no icon.
	 */
	private String icon; 
	// icon size
	private float iconSize;
	// icon position
	private String iconPosition;
	
	/**
	 * Paints the base content first, then overlays the barrel curve and the icon. The selection is
	 * drawn last so it lies on top of both.
	 */
	@Override
	public void drawContent(Canvas g, boolean isSelected) {
						
		// draw the content unselected if the node has neither a fill color nor a scale
		if (getFillColor() == 0 && getScale() == 0.0f) drawContent2(g, false);
		else drawContent2(g, isSelected);
		
		RectF bounds = getBounds2();
			if ("Barrel".equals(shape3)) {
				// the "Barrel" additionally gets the front edge of its top drawn
				CubettoPath p = new CubettoPath();
				// The curve starts at the left edge 5 below the top, dips to 10 below the top at
				// the horizontal middle and rises back at the right edge. For bounds at top 0 and
				// width 100 it runs (0,5), (50,10), (100,5).
				p.moveTo(bounds.left, bounds.top + 5.0f);
				p.cubicTo(bounds.left, bounds.top + 5.0f, bounds.left, bounds.top + 10f, bounds.left + bounds.width()/2f, bounds.top + 10f);
				p.cubicTo(bounds.left+ bounds.width()/2f, bounds.top + 10f, bounds.left+ bounds.width(), bounds.top + 10f, bounds.left+ bounds.width(), bounds.top + 5f);
				g.drawPath(p , getStrokePaint());
				
			}
		
			
		// In case the node contains and icon we will render the icon
		if (icon != null) {

			// Shrinks the box by 5 on every side so the icon keeps a margin from the outline.
			bounds.inset(5,5);
			
			FloatPair size = new FloatPair(iconSize, iconSize);
			
			PointF targetPoint = new PointF();
			
			// Targets are relative to the inset box. Any missing or unrecognised position lands in
			// the top-right corner, so a 100x60 inset box with icon size 20 yields (80, 0).
			if ("NE_POSITION_NW".equals(iconPosition))
				targetPoint.set( 0f, 0f );
			else if ("NE_POSITION_SE".equals(iconPosition))
				targetPoint.set( bounds.width() - size.first, bounds.height() - size.second );
			else if ("NE_POSITION_SW".equals(iconPosition))
				targetPoint.set( 0, bounds.height() - size.second );
			else if ("NE_POSITION_CENTER".equals(iconPosition))
				targetPoint.set( (bounds.width() - size.first) / 2f, (bounds.height() - size.second) / 2f );
			else
				targetPoint.set( bounds.width() - size.first, 0 );
			
			// Moves the box-relative point into canvas coordinates.
			targetPoint.offset(bounds.left, bounds.top);
			
			ShapeSymbolRenderer.drawSymbols(icon, g, targetPoint, size, getFillColor(), getStrokeColor()); 
		}
		drawSelection(g, isSelected);
	}
	
	/**
	 * Attributes found on the object itself override those on its NE_NODE_LAYOUT object. The
	 * second source is consulted only when the first has no value.
	 */
	@Override
	public void prepare(){
		super.prepare();
		
		// The node-type data map is only updated when this shape is attached to a host.
		if (getHost() != null) {
			String dpKey = "com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY";
			DataMap lookup = (DataMap)getHost().graph().getDataProvider(dpKey);
			lookup.setInt(getHost(), 2);
		}
		
		// With no presentation object nothing else can be read. Size, shape and icon stay unset,
		// and only the default colors are applied.
		if (getPresentationObject() == null) {
			// no presentation object: default colors
			setFillColor(Color.WHITE);
			setStrokeColor(Color.BLACK);
			return;
		}
		
		
		Object o = getPresentationObject().getObject();
		Object nodeLayout = o.getFirstObjectValue("NE_NODE_LAYOUT", "key");
		// colors
		Integer background = readColor(o, "NE_NODE_LAYOUT__BACKGROUND");
		if (background == null && nodeLayout != null)
			background = readColor(nodeLayout, "NE_NODE_LAYOUT__BACKGROUND");
		// A missing background becomes 0, which is fully transparent on Android. drawContent
		// treats that as "no fill" when the scale is also 0.
		background = background==null? 0 : background;
		setFillColor(background);
		
		Integer frontground = readColor(o, "NE_NODE_LAYOUT__FOREGROUND");
		if (frontground == null && nodeLayout != null)
			frontground = readColor(nodeLayout, "NE_NODE_LAYOUT__FOREGROUND");
		// A missing foreground falls back to black, so outlines stay visible.
		frontground = (frontground == null ? Color.BLACK : frontground);
		setStrokeColor(frontground);

		Boolean glossy = o.getFirstBooleanValue(
				"NE_NODE_LAYOUT__GLOSSY", "key");
		if (glossy == null && nodeLayout != null) {
			glossy = nodeLayout.getFirstBooleanValue(
					"NE_NODE_LAYOUT__GLOSSY", "key");
		}
		// Glossy and gradient flags are applied only when present; otherwise the values left by
		// the superclass prepare remain.
		if (glossy != null)
			setFillEnabled(glossy);

		Boolean gradient = o.getFirstBooleanValue(
				"NE_NODE_LAYOUT__GRADIENT", "key");
		if (gradient == null && nodeLayout != null) {
			gradient = nodeLayout.getFirstBooleanValue(
					"NE_NODE_LAYOUT__GRADIENT", "key");
		}
		if (gradient != null)
			setCustomRender(gradient);

		Integer lineWidth = o.getFirstIntValue("NE_NODE_LAYOUT__LINEWIDTH",
				"key");
		if (lineWidth == null && nodeLayout != null) {
			lineWidth = nodeLayout.getFirstIntValue(
					"NE_NODE_LAYOUT__LINEWIDTH",
					"key");
		}
		// The line width is stored as the scale. With no line width and a zero fill color,
		// drawContent ignores the selected state.
		if (lineWidth != null) {
			setScale((float) lineWidth);
		}
		Boolean flexibleWidth = o
				.getFirstBooleanValue(
						"NE_NODE_LAYOUT__FLEXIBLE_WIDTH",
						"key");
		if (flexibleWidth == null && nodeLayout != null)
			flexibleWidth = nodeLayout
					.getFirstBooleanValue(
							"NE_NODE_LAYOUT__FLEXIBLE_WIDTH",
							"key");
		flexibleWidth = (flexibleWidth == null ? false : flexibleWidth);
		Boolean flexibleHeight = o
				.getFirstBooleanValue(
						"NE_NODE_LAYOUT__FLEXIBLE_HEIGHT",
						"key");
		if (flexibleHeight == null && nodeLayout != null)
			flexibleHeight = nodeLayout
					.getFirstBooleanValue(
							"NE_NODE_LAYOUT__FLEXIBLE_HEIGHT",
							"key");
		
		flexibleHeight = (flexibleHeight == null ? false : flexibleHeight);
		
		
		Integer minWidth = o.getFirstIntValue(
				"NE_NODE_LAYOUT__MIN_WIDTH", "key");
		if (minWidth == null && nodeLayout != null)
			minWidth = nodeLayout.getFirstIntValue(
					"NE_NODE_LAYOUT__MIN_WIDTH", "key");
		// Missing minimum sizes default to 100 by 50. Values below 1 are raised to 1, so a stored
		// width of 0 becomes 1.
		minWidth = (minWidth == null ? Math.round(100.f) : minWidth);
		minWidth= (minWidth<1 ? 1 : minWidth);
		Integer minHeight = o.getFirstIntValue(
				"NE_NODE_LAYOUT__MIN_HEIGHT", "key");
		if (minHeight == null && nodeLayout != null)
			minHeight = nodeLayout.getFirstIntValue(
					"NE_NODE_LAYOUT__MIN_HEIGHT", "key");
		minHeight = (minHeight == null ? Math.round(50.f) : minHeight);
		minHeight= (minHeight<1 ? 1 : minHeight);
		// test of "text outside" attribute
		Boolean textOutside = o
				.getFirstBooleanValue(
						"NE_NODE_LAYOUT__TEXT_OUTSIDE",
						"key");
		if (textOutside == null && nodeLayout != null)
			textOutside = nodeLayout
					.getFirstBooleanValue(
							"NE_NODE_LAYOUT__TEXT_OUTSIDE",
							"key");
		// In the sizing that follows, flexible height takes precedence over flexible width. With
		// flexible height the text is set with the minimum size. With flexible width the text is
		// fitted with factor 0.4. Otherwise inside text gets the minimum bounds and outside text
		// gets a size.
		textOutside = (textOutside == null ? false : textOutside);
		
		
		// create the selection
		if (flexibleHeight)
			getSelection().setTextAndSize(getObjectName(),
					new FloatPair(minWidth, minHeight));
		else if (flexibleWidth)
			getSelection().setTextFitted(getObjectName(), (float)0.4, new FloatPair(
							minWidth, minHeight));
		else {
			// width and height are determined by the content.
			if (!textOutside) {
				getSelection().setText(getObjectName());
				getSelection().setBounds(new RectF(0, 0, minWidth, minHeight));
			} else {
				// Outside text gets a box at least 100 wide, so a minWidth of 60 becomes 100 while
				// minHeight is kept.
				if (minWidth < 100)
					getSelection().setTextAndSize(getObjectName(),
							new FloatPair(100, minHeight));
				else
					getSelection().setTextAndSize(getObjectName(),
							new FloatPair(minWidth, minHeight));
			}
		}
		FloatPair size = null;
		// With outside text the node takes exactly its minimum size; otherwise it takes the
		// selection's preferred size after the text settings above.
		if (textOutside) {
			this.addCoordinate(255, -2.0);

			size = new FloatPair(minWidth, minHeight);
		} else
			size = getSelection().getPreferredSize();
		setSize(size);

		// shape
		shape3 = o
				.getFirstObjectValueName(
						"NE_NODE_LAYOUT__SHAPE", "key");
		// The shape name may stay null, and createShape then draws a rounded rectangle.
		if (shape3 == null && nodeLayout != null)
			shape3 = nodeLayout.getFirstObjectValueName(
					"NE_NODE_LAYOUT__SHAPE", "key");
		
		
		// tell the layout about round and diamond shaped nodes
		if (getHost() != null && ("Circle".equals(shape3) || "Ellipse".equals(shape3)))
			((DataMap)getHost().graph().getDataProvider(BpmnKeys.shapeKey)).setInt(getHost(), 1);
		else if (getHost() != null && "Diamond".equals(shape3))
			((DataMap)getHost().graph().getDataProvider(BpmnKeys.shapeKey)).setInt(getHost(), 2);
		
		
		Localizable technicalIcon = o.getFirstObjectValue(
				"NE_NODE_LAYOUT__ICON", "key");
		if (technicalIcon == null && nodeLayout != null)
			technicalIcon = nodeLayout.getFirstObjectValue(
					"NE_NODE_LAYOUT__ICON", "key");
		// Only the icon object's "icon" information is kept, and that string is what drawSymbols
		// receives.
		if (technicalIcon != null)
			icon = technicalIcon.getInformation("icon");
		Integer iconSize = o.getFirstIntValue(
				"NE_NODE_LAYOUT__ICON_SIZE", "key");
		if (iconSize == null && nodeLayout != null)
			iconSize = nodeLayout.getFirstIntValue(
					"NE_NODE_LAYOUT__ICON_SIZE", "key");
		// The icon size defaults to 20 and is used for both width and height.
		this.iconSize = (iconSize == null ? 20.0f : iconSize);
		Localizable iconPosition = o.getFirstObjectValue(
				"NE_NODE_LAYOUT__ICON_POSITION", "key");
		if (iconPosition == null && nodeLayout != null)
			iconPosition = nodeLayout.getFirstObjectValue(
					"NE_NODE_LAYOUT__ICON_POSITION", "key");
		// If no position is found the field is not assigned here, and drawContent's final branch
		// puts the icon in the top-right corner.
		if (iconPosition != null)
			this.iconPosition = iconPosition.getName("key");

	}
	
	// create and return the corresponding shape
	@Override
	public CubettoPath createShape() {
		// Each recognised name maps to one factory path over the current bounds. A null name and
		// any name not listed both give a rounded rectangle with corner radius 15.
		if (shape3 == null)
			return ShapeFactory.roundedRect(getBounds2(), 15.0f);
		else if ("Circle".equals(shape3))
			return ShapeFactory.circle(getBounds2());
		else if ("Ellipse".equals(shape3))
			return ShapeFactory.oval(getBounds2());
		else if ("Diamond".equals(shape3))
			return ShapeFactory.diamond(getBounds2());
		else if ("Rectangle".equals(shape3))
			return ShapeFactory.rectangle(getBounds2());
		else if ("RoundedRectangle".equals(shape3))
			return ShapeFactory.roundedRect(getBounds2(), 15.0f);
		else if ("House".equals(shape3))
			return ShapeFactory.house(getBounds2());
		else if ("UpsideDownHouse".equals(shape3))
			return ShapeFactory.pentagon(getBounds2());
		else if ("Parallelogram".equals(shape3))
			return ShapeFactory.parallelogram(getBounds2());
		else if ("Barrel".equals(shape3))
			return ShapeFactory.bulge(getBounds2());
		else if ("PaperSheet".equals(shape3))
			return ShapeFactory.chalice(getBounds2());
		else if ("Bullet".equals(shape3))
			return ShapeFactory.arrowRight(getBounds2());
		else if ("SignWithTip".equals(shape3))
			return ShapeFactory.tag(getBounds2());
		else if ("MainProcessArrow".equals(shape3))
			return ShapeFactory.arrow(getBounds2());
		else if ("TopDownArrow".equals(shape3))
			return ShapeFactory.badge(getBounds2());
		else if ("BottomUpArrow".equals(shape3))
			return ShapeFactory.shield(getBounds2());
		else if ("Hexagon".equals(shape3))
			return ShapeFactory.hexagon(getBounds2());
		else if ("IrregularHexagon".equals(shape3))
			return ShapeFactory.polygonStar(getBounds2());
		else { 
			// Unknown shape names fall back to the same rounded rectangle as a missing name, so a
			// misspelled shape still renders.
			return ShapeFactory.roundedRect(getBounds2(), 15.0f);
		}
	}	
	
}
