/*
 * Fast-forward icon: two identical triangles, the second shifted 4 units along x.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FastForwardIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new FastForwardIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float left = 2f;
        float center = 5f;

        float right = 5f;
        // right equals center, so each triangle has its tip at x = 2 and its base at x = 5,
        // spanning y 2 to 8.
        float top = center - 3f;
        float bot = center + 3f;

        path.moveTo(left,center);
        path.lineTo(right,top);
        path.lineTo(right,bot);
        // The triangle is closed by a lineTo back to the start point, not by close().
        path.lineTo(left,center);

        // The copy has its tip at (6,5) and its base at x = 9.
        path.moveTo(left + 4f,center);
        path.lineTo(right + 4f,top);
        path.lineTo(right + 4f,bot);
        path.lineTo(left + 4f,center);

        return path;
    }
}
