/*
 * Draws a raised hand symbol as a path in a 10 by 10 space, supplied to the shape renderer through
 * createPath and shared as a single static instance.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * Raised open hand: one closed outline of palm, four fingers and the thumb on the left, with
 * strokes between the fingers, in a 10 by 10 space.
 */
public class HandIcon extends ShapeSymbolRenderer {

  /**
   * Created once when the class loads; getInstance always returns this same object.
   */
  private static ShapeSymbolRenderer instance = new HandIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  protected CubettoPath createPath() {
    CubettoPath path = new CubettoPath();

    // Outline from the bottom left of the wrist, round the thumb, over the finger tips and down
    // the right side.
    path.moveTo(3.0f, 10.0f);
    path.lineTo(2.8f, 7.0f);
    path.lineTo(1.0f, 5.0f);
    path.lineTo(1.6f, 4.4f);
    path.lineTo(2.8f, 5.4f);
    path.lineTo(2.8f, 1.6f);
    path.lineTo(3.4f, 1.0f);
    path.lineTo(4.0f, 1.6f);
    path.lineTo(4.6f, 0.5f);
    path.lineTo(5.2f, 1.6f);
    path.lineTo(5.8f, 1.0f);
    path.lineTo(6.4f, 1.6f);
    path.lineTo(7.0f, 2.0f);
    path.lineTo(7.6f, 2.6f);
    path.lineTo(7.6f, 7.0f);
    path.lineTo(6.8f, 10.0f);
    path.close();

    // Gaps between the fingers.
    path.moveTo(4.0f, 1.6f);
    path.lineTo(4.0f, 5.0f);
    path.moveTo(5.2f, 1.6f);
    path.lineTo(5.2f, 5.0f);
    path.moveTo(6.4f, 1.6f);
    path.lineTo(6.4f, 5.0f);

    return path;
  }
}
