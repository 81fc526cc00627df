/*
 * Bench icon: a renderer whose path is a slanted seat with two legs, built in a fresh path on each
 * call to createPath, with all coordinates between 1 and 9.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class BenchIcon extends ShapeSymbolRenderer {
    private static ShapeSymbolRenderer instance = new BenchIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        float leg1 = 1f;
        float leg2 = 2f;
        float leg3 = 3f;
        float leg5 = 8f;


        float right = 9f;
        float top = 3f;
        float bot = 4f;
        float legWidth = 1f;

        // The seat is a closed quadrilateral: the top edge runs from (2,3) to (9,3) and the bottom
        // edge from (8,4) back to (1,4).
        path.moveTo(leg2,top);
        path.lineTo(right,top);
        path.lineTo(right - legWidth,bot);
        path.lineTo(leg1,bot);
        path.close();

        // The leg is left open: it drops from (3,4) to (3,6), slants to (2,7) and returns up to
        // (2,4).
        path.moveTo(leg3,bot);
        path.lineTo(leg3,bot + 2);
        path.lineTo(leg3 -legWidth,bot + 3);
        path.lineTo(leg3 -legWidth,bot);

        // This is the same leg shape moved to x = 8, so its outline spans x 7 to 8.
        path.moveTo(leg5,bot);
        path.lineTo(leg5,bot + 2);
        path.lineTo(leg5 -legWidth,bot + 3);
        path.lineTo(leg5 -legWidth,bot);

        return path;
    }
}
