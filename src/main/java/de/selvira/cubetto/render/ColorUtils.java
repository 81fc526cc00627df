package de.selvira.cubetto.render;

import android.graphics.Color;

/**
 * A colour utility class.
 */
public class ColorUtils {
    /**
     * Return a color with perceptually squared component values.
     */
    public static int squaredColor(final float r, final float g, final float b) {
        // Squaring and dividing by 255 darkens the mid tones but keeps the ends, e.g. 128 becomes
        // 64, while 255 stays 255 and 0 stays 0.
        return Color.rgb((int) ((r * r) / 255.0f), (int) ((g * g) / 255.0f), (int) ((b * b) / 255.0f));
    }

    /**
     * Opaque color from red, green and blue values between 0 and 255; fractions are dropped.
     */
    public static int rgb(final float r, final float g, final float b) {
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Return a color with perceptually squared component values.
     */
    public static int squaredColor(final int color) {
        // The components are taken from packed ARGB bits, and alpha is dropped from the result.
        final float r = ((color >> 16) & 0xFF);
        final float g = ((color >> 8) & 0xFF);
        final float b = ((color >> 0) & 0xFF);
        return Color.rgb((int) ((r * r) / 255.0f), (int) ((g * g) / 255.0f), (int) ((b * b) / 255.0f));
    }

    /**
     * Return a pastel color based on a given color.
     */
    public static int softenColor(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Halving the saturation and raising the value by half, capped at 1, gives the lighter
        // tone, and the original alpha is kept.
        hsv[1] *= 0.5f;
        hsv[2] = Math.min(hsv[2] * 1.5f, 1.0f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
