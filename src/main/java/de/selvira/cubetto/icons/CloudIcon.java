/*
 * Draws a cylinder-like outline: a closed shape with arched top and bottom edges and straight
 * sides, plus an open arc under the top edge that forms the visible rim. All points derive from
 * one bounding rectangle.
 */
package de.selvira.cubetto.icons;

import android.graphics.RectF;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class CloudIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new CloudIcon();

    public static ShapeSymbolRenderer getInstance() {
        return instance;
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        // The bounds run from 1 to 8, so the width is 7 and bb.width()/2f puts the middle at x = 1
        // + 3.5 = 4.5.
        RectF bb = new RectF(1,1,8,8);

        path.moveTo(bb.left, bb.top + 2f);
        // Each cubic repeats the current point as its first control point and uses the box corner
        // as its second, so the top arches from (1,3) through (4.5,1) to (8,3).
        path.cubicTo(bb.left , bb.top + 2f, bb.left , bb.top, bb.left + bb.width()/2f , bb.top);
        path.cubicTo(bb.left + bb.width()/2f, bb.top, bb.left + bb.width(), bb.top, bb.left + bb.width(), bb.top + 2f);
        // The straight right side runs from y 3 down to 6; the bottom then curves through (4.5,8)
        // to (1,6), and close() draws the left side.
        path.lineTo( bb.left + bb.width(), bb.top + bb.height() - 2f);
        path.cubicTo( bb.left + bb.width(), bb.top + bb.height() - 2f, bb.left + bb.width(), bb.top + bb.height(),  bb.left + bb.width()/2f, bb.top + bb.height());
        path.cubicTo( bb.left + bb.width()/2f,  bb.top + bb.height(), bb.left, bb.top + bb.height(),  bb.left, bb.top + bb.height() - 2f);
        path.close();

        path.moveTo(bb.left, bb.top + 2f);
        // The open rim starts at the same point (1,3) and dips to (4.5,5) before rising back to
        // (8,3).
        path.cubicTo(bb.left , bb.top + 2f, bb.left , bb.top + 4f, bb.left + bb.width()/2f , bb.top  + 4f);
        path.cubicTo(bb.left + bb.width()/2f, bb.top + 4f, bb.left + bb.width(), bb.top + 4f, bb.left + bb.width(), bb.top + 2f);

        return path;
    }
}
