package shape.contour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.selvira.cubetto.path.segment.CloseSegment;
import de.selvira.cubetto.path.segment.LineSegment;
import de.selvira.cubetto.path.segment.MoveSegment;
import de.selvira.cubetto.path.segment.QuadSegment;
import org.junit.Test;

public class ContourTest {

    @Test
    public void segmentsAddTheirPointsAndCloseTheContour() {
        Contour contour = new Contour();
        new MoveSegment(0, 0).addTo(contour);
        new LineSegment(4, 0).addTo(contour);
        new QuadSegment(4, 0, 6, 2, 4, 4).addTo(contour);
        assertFalse(contour.isClosed());
        new CloseSegment().addTo(contour);
        assertTrue(contour.isClosed());
        assertEquals(5, contour.getPoints().size());
        ContourPoint control = contour.getPoints().get(3);
        assertTrue(control.control);
        assertEquals(6f, control.x, 0f);
        assertFalse(contour.getPoints().get(4).control);
    }
}
