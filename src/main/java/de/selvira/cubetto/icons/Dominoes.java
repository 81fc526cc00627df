/*
 * Draws two domino tiles: a closed octagon with clipped corners spanning x 1 to 7 and y 1 to 5,
 * then an open outline for a second tile below it.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A dominoes icon symbol.
 */
public class Dominoes extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Dominoes();

	@Override
	protected CubettoPath createPath() {

		CubettoPath path = new CubettoPath();

		path.moveTo(1, 2);
		path.lineTo(2, 1);
		path.lineTo(6, 1);
		path.lineTo(7, 2);
		path.lineTo(7, 4);
		path.lineTo(6, 5);
		path.lineTo(2, 5);
		path.lineTo(1, 4);
		path.close();

		// This subpath has no close(), so it stops at (3, 5) and is never joined back to (7, 3).
		path.moveTo(7, 3);
		path.lineTo(9, 3);
		path.lineTo(10, 5);
		path.lineTo(9, 7);
		path.lineTo(4, 7);
		path.lineTo(3, 5);

		return path;
	}
}
