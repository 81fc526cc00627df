/*
 * Sorts object arrays and lists stably with a comparator, using natural order when the comparator
 * is null. Every entry point ends in mergeSort, which insertion-sorts short ranges and otherwise
 * sorts both halves recursively and merges them through a scratch array sized to the range. A list
 * is sorted as an array copy and then written back element by element.
 */
package graph.util;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

class MergeSort {
    private static final class NaturalOrder implements Comparator {
        NaturalOrder() { }

        public final int compare(Object a, Object b) {
            // Casts to Comparable, so a null comparator over non-Comparable elements throws
            // ClassCastException.
            return ((Comparable)a).compareTo(b);
        }
    }
    
    static void sort(List list, final Comparator comparator) {
        Object[] arr = list.toArray();
        sort(arr, comparator);
        // Writing back through ListIterator.set keeps the caller's list object, which must support
        // set.
        final ListIterator it = list.listIterator();
        for(int i = 0, size = arr.length;  i < size;  ++i) {
            it.next();  it.set(arr[i]);
        }
    }
    
    static void sort(Object[] arr, int fromIdx, int toIdx, Comparator cmp) {
        sortRange(arr, fromIdx, toIdx, cmp);
    }
    
    static void sort(Object[] arr, Comparator cmp) {
        sortRange(arr, 0, arr.length, cmp);
    }
    
    /** Sorts src[low..high] (inclusive); tmp is addressed with the offset off. */
    private static void mergeSort(Object[] src, Object[] tmp, int low, int high, int off, Comparator cmp) {
        final int length = high - low;
        // Ranges of at most 8 elements (high - low below 8, bounds inclusive) use insertion sort.
        // It shifts past strictly greater elements only, so equal ones keep their order.
        if (length < 8) {
            for (int i = low + 1, j = i; i <= high; ++i, j = i) {
                final Object t = src[i];
                while (j > low && cmp.compare(src[j-1], t) > 0) {
                    src[j] = src[j-1];
                    --j;
                }
                src[j] = t;
            }
            
        } else {
            final int middle = (low + high) / 2;
            mergeSort(src, tmp, low, middle, off, cmp);
            mergeSort(src, tmp, middle + 1, high, off, cmp);
            // When the left half's last element is not greater than the right half's first, the
            // range is already in order and the merge is skipped.
            if (cmp.compare(src[middle], src[middle + 1]) > 0) {
                // left half is copied as is, right half in reverse order behind it
                System.arraycopy(src, low, tmp, low + off, middle - low + 1);
                for (int i = middle;  i < high;  ++i)
                    tmp[off + high + middle - i] = src[i + 1];
                
                // p walks up the left half and q walks down the reversed right half. Once the
                // right half is used up, q lands on the left half's largest element, which no
                // remaining left element exceeds, so q needs no end check. Ties take the left
                // element, which keeps the sort stable. Example: halves [1,4] and [2,3] give tmp
                // [1,4,3,2], which merges to 1,2,3,4.
                for (int i = low, p = low + off, q = high + off, r = middle + off; i <= high; ++i)
                    src[i] = (p <= r && cmp.compare(tmp[p], tmp[q]) <= 0) ? tmp[p++] : tmp[q--];
            }
        }
    }
    
    private static void sortRange(Object[] arr, int fromIdx, int toIdx, Comparator cmp) {
        // The scratch array covers only the range, and off = -fromIdx maps an arr index to its tmp
        // slot; sort(arr, 3, 7, cmp) uses four slots with arr[3] at tmp[0].
        mergeSort(arr, new Object[toIdx-fromIdx], fromIdx, toIdx - 1, -fromIdx, cmp == null ? new NaturalOrder() : cmp);
    }
}
