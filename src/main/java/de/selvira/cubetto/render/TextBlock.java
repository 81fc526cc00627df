/*
 * Lays out a string with StaticLayout and draws it inside a rectangle on an Android canvas, with
 * an optional outline pass. The layout is built at ten times bounds size and drawn under a 0.1
 * canvas scale, so paint sizes are stored times ten and layout sizes are divided by ten to give
 * bounds units. One layout is cached. It is rebuilt when the requested width or max line count
 * changes, and the text, bounds, alignment and font setters drop it. The sizing setters measure a
 * layout to resize the bounds. On a ScaledCanvas, draw multiplies text size and width by the
 * canvas scale.
 */
package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import de.selvira.cubetto.Logger;

public class TextBlock {

	public enum HorizontalAlign {
		Center, Left
	}

	private HorizontalAlign horizontalAlign;

	public enum VerticalAlign {
		Center, Bottom, Top
	}

	private TextPaint paint;

	private RectF bounds;

	private VerticalAlign verticalAlign;
	private String text;

	/**
	 * Cached layout; null means the next getLayout call builds a new one.
	 */
	private StaticLayout layout;

	/**
	 * Width and max line count the cached layout was built with; getLayout compares them to decide
	 * whether it can reuse the layout.
	 */
	private int layoutWidth;

	private int layoutMaxLines;

	private float strokeWidth;
	/**
	 * Outline color; 0, the default, switches off the outline pass in draw.
	 */
	private int strokeColor;

	public TextBlock() {
		horizontalAlign = HorizontalAlign.Center;
		verticalAlign = VerticalAlign.Center;
		bounds = new RectF(0, 0, 0, 0);
		text = "";
		paint = new TextPaint();
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paint.setAntiAlias(true);
		// 120 layout pixels becomes text size 12 in bounds units after the 0.1 draw scale.
		paint.setTextSize(120);

		// In layout pixels, so 16 draws as a 1.6 unit outline on a plain canvas.
		strokeWidth = 16f;
		layoutWidth = 0;
		layoutMaxLines = 0;

	}

	private StaticLayout createLayout(String text, int width, int maxLines) {
		Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
		if (horizontalAlign == HorizontalAlign.Left) {
			alignment = Layout.Alignment.ALIGN_NORMAL;
		}
		layoutWidth = width;
		layoutMaxLines = maxLines;
		// Lines past maxLines are cut off with an ellipsis at the end; spacing multiplier 1.0, no
		// extra spacing.
		layout = new StaticLayout(text, 0, text.length(), paint, width,
				alignment, 1.0f, 0.0f, false,
				TextUtils.TruncateAt.END, maxLines);
		return layout;
	}

	/**
	 * The text argument is used only when building, and a cached layout is returned whatever text
	 * is passed, so text changes depend on the setters calling clearLayout.
	 */
	private StaticLayout getLayout(String selection, int width, int maxLines) {
		if (width != layoutWidth || maxLines != layoutMaxLines) {
			clearLayout();
		}
		if (layout == null) {
			return createLayout(selection, width, maxLines);
		}
		return layout;
	}

	private void clearLayout() {
		layout = null;
	}

	public RectF getBounds() {
		return new RectF(bounds);
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void draw(Canvas canvas, boolean withStroke) {
		if (text == null || bounds == null || bounds.width() < 1
				|| bounds.height() < 1) {
			return;
		}

		try {
			// the layout is built at ten times the size of the bounds and
			// drawn scaled down by 0.1
			float width = (bounds.width() - 4) * 10;
			canvas.save();

			// this ensures that everything is drawn even if the bounds arent
			// big enough
			float oldsize = paint.getTextSize();
			float move = 0;
			// Text size and width are scaled by the canvas scale, after adding 20 pixels of width;
			// move keeps that 20 so centered text can be shifted back by half.
			if (canvas instanceof ScaledCanvas) {
				paint.setTextSize(paint.getTextSize()
						* ((ScaledCanvas) canvas).getScale());
				width += 20;
				width *= ((ScaledCanvas) canvas).getScale();
				move = 20;
			}
			// Integer.MAX_VALUE means draw never truncates; alternating with the finite line
			// counts used by the sizing methods rebuilds the layout each time.
			StaticLayout layout = getLayout(text, (int) width, Integer.MAX_VALUE);

			// position the layout according to the vertical alignment
			if (verticalAlign == VerticalAlign.Center) {
				canvas.translate(bounds.left, bounds.centerY());
				// Layout pixels / 10 gives bounds units; on a ScaledCanvas the layout was also
				// multiplied by the scale, so that is divided out. Example: height 300 gives 30,
				// moved up 15 to centre.
				float toMove = layout.getHeight() / 10f;
				if (canvas instanceof ScaledCanvas) {
					toMove /= ((ScaledCanvas) canvas).getScale();
				}
				canvas.translate(0, (-toMove / 2));
				canvas.translate(2, 0);
			} else if (verticalAlign == VerticalAlign.Bottom) {
				canvas.translate(bounds.left, bounds.bottom);
				float toMove = layout.getHeight() / 10f;
				if (canvas instanceof ScaledCanvas) {
					toMove /= ((ScaledCanvas) canvas).getScale();
				}
				canvas.translate(0, (-toMove));
				canvas.translate(2, 0);
			} else {
				// Top alignment pads 2 units on both axes.
				canvas.translate(bounds.left, bounds.top);
				canvas.translate(2, 2);
			}
			canvas.scale(0.1f, 0.1f);
			if (horizontalAlign == HorizontalAlign.Center) {
				// Runs after the 0.1 scale, so -move / 2 = -10 layout pixels, one unit, offsets
				// half of the extra 20 pixels of width.
				canvas.translate(-move / 2, 0);
			}

			// The outline is drawn before the fill so the fill lies over it; color, style and
			// stroke width are saved and restored so the fill pass uses the original paint.
			if (strokeColor != 0 && withStroke) {
				int color = paint.getColor();
				Paint.Style style = paint.getStyle();
				float strokeWidth = paint.getStrokeWidth();
				if (canvas instanceof ScaledCanvas) {
					paint.setStrokeWidth(this.strokeWidth
							* ((ScaledCanvas) canvas).getScale());
					((ScaledCanvas) canvas).setUnbounded(true);
				} else {
					paint.setStrokeWidth(this.strokeWidth);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(strokeColor);
				layout.draw(canvas);
				paint.setColor(color);
				paint.setStyle(style);
				paint.setStrokeWidth(strokeWidth);
				if (canvas instanceof ScaledCanvas) {
					((ScaledCanvas) canvas).setUnbounded(false);
				}
			}
			// The fill pass is wrapped in setUnbounded(true) and setUnbounded(false) just like the
			// outline pass.
			if (canvas instanceof ScaledCanvas) {
				((ScaledCanvas) canvas).setUnbounded(true);
			}

			layout.draw(canvas);
			if (canvas instanceof ScaledCanvas) {
				((ScaledCanvas) canvas).setUnbounded(false);
			}

			// Restored because the ScaledCanvas branch changed the text size on the shared paint.
			paint.setTextSize(oldsize);
			canvas.restore();
		} catch (Throwable ex) {
			Logger.logDetailedError("error drawing text", ex);
		}
	}

	public void setBounds(RectF rectF) {
		// Skipping equal bounds keeps the cached layout.
		if (bounds.equals(rectF)) {
			return;
		}
		bounds.set(rectF);
		clearLayout();
	}

	public void setHorizontalAlign(HorizontalAlign align) {
		horizontalAlign = align;
		clearLayout();
	}

	public void setVerticalAlign(VerticalAlign align) {
		verticalAlign = align;
		clearLayout();
	}

	public void setText(String text) {
		this.text = text;
		clearLayout();
	}

	/**
	 * Empty text collapses bounds to zero size at the top-left corner. Otherwise the measured text
	 * width plus 20 pixels, capped at 10 * (width - 4), is used both as the layout width and as
	 * the max line count. Example: a measured width of 300 and width 20 gives min(320, 160) = 160,
	 * so the bounds become 4 + 16 units wide.
	 */
	public void setTextWidth(String text, float width) {
		if (text == null || text.length() == 0) {
			bounds.set(bounds.left, bounds.top, bounds.left, bounds.top);
		} else {
			Rect textSize = new Rect(0, 0, 0, 0);
			paint.getTextBounds(text, 0, text.length(), textSize);
			int lines = Math.min((int) (textSize.width() + 20),
					(int) (10 * (width - 4)));
			clearLayout();
			StaticLayout layout = getLayout(text, lines, lines);
			bounds.set(bounds.left, bounds.top,
					bounds.left + 4 + layout.getWidth() / 10f,
					bounds.top + 4 + layout.getHeight() / 10f);
		}
		this.text = text;
	}

	/**
	 * 
	 * @param text
	 * @param requestedwidth
	 * @param minimalSize
	 *            Minimal size, first dimension is width, second height.
	 */
	public void setTextFitted(String text, float requestedwidth,
			FloatPair minimalSize) {
		if (text == null || text.length() == 0) {
			bounds.set(bounds.left, bounds.top, bounds.left + minimalSize.first,
					bounds.top + minimalSize.second);
		} else {
			// Length divided by requestedwidth, rounded to nearest; example: length 25,
			// requestedwidth 10 gives 3, and with minimal width 8 the layout width is max(30, 76)
			// = 76.
			float estimatedLines = (int) (text.length() / (requestedwidth) + 0.5f);
			float lines = Math.max(estimatedLines * 10, minimalSize.first * 10 - 4);
			clearLayout();
			StaticLayout layout = getLayout(text, (int) lines, (int) lines);
			// Width follows the layout; height is always the minimal height plus 4, whatever the
			// layout height.
			bounds.set(bounds.left, bounds.top,
					bounds.left + 4 + layout.getWidth() / 10f,
					bounds.top + minimalSize.second + 4);
		}
		this.text = text;
	}

	/**
	 * 
	 * @param text
	 * @param size
	 *            Size, first dimension is width, second height.
	 */
	public void setTextAndSize(String text, FloatPair size) {
		bounds.set(bounds.left, bounds.top, bounds.left + size.first, bounds.top
				+ size.second);
		this.text = text;
		clearLayout();
	}

	/**
	 * 
	 * @return returns the preferred size, or the size of the bounds if there
	 *         is no text.
	 */
	public FloatPair getPreferredSize() {
		if (text == null || text.length() == 0) {
			return new FloatPair(bounds.width(), bounds.height());
		}
		// Result is never smaller than the current bounds; the same pixel count is passed as width
		// and line limit.
		StaticLayout layout = getLayout(text, (int) (bounds.width() * 10),
				(int) (bounds.width() * 10));
		float width = Math.max(bounds.width(), layout.getWidth() / 10f + 4);
		float height = Math.max(bounds.height(), layout.getHeight() / 10f + 4);
		return new FloatPair(width, height);
	}

	/**
	 * No clearLayout here; the next getLayout rebuilds anyway, because the width it requests
	 * changes.
	 */
	public void setWidth(float width) {
		bounds.set(bounds.left, bounds.top, bounds.left + width,
				bounds.bottom);

	}

	public void setBoldItalicTextSize(int i) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
		// i * 10 makes the text draw at size i after the 0.1 scale; the typeface stays for later
		// calls, and setTextSize keeps whichever one was set last.
		paint.setTextSize(i * 10);
		clearLayout();

	}

	public void setBoldTextSize(int i) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setTextSize(i * 10);
		clearLayout();
	}

	public void setTextSize(int i) {
		paint.setTextSize(i * 10);
		clearLayout();
	}

	public boolean hasText() {
		return text != null && text.length() > 0;
	}

	public void setItalicTextSize(int i) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
		paint.setTextSize(i * 10);
		clearLayout();
	}

	/**
	 * Neither color setter clears the layout; colors are read from the paint when drawing.
	 */
	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

}
