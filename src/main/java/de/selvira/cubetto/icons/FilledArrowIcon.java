/*
 * Builds a right-pointing arrow: a shaft from (0,5) to (6,5) and a triangular head from x 6 to 10
 * between y 3 and 7. The path returns to (6,5), so closing retraces the shaft.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FilledArrowIcon extends ShapeSymbolRenderer {
    private static ShapeSymbolRenderer INSTANCE = new FilledArrowIcon();

    @Override // de.selvira.cubetto.render.ShapeSymbolRenderer
    protected CubettoPath createPath() {
        CubettoPath p = new CubettoPath();
        p.moveTo(0.0f, 5.0f);
        p.lineTo(6.0f, 5.0f);
        p.lineTo(6.0f, 3.0f);
        p.lineTo(10.0f, 5.0f);
        p.lineTo(6.0f, 7.0f);
        p.lineTo(6.0f, 5.0f);
        p.close();
        return p;
    }
}
