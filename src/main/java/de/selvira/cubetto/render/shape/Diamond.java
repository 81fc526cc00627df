/*
 * Draws a closed rhombus through bottom (0, h), mid-left (-w/2, h/2), top (0, 0) and mid-right
 * (w/2, h/2); default 5 wide, 10 tall.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class Diamond extends Shape {
	public Diamond() {
		setWidth(5);
		setHeight(10);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(0, getHeight());
		path.lineTo(-getWidth() / 2, getHeight() / 2);
		path.lineTo(0, 0);
		path.lineTo(getWidth() / 2, getHeight() / 2);
		path.lineTo(0, getHeight());
		path.close();
		return path;
	}

}
