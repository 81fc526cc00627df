/*
 * Outlines a right-pointing arrow as one closed seven-point polygon: a shaft from x 2 to 6 between
 * y 4 and 6, widening to a head from y 2 to 8 whose tip is at (9, 5).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * An arrow icon symbol.
 */
public class Arrow extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Arrow();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(2, 4);
		path.lineTo(6, 4);
		path.lineTo(6, 2);
		path.lineTo(9, 5);
		path.lineTo(6, 8);
		path.lineTo(6, 6);
		path.lineTo(2, 6);
		path.close();

		return path;
	}

}
