/*
 * Produces a single open stroke spanning the full width, from (0, 5) to (10, 5).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class LineIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new LineIcon();

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(0.0f, 5.0f);
    path.lineTo(10.0f, 5.0f);
    return path;
  }
}
