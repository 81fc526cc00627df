/*
 * Creates the helper nodes and edges that a layered run inserts into the graph, and records their
 * layout data in the edge and node maps it shares with the run. Every new edge gets an EdgeInfo
 * derived from the edge it stands for. That EdgeInfo inherits the original's port constraints and
 * group ids only at the ends flagged as touching the original's ends. Label constraints from
 * placeLabel are kept as temporary values that win over the stored ports until clearEdge drops
 * them. EdgeInfo reads its constraints from the graph's data providers and swaps the two ends when
 * the edge runs reversed.
 */
package app.layout;

import app.labeling.LabelKeys;
import app.labeling.EdgePort;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Node;
import java.util.Collection;

/**
 * The item factory of a {@link LayoutCore} run: creates the helper nodes and edges in the layout
 * graph and records their layout data in the run's maps.
 */
class LayeredItemFactory implements EdgeFilter {
	private final LayouterBase graph;
	/**
	 * Edge to EdgeInfo map shared with the run; create writes an entry for every edge made here,
	 * and placeLabel and clearEdge read it.
	 */
	private final EdgeMap edgeInfos;
	private final DataMap nodeInfos;

	LayeredItemFactory(LayouterBase graph, EdgeMap edgeInfos, DataMap nodeInfos) {
		this.graph = graph;
		this.edgeInfos = edgeInfos;
		this.nodeInfos = nodeInfos;
	}

	/**
	 * The reversed flag is the original's flag, flipped when against is true. For example, an
	 * original with reversed false and against true gives true. An original without info always
	 * gives false. Ports and group ids are copied only for the ends flagged atSource or atTarget,
	 * so inner pieces of a split edge carry none.
	 */
	private Edge create(Node source, Node target, Edge original, boolean atSource, boolean atTarget, boolean against) {
		Edge e = graph.createEdge(source, target);
		EdgeInfo of = (EdgeInfo) edgeInfos.get(original);
		EdgeInfo info = new EdgeInfo(original, of != null && of.reversed != against);
		if (of != null) {
			info.sourcePort = atSource ? of.sourcePort : null;
			info.targetPort = atTarget ? of.targetPort : null;
			info.sourceGroup = atSource ? of.sourceGroup : null;
			info.targetGroup = atTarget ? of.targetGroup : null;
		}
		edgeInfos.set(e, info);
		return e;
	}

	@Override
	public Edge linkTarget(Node source, Node target, Edge original, boolean atSource, boolean atTarget) {
		// Keeps the original's direction.
		return create(source, target, original, atSource, atTarget, false);
	}

	@Override
	public Edge linkSource(Node source, Node target, Edge original, boolean atSource, boolean atTarget) {
		// Flips the direction relative to the original, as create is called with against set.
		return create(source, target, original, atSource, atTarget, true);
	}

	@Override
	public EdgeLabelData placeLabel(Edge edge, boolean atSource, PositionedLabel constraint) {
		// The edge must already have an EdgeInfo; otherwise the next assignment throws
		// NullPointerException.
		EdgeInfo info = (EdgeInfo) edgeInfos.get(edge);
		if (atSource)
			info.tempSource = constraint;
		else
			info.tempTarget = constraint;
		return info;
	}

	@Override
	public void clearEdge(Edge edge) {
		// Once both temporary constraints are null, getBox and getBounds fall back to the stored
		// ports; an edge without info is ignored.
		EdgeInfo info = (EdgeInfo) edgeInfos.get(edge);
		if (info != null)
			info.tempSource = info.tempTarget = null;
	}

	@Override
	public void removeEdge(Edge edge) {
		// Only clears the map entry; this method leaves the graph itself untouched.
		edgeInfos.set(edge, null);
	}

	@Override
	public Node createGroupNode(Layer layer, Object groupId) {
		// The group node is 1 by 1 in size, typed 1 like an edge helper, and carries the group id;
		// addNode appends it at the end of the layer.
		Node v = graph.createNode();
		graph.setLabelSize(v, 1, 1);
		nodeInfos.set(v, new HelperInfo((byte) 1, null, groupId));
		layer.addNode(v);
		return v;
	}

	@Override
	public Edge createConnector(Node source, Node target, Edge original) {
		// The connector keeps the original's direction and inherits neither end's ports nor group
		// ids.
		return create(source, target, original, false, false, false);
	}

	@Override
	public Edge createGroupEdge(Node source, Node target, Edge original, boolean atSource, boolean atTarget) {
		// Same result as linkTarget with the same flags.
		return create(source, target, original, atSource, atTarget, false);
	}

	/** Node data of a helper node: type 1 stands for a part of an edge. */
	static final class HelperInfo extends CycleBreaker.NodeInfo implements LayoutCore.MutableNodeData {
		private final byte type;
		private final Edge edge;
		private final Object groupId;
		/** The group of a group border node (types 12 and 13). */
		Node otherNode;

		/**
		 * Passes nulls to the CycleBreaker.NodeInfo constructor; the run sets node, groupNode and
		 * otherNode afterwards for group border nodes.
		 */
		HelperInfo(byte type, Edge edge, Object groupId) {
			super(null, null, null);
			this.type = type;
			this.edge = edge;
			this.groupId = groupId;
		}

		@Override
		public byte getType() {
			return type;
		}

		@Override
		public Edge getEdge() {
			return edge;
		}

		@Override
		public Node getOtherNode() {
			return otherNode;
		}

		@Override
		public Object getGroupId() {
			return groupId;
		}

		@Override
		public void setCell(Cell cell) {
			// Writes the cell field inherited from CycleBreaker.NodeInfo.
			this.cell = cell;
		}
	}

	/**
	 * Layout data of an edge: its port constraints and edge group ids (from the providers under
	 * {@link LabelKeys}, ends swapped for a reversed edge) and whether it runs reversed.
	 */
	static final class EdgeInfo implements EdgeLabelData {
		final Edge edge;
		final boolean reversed;
		PositionedLabel sourcePort;
		PositionedLabel targetPort;
		/**
		 * Set by placeLabel and cleared by clearEdge; while set, it overrides the stored port at
		 * that end in getBox or getBounds.
		 */
		PositionedLabel tempSource;
		PositionedLabel tempTarget;
		Object sourceGroup;
		Object targetGroup;
		Collection sourceCandidates;
		Collection targetCandidates;

		EdgeInfo(Edge edge, boolean reversed) {
			this.edge = edge;
			this.reversed = reversed;
		}

		/**
		 * For a reversed edge, each value read for the source becomes the target's value, and the
		 * reverse. For example, a SOURCE_PORT_KEY constraint on a reversed edge ends up in
		 * targetPort. The EdgePort candidate collections are swapped the same way.
		 */
		EdgeInfo(LayouterBase graph, Edge edge, boolean reversed) {
			this(edge, reversed);
			PositionedLabel s = read(graph, LabelKeys.SOURCE_PORT_KEY, edge);
			PositionedLabel t = read(graph, LabelKeys.TARGET_PORT_KEY, edge);
			Object sg = get(graph, LabelKeys.SOURCE_GROUP_KEY, edge);
			Object tg = get(graph, LabelKeys.TARGET_GROUP_KEY, edge);
			sourcePort = reversed ? t : s;
			targetPort = reversed ? s : t;
			sourceGroup = reversed ? tg : sg;
			targetGroup = reversed ? sg : tg;
			Object sc = get(graph, EdgePort.SOURCE_KEY, edge);
			Object tc = get(graph, EdgePort.TARGET_KEY, edge);
			sourceCandidates = (Collection) (reversed ? tc : sc);
			targetCandidates = (Collection) (reversed ? sc : tc);
		}

		/**
		 * Gives null when the graph has no provider for the key.
		 */
		private static Object get(LayouterBase graph, Object key, Edge e) {
			CapacityMap map = graph.getDataProvider(key);
			return map == null ? null : map.get(e);
		}

		/**
		 * A value that is not a PositionedLabel is treated as absent and gives null.
		 */
		private static PositionedLabel read(LayouterBase graph, Object key, Edge e) {
			Object value = get(graph, key, e);
			return value instanceof PositionedLabel ? (PositionedLabel) value : null;
		}

		/**
		 * The effective target-end constraint: the temporary one from placeLabel if set, else the
		 * target port.
		 */
		public PositionedLabel getBounds() {
			return tempTarget != null ? tempTarget : targetPort;
		}

		/**
		 * The effective source-end constraint: the temporary one from placeLabel if set, else the
		 * source port.
		 */
		public PositionedLabel getBox() {
			return tempSource != null ? tempSource : sourcePort;
		}

		/** The port candidates (EdgePort) at the source end, or null. */
		public Collection getEdges() {
			return sourceCandidates;
		}

		public Object getOwner() {
			return edge;
		}

		public Edge getEdge() {
			return edge;
		}

		public byte getType() {
			return 0;
		}

		public LabelMetrics getLabel() {
			return null;
		}

		public boolean isFixed() {
			return false;
		}

		public boolean isVisible() {
			return true;
		}

		public boolean isSelected() {
			return false;
		}

		public void setSelected(boolean value) {
		}

		/** The port candidates (EdgePort) at the target end, or null. */
		public Collection getSources() {
			return targetCandidates;
		}

		public Object getValue() {
			return null;
		}

		public boolean isReversed() {
			return reversed;
		}

		public Object getSourceGroupId() {
			return sourceGroup;
		}

		public Object getTargetGroupId() {
			return targetGroup;
		}
	}
}
