package geometry.kernel;

public class SimplePolygonRegion extends PolygonRegion {
  /**
   * Constructor for polygon points to edges.
   *
   * @param points the structure representing the polygon
   * @param orient whether to record the orientation instead of reordering the points
   * @param kernel the kernel in which this polygon is being constructed
   */
  public SimplePolygonRegion(Object points[], boolean orient, Kernel kernel) {
    // Adds no behavior; all construction is done by PolygonRegion.
    super(points, orient, kernel);
  }
}
