package app.routing.channel;

import app.geom.Point2;

/**
 * This class encapsulates segments. It provides methods
 * to handle common things with segments, such as getting
 * its center and its length.
 * we assume segments are pure horizontal or pure vertical.
 */

class Segment {
  /**
   * Once set it is never cleared; there is no setter back to false.
   */
  private boolean finished;  // This flag is to tell the router if this 
    // segment has been fully routed.  

  boolean marked;
  /**
   * The min starts at the highest value and the max at the lowest, so the first update sets both.
   */
  float minValue = Float.MAX_VALUE;
  float maxValue = -Float.MAX_VALUE;
  /**
   * Callers must pass the top or left end as start, because the length and span math assumes end
   * >= start.
   */
  public Point2 start;   // The first endpoint of the line (always top or left)
  public Point2 end;     // The second endpoint of the line (always bottom or right)
  private NodeBox neighbors[];  // The two neighbors nodes of this segment
  protected boolean vertical;  // Wether this is a vertical segment or not

  /**
   * Creates a new segment.
   * @param x1 top or left endpoint x position.
   * @param y1 top or left endpoint y position.
   * @param x2 bottom or right endpoint x position.
   * @param y2 bottom or right endpoint y position.
   * @param vertical a boolean flag indicating if the segment is vertical
   */
  public Segment(double x1, double y1, double x2, double y2, boolean vertical) {
    start = new Point2(x1, y1);
    end = new Point2(x2, y2);
    neighbors = new NodeBox[2];
    this.vertical = vertical;
  }

  /**
   * Gets the x-position of the center of the segment.
   * @return the x-position of the center of the segment.
   */
  public double getCenterX() {
    return (start.x + end.x) / 2.0;
  }

  /**
   * Sets the neighbors of this segemnts. These neighbors correspond to the
   * two nodes boxes that surround this segment.
   * @param one one of the two neighbors.
   * @param two the other of the two neighbors.
   */
  public void setNeighbors(NodeBox one, NodeBox two) {
    neighbors[0] = one;
    neighbors[1] = two;
  }

  /**
   * Gets the y-position of the center of the segment.
   * @return the y-position of the center of the segment.
   */
  public double getCenterY() {
    return (start.y + end.y) / 2.0;
  }

  /**
   * Returns the bottom or right endpoint of the segment.
   * @return the bottom or right endpoint of the segment.
   */
  public double getHighEnd() {
    // Vertical segments use x as the event coordinate, the same axis as getSpan.
    if(vertical) return end.x;
    else return end.y;
  }

  /**
   * Returns the top or left endpoint of the segment.
   * @return the top or left endpoint of the segment.
   */
  public double getLowEnd() {
    if(vertical) return start.x;
    else return start.y;
  }

  /**
   * Returns the first neighbor of this segment.
   * @return the first neighbor of this segment.
   */
  public NodeBox getFirstNeighbor() {
    // Null until setNeighbors has been called.
    return neighbors[0];
  }

  /**
   * Returns the bottom or right endpoint of the segment.
   * @return the bottom or right endpoint of the segment.
   */
  public double getOtherHighEnd() {
    if(vertical) return end.y;
    else return end.x;
  }

  /**
   * Returns the top or left endpoint of the segment.
   * @return the top or left endpoint of the segment.
   */
  public double getOtherLowEnd() {
    if(vertical) return start.y;
    else return start.x;
  }

  /**
   * Gets the length of the segment in the direction of the routing op (so, in
   * a vertical segment it would be the height and in the horizontal one, the
   * length).
   * @return the length of the segment in the direction of the routing.
   */
  public double getLength() {
    // Measured along the other axis from getLowEnd and getHighEnd: y for vertical segments, x for
    // horizontal ones.
    if(vertical) return end.y - start.y;
    else return end.x - start.x;
  }

  /**
   * Gets the span of the segment in the direction of the routing op (so, in
   * a vertical segment it would be the width and in the horizontal one, the
   * height).
   * @return the span of the segment in the direction of the routing.
   */
  public double getSpan() {
    if(vertical) return (end.x - start.x);
    else return (end.y - start.y);
  }

  /**
   * Gets the finished state of the segment.
   * @return a boolean indicating if the segment has been fully routed or not.
   */
  public boolean getFinished() {
    return (finished);
  }

  /**
   * Check if the segment is vertical or not.
   * @return a boolean indicating if the segment is vertical or not.
   */
  public boolean getVertical() {
    return vertical;
  }

  /**
   * Sets the finished flag of the segment to true.
   */
  public void setFinished() {
    finished = true;
  }
  
  /**
   * A textual representation of the segment.
   * @return a textual representation of this segment.
   */
  @Override
  public String toString() {
    return "[" + ((vertical) ? "vertical" : "horizontal") +
        ";(" + start + ")(" + end + ")]";
  }
}
