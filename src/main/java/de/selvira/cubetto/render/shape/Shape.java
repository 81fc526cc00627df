/*
 * Base for vector shapes. It holds size and colors, builds the path once through the overridable
 * createPath and caches it, and creates the fill and stroke paints lazily. The size setters never
 * reset the cached path, so width and height must be set before the first getPath call. The color
 * setters drop their paint, so the next getter rebuilds it with the new color.
 */
package de.selvira.cubetto.render.shape;

import android.graphics.Paint;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.StyledPaint;

public class Shape {

	private CubettoPath path;
	private int fillColor;
	private int strokeColor;
	private StyledPaint fillPaint;
	private StyledPaint strokePaint;
	private float height;
	private float width;

	public int getFillColor() {
		return fillColor;
	}

	/**
	 * The stroke width is set to scale on every call, even when the paint is cached.
	 */
	public StyledPaint getStrokePaint(float scale) {
		if (strokePaint == null) {
			strokePaint = new StyledPaint();
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setSecondaryColor(strokeColor);
			strokePaint.setAntiAlias(true);
		}
		strokePaint.setStrokeWidth(scale);
		return strokePaint;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		fillPaint = null;
	}
	
	public StyledPaint getFillPaint() {
		if (fillPaint == null) {
			fillPaint = new StyledPaint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setPrimaryColor(fillColor);
		}
		return fillPaint;
	}

	public void setHeight(float f) {
		height = f;
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		strokePaint = null;

	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float f) {
		width = f;
	}

	public CubettoPath getPath() {
		if (path == null) {
			path = createPath();
		}
		return path;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * The base returns an empty path; subclasses draw centered on x = 0, with y running from 0 to
	 * height.
	 */
	public CubettoPath createPath() {
		return new CubettoPath();
	}
}
