package app.layout;

/**
 * Maps every key to the forward or backward side of an ordering.
 */
class OrderingSideMapper implements SideMapper {
  final Ordering ordering;

  OrderingSideMapper (Ordering ordering) {
    this.ordering = ordering;
  }

  @Override
  public Object forward (Object key) {
    // The key and the ordering are ignored, so every key maps to the same forward side.
    return Ordering.Side.FORWARD;
  }

  @Override
  public Object backward (Object key) {
    // Every key maps to the backward side, whatever the key.
    return Ordering.Side.BACKWARD;
  }
}
