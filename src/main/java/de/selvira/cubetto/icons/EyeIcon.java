/*
 * Eye icon on a 10 by 10 default size: a small circle set into a lower arc, both derived from one
 * inset rectangle.
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import android.graphics.RectF;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class EyeIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new EyeIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    /**
     * Returns a fresh 10 by 10 pair on each call.
     */
    @Override
    public FloatPair getDefaultSize() {
        return new FloatPair(10, 10);
    }

    /**
     * Declared public, so code outside the renderer's class hierarchy can call it directly.
     */
    @Override
    public CubettoPath createPath() {
        // The rectangle runs from 1 to 8, so its centre is (4.5,4.5) and its width is 7.
        RectF insets = new RectF(1, 1, 8, 8);
        CubettoPath path = new CubettoPath();
        // The radius is 7/2 - 1 = 2.5.
        path.addCircle(insets.centerX(), insets.centerY(), insets.width()/2f-1f, Path.Direction.CW);
        path.moveTo(insets.right, insets.centerY());
        // An open arc from (8,4.5) down through (4.5,8) to (1,4.5), with each control point placed
        // at a corner of the rectangle.
        path.cubicTo(insets.right, insets.centerY(), insets.right, insets.bottom, insets.centerX(), insets.bottom);
        path.cubicTo(insets.centerX(), insets.bottom, insets.left, insets.bottom, insets.left, insets.centerY());
        return path;
    }

}
