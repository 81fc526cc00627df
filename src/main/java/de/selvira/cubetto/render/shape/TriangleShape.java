/*
 * Draws a closed triangle with its apex at (0, 0) and its base from (-w/2, h) to (w/2, h),
 * starting at the base midpoint; default 5 wide, 10 tall.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class TriangleShape extends Shape {
	public TriangleShape() {
		setWidth(5);
		setHeight(10);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(0, getHeight());
		path.lineTo(-getWidth() / 2, getHeight());
		path.lineTo(0, 0);
		path.lineTo(getWidth() / 2, getHeight());
		path.lineTo(0, getHeight());
		path.close();
		return path;
	}
}
