/*
 * Draws three equal horizontal strokes from x 2 to 8 at y = 2, 5 and 8, three units apart. Each
 * stroke starts with its own moveTo, so no diagonals link them.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class MenuIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new MenuIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(2.0f, 2.0f);
    path.lineTo(8.0f, 2.0f);
    path.moveTo(2.0f, 5.0f);
    path.lineTo(8.0f, 5.0f);
    path.moveTo(2.0f, 8.0f);
    path.lineTo(8.0f, 8.0f);
    return path;
  }

}
