/*
 * Draws a clockwise circle of radius width / 2 centered at (0, h/2); the default 6 by 6 spans y 0
 * to 6.
 */
package de.selvira.cubetto.render.shape;

import android.graphics.Path;

import de.selvira.cubetto.geometry.CubettoPath;

public class CircleShape extends Shape {

	public CircleShape() {
		setWidth(6);
		setHeight(6);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.addCircle(0, getHeight() / 2, getWidth() / 2, Path.Direction.CW);
		return path;
	}
}
