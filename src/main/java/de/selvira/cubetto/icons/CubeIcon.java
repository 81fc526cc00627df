/*
 * Cube icon: a hexagonal outline with three inner edges meeting at the centre (5,5).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class CubeIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new CubeIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        float center = 5f;
        float right = 9f;
        float left = 1f;
        float top = 1f;
        float topHalf = 3f;
        float bot = 9f;
        // The closed hexagon goes top (5,1), right side (9,3) to (9,7), bottom (5,9), then left
        // side (1,7) to (1,3).
        path.moveTo(center,top);
        path.lineTo(right,topHalf);
        path.lineTo(right,bot - 2f);
        path.lineTo(center,bot);
        path.lineTo(left,bot - 2f);
        path.lineTo(left,topHalf);
        path.close();

        // Each inner edge starts with its own moveTo to the centre, leading to the bottom vertex
        // and to the two upper side vertices.
        path.moveTo(center,center);
        path.lineTo(center,bot);
        path.moveTo(center,center);
        path.lineTo(right,topHalf);
        path.moveTo(center,center);
        path.lineTo(left,topHalf);


        return path;
    }
}
