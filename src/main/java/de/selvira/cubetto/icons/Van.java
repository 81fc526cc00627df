/*
 * Draws a van as one outline in the 80 by 80 space that getDefaultSize reports: a body from x 10
 * to 70 whose bottom edge at y 50 carries two wheel bumps.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A van icon symbol.
 */
public class Van extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Van();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected FloatPair getDefaultSize() {
		// The coordinates in createPath are laid out in this 80 by 80 space.
		return new FloatPair(80, 80);
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(10, 30);

		path.lineTo(10, 50);
		path.lineTo(22, 50);

		// Each wheel is two quadratic curves through a point five units below the edge, for
		// example (22, 50) to (27, 55) to (32, 50), giving a rounded bump ten units wide.
		path.quadTo(22, 55, 27, 55);
		path.quadTo(32, 55, 32, 50);

		path.lineTo(58, 50);

		path.quadTo(58, 55, 63, 55);
		path.quadTo(68, 55, 68, 50);

		path.lineTo(70, 50);
		path.lineTo(70, 40);
		path.lineTo(68, 31);
		path.lineTo(53, 31);
		path.lineTo(53, 41);

		// roof part
		path.lineTo(53, 30);

		// close() joins the last point, (53, 30), back to the starting point (10, 30), which forms
		// the top edge.
		path.close();

		return path;
	}
}
