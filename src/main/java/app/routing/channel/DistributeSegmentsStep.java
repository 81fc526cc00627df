/*
 * Makes a layout step that sets the owning stage's phase to 1 and then runs the stage's
 * applyDistribution on the given graph. Its canLayout accepts every graph.
 */
package app.routing.channel;

import app.labeling.LayouterBase;
import app.labeling.LayouterKeys;

/**
 * The second distribution pass: run inside a turned orientation, it spreads the segments that
 * were horizontal before.
 */
class DistributeSegmentsStep implements LayouterKeys {
  private final OrthogonalSegmentDistributionStage owner;

  DistributeSegmentsStep(OrthogonalSegmentDistributionStage owner) {
    this.owner = owner;
  }

  @Override
  public void applyLayout(LayouterBase graph) {
    owner.phase = 1;
    owner.applyDistribution(graph);
  }

  @Override
  public boolean canLayout(LayouterBase graph) {
    return true;
  }
}
