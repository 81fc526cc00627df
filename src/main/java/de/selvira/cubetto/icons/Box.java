/*
 * Draws a box in the 30 by 30 space that getDefaultSize reports: an open stroke along the left and
 * bottom, then a separate closed inner quadrilateral.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A box icon symbol.
 */
public class Box extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Box();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected FloatPair getDefaultSize() {
		// The coordinates in createPath are laid out in this 30 by 30 space.
		return new FloatPair(30, 30);
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(1, 5);
		path.lineTo(3, 25);
		path.lineTo(30 + 1, 25);
		// No close() ends the first subpath, so it stays an open stroke; the close() below joins
		// only the inner shape, from (28, 10) back to its start at (4 + 2, 5 + 5) = (6, 10).
		path.moveTo(4 + 2, 5 + 5);
		path.lineTo(6, 21);
		path.lineTo(28, 21);
		path.lineTo(28, 10);
		path.close();

		return path;
	}
}
