/*
 * Draws a choreography participant band: a text block whose optional fill follows which edge of
 * its owning choreography node it touches. paint fills the rounded outline when an initiator entry
 * is present, then draws a separator line, an optional multiple marker, and finally the text.
 * createOutline and the two edge tests read the current bounds, so setLocation or setBounds must
 * run before painting.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.icons.ColumnsIcon;
import de.selvira.cubetto.geometry.CubettoPath;

import java.util.Map;

public class EventShape2 extends TextBlock {

	int fillColor;
	int strokeColor2;
	
	private ChoreographyNode owner;
	private Map properties;
	
	public EventShape2(ChoreographyNode owner, Map<String, String> properties) {
		
		super();
		// The text comes from the name entry; a null properties map throws here, before any field
		// is set.
		setTextAndSize(properties.get("name"), new FloatPair(100f, 25f));
		this.owner = owner;
		this.properties = properties;
		
		fillColor = Color.rgb(225, 235, 247);
		strokeColor2 = Color.rgb(55, 96, 146);		
	}
	
	/**
	 * Moves the block to pt while keeping its current width and height.
	 */
	public void setLocation(PointF pt) {		
		RectF rect = new RectF(
				pt.x, 
				pt.y, 
				pt.x + getBounds().width(),
				pt.y + getBounds().height());
		this.setBounds(rect);
	}
	
	/**
	 * Any value other than top or bottom, null included, yields a plain rectangle. For bounds
	 * (0,0,100,25) and top, the path runs from (0,5) down to (0,25), across to (100,25), up to
	 * (100,5), curves to (95,0), back to (5,0) and curves to (0,5), rounding only the upper
	 * corners with radius 5.
	 */
	public CubettoPath createOutline(String where) {
		
		CubettoPath cp = new CubettoPath();
		float left = getBounds().left;
		float top = getBounds().top;
		if ("top".equals(where)) {
			cp.moveTo(left, top + 5.0f);
			cp.lineTo(left, top + getBounds().height());
			cp.lineTo(left + getBounds().width(), top + getBounds().height());
			cp.lineTo(left + getBounds().width(), top + 5.0f);
			cp.quadTo(left + getBounds().width(), top + 0.0f, left + getBounds().width() - 5.0f, top + 0.0f);
			cp.lineTo(left + 5.0f, top + 0.0f);
			cp.quadTo(left, top + 0.0f, left, top + 5.0f);
		} else if ("bottom".equals(where)) {
			cp.moveTo(left, top + getBounds().height() - 5.0f);
			cp.lineTo(left, top + 0.0f);
			cp.lineTo(left + getBounds().width(), top + 0.0f);
			cp.lineTo(left + getBounds().width(), top + getBounds().height() - 5.0f);
			cp.quadTo(left + getBounds().width(), top + getBounds().height(), left + getBounds().width() - 5.0f, top + getBounds().height());
			cp.lineTo(left + 5.0f, top + getBounds().height());
			cp.quadTo(left, top + getBounds().height(), left, top + getBounds().height() - 5.0f);
		} else {			
			cp.addRect(getBounds(), Path.Direction.CW);
		}
		
		return cp;
	}
	
	public void paint(Canvas canvas, boolean correctRotation) {
		
		StyledPaint paint = new StyledPaint();				
				
		// Only the presence of the entry matters; its value is never read.
		if (properties.get("initiator") != null) {		
			
			String where = null;
			if (clearLayout())
				where = "top";
			else if (isAtBottom())
				where = "bottom";
			CubettoPath outline = createOutline(where);		
			paint.setStyle(Paint.Style.FILL);
			paint.setPrimaryColor(fillColor);
			canvas.drawPath(outline, paint);
		}
		
		CubettoPath line = new CubettoPath();
		// With correctRotation the separator runs along the top edge, otherwise along the bottom.
		float y = correctRotation ?
				this.getBounds().top :
				this.getBounds().bottom;
		line.moveTo(this.getBounds().left, y);
		line.lineTo(this.getBounds().right, y);
		paint.setStyle(Paint.Style.STROKE);		
		paint.setSecondaryColor(strokeColor2);
		canvas.drawPath(line, paint);
		
		if (properties.get("multiple") != null) {
			PointF p = new PointF(this.getBounds().centerX() - 5, getBounds().bottom - 10);		
			FloatPair size = new FloatPair(10, 10);
			ColumnsIcon.getInstance().drawSymbol(canvas, p, size, false, new Matrix(), paint);			
		}
		
		// The text is drawn after the fill and separator, so it stays on top of them.
		draw(canvas, false);
	}
	
	/**
	 * This is an exact float comparison, so the top outline is chosen only when the tops match
	 * precisely. paint checks it before isAtBottom, so it wins when both edges match.
	 */
	public boolean clearLayout() {				
		RectF owners = owner.getBounds2();		
		return this.getBounds().top == owners.top;
	}
	
	public boolean isAtBottom() {		
		RectF owners = owner.getBounds2();		
		return this.getBounds().bottom == owners.bottom;
	}
	
}
