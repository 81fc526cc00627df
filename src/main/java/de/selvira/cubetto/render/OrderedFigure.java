/*
 * A figure that moves among its siblings by swapping their stored horizontal or vertical indices.
 * m_reversedLayout, which prepare sets from the presentation's layout orientation, decides whether
 * left/right or up/down moves are offered. Siblings come from getSiblings, whose default returns
 * an empty list. With that default every move is a no-op and every canMove check returns false.
 */
package de.selvira.cubetto.render;

import android.graphics.RectF;

import collect.linked.Node;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import java.util.ArrayList;
import java.util.List;

public class OrderedFigure extends BaseFigure {
    private boolean m_reversedLayout;

    public OrderedFigure(Node node, PresentationObject po) {
        super(node, po);
    }

    @Override
    public void moveRight() {
        // Siblings are sorted with argument 1, and positions in that order become the new indices.
        // At position 2 of 4, this object takes index 3 and the next sibling takes 2.
        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 1, true);

        int index = siblings.indexOf(getPresentationObject());
        if (index < siblings.size() - 1) {
            PresentationObject po1 = siblings.get(index);
            PresentationObject po2 = siblings.get(index + 1);

            po1.setHorizontalIndex(index + 1);
            po2.setHorizontalIndex(index);
        }
    }

    @Override
    public void moveDown() {
        // Same swap as moveRight, applied to the vertical index and using sort argument 2.
        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 2, true);

        int index = siblings.indexOf(getPresentationObject());
        if (index < siblings.size() - 1) {
            PresentationObject po1 = siblings.get(index);
            PresentationObject po2 = siblings.get(index + 1);

            po1.setVerticalIndex(index + 1);
            po2.setVerticalIndex(index);
        }
    }

    @Override
    public boolean canMoveLeft() {
        // In a reversed layout only vertical moves are offered; otherwise only horizontal ones
        // are.
        if (m_reversedLayout) {
            return false;
        }

        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 1, false);
        return siblings != null && siblings.size() != 0 &&
            siblings.indexOf(getPresentationObject()) > 0;
    }

    @Override
    public boolean canMoveRight() {
        if (m_reversedLayout) {
            return false;
        }

        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 1, false);
        return siblings != null && siblings.size() != 0 &&
            siblings.indexOf(getPresentationObject()) < siblings.size() - 1;
    }

    @Override
    public boolean canMoveUp() {
        if (!m_reversedLayout) {
            return false;
        }

        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 2, false);
        return siblings != null && siblings.size() != 0 &&
            siblings.indexOf(getPresentationObject()) > 0;
    }

    @Override
    public boolean canMoveDown() {
        if (!m_reversedLayout) {
            return false;
        }

        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 2, false);
        return siblings != null && siblings.size() != 0 &&
            siblings.indexOf(getPresentationObject()) < siblings.size() - 1;
    }

    public List<PresentationObject> getSiblings() {
        return new ArrayList<PresentationObject>();
    }

    public boolean isReversedLayout() {
        return m_reversedLayout;
    }

    @Override
    public boolean intersects(RectF rect, ShapeUtils.IntersectionMode mode) {
        // Unlike the base figure, neither mode tests the label bounds. The simple mode uses the
        // shape bounds padded by 10 on each side, and the other mode tests the shape path.
        if (mode == ShapeUtils.IntersectionMode.kSimpleIntersection) {
            // simple intersection only builds a bounding box
            RectF bounds = getBounds();
            bounds.inset(-10, -10);
            return RectF.intersects(bounds, rect);
        } else {
            return ShapeUtils.overlapsPath(rect, getShape(), true);
        }
    }

    @Override
    public void prepare() {
        super.prepare();

        // Without a presentation object the layout counts as reversed.
        m_reversedLayout = (getPresentationObject() == null ? true : getPresentationObject().getPresentation().
            isLayoutOrientation(2));
    }

    @Override
    public void moveLeft() {
        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 1, true);

        int index = siblings.indexOf(getPresentationObject());
        // The first sibling cannot move further left; otherwise this object and its left neighbour
        // swap, so position 2 gives this object index 1 and the neighbour index 2.
        if (index > 0) {
            PresentationObject po1 = siblings.get(index);
            PresentationObject po2 = siblings.get(index - 1);

            po1.setHorizontalIndex(index - 1);
            po2.setHorizontalIndex(index);
        }
    }

    @Override
    public void moveUp() {
        List<PresentationObject> siblings = getSiblings();
        siblings = Presentation.sort(siblings, 2, true);

        int index = siblings.indexOf(getPresentationObject());
        // Vertical counterpart of moveLeft, ordered with sort argument 2.
        if (index > 0) {
            PresentationObject po1 = siblings.get(index);
            PresentationObject po2 = siblings.get(index - 1);

            po1.setVerticalIndex(index - 1);
            po2.setVerticalIndex(index);
        }
    }
}
