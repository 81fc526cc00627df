/*
 * Note icon: an open frame whose lower right corner is cut away to make room for a plus sign
 * centred on that corner.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class NoteIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new NoteIcon();

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float boxLeft = 1f;
        float boxRight = 8f;
        float boxTop = 1f;
        float boxBot = 8f;
        float arrowPos = 5.5f;

        // plus sign at the lower right corner
        path.moveTo(boxRight, boxBot - 1f);
        // The plus is centred on (8,8) with arms of 1, so it spans 7 to 9 on both axes.
        path.lineTo(boxRight, boxBot + 1f);
        path.moveTo(boxRight - 1f, boxBot);
        path.lineTo(boxRight + 1f, boxBot);

        // The frame starts at (8,5.5), runs up, across the top, down the left side and along the
        // bottom, stopping at (5.5,8). This leaves the corner gap around the plus.
        path.moveTo(boxRight, arrowPos);
        path.lineTo(boxRight, boxTop);
        path.lineTo(boxLeft, boxTop);
        path.lineTo(boxLeft, boxBot);
        path.lineTo(arrowPos, boxBot);
        return path;
    }
}
