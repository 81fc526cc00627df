/*
 * Adapts Android's Canvas drawing calls so they are written into a PDF content stream instead of
 * pixels. A private Matrix carries the current transform: translate, scale, rotate, skew and
 * concat pre-multiply it, and save and restore push and pop copies while mirroring save and
 * restore on the stream. Drawing methods set stroke and fill state from the Paint, then emit PDF
 * operators. CubettoPath outlines become vector contours, while gradient or shadow paths and
 * bitmaps are encoded as PNG images. Text is drawn through TextRun with a per-Typeface font cache.
 * Many Canvas operations throw NoSuchMethodError, and I/O failures are logged rather than
 * rethrown.
 */
package de.selvira.cubetto.geometry;

import android.content.Context;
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
import android.graphics.Typeface;

import shape.contour.Contour;
import pdf.writer.Distance;
import pdf.writer.PdfConstants;
import pdf.writer.PdfContentStream;
import pdf.writer.PdfDocument;
import pdf.writer.PdfFont;
import pdf.writer.PdfImage;
import pdf.writer.TextRun;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.FontResources;
import de.selvira.cubetto.render.StyledPaint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

public class PdfCanvas extends Canvas {

	/**
	 * Receives every drawing and state operator. Its page size also answers getWidth and
	 * getHeight.
	 */
	private PdfContentStream pdfWriter;
	private PdfDocument document;
	/**
	 * Holds copies of the transform pushed by save. Its size is what save and getSaveCount report,
	 * so it is 0 before any save.
	 */
	private Stack<Matrix> matrixStack = new Stack<Matrix>();
	/**
	 * Current transform. Because transforms are pre-concatenated, a later call applies to
	 * coordinates before earlier ones.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * One font per Typeface, loaded from raw resources on first use. A paint with no typeface is
	 * stored under the null key, which HashMap allows.
	 */
	private HashMap<Typeface, PdfFont> fontCache = new HashMap<Typeface, PdfFont>();
	private Context context;

	/**
	 * Only stores references; nothing is written to the stream until a drawing or state call.
	 */
	public PdfCanvas(PdfDocument document, PdfContentStream writer, Context context) {
		this.pdfWriter = writer;
		this.document = document;
		this.context = context;
	}

	/**
	 * Returns a font whose size is the paint's text size as stretched by the current matrix.
	 * Cached fonts are shared, so setSize changes the one object every caller of that typeface
	 * gets.
	 */
	private PdfFont getFont(Paint paint) {
		try {
			// A null paint yields a new Helvetica font each time; it is neither cached nor
			// resized.
			if (paint == null)
				return new PdfFont(document, Distance.HELVETICA);
			PdfFont font = this.fontCache.get(paint.getTypeface());
			// if no font has been cached for the paint's typeface yet, load it
			if (font == null) {
				// Both a null typeface and a plain one load the light face.
				if (paint.getTypeface() == null) {
					font = new PdfFont(document, context.getResources().openRawResource(FontResources.roboto_light_ttf), true);
				} else if (paint.getTypeface().isBold() && paint.getTypeface().isItalic()) {
					font = new PdfFont(document, context.getResources().openRawResource(FontResources.roboto_bold_italic_ttf),
							true);
				} else if (paint.getTypeface().isBold()) {
					font = new PdfFont(document, context.getResources().openRawResource(FontResources.roboto_bold_ttf), true);
				} else if (paint.getTypeface().isItalic()) {
					font = new PdfFont(document, context.getResources().openRawResource(FontResources.roboto_light_italic_ttf),
							true);
				} else {
					font = new PdfFont(document, context.getResources().openRawResource(FontResources.roboto_light_ttf), true);
				}
				fontCache.put(paint.getTypeface(), font);
			}
			// Maps the vector from (0,0) to (0,textSize). Translation moves both ends equally and
			// cancels in the difference, so only scale and rotation count. Example: with scale 2
			// and translate (5,5), text size 12 maps to (5,5) and (5,29), giving size 24.
			float[] pts = {0, 0, 0, paint.getTextSize()};
			matrix.mapPoints(pts);
			font.setSize(Math.sqrt(Math.pow(pts[0] - pts[2], 2) + Math.pow(pts[1] - pts[3], 2)));
			return font;
		} catch (Exception e) {
			Logger.logDetailedError("error writing PDF", e);
			return null;
		}
	}

	/**
	 * Puts the paint's colour, fill mode, dash, cap, join and width onto a contour. For a
	 * StyledPaint, fill uses the primary colour and stroke the secondary colour; FILL_AND_STROKE
	 * counts as filled with the primary colour. The numbers written are the PDF codes for cap
	 * (butt 0, round 1, square 2) and join (miter 0, round 1, bevel 2).
	 */
	private void applyPaintToElement(Contour element, Paint paint) {
		if (paint instanceof StyledPaint) {
			if (paint.getStyle() == Paint.Style.FILL) {
				element.setColor(((StyledPaint) paint).getPrimaryColor());
				element.setFilled(true);
			} else if (paint.getStyle() == Paint.Style.STROKE) {
				element.setColor(((StyledPaint) paint).getSecondaryColor());
				element.setFilled(false);
			} else if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
				element.setColor(((StyledPaint) paint).getPrimaryColor());
				element.setFilled(true);
			}
			// The describe() string of the StyledPaint becomes the dash setting; plain paints
			// leave the contour's dash untouched.
			String dash = ((StyledPaint) paint).describe();
			element.setDash(dash);
		} else {
			if (paint.getStyle() == Paint.Style.FILL) {
				element.setColor(paint.getColor());
				element.setFilled(true);
			} else if (paint.getStyle() == Paint.Style.STROKE) {
				element.setColor(paint.getColor());
				element.setFilled(false);
			} else if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
				element.setColor(paint.getColor());
				element.setFilled(true);
			}
		}
		if (paint.getStrokeCap() == Paint.Cap.BUTT) {
			element.setCapStyle(0);
		} else if (paint.getStrokeCap() == Paint.Cap.ROUND) {
			element.setCapStyle(1);
		} else if (paint.getStrokeCap() == Paint.Cap.SQUARE) {
			element.setCapStyle(2);
		}
		if (paint.getStrokeJoin() == Paint.Join.BEVEL) {
			element.setJoinStyle(2);
		} else if (paint.getStrokeJoin() == Paint.Join.MITER) {
			element.setJoinStyle(0);
		} else if (paint.getStrokeJoin() == Paint.Join.ROUND) {
			element.setJoinStyle(1);
		}
		// A cap or join value matching none of the branches above leaves that contour setting as
		// it was.
		element.setLineWidth(paint.getStrokeWidth());
	}

	/**
	 * Writes paint state into the stream itself, so it stays in effect for later operators until
	 * changed or undone by restore. Unlike applyPaintToElement, FILL_AND_STROKE sets both colours:
	 * stroke from the secondary colour and fill from the primary. No dash is written.
	 */
	private void applyPaint(Paint paint) {
		try {
		if (paint instanceof StyledPaint) {
			if (paint.getStyle() == Paint.Style.FILL) {
				pdfWriter.setFillColor(((StyledPaint) paint).getPrimaryColor());
			} else if (paint.getStyle() == Paint.Style.STROKE) {
				pdfWriter.setStrokeColor(((StyledPaint) paint).getSecondaryColor());
			} else if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
				pdfWriter.setStrokeColor(((StyledPaint) paint).getSecondaryColor());
				pdfWriter.setFillColor(((StyledPaint) paint).getPrimaryColor());
			}
		} else {
			if (paint.getStyle() == Paint.Style.FILL) {
				pdfWriter.setFillColor(paint.getColor());
			} else if (paint.getStyle() == Paint.Style.STROKE) {
				pdfWriter.setStrokeColor(paint.getColor());
			} else if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
				pdfWriter.setStrokeColor(paint.getColor());
				pdfWriter.setFillColor(paint.getColor());
			}
		}
		if (paint.getStrokeCap() == Paint.Cap.BUTT) {
			pdfWriter.setLineCap(0);
		} else if (paint.getStrokeCap() == Paint.Cap.ROUND) {
			pdfWriter.setLineCap(1);
		} else if (paint.getStrokeCap() == Paint.Cap.SQUARE) {
			pdfWriter.setLineCap(2);
		}
		if (paint.getStrokeJoin() == Paint.Join.BEVEL) {
			pdfWriter.setLineJoin(2);
		} else if (paint.getStrokeJoin() == Paint.Join.MITER) {
			pdfWriter.setLineJoin(0);
		} else if (paint.getStrokeJoin() == Paint.Join.ROUND) {
			pdfWriter.setLineJoin(1);
		}
		pdfWriter.setLineWidth(paint.getStrokeWidth());
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	/**
	 * NoSuchMethodError is an Error, so callers that catch Exception will not catch it.
	 */
	@Override
	public boolean clipPath(Path path) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public boolean clipPath(Path path, Region.Op op) {
		throw new NoSuchMethodError("method not implemented");
	}

	/**
	 * Converts edge coordinates to origin plus size: (10,20,110,70) becomes
	 * clipRect(10,20,100,50). Returns false only when the stream write fails.
	 */
	@Override
	public boolean clipRect(float left, float top, float right, float bottom) {
		try {
			pdfWriter.clipRect(left, top, right - left, bottom - top);
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	/**
	 * The Region.Op is not read, so this behaves like the four-argument form.
	 */
	@Override
	public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
		try {
			pdfWriter.clipRect(left, top, right - left, bottom - top);
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	/**
	 * Integer variant. The subtraction is done in int before widening, with the same result as the
	 * float form.
	 */
	@Override
	public boolean clipRect(int left, int top, int right, int bottom) {
		try {
			pdfWriter.clipRect(left, top, right - left, bottom - top);
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	/**
	 * rect.width() and rect.height() give the size directly from the Rect.
	 */
	@Override
	public boolean clipRect(Rect rect) {
		try {
			pdfWriter.clipRect(rect.left, rect.top, rect.width(), rect.height());
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	@Override
	public boolean clipRect(Rect rect, Region.Op op) {
		try {
			pdfWriter.clipRect(rect.left, rect.top, rect.width(), rect.height());
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	@Override
	public boolean clipRect(RectF rect) {
		try {
			pdfWriter.clipRect(rect.left, rect.top, rect.width(), rect.height());
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	@Override
	public boolean clipRect(RectF rect, Region.Op op) {

		try {
			pdfWriter.clipRect(rect.left, rect.top, rect.width(), rect.height());
			return true;
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
			return false;
		}
	}

	/**
	 * Pre-concatenation makes the given matrix act on drawing coordinates before the existing
	 * transform, as Canvas.concat does.
	 */
	@Override
	public void concat(Matrix matrix) {
		this.matrix.preConcat(matrix);
	}

	@Override
	public void drawARGB(int a, int r, int g, int b) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	/**
	 * Unsupported overloads throw without a message; only the Rect/RectF overload below draws.
	 */
	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect srcRect, Rect dstRect, Paint paint) {
		throw new NoSuchMethodError();
	}

	/**
	 * srcRect is not read; the whole bitmap is scaled to the destination after mapping it through
	 * the matrix. The mapped size is truncated to int: 100.7 becomes 100. A size of 0 makes
	 * createScaledBitmap throw, which the Throwable catch logs.
	 */
	@Override
	public void drawBitmap(Bitmap bitmap, Rect srcRect, RectF dstRectF, Paint paint) {
		try {
			RectF dst = new RectF(dstRectF);
			// Works on a copy so the caller's RectF keeps its values. Under rotation, mapRect
			// yields the axis-aligned bounding box.
			matrix.mapRect(dst);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) dst.width(), (int) dst.height(), false);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Encodes to PNG in memory so PdfImage can read it back as a stream.
			scaled.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			PdfImage image = new PdfImage(document, bis, 1);
			image.setPosition(dst.left, dst.top);
			image.writeTo(pdfWriter);
		} catch (Throwable t) {
			Logger.logError("error drawing bitmap", t);
		}
	}

	@Deprecated
	@Override
	public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha,
			Paint paint) {
		throw new NoSuchMethodError();
	}

	@Deprecated
	@Override
	public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha,
			Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset,
			Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		try {
			// The stream's colour and line state is set before the circle operator so the operator
			// uses it. Centre and radius go to the stream as given.
			applyPaint(paint);
			pdfWriter.drawCircle(cx, cy, radius);
		} catch (Exception e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawColor(int color) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawColor(int color, PorterDuff.Mode mode) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		// The paint is applied to the stream before the line is drawn.
		try {
			applyPaint(paint);
			// Both endpoints share one array so a single mapPoints call transforms them. After
			// translate(10,0), (0,0)-(5,5) becomes (10,0)-(15,5).
			float[] pts = { startX, startY, stopX, stopY };
			matrix.mapPoints(pts);
			pdfWriter.drawLine(pts[0], pts[1], pts[2], pts[3]);
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawLines(float[] pts, int offset, int count, Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawLines(float[] pts, Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawOval(RectF oval, Paint paint) {
		try {
			applyPaint(paint);
			// Converts the bounding box to centre and half extents: oval (0,0,40,20) gives centre
			// (20,10) and radii 20 and 10.
			pdfWriter.drawEllipse(oval.centerX(), oval.centerY(), oval.width() / 2, oval.height() / 2);
		} catch (Exception e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawPaint(Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		// Takes the vector route only for a CubettoPath whose paint is not a StyledPaint, or is
		// one with neither gradient nor shadow. Every other combination goes to the bitmap branch.
		if (path instanceof CubettoPath &&
				 ( !(paint instanceof StyledPaint) || (!((StyledPaint)paint).hasGradient() && !((StyledPaint)paint).hasShadow()) )) {
			// Applies the current matrix before splitting into contours. Each contour then gets
			// its own copy of the paint settings and is written in order.
			CubettoPath cubPath = ((CubettoPath) path).transformedCopy(matrix);
			try {
				for (Contour element : cubPath.toContours()) {
					this.applyPaintToElement(element, paint);
					element.writeTo(this.pdfWriter);
				}
			} catch (Exception e) {
				Logger.logDetailedError("error writing PDF", e);
			}
		} else {
			// gradients and shadows are rendered to a bitmap and embedded as an image
			RectF boundary = new RectF();
			// Bounds are computed in the path's own untransformed coordinates; the bitmap at 406
			// is rendered from them.
			path.computeBounds(boundary, true);
			Bitmap bitmap;
			// The same offset goes to renderToBitmap and is subtracted from the image position at
			// 414. The image origin therefore sits 10 units above and left of the mapped bounds.
			int offset = 10;
			// This call is outside the try, so a failure here propagates to the caller instead of
			// being logged.
			bitmap = StyledPaint.renderToBitmap(path, paint, boundary, offset);
			
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				// Only the image position comes from the mapped bounds; the pixel size was fixed
				// at 406 from the unmapped bounds.
				matrix.mapRect(boundary);
				PdfImage image = new PdfImage(document, bis, 1);
				image.setPosition(boundary.left - offset, boundary.top - offset);
				image.writeTo(pdfWriter);
			} catch (Throwable t) {
				Logger.logError("error drawing gradient", t);
			}
		}
	}

	@Override
	public void drawPicture(Picture picture) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawPicture(Picture picture, Rect dst) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawPicture(Picture picture, RectF dst) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawPoint(float x, float y, Paint paint) {
		// Handed to the base Canvas, so nothing reaches the PDF stream.
		super.drawPoint(x, y, paint);
	}

	@Override
	public void drawPoints(float[] pts, int offset, int count, Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawPoints(float[] pts, Paint paint) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Deprecated
	@Override
	public void drawPosText(String text, float[] pos, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Deprecated
	@Override
	public void drawPosText(char[] text, int index, int count, float[] pos, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawRGB(int r, int g, int b) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		// Wraps the edges in a RectF and reuses the RectF overload.
		drawRect(new RectF(left, top, right, bottom), paint);
	}

	@Override
	public void drawRect(Rect rect, Paint paint) {
		try {
			// A copy keeps mapRect from altering the caller's Rect. Example: under scale(2,2),
			// (1,1,3,4) maps to (2,2,6,8), written as origin (2,2) and size 4 by 6.
			RectF pts = new RectF(rect);
			matrix.mapRect(pts);
			applyPaint(paint);
			pdfWriter.drawRect(pts.left, pts.top, pts.width(), pts.height());
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawRect(RectF rect, Paint paint) {
		try {
			RectF pts = new RectF(rect);
			matrix.mapRect(pts);
			applyPaint(paint);
			pdfWriter.drawRect(pts.left, pts.top, pts.width(), pts.height());
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
		try {
			applyPaint(paint);
			// The rectangle and radii go to the stream unmapped, together with the library's KAPPA
			// constant.
			pdfWriter.drawRoundRect(rect.left, rect.top, rect.width(), rect.height(), rx, ry, PdfConstants.KAPPA);
		} catch (Exception e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
		// getFont sets the font size from the paint's text size and the current matrix before the
		// run is built. Only characters start through end-1 are drawn.
		TextRun run = new TextRun(getFont(paint), String.valueOf(text.subSequence(start, end)));
		float[] pts = { x, y };
		matrix.mapPoints(pts);
		run.setPosition(pts[0], pts[1]);
		// get rotation in degrees from matrix
		float[] vals = new float[9];
		matrix.getValues(vals);
		// Reads rotation from the matrix entries. After rotate(30), MSCALE_X is about 0.866 and
		// MSKEW_X is -0.5, so atan2 gives -30 degrees. Rounding then turns 29.6 into 30.
		double degrees = Math.atan2(vals[Matrix.MSKEW_X], vals[Matrix.MSCALE_X]) * 180.0 / Math.PI;
		run.setRotation((int)Math.round(degrees));
		// Always the paint's plain colour, even for a StyledPaint.
		run.setColor(paint.getColor());
		try {
			if (paint.getStrokeWidth() > 1) { // poor man's bold: the text is
														// repeated with small
														// offsets
				run.setPosition(pts[0] + 0.5f, pts[1] - 0.5f);
				run.writeTo(pdfWriter);
				run.setPosition(pts[0] + 0.5f, pts[1] + 0.5f);
				run.writeTo(pdfWriter);
				run.setPosition(pts[0] - 0.5f, pts[1] - 0.5f);
				run.writeTo(pdfWriter);
				run.setPosition(pts[0] - 0.5f, pts[1] + 0.5f);
				run.writeTo(pdfWriter);
			}
			// When the bold branch ran, this write reuses the last position set, (x-0.5, y+0.5);
			// otherwise it uses the mapped point.
			run.writeTo(pdfWriter);
		} catch (Exception e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		// Goes through the CharSequence overload, the only text overload that draws.
		drawText(text.subSequence(0, text.length()), 0, text.length(), x, y, paint);
	}

	@Override
	public void drawText(String text, int start, int end, float x, float y, Paint paint) {
		// Unlike the CharSequence overload, this String range form is unsupported.
		throw new NoSuchMethodError();
	}

	@Override
	public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public void drawVertices(VertexMode mode, int vertexCount, float[] verts, int vertOffset, float[] texs, int texOffset, int[] colors,
			int colorOffset, short[] indices, int indexOffset, int indexCount, Paint paint) {
		throw new NoSuchMethodError();
	}

	@Override
	public boolean getClipBounds(Rect bounds) {
		// Reports nearly the whole int range whatever clipRect has been called with, and always
		// returns true. A null bounds argument is accepted and only the return value is given.
		if (bounds != null)
			bounds.set(Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1, Integer.MAX_VALUE, Integer.MAX_VALUE);
		return true;
	}

	@Override
	public int getDensity() {
		return super.getDensity();
	}

	@Override
	public DrawFilter getDrawFilter() {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public int getHeight() {
		// The page height is truncated: 595.5 becomes 595.
		return (int) this.pdfWriter.pageHeight();
	}

	@Deprecated
	@Override
	public void getMatrix(Matrix m) {
		// Copies into the caller's matrix, so later edits to m do not change this canvas.
		m.set(matrix);
	}

	@Override
	public int getMaximumBitmapHeight() {
		return super.getMaximumBitmapHeight();
	}

	@Override
	public int getMaximumBitmapWidth() {
		return super.getMaximumBitmapWidth();
	}

	@Override
	public int getSaveCount() {
		return this.matrixStack.size();
	}

	@Override
	public int getWidth() {
		return (int) this.pdfWriter.pageWidth();
	}

	@Override
	public boolean isHardwareAccelerated() {
		return super.isHardwareAccelerated();
	}

	@Override
	public boolean isOpaque() {
		return super.isOpaque();
	}

	@Override
	public boolean quickReject(float left, float top, float right, float bottom, EdgeType type) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public boolean quickReject(Path path, EdgeType type) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public boolean quickReject(RectF rect, EdgeType type) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void restore() {
		// The matrix is popped first. With no matching save, Stack.pop throws EmptyStackException
		// before any restore operator is written, and that exception is not caught.
		this.matrix = this.matrixStack.pop();
		try {
			this.pdfWriter.restore();
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
	}

	@Override
	public void restoreToCount(int saveCount) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void rotate(float degrees) {
		// Rotates about the current origin. Like the other transforms, it pre-multiplies.
		this.matrix.preRotate(degrees);
	}

	@Override
	public int save() {
		// Pushes a copy so later pre-concatenations on the live matrix leave the saved state
		// untouched. The size after the push is returned, so the first save returns 1.
		this.matrixStack.push(new Matrix(this.matrix));
		try {
			this.pdfWriter.save();
		} catch (IOException e) {
			Logger.logDetailedError("error writing PDF", e);
		}
		return matrixStack.size();
	}

	@Override
	public int saveLayer(float left, float top, float right, float bottom, Paint paint, int saveFlags) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void scale(float sx, float sy) {
		this.matrix.preScale(sx, sy);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// Only the base Canvas gets the bitmap; the PDF stream is unaffected.
		super.setBitmap(bitmap);
	}

	@Override
	public void setDensity(int density) {
		super.setDensity(density);
	}

	@Override
	public void setDrawFilter(DrawFilter filter) {
		throw new NoSuchMethodError("method not implemented");
	}

	@Override
	public void setMatrix(Matrix matrix) {
		// Keeps the caller's object itself, so later translate, scale, rotate and skew calls also
		// change that object.
		this.matrix = matrix;
	}

	@Override
	public void skew(float sx, float sy) {
		this.matrix.preSkew(sx, sy);
	}

	@Override
	public void translate(float dx, float dy) {
		// Pre-translation: after translate(10,0) then scale(2,2), the point (1,0) is scaled to
		// (2,0) and then moved to (12,0).
		this.matrix.preTranslate(dx, dy);
	}

}
