/*
 * Draws two stacked carets: the upper with its apex at (0, 0) and its base at h/2, the lower with
 * its apex at (0, h/2) and its base at h. Each close() call joins its caret into a triangle
 * outline.
 */
package de.selvira.cubetto.render.shape;

import de.selvira.cubetto.geometry.CubettoPath;

public class DoubleChevron extends Shape {
	public DoubleChevron() {
		setWidth(5);
		setHeight(10);
	}

	@Override
	public CubettoPath createPath() {
		CubettoPath path = new CubettoPath();
		path.moveTo(-getWidth() / 2, getHeight() / 2);
		path.lineTo(0, 0);
		path.lineTo(getWidth() / 2, getHeight() / 2);

		path.close();
		path.moveTo(-getWidth() / 2, getHeight());
		path.lineTo(0, getHeight() / 2);
		path.lineTo(getWidth() / 2, getHeight());

		path.close();
		return path;
	}
}
