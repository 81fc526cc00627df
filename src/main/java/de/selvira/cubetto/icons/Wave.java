/*
 * Draws one S-shaped wave from (1, 5) to (9, 5) as two quadratic curves meeting at (5, 5); their
 * control points, (2.5, 2.5) and (7.5, 7.5), lie on opposite sides of y 5, so the curves bow in
 * opposite directions.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Wave extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Wave();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(1, 5);
		path.quadTo(2.5f, 2.5f, 5, 5);
		path.quadTo(7.5f, 7.5f, 9, 5);

		return path;
	}

}
