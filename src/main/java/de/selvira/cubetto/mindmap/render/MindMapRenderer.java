/*
 * Lays out and draws a mind map whose topics are graph nodes. attachPresentation creates a
 * TopicNode figure for each visible topic and a NodeShapeRenderer overlay for each main topic,
 * then links every topic to its parent with a graph edge. dispose runs a hierarchic layout with
 * temporary port maps. drawScaled at offset 0 paints topic hulls, ancestors first, beneath the
 * base-class figures.
 */
package de.selvira.cubetto.mindmap.render;

import android.content.Context;
import android.graphics.Canvas;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.CompositeFigure;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.render.RendererFactory;

import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Node;
import app.labeling.LabelKeys;
import app.labeling.PositionedLabel;
import graph.layout.hierarchic.GraphLayouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MindMapRenderer extends PresentationRenderer {

	public MindMapRenderer(Context context) {
		super(context);
		setHighlighted(false);
	}

	/**
	 * This is a depth-first walk that returns each reachable descendant once, and the shared set
	 * stops repeat visits through cycles or shared children. For A with child B and grandchild C
	 * it returns [B, C], and from itself appears only if a cycle leads back to it.
	 */
	List<TopicNode> collectDescendants(TopicNode from, Set<TopicNode> set) {
		List<TopicNode> list = new ArrayList<>();
		for (TopicNode child : from.getChildren()) {
			if (set.contains(child))
				continue;
			set.add(child);
			list.add(child);
			list.addAll(collectDescendants(child, set));
		}
		return list;
	}

	private void drawSorted(Canvas canvas) {
		canvas.save();
		canvas.concat(getMatrix());
		// The layer's figures are copied before sorting and each one is cast to TopicNode, so
		// layer 5 must hold only TopicNode figures. Sorting puts ancestors first, so a
		// descendant's hull is painted over its ancestor's.
		List tmp = new ArrayList<>(getLayer(5).getFigures());
		Collections.sort(tmp, new NodeComparator(this));
		for (TopicNode node : (List<TopicNode>) tmp) {
			node.drawHull(canvas);
		}
		canvas.restore();
	}

	@Override
	public void dispose() {
		// Saves the current maps under the LabelKeys port keys and fills new ones with the values 4
		// and 8 for every edge during layout.
		CapacityMap saved = getGraph().getDataProvider(LabelKeys.SOURCE_PORT_KEY);
		CapacityMap saved2 = getGraph().getDataProvider(LabelKeys.TARGET_PORT_KEY);
		EdgeMap map = getGraph().createEdgeMap();
		EdgeMap map2 = getGraph().createEdgeMap();
		getGraph().addDataProvider(LabelKeys.SOURCE_PORT_KEY, map);
		getGraph().addDataProvider(LabelKeys.TARGET_PORT_KEY, map2);
		PositionedLabel left = PositionedLabel.create((byte) 4);
		PositionedLabel right = PositionedLabel.create((byte) 8);
		for (EdgeCursor c = getGraph().edges(); c.ok(); c.next()) {
			map.set(c.edge(), left);
			map2.set(c.edge(), right);
		}

		GraphLayouter layout = new GraphLayouter();
		layout.setOrientation((byte) 1);
		layout.setNodeSpacing(45.0);
		layout.setEdgeSpacing(30.0);
		layout.setNodeToEdgeSpacing(30.0);
		layout.setLayerSpacing(45.0);
		layout.setRandomized(true);
		layout.setParallel(true);
		layout.setOrthogonal(true);
		// The layout runs only when canLayout accepts the graph, but the port maps are restored in
		// both cases.
		if (layout.canLayout(getGraph())) {
			Logger.logAndTrack("MM2Renderer start");
			layout.layout(getGraph());
			Logger.logAndTrack("Core layout done");
		}
		// After layout the temporary maps are removed and disposed and the saved maps are put back.
		getGraph().removeDataProvider(LabelKeys.SOURCE_PORT_KEY);
		getGraph().removeDataProvider(LabelKeys.TARGET_PORT_KEY);
		getGraph().disposeEdgeMap(map);
		getGraph().disposeEdgeMap(map2);
		// A key that had no provider before stays removed afterwards.
		if (saved != null)
			getGraph().addDataProvider(LabelKeys.SOURCE_PORT_KEY, saved);
		if (saved2 != null)
			getGraph().addDataProvider(LabelKeys.TARGET_PORT_KEY, saved2);
	}

	@Override
	public void drawScaled(Canvas canvas, float offset) {
		// Hulls are painted only at offset 0 and before the base drawing, so the figures end up on
		// top of them.
		if (offset == 0)
			drawSorted(canvas);
		super.drawScaled(canvas, offset);
	}

	@Override
	public void attachPresentation(Presentation presentation) {
		super.attachPresentation(presentation);
		List<PresentationObject> sorted = presentation.getSortedPresentationObjects();
		for (PresentationObject e : sorted) {
			if (TopicNode.isVisibleTopic(e))
				createRenderer2(e, TopicNode.class);
			if (NodeShapeRenderer.isMainTopic(e))
				createRenderer(e, NodeShapeRenderer.class);
		}
		// A second pass is needed because attachToParent looks up the parent's figure, which
		// exists only after the first pass has created figures for all topics.
		for (PresentationObject e : sorted) {
			if (TopicNode.isVisibleTopic(e))
				attachToParent(e);
		}
	}

	public void attachToParent(PresentationObject e) {
		TopicNode gn = (TopicNode) getFigure(e);
		PresentationObject parentObject = gn.findTarget(e);
		BaseFigure parent = null;
		if (parentObject == null)
			parent = null;
		else
			parent = (BaseFigure) getFigure(parentObject);
		Node n = null;
		if (parent != null)
			n = parent.getHost();

		// A topic with no parent figure, or whose parent has no host node, gets a fresh 1x1 node
		// as its edge source, so every topic still gets an incoming edge.
		if (n == null) {
			n = getGraph().createNode();
			getGraph().setLabelSize(n, new app.geom.Size(1.0, 1.0));
		}
		if (parent instanceof TopicNode) {
			TopicNode tmp = (TopicNode) parent;
			List<TopicNode> children = tmp.getChildren();
			if (children == null)
				children = new ArrayList<>();
			children.add(gn);
			tmp.setChildren(children);
		}
		// The edge runs from the parent's host node to this topic's node and is stored on the
		// sub-figure before prepare.
		Edge edge = getGraph().createEdge(n, gn.getHost());
		gn.getSubFigure().setEdge(edge);
		gn.prepare();
	}

	public CompositeFigure createRenderer2(PresentationObject object,
			Class<? extends CompositeFigure> rendererClass) {
		Node node = getGraph().createNode();
		// Any failure while building or registering the figure is logged and null is returned. The
		// graph node created above is created in either case.
		try {
			CompositeFigure r = RendererFactory.createNodeRenderer(rendererClass,
					null, node, object);
			r.prepare();
			register(r, object);
			return r;
		} catch (Throwable e) {
			Logger.logDetailedError("error creating renderer", e);
		}
		return null;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
		// Maps the presentation object type key to its figure class. The overlay map below uses
		// the main-topic key that NodeShapeRenderer.isMainTopic also tests.
		map.put("MM2_TOPIC", TopicNode.class);
		return map;
	}

	@Override
	public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
		HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>();
		map.put("MM2_MAIN_TOPIC", NodeShapeRenderer.class);
		return map;
	}

}
