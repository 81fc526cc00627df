/*
 * Circle icon whose path is one clockwise circle of radius 5 centred at (5,5), so it reaches x and
 * y from 0 to 10.
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class CircleIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new CircleIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        path.addCircle(5,5,5, Path.Direction.CW);
        return path;
    }
}
