/*
 * Builds a right-pointing arrow as an open line path inside a 0–10 box: a shaft along y = 5 and a
 * two-segment head whose tip is (10, 5).
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ArrowRightIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new ArrowRightIcon();

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    path.moveTo(0.0f, 5.0f);
    path.lineTo(10.0f, 5.0f);
    path.moveTo(6.0f, 3.0f);
    path.lineTo(10.0f, 5.0f);
    path.lineTo(6.0f, 7.0f);
    return path;
  }
}
