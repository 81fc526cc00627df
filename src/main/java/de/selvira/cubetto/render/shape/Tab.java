/*
 * Draws a closed-looking rectangle outline w by h centered on x = 0, starting and ending at the
 * bottom centre (0, h) without close(); default 10 by 10.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class Tab extends Shape {
	public Tab() {
		setWidth(10f);
		setHeight(10f);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = super.createPath();
		path.moveTo(0, getHeight());
		path.lineTo(-getWidth() / 2, getHeight());
		path.lineTo(-getWidth() / 2, 0);
		path.lineTo(getWidth() / 2, 0);
		path.lineTo(getWidth() / 2, getHeight());
		path.lineTo(0, getHeight());
		return path;
	}

}
