/*
 * Sun icon: a circle of radius 4 at (5,5), with radial ticks running inward from its edge and two
 * strokes meeting at the centre.
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class SunIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new SunIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        path.addCircle(5,5,4, Path.Direction.CW);
        float length = 4f;
        // Each tick runs from radius 4 on the circle in to radius 2.8.
        float start = 2.8f;
        // ticks every 30 degrees, the angle is advanced before each tick
        for(float a = 0; a < 6.283185307179586; ) {
            // Because the angle is increased before drawing, the first tick is at the first step
            // and the last lands near the loop bound, not at zero.
            a+=0.5235988f;
            path.moveTo((float)(Math.cos(a)*length + 5), (float)(Math.sin(a)*length + 5));
            path.lineTo((float)(Math.cos(a)*start + 5), (float)(Math.sin(a)*start + 5));
        }

        // Two strokes leave the centre: one 2.5 long toward smaller y, and one 2 long toward
        // larger x.
        path.moveTo(5,2.5f);
        path.lineTo(5,5);
        path.moveTo(5,5);
        path.lineTo(7f,5);
        return path;
    }
}
