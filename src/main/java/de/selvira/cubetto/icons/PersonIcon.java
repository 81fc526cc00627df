/*
 * Person icon drawn on a 100 by 100 default size: a closed hair shape, two open strokes for the
 * sides of the face, a closed outline for chin, shoulders and body, and an open tie. The parts are
 * joined by shared points rather than by one continuous outline.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class PersonIcon extends ShapeSymbolRenderer {

    private static ShapeSymbolRenderer instance = new PersonIcon();

    @Override
    protected FloatPair getDefaultSize() {
        return new FloatPair(100, 100);
    }

    @Override
    protected CubettoPath createPath() {
        CubettoPath path = new CubettoPath();

        // hair
        path.moveTo(38f, 32f);
        path.lineTo(37f, 28f);
        path.lineTo(37f, 22f);
        path.lineTo(39f, 15f);
        path.lineTo(43f, 12f);
        path.lineTo(48f, 11f);
        path.lineTo(51f, 11f);
        path.lineTo(56f, 12f);
        path.lineTo(59f, 14f);
        path.lineTo(61f, 18f);
        path.lineTo(62f, 22f);
        path.lineTo(62f, 26f);
        path.lineTo(61f, 32f);
        // Past the peak at (61,32), the hair outline runs back along a jagged fringe, with points
        // near y 21 to 24, to its start at (38,32).
        path.lineTo(60f, 26f);
        path.lineTo(58f, 23f);
        path.lineTo(56f, 21f);
        path.lineTo(57f, 24f);
        path.lineTo(52f, 22f);
        path.lineTo(53f, 24f);
        path.lineTo(47f, 24f);
        path.lineTo(42f, 21f);
        path.lineTo(40f, 25f);
        path.lineTo(39f, 28f);
        path.lineTo(38f, 32f);
        // The last lineTo already returns to (38,32), so close() adds no visible edge.
        path.close();

        // sides of the face
        path.moveTo(35f, 29f);
        path.lineTo(35f, 32f);
        path.lineTo(37f, 35f);
        path.lineTo(39f, 37f);
        path.lineTo(40f, 41f);
        path.lineTo(41f, 45f);
        path.lineTo(43f, 48f);
        // The right side mirrors the left one, from (64,29) down to (57,48). The two lower ends,
        // (43,48) and (57,48), are where the chin outline starts and turns.
        path.moveTo(64f, 29f);
        path.lineTo(64f, 34f);
        path.lineTo(61f, 36f);
        path.lineTo(60f, 39f);
        path.lineTo(59f, 42f);
        path.lineTo(58f, 45f);
        path.lineTo(57f, 48f);

        // chin and body
        path.moveTo(43f, 48f);
        path.lineTo(47f, 52f);
        path.lineTo(50f, 53f);
        path.lineTo(53f, 52f);
        path.lineTo(57f, 48f);
        // After the chin reaches (57,48), the outline continues down the right shoulder, across
        // the bottom at y near 79 and up the left shoulder, back to (43,48).
        path.lineTo(57f, 52f);
        path.lineTo(60f, 54f);
        path.lineTo(70f, 58f);
        path.lineTo(75f, 62f);
        path.lineTo(77f, 67f);
        path.lineTo(77f, 76f);
        path.lineTo(71f, 77f);
        path.lineTo(64f, 78f);
        path.lineTo(56f, 79f);
        path.lineTo(46f, 79f);
        path.lineTo(37f, 78f);
        path.lineTo(29f, 77f);
        path.lineTo(22f, 76f);
        path.lineTo(22f, 66f);
        path.lineTo(24f, 62f);
        path.lineTo(27f, 59f);
        path.lineTo(37f, 55f);
        path.lineTo(43f, 52f);
        path.lineTo(43f, 48f);
        path.close();

        // tie
        path.moveTo(43f, 48f);
        // The tie starts at the same point (43,48) as the chin and ends at (57,48), so its upper
        // edges meet the face.
        path.lineTo(47f, 58f);
        path.lineTo(45f, 73f);
        path.lineTo(50f, 78f);
        path.lineTo(55f, 73f);
        path.lineTo(53f, 58f);
        path.lineTo(57f, 48f);
        // A separate crossbar at y = 58 joins the two points where the knot ends.
        path.moveTo(53f, 58f);
        path.lineTo(47f, 58f);

        return path;
    }
}
