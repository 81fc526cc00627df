/*
 * Builds an open 270-degree arc around (5, 5) plus a short two-segment arrowhead near the arc's
 * start, and shares one renderer instance through getInstance.
 */
package de.selvira.cubetto.icons;

import android.graphics.RectF;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * An arc icon symbol.
 */
public class Arc extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer INSTANCE = new Arc();

    public static ShapeSymbolRenderer getInstance() {
        return INSTANCE;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        // draw from 135 deg clockwise to 45 deg => 270 deg
        path.addArc(new RectF(1.5f, 1.5f, 8.5f, 8.5f), 135, 270);

        // arrowhead top
        float rm = 3.5f;
        // pcx, pcy and rm match the centre and half-width of the arc's bounding square, which
        // spans 1.5 to 8.5, so the arrowhead is laid out around the same circle.
        float pcx = 5;
        float pcy = 5;
        // Points are polar around the centre: the middle point lies on the arc at rm = 3.5, the
        // first inside it at 0.7 × 3.5 = 2.45, the last outside it at 1.4 × 3.5 = 4.9.
        path.moveTo((float) (Math.cos(3.0630528372500483) * rm * 0.7 + pcx), (float) (Math.sin(3.0630528372500483) * rm * 0.7 + pcy));
        path.lineTo((float) (Math.cos(2.356194490192345) * rm + pcx), (float) (Math.sin(2.356194490192345) * rm + pcy));
        path.lineTo((float) (Math.cos(2.827433388230814) * rm * 1.4 + pcx), (float) (Math.sin(2.827433388230814) * rm * 1.4 + pcy));

        return path;
    }
}
