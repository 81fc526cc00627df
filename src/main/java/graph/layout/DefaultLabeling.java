/*
 * Places labels greedily on top of a core layout. Node boxes are taken once, right after the core
 * layouter has run. Every chosen label box goes into a shared placed list, so each later label,
 * node or edge, avoids the earlier ones. choose scores each candidate by its summed area of
 * overlap.
 */
package graph.layout;

import app.geom.Rect2;
import app.labeling.AbstractLayouter;
import app.labeling.Feature;
import app.labeling.LabelInfo;
import app.labeling.LabelNode;
import app.labeling.LabelPlacer;
import app.labeling.LayouterBase;
import app.labeling.NodeBase;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import java.util.ArrayList;
import java.util.List;

/**
 * The label stage: after its core layouter (if any) has run, places the node labels and then the
 * edge labels of the graph, each at the candidate of its label model (node labels) or label placer
 * (edge labels) that overlaps the least with the nodes and the labels placed before; of equal
 * candidates the first wins. A node label does not count its own node as an obstacle.
 */
public class DefaultLabeling extends AbstractLayouter {
	private boolean placeNodeLabels = true;
	private boolean placeEdgeLabels = true;

	public DefaultLabeling() {
	}

	public void setPlaceNodeLabels(boolean placeNodeLabels) {
		this.placeNodeLabels = placeNodeLabels;
	}

	public boolean isPlaceNodeLabels() {
		return placeNodeLabels;
	}

	public void setPlaceEdgeLabels(boolean placeEdgeLabels) {
		this.placeEdgeLabels = placeEdgeLabels;
	}

	public boolean isPlaceEdgeLabels() {
		return placeEdgeLabels;
	}

	@Override
	public void applyLayout(LayouterBase graph) {
		doLayoutCore(graph);
		List nodes = new ArrayList();
		List nodeBoxes = new ArrayList();
		// nodes and nodeBoxes share one index, which lets choose skip a label's own node by
		// position.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			nodes.add(nc.node());
			nodeBoxes.add(graph.getLabelBounds(nc.node()));
		}
		List placed = new ArrayList();
		if (placeNodeLabels)
			for (int i = 0; i < nodes.size(); i++) {
				Node v = (Node) nodes.get(i);
				LabelNode[] labels = graph.getNodeLabels(v);
				for (int k = 0; labels != null && k < labels.length; k++) {
					// A label without a model gets no candidates and keeps its place.
					if (labels[k].getModel() == null)
						continue;
					DoubleLinkedList candidates = labels[k].getModel().layoutLabel(labels[k], graph.getLabelBox(v));
					choose(candidates, nodeBoxes, i, placed);
				}
			}
		if (placeEdgeLabels)
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				Feature[] labels = graph.getEdgeLabels(e);
				for (int k = 0; labels != null && k < labels.length; k++) {
					LabelPlacer placer = labels[k].getPlacer();
					if (placer == null)
						continue;
					DoubleLinkedList candidates = placer.collectLabels(labels[k], graph.getEdgeRealizer(e),
							graph.getLabelBox(e.source()), graph.getLabelBox(e.target()));
					// Edge labels pass -1, so every node box counts, including the boxes of the
					// edge's own end nodes.
					choose(candidates, nodeBoxes, -1, placed);
				}
			}
	}

	@Override
	public boolean canLayout(LayouterBase graph) {
		return canLayoutCore(graph);
	}

	/** Places the candidate with the least overlap and adds its box to the placed ones. */
	private static void choose(DoubleLinkedList candidates, List nodeBoxes, int own, List placed) {
		LabelInfo best = null;
		double bestOverlap = Double.MAX_VALUE;
		// A null or empty candidate list places nothing.
		for (ListNode p = candidates == null ? null : candidates.headNode(); p != null; p = p.next()) {
			LabelInfo candidate = (LabelInfo) p.value();
			Rect2 box = candidate.getBox();
			double overlap = 0;
			for (int i = 0; i < nodeBoxes.size(); i++)
				if (i != own)
					overlap += overlap(box, (Rect2) nodeBoxes.get(i));
			for (int i = 0; i < placed.size(); i++)
				overlap += overlap(box, (Rect2) placed.get(i));
			// The strict comparison keeps the first of equally good candidates.
			if (overlap < bestOverlap) {
				best = candidate;
				bestOverlap = overlap;
			}
		}
		if (best == null)
			return;
		best.place();
		// When the model is a NodeBase, its geometry is set to the chosen candidate's geometry in
		// addition to calling place.
		if (best.getModel() instanceof NodeBase)
			((NodeBase) best.getModel()).setGeometry(best.getGeometry());
		placed.add(best.getBox());
	}

	private static double overlap(Rect2 a, Rect2 b) {
		// Example: a at (0,0) of size 10x10 and b at (5,5) of size 10x10 give w = 5 and h = 5, so
		// the overlap is 25. Boxes that only touch give 0.
		double w = Math.min(a.x + a.width, b.x + b.width) - Math.max(a.x, b.x);
		double h = Math.min(a.y + a.height, b.y + b.height) - Math.max(a.y, b.y);
		return w > 0 && h > 0 ? w * h : 0;
	}
}
