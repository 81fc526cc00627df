/*
 * Records an addRect call as a copied box and a direction, and emits the box as a closed run of
 * corner points.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import shape.contour.Contour;
import shape.contour.ContourPoint;

public class RectSegment extends PathSegment {
    private final RectF bounds;
    private final Path.Direction direction;

    public RectSegment(RectF bounds, Path.Direction direction) {
        // Copied so the caller's RectF and this segment share no state; transform changes the copy
        // in place.
        this.bounds = new RectF(bounds);
        this.direction=direction;
    }

    @Override
    public RectSegment copy() {
        return new RectSegment(bounds, direction);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        matrix.mapRect(bounds);
    }

    @Override
    public void addTo(Contour contour) {
        // Five on-curve points, the fifth repeating the first: box (0,0,4,2) gives (0,0), (4,0),
        // (4,2), (0,2), (0,0).
        contour.addPoint(new ContourPoint(bounds.left, bounds.top));
        contour.addPoint(new ContourPoint(bounds.right, bounds.top));
        contour.addPoint(new ContourPoint(bounds.right, bounds.bottom));
        contour.addPoint(new ContourPoint(bounds.left, bounds.bottom));
        contour.addPoint(new ContourPoint(bounds.left, bounds.top));
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
