/*
 * Draws one closed pentagon in the 40 by 40 space that getDefaultSize reports: a rectangle from x
 * 5 to 35 and y 10 to 25 whose top-right corner is cut diagonally from (30, 10) to (35, 15).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Tile extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Tile();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected FloatPair getDefaultSize() {
		// The coordinates in createPath are laid out in this 40 by 40 space.
		return new FloatPair(40, 40);
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(5, 10);
		path.lineTo(30, 10);
		path.lineTo(35, 15);
		path.lineTo(35, 25);
		path.lineTo(5, 25);
		path.close();

		return path;
	}
}
