package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import de.selvira.cubetto.geometry.CubettoPath;

/**
 * A floating label drawn on a rounded, translucent background.
 */
public class TextBubble extends TextBlock {

	/**
	 * The shared instance and paints are static and not guarded, so creation assumes a single
	 * drawing thread.
	 */
	private static TextBubble instance;
	private static StyledPaint borderPaint;
	private static StyledPaint fillPaint;

	/**
	 * Access the shared instance of this class, creating it on first use.
	 */
	public static TextBubble getInstance() {
		// Once built, the later calls hand back the same instance and paints without resetting
		// them.
		if (TextBubble.instance != null) {
			return TextBubble.instance;
		}
		TextBubble.instance = new TextBubble();
		TextBubble.instance.setTextSize(11);
		TextBubble.instance.setColor(Color.BLACK);
		TextBubble.instance.setVerticalAlign(TextBlock.VerticalAlign.Center);
		TextBubble.borderPaint = new StyledPaint();
		TextBubble.borderPaint.setSecondaryColor(Color.BLACK);
		TextBubble.borderPaint.setStyle(Paint.Style.STROKE);
		TextBubble.fillPaint = new StyledPaint();
		TextBubble.fillPaint.setStyle(Paint.Style.FILL);
		TextBubble.fillPaint.setSecondaryColor(Color.BLACK);
		return TextBubble.instance;
	}

	/**
	 * Draw the bubble within the given bounds.
	 *
	 * @param text
	 *            text to display
	 * @param canvas
	 *            draw target canvas
	 * @param bounds
	 *            bubble position and size
	 */
	public void drawBubble(final String text, final Canvas canvas, final RectF bounds) {
		this.setText(text);
		this.setBounds(bounds);
		// The text is set and placed before the background is drawn so the label lands inside the
		// same bounds as the bubble.
		final CubettoPath path = ShapeFactory.roundedRect(bounds, 5.0f);
		// Both gradient stops are the same translucent white, giving a flat fill that is reapplied
		// on each call because the bounds change.
		TextBubble.fillPaint.setGradient(bounds, Color.argb(210, 255, 255, 255), Color.argb(210, 255, 255, 255),
				Shader.TileMode.CLAMP);
		// The fill goes first, then the border, then the text, so each one is painted over the one
		// before.
		canvas.drawPath(path, TextBubble.fillPaint);
		canvas.drawPath(path, TextBubble.borderPaint);
		this.draw(canvas, false);
	}
}
