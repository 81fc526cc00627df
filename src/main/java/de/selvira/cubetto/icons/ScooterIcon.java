/*
 * Builds two circles of radius 16 on the line y = 70, plus three open strokes placed at the
 * circles' edges. The variables x1 and x3 are shifted between strokes to reach those edges.
 */
package de.selvira.cubetto.icons;

import android.graphics.Path;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class ScooterIcon extends ShapeSymbolRenderer {

  private static ShapeSymbolRenderer instance = new ScooterIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }

  @Override
  public FloatPair getDefaultSize() {
    return new FloatPair(100.0f, 100.0f);
  }

  @Override
  public CubettoPath createPath() {
    CubettoPath path = new CubettoPath();

    float x1 = 0;
    float y1 = 70;

    float x2 = 15;
    float y2 = 30;

    float x3 = 59;
    float y3 = 70;

    float d = 16;

    // Left circle is centred at x1 + d = 16, so it spans x 0 to 32; the right one at 59 spans 43
    // to 75.
    path.addCircle(x1 + d, y1, d, Path.Direction.CW);
    path.addCircle(x3, y3, d, Path.Direction.CW);
    
    // x1 becomes 32, the left circle's right edge, and y1 stays 70.
    x1 += 32;
    y1 = y3 + 0;
    
    // This low hump runs from x 32 to 43, exactly across the gap between the two circles.
    path.moveTo(x1, y1);
    path.lineTo(x1 + 5, y1 - 2);
    path.lineTo(x1 + 6, y1 - 2);
    path.lineTo(x1 + 11, y1);

    x1 -= 32;
    
    // From the left circle's left edge (0, 70), this stroke rises to (15, 30) and bends to (25,
    // 35).
    path.moveTo(x1, y1);
    path.lineTo(x2, y2);
    path.lineTo(x2 + 2, y2 - 1);
    path.lineTo(x2 + 5, y2);
    path.lineTo(x2 + 7, y2 + 1);
    path.lineTo(x2 + 10, y2 + 5);
    
    // x3 becomes 75, the right circle's right edge; the stroke then ends at (100, 35), the box's
    // right edge.
    x3 += 16;
    
    path.moveTo(x3, y3);
    path.lineTo(x3 + 15, y3 - 40);
    path.lineTo(x3 + 17, y3 - 41);
    path.lineTo(x3 + 20, y3 - 40);
    path.lineTo(x3 + 22, y3 - 39);
    path.lineTo(x3 + 25, y3 - 35);
    return path;
  }

}
