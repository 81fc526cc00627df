/*
 * Keeps a piecewise-constant function in a TreeMap from piece start to value, so valueAt is a
 * floor lookup. All changes go through merge, which rewrites the map over one half-open span and
 * combines each old value with the new one by set, minimum or maximum. After every merge, equal
 * neighbours are joined, so each stored start marks a real change of value. Piece objects are
 * snapshots read through firstPiece, nextPiece and lastPiece; nextPiece finds the successor by
 * start, so it still works after the map has changed.
 */
package app.geom;

import java.util.Map;
import java.util.TreeMap;

/**
 * Step function over a coordinate axis: a value for every coordinate, changed span by span.
 * It is kept as pieces, each starting at a coordinate and holding its value up to the start of
 * the next piece; the first piece starts at the axis start, -Double.MAX_VALUE, with the initial
 * value. Spans are half open, [from, to).
 */
public class OffsetRange {
    /**
     * Modes for merge: SET overwrites, MIN keeps the lower and MAX the higher of the old and new
     * values.
     */
    static final int SET = 0;
    static final int MIN = 1;
    static final int MAX = 2;

    private final double initial;
    private final TreeMap<Double, Double> pieces = new TreeMap<>();

    public OffsetRange(double initial) {
        this.initial = initial;
        pieces.put(-Double.MAX_VALUE, initial);
    }

    /** One piece of the function. */
    public static final class Piece {
        final double start;
        final double value;

        Piece(Map.Entry<Double, Double> e) {
            start = e.getKey();
            value = e.getValue();
        }
    }

    /** The value at coordinate c. */
    public double valueAt(double c) {
        final Map.Entry<Double, Double> e = pieces.floorEntry(c);
        // A null floor entry only occurs below -Double.MAX_VALUE, for example at negative
        // infinity, which then reads as the initial value.
        return e == null ? initial : e.getValue();
    }

    /** Sets the value on [from, to) to value. */
    public void addRange(double from, double to, double value) {
        merge(from, to, value, SET);
    }

    /** Raises the value on [from, to) to at least value. */
    public void addSpan(double from, double to, double value) {
        merge(from, to, value, MAX);
    }

    /** Lowers the value on [from, to) to at most value. */
    public void restrict(double from, double to, double value) {
        merge(from, to, value, MIN);
    }

    /** The first piece; it starts at the axis start. */
    public Piece firstPiece() {
        return piece(pieces.firstEntry());
    }

    public Piece lastPiece() {
        return piece(pieces.lastEntry());
    }

    /** The piece after p, or null after the last. */
    public Piece nextPiece(Piece p) {
        return piece(pieces.higherEntry(p.start));
    }

    public double pieceStart(Piece p) {
        return p.start;
    }

    public double pieceValue(Piece p) {
        return p.value;
    }

    private static Piece piece(Map.Entry<Double, Double> e) {
        return e == null ? null : new Piece(e);
    }

    /**
     * Combines the value on [from, to) with the given one. NaN stands for no value yet, so any
     * mode sets it.
     */
    void merge(double from, double to, double value, int mode) {
        // The negated test also rejects NaN bounds, and an empty or reversed span changes nothing.
        if (!(from < to)) {
            return;
        }
        // Both border values are read before the map is cleared; after restores, from to onward,
        // the value that held there before the merge.
        final double after = valueAt(to);
        final double first = valueAt(from);
        // inside is copied because subMap returns a live view, which the clear on the next line
        // would empty.
        final TreeMap<Double, Double> inside = new TreeMap<>(pieces.subMap(from, false, to, false));
        pieces.subMap(from, true, to, true).clear();
        pieces.put(from, combine(first, value, mode));
        for (Map.Entry<Double, Double> e : inside.entrySet()) {
            pieces.put(e.getKey(), combine(e.getValue(), value, mode));
        }
        // Example from an initial NaN: addRange(0, 10, 5) gives {-MAX: NaN, 0: 5, 10: NaN}.
        // merge(5, 15, 3, MIN) then writes 5: 3, 10: combine(NaN, 3) = 3 and 15: NaN, and the loop
        // below drops the repeated piece at 10.
        pieces.put(to, after);
        // drop pieces that repeat the value before them
        Double previous = null;
        for (var it = pieces.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<Double, Double> e = it.next();
            // Double.equals compares bit patterns, so NaN equals NaN and consecutive no-value
            // pieces are joined, while 0.0 and -0.0 stay distinct. The first entry is never
            // removed, because previous starts as null.
            if (e.getValue().equals(previous)) {
                it.remove();
            } else {
                previous = e.getValue();
            }
        }
    }

    private static double combine(double old, double value, int mode) {
        if (Double.isNaN(old) || mode == SET) {
            return value;
        }
        return mode == MIN ? Math.min(old, value) : Math.max(old, value);
    }
}
