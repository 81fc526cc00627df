/*
 * Supplies a renderer whose createPath returns a new path with nothing added, so it adds no
 * geometry.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Empty extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer INSTANCE = new Empty();

    @Override
    protected CubettoPath createPath() {
        return new CubettoPath();
    }
}
