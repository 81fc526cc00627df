/*
 * Draws a book as a closed cover outline whose sides wave through quadratic curves, plus three
 * short open strokes for the page lines.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class Book extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Book();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		// the book cover
		path.moveTo(3, 1);
		path.lineTo(8, 1);
		// Both side edges use control points one unit left near y 3 and one unit right near y 7,
		// so they bend the same way; the page lines shift right 0.5 per row to follow them.
		path.quadTo(7, 3, 8, 5);
		path.quadTo(9, 7, 8, 9);
		path.lineTo(3, 9);
		path.quadTo(4, 7, 3, 5);
		path.quadTo(2, 3, 3, 1);
		path.close();

		// the pages
		path.moveTo(3.5f, 3);
		path.lineTo(6.5f, 3);

		path.moveTo(4, 5);
		path.lineTo(7, 5);

		path.moveTo(4.5f, 7);
		path.lineTo(7.5f, 7);

		return path;
	}

}
