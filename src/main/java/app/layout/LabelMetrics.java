/*
 * Holds label sizing values with defaults: width 10, height 15, gap 20, ratio 0.3, offset 10, and
 * horizontal, snapped and centered flags that start false. Callers set width, height, gap and
 * orientation before reading. The source and target distances are read straight from width and
 * height, so changing either size also changes those distances.
 */
package app.layout;

public class LabelMetrics
{

    private double labelWidth = 10;
    private double labelHeight = 15;

    private double gap = 20;

    private boolean horizontal = false;
    private double ratio = 0.3;
    private double offset = 10;
    private boolean snapped = false;
    private boolean centered = false;

    public LabelMetrics() {

    }

    public double getOffset() {
        return this.offset;
    }

    /**
     * There is no range check: a zero or negative width is stored as given and also becomes the
     * source distance.
     */
    public void setLabelWidth(double label) {
        this.labelWidth = label;
    }

    public void setHorizontal(boolean ho) {
        this.horizontal = ho;
    }

    public double getLabelWidth() {
        return this.labelWidth;
    }

    /**
     * This also sets the target distance, since that getter returns this height.
     */
    public void setLabelHeight(double label) {
        this.labelHeight = label;
    }

    public double getLabelHeight() {
        return this.labelHeight;
    }

    public void setGap(double gap) {
        this.gap = gap;
    }

    public double getGap() {
        return this.gap;
    }

    public double getRatio() {
        return this.ratio;
    }

    public boolean isHorizontal() {
        return this.horizontal;
    }

    public boolean isSnapped() {
        return this.snapped;
    }

    public boolean isCentered() {
        return this.centered;
    }

    /** The length the edge keeps straight at its source end; = label width. */
    public double getSourceDistance() {
        return this.labelWidth;
    }

    /** The length the edge keeps straight at its target end; = label height. */
    public double getTargetDistance() {
        return this.labelHeight;
    }
}
