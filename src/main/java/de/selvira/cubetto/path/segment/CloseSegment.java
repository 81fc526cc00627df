/*
 * Records a close call; it holds no coordinates, so copying and transforming have nothing to
 * carry.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;

import shape.contour.Contour;

public class CloseSegment extends PathSegment {


    @Override
    public PathSegment copy() {
        return new CloseSegment();
    }

    @Override
    public void transform(Matrix matrix) {

    }

    @Override
    public void addTo(Contour contour) {
        // Marks the contour closed without adding points.
        contour.setClosed(true);
    }

    @Override
    public boolean startsNewContour() {
        return false;
    }
}
