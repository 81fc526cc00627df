/*
 * List icon: a closed rectangle with four horizontal rules drawn across its full width.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ListIcon extends ShapeSymbolRenderer  {
    private static ShapeSymbolRenderer instance = new ListIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();
        float right = 8f;
        float left = 2f;
        // The frame spans x 2 to 8 and y 1 to 9.
        float top = 1f;
        float bot = 9f;
        path.moveTo(left,top);
        path.lineTo(right,top);
        path.lineTo(right,bot);
        path.lineTo(left,bot);
        path.close();

        // The first rule sits 1 below the top edge; the rules then step by 2, landing at y = 2, 4,
        // 6 and 8.
        float center = 1f;
        path.moveTo(left,top + center);
        path.lineTo(right,top + center);
        path.moveTo(left,top + center + 2f);
        path.lineTo(right,top + center + 2f);
        path.moveTo(left,top + center + 4f);
        path.lineTo(right,top + center + 4f);
        path.moveTo(left,top + center + 6f);
        // The last rule at y = 8 sits 1 above the bottom edge at 9.
        path.lineTo(right,top + center + 6f);

        return path;
    }
}
