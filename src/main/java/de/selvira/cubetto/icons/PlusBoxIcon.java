/*
 * Plus-box icon: the same closed square from (1,1) to (9,9) as the minus-box icon, with a
 * horizontal bar and a vertical bar crossing at its centre.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class PlusBoxIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new PlusBoxIcon();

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
        // length is half a bar, so each bar runs from 2.5 to 7.5 along its axis.
        float length = 2.5f;

        path.moveTo(centerX - length , centerY);
        path.lineTo(centerX + length , centerY);

        // The vertical bar gets its own moveTo so it does not join the end of the horizontal bar.
        path.moveTo(centerX, centerY - length);
        path.lineTo(centerX, centerY + length);

        return path;
    }
}
