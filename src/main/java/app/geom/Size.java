/*
 * Holds a width and a height as doubles. The int constructor widens both values and delegates, so
 * both constructors fill the same fields.
 */
package app.geom;

/**
 * Immutable width and height.
 */
public class Size {
    public final double width;
    public final double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Size(int width, int height) {
        this((double) width, (double) height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "[" + width + " x " + height + "]";
    }
}
