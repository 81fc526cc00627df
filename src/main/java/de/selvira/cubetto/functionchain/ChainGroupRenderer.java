/*
 * Lays out one chain group: a header figure (main) in a middle band, a row of target figures in a
 * 100-unit strip along the top, and a row of support figures in a 100-unit strip along the bottom.
 * Each child calls back into targetBounds, supportBounds or getContentBounds from its own
 * fillBounds, so the group's bounds decide where every child is drawn. Children are placed left to
 * right in the order they were added. setMain must be called before measure or prepare, because
 * measure reads main's size.
 */
package de.selvira.cubetto.functionchain;

import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeUtils;

import java.util.ArrayList;

public class ChainGroupRenderer extends BaseFigure {

    private ChainHeaderRenderer main;
    private ArrayList<TargetRenderer> targets = new ArrayList<TargetRenderer>();
    private ArrayList<SupportProcessRenderer> supports = new ArrayList<SupportProcessRenderer>();

    public ChainGroupRenderer(Node node, PresentationObject po) {
        super(node, po);
    }

    public static boolean isMainProcess(PresentationObject po) {
        return "FC_MAIN_PROCESS".equals(
                po.getPresentationObjectType().getName("key"));
    }

    /**
     * Removes 110 units from the top and from the bottom (a 100-unit row strip plus a 10-unit
     * gap), leaving the band between the target and support rows for the header.
     */
    public RectF getContentBounds() {
        RectF result = getBounds2();
        result.top += 100;
        result.top += 10;
        result.bottom -= 100;
        result.bottom -= 10;
        return result;
    }

    /**
     * Height is the header height plus a fixed 110 per row, whatever the rows measure; width is
     * the widest of header and rows. Example: a 200×60 header, supports 300 wide and targets 150
     * wide give 300×280.
     */
    public FloatPair measure() {
        FloatPair result = main.measure();

        FloatPair supportSize = measureRow(supports);
        result.second += 100;
        result.second += 10;
        result.first = Math.max(supportSize.first, result.first);

        FloatPair targetSize = measureRow(targets);
        result.second += 100;
        result.second += 10;
        result.first = Math.max(targetSize.first, result.first);

        return result;
    }

    /**
     * Sums the widths, keeps the tallest height and adds 10 between neighbours. Widths 30, 40 and
     * 50 give a width of 140. An empty list gives 0×0.
     */
    public FloatPair measureRow(ArrayList<? extends ChainNodeRenderer> figures) {
        FloatPair result = new FloatPair(0, 0);
        for (ChainNodeRenderer r : figures) {
            FloatPair size = r.measure();
            result.second = Math.max(result.second, size.second);
            result.first += size.first;
        }

        if (figures.size() > 1)
            result.first += 10 * (figures.size() - 1);

        return result;
    }

    public void setMain(ChainHeaderRenderer main) {
        this.main = main;
    }

    public void addSupport(SupportProcessRenderer supportProcessRenderer) {
        this.supports.add(supportProcessRenderer);
    }

    public void addTarget(TargetRenderer targetRenderer) {
        this.targets.add(targetRenderer);
    }

    @Override
    public boolean intersects(RectF bounds, ShapeUtils.IntersectionMode intersectionMode) {
        // The group never reports an intersection with a rectangle.
        return false;
    }

    /**
     * Walks the supports in insertion order and advances left by each earlier width plus 10. With
     * widths 30 and 40, the second support starts at left+40 and ends at left+80. Matching is by
     * identity, and a renderer that was never added throws IllegalArgumentException. Each call
     * measures every preceding support again.
     */
    public RectF supportBounds(SupportProcessRenderer supportProcessRenderer) {
        RectF result = getBounds2();
        result.top = result.bottom - 100;

        for (SupportProcessRenderer s : supports) {
            FloatPair size = s.measure();
            if (s == supportProcessRenderer) {
                result.right = result.left + size.first;
                return result;
            } else {
                result.left += size.first;
                result.left += 10;
            }
        }

        throw new IllegalArgumentException("support process renderer not found");
    }

    /**
     * Same walk as supportBounds, but over the targets and within the top 100-unit strip.
     */
    public RectF targetBounds(TargetRenderer targetRenderer) {
        RectF result = getBounds2();
        result.bottom = result.top + 100;

        for (TargetRenderer t : targets) {
            FloatPair size = t.measure();
            if (t == targetRenderer) {
                result.right = result.left + size.first;
                return result;
            } else {
                result.left += size.first;
                result.left += 10;
            }
        }

        throw new IllegalArgumentException("target renderer not found");
    }

    /**
     * Reads po's predecessor object and returns the first presentation object showing it in the
     * same presentation. Returns null when there is no predecessor or nothing presents it.
     */
    public PresentationObject findPredecessor(PresentationObject po) {
        de.selvira.cubetto.e3.Object predecessor = po.getObject().getFirstObjectValue(
                "FC_PT_MAIN_PROCESS__PREDECESSOR", "key");

        if (predecessor == null)
            return null;

        for (PresentationObject check : po.getPresentation().getPresentationObjects(predecessor)) {
            return check;
        }

        return null;
    }

    @Override
    public void prepare() {
        super.prepare();
        setSize(measure());
    }

}
