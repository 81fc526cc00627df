/*
 * Star icon: a notched outline around (5,5), built by looping over the angle a. Each pass adds
 * points at an outer radius and an inner radius, and the loop ends once a reaches the bound.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class StarIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new StarIcon();


    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        // length is the outer radius and start is the inner one.
        float length = 4f;
        float start = 2.8f;
        float r = 0.39269908169872f;
        float nr = 0.78539816339745f;

        float a = 0;
        // With a = 0 the path starts at (5 + 4, 5) = (9,5).
        path.moveTo(5+(float)(Math.cos(a)*length), 5 + (float)(Math.sin(a)*length));

        // per step: outer point, two inner points, outer point at the next step angle
        for(; a < 6.283185307179586; ) {
            // nr is twice r, so the points in one pass sit at angles a+r (outer), a+1.1r and
            // a+1.8r (inner), and a+2r (outer), the last of which starts the next pass.
            path.lineTo((float) (Math.cos(a + r) * length + 5), (float) (Math.sin(a + r) * length + 5));
            path.lineTo((float) (Math.cos(r * 1.1 + a) * start + 5), (float) (Math.sin(r * 1.1 + a) * start + 5));
            path.lineTo((float) (Math.cos(a + nr * 0.9) * start + 5), (float) (Math.sin(a + nr * 0.9) * start + 5));
            a+=(nr);
            path.lineTo((float) (Math.cos(a) * length + 5), (float) (Math.sin(a) * length + 5));
        }
        return path;
    }
}
