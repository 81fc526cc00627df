/*
 * Draws a pen as one closed five-point outline: a slanted body from the corner pair (7, 1) and (9,
 * 3) down-left to a squared end at (2, 8) and (2, 6).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A pen icon symbol.
 */
public class Pen extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Pen();

	@Override
	protected CubettoPath createPath() {

		CubettoPath path = new CubettoPath();

		path.moveTo(7, 1);
		path.lineTo(9, 3);
		path.lineTo(4, 8);
		path.lineTo(2, 8);
		path.lineTo(2, 6);

		path.close();

		return path;
	}

}
