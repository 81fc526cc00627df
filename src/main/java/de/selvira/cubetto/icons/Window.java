/*
 * Draws a window as a closed rectangular frame from (1, 2) to (9, 8), divided by horizontal bars
 * at y 4 and 6 and a vertical bar at x 4.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Window extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Window();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(1, 2);
		path.lineTo(9, 2);
		path.lineTo(9, 8);
		path.lineTo(1, 8);
		path.lineTo(1, 2);
		path.close();

		// The horizontal bars stop 0.5 short of the frame sides at x 1 and 9, and the vertical bar
		// runs from the upper bar down to the bottom edge.
		path.moveTo(1.5f, 4);
		path.lineTo(8.5f, 4);

		path.moveTo(1.5f, 6);
		path.lineTo(8.5f, 6);

		path.moveTo(4, 4);
		path.lineTo(4, 8);

		return path;
	}

}
