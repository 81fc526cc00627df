/*
 * Keeps a side outline as an OffsetRange whose initial value is NaN, so coordinates that no box
 * has covered read as NaN. Every merge goes through OffsetRange.merge, which treats NaN as no
 * value, so the first box over a stretch sets the reach and later boxes only push it outward by
 * min or max.
 */
package app.geom;

/**
 * Outline of one side of a box seen along the side: over each stretch of the side, how far the
 * outline reaches. Merging a further box extends the stretch it covers and keeps the outermost
 * reach, the lower value for top and left sides and the higher one for bottom and right sides.
 */
public class BorderLine {
    private final OffsetRange line = new OffsetRange(Double.NaN);

    /** An outline at value over the stretch from start to end. */
    public BorderLine(double start, double end, double value) {
        // If start is not below end, nothing is added, so valueAt returns NaN everywhere.
        line.addRange(start, end, value);
    }

    /** Extends over [from, to), keeping the lower of the old value and value. */
    public void mergeWithMin(double from, double to, double value) {
        line.merge(from, to, value, OffsetRange.MIN);
    }

    /** Extends over [from, to), keeping the higher of the old value and value. */
    public void mergeWithMax(double from, double to, double value) {
        line.merge(from, to, value, OffsetRange.MAX);
    }

    /** The same as mergeWithMin. */
    public void extendLow(double from, double to, double value) {
        mergeWithMin(from, to, value);
    }

    /** The same as mergeWithMax. */
    public void extendHigh(double from, double to, double value) {
        mergeWithMax(from, to, value);
    }

    /** The outline's value at c, NaN outside the stretches it covers. */
    public double valueAt(double c) {
        return line.valueAt(c);
    }
}
