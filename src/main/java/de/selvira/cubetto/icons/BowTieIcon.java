/*
 * Bow tie drawn as one closed six-point outline: two triangles whose inner tips meet near the
 * middle at (4,5.5) and (6,5.5).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class BowTieIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new BowTieIcon();

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        path.moveTo(3f, 1f);
        path.lineTo(4f, 5.5f);
        path.lineTo(8f, 1f);
        path.lineTo(7f, 10f);
        path.lineTo(6f, 5.5f);
        path.lineTo(2f, 10f);
        path.close();

        return path;
    }
}
