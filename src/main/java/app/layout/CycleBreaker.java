/*
 * Assigns nodes to layers and reverses the edges that point backwards between layers. breakCycles
 * gives every node a NodeInfo and every edge an EdgeInfo, shares both maps through an
 * ElementLookup, and lets the LayerAssigner fill a LayerListImpl. It then copies each layer's
 * index onto its nodes and reverses every edge whose source sits in a later layer than its target,
 * returning the layer count. LayerListImpl renumbers its layers lazily: inserting or removing
 * anywhere but the end sets a dirty flag, and the next getIndex call renumbers them. LayerImpl
 * keeps each node's stored position in step with its node list through the shared lookup.
 */
package app.layout;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import app.labeling.LabelBox;
import app.labeling.LayouterBase;
import app.labeling.hierarchic.Layerer;
import app.geom.BorderLine;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.List;

class CycleBreaker implements Layerer {
	/**
	 * Does the actual layer assignment; the constructor rejects null, so it is never null here.
	 */
	private LayerAssigner helper;
	
	public CycleBreaker(LayerAssigner helper) {
		if (helper == null)
			throw new NullPointerException();
		this.helper = helper;
	}

	@Override
	public int breakCycles(LayouterBase diagram, DataMap layerIndices, EdgeList reversedEdges) {
		DataMap nInfos = Maps.newDefaultNodeMap();
		EdgeMap eInfos = Maps.newDefaultMap();
		ElementLookup lookup = new ElementLookup(nInfos, eInfos);
		// Without this provider every node's group node stays null.
		CapacityMap context = diagram.getDataProvider(LayoutCore.CONTEXT_KEY);
		for (NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
			// No spacing group, cell or insets are given, so insets fall back to
			// LayoutDescriptor.Insets.DEFAULT.
			NodeInfo info = new NodeInfo(null, null, null);
			info.groupNode = context == null ? null : ((LayoutContext) context.get(diagram)).getParent(nc.node());
			nInfos.set(nc.node(), info);
		}
		// the layerer may read the edges' data too (VsmLayerer's untyped edges)
		for (EdgeCursor ec = diagram.edges(); ec.ok(); ec.next())
			eInfos.set(ec.edge(), new LayeredItemFactory.EdgeInfo(diagram, ec.edge(), false));
		// Every node needs its NodeInfo before this point, because addNode casts the lookup's
		// value to MutableNodeInfo to record layer and position.
		LayerListImpl layers = new LayerListImpl(lookup);
		helper.assignLayers(diagram, layers, lookup);

		for (int i = 0; i < layers.size(); i++) {
			Layer layer = layers.getLayer(i);
			for (NodeCursor nc = layer.getNodes().nodes(); nc.ok(); nc.next())
				layerIndices.setInt(nc.node(), i);
		}

		// Cleared first so the list holds only the edges reversed by this call.
		reversedEdges.clear();
		EdgeCursor ec = diagram.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			// Example: an edge from a layer-3 node to a layer-1 node is reversed; edges inside one
			// layer (equal indices) are left alone.
			if (layerIndices.getInt(e.source()) > layerIndices.getInt(e.target())) {
				diagram.reverseEdge(e);
				reversedEdges.add(e);
			}
			ec.next();
		}
		// Counts every layer the helper created, empty ones included.
		return layers.size();
	}
	
	static class NodeInfo extends AbstractNodeInfo implements MutableNodeInfo, RouteAttr {
		/**
		 * Same-layer edge path; while null, getFirstNode reports null and getPathLength reports 0.
		 */
		DoubleLinkedList path;
		/**
		 * Created on first getOrCreateSidePoint, holding one border line per side index 0 to 3.
		 */
		BorderLine[] sidePoints;
		final LayoutDescriptor.Insets insets;
		
		NodeInfo(SpacingInfo group, Cell cell, LayoutDescriptor.Insets insets) {
			super(group, cell);
			this.insets = insets == null ? LayoutDescriptor.Insets.DEFAULT : insets;
		}

		@Override
		public byte getType() {
			return 0;
		}

		@Override
		public BorderLine getSidePoint(int type) {
			// Returns null for all sides until some side has been created; an index outside 0..3
			// throws ArrayIndexOutOfBoundsException.
			if (sidePoints == null)
				return null;
			return sidePoints[type];
		}

		@Override
		public BorderLine getOrCreateSidePoint(int type, LabelBox label) {
			if (sidePoints == null)
				sidePoints = new BorderLine[4];
			// Sides 0 and 2 get a span of the label width and sides 1 and 3 of its height. For a
			// 40x20 label, side 1 becomes BorderLine(0, 20, 40) and side 3 becomes BorderLine(0,
			// 20, 0). An existing line is returned unchanged.
			if (sidePoints[type] == null)
				switch (type) {
				case 3:
					sidePoints[type] = new BorderLine(0, label.getHeight(), 0);
					break;
				case 2:
					sidePoints[type] = new BorderLine(0, label.getWidth(), label.getHeight());
					break;
				case 1:
					sidePoints[type] = new BorderLine(0, label.getHeight(), label.getWidth());
					break;
				case 0:
					sidePoints[type] = new BorderLine(0, label.getWidth(), 0);
					break;
				}
			return sidePoints[type];
		}

		@Override
		public LayoutDescriptor.Insets getInsets() {
			return insets;
		}

		@Override
		public void setGroupNode(Node group) {
			this.groupNode = group;
		}

		@Override
		public void setCell(Cell cell) {
			this.cell = cell;
		}

		@Override
		public ListNode getFirstNode() {
			return path == null ? null : path.headNode();
		}
		
		@Override
		public int getPathLength() {
			return path == null ? 0 : path.size();
		}
	}
	
	/**
	 * getEdge and getOtherNode throw UnsupportedOperationException, since these records stand for
	 * nodes.
	 */
	static abstract class AbstractNodeInfo implements MutableNodeInfo {
		final SpacingInfo group;
		Cell cell;
		Node node;
		Node groupNode;
		Layer layer;
		int position;
		
		AbstractNodeInfo(SpacingInfo group, Cell cell) {
			this.group = group;
			this.cell = cell;
		}
		
		@Override
		public final SpacingInfo getGroup() {
			return group;
		}

		@Override
		public final Cell getCell() {
			return cell;
		}

		@Override
		public Edge getEdge() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void setLayer(Layer layer) {
			this.layer = layer;
		}
		
		@Override
		public Node getNode() {
			return node;
		}
		
		@Override
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public Node getOtherNode() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Node getGroupNode() {
			return groupNode;
		}
		
		@Override
		public int getLayerIndex() {
			// layer stays null until setLayer, which addNode calls; calling this earlier throws
			// NullPointerException.
			return layer.getIndex();
		}
		
		@Override
		public Object getGroupId() {
			return null;
		}
		
		@Override
		public int getPosition() {
			return position;
		}
	}

	/**
	 * Setters that the layer list uses to keep each node's layer and position current.
	 */
	static interface MutableNodeInfo extends NodeData {
		void setLayer(Layer layer);
		void setPosition(int position);
	}

	static final class ElementLookup implements NodeInfoMap {
		DataMap nodeInfos;
		EdgeMap edgeInfos;

		public ElementLookup(DataMap nodeInfos, EdgeMap edgeInfos) {
			this.nodeInfos = nodeInfos;
			this.edgeInfos = edgeInfos;
		}

		@Override
		public NodeData getNodeInfo(Node node) {
			// The stored value is cast, so a map entry that is not a NodeData throws
			// ClassCastException.
			return (NodeData) nodeInfos.get(node);
		}

		@Override
		public EdgeLabelData getEdgeInfo(Edge edge) {
			return (EdgeLabelData) edgeInfos.get(edge);
		}
	}

	
	static final class LayerListImpl implements app.layout.LayerList {
		final List items;
		final NodeInfoMap lookup;
		// if true, the indices of the layers need to be updated
		boolean dirty;

		LayerListImpl(NodeInfoMap lookup) {
			items = new ArrayList();
			this.lookup = lookup;
		}

		@Override
		public Layer addLayer(byte orientation, int layerIndex) {
			final LayerImpl layer;
			// Inserting before the end shifts later layers without touching their index fields.
			// Example: with 3 layers, addLayer(o, 1) moves old layers 1 and 2 to slots 2 and 3,
			// and they still report 1 and 2 until renumbered. Appending at size needs no
			// renumbering, and an index beyond size throws.
			if (items.size() > layerIndex) {
				layer = new LayerImpl(orientation, layerIndex);
				items.add(layerIndex, layer);
				dirty = true;
			} else if (items.size() == layerIndex) {
				layer = new LayerImpl(orientation, layerIndex);
				items.add(layer);
			} else
				throw new IndexOutOfBoundsException();
			return layer;
		}
		
		@Override
		public app.layout.Layer getLayer(int index) {
			return (app.layout.Layer) items.get(index);
		}
		
		@Override
		public app.layout.LayerList newLayerList() {
			// The new list shares the lookup but starts with no layers.
			return new LayerListImpl(lookup);
		}
		
		void updateIndices() {
			if (dirty) {
				for (int i = 0; i < items.size(); i++) {
					LayerImpl layer = (LayerImpl) items.get(i);
					layer.index = i;
				}
				dirty = false;
			}
		}
		
		@Override
		public void remove(int index) {
			// Removing the last layer shifts nothing, so only earlier removals mark the list
			// dirty.
			if (index < items.size() - 1)
				dirty = true;
			LayerImpl layer = (LayerImpl) items.remove(index);
			// Marks the removed layer so that its own remove() throws afterwards.
			layer.index = -1;
		}
		
		@Override
		public int size() {
			return items.size();
		}
		
		/**
		 * Inner class, so getIndex can read the list's dirty flag and call updateIndices.
		 */
		final class LayerImpl implements app.layout.Layer {
			NodeList nodes;
			EdgeList edges;
			int index;
			byte type;

			public LayerImpl(byte type, int index) {
				nodes = new NodeList();
				edges = new EdgeList();
				this.index = index;
				this.type = type;
			}
			
			@Override
			public DoubleLinkedList getPath() {
				// Returns the layer's edge list, not its nodes.
				return edges;
			}

			@Override
			public void addEdge(Edge edge) {
				edges.add(edge);
			}
			
			@Override
			public void removeNode(Node node) {
				// A single pass drops the matching cell and renumbers the remaining nodes from 0.
				// Example: removing b from a, b, c gives a position 0 and c position 1. The
				// removed node's own info keeps its old layer and position.
				int count = 0;
				ListNode nn = nodes.headNode();
				while (nn != null) {
					Node n = (Node) nn.getInfo();
					if (n == node) {
						nodes.removeCell(nn);
					} else {
						((MutableNodeInfo) lookup.getNodeInfo(n)).setPosition(count++);
					}
					nn = nn.next();
				}
			}
			
			@Override
			public void setPath(DoubleLinkedList path) {
				// Requires the same node count. The existing cells are overwritten in path order,
				// and each node's position is set to its place in the path.
				if (path.size() != nodes.size())
					throw new IllegalArgumentException();
				ListNode xx = path.headNode();
				ListNode yy = nodes.headNode();
				int count = 0;
				while (xx != null) {
					Node n = (Node) xx.getInfo();
					yy.setInfo(n);
					((MutableNodeInfo) lookup.getNodeInfo(n)).setPosition(count++);
					xx = xx.next();
					yy = yy.next();
				}
			}
			
			@Override
			public byte getType() {
				return type;
			}
			
			@Override
			public void setRow(LayoutParams data) {
			}

			@Override
			public NodeList getNodes() {
				return nodes;
			}
			
			@Override
			public void addNode(Node node) {
				MutableNodeInfo info = (MutableNodeInfo) lookup.getNodeInfo(node);
				info.setLayer(this);
				// The size before the add, so positions are 0-based in insertion order.
				info.setPosition(nodes.size());
				nodes.add(node);
			}

			@Override
			public int getIndex() {
				// Indices may be stale after a mid-list insert or removal, so they are renumbered
				// here on demand.
				if (dirty)
					updateIndices();
				return index;
			}

			@Override
			public LayoutParams getRow() {
				return null;
			}

			@Override
			public void remove() {
				if (index < 0)
					throw new IllegalStateException();
				LayerListImpl.this.remove(getIndex());
			}
		}
	}
}
