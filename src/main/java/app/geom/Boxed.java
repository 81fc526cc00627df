/*
 * Lets RectangleIntersector read the box of any element through one method.
 */
package app.geom;

/**
 * Anything with an axis-parallel bounding box.
 */
public interface Boxed {
    Rect2 getBox();
}
