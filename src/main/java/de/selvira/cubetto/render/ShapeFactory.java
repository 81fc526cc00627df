/*
 * Builds outline shapes as CubettoPath objects that fit a given RectF. Each static method creates
 * a new path, plots its points from the bounds' left, top, width and height, and returns it, so
 * calls share no state and can come in any order. Most shapes scale with the bounds. Some use
 * fixed offsets of 5 or 10 units instead, so small bounds can make their edges cross. fitPath
 * works the other way: it takes a renderer's path drawn at that renderer's default size, then
 * scales and moves it into the bounds.
 */
package de.selvira.cubetto.render;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import de.selvira.cubetto.geometry.CubettoPath;

public class ShapeFactory {
  public static CubettoPath tag(RectF rf) {
    // r is half the height and places the left tip at mid-height. For a 100x40 rect at the origin
    // the points are (20,0), (90,0), a curve with control (110,20) ending at (90,40), then (20,40)
    // and the tip (0,20).
    float r = rf.height() / 2F;

    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left + r, rf.top);
    path.lineTo(rf.right - (rf.height() / 2) / 2, rf.top);
    // The control point lies a quarter height beyond the right edge. The curve's midpoint is
    // 0.25*90 + 0.5*110 + 0.25*90 = 100, so the bulge reaches exactly rf.right.
    path.quadTo(rf.right + (rf.height() / 2) / 2, rf.centerY(),
        rf.right - (rf.height() / 2) / 2, rf.bottom);
    path.lineTo(rf.left + r, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + r);
    path.close();

    return path;
  }

  public static CubettoPath shield(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left + rf.width()/2F, rf.top);
    // The side corners sit a fixed 10 units below the top peak, and the bottom centre rises 10
    // units to form a notch. Bounds under 10 high invert these offsets.
    path.lineTo(rf.left + rf.width(), rf.top + 10);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height());
    path.lineTo(rf.left + rf.width()/2F, rf.top + rf.height()-10);
    path.lineTo(rf.left, rf.top+rf.height());
    path.lineTo(rf.left, rf.top+10);
    path.close();
    return path;
  }

  public static CubettoPath badge(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height() - 10);
    path.lineTo(rf.left + rf.width()/2F, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height() - 10);
    path.lineTo(rf.left, rf.top);
    path.lineTo(rf.left + rf.width()/2F, rf.top + 10);
    path.close();
    return path;
  }

  public static CubettoPath oval(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.addOval(rf, Path.Direction.CW);
    return path;
  }

  public static CubettoPath rectangle(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.addRect(rf, Path.Direction.CW);
    return path;
  }

  public static CubettoPath diamond(RectF rf) {
    CubettoPath path = new CubettoPath();
    // The corners are the midpoints of the four edges of the bounds.
    path.moveTo(rf.left + rf.width()/2F, rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height()/2F);
    path.lineTo(rf.left + rf.width()/2F, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height()/2F);
    path.close();
    return path;
  }

  public static CubettoPath castle(RectF rf) {
    // r is a quarter of the width and also sets the depth of the teeth. For 80 wide, r=20 and each
    // tooth drops 20 units, whatever the height. If the height is less than r, the teeth reach
    // below the bottom.
    float r = rf.width() / 4F;

    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top + r);
    path.lineTo(rf.left + r, rf.top);
    path.lineTo(rf.left + r, rf.top + r);
    path.lineTo(rf.left + 2*r, rf.top);
    path.lineTo(rf.left + 2*r, rf.top + r);
    path.lineTo(rf.left + 3*r, rf.top);
    path.lineTo(rf.left + 3*r, rf.top + r);
    path.lineTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height());
    path.close();

    return path;
  }

  public static CubettoPath arrow(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top);
    // The tip and the tail notch are a fixed 10 units deep, so bounds under 10 wide put the tip
    // left of the notch.
    path.lineTo(rf.left + rf.width() - 10F, rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height()/2F);
    path.lineTo(rf.left + rf.width() - 10F, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height());
    path.lineTo(rf.left + 10F, rf.top + rf.height()/2F);
    path.close();
    return path;
  }

  public static CubettoPath arrowRight(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top);
    // This is the same curve as tag: the control point is a quarter height past the right edge, so
    // the curve touches rf.right at centerY.
    path.lineTo(rf.right - (rf.height()/4F), rf.top);
    path.quadTo(rf.right + (rf.height()/4F), rf.centerY(),
        rf.right - (rf.height()/4F), rf.bottom);
    path.lineTo(rf.left, rf.top+rf.height());
    path.close();
    return path;
  }

  public static CubettoPath parallelogram(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top + rf.height());
    // The top edge is shifted right by a fixed 10 units and the bottom edge ends 10 units short,
    // which sets the slant.
    path.lineTo(rf.left + 10F, rf.top);
    path.lineTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width() - 10F, rf.top + rf.height());
    path.close();
    return path;
  }

  public static CubettoPath hexagon(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.centerY());
    // The side points sit at mid-height, and the top and bottom edges are inset by a tenth of the
    // width on each side.
    path.lineTo(rf.left + rf.width()/10F, rf.top);
    path.lineTo(rf.right - rf.width()/10F, rf.top);
    path.lineTo(rf.right, rf.centerY());
    path.lineTo(rf.right - rf.width()/10F, rf.bottom);
    path.lineTo(rf.left + rf.width()/10F, rf.bottom);
    path.close();
    return path;
  }

  public static CubettoPath house(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left + rf.width()/2F, rf.top);
    // The roof slopes reach the sides at half the height, and the walls go straight down to the
    // bottom corners.
    path.lineTo(rf.left + rf.width(), rf.top + rf.height()/2F);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height()/2F);
    path.close();
    return path;
  }

  public static CubettoPath chalice(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top);
    path.lineTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height() - 10F);
    // Both control points are at the horizontal middle, which sags the bottom toward the right.
    // The curve ends at the bottom-left corner, and close() draws the straight left side back to
    // the start.
    path.cubicTo(rf.left + rf.width()/2F, rf.top + rf.height() - 10F,
        rf.left + rf.width()/2F, rf.top + rf.height(),
        rf.left, rf.top + rf.height());
    path.close();
    return path;
  }

  public static CubettoPath rightTriangle(RectF rf) {
    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left, rf.top + rf.height());
    // The left edge stops 15% below the top, so for a height of 100 the slanted top runs from
    // (left,15) to the top-right corner.
    path.lineTo(rf.left, rf.top + rf.height()*0.15F);
    path.lineTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height());
    path.close();
    return path;
  }

  // Outline points are given in percent of the bounds.
  public static CubettoPath splash(RectF rf) {
    // For bounds 200 wide, sx=2, so the first point's 20 becomes 40 units from the left.
    float sx = rf.width() / 100F;
    float sy = rf.height() / 100F;

    CubettoPath path = new CubettoPath();
    path.moveTo(rf.left + 20*sx, rf.top + 7*sy);
    path.lineTo(rf.left + 40*sx, rf.top + 25*sy);
    path.lineTo(rf.left + 46*sx, rf.top + 2*sy);
    path.lineTo(rf.left + 55*sx, rf.top + 24*sy);
    path.lineTo(rf.left + 72*sx, rf.top + 3*sy);
    path.lineTo(rf.left + 67*sx, rf.top + 24*sy);
    path.lineTo(rf.left + 82*sx, rf.top + 15*sy);
    path.lineTo(rf.left + 75*sx, rf.top + 32*sy);
    path.lineTo(rf.left + 94*sx, rf.top + 29*sy);
    path.lineTo(rf.left + 85*sx, rf.top + 48*sy);
    path.lineTo(rf.left + 98*sx, rf.top + 54*sy);
    path.lineTo(rf.left + 85*sx, rf.top + 64*sy);
    path.lineTo(rf.left + 92*sx, rf.top + 79*sy);
    path.lineTo(rf.left + 74*sx, rf.top + 77*sy);
    path.lineTo(rf.left + 75*sx, rf.top + 98*sy);
    path.lineTo(rf.left + 59*sx, rf.top + 83*sy);
    path.lineTo(rf.left + 55*sx, rf.top + 98*sy);
    path.lineTo(rf.left + 51*sx, rf.top + 79*sy);
    path.lineTo(rf.left + 40*sx, rf.top + 91*sy);
    path.lineTo(rf.left + 37*sx, rf.top + 75*sy);
    path.lineTo(rf.left + 21*sx, rf.top + 86*sy);
    path.lineTo(rf.left + 26*sx, rf.top + 69*sy);
    path.lineTo(rf.left + 6*sx, rf.top + 70*sy);
    path.lineTo(rf.left + 23*sx, rf.top + 56*sy);
    path.lineTo(rf.left + 2*sx, rf.top + 49*sy);
    path.lineTo(rf.left + 23*sx, rf.top + 44*sy);
    path.lineTo(rf.left + 14*sx, rf.top + 34*sy);
    path.lineTo(rf.left + 27*sx, rf.top + 31*sy);
    path.close();
    return path;
  }

  public static CubettoPath ribbon(RectF rf) {
    CubettoPath path = new CubettoPath();
    // The closed outline dips to two thirds of the height. Its top edge is inset by 0.1 of a third
    // of the width and lowered by 0.2 of a third of the height.
    float thirdH = rf.height() / 3F;
    float thirdW = rf.width() / 3F;

    path.moveTo(rf.left, rf.top);
    path.lineTo(rf.left + thirdW, rf.top + 2*thirdH);
    path.lineTo(rf.right - thirdW, rf.top + 2*thirdH);
    path.lineTo(rf.right, rf.top);
    path.lineTo(rf.right - (0.1F*thirdW), rf.top + (0.2F*thirdH));
    path.lineTo(rf.left + (0.1F*thirdW), rf.top + (0.2F*thirdH));
    path.close();

    // The stem and the base line are open subpaths with no area. They show only when the path is
    // stroked.
    path.moveTo(rf.centerX(), rf.top + 2*thirdH);
    path.lineTo(rf.centerX(), rf.bottom);

    path.moveTo(rf.left + thirdW, rf.bottom);
    path.lineTo(rf.right - thirdW, rf.bottom);
    return path;
  }

  public static CubettoPath pentagon(RectF rf) {
    CubettoPath path = new CubettoPath();

    path.moveTo(rf.left, rf.top);
    path.lineTo(rf.left + rf.width(), rf.top);
    path.lineTo(rf.left + rf.width(), rf.top + rf.height()/2F);
    path.lineTo(rf.left + rf.width()/2F, rf.top + rf.height());
    path.lineTo(rf.left, rf.top + rf.height()/2F);
    path.close();

    return path;
  }

  public static CubettoPath stripes(RectF rf) {
    CubettoPath path = new CubettoPath();
    float oneThird = rf.height()/3F;

    // The path traces each band boundary out to the left and back again, so the two dividers at
    // one and two thirds become zero-area spikes. This splits the stroke into three equal bands
    // while the fill stays a single rectangle.
    path.moveTo(rf.left, rf.top);
    path.lineTo(rf.right, rf.top);
    path.lineTo(rf.right, rf.top + oneThird);
    path.lineTo(rf.left, rf.top + oneThird);
    path.lineTo(rf.right, rf.top + oneThird);
    path.lineTo(rf.right, rf.top + 2*oneThird);
    path.lineTo(rf.left, rf.top + 2*oneThird);
    path.lineTo(rf.right, rf.top + 2*oneThird);
    path.lineTo(rf.right, rf.bottom);
    path.lineTo(rf.left, rf.bottom);
    path.lineTo(rf.right, rf.bottom);
    path.lineTo(rf.right, rf.top);
    path.close();

    return path;
  }

  public static CubettoPath bulge(RectF loc) {
    CubettoPath path = new CubettoPath();
    // Each corner is rounded by a curve with a fixed 5-unit radius. Bounds under 10 high make the
    // straight sides run backwards.
    path.moveTo(loc.left, loc.top + 5);
    path.cubicTo(loc.left, loc.top + 5, loc.left, loc.top, loc.left + loc.width()/2F, loc.top);
    path.cubicTo(loc.left + loc.width()/2F, loc.top, loc.left + loc.width(), loc.top, loc.left + loc.width(), loc.top + 5);
    path.lineTo(loc.left + loc.width(), loc.top + loc.height() - 5);
    path.cubicTo(loc.left + loc.width(), loc.top + loc.height() - 5, loc.left + loc.width(),
        loc.top + loc.height(),loc.left + loc.width()/2F, loc.top + loc.height());
    path.cubicTo(loc.left + loc.width()/2F, loc.top + loc.height(),
        loc.left, loc.top + loc.height(), loc.left, loc.top + loc.height() - 5);
    path.close();
    return path;
  }

  // Hexagon whose corners lie at odd multiples of 30 degrees.
  public static CubettoPath polygonStar(RectF loc) {
    // For odd s from 1 to 11, the angle is s*30 degrees measured from straight up. s=1 gives
    // (-rx/2, -0.866*rx), which is up and left, and s=3 gives (-rx, 0). The radius comes from the
    // width only, so tall bounds still get a hexagon as wide as the bounds.
    final int p = 6;
    CubettoPath path = new CubettoPath();
    float rx = loc.width()/2F;
    double q = Math.PI*2;
    PointF center = new PointF(loc.left + loc.width()/2F, loc.top +
        loc.height()/2F);
    for (int s = 1; s < 2*p; s+=2) {
      float x1 = (float) (-rx * Math.sin(s*q/(2*p)));
      float y1 =(float) (-rx * Math.cos(s*q/(2*p)));
      // Only the first vertex starts the contour; the rest connect to it, and close() joins the
      // last back to the first.
      if (s==1)
        path.moveTo(center.x + x1, center.y + y1);
      else
        path.lineTo(center.x + x1, center.y + y1);
    }
    path.close();
    return path;
  }

  public static CubettoPath roundedRect(RectF loc, float cornerRadius) {
    CubettoPath path = new CubettoPath();

    // The radius is clamped to half the shorter side. For 100x30 with radius 20, the width check
    // leaves 20 and the height check cuts it to 15, which gives fully round ends. A negative
    // radius passes through unclamped.
    if (cornerRadius > loc.width() / 2) {
      cornerRadius = loc.width() / 2;
    }

    if (cornerRadius > loc.height() / 2) {
      cornerRadius = loc.height() / 2;
    }

    path.addRoundRect(loc, cornerRadius, cornerRadius, Path.Direction.CW);

    return path;
  }

  public static CubettoPath circle(RectF loc) {
    CubettoPath path = new CubettoPath();
    // The radius is half the width, so the circle spills out of bounds shorter than they are wide
    // and leaves a gap in taller ones.
    path.addCircle(loc.centerX(), loc.centerY(),
        loc.width()/2F, Path.Direction.CW);
    return path;
  }

  /**
   * Maps a shape drawn in its own size space onto loc: scale by loc size over shape size, then
   * move to loc's corner. For a 50x20 shape into a 100x40 rect at (10,10), sx=sy=2 and shape point
   * (25,10) lands at (60,30). A zero width or height from getDefaultSize gives infinite or NaN scale.
   */
  static public CubettoPath fitPath(ShapeSymbolRenderer drawShape,
                             RectF loc) {
    float sx = loc.width() / drawShape.getDefaultSize().first;
    float sy = loc.height() / drawShape.getDefaultSize().second;
    Matrix matrix = new Matrix();
    matrix.setScale(sx, sy);
    // The translation is applied after the scale, so loc's offset is not multiplied by sx and sy.
    matrix.postTranslate(loc.left, loc.top);
    CubettoPath p = new CubettoPath();
    // The default-size path is added through the matrix, so the result holds the scaled and moved
    // points.
    p.addPath(drawShape.getPath(), matrix);
    return p;
  }
}
