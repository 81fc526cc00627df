package app.layout;

import app.labeling.LabelBox;
import app.geom.Point2;

/**
 * a point placement strategy used to compute positions relative to a label box
 * based on the configured side and orientation
 */
class SideLocator extends AbstractPlacement {
  /**
   * the label box to place
   **/
  protected LabelBox box;
  /** the side to place the box at */
  protected int side;
  /** flag whether orientation is actually reversed. */
  protected boolean reversed;

  /**
   * sets up a new placer for some label box
   * @param box         the label box to place
   * @param side        the side to place the box at
   * @param reversed    flag whether orientation is actually reversed.
   */
  public SideLocator(final LabelBox box, final int side, final boolean reversed) {
    this.box = box;
    this.side = side;
    this.reversed = reversed;
  }

  /**
   * The result is the box centre shifted by the side-specific offsets.
   */
  @Override
  public Point2 locate(final double x, final double y) {
    return new Point2(box.getX() + box.getWidth() * .5 + offsetX(x, y), box.getY() + box.getHeight() * .5 + offsetY(x, y));
  }

  /**
   * Sides 0 to 3 are the only valid values; any other value throws. With reversed set, sides 1 and
   * 3 swap the sign of x relative to the normal case.
   */
  @Override
  public double offsetY(final double x, final double y) {
    if (reversed) {
      switch (side) {
        case 0:
          return box.getHeight() * -.5 - y;
        case 1:
          return box.getHeight() * .5 - x;
        case 2:
          return box.getHeight() * .5 + y;
        case 3:
          return box.getHeight() * -.5 + x;
        default:
          throw new RuntimeException("Cannot be!");
      }
    } else {
      switch (side) {
        case 0:
          return box.getHeight() * -.5 - y;
        case 1:
          return box.getHeight() * -.5 + x;
        case 2:
          return box.getHeight() * .5 + y;
        case 3:
          return box.getHeight() * .5 - x;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }
  }

  /**
   * With reversed set, sides 0 and 2 swap the half-width sign and the sign of x; sides 1 and 3
   * match the normal case.
   */
  @Override
  public double offsetX(final double x, final double y) {
    if (reversed) {
      switch (side) {
        case 0:
          return box.getWidth() * .5 - x;
        case 1:
          return box.getWidth() * .5 + y;
        case 2:
          return box.getWidth() * -.5 + x;
        case 3:
          return box.getWidth() * -.5 - y;
        default:
          throw new RuntimeException("Cannot be!");
      }
    } else {
      switch (side) {
        case 0:
          return box.getWidth() * -.5 + x;
        case 1:
          return box.getWidth() * .5 + y;
        case 2:
          return box.getWidth() * .5 - x;
        case 3:
          return box.getWidth() * -.5 - y;
        default:
          throw new RuntimeException("Cannot be!");
      }
    }
  }
}
