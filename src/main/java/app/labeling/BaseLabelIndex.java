package app.labeling;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps node bounds, node labels, edge shapes and edge labels in node and edge maps.
 */
public class BaseLabelIndex extends LayouterBase {
	protected Map nodeSites = new HashMap();
	protected Map featureEdges = new HashMap();
	private DataMap nodeBounds = createNodeMap();
	protected DataMap nodeLabels = createNodeMap();
	private EdgeMap edgeShapes = createEdgeMap();
	protected EdgeMap edgeFeatures = createEdgeMap();

	/**
	 * Subclasses can override this to control which bounds type getLabelBox creates on demand.
	 */
	protected LabelBox createBounds() {
		return new Rect2();
	}
	
	@Override
	public Edge getOwnerEdge(Feature feature) {
		return (Edge) featureEdges.get(feature);
	}
	
	@Override
	public Node getOwnerNode(LabelNode node) {
		return (Node) nodeSites.get(node);
	}

	/**
	 * Unregisters the previous features of this edge before registering the new ones, so getOwnerEdge
	 * never returns this edge for a replaced feature. A stored value that is not a Feature[] is
	 * overwritten without cleanup.
	 */
	public void setEdgeFeatures(Edge edge, Feature[] features) {
		// delete old ones if needed
		Object old = edgeFeatures.get(edge);
		if (old != null) {
			try {
				Feature[] olds = (Feature[]) old;
				for (int i = 0; i < olds.length; ++i) {
					// remove value
					Feature hits = olds[i];
					featureEdges.remove(hits);
				}
			} catch (ClassCastException cce) {
				// old wasn't a Feature[]
			}
		} edgeFeatures.set(edge, features);
		// A null features array throws NullPointerException only after the old mapping has already
		// been replaced.
		for (int i = 0; i < features.length; ++i) {
			featureEdges.put(features[i], edge);
		}
	}

	public void setNodeLabel(Node node, LabelNode label) {
		setNodeLabels(node, new LabelNode[] {label});
	}

	public void setNodeBounds(Node node, LabelBox bounds) {
		nodeBounds.set(node, bounds);
	}
	
	/**
	 * Same replace-and-reindex rule as setEdgeFeatures, but for node labels and nodeSites.
	 */
	public void setNodeLabels(Node node, LabelNode[] labels) {
		// delete old ones if needed
		Object old = nodeLabels.get(node);
		if (old != null) {
			try {
				LabelNode[] olds = (LabelNode[]) old;
				for (int i = 0; i < olds.length; ++i) {
					// remove value
					LabelNode hits = olds[i];
					nodeSites.remove(hits);
				}
			} catch (ClassCastException cce) {
				// old wasn't a LabelNode[]
			}
		} nodeLabels.set(node, labels);
		for (int i = 0; i < labels.length; ++i) {
			LabelNode ln = labels[i];
			nodeSites.put(ln, node);
		}
	}

	@Override
	public Feature[] getRealizers(Edge edge) {
		Feature[] result = (Feature[]) edgeFeatures.get(edge);
		if (result == null) {
			result = new Feature[0];
			edgeFeatures.set(edge, result);
		} return result;
	}

	@Override
	public LabelShape2 getEdgeRealizer(Edge edge) {
		LabelShape2 result = (LabelShape2) edgeShapes.get(edge);
		if (result == null) {
			result = createShape();
			edgeShapes.set(edge, result);
		} return result;
	}

	
	@Override
	public LabelNode[] getLabelNodes(Node node) {
		LabelNode[] result = (LabelNode[]) nodeLabels.get(node);
		if (result == null) {
			result = new LabelNode[0];
			nodeLabels.set(node, result);
		} return result;
	}
	
	protected LabelShape2 createShape() {
		return new LabelShape();
	}

	@Override
	public LabelBox getLabelBox(Node node) {
		LabelBox result = (LabelBox) nodeBounds.get(node);
		if (result == null) {
			result = createBounds();
			nodeBounds.set(node, result);
		} return result;
	}
}
