/*
 * Records an addArc call as its bounding oval plus start and sweep angles in degrees. When
 * contours are built, it expands the arc into curve points through ArcToCubics.
 */
package de.selvira.cubetto.path.segment;

import android.graphics.Matrix;
import android.graphics.RectF;

import shape.contour.Contour;

import de.selvira.cubetto.geometry.ArcToCubics;

public class ArcSegment extends PathSegment{
    private RectF bounds;
    private float startAngle;
    private float sweepAngle;

    public ArcSegment(RectF rectF, float x, float y){
        this.bounds = new RectF(rectF);
        this.startAngle = x;
        this.sweepAngle = y;
    }

    @Override
    public ArcSegment copy() {
        return new ArcSegment(bounds, startAngle, sweepAngle);
    }

    @Override
    public void transform(Matrix matrix) {
        if(matrix == null){
            return;
        }
        // mapRect stores the axis-aligned box around the mapped corners; the angles are left as
        // they are.
        matrix.mapRect(bounds);
    }

    @Override
    public void addTo(Contour contour) {
        double centerX = bounds.centerX();
        double centerY = bounds.centerY();
        double radiusX = bounds.width()/2f;
        double radiusY = bounds.height()/2f;
        // Degrees become radians: a start of 90 and a sweep of 90 give π/2 to π.
        double startangle = (startAngle/180f)*Math.PI;
        double endangle = ((startAngle + sweepAngle)/180f)*Math.PI;

        ArcToCubics arcgeometry = new ArcToCubics(centerX, centerY, radiusX, radiusY, 0,startangle, endangle, false);

        // The contour receives the points of each segment in the path that ArcToCubics builds.
        for(PathSegment segment: arcgeometry.toPath(null).getSegments()){
            segment.addTo(contour);
        }
    }

    @Override
    public boolean startsNewContour() {
        return true;
    }
}
