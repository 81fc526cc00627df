package app.layout;

import collect.linked.Edge;
import collect.linked.EdgeList;
import app.geom.Point2;

/**
 * Base placement that hands out evenly spaced offsets for its edges.
 */
abstract class AbstractPlacement implements Placement {
  protected double  spacingOffset;
  private double nextOffset;
  private double endOffset;
  private EdgeList    edges;
  protected double  startMargin   = 0.0d;
  protected double  spacing      = 10.0d;
  protected double  endMargin     = 20.0d;
  protected double  startOffset   = 0.0d;
  protected double  defaultSpacing = 10.0d;
  protected double  startAdjust   = 0.0d;

  public AbstractPlacement () {
    this.spacingOffset = this.spacing;
    // This sets the first offset to startOffset plus startAdjust, which is 0 with the defaults.
    updateOffsets();
  }

  /**
   * Returns the edges of this placement, creating the list on first use.
   */
  @Override
  public EdgeList getEdges () {
    if (this.edges == null) {
      this.edges = new EdgeList();
    }
    return this.edges;
  }

  /**
   * Get the absolute coordinates {@link Point2}
   * for the specified offsets.
   */
  @Override
  public Point2 pointAt (double x, double y) {
    return new Point2(offsetX(x, y), offsetY(x, y));
  }

  /**
   * Sets the spacing between consecutive edges.
   */
  @Override
  public void setSpacing (double value) {
    // The spacing offset follows the spacing, so the extent ends one spacing past the last edge.
    this.spacing = this.spacingOffset = value;
    updateOffsets();
  }

  /**
   * Appends the edge to this placement.
   */
  @Override
  public void addEdge (Edge key) {
    getEdges().addLast(key);
  }

  /**
   * Prepends the edge to this placement.
   */
  @Override
  public void prependEdge (Edge key) {
    getEdges().addFirst(key);
  }

  /**
   * Returns the current offset and moves on to the next one.
   * @return the offset for the current edge
   */
  @Override
  public double advance () {
    double l0 = this.nextOffset;
    // The offsets are not reset by size, so calling this more often than there are edges keeps
    // moving outward. For example, with spacing 10, successive calls give 0, 10, 20.
    this.nextOffset = l0 + this.spacing;
    return l0;

  }

  /**
   * @return the extent of all edges of this placement, or the start offset if there are none.
   */
  @Override
  public double getExtent () {
    int c = size();
    if (c < 1) {
      return this.startOffset;
    } else {
      // For example, 3 edges with spacing 10 and start 0 give 0 + 2*10 + 10 = 30.
      return this.startOffset + this.startAdjust + (c - 1) * this.spacing + this.spacingOffset;
    }
  }

  public void updateOffsets () {
    // The offsets are reset after any change to the start or the spacing, so advance() begins
    // again from the first slot.
    this.nextOffset = this.startOffset + this.startAdjust;
    this.endOffset = this.startMargin + this.endMargin;
  }

  /**
   * @return the number of edges of this placement.
   * @see #addEdge(Edge)
   */
  @Override
  public int size () {
    return (this.edges != null) ? this.edges.size() : 0;
  }

  @Override
  public void setStartOffset (double value) {
    this.startOffset = value;
    updateOffsets();
  }
}
