/*
 * Three vertical strokes at x = 2, 5 and 8, each running from y = 2 to y = 8; the moveTo before
 * each stroke keeps them as separate open segments.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ColumnsIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new ColumnsIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        path.moveTo(2f,2f);
        path.lineTo(2f,8f);
        path.moveTo(5,2f);
        path.lineTo(5,8f);
        path.moveTo(8,2f);
        path.lineTo(8,8f);

        return path;
    }
}
