/*
 * Zoom icon: a small square from (2,2) to (4,4), a separate horizontal line at y = 8 from x 3 to
 * 8, and a plus sign centred on (9,5).
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ZoomIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new ZoomIcon();

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float boxLeft = 2f;
        float boxRight = 4f;
        float boxTop = 2f;
        float boxBot = 4f;

        path.addRect(boxLeft,boxTop,boxRight,boxBot, Path.Direction.CW);
        path.moveTo(3f, 8f);
        path.lineTo(8f, 8f);

        // The plus arms reach one unit from (9,5), so it spans x 8 to 10 and y 4 to 6.
        path.moveTo(8f, 5f);
        path.lineTo(10f, 5f);
        path.moveTo(9f, 4f);
        path.lineTo(9f, 6f);

        return path;
    }
}
