/*
 * Provides sign-only three-way comparisons of primitives and a comparator that orders keys by the
 * int a data provider gives them. It also has stable sorts that pass arrays and plain lists to
 * MergeSort, while a DoubleLinkedList sorts itself. The nested marker interfaces declare no
 * methods and only tag comparator types.
 */
package graph.util;

import collect.linked.CapacityMap;
import collect.linked.DoubleLinkedList;
import java.util.Comparator;
import java.util.List;

/**
 * Three-way comparison of primitive values and stable sorting of arrays and lists.
 */
public class DoubleCompare {
    /** Marks comparators of the filtered geometry kernel. */
    public interface Filtered {
    }

    /** Marks comparators that order edges by marked route positions. */
    public interface MarkedComparator {
    }

    /** Marks comparators and events with a total order along a sweep. */
    public interface Ordered {
    }

    /** Marks comparators used to sort weighted elements. */
    public interface Sortable {
    }

    private DoubleCompare() {
    }

    public static int compare(double a, double b) {
        // Returns -1, 1 or 0, never a difference; a NaN against any value compares as 0 because
        // both tests fail.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compare(float a, float b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compare(int a, int b) {
        // A subtraction could overflow, for example Integer.MIN_VALUE against 1; two comparisons
        // cannot.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    /** Orders objects by their int value in the map, smallest first. */
    public static Comparator byInt(final CapacityMap values) {
        return new Comparator() {
            public int compare(Object a, Object b) {
                // Ties in the int value give 0, so a stable sort keeps those keys in their input
                // order.
                return DoubleCompare.compare(values.getInt(a), values.getInt(b));
            }
        };
    }

    /** Stable sort; a null comparator means natural order. */
    public static void sort(Object[] array, Comparator order) {
        MergeSort.sort(array, order);
    }

    /** Stable sort of array[from..to), to exclusive. */
    public static void sort(Object[] array, int from, int to, Comparator order) {
        MergeSort.sort(array, from, to, order);
    }

    public static void sort(List list, Comparator order) {
        if (list instanceof DoubleLinkedList) {
            ((DoubleLinkedList) list).sort(order);
        } else {
            MergeSort.sort(list, order);
        }
    }
}
