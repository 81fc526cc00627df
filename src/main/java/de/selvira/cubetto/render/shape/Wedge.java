/*
 * Draws an open V from top-left (-w/2, 0) down to (0, h) and back up to (w/2, 0); default 7 by 10.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class Wedge extends Shape {
	public Wedge() {	
		setWidth(7);
		setHeight(10);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(-getWidth() / 2, 0);
		path.lineTo(0, getHeight());
		path.lineTo(getWidth() / 2, 0);

		return path;
	}

}
