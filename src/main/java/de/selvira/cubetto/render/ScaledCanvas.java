/*
 * Wraps another Canvas and forwards each call to it, multiplying caller coordinates, rectangles,
 * paths, point arrays and paint stroke widths by one fixed scale factor, so drawing code can work
 * in unscaled units. Scaled values are fresh copies made by scalePaint, scalePath, scaleRect,
 * scaleRectF and copyFloats, so the caller's objects keep their values. Queries go the other way:
 * width, height and clip bounds are divided by the factor. Text calls, colour fills and the
 * save/restore stack pass straight through, and clipping by path or by rectangle with a Region.Op
 * is not forwarded at all.
 */
package de.selvira.cubetto.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import de.selvira.cubetto.geometry.CubettoPath;

public class ScaledCanvas extends Canvas
{
	/**
	 * Factor applied to every outgoing coordinate and size; with 2, drawCircle(10, 10, 5) reaches
	 * the wrapped canvas as (20, 20, 10).
	 */
	private float scale;
	private Canvas canvas;
	/**
	 * Pure scale matrix built once in the constructor and reused by scalePath and scaleRectF.
	 */
	private Matrix scaleMatrix;
	/**
	 * Static scratch storage shared by every instance; concat overwrites both on each call.
	 */
	private static float[] tmpValues = new float[9];
	private static Matrix tmpMatrix = new Matrix();
	
	/**
	 * When true, getClipBounds reports the whole int range instead of the wrapped canvas's clip.
	 */
	private boolean unbounded = false;
	
	public ScaledCanvas(Canvas canvas, float scale)
	{
		this.canvas = canvas;
		this.scale = scale;
		
		scaleMatrix = new Matrix();
		scaleMatrix.setScale(scale, scale);
	}
	
	/**
	 * Returns a scaled copy so the caller's paint keeps its values. StyledPaint scales itself, and
	 * other paints get stroke width and miter multiplied, so a width of 1.5 at scale 2 becomes 3.
	 * A null paint stays null.
	 */
	private Paint scalePaint(Paint paint)
	{
		if (paint == null)
			return null;
		if (paint instanceof StyledPaint)
			return ((StyledPaint)paint).scaled(scale);
		Paint newPaint = new Paint(paint);
		newPaint.setStrokeWidth(paint.getStrokeWidth() * scale);
		newPaint.setStrokeMiter(paint.getStrokeMiter() * scale);
		return newPaint;
	}
	
	/**
	 * Copies before transforming so the caller's path stays unscaled; a CubettoPath gets its own
	 * transformedCopy.
	 */
	private Path scalePath(Path path)
	{
		if (path instanceof CubettoPath)
			return ((CubettoPath)path).transformedCopy(scaleMatrix);
		Path newPath = new Path(path);
		newPath.transform(scaleMatrix);
		return newPath;
	}
	
	/**
	 * Copies the array with every value multiplied by scale.
	 */
	private float[] copyFloats(float[] values) {
		float[] copy = new float[values.length];
		for (int i = 0; i < values.length; i++)
			copy[i] = values[i] * scale;
		return copy;
	}
	
	public float getScale() {
		return scale;
	}
	
	/**
	 * The int cast truncates toward zero: left 3 at scale 1.5 gives 4.5 and becomes 4, and left -3
	 * becomes -4.
	 */
	public Rect scaleRect(Rect rect)
	{
		if (rect == null)
			return null;
		Rect newRect = new Rect();
		newRect.top = (int) (rect.top * scale);
		newRect.left = (int) (rect.left * scale);
		newRect.bottom = (int) (rect.bottom * scale);
		newRect.right = (int) (rect.right * scale);
		return newRect;
	}
	/**
	 * Works on a copy, so the caller's RectF is unchanged.
	 */
	public RectF scaleRectF(RectF rect)
	{
		if (rect == null)
			return null;
		RectF newRect = new RectF(rect);
		scaleMatrix.mapRect(newRect);
		return newRect;
	}
	public void setUnbounded(boolean unbounded) {
		this.unbounded = unbounded;
	}
	
	/**
	 * Divides in place and is the inverse of scaleRect only up to truncation: right 5 at scale 2
	 * gives 2, and scaling that back gives 4, not 5.
	 */
	public void unscaleRect(Rect rect)
	{
		if (rect == null)
			return;
		rect.top = (int) (rect.top / scale);
		rect.left = (int) (rect.left / scale);
		rect.bottom = (int) (rect.bottom / scale);
		rect.right = (int) (rect.right / scale);
	}
	
	@Override
	public boolean clipPath(Path path, Region.Op op) { /* Ignore */ return true; }
	
	@Override
	public boolean clipRect(float left, float top, float right, float bottom)
	{
		return canvas.clipRect(left * scale, top * scale, right * scale, bottom * scale);
	}

	@Override
	public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) 
	{
		return canvas.clipRect(left * scale, top * scale, right * scale, bottom * scale, op);
	}

	@Override
	public boolean clipRect(int left, int top, int right, int bottom) 
	{
		return canvas.clipRect(left * scale, top * scale, right * scale, bottom * scale);
	}

	@Override
	public boolean clipRect(Rect rect)
	{
		return canvas.clipRect(scaleRect(rect));
	}

	@Override
	public boolean clipRect(Rect rect, Region.Op op) { return true; }

	@Override
	public boolean clipRect(RectF rect)
	{
		return canvas.clipRect(scaleRectF(rect));
	}

	@Override
	public boolean clipRect(RectF rect, Region.Op op) { return true; }
	
	@Override
	public void concat(Matrix matrix)
	{
		matrix.getValues(tmpValues);
		
		// A translation of 10 at scale 2 becomes 20, matching what translate does with the same
		// offset.
		float x = tmpValues[Matrix.MTRANS_X] * scale;
		float y = tmpValues[Matrix.MTRANS_Y] * scale;
		
		// Only the translation values are replaced by their scaled versions, so the scale, skew
		// and rotation are kept.
		tmpValues[Matrix.MTRANS_X] = x;
		tmpValues[Matrix.MTRANS_Y] = y;
		tmpMatrix.setValues(tmpValues);
		canvas.concat(tmpMatrix);
	}

	/**
	 * Colour fills cover the whole clip and take no coordinates, so they pass through.
	 */
	@Override
	public void drawARGB(int a, int r, int g, int b)
	{
		canvas.drawARGB(a, r, g, b);
	}

	@Override
	public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint)
	{
		canvas.drawArc(scaleRectF(oval), startAngle, sweepAngle, useCenter, scalePaint(paint));
	}

	/**
	 * The bitmap itself is not resized; only its top-left corner moves with the scale.
	 */
	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
	{
		canvas.drawBitmap(bitmap, left * scale, top * scale, scalePaint(paint));
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint)
	{
		canvas.drawBitmap(bitmap, matrix, scalePaint(paint));
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
	{
		// The source rectangle is in bitmap pixels and stays as is; only dst is scaled.
		canvas.drawBitmap(bitmap, src, scaleRect(dst), scalePaint(paint));
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint)
	{
		canvas.drawBitmap(bitmap, scaleRect(src), scaleRectF(dst), scalePaint(paint));
	}

	@Override
	public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint)
	{
		// x, y, width and height are scaled.
		canvas.drawBitmap(colors, offset, stride, x * scale, y * scale, (int)(width * scale), (int)(height * scale), hasAlpha, scalePaint(paint));
	}

	@Override
	public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint)
	{
		canvas.drawBitmap(colors, offset, stride, x, y, (int)(width * scale), (int)(height * scale), hasAlpha, scalePaint(paint));
	}

	@Override
	public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint)
	{
		canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, scalePaint(paint));
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint)
	{
		canvas.drawCircle(cx * scale, cy * scale, radius * scale, scalePaint(paint));
	}

	@Override
	public void drawColor(int color)
	{
		canvas.drawColor(color);
	}

	@Override
	public void drawColor(int color, PorterDuff.Mode mode)
	{
		canvas.drawColor(color, mode);
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
	{
		canvas.drawLine(startX * scale, startY * scale, stopX * scale, stopY * scale, scalePaint(paint));
	}

	/**
	 * copyFloats keeps the array length, so offset and count still index the same points.
	 */
	@Override
	public void drawLines(float[] pts, int offset, int count, Paint paint)
	{
		canvas.drawLines(copyFloats(pts), offset, count, scalePaint(paint));
	}

	@Override
	public void drawLines(float[] pts, Paint paint)
	{
		canvas.drawLines(copyFloats(pts), scalePaint(paint));
	}

	@Override
	public void drawOval(RectF oval, Paint paint)
	{
		canvas.drawOval(scaleRectF(oval), scalePaint(paint));
	}

	/**
	 * Fills the whole clip, so the paint is passed unscaled.
	 */
	@Override
	public void drawPaint(Paint paint)
	{
		canvas.drawPaint(paint);
	}

	@Override
	public void drawPath(Path path, Paint paint)
	{
		canvas.drawPath(scalePath(path), scalePaint(paint));
	}

	@Override
	public void drawPicture(Picture picture)
	{
		canvas.drawPicture(picture);
	}

	@Override
	public void drawPicture(Picture picture, Rect dst)
	{
		canvas.drawPicture(picture, scaleRect(dst));
	}

	@Override
	public void drawPicture(Picture picture, RectF dst)
	{
		canvas.drawPicture(picture, scaleRectF(dst));
	}

	@Override
	public void drawPoint(float x, float y, Paint paint)
	{
		canvas.drawPoint(x * scale, y * scale, scalePaint(paint));
	}

	@Override
	public void drawPoints(float[] pts, int offset, int count, Paint paint)
	{
		canvas.drawPoints(copyFloats(pts), offset, count, scalePaint(paint));
	}

	@Override
	public void drawPoints(float[] pts, Paint paint)
	{
		canvas.drawPoints(copyFloats(pts), scalePaint(paint));
	}

	/**
	 * Glyph positions are passed unscaled, like the other text calls.
	 */
	@Override @Deprecated
	public void drawPosText(String text, float[] pos, Paint paint)
	{
		canvas.drawPosText(text, pos, paint);
	}

	@Override @Deprecated
	public void drawPosText(char[] text, int index, int count, float[] pos, Paint paint)
	{
		canvas.drawPosText(text, index, count, pos, paint);
	}

	@Override
	public void drawRGB(int r, int g, int b)
	{
		canvas.drawRGB(r, g, b);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint)
	{
		canvas.drawRect(left * scale, top * scale, right * scale, bottom * scale, scalePaint(paint));
	}

	@Override
	public void drawRect(Rect r, Paint paint)
	{
		canvas.drawRect(scaleRect(r), scalePaint(paint));
	}

	@Override
	public void drawRect(RectF rect, Paint paint)
	{
		canvas.drawRect(scaleRectF(rect), scalePaint(paint));
	}

	/**
	 * Corner radii are lengths and scale with the rectangle.
	 */
	@Override
	public void drawRoundRect(RectF rect, float rx, float ry, Paint paint)
	{
		canvas.drawRoundRect(scaleRectF(rect), rx * scale, ry * scale, scalePaint(paint));
	}

	/**
	 * Text calls pass position and paint unchanged, so text is placed and sized in the wrapped
	 * canvas's own units.
	 */
	@Override
	public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint)
	{
		canvas.drawText(text, start, end, x, y, paint);
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint)
	{
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public void drawText(String text, int start, int end, float x, float y, Paint paint)
	{
		canvas.drawText(text, start, end, x, y, paint);
	}

	@Override
	public void drawText(char[] text, int index, int count, float x, float y, Paint paint)
	{
		canvas.drawText(text, index, count, x, y, paint);
	}

	@Override
	public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint)
	{
		canvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
	}

	@Override
	public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint)
	{
		canvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
	}

	@Override
	public void drawVertices(VertexMode mode, int vertexCount, float[] verts, int vertOffset, float[] texs, int texOffset, int[] colors, int colorOffset, short[] indices, int indexOffset, int indexCount, Paint paint)
	{
		canvas.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, scalePaint(paint));
	}

	/**
	 * Reports bounds in caller units: a wrapped clip of 0, 0, 200, 100 at scale 2 comes back as 0,
	 * 0, 100, 50. A null rect returns false without asking the wrapped canvas.
	 */
	@Override
	public boolean getClipBounds(Rect bounds)
	{
		if (bounds == null)
			return false;
		if (unbounded)
		{
			bounds.set(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
			return true;
		}
		boolean ret = canvas.getClipBounds(bounds);
		unscaleRect(bounds);
		
		return ret;
	}

	@Override
	public int getDensity()
	{
		return canvas.getDensity();
	}

	@Override
	public DrawFilter getDrawFilter()
	{
		return canvas.getDrawFilter();
	}

	@Override
	public int getHeight()
	{
		// Divided and truncated, so 1000 pixels at scale 3 gives 333, a size in the caller's own
		// units.
		return (int)(canvas.getHeight() / scale);
	}

	@Override @Deprecated
	public void getMatrix(Matrix ctm)
	{
		canvas.getMatrix(ctm);
	}

	@Override
	public int getMaximumBitmapHeight()
	{
		return canvas.getMaximumBitmapHeight();
	}

	@Override
	public int getMaximumBitmapWidth()
	{
		return canvas.getMaximumBitmapWidth();
	}

	@Override
	public int getSaveCount()
	{
		return canvas.getSaveCount();
	}

	@Override
	public int getWidth()
	{
		return (int)(canvas.getWidth() / scale);
	}

	@Override
	public boolean isHardwareAccelerated()
	{
		// canvas is null until this class's constructor body runs, so a call made before then
		// returns false instead of throwing.
		return canvas != null && canvas.isHardwareAccelerated();
	}

	@Override
	public boolean isOpaque()
	{
		return canvas.isOpaque();
	}

	/**
	 * Rejection tests use the same scaling as drawing, so a rectangle is tested where it would
	 * actually be drawn.
	 */
	@Override
	public boolean quickReject(float left, float top, float right, float bottom, EdgeType type)
	{
		return canvas.quickReject(left * scale, top * scale, right * scale, bottom * scale, type);
	}

	@Override
	public boolean quickReject(Path path, EdgeType type)
	{
		return canvas.quickReject(scalePath(path), type);
	}

	@Override
	public boolean quickReject(RectF rect, EdgeType type)
	{
		return canvas.quickReject(scaleRectF(rect), type);
	}

	/**
	 * Save and restore act only on the wrapped canvas's stack.
	 */
	@Override
	public void restore()
	{
		canvas.restore();
	}

	@Override
	public void restoreToCount(int saveCount)
	{
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Rotation, scale and skew commute with a uniform scale, since s·R·p equals R·(s·p), so they
	 * pass through unchanged.
	 */
	@Override
	public void rotate(float degrees)
	{
		canvas.rotate(degrees);
	}

	@Override
	public int save()
	{
		return canvas.save();
	}

	/**
	 * Layer bounds are scaled like any rectangle, and the paint like any drawing paint.
	 */
	@Override
	public int saveLayer(float left, float top, float right, float bottom, Paint paint, int saveFlags)
	{
		return canvas.saveLayer(left * scale, top * scale, right * scale, bottom * scale, scalePaint(paint), saveFlags);
	}

	@Override
	public int saveLayer(RectF bounds, Paint paint, int saveFlags)
	{
		return canvas.saveLayer(scaleRectF(bounds), scalePaint(paint), saveFlags);
	}

	@Override
	public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags)
	{
		return canvas.saveLayerAlpha(left * scale, top * scale, right * scale, bottom * scale, alpha, saveFlags);
	}

	@Override
	public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags)
	{
		return canvas.saveLayerAlpha(scaleRectF(bounds), alpha, saveFlags);
	}

	/**
	 * The factors multiply the wrapped canvas's matrix directly and do not change this wrapper's
	 * own scale field.
	 */
	@Override
	public void scale(float sx, float sy)
	{
		canvas.scale(sx, sy);
	}

	@Override
	public void setBitmap(Bitmap bitmap)
	{
		canvas.setBitmap(bitmap);
	}

	@Override
	public void setDensity(int density)
	{
		canvas.setDensity(density);
	}

	@Override
	public void setDrawFilter(DrawFilter filter)
	{
		canvas.setDrawFilter(filter);
	}

	/**
	 * The matrix is forwarded as given, replacing the wrapped canvas's matrix without the
	 * translation adjustment that concat makes.
	 */
	@Override
	public void setMatrix(Matrix matrix)
	{
		canvas.setMatrix(matrix);
	}

	@Override
	public void skew(float sx, float sy)
	{
		canvas.skew(sx, sy);
	}

	/**
	 * Translation does not commute with scaling: drawing p after translate(d) must give s·(p + d)
	 * = s·p + s·d, so d is scaled; with s at 2, translate(5, 0) moves by 10.
	 */
	@Override
	public void translate(float dx, float dy)
	{
		canvas.translate(dx * scale, dy * scale);
	}

}
