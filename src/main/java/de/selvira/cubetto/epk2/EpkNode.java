/*
 * Draws an item attached to an EPK function's connector group as a rounded rectangle coloured by
 * the item's type key. For ten known types it adds a 15×15 icon in the top-left corner. The
 * layouter creates these items without a graph node. Their bounds come from the group when one is
 * set, and otherwise from their own size placed at the origin. prepare must run before drawing,
 * because that is where the type key used by drawContent is stored.
 */
package de.selvira.cubetto.epk2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.PropertyLink;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.icons.BenchIcon;
import de.selvira.cubetto.icons.Bird;
import de.selvira.cubetto.icons.Book;
import de.selvira.cubetto.icons.CloudIcon;
import de.selvira.cubetto.icons.CubeIcon;
import de.selvira.cubetto.icons.ExclamationIcon;
import de.selvira.cubetto.icons.FactoryIcon;
import de.selvira.cubetto.icons.Monitor;
import de.selvira.cubetto.icons.TreeIcon;
import de.selvira.cubetto.icons.Warning;

import collect.linked.Node;

import java.util.ArrayList;
import java.util.List;

public class EpkNode extends BaseFigure {
	
	/**
	 * The layouter sets this group; when it is null, the item is laid out on its own.
	 */
	private EpkFunctionConnectors group;
	/**
	 * This is null until prepare runs, so drawing before then shows no icon.
	 */
	private String elementType;

	public EpkNode(Node graphNode, PresentationObject po) {
		super(graphNode, po);
	}
	
	/**
	 * Returns an empty string for a null object, so callers can compare the key without a null
	 * check.
	 */
	public static String getTypeKey(PresentationObject po) {
		return po != null ? po.getPresentationObjectType().getName("key") : "";
	}

	public EpkFunctionConnectors getGroup() {
		return group;
	}

	@Override
	public void drawContent(Canvas canvas, boolean canvasScaled) {
		super.drawContent(canvas, canvasScaled);

		RectF bounds = getBounds2();
		// The icon sits one unit inside the top-left corner of the bounds.
		PointF position = new PointF(bounds.left+1, bounds.top+1);
		FloatPair size = new FloatPair(15, 15);
		
		ShapeSymbolRenderer symbol;
		Matrix transform = new Matrix();
		
		if ("EPK_DOCUMENT".equals(elementType)) {
			symbol = Book.getInstance();
		} else if ("EPK_RISK".equals(elementType)) {
			symbol = Warning.getInstance();
			// The risk icon, and the database icon below, are nudged one unit to the right.
			position.offset(1, 0);
		} else if ("EPK_IT_SYSTEM".equals(elementType)) {
			symbol = Monitor.getInstance();
		} else if ("EPK_INFORMATION".equals(elementType)) {
			symbol = ExclamationIcon.getInstance();
		} else if ("EPK_LOCATION".equals(elementType)) {
			symbol = FactoryIcon.getInstance();
		} else if ("EPK_DATABASE".equals(elementType)) {
			symbol = CloudIcon.getInstance();
			position.offset(1, 0);
		} else if ("EPK_PRODUCT".equals(elementType)) {
			symbol = CubeIcon.getInstance();
		} else if ("EPK_ORG_UNIT".equals(elementType)) {
			symbol = TreeIcon.getInstance();
		} else if ("EPK_ORG_ROLE".equals(elementType)) {
			symbol = Bird.getInstance();
		} else if ("EPK_ORG_POSITION".equals(elementType)) {
			symbol = BenchIcon.getInstance();
		} else {
			// Unknown types draw no icon, but the shape drawn by the super call stays.
			return;
		}
		
		symbol.drawSymbol(canvas, position, size, false, transform, getHandlePaint());
	}

	public void setGroup(EpkFunctionConnectors group) {
		this.group = group;
	}

	@Override
	public void fillBounds(RectF bounds) {
		if (getGroup() == null) {
			FloatPair size = getSize();
			// Without a group the bounds start at the origin; a 100×50 size gives the rectangle
			// (0, 0, 100, 50).
			bounds.set(0, 0, size.first, size.second);
		} else {
			// With a group, both position and size come from the group's slot for this item.
			bounds.set(getGroup().getConnectorBounds(this));
		}
	}

	@Override
	public int getRendererType() {
		return 7;
	}

	@Override
	public List<PropertyLink> createRenderers() {
		// A new empty list is returned on each call, so the item has no property renderers.
		return new ArrayList<PropertyLink>();
	}

	@Override
	public void prepare() {
		super.prepare();
		
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		// The size follows the name text fitted into a 100×50 box, and any group may override it
		// in fillBounds.
		setSize(getSelection().getPreferredSize());
		elementType = getTypeKey(getPresentationObject());
		
		int stroke;
		// Document and database share grey colours, and location and the three org types share
		// yellow.
		if ("EPK_DOCUMENT".equals(elementType)) {
			setFillColor(ColorUtils.rgb(189, 189, 189));
			stroke = ColorUtils.rgb(83, 90, 83);
		} else if ("EPK_RISK".equals(elementType)) {
			setFillColor(ColorUtils.rgb(224, 95, 87));
			stroke = ColorUtils.rgb(153, 64, 60);
		} else if ("EPK_IT_SYSTEM".equals(elementType)) {
			setFillColor(ColorUtils.rgb(184, 209, 252));
			stroke = ColorUtils.rgb(95, 126, 182);
		} else if ("EPK_INFORMATION".equals(elementType)) {
			setFillColor(ColorUtils.rgb(140, 224, 226));
			stroke = ColorUtils.rgb(43, 94, 95);
		} else if ("EPK_DATABASE".equals(elementType)) {
			setFillColor(ColorUtils.rgb(189, 189, 189));
			stroke = ColorUtils.rgb(83, 90, 83);
		} else if ("EPK_PRODUCT".equals(elementType)) {
			setFillColor(ColorUtils.rgb(136, 240, 46));
			stroke = ColorUtils.rgb(44, 92, 17);
		} else if ("EPK_LOCATION".equals(elementType)
				|| "EPK_ORG_UNIT".equals(elementType)
				|| "EPK_ORG_ROLE".equals(elementType)
				|| "EPK_ORG_POSITION".equals(elementType)) {
			setFillColor(ColorUtils.rgb(255, 247, 52));
			stroke = ColorUtils.rgb(197, 157, 35);
		} else {
			// Other types use the IT-system fill but a different stroke colour.
			setFillColor(ColorUtils.rgb(184, 209, 252));
			stroke = ColorUtils.rgb(108, 142, 204);
		}
		
		setStrokeColor(stroke);
		setFillEnabled(true);
	}

	@Override
	public CubettoPath createShape() {
		// The corners are rounded with a radius of 5 on the current bounds.
		return ShapeFactory.roundedRect(getBounds2(), 5);
	}
}
