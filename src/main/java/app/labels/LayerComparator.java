/*
 * Comparator that sorts placer candidates by conflict count, highest first. Equal counts compare
 * as 0, so the sort decides their relative order.
 */
package app.labels;

import java.util.Comparator;

/** Orders placement candidates by descending conflict count. */
class LayerComparator implements Comparator {
   final LabelPlacer selector;

   LayerComparator(LabelPlacer selector) {
      this.selector = selector;
   }

   @Override
   public int compare(Object o1, Object o2) {
      LabelPlacer.Candidate borderLabel0 = (LabelPlacer.Candidate)o1;
      LabelPlacer.Candidate borderLabel = (LabelPlacer.Candidate)o2;
      return borderLabel0.conflicts > borderLabel.conflicts
            ? -1 : (borderLabel0.conflicts < borderLabel.conflicts ? 1 : 0);
   }
}
