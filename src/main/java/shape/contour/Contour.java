/*
 * Collects an ordered list of on-curve and control points together with paint settings. writeTo
 * turns them into PDF path operators inside a save/restore pair and either fills or strokes the
 * path, never both. A control point is held back until the next on-curve point decides whether it
 * becomes part of a quadratic curve, which is converted to a cubic, or of a cubic curve.
 */
package shape.contour;

import pdf.writer.PdfContentStream;

import static pdf.writer.PdfContentStream.number;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One connected outline of a path: its points in order and whether it is closed, with the paint
 * it is written to a PDF page with.
 */
public class Contour {
    /**
     * getPoints returns this list itself, so changes made through it affect what writeTo draws.
     */
    private final List<ContourPoint> points = new ArrayList<>();
    private boolean closed;
    private int color = 0xff000000;
    /**
     * When filled, the cap, join, width and dash settings are not written.
     */
    private boolean filled;
    private int capStyle;
    private int joinStyle;
    private float lineWidth = 1;
    /**
     * Null means no d operator is written, so whatever dash is already in effect in the stream
     * applies.
     */
    private String dash;

    public void addPoint(ContourPoint point) {
        points.add(point);
    }

    public List<ContourPoint> getPoints() {
        return points;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setColor(int argb) {
        this.color = argb;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** PDF cap code: butt 0, round 1, square 2. */
    public void setCapStyle(int capStyle) {
        this.capStyle = capStyle;
    }

    /** PDF join code: miter 0, round 1, bevel 2. */
    public void setJoinStyle(int joinStyle) {
        this.joinStyle = joinStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The dash in PDF syntax, array and phase, such as "[3 2] 0"; "[] 0" is a solid line. */
    public void setDash(String dash) {
        this.dash = dash;
    }

    /**
     * Writes the outline filled or stroked in its own graphics state. The first point starts the
     * outline; a point is reached by a line, or by a curve through the control points before it:
     * a cubic for two, a quadratic for one.
     */
    public void writeTo(PdfContentStream stream) throws IOException {
        // An empty contour writes nothing, not even the save/restore pair.
        if (points.isEmpty()) {
            return;
        }
        // The restore at the end keeps this contour's colour, width and dash from carrying over
        // into later drawing.
        stream.save();
        if (filled) {
            stream.setFillColor(color);
        } else {
            stream.setStrokeColor(color);
            stream.setLineCap(capStyle);
            stream.setLineJoin(joinStyle);
            stream.setLineWidth(lineWidth);
            if (dash != null) {
                stream.write(dash + " d\n");
            }
        }
        StringBuilder path = new StringBuilder();
        ContourPoint current = points.get(0);
        path.append(number(current.x)).append(' ').append(number(current.y)).append(" m\n");
        // Control points seen since the last on-curve point.
        List<ContourPoint> controls = new ArrayList<>();
        for (ContourPoint point : points.subList(1, points.size())) {
            if (point.control) {
                controls.add(point);
                continue;
            }
            if (controls.isEmpty()) {
                path.append(number(point.x)).append(' ').append(number(point.y)).append(" l\n");
            } else if (controls.size() == 1) {
                ContourPoint q = controls.get(0);
                curve(path, current.x + 2 * (q.x - current.x) / 3, current.y + 2 * (q.y - current.y) / 3,
                        point.x + 2 * (q.x - point.x) / 3, point.y + 2 * (q.y - point.y) / 3, point);
            } else {
                // With more than two pending control points, only the last two shape the curve.
                ContourPoint c1 = controls.get(controls.size() - 2);
                ContourPoint c2 = controls.get(controls.size() - 1);
                curve(path, c1.x, c1.y, c2.x, c2.y, point);
            }
            controls.clear();
            current = point;
        }
        // Control points after the last on-curve point never reach the path. h closes back to the
        // first point before painting.
        if (closed) {
            path.append("h\n");
        }
        // f fills using the nonzero winding rule.
        path.append(filled ? "f\n" : "S\n");
        stream.write(path.toString());
        stream.restore();
    }

    /**
     * Appends one c operator: two control points followed by the end point.
     */
    private static void curve(StringBuilder path, float x1, float y1, float x2, float y2, ContourPoint end) {
        path.append(number(x1)).append(' ').append(number(y1)).append(' ').append(number(x2)).append(' ')
                .append(number(y2)).append(' ').append(number(end.x)).append(' ').append(number(end.y)).append(" c\n");
    }
}
