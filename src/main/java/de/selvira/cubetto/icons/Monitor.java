/*
 * Draws a monitor in the 100 by 100 space that getDefaultSize reports, using two closed subpaths:
 * the screen rectangle from (10, 20) to (90, 70), and a stand hanging from its bottom edge.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A monitor icon symbol.
 */
public class Monitor extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Monitor();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected FloatPair getDefaultSize() {
		// The coordinates in createPath are laid out in this 100 by 100 space.
		return new FloatPair(100, 100);
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(10, 20);
		path.lineTo(90, 20);
		path.lineTo(90, 70);
		path.lineTo(10, 70);
		path.close();
		// The neck runs from y 70 to 80 between x 40 and 60, then flares out to a base from x 35
		// to 65 at y 87; closing it retraces the screen edge at y 70.
		path.moveTo(40, 70);
		path.lineTo(40, 80);
		path.lineTo(35, 87);
		path.lineTo(65, 87);
		path.lineTo(60, 80);
		path.lineTo(60, 70);
		path.close();

		return path;
	}
}
