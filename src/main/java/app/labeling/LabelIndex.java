/*
 * Copies a graph's nodes, edges, node labels and edge features into this layouter model and keeps
 * maps from every copy back to its original. The constructor adds nodes first, then edges, then
 * wraps each data provider of the original graph in a MappedReader or MappedWriter, so lookups
 * made with copied elements are translated to the originals before reaching the original provider.
 * Node and edge ID providers get their own readers at the end.
 */
package app.labeling;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.ObjectSetter;
import app.linked.GraphView;
import collect.linked.Node;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies the nodes, edges and labels of a graph and maps the copies
 * back to the original objects.
 */
public class LabelIndex extends LayouterBase {
	/**
	 * Copied label nodes map to copied owner nodes here, and copied features to copied owner edges
	 * in featureEdges.
	 */
	private Map nodeSites = new HashMap();
	private Map featureEdges = new HashMap();
	private GraphView graph;
	private ShapeProvider dataSource;
	private DataMap nodeBounds;
	private DataMap nodeLabels;
	private EdgeMap edgeShapes;
	private EdgeMap edgeFeatures;
	/**
	 * Copied nodes and edges map back to original keys; labelFeatures and labelSites do the same
	 * for copied features and labels.
	 */
	DataMap nodeObjects;
	EdgeMap edgeObjects;
	private Map labelFeatures;
	private Map labelSites;
	/**
	 * Original keys map to copies, for edges as well as nodes.
	 */
	private Map objectNodes;
	
	public LabelIndex(GraphView graph, ShapeProvider dataSource) {
		super();
		this.graph = graph;
		this.dataSource = dataSource;
		nodeBounds = createNodeMap();
		nodeLabels = createNodeMap();
		edgeShapes = createEdgeMap();
		edgeFeatures = createEdgeMap();
		nodeObjects = createNodeMap();
		edgeObjects = createEdgeMap();
		labelFeatures = new HashMap();
		labelSites = new HashMap();
		objectNodes = new HashMap();
		// Nodes must be copied before edges, because addEdge finds its endpoints through
		// objectNodes.
		addNodes(graph);
		addLabels(graph);
		addMappedData(graph);
		CapacityMap m = graph.getDataProvider(LayouterKeys.NODE_ID_KEY);
		addDataProvider(LayouterKeys.NODE_ID_KEY, new NodeIdReader(this, m));
		m = graph.getDataProvider(LayouterKeys.EDGE_ID_KEY);
		addDataProvider(LayouterKeys.EDGE_ID_KEY, new EdgeIdReader(this, m));
	}
	
	public LabelIndex(LayouterBase model) {
		// The model serves as both the graph and the shape source.
		this(model, model);
	}

	private void addLabels(GraphView graph) {
		for (Iterator it = graph.edgeIterator(); it.hasNext(); ) {
			addEdge(it.next());
		}
	}

	private void addNodes(GraphView graph) {
		for (Iterator it = graph.nodeIterator(); it.hasNext(); ) {
			addNode(it.next());
		}
	}
	
	private void addMappedData(GraphView graph) {
		Object[] keys = graph.getDataProviderKeys();
		for (int i = 0; i < keys.length; i++) {
			CapacityMap m = graph.getDataProvider(keys[i]);
			MappedReader ni;
			// Writable providers get a MappedWriter so writes are translated as well.
			if (m instanceof ObjectSetter) {
				ni = new MappedWriter(m);
			} else {
				ni = new MappedReader(m);
			}
			addDataProvider(keys[i], ni);
		}
	}

	/**
	 * Every getter returns false, 0, 0.0 or null without asking the wrapped provider when resolve
	 * gives null.
	 */
	class MappedReader implements CapacityMap {
		CapacityMap reader;
		MappedReader(CapacityMap target) {
			reader = target;
		}
		
		@Override
		public boolean getBoolean(Object key) {
			Object k = resolve(key);
			if (k != null) return reader.getBoolean(k);
			return false;
		}

		@Override
		public int getInt(Object key) {
			Object k = resolve(key);
			if (k != null) return reader.getInt(k);
			return 0;
		}

		@Override
		public double getDouble(Object key) {
			Object k = resolve(key);
			if (k != null) return reader.getDouble(k);
			return 0d;
		}

		// maps copied graph elements and labels back to their originals
		Object resolve(Object key) {
			// Tested in order Node, Edge, LabelNode, Feature; other keys pass through unchanged,
			// and a null key gives null.
			if (key instanceof Node) {
				return nodeObjects.get(key); 
			} else if (key instanceof Edge) {
				return edgeObjects.get(key);
			} else if (key instanceof LabelNode) {
				return labelSites.get(key);
			} else if (key instanceof Feature) {
				return labelFeatures.get(key);
			} return key;
		}
		
		@Override
		public Object get(Object key) {
			Object k = resolve(key);
			if (k != null) return reader.get(k);
			return null;
		}
	}
	
	/**
	 * Writes whose key resolves to null are dropped silently.
	 */
	class MappedWriter extends MappedReader implements ObjectSetter {
		ObjectSetter writer;

		MappedWriter(CapacityMap target) {
			super(target);
			writer = (ObjectSetter) target;
		} 
		
		@Override
		public void setInt(Object key, int value) {
			Object k = resolve(key);
			if (k != null) writer.setInt(k, value);
		}

		@Override
		public void setDouble(Object key, double value) {
			Object k = resolve(key);
			if (k != null) writer.setDouble(k, value);
		}

		@Override
		public void setBoolean(Object key, boolean value) {
			Object k = resolve(key);
			if (k != null) writer.setBoolean(k, value);
		}

		@Override
		public void set(Object key, Object value) {
			Object k = resolve(key);
			if (k != null) writer.set(k, value);
		}
	}
	
	@Override
	public Edge getOwnerEdge(Feature feature) {
		return (Edge) featureEdges.get(feature);
	}

	@Override
	public Node getOwnerNode(LabelNode node) {
		return (Node) nodeSites.get(node);
	}

	@Override
	public Feature[] getRealizers(Edge edge) {
		// A missing entry is replaced by a stored empty array, so later calls return the same
		// instance; the other lazy getters below work the same way.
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
			result = new LabelShape();
			edgeShapes.set(edge, result);
		} return result;
	}
	
	public Edge addEdge(Object edgeKey) {
		// Both endpoint keys must already have been passed to addNode.
		Edge edge = createEdge
							((Node) objectNodes.get(
							graph.getSource(edgeKey)),
							((Node) objectNodes.get(
							graph.getTarget(edgeKey))));
		edgeObjects.set(edge, edgeKey);
		objectNodes.put(edgeKey, edge);
		// shape
		edgeShapes.set(edge, new LabelShape(dataSource.getShape(edgeKey)));
		// labels
		Feature[] features = dataSource.getSlots(edgeKey);
		// getSlots must not return null. Each copy takes geometry, owner key, placer and flag bits
		// from its original, and is registered both for owner lookup and for mapping back.
		Feature[] target = new Feature[features.length];
		for (int i = 0; i < target.length; i++) {
			MutableFeature label = new MutableFeature();
			label.setGeometry(features[i].getGeometry());
			label.update(features[i].getOwnerKey());
			label.setPlacer(features[i].getPlacer());
			label.setFlags(features[i].getFlagBits());
			target[i] = label;
			// update 
			featureEdges.put(target[i], edge);
			labelFeatures.put(target[i], features[i]);
		}
		edgeFeatures.set(edge, target);
		return edge;
	}

	public Node addNode(Object nodeKey) {
		Node node = createNode();
		objectNodes.put(nodeKey, node);
		// object
		nodeObjects.set(node, nodeKey);
		// anchor
		nodeBounds.set(
			node,
			new Rect2(
				dataSource.getAnchor(
					nodeKey)));
		// labels
		LabelNode[] labels = dataSource.getGaps(nodeKey);
		// getGaps must not return null; each copy takes geometry, owner key and model from its
		// original, while the anchor above is copied by value into a Rect2.
		LabelNode[] nl = new LabelNode[labels.length];
		for (int i = 0; i < nl.length; i++) {
			LabelModelNode label = new LabelModelNode();
			label.setGeometry(labels[i].getGeometry());
			label.update(labels[i].getOwnerKey());
			label.setModel(labels[i].getModel());
			nl[i] = label;
			// update 
			nodeSites.put(nl[i], node);
			labelSites.put(nl[i], labels[i]);
		}
		nodeLabels.set(node, nl);
		return node;
	}
	

	@Override
	public LabelNode[] getLabelNodes(Node node) {
		LabelNode[] result = (LabelNode[]) nodeLabels.get(node);
		if (result == null) {
			result = new LabelNode[0];
			nodeLabels.set(node, result);
		} return result;
	}

	@Override
	public LabelBox getLabelBox(Node node) {
		LabelBox result = (LabelBox) nodeBounds.get(node);
		if (result == null) {
			result = new Rect2();
			nodeBounds.set(node, result);
		} return result;
	}
	
	/**
	 * Gives the original key stored for a copied edge.
	 */
	public Object getEdgeObject(Edge edge) {
		return edgeObjects.get(edge);
	}
}
