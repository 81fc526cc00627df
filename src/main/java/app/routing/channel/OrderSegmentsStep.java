/*
 * Makes a layout step that keeps the owning stage and an order array. When run, it sets the
 * stage's phase to 1 and passes the graph and that same array to orderSegments, so its votes land
 * in the array the caller holds. Its canLayout accepts every graph.
 */
package app.routing.channel;

import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;

/**
 * The second ordering pass: run inside a turned orientation, it orders the segments that were
 * horizontal before, adding their votes to the same order.
 */
class OrderSegmentsStep implements LayouterKeys {
  private final OrthogonalSegmentDistributionStage owner;
  private final byte[] order;

  OrderSegmentsStep(OrthogonalSegmentDistributionStage owner, byte[] order) {
    this.owner = owner;
    this.order = order;
  }

  @Override
  public void applyLayout(LayouterBase graph) {
    owner.phase = 1;
    owner.orderSegments(graph, order);
  }

  @Override
  public boolean canLayout(LayouterBase graph) {
    return true;
  }
}
