/*
 * Draws two stacked carets without closing them, so each stays an open angle. Upper apex (0, 0),
 * lower apex (0, h/2); the default 6 by 6 makes each 3 tall.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class OpenChevrons extends Shape {
	public OpenChevrons() {
		setWidth(6);
		setHeight(6);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(-getWidth() / 2, getHeight() / 2);
		path.lineTo(0, 0);
		path.lineTo(getWidth() / 2, getHeight() / 2);

		path.moveTo(-getWidth() / 2, getHeight());
		path.lineTo(0, getHeight() / 2);
		path.lineTo(getWidth() / 2, getHeight());

		return path;
	}
}
