/*
 * Draws a right-pointing triangle from (2, 2) through its tip at (8, 5) to (2, 8), and shares one
 * renderer instance through getInstance.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A play icon symbol.
 */
public class Play extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Play();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		// With no close(), the left side from (2, 8) back to (2, 2) is left out, so only two
		// strokes are drawn.
		path.moveTo(2, 2);
		path.lineTo(8, 5);
		path.lineTo(2, 8);

		return path;
	}

}
