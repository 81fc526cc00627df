/*
 * Draws two strokes crossing at the centre (5, 5), one along y = 5 and one along x = 5, each
 * spanning 0 to 10. The moveTo keeps (10, 5) from being joined to (5, 0).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class PlusIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new PlusIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(0.0f, 5.0f);
    path.lineTo(10.0f, 5.0f);
    path.moveTo(5.0f, 0.0f);
    path.lineTo(5.0f, 10.0f);
    return path;
  }
}
