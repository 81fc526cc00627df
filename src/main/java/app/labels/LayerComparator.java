package app.labels;

import java.util.Comparator;

/** Orders placement candidates by descending conflict count. */
class LayerComparator implements Comparator {
   final LabelSelector selector;

   LayerComparator(LabelSelector selector) {
      this.selector = selector;
   }

   @Override
   public int compare(Object o1, Object o2) {
      LabelSelector.Candidate borderLabel0 = (LabelSelector.Candidate)o1;
      LabelSelector.Candidate borderLabel = (LabelSelector.Candidate)o2;
      return borderLabel0.conflicts > borderLabel.conflicts
            ? -1 : (borderLabel0.conflicts < borderLabel.conflicts ? 1 : 0);
   }
}
