/*
 * Contract for a mutable box: position set through setLocation and read through getX and getY,
 * size set through setSize and read through getWidth and getHeight.
 */
package app.labeling;

public interface LabelBox {
    double getHeight();

    void setSize(double width, double height);

    double getWidth();

    void setLocation(double x, double y);

    double getX();

    double getY();
}
