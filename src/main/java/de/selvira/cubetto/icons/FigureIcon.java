/*
 * Builds one closed outline that is nearly mirror-symmetric about x ≈ 20, traced from the top at
 * (12, 8) down the right side and back up the left. Its point pairs mostly sum to 40 or 41, for
 * example 12 and 29, or 38 and 2.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class FigureIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new FigureIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected FloatPair getDefaultSize() {
    // The 40 × 100 size covers the x range 2–38 and the y range 2–97 used below.
    return new FloatPair(40.0f, 100.0f);
  }
  
  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();

    path.moveTo(12f, 8f);
    path.lineTo(17f, 2f);
    path.lineTo(24f, 2f);
    path.lineTo(29f, 8f);
    path.lineTo(29f, 17f);
    path.lineTo(25f, 21f);
    path.lineTo(25f, 27f);
    path.lineTo(33f, 27f);
    path.lineTo(38f, 36f);
    path.lineTo(38f, 65f);
    path.lineTo(35f, 66f);
    path.lineTo(32f, 65f);
    // Small notch peaking at (31, 38) between the runs at x = 32 and x = 30; its counterpart is at
    // (9, 38).
    path.lineTo(32f, 40f);
    path.lineTo(31f, 38f);
    path.lineTo(30f, 40f);
    path.lineTo(30f, 88f);
    path.lineTo(27f, 97f);
    path.lineTo(23f, 97f);
    path.lineTo(21f, 88f);
    // Peak at (20, 58) on the centre line splits the lower part into two columns, each ending at y
    // = 97.
    path.lineTo(21f, 61f);
    path.lineTo(20f, 58f);
    path.lineTo(19f, 61f);
    path.lineTo(19f, 88f);
    path.lineTo(16f, 97f);
    path.lineTo(12f, 97f);
    path.lineTo(10f, 88f);
    path.lineTo(10f, 40f);
    path.lineTo(9f, 38f);
    path.lineTo(8f, 40f);
    path.lineTo(8f, 65f);
    path.lineTo(5f, 66f);
    path.lineTo(2f, 65f);
    path.lineTo(2f, 36f);
    path.lineTo(8f, 27f);
    path.lineTo(16f, 27f);
    path.lineTo(16f, 21f);
    path.lineTo(12f, 17f);
    // Adds the one edge not given by a lineTo, from (12, 17) back up to the start (12, 8).
    path.close();
    
    return path;
  }

}
