/*
 * Minus-box icon: a closed square from (1,1) to (9,9) with a horizontal bar through its centre.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class MinusBoxIcon extends ShapeSymbolRenderer  {

    private static ShapeSymbolRenderer instance = new MinusBoxIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float boxLeft = 1f;
        float boxRight = 9f;
        float boxTop = 1f;
        float boxBot = 9f;

        path.moveTo(boxLeft,boxTop);
        path.lineTo(boxRight,boxTop);
        path.lineTo(boxRight, boxBot);
        path.lineTo(boxLeft, boxBot);
        path.close();

        float centerX = 5f;
        float centerY = 5;
        // length is half the bar, so the bar runs from x 2.5 to 7.5 at y = 5.
        float length = 2.5f;

        path.moveTo(centerX - length , centerY);
        path.lineTo(centerX + length , centerY);

        return path;
    }
}
