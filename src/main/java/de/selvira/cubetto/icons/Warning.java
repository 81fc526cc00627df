/*
 * Draws a warning sign: a closed triangle with its apex at (5, 1) and its base along y 10, plus
 * two strokes on x 5, a bar from y 3 to 7 and a short mark from y 8 to 9.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Warning extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Warning();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(5, 1);
		path.lineTo(10, 10);
		path.lineTo(0, 10);
		path.close();

		path.moveTo(5, 3);
		path.lineTo(5, 7);

		path.moveTo(5, 8);
		path.lineTo(5, 9);

		return path;
	}

}
