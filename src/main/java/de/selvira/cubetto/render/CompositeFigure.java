/*
 * Pairs a box figure with a connector sub-figure that is created in the constructor and then
 * prepared, released, drawn and hit-tested together with it. Both share one point list on the
 * presentation object: the first two entries are the box corners and any further entries belong to
 * the connector. loadPoints and updatePoints split that list. fetchPoints pushes the corners into
 * the host node and the remaining points into the edge's source, bend and target points.
 * updatePoints writes the combined list back.
 */
package de.selvira.cubetto.render;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;

import app.labeling.LabelShape;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;

import collect.linked.Edge;
import collect.linked.Node;

import app.geom.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * Figure that carries a connector sub-figure, which is prepared, drawn,
 * hit-tested and stored together with it.
 */
public class CompositeFigure extends BaseFigure {
    protected ConnectorShape subFigure;

    /**
     * Without a node the base figure has no host, so its bounds come from the stored size, and the
     * connector has no edge.
     */
    public CompositeFigure(PresentationObject po) {
        super(null, po);
        subFigure = new ConnectorShape(null, getPresentationObject());
    }

    public CompositeFigure(Edge edge, Node node, PresentationObject po) {
        super(node, po);
        subFigure = new ConnectorShape(edge, getPresentationObject());
    }

    public ConnectorShape getSubFigure() {
        return subFigure;
    }

    /**
     * Returns the point (0, 0) when there is no sub-figure.
     */
    public PointF getSubFigureOrigin() {
        if(subFigure!= null) {
            return subFigure.getFirstPoint();
        }
        return new PointF(0, 0);
    }

    /**
     * This shape does some composite-drawing
     *
     * @param canvas Canvas to draw in
     * @param selected is this shape selected
     */
    @Override
    public void drawContent(Canvas canvas, boolean selected) {
        // The connector is drawn after the box and its label, so it appears on top of them.
        super.drawContent(canvas, selected);

        if (subFigure != null) {
            subFigure.drawContent(canvas, selected);
        }
    }

    @Override
    public boolean intersects(RectF rect, ShapeUtils.IntersectionMode mode) {
        // A hit on the box or its label is accepted before the connector is tested at all.
        if (super.intersects(rect, mode)) {
            return true;
        }

        if (subFigure == null) {
            return false;
        }

        return subFigure.intersects(rect, mode);
    }

    /**
     * Find the target for the given object
     * @param pp object to find the target for
     * @return target instance, none by default
     */
    public PresentationObject findTarget(PresentationObject pp) {
        return null;
    }

    @Override
    public void prepare() {
        super.prepare();
        if(subFigure != null) {
            subFigure.prepare();
        }
    }

    @Override
    public void releaseShape() {
        super.releaseShape();
        if(subFigure != null) {
            subFigure.releaseShape();
        }
    }

    @Override
    public CubettoPath createShape() {
        // make sure our sub-figure is up to date
        if(subFigure != null) {
            // The connector's shape is built first, so it is current before the box shape is
            // created.
            subFigure.getShape();
        }

        return super.createShape();
    }

    @Override
    public List<PointF> loadPoints() {
        if (getPresentationObject() != null) {
            List<PointF> ps = getPresentationObject().getPoints();
            // Only a list of more than two points is split; the sublists are views of the object's
            // list, so later edits to them write through. With two or fewer points both fields
            // keep their previous values.
            if (ps.size() > 2) {
                points = ps.subList(0, 2);
                subFigure.points = ps.subList(2, ps.size());
            }
        }

        return points;
    }

    @Override
    public List<PointF> fetchPoints() {
        List<PointF> points = super.fetchPoints();
        if (points == null) {
            return points;
        }

        // The superclass has already moved the host node to points 0 and 1; here only a connector
        // that has an edge is synchronised.
        if (subFigure != null && subFigure.getEdge() != null) {
            if (points.size() > 2) {
                // update the edge path
                LayouterBase layout = (LayouterBase)subFigure.getEdge().getGraph();
                LabelShape2 line = layout.getEdgeRealizer(subFigure.getEdge());
                if (line == null) {
                    line = new LabelShape();
                }

                line.reset();
                PointF p1 = points.get(2);
                // Point 2, the connector's first point, becomes the edge's source.
                layout.setSourcePoint(subFigure.getEdge(), new Point2(p1.x, p1.y));

                // Points from 3 up to size - 2 are used as bend points; the first of the
                // sub-figure's points is the source and the last the target.
                for (int i = 3; i < points.size() - 1; ++i) {
                    PointF pp = points.get(i);
                    line.setOrigin(pp.x, pp.y);
                }

                // The last point becomes the edge's target; with exactly three points it is the
                // same point as the source.
                p1 = points.get(points.size() - 1);
                layout.setTargetPoint(subFigure.getEdge(), new Point2(p1.x, p1.y));
            } else {
                ((LayouterBase)subFigure.getEdge().getGraph()).setLabelSize(getHost(), getSize().first,
                    getSize().second);
            }
        }

        return points;
    }

    @Override
    public void updatePoints() {
        if (getPresentationObject() != null) {
            List<PointF> ps = getPresentationObject().getPoints();
            if (ps.size() > 2) {
                points = ps.subList(0, 2);
                subFigure.points = ps.subList(2, ps.size());
            }
        }

        // The stored list is rebuilt as the box's top-left and bottom-right corners followed by
        // the connector's points; bounds (10, 20, 110, 57.5) give (10, 20) and (110, 57.5) as the
        // first two entries.
        List<PointF> copy = new ArrayList<PointF>(2);
        RectF bounds = getBounds();
        copy.add(new PointF(bounds.left, bounds.top));
        copy.add(new PointF(bounds.right, bounds.bottom));
        copy.addAll(subFigure.getConnectorPoints());

        getPresentationObject().setPoints(copy);
    }
}
