/*
 * External-link icon: a closed square plus an open polyline that outlines a second square shifted
 * up and right, with the part hidden behind the first square left out.
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ExternalLinkIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new ExternalLinkIcon();

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float boxLeft = 1f;
        float boxRight = 7f;
        float boxTop = 3f;
        float boxBot = 9f;

        // The front square spans x 1 to 7 and y 3 to 9.
        path.addRect(boxLeft,boxTop,boxRight,boxBot, Path.Direction.CW);

        float arrowRight = 9f;
        path.moveTo(boxLeft + 2f,boxTop);
        path.lineTo(boxLeft + 2f, boxTop - 2f);
        path.lineTo(arrowRight, boxTop - 2f);
        // The lower right corner is 3 - 2 + (9 - 3) = 7, so the back square is the front one moved
        // 2 right and 2 up. Its edges stop at (3,3) and (7,7), on the front square's outline.
        path.lineTo(arrowRight, boxTop - 2f + (boxBot - boxTop));
        path.lineTo(arrowRight - 2f, boxTop - 2f + (boxBot - boxTop));

        return path;
    }
}
