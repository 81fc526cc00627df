/*
 * Draws an open caret: two strokes from the bottom corners (±w/2, h) meeting at the top centre (0,
 * 0); default 5 by 10.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class Chevron extends Shape {
	public Chevron() {
		setWidth(5);
		setHeight(10);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(-getWidth() / 2, getHeight());
		path.lineTo(0, 0);
		path.lineTo(getWidth() / 2, getHeight());
		return path;
	}

}
