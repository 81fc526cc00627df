/*
 * Builds and draws the figure for one mind map topic. prepare reads the topic's settings and must
 * run before drawing, because it sets the colors, direction, hull and collapsed flags, shape name,
 * size and icon that the drawing code reads. For the direction and the glossy and gradient flags,
 * it walks from the topic's own presentation object along its MM2_TOPIC_SOURCE links until one of
 * them holds a value. drawContent paints the connector subfigure, the shape, shape-specific
 * extras, the icon, the collapsed marker and the selection, in that order. drawHull paints a
 * rounded convex outline around the padded bounds of this topic and the subtree reachable through
 * the children list, and that outline is built once and cached.
 */
package de.selvira.cubetto.mindmap.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.PlusBoxIcon;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.CompositeFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Edge;
import collect.linked.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Figure for a mind map topic: draws the topic shape, an optional icon,
 * a marker for collapsed topics and, if enabled, a hull around the subtree.
 */
public class TopicNode extends CompositeFigure
{
	/**
	 * Starts empty; setChildren replaces the list and may set it to null, so the walks below test
	 * for null before iterating.
	 */
	private List<TopicNode> children = new ArrayList<TopicNode>();
	/**
	 * Set by prepare from MM2_NODE_LAYOUT__SHAPE and read by createShape and drawContent for
	 * shape-specific layout; null falls through to the default cases.
	 */
	private String shapeName2;
	private StyledPaint hullFillPaint;
	private StyledPaint hullStrokePaint;
	/**
	 * Built on the first drawHull call and kept afterwards, so it reflects the children and bounds
	 * present at that first call.
	 */
	private CubettoPath cachedPath;
	/**
	 * Read from the topic's own object only, not from linked topics, and it also decides how much
	 * padding each hull level adds.
	 */
	private boolean hasHull;
	private boolean leftToRight;
	private String iconName2;
	private boolean collapsed;
	
	/**
	 * Created lazily from the fill color in effect at first use.
	 */
	private StyledPaint getHullFillPaint()
	{
		// A fill color of 0 gets no hull paint, and the null return makes drawHull skip that
		// pass.
		if (hullFillPaint == null && getFillColor() != 0)
		{
			hullFillPaint = new StyledPaint();
			hullFillPaint.setPrimaryColor(ColorUtils.softenColor(getFillColor()));
			hullFillPaint.setStyle(Paint.Style.FILL);
		}
		return hullFillPaint;
	}
	
	private CubettoPath getOutlinePath()
	{
		if (cachedPath == null)
		{
			cachedPath = buildOutlinePath();
		}
		return cachedPath;
	}

	private StyledPaint getHullStrokePaint()
	{
		if (hullStrokePaint == null && getFillColor() != 0)
		{
			hullStrokePaint = new StyledPaint();
			hullStrokePaint.setSecondaryColor(ColorUtils.squaredColor(getFillColor()));
			hullStrokePaint.setStyle(Paint.Style.STROKE);
			hullStrokePaint.setAntiAlias(true);
		}
		return hullStrokePaint;
	}

	/**
	 * The outline is built in three phases: collect padded corner points of the subtree, reduce
	 * them to a hull, and then round each hull corner.
	 */
	private CubettoPath buildOutlinePath()
	{
		List<PointF> pointList = collectPoints(new HashSet<TopicNode>(), 0);
		//Compute the convex hull taking every point in the list.
		ConvexHull ccw = new ConvexHull();
		// The code treats the first count entries of pointList as the hull, in order, and the loop
		// depends on that order.
		int count = ccw.computeHull(pointList);
		List<PointF> hull = pointList.subList(0, count);
		
		CubettoPath result = new CubettoPath();
		PointF beforeLastPoint;
		PointF afterLastPoint;
		PointF prevPoint;
		PointF nextPoint;
		
		//every corner is cut 10 before and after and rounded with a quadratic curve
		PointF firstPoint = hull.get(0);
		PointF secondPoint = hull.get(1);
		// The path starts just past corner 0 on its edge toward corner 1, which is the same point
		// where the closing curve around corner 0 ends, so the outline closes without a seam.
		PointF startPoint = ShapeUtils.pointAlongLine(firstPoint, secondPoint, 10);
		
		result.moveTo(startPoint.x, startPoint.y);
		// This covers corners 1 to size-1. For the last corner, next wraps to index 0. prev never
		// wraps here because i starts at 1.
		for (int i = 1; i < hull.size(); i++)
		{
			PointF point = hull.get(i);
			nextPoint = hull.get(i + 1 > hull.size() - 1 ? 0 : i + 1);
			prevPoint = hull.get(i - 1 < 0 ? hull.size() - 1 : i - 1);
			
			
			beforeLastPoint = ShapeUtils.pointAlongLine(point, prevPoint, 10);
			afterLastPoint = ShapeUtils.pointAlongLine(point, nextPoint, 10);
			
			result.lineTo(beforeLastPoint.x, beforeLastPoint.y);
			result.quadTo(point.x, point.y, afterLastPoint.x, afterLastPoint.y);
		}
	
		//last point + first point
		firstPoint = hull.get(0);
		prevPoint = hull.get(hull.size() - 1);
		nextPoint = hull.get(1);
		beforeLastPoint = ShapeUtils.pointAlongLine(firstPoint, prevPoint, 10);
		afterLastPoint = ShapeUtils.pointAlongLine(firstPoint, nextPoint, 10);
		
		result.lineTo(beforeLastPoint.x, beforeLastPoint.y);
		result.quadTo(firstPoint.x, firstPoint.y, afterLastPoint.x, afterLastPoint.y);
		return result;
	}

	/**
	 * Each missing channel counts as 0, so an object with no color entries still yields a color
	 * and never signals absence.
	 */
	public static int readColor(de.selvira.cubetto.e3.Object object)
	{
		Integer red = object.getFirstIntValue("MM2_COLOR__RED", "key");
		red = red == null ? 0 : red;
		Integer green = object.getFirstIntValue("MM2_COLOR__GREEN", "key");
		green = green == null ? 0 : green;
		Integer blue = object.getFirstIntValue("MM2_COLOR__BLUE", "key");
		blue = blue == null ? 0 : blue;

		return ColorUtils.rgb(red, green, blue);
	}
	
	/**
	 * -1 means no color object was found anywhere along the link chain, and prepare uses it to
	 * choose the default background.
	 */
	private int readColorKey(String key)
	{
		de.selvira.cubetto.e3.Object object = getObjectValue(key, "key");
		if (object == null)
		{
			return -1;
		}
		return readColor(object);
	}
	
	/**
	 * Each supported name maps to one fixed factory shape. RoundedRectangle skips the whole block,
	 * and null or unknown names fall through too; with a width of 100, the corner radius is 100/10
	 * = 10.
	 */
	public static CubettoPath createShape(String shapeName, RectF bounds)
	{
		if ("Circle".equals(shapeName))
		{
			return ShapeFactory.circle(bounds);
		}
		if ("Ellipse".equals(shapeName))
		{
			return ShapeFactory.oval(bounds);
		}
		if ("Diamond".equals(shapeName))
		{
			return ShapeFactory.diamond(bounds);
		}
		if ("Rectangle".equals(shapeName))
		{
			return ShapeFactory.rectangle(bounds);
		}
		if (!"RoundedRectangle".equals(shapeName))
		{
			if ("House".equals(shapeName))
			{
				return ShapeFactory.house(bounds);
			}
			if ("UpsideDownHouse".equals(shapeName))
			{
				return ShapeFactory.pentagon(bounds);
			}
			if ("Parallelogram".equals(shapeName))
			{
				return ShapeFactory.parallelogram(bounds);
			}
			if ("Barrel".equals(shapeName))
			{
				return ShapeFactory.bulge(bounds);
			}
			if ("PaperSheet".equals(shapeName))
			{
				return ShapeFactory.chalice(bounds);
			}
			if ("Bullet".equals(shapeName))
			{
				return ShapeFactory.arrowRight(bounds);
			}
			if ("SignWithTip".equals(shapeName))
			{
				return ShapeFactory.tag(bounds);
			}
			if ("MainProcessArrow".equals(shapeName))
			{
				return ShapeFactory.arrow(bounds);
			}
			if ("TopDownArrow".equals(shapeName))
			{
				return ShapeFactory.badge(bounds);
			}
			if ("BottomUpArrow".equals(shapeName))
			{
				return ShapeFactory.shield(bounds);
			}
			if ("Hexagon".equals(shapeName))
			{
				return ShapeFactory.polygonStar(bounds);
			}
			if ("IrregularHexagon".equals(shapeName))
			{
				return ShapeFactory.hexagon(bounds);
			}
		}
		//RoundedRectangle and unknown shapes
		return ShapeFactory.roundedRect(bounds, bounds.width() / 10);
	}
	
	/**
	 * If the topic's own object has no value, the lookup moves to the linked source topic, and so
	 * on up the chain. The seen set stops the walk on a cycle, and null means no object on the
	 * chain had the value.
	 */
	private Boolean getBooleanValue(String relation, String key)
	{
		Boolean result = null;
		Set<PresentationObject> seen = new HashSet<PresentationObject>();
		PresentationObject current = getPresentationObject();
		while (current != null && result == null)
		{
			result = current.getObject().getFirstBooleanValue(relation, key);
			if (result == null)
			{
				current = findTarget(current);
				if (current == null || seen.contains(current))
				{
					break;
				}
				seen.add(current);
			}
		}
		return result;
	}
	
	/**
	 * The first call passes padding 0, so the padding comes from getSubtreeHeight. Each node adds
	 * the four corners of its bounds grown by that padding on every side. Nodes without a hull
	 * also add their connector points, so connectors inside the hull are enclosed.
	 */
	private List<PointF> collectPoints(Set<TopicNode> seen, float padding)
	{
		List<PointF> result = new ArrayList<PointF>();
		if (seen.contains(this))
		{
			return result;
		}
		seen.add(this);
		
		// A child called with padding 0, which happens when the parent's subtree has no hulls at
		// all, recomputes the padding from its own subtree.
		if (padding == 0)
		{
			padding = getSubtreeHeight(new HashSet<TopicNode>());
		}
		
		RectF bounds = getBounds2();
		// A negative inset grows the rectangle. With padding 10, a box from 0,0 to 100,50 becomes
		// -10,-10 to 110,60.
		bounds.inset(-padding, -padding);
		result.add(new PointF(bounds.left, bounds.top));
		result.add(new PointF(bounds.right, bounds.top));
		result.add(new PointF(bounds.left, bounds.bottom));
		result.add(new PointF(bounds.right, bounds.bottom));
		
		if (!hasHull && subFigure != null)
		{
			List<PointF> outline = subFigure.getConnectorPoints();
			if (outline != null && outline.size() > 0)
			{
				result.addAll(outline);
			}
		}
		if (children != null)
		{
			for (TopicNode child : children)
			{
				result.addAll(child.collectPoints(seen, padding));
			}
		}
		return result;
	}
	
	/**
	 * Uses the same chain walk as getBooleanValue, but for object values.
	 */
	private de.selvira.cubetto.e3.Object getObjectValue(String relation, String key)
	{
		de.selvira.cubetto.e3.Object result = null;
		Set<PresentationObject> seen = new HashSet<PresentationObject>();
		PresentationObject current = getPresentationObject();
		while (current != null && result == null)
		{
			result = current.getObject().getFirstObjectValue(relation, key);
			if (result == null)
			{
				current = findTarget(current);
				if (current == null || seen.contains(current))
				{
					break;
				}
				seen.add(current);
			}
		}
		return result;
	}
	
	/**
	 * The key is passed both to the lookup and to getName.
	 */
	private String getStringValue(String relation, String key)
	{
		Localizable object = getObjectValue(relation, key);
		if (object == null)
		{
			return null;
		}
		return object.getName(key);
	}
	
	public TopicNode(Edge edge, Node node, PresentationObject presentationObject)
	{
		super(edge, node, presentationObject);
	}
	
	public TopicNode(PresentationObject presentationObject)
	{
		super(presentationObject);
	}

	/**
	 * Only MM2_TOPIC objects can be visible. A topic is hidden when any topic reached through its
	 * source links is collapsed; its own collapsed flag is not checked, because the loop moves to
	 * the linked topic before it reads the flag.
	 */
	public static boolean isVisibleTopic(PresentationObject current)
	{
		if (!"MM2_TOPIC".equals(current.getPresentationObjectType().getName("key")))
		{
			return false;
		}
		Set<PresentationObject> seen = new HashSet<PresentationObject>();
		while (current != null)
		{
			current = ConnectorShape.findLinkedObject("MM2_TOPIC_SOURCE", current);
			if (current != null && !seen.contains(current))
			{
				seen.add(current);
				Boolean collapsed = current.getObject().getFirstBooleanValue("MM2_TOPIC_COLLAPSED", "key");
				if (collapsed != null && collapsed)
				{
					return false;
				}
			}
			else
			{
				break;
			}
		}
		return true;
	}

	@Override
	public PointF getSubFigureOrigin()
	{
		if (subFigure != null)
		{
			if (leftToRight)
			{
				return subFigure.getFirstPoint();
			}
			else
			{
				return subFigure.getLastPoint();
			}
		}
		return new PointF(0, 0);
	}

	public List<TopicNode> getChildren()
	{
		return children;
	}
	
	//hull padding: 5 if this node has a hull, plus the largest padding of the children
	public float getSubtreeHeight(Set<TopicNode> seen)
	{
		if (seen.contains(this))
		{
			return 0;
		}
		seen.add(this);

		float separator = hasHull ? 5 : 0;
		float result = separator;
		if (children != null)
		{
			float maxHeight = 0;
			for (TopicNode child : children)
			{
				float childHeight = child.getSubtreeHeight(seen);
				if (childHeight > maxHeight)
				{
					maxHeight = childHeight;
				}
			}
			result = maxHeight + separator;
		}
		
		return result;
	}
	
	@Override
	public void drawContent(Canvas canvas, boolean dirty)
	{
		RectF bounds = getBounds2();
		if (subFigure != null)
		{
			subFigure.drawContent(canvas, dirty);
		}
		if (getFillColor() != -1 || getScale() != 0)
		{
			drawContent2(canvas, dirty);
		}
		else
		{
			drawContent2(canvas, false);
		}
		
		// Barrel gets an extra curve drawn 5 to 10 units below its top edge, across the full
		// width.
		if ("Barrel".equals(shapeName2))
		{
			CubettoPath path = new CubettoPath();
			path.moveTo(bounds.left, bounds.top + 5);
			path.cubicTo(bounds.left, bounds.top + 5, bounds.left, bounds.top + 10, bounds.left + bounds.width() / 2, bounds.top + 10);
			path.cubicTo(bounds.left + bounds.width() / 2, bounds.top + 10, bounds.left + bounds.width(), bounds.top + 10, bounds.left + bounds.width(), bounds.top + 5);
			canvas.drawPath(path, getStrokePaint());
		}
		
		// The 20 by 20 icon sits at the bottom of the bounds inset by 5. For bounds 100 by 50 the
		// inner box is 90 by 40, so the icon starts 5 + 20 = 25 below the top. The horizontal
		// position depends on the shape: centered, shifted by half an icon, or flush left.
		if (iconName2 != null)
		{
			StyledPaint paint = new StyledPaint();
			paint.setSecondaryColor(getStrokeColor());
			paint.setStrokeWidth(1);
			RectF iconBounds = new RectF(bounds);
			iconBounds.inset(5, 5);
			FloatPair iconSize = new FloatPair(20, 20);
			PointF iconPoint = new PointF(iconBounds.left, iconBounds.top);
			
			if ("Circle".equals(shapeName2) || "Ellipse".equals(shapeName2) || "Diamond".equals(shapeName2) || "UpsideDownHouse".equals(shapeName2) || "SignWithTip".equals(shapeName2) || "TopDownArrow".equals(shapeName2) || "Hexagon".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() / 2 - iconSize.first / 2, iconBounds.height() - iconSize.second);
			}
			else if ("MainProcessArrow".equals(shapeName2) || "IrregularHexagon".equals(shapeName2))
			{
				iconPoint.offset(iconSize.first / 2, iconBounds.height() - iconSize.second);
			}
			else
			{
				iconPoint.offset(0, iconBounds.height() - iconSize.second);
			}
			
			ShapeSymbolRenderer.drawSymbols(iconName2, canvas, iconPoint, iconSize, getFillColor(), getStrokeColor());
		}
		// The 15 by 15 collapsed marker goes toward the right side, and the offsets per shape keep
		// it inside narrowing outlines, such as 3 extra units for Diamond.
		if (collapsed)
		{
			RectF iconBounds = new RectF(bounds);
			iconBounds.inset(5, 5);
			FloatPair iconSize = new FloatPair(15, 15);
			PointF iconPoint = new PointF(iconBounds.left, iconBounds.top);
			
			if ("Circle".equals(shapeName2) || "Ellipse".equals(shapeName2) || "Hexagon".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() - iconSize.first, iconBounds.height() / 2 - iconSize.second / 2);
			}
			else if ("Diamond".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() - iconSize.first - 3, iconBounds.height() / 2 - iconSize.second / 2);
			}
			else if ("UpsideDownHouse".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() - iconSize.first, 0);
			}
			else if ("Parallelogram".equals(shapeName2) || "Bullet".equals(shapeName2) || "SignWithTip".equals(shapeName2) || "MainProcessArrow".equals(shapeName2) || "IrregularHexagon".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() - iconSize.first * 1.5f, iconBounds.height() - iconSize.second);
			}
			else if ("TopDownArrow".equals(shapeName2) || "PaperSheet".equals(shapeName2))
			{
				iconPoint.offset(iconBounds.width() - iconSize.first, iconBounds.height() - iconSize.second * 1.5f);
			}
			else
			{
				iconPoint.offset(iconBounds.width() - iconSize.first, iconBounds.height() - iconSize.second);
			}
		
			PlusBoxIcon.getInstance().drawSymbol(canvas, iconPoint, iconSize, false, new Matrix(), getHandlePaint());
		}

		drawSelection(canvas, dirty);
	}

	public void setChildren(List<TopicNode> children)
	{
		this.children = children;
	}

	@Override
	public PresentationObject findTarget(PresentationObject presentationObject)
	{
		return ConnectorShape.findLinkedObject("MM2_TOPIC_SOURCE", presentationObject);
	}

	public void drawHull(Canvas canvas)
	{
		// Runs only for topics whose own MM2_TOPIC_HULL flag is set and whose fill color is
		// nonzero.
		if (getFillColor() != 0 && hasHull)
		{
			if (getHullFillPaint() != null)
			{
				canvas.drawPath(getOutlinePath(), getHullFillPaint());
			}
			if (getHullStrokePaint() != null)
			{
				canvas.drawPath(getOutlinePath(), getHullStrokePaint());
			}
		}
	}

	@Override
	public int getRendererType()
	{
		return 5;
	}

	@Override
	public void prepare()
	{
		// super.prepare runs first, and the code below then overrides its colors, scale and size.
		super.prepare();

		int background = readColorKey("MM2_NODE_LAYOUT__BACKGROUND");
		setFillColor(background == -1 ? ColorUtils.rgb(255.0f, 240.0f, 240.0f) : background);
		// The stroke color is derived from the fill by applying squaredColor twice, and the hull
		// stroke paint applies it once.
		setStrokeColor(ColorUtils.squaredColor(ColorUtils.squaredColor(getFillColor())));
		
		leftToRight = false;
		// Inherited along the link chain like the other layout flags, but it takes effect only
		// when a subfigure exists.
		Boolean l2r = getBooleanValue("MM2_TOPIC_L2R", "key");
		if (l2r != null && l2r && subFigure != null)
		{
			leftToRight = true;
			// The edge is turned to run from the topic to its parent, which puts the topic on the
			// other side of its parent in the layout; before attachToParent there is no edge yet.
			if (subFigure.getEdge() != null)
				subFigure.getEdge().graph().reverseEdge(subFigure.getEdge());
		}

		Boolean glossy = getBooleanValue("MM2_NODE_LAYOUT__GLOSSY", "key");
		// A missing flag leaves the current setting in place rather than forcing false.
		if (glossy != null)
		{
			setFillEnabled(glossy);
		}
		Boolean gradient = getBooleanValue("MM2_NODE_LAYOUT__GRADIENT", "key");
		if (gradient != null)
		{
			setCustomRender(gradient);
		}
		
		setScale(1);
		
		hasHull = false;
		if (getPresentationObject() != null)
		{
			Boolean customHull = getPresentationObject().getObject().getFirstBooleanValue("MM2_TOPIC_HULL", "key");
			if (customHull != null)
			{
				hasHull = customHull;
			}
		}
		
		collapsed = false;
		if (getPresentationObject() != null)
		{
			Boolean customCollapsed = getPresentationObject().getObject().getFirstBooleanValue("MM2_TOPIC_COLLAPSED", "key");
			if (customCollapsed != null)
			{
				collapsed = customCollapsed;
			}
		}
		
		// Circle and Hexagon get a 75 by 75 minimum and all other shapes get 100 by 50, before the
		// text is measured.
		shapeName2 = getStringValue("MM2_NODE_LAYOUT__SHAPE", "key");
		FloatPair minSize;
		if ("Circle".equals(shapeName2))
		{
			minSize = new FloatPair(75, 75);
		}
		else if ("Hexagon".equals(shapeName2))
		{
			minSize = new FloatPair(75, 75);
		}
		else
		{
			minSize = new FloatPair(100, 50);
		}
		setScale(2);
		getSelection().setTextAndSize(getObjectName(), minSize);
		FloatPair textSize = getSelection().getPreferredSize();
		//circles and hexagons get a square size
		if ("Circle".equals(shapeName2) || "Hexagon".equals(shapeName2))
		{
			// For example, preferred text of 120 by 40 becomes 120 by 120.
			float side = Math.max(textSize.second, textSize.first);
			setSize(new FloatPair(side, side));
		}
		else
		{
			setSize(textSize);
		}
		
		if (getPresentationObject() != null)
		{
			// iconName2 is only assigned when an icon entry exists, so a topic without one keeps
			// any earlier value.
			Localizable value = getPresentationObject().getObject().getFirstObjectValue("MM2_NODE_LAYOUT__ICON", "key");
			if (value != null)
			{
				iconName2 = value.getInformation("icon");
			}
		}
		
		// A topic with a linked parent gets a visible connector. A topic without one, such as the
		// root, gets scale 0 and stroke color 0 on its subfigure.
		if (findTarget(getPresentationObject()) != null)
		{
			subFigure.setScale(3);
			subFigure.setGap(100);
			subFigure.setCornerRadius(10);
			subFigure.setStrokeColor(getStrokeColor());
		}
		else
		{
			subFigure.setScale(0);
			subFigure.setStrokeColor(0);
		}
	}

	@Override
	public CubettoPath createShape()
	{
		// Uses the shape name chosen in prepare, so calling it before prepare gives the
		// rounded-rectangle default.
		return createShape(shapeName2, getBounds2());
	}
}
