/*
 * Compares two SegmentEdge objects by the indices of their edges. It looks them up in the owner's
 * sourceRanks and, on a tie, in targetRanks.
 */
package app.routing.channel;

import java.util.Comparator;

/**
 * Tie breaker for segments with equal bounds: orders them by the ranks the stage computed for
 * their edges, the source-side rank first, then the target-side rank.
 */
class SweepComparator implements Comparator {
  private final OrthogonalSegmentDistributionStage owner;

  SweepComparator(OrthogonalSegmentDistributionStage owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object o1, Object o2) {
    int e1 = ((OrthogonalSegmentDistributionStage.SegmentEdge) o1).getEdge().index();
    int e2 = ((OrthogonalSegmentDistributionStage.SegmentEdge) o2).getEdge().index();
    // The check is made on every call, so the comparator can exist before the ranks do. Until then
    // every pair compares equal.
    if (owner.sourceRanks == null) {
      return 0;
    }
    int c = Integer.compare(owner.sourceRanks[e1], owner.sourceRanks[e2]);
    return c != 0 ? c : Integer.compare(owner.targetRanks[e1], owner.targetRanks[e2]);
  }
}
