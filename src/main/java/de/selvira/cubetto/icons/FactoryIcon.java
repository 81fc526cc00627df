/*
 * Builds a closed outline in a 10-unit box: a base at y 9, a sawtooth roof of three teeth from x 1
 * to 7, and a tall column from x 7 to 9 reaching y 1. getInstance returns one shared instance
 * created when the class loads.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FactoryIcon extends ShapeSymbolRenderer {
    private static ShapeSymbolRenderer INSTANCE = new FactoryIcon();

    public static ShapeSymbolRenderer getInstance() {
        return INSTANCE;
    }

    @Override // de.selvira.cubetto.render.ShapeSymbolRenderer
    protected CubettoPath createPath() {
        CubettoPath p = new CubettoPath();
        p.moveTo(1.0f, 9.0f);
        p.lineTo(1.0f, 5.0f);
        p.lineTo(3.0f, 7.0f);
        p.lineTo(3.0f, 5.0f);
        p.lineTo(5.0f, 7.0f);
        p.lineTo(5.0f, 5.0f);
        p.lineTo(7.0f, 7.0f);
        p.lineTo(7.0f, 1.0f);
        p.lineTo(9.0f, 1.0f);
        p.lineTo(9.0f, 9.0f);
        p.close();
        return p;
    }
}
