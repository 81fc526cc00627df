/*
 * Comparator over SortEntry objects by position, then by order, each truncated to int.
 */
package app.labeling;

import app.geom.SortEntry;
import graph.util.DoubleCompare;

import java.util.Comparator;

final class PositionComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        SortEntry eda = (SortEntry)a;
        SortEntry edb = (SortEntry)b;

        // The second argument's value goes first, reversing DoubleCompare's order; because of
        // truncation, positions 2.1 and 2.7 tie and order decides.
        int posdif = DoubleCompare.compare((int)edb.getPosition(), (int)eda.getPosition());
        if (posdif == 0) {
            return DoubleCompare.compare((int)edb.getOrder(), (int)eda.getOrder());
        }
        return posdif;
    }
}
