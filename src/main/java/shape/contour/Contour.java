package shape.contour;

import java.util.ArrayList;
import java.util.List;

/**
 * One connected outline of a path: its points in order and whether it is closed.
 */
public class Contour {
    private final List<ContourPoint> points = new ArrayList<>();
    private boolean closed;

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
}
