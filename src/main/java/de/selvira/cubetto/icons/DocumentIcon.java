/*
 * Supplies a single shared renderer, created once at class load and returned by getInstance, whose
 * path is one large outline in 100-unit coordinates plus one loose stroke. The outline is drawn as
 * several open subpaths. Each subpath after the first starts on a vertex already drawn, so
 * together they read as one connected shape.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class DocumentIcon extends ShapeSymbolRenderer {
  
  private static ShapeSymbolRenderer instance = new DocumentIcon();

  public static ShapeSymbolRenderer getInstance() {
    return instance;
  }
  
  @Override
  public FloatPair getDefaultSize() {
    // Every coordinate used below lies between 4 and 92 on both axes, inside this 100 × 100
    // default.
    return new FloatPair(100.0f, 100.0f);
  }

  @Override
  public CubettoPath createPath() {
    CubettoPath path = new CubettoPath();
    
    path.moveTo(31f, 17f);
    path.lineTo(44f, 20f);
    path.lineTo(57f, 18f);
    
    path.lineTo(59f, 23f);
    path.lineTo(55f, 31f);
    path.lineTo(46f, 35f);
    path.lineTo(37f, 33f);

    // This stroke and the next three start at earlier vertices: (55, 31), (88, 44), (88, 58) and
    // (74, 68).
    path.moveTo(55f, 31f);
    path.lineTo(88f, 31f);
    path.lineTo(91f, 36f);
    path.lineTo(91f, 40f);
    path.lineTo(88f, 44f);
    path.lineTo(57f, 45f);
    
    path.moveTo(88f, 44f);
    path.lineTo(92f, 48f);
    path.lineTo(92f, 54f);
    path.lineTo(88f, 58f);
    path.lineTo(57f, 57f);

    path.moveTo(88f, 58f);
    path.lineTo(90f, 61f);
    path.lineTo(90f, 65f);
    path.lineTo(87f, 68f);
    path.lineTo(74f, 68f);
    path.lineTo(50f, 68f);

    path.moveTo(74f, 68f);
    path.lineTo(76f, 71f);
    path.lineTo(76f, 75f);
    path.lineTo(72f, 78f);
    path.lineTo(47f, 78f);
    path.lineTo(38f, 77f);
    path.lineTo(24f, 78f);
    path.lineTo(11f, 72f);
    path.lineTo(5f, 59f);
    path.lineTo(4f, 49f);
    path.lineTo(7f, 33f);
    path.lineTo(21f, 17f);
    // close() here would join back to (74, 68), where this subpath began, so the outline is
    // finished with an explicit line to the very first point (31, 17).
    path.lineTo(31f, 17f);
    
    // This free-standing stroke meets none of the other points.
    path.moveTo(17f, 54f);
    path.lineTo(27f, 53f);
    path.lineTo(35f, 48f);
    
    return path;
  }
  
}
