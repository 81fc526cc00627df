/*
 * Builds an arrow outline centered on x = 0. The upper half is a rectangle from y 0 to h/2. Two
 * legs run from (0, h/2) to (±w/4, h), each traced out and back through points 0.1 off centre, so
 * they form thin closed slivers. With the default 10 by 20, the legs end at x ±2.5, y 20.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class ArrowShape extends Shape {
	public ArrowShape() {
		setWidth(10);
		setHeight(20);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = super.createPath();
		path.moveTo(0, getHeight() / 2 + 0.1f);
		path.lineTo(0, getHeight() / 2);
		path.lineTo(-0.1f, getHeight() / 2);
		path.lineTo(-getWidth() / 4, getHeight());
		path.lineTo(-0.1f, getHeight() / 2);
		path.lineTo(0, getHeight() / 2);
		path.lineTo(0.1f, getHeight() / 2);
		path.lineTo(getWidth() / 4, getHeight());
		path.lineTo(0.1f, getHeight() / 2);
		path.lineTo(0, getHeight() / 2);
		path.close();

		path.moveTo(0, getHeight() / 2);

		path.lineTo(-getWidth() / 2, getHeight() / 2);
		path.lineTo(-getWidth() / 2, 0);
		path.lineTo(getWidth() / 2, 0);
		path.lineTo(getWidth() / 2, getHeight() / 2);
		path.lineTo(0, getHeight() / 2);
		return path;
	}
}
