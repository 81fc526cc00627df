/*
 * Checks GeometryDistances against a square turned 45 degrees, using points and rectangles that
 * lie either on it or exactly 1 away.
 */
package app.labels;

import static org.junit.Assert.assertEquals;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import org.junit.Test;

public class GeometryDistancesTest {

    @Test
    public void distancesToATurnedLabel() {
        // a 2 x 2 square turned by 45 degrees, its lowest corner at the origin
        Bounds diamond = new Bounds(0, 0, 2, 2, 1, 1);
        double side = Math.sqrt(2);
        // (0, √2) lies on the diamond's boundary, so the distance is exactly 0.
        assertEquals(0, GeometryDistances.pointToPolygon(diamond, new Point2(0, side)), 0);
        // (0, -1) lies 1 below the lowest corner at the origin.
        assertEquals(1, GeometryDistances.pointToPolygon(diamond, new Point2(0, -1)), 1e-9);
        // The rectangle spans x -0.5 to 0.5 and y 1 to 2, which overlaps the diamond.
        assertEquals(0, GeometryDistances.rectToPolygon(new Rect2(-0.5, 1, 1, 1), diamond), 0);
        // The rectangle's top edge at y -1 is 1 below the corner at the origin.
        assertEquals(1, GeometryDistances.rectToPolygon(new Rect2(-0.5, -2, 1, 1), diamond), 1e-9);
    }
}
