/*
 * Pairs each element with its box once, sorts the pairs by left edge and sweeps through them in
 * that order. Each element is checked only against the open list, and every pair is seen only when
 * its later member is processed, which is why each pair is reported once.
 */
package app.geom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Reports every pair of elements whose boxes meet. Elements are Boxed (Rect2 is Boxed itself).
 * A sweep over x keeps the boxes that are still open, so only boxes that overlap in x are
 * compared.
 */
public final class RectangleIntersector {
    private RectangleIntersector() {
    }

    /** Called once for each pair of elements whose boxes meet (touching counts). */
    public interface PairHandler {
        void compareAndLink(Object a, Object b);
    }

    /** A PairHandler under the name visit. */
    public interface Visitor extends PairHandler {
        void visit(Object a, Object b);

        @Override
        default void compareAndLink(Object a, Object b) {
            visit(a, b);
        }
    }

    /**
     * Calls the handler for each pair of elements whose boxes meet. Each pair is reported once,
     * the element that comes first in the collection's order as the first argument when both
     * boxes start at the same x.
     */
    public static void intersect(Collection elements, PairHandler handler) {
        final List<Object[]> items = new ArrayList<>(elements.size());
        for (Object o : elements) {
            // Each box is read once here; an element that is not Boxed fails with
            // ClassCastException.
            items.add(new Object[]{o, ((Boxed) o).getBox()});
        }
        // stable sort: equal starts keep the collection's order
        items.sort(Comparator.comparingDouble(item -> ((Rect2) item[1]).x));
        final List<Object[]> open = new ArrayList<>();
        for (Object[] item : items) {
            final Rect2 box = (Rect2) item[1];
            // Iterating backwards lets open.remove(i) run without shifting entries that are still
            // to be visited.
            for (int i = open.size() - 1; i >= 0; i--) {
                final Object[] other = open.get(i);
                final Rect2 otherBox = (Rect2) other[1];
                // A box that ends left of box.x cannot meet this box or any later one, since they
                // all start at box.x or further right. For example, A (0, 0, 10, 10) ends at 10
                // and is dropped when a box at x 20 is processed.
                if (otherBox.x + otherBox.width < box.x) {
                    open.remove(i);
                } else if (Rect2.intersects(otherBox, box)) {
                    // The open box came earlier in the sweep, so it is always the first argument.
                    handler.compareAndLink(other[0], item[0]);
                }
            }
            open.add(item);
        }
    }

    /** The same as intersect. */
    public static void forEachPair(Collection elements, PairHandler handler) {
        intersect(elements, handler);
    }
}
