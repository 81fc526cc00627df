/*
 * Asks each placer for its candidate positions and maps each candidate's key to its bounding box,
 * then checks the boxes against offsets worked out by hand. It also checks that building a label
 * at one key and asking the placer for that label's key gives the same key back.
 */
package app.labeling;

import static org.junit.Assert.assertEquals;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Size;
import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class LabelCandidatesTest {

    /**
     * Keys are the candidate keys; a repeated key would overwrite the earlier box.
     */
    private static Map<Integer, Rect2> boxesByKey(DoubleLinkedList candidates) {
        Map<Integer, Rect2> result = new HashMap<>();
        for (Cursor2 c = candidates.cursor(); c.ok(); c.next()) {
            LabelInfo info = (LabelInfo) c.current();
            result.put((Integer) info.getKey(), info.getGeometry().getBoundingBox());
        }
        return result;
    }

    @Test
    public void pointPlacerOffersPositionsAroundTheNodeAndFindsThemBack() {
        // The flags select three positions (keys 1, 8 and 256), and with these results 5 acts as
        // the gap to the node.
        PointPlacer placer = new PointPlacer(1 | 8 | 256, 5);
        LabelModelNode label = new LabelModelNode();
        label.setGeometry(new Bounds(new Point2(0, 0), new Size(20, 10)));

        Map<Integer, Rect2> boxes = boxesByKey(placer.layoutLabel(label, new app.labeling.Rect2(0, 0, 100, 50)));

        assertEquals(3, boxes.size());
        Rect2 above = boxes.get(1);
        // Centred horizontally at (100 - 20) / 2 = 40 and placed at 0 - 10 - 5 = -15, so the
        // 10-high label ends 5 above the node.
        assertEquals(40, above.x, 1e-9);
        assertEquals(-15, above.y, 1e-9);
        Rect2 right = boxes.get(8);
        // 100 + 5 to the right of the node, and centred vertically at (50 - 10) / 2 = 20.
        assertEquals(105, right.x, 1e-9);
        assertEquals(20, right.y, 1e-9);
        Rect2 inside = boxes.get(256);
        assertEquals(40, inside.x, 1e-9);
        assertEquals(20, inside.y, 1e-9);

        // Round trip: the label created for key 8 maps back to key 8.
        Bounds atRight = placer.createLabelRealizer(new Size(20, 10), new app.labeling.Rect2(0, 0, 100, 50), 8);
        assertEquals(8, placer.getLabelKey(atRight, new app.labeling.Rect2(0, 0, 100, 50)));
    }

    @Test
    public void areaPlacerOffersPositionsOnAndBesideTheEdge() {
        // The flags select keys 2, 16 and 128.
        AreaPlacer placer = new AreaPlacer(2 | 16 | 128);
        MutableFeature label = new MutableFeature();
        label.setGeometry(new Bounds(new Point2(0, 0), new Size(20, 10)));
        LabelShape edge = new LabelShape();
        app.labeling.Rect2 source = new app.labeling.Rect2(0, 0, 20, 20);
        app.labeling.Rect2 target = new app.labeling.Rect2(200, 0, 20, 20);

        Map<Integer, Rect2> boxes = boxesByKey(placer.collectLabels(label, edge, source, target));

        // The edge runs from x 30 to 190 at y 10 (clipped 10 outside the boxes).
        assertEquals(3, boxes.size());
        // The middle of 30 to 190 is 110, so the 20-wide label starts at 100. Key 128 centres it
        // on y 10, giving 5; key 16 puts it 2 above the edge at 10 - 10 - 2 = -2; key 2 puts it 2
        // below at 12.
        assertEquals(100, boxes.get(128).x, 1e-9);
        assertEquals(5, boxes.get(128).y, 1e-9);
        assertEquals(100, boxes.get(16).x, 1e-9);
        assertEquals(-2, boxes.get(16).y, 1e-9);
        assertEquals(12, boxes.get(2).y, 1e-9);

        // Round trip: the label computed for key 16 resolves back to 16.
        Bounds above = placer.computeLabel(new Size(20, 10), edge, source, target, (Object) 16);
        assertEquals(16, placer.resolvePosition(above, edge, source, target));
    }
}
