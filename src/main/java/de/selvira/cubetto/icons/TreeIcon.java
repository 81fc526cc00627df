/*
 * Builds three copies of one traced figure and merges them into p. p, p1 and p2 share the same
 * crown loop and side strokes but differ in their lower outline. p breaks it at the right, p1
 * draws it whole and closed, and p2 leaves out the lower left. p1 and p2 are added to p through
 * translation matrices, so the finished path is the three copies set side by side.
 */
package de.selvira.cubetto.icons;

import android.graphics.Matrix;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class TreeIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new TreeIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected FloatPair getDefaultSize() {
    // Width 150 holds the furthest copy: p2's largest x, 77, plus its 70 offset gives 147. The
    // lowest point is p1's 79 + 3 = 82.
    return new FloatPair(150.0f, 100.0f);
  }

  @Override
  protected CubettoPath createPath() {

    CubettoPath p;
    p = new CubettoPath();
    // This crown loop is repeated point for point in p1 and p2, so any change to it must be made
    // in all three.
    p.moveTo(38f, 32f);
    p.lineTo(37f, 28f);
    p.lineTo(37f, 22f);
    p.lineTo(39f, 15f);
    p.lineTo(43f, 12f);
    p.lineTo(48f, 11f);
    p.lineTo(51f, 11f);
    p.lineTo(56f, 12f);
    p.lineTo(59f, 14f);
    p.lineTo(61f, 18f);
    p.lineTo(62f, 22f);
    p.lineTo(62f, 26f);
    p.lineTo(61f, 32f);
    p.lineTo(60f, 26f);
    p.lineTo(58f, 23f);
    p.lineTo(56f, 21f);
    p.lineTo(57f, 24f);
    p.lineTo(52f, 22f);
    p.lineTo(53f, 24f);
    p.lineTo(47f, 24f);
    p.lineTo(42f, 21f);
    p.lineTo(40f, 25f);
    p.lineTo(39f, 28f);
    p.lineTo(38f, 32f);
    // The last lineTo already returned to the start (38, 32), so close() draws no further length.
    p.close();
    // Two side strokes descend from (35, 29) and (64, 29) to (43, 48) and (57, 48), where the
    // lower outline joins them.
    p.moveTo(35f, 29f);
    p.lineTo(35f, 32f);
    p.lineTo(37f, 35f);
    p.lineTo(39f, 37f);
    p.lineTo(40f, 41f);
    p.lineTo(41f, 45f);
    p.lineTo(43f, 48f);
    p.moveTo(64f, 29f);
    p.lineTo(64f, 34f);
    p.lineTo(61f, 36f);
    p.lineTo(60f, 39f);
    p.lineTo(59f, 42f);
    p.lineTo(58f, 45f);
    p.lineTo(57f, 48f);
    // In p this stroke stops at (70, 58); the right-hand run down to (56, 79) that p1 contains is
    // absent.
    p.moveTo(43f, 48f);
    p.lineTo(47f, 52f);
    p.lineTo(50f, 53f);
    p.lineTo(53f, 52f);
    p.lineTo(57f, 48f);
    p.lineTo(57f, 52f);
    p.lineTo(60f, 54f);
    p.lineTo(70f, 58f);
    // A separate stroke runs from (56, 79) around the left side back to (43, 48), leaving p's
    // lower outline open between (70, 58) and (56, 79).
    p.moveTo(56f, 79f);
    p.lineTo(46f, 79f);
    p.lineTo(37f, 78f);
    p.lineTo(29f, 77f);
    p.lineTo(22f, 76f);
    p.lineTo(22f, 66f);
    p.lineTo(24f, 62f);
    p.lineTo(27f, 59f);
    p.lineTo(37f, 55f);
    p.lineTo(43f, 52f);
    p.lineTo(43f, 48f);

    // p1 repeats p's points but draws the lower outline as one unbroken run from (43, 48) via (77,
    // 67) and round to (43, 48).
    CubettoPath p1 = new CubettoPath();
    p1.moveTo(38f, 32f);
    p1.lineTo(37f, 28f);
    p1.lineTo(37f, 22f);
    p1.lineTo(39f, 15f);
    p1.lineTo(43f, 12f);
    p1.lineTo(48f, 11f);
    p1.lineTo(51f, 11f);
    p1.lineTo(56f, 12f);
    p1.lineTo(59f, 14f);
    p1.lineTo(61f, 18f);
    p1.lineTo(62f, 22f);
    p1.lineTo(62f, 26f);
    p1.lineTo(61f, 32f);
    p1.lineTo(60f, 26f);
    p1.lineTo(58f, 23f);
    p1.lineTo(56f, 21f);
    p1.lineTo(57f, 24f);
    p1.lineTo(52f, 22f);
    p1.lineTo(53f, 24f);
    p1.lineTo(47f, 24f);
    p1.lineTo(42f, 21f);
    p1.lineTo(40f, 25f);
    p1.lineTo(39f, 28f);
    p1.lineTo(38f, 32f);
    p1.close();
    p1.moveTo(35f, 29f);
    p1.lineTo(35f, 32f);
    p1.lineTo(37f, 35f);
    p1.lineTo(39f, 37f);
    p1.lineTo(40f, 41f);
    p1.lineTo(41f, 45f);
    p1.lineTo(43f, 48f);
    p1.moveTo(64f, 29f);
    p1.lineTo(64f, 34f);
    p1.lineTo(61f, 36f);
    p1.lineTo(60f, 39f);
    p1.lineTo(59f, 42f);
    p1.lineTo(58f, 45f);
    p1.lineTo(57f, 48f);
    p1.moveTo(43f, 48f);
    p1.lineTo(47f, 52f);
    p1.lineTo(50f, 53f);
    p1.lineTo(53f, 52f);
    p1.lineTo(57f, 48f);
    p1.lineTo(57f, 52f);
    p1.lineTo(60f, 54f);
    p1.lineTo(70f, 58f);
    p1.lineTo(75f, 62f);
    p1.lineTo(77f, 67f);
    p1.lineTo(77f, 76f);
    p1.lineTo(71f, 77f);
    p1.lineTo(64f, 78f);
    p1.lineTo(56f, 79f);
    p1.lineTo(46f, 79f);
    p1.lineTo(37f, 78f);
    p1.lineTo(29f, 77f);
    p1.lineTo(22f, 76f);
    p1.lineTo(22f, 66f);
    p1.lineTo(24f, 62f);
    p1.lineTo(27f, 59f);
    p1.lineTo(37f, 55f);
    p1.lineTo(43f, 52f);
    p1.lineTo(43f, 48f);
    // The subpath began and ends at (43, 48), so close() adds no new edge.
    p1.close();
    // Shifts p1 35 right and 3 down as it is added to p; its point (77, 76), for example, lands at
    // (112, 79).
    Matrix m1 = new Matrix();
    m1.setTranslate(35, 3);
    p.addPath(p1, m1);

    // p2 follows p1's right side but stops at (44, 79) and resumes at (28, 58). This skips the
    // lower-left run through (22, 76), and p2 is left unclosed.
    CubettoPath p2 = new CubettoPath();
    p2.moveTo(38f, 32f);
    p2.lineTo(37f, 28f);
    p2.lineTo(37f, 22f);
    p2.lineTo(39f, 15f);
    p2.lineTo(43f, 12f);
    p2.lineTo(48f, 11f);
    p2.lineTo(51f, 11f);
    p2.lineTo(56f, 12f);
    p2.lineTo(59f, 14f);
    p2.lineTo(61f, 18f);
    p2.lineTo(62f, 22f);
    p2.lineTo(62f, 26f);
    p2.lineTo(61f, 32f);
    p2.lineTo(60f, 26f);
    p2.lineTo(58f, 23f);
    p2.lineTo(56f, 21f);
    p2.lineTo(57f, 24f);
    p2.lineTo(52f, 22f);
    p2.lineTo(53f, 24f);
    p2.lineTo(47f, 24f);
    p2.lineTo(42f, 21f);
    p2.lineTo(40f, 25f);
    p2.lineTo(39f, 28f);
    p2.lineTo(38f, 32f);
    p2.close();
    p2.moveTo(35f, 29f);
    p2.lineTo(35f, 32f);
    p2.lineTo(37f, 35f);
    p2.lineTo(39f, 37f);
    p2.lineTo(40f, 41f);
    p2.lineTo(41f, 45f);
    p2.lineTo(43f, 48f);
    p2.moveTo(64f, 29f);
    p2.lineTo(64f, 34f);
    p2.lineTo(61f, 36f);
    p2.lineTo(60f, 39f);
    p2.lineTo(59f, 42f);
    p2.lineTo(58f, 45f);
    p2.lineTo(57f, 48f);
    p2.moveTo(43f, 48f);
    p2.lineTo(47f, 52f);
    p2.lineTo(50f, 53f);
    p2.lineTo(53f, 52f);
    p2.lineTo(57f, 48f);
    p2.lineTo(57f, 52f);
    p2.lineTo(60f, 54f);
    p2.lineTo(70f, 58f);
    p2.lineTo(75f, 62f);
    p2.lineTo(77f, 67f);
    p2.lineTo(77f, 76f);
    p2.lineTo(71f, 77f);
    p2.lineTo(64f, 78f);
    p2.lineTo(56f, 79f);
    p2.lineTo(44f, 79f);
    p2.moveTo(28f, 58f);
    p2.lineTo(37f, 55f);
    p2.lineTo(43f, 52f);
    p2.lineTo(43f, 48f);
    // Shifts 70 right with no vertical offset, so p2's (38, 32) lands at (108, 32).
    Matrix m2 = new Matrix();
    m2.setTranslate(70, 0);
    p.addPath(p2, m2);

    // p now holds all three copies; p1 and p2 serve only as sources for addPath.
    return p;
  }
}
