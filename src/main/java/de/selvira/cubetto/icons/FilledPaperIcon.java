/*
 * Builds a sheet outline from x 5 to 35 and y 10 to 25, with its top-right corner cut diagonally,
 * and hatches it with nine parallel strokes rising to the right. getInstance returns one shared
 * instance.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FilledPaperIcon extends ShapeSymbolRenderer {
    private static ShapeSymbolRenderer INSTANCE = new FilledPaperIcon();

    public static ShapeSymbolRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Overrides the default size to 40 by 40, the box that the path's coordinates, from 5 to 35,
     * are drawn within.
     */
    @Override // de.selvira.cubetto.render.ShapeSymbolRenderer
    protected FloatPair getDefaultSize() {
        return new FloatPair(40.0f, 40.0f);
    }

    @Override // de.selvira.cubetto.render.ShapeSymbolRenderer
    protected CubettoPath createPath() {
        CubettoPath p = new CubettoPath();
        p.moveTo(5.0f, 10.0f);
        p.lineTo(30.0f, 10.0f);
        p.lineTo(35.0f, 15.0f);
        p.lineTo(35.0f, 25.0f);
        p.lineTo(5.0f, 25.0f);
        p.close();
        // After close, each moveTo starts a separate open stroke; the last three end below y 12,
        // e.g. at (31,14), so they stop at the cut corner instead of crossing it.
        p.moveTo(7.0f, 14.0f);
        p.lineTo(9.0f, 12.0f);
        p.moveTo(7.0f, 18.0f);
        p.lineTo(13.0f, 12.0f);
        p.moveTo(7.0f, 22.0f);
        p.lineTo(17.0f, 12.0f);
        p.moveTo(10.0f, 23.0f);
        p.lineTo(21.0f, 12.0f);
        p.moveTo(14.0f, 23.0f);
        p.lineTo(25.0f, 12.0f);
        p.moveTo(18.0f, 23.0f);
        p.lineTo(29.0f, 12.0f);
        p.moveTo(22.0f, 23.0f);
        p.lineTo(31.0f, 14.0f);
        p.moveTo(26.0f, 23.0f);
        p.lineTo(33.0f, 16.0f);
        p.moveTo(30.0f, 23.0f);
        p.lineTo(33.0f, 20.0f);
        return p;
    }
}
