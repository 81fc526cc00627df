/*
 * Traces one closed six-point polygon from corner (10, 0) to the opposite corner (0, 10) and back.
 * Its turns are at (6, 5), (3, 1), (4, 5) and (7, 9). close() supplies the last edge, from (7, 9)
 * to (10, 0).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ZigzagIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new ZigzagIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(10.0f, 0.0f);
    path.lineTo(6.0f, 5.0f);
    path.lineTo(3.0f, 1.0f);
    path.lineTo(0.0f, 10.0f);
    path.lineTo(4.0f, 5.0f);
    path.lineTo(7.0f, 9.0f);
    path.close();
    return path;
  }
}
