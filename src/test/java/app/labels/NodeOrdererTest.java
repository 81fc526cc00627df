/*
 * Tests NodeOrderer, a BaseOrderer that records the candidate it picks for each label as that
 * label's owner key. Helpers attach a node label with a point placer, rebuild an edge label's
 * placed box from its placer, and test two rectangles for overlap. The tests check three things:
 * after a run no two label boxes overlap in either mode, a cost function decides between free
 * candidates, and a node label avoids the candidate an edge passes through. Each test and each
 * loop round builds a fresh BaseLabelIndex, so no state carries over between them.
 */
package app.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Size;
import app.labeling.BaseLabelIndex;
import app.labeling.EdgeLabelGeometry;
import app.labeling.Feature;
import app.labeling.LabelModelNode;
import app.labeling.MutableFeature;
import app.labeling.PointPlacer;
import collect.linked.Edge;
import collect.linked.Node;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NodeOrdererTest {

    /**
     * Every node label gets the same 30 by 10 size at the origin, so only the model and the
     * orderer decide where it ends up; the tests therefore compare candidate keys, not
     * coordinates.
     */
    private static LabelModelNode nodeLabel(BaseLabelIndex graph, Node v, PointPlacer model) {
        LabelModelNode label = new LabelModelNode();
        label.setModel(model);
        label.setGeometry(new Bounds(new Point2(0, 0), new Size(30, 10)));
        graph.setNodeLabel(v, label);
        return label;
    }

    /**
     * Rebuilds the box from the placer, the label size, the edge shape, both end node boxes and
     * the chosen key, so it reflects the orderer's choice only once run has set the owner key; the
     * assertion fails early when no key was set.
     */
    private static Rect2 placedBox(BaseLabelIndex graph, Edge e, Feature label) {
        assertNotNull(label.getOwnerKey());
        return label.getPlacer().computeLabel(label.getSize(), graph.getEdgeShape(e),
                graph.getNodeBox(e.source()), graph.getNodeBox(e.target()), label.getOwnerKey()).getBoundingBox();
    }

    /**
     * The comparisons are strict, so rectangles that only touch do not count: for a = (0,0,10,10)
     * and b = (10,0,10,10), the smaller right edge 10 is not greater than the larger left edge 10.
     */
    private static boolean overlap(Rect2 a, Rect2 b) {
        return Math.min(a.x + a.width, b.x + b.width) > Math.max(a.x, b.x)
                && Math.min(a.y + a.height, b.y + b.height) > Math.max(a.y, b.y);
    }

    @Test
    public void labelsOfTwoParallelEdgesAndANodeGetPositionsThatDoNotOverlap() {
        // Runs the whole scenario once with mode 0 and once with MODE_SORTED, each on a new graph,
        // so both modes must give a placement free of overlaps.
        for (int mode : new int[] {0, BaseOrderer.MODE_SORTED}) {
            BaseLabelIndex graph = new BaseLabelIndex();
            Node a = graph.createNode();
            Node b = graph.createNode();
            graph.setNodeBounds(a, new app.labeling.Rect2(0, 0, 40, 40));
            graph.setNodeBounds(b, new app.labeling.Rect2(200, 0, 40, 40));
            // The mask 1 | 8 offers the two candidate keys 1 and 8, which are the keys the other
            // tests expect as owner keys.
            PointPlacer model = new PointPlacer(1 | 8, 5);
            LabelModelNode aLabel = nodeLabel(graph, a, model);
            List<Edge> edges = new ArrayList<>();
            // Two parallel edges from a to b each carry one 40 by 10 label placed by a SIDE
            // geometry, so they compete for space with each other and with a's label.
            for (int i = 0; i < 2; i++) {
                Edge e = graph.createEdge(a, b);
                MutableFeature label = new MutableFeature();
                label.setPlacer(new EdgeLabelGeometry(EdgeLabelGeometry.SIDE));
                label.setGeometry(new Bounds(new Point2(0, 0), new Size(40, 10)));
                graph.setEdgeFeatures(e, new Feature[] {label});
                edges.add(e);
            }

            BaseOrderer orderer = new NodeOrderer();
            orderer.setMode(mode);
            orderer.setNodesEnabled(true);
            orderer.setEdgesEnabled(true);
            orderer.run(graph);

            List<Rect2> boxes = new ArrayList<>();
            for (Edge e : edges) {
                boxes.add(placedBox(graph, e, graph.getEdgeFeatures(e)[0]));
            }
            assertNotNull(aLabel.getOwnerKey());
            boxes.add(model.createLabelRealizer(aLabel.getSize(), graph.getNodeBox(a), aLabel.getOwnerKey())
                    .getBoundingBox());
            // Checks every unordered pair of the three boxes (two edge labels, then the node
            // label) once, using j > i.
            for (int i = 0; i < boxes.size(); i++) {
                for (int j = i + 1; j < boxes.size(); j++) {
                    assertTrue("mode " + mode + ": " + boxes.get(i) + " / " + boxes.get(j),
                            !overlap(boxes.get(i), boxes.get(j)));
                }
            }
        }
    }

    @Test
    public void theCostFunctionChoosesAmongFreeCandidates() {
        // The function gives 1.0 to the preferred candidate and 0.0 to the other; passing for both
        // 1 and 8 shows the orderer takes the candidate with the higher value.
        for (final int preferred : new int[] {1, 8}) {
            BaseLabelIndex graph = new BaseLabelIndex();
            Node v = graph.createNode();
            graph.setNodeBounds(v, new app.labeling.Rect2(0, 0, 40, 40));
            LabelModelNode label = nodeLabel(graph, v, new PointPlacer(1 | 8, 5));

            NodeOrderer orderer = new NodeOrderer();
            orderer.setCostFunction(candidate -> candidate.getKey().equals(preferred) ? 1.0 : 0.0);
            orderer.setCostRatio(1.0);
            orderer.run(graph);

            assertEquals(preferred, label.getOwnerKey());
        }
    }

    @Test
    public void aNodeLabelLeavesThePositionAnEdgeRunsThrough() {
        // the edge leaves to the right (through position 8) or upwards (through position 1)
        double[][] targets = {{200, 0}, {0, -200}};
        // The expected key is always the other candidate: an edge to the right blocks 8, so the
        // label takes 1; an edge upward blocks 1, so it takes 8.
        int[] expected = {1, 8};
        for (int i = 0; i < 2; i++) {
            BaseLabelIndex graph = new BaseLabelIndex();
            Node v = graph.createNode();
            Node w = graph.createNode();
            graph.setNodeBounds(v, new app.labeling.Rect2(0, 0, 40, 40));
            graph.setNodeBounds(w, new app.labeling.Rect2(targets[i][0], targets[i][1], 40, 40));
            graph.createEdge(v, w);
            LabelModelNode label = nodeLabel(graph, v, new PointPlacer(1 | 8, 5));

            // Runs with default settings and no edge label, so only the edge's route can rule a
            // candidate out.
            new NodeOrderer().run(graph);

            assertEquals(expected[i], label.getOwnerKey());
        }
    }
}
