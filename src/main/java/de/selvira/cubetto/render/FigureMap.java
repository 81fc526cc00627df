/*
 * Keeps one renderer per presentation object, keyed by that object, and runs drawing, hit-testing
 * and disposal over all of them. register replaces any renderer already stored for the same
 * object.
 */
package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FigureMap {
    private HashMap<PresentationObject, ObjectRenderer> figures
        = new HashMap<PresentationObject, ObjectRenderer>();

    public ObjectRenderer findAt(final RectF bounds, Class filter, ShapeUtils.IntersectionMode mode) {
        List<ObjectRenderer> candidates = new ArrayList<ObjectRenderer>();
        for (ObjectRenderer figure : figures.values()) {
            // A null filter accepts every class.
            if(filter != null && !filter.isInstance(figure)) {
                continue;
            }

            if (!figure.intersects(bounds, mode)) {
                continue;
            }

            candidates.add(figure);
        }

        // The first candidate becomes the result. A later one replaces it only if its bounds,
        // shrunk by 1 on each side, lie inside the current result's bounds, so a nested figure
        // wins over the one enclosing it. Between two figures that are not nested, the one that
        // comes first in hash map order is kept.
        ObjectRenderer zone = null;
        for (ObjectRenderer figure : candidates) {
            if (zone != null) {
                RectF r1 = figure.getBounds();
                r1.inset(1, 1);

                if (!zone.getBounds().contains(r1)) {
                    continue;
                }
            }

            zone = figure;
        }

        return zone;
    }

    /**
     * Retrieves the figure for the given object
     * @param po presentation object
     * @return figure instance
     */
    public ObjectRenderer getFigure(PresentationObject po) {
        return figures.get(po);
    }

    /**
     * Each figure is reset before the map is cleared and dropped, so afterwards this object holds
     * no collection.
     */
    public void dispose() {
        if (figures != null) {
            for (ObjectRenderer shape : figures.values()) {
                shape.reset();
            }

            figures.clear();
            figures = null;
        }
    }

    public void drawAll(Canvas canvas) {
        for (ObjectRenderer shape : figures.values()) {
            shape.drawLabel(canvas);
        }
    }

    public void drawScaled(Canvas canvas, float scale) {
        for (ObjectRenderer shape : figures.values()) {
            shape.drawWithAnimation(canvas, scale);
        }
    }

    public void register(ObjectRenderer figure, PresentationObject obj) {
        figures.put(obj, figure);
    }

    /**
     * Retrieves all figures
     * @return all figures
     */
    public Collection<ObjectRenderer> getFigures() {
        return figures.values();
    }
}
