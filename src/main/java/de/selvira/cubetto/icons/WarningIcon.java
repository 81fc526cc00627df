/*
 * Draws a closed triangle with apex (5, 2) and base along y = 8 from x 1 to 9. It adds a separate
 * vertical stroke on x = 5 from y 4 to 7, which lies wholly inside the triangle.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class WarningIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new WarningIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(5.0f, 2.0f);
    path.lineTo(9.0f, 8.0f);
    path.lineTo(1.0f, 8.0f);
    path.close();
    path.moveTo(5.0f, 4.0f);
    path.lineTo(5.0f, 7.0f);
    return path;
  }
}
