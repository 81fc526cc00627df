/*
 * Draws one horizontal stroke at y = 5 from x 2 to 8, inset two units from each side of the 0–10
 * range.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ShortLineIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new ShortLineIcon();

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(2.0f, 5.0f);
    path.lineTo(8.0f, 5.0f);
    return path;
  }
}
