/*
 * Forward icon: a dashed horizontal line at y = 5 ending in an open arrowhead at x = 10.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ForwardIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new ForwardIcon();

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float left = 0f;
        float center = 5f;

        // The dashes are one unit long and start at x 0, 2, 4, 6 and 8, with one unit of gap
        // between them.
        path.moveTo(left,center);
        path.lineTo(left  + 1,center);
        path.moveTo(left + 2f,center);
        path.lineTo(left  + 3,center);
        path.moveTo(left + 4f,center);
        path.lineTo(left  + 5,center);
        path.moveTo(left + 6f,center);
        path.lineTo(left  + 7,center);
        path.moveTo(left + 8f,center);
        path.lineTo(left  + 9,center);
        // The last dash is half a unit long and ends at x = 10, where the arrow tip sits.
        path.moveTo(left + 9.5f,center);
        path.lineTo(left  + 10,center);

        float right = 10f;
        float top = center - 2f;
        float bot = center + 2f;

        // The arrowhead is an open chevron from (6,3) to the tip (10,5) and back to (6,7).
        path.moveTo(left + 6,top);
        path.lineTo(right,center);
        path.lineTo(left + 6,bot);

        return path;
    }
}
