package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * A bird icon symbol.
 */
public class Bird extends ShapeSymbolRenderer {

	private static ShapeSymbolRenderer INSTANCE = new Bird();

	public static ShapeSymbolRenderer getInstance() {
		return INSTANCE;
	}

	@Override
	protected FloatPair getDefaultSize() {
		// The coordinates in createPath are laid out in this 100 by 100 space.
		return new FloatPair(100, 100);
	}

	@Override
	protected CubettoPath createPath() {
		CubettoPath path = new CubettoPath();

		// at beak: point1
		path.moveTo(38, 32);

		// head
		path.lineTo(37, 28); // top beak
		// The head runs clockwise over the crown and back down under the head to point1 before
		// close().
		path.lineTo(37, 22);
		path.lineTo(39, 15);
		path.lineTo(43, 12); // top forehead
		path.lineTo(48, 11);
		path.lineTo(51, 11);
		path.lineTo(56, 12);
		path.lineTo(59, 14); // top back of head
		path.lineTo(61, 18);
		path.lineTo(62, 22);
		path.lineTo(62, 26);
		path.lineTo(61, 32);
		path.lineTo(60, 26);
		path.lineTo(58, 23);
		path.lineTo(56, 21);
		path.lineTo(57, 24);
		path.lineTo(52, 22);
		path.lineTo(53, 24);
		path.lineTo(47, 24);
		path.lineTo(42, 21);
		path.lineTo(40, 25);
		path.lineTo(39, 28); // under mouth
		path.lineTo(38, 32); // close to beak (point1)
		path.close();

		// chest front
		path.moveTo(35, 29);
		path.lineTo(35, 32);
		path.lineTo(37, 35);
		path.lineTo(39, 37);
		path.lineTo(40, 41);
		path.lineTo(41, 45);
		path.lineTo(43, 48); // beginning of back

		// chest back
		path.moveTo(64, 29);
		path.lineTo(64, 34);
		path.lineTo(61, 36);
		path.lineTo(60, 39);
		path.lineTo(59, 42);
		path.lineTo(58, 45);
		path.lineTo(57, 48); // beginning of back

		// back and tail top part
		path.moveTo(43, 48);
		path.lineTo(47, 52);
		path.lineTo(50, 53); // tail
		path.lineTo(53, 52);
		path.lineTo(57, 48);

		// tail and back bottom part
		path.lineTo(57, 52);
		path.lineTo(60, 54);
		path.lineTo(70, 58);
		path.lineTo(75, 62);
		path.lineTo(77, 67);
		path.lineTo(77, 76);
		path.lineTo(71, 77);
		path.lineTo(64, 78);
		path.lineTo(56, 79);
		path.lineTo(46, 79);
		path.lineTo(37, 78);
		path.lineTo(29, 77);
		path.lineTo(22, 76);
		path.lineTo(22, 66);
		path.lineTo(24, 62);
		path.lineTo(27, 59);
		path.lineTo(37, 55);
		path.lineTo(43, 52);
		path.lineTo(43, 48);
		path.close();

		return path;
	}

}
