/*
 * Draws one open segment from (-w/2, h/2) to (w/2, h), by default (-2.5, 5) to (2.5, 10), and sets
 * the fill color to 0.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class DiagonalLine extends Shape {
	public DiagonalLine() {
		setWidth(5);
		setHeight(10);
		setFillColor(0);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		path.moveTo(-getWidth() / 2, getHeight() / 2);
		path.lineTo(getWidth() / 2, getHeight());

		return path;
	}
}
