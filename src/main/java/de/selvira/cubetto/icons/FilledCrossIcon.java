/*
 * Builds a closed plus-shaped outline of twelve corners, with arms 2 units wide spanning 1 to 9 on
 * both axes of a 10-unit box. getInstance returns one shared instance created when the class
 * loads.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FilledCrossIcon extends ShapeSymbolRenderer {
    private static ShapeSymbolRenderer INSTANCE = new FilledCrossIcon();

    public static ShapeSymbolRenderer getInstance() {
        return INSTANCE;
    }

    @Override // de.selvira.cubetto.render.ShapeSymbolRenderer
    protected CubettoPath createPath() {
        CubettoPath p = new CubettoPath();
        p.moveTo(4.0f, 1.0f);
        p.lineTo(6.0f, 1.0f);
        p.lineTo(6.0f, 4.0f);
        p.lineTo(9.0f, 4.0f);
        p.lineTo(9.0f, 6.0f);
        p.lineTo(6.0f, 6.0f);
        p.lineTo(6.0f, 9.0f);
        p.lineTo(4.0f, 9.0f);
        p.lineTo(4.0f, 6.0f);
        p.lineTo(1.0f, 6.0f);
        p.lineTo(1.0f, 4.0f);
        p.lineTo(4.0f, 4.0f);
        p.close();
        return p;
    }
}
