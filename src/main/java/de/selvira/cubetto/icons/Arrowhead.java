/*
 * Builds one closed four-point outline with its tip at (5, 1) and feet at (9, 10) and (1, 10); the
 * inner point (5, 7) cuts a notch between the feet, giving a dart shape.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * An arrowhead icon symbol.
 */
public class Arrowhead extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Arrowhead();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(5, 1);
		path.lineTo(9, 10);
		path.lineTo(5, 7);
		path.lineTo(1, 10);
		path.close();

		return path;
	}

}
