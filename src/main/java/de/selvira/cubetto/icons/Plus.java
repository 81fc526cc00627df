/*
 * Draws a plus as two separate six-unit strokes that cross at (5, 5): a vertical one from y 2 to 8
 * and a horizontal one from x 2 to 8.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A plus icon symbol.
 */
public class Plus extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Plus();

	@Override
	protected CubettoPath createPath() {

		CubettoPath path = new CubettoPath();

		path.moveTo(5, 2);
		path.lineTo(5, 8);

		path.moveTo(2, 5);
		path.lineTo(8, 5);

		return path;
	}
}
