/*
 * Draws a closed triangle with its apex at (5, 2) and its base from (1, 8) to (9, 8), and shares
 * one renderer instance through getInstance.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A triangle icon symbol.
 */
public class Triangle extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Triangle();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(5, 2);
		path.lineTo(9, 8);
		path.lineTo(1, 8);
		path.close();

		return path;
	}

}
