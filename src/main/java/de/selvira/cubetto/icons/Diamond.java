/*
 * Draws a stem from (0, 5) to (4, 5) that runs into a rhombus spanning x 4 to 10 and y 3.5 to 6.5,
 * all within a single subpath.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A diamond icon symbol.
 */
public class Diamond extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Diamond();

	@Override
	protected CubettoPath createPath() {

		CubettoPath path = new CubettoPath();

		path.moveTo(0, 5);
		path.lineTo(4, 5);
		path.lineTo(7, 3.5f);
		path.lineTo(10, 5);
		path.lineTo(7, 6.5f);
		path.lineTo(4, 5);

		path.close();

		return path;
	}

}
