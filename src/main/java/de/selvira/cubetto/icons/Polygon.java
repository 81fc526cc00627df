/*
 * Builds a regular pentagon of radius 4 around (5, 5), placing one vertex every 2π / 5 radians (72
 * degrees) and then closing the path.
 */
package de.selvira.cubetto.icons;

import android.graphics.Point;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A polygon icon symbol.
 */
public class Polygon extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Polygon();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		Point center = new Point(5, 5);
		// The negative radius puts the start at (5, 5 - 4) = (5, 1) and flips the signs of the
		// loop's offsets; for i = 1, x = 5 + sin(72°)·-4 ≈ 1.20 and y = 5 + cos(72°)·-4 ≈ 3.76.
		float radius = -4;

		// starting point
		path.moveTo(center.x, center.y + radius);

		// i runs from 1 to 4 because vertex 0 is the moveTo point; close() then draws the fifth
		// edge back to it.
		for (int i = 1; i < 5; i++) {
			path.lineTo(
					(float) center.x + (float) (Math.sin(i * 2 * Math.PI / 5) * radius),
					(float) center.y + (float) (Math.cos(i * 2 * Math.PI / 5) * radius));
		}

		path.close();

		return path;
	}

}
