/*
 * Finds the candidate nearest a given anchor in a single pass over the list.
 */
package app.labeling;

import app.geom.Point2;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;

/**
 * Picks, among the candidate positions a label model offers, the one a given label box stands at.
 */
final class CandidateSelector {
    private CandidateSelector() {
    }

    /**
     * The candidate (LabelInfo) whose box anchor lies nearest to the given anchor; the first such
     * candidate on a tie. The list must not be empty.
     */
    static LabelInfo select(DoubleLinkedList candidates, Point2 anchor) {
        // best stays null if the loop never runs, so an empty list yields null.
        LabelInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Cursor2 c = candidates.cursor(); c.ok(); c.next()) {
            // Every element must be a LabelInfo; any other type fails the cast.
            LabelInfo candidate = (LabelInfo) c.current();
            Point2 p = candidate.getGeometry().getAnchor();
            double distance = Point2.distance(p.x, p.y, anchor.x, anchor.y);
            // Strict less-than keeps the earlier candidate when two distances are equal.
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }
}
