/*
 * Draws two vertical strokes on x = 5: a short one from y 1 to 2 and a long one from y 4 to 9. The
 * moveTo between them leaves the gap from 2 to 4 undrawn.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ExclamationIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new ExclamationIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(5.0f, 1.0f);
    path.lineTo(5.0f, 2.0f);
    path.moveTo(5.0f, 4.0f);
    path.lineTo(5.0f, 9.0f);
    return path;
  }
}
