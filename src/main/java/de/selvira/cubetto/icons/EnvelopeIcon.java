/*
 * Draws two closed subpaths in a 0–10 box: an upper five-sided piece between y 2 and 5, and a
 * lower piece reaching down to y = 8.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class EnvelopeIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new EnvelopeIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(1.0f, 3.0f);
    path.lineTo(1.0f, 2.0f);
    path.lineTo(9.0f, 2.0f);
    path.lineTo(9.0f, 3.0f);
    path.lineTo(5.0f, 5.0f);
    path.close();
    // Reuses (1, 3), (5, 5) and (9, 3), so both pieces share that V-shaped edge and it is drawn
    // twice.
    path.moveTo(1.0f, 3.0f);
    path.lineTo(5.0f, 5.0f);
    path.lineTo(9.0f, 3.0f);
    path.lineTo(9.0f, 8.0f);
    path.lineTo(1.0f, 8.0f);
    path.close();
    return path;
  }
}
