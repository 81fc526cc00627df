/*
 * Gives pool and swimlane containers their sibling set and a reduced outline. Siblings are every
 * pool or swimlane whose pool object is the same as this one's, and the outline is just a 50-unit
 * header strip of the bounds, padded by 10 on each side.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.OrderedFigure;

import java.util.ArrayList;
import java.util.List;

public class ContainerShape extends OrderedFigure {

    public ContainerShape(collect.linked.Node host, PresentationObject presentationObject) {
        super(host, presentationObject);
    }

    @Override
    public List<PresentationObject> getSiblings() {
        List<PresentationObject> result = new ArrayList<>();
        PresentationObject pool = PoolNode.findPoolObject(getPresentationObject());
        // Pool objects are compared by reference, so this object is itself in the result whenever
        // it is a pool or swimlane.
        for (PresentationObject p : getPresentationObject().getPresentation().getPresentationObjects())
            if ((PoolNode.isPool(p) || SwimlaneNode.isSwimlane(p))
                && PoolNode.findPoolObject(p) == pool)
                result.add(p);
        return result;
    }

    @Override
    public void fillOutlineBounds(RectF r) {
        computeBounds(r);
        // Example: bounds (0,0,400,200) that are not reversed become (0,0,400,50), then
        // (-10,-10,410,60). A reversed layout keeps a 50-wide left strip instead. A side already
        // at 50 or less is not trimmed.
        if (r.height() > 50 && isReversedLayout())
            r.set(r.left, r.top, r.left + 50, r.bottom);
        else if (r.width() > 50 && !isReversedLayout())
            r.set(r.left, r.top, r.right, r.top + 50);
        r.inset(-10, -10);
    }
}
