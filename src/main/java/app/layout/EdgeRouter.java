/*
 * Builds a tree of route nodes for a grouped layered layout and assigns each node, including edge
 * dummies, to the route node it is laid out in. The constructor reads the group, node id and
 * parent id maps, creates a RouteNode for each group node with children, and hangs each node or
 * nested route node under its parent, with this object as the root whose item is null. The routing
 * methods pick a route node by node type, set the node's group node, add the node to that route
 * node and clamp its lane to the group's lanes. Their layer-span checks read the first and last
 * layers that resetLayout records, and fillLayerLists followed by applyLayers hand out nodes per
 * layer and lay out nested groups.
 */
package app.layout;

import app.labeling.LayouterBase;
import app.labeling.placement.GroupingKeys;
import app.labeling.placement.LayoutFlags;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class EdgeRouter extends RouteNode {
	/**
	 * Cleared when a grouping map is missing or no group route node was created; isRoutable
	 * returns it.
	 */
	boolean hasRoutes = true;
	LayouterBase graph;
	NodeInfoMap attrs;
	/**
	 * Every route node the constructor built, with the root first; resetLayout and fillLayerLists
	 * iterate it.
	 */
	ArrayList nodes;
	/**
	 * Maps each non-empty group node to its route node, and null to the root.
	 */
	DataMap owners;

	EdgeRouter(LayoutContext context, LayouterBase graph, NodeInfoMap attrs) {
		// The root's item is null, which makes parentOf return null for it and so ends every
		// ancestorsOf walk.
		super(context, null);
		this.graph = graph;
		this.attrs = attrs;
		nodes = new ArrayList();
		CapacityMap groupMap = graph.getMap(GroupingKeys.groupKey);
		CapacityMap nodeIdMap = graph.getMap(GroupingKeys.nodeIdKey);
		CapacityMap parentIdMap = graph.getMap(GroupingKeys.parentIdKey);

		// In this case nodes stays empty and owners stays null.
		if (groupMap == null || nodeIdMap == null || parentIdMap == null) {
			hasRoutes = false;
			return;
		}

		owners = Maps.newDefaultNodeMap();
		LayoutFlags flags = new LayoutFlags(graph);
		// Node id to either the group's RouteNode or, for any other node, the Node itself.
		HashMap map = new HashMap();

		// The root goes in first, so a size of one later means no group got a route node.
		nodes.add(this);
		owners.set(null, this);

		// non-empty groups get their own route node, other nodes map to themselves
		for (NodeCursor cursor1 = graph.nodes(); cursor1.valid(); cursor1.next()) {
			Node node1 = cursor1.node();
			Object nodeId1 = nodeIdMap.get(node1);

			if (flags.isGroupNode(node1) && !flags.getChildren(node1).isEmpty()) {
				RouteNode routeNode1 = new RouteNode(context, node1);
				map.put(nodeId1, routeNode1);
				nodes.add(routeNode1);
				owners.set(node1, routeNode1);
			} else {
				map.put(nodeId1, node1);
			}
		}

		NodeCursor cursor2 = graph.nodes();

		while (cursor2.valid() && map.containsKey(parentIdMap.get(cursor2.node()))) {
			cursor2.next();
		}

		// Runs as a second pass because a node's parent id can name a group that comes later in
		// node order.
		for (NodeCursor cursor3 = graph.nodes(); cursor3.valid(); cursor3.next()) {
			Node node2 = cursor3.node();
			Object nodeId2 = nodeIdMap.get(node2);
			Object parentId2 = parentIdMap.get(node2);
			Object val2 = map.get(nodeId2);
			Object parentVal2 = map.get(parentId2);


			// A parent id that is null or names no node puts the item directly under the root.
			if (parentVal2 == null)
				parentVal2 = this;

			RouteNode routeNode2 = (RouteNode) parentVal2;
			((RouteAttr) attrs.get(node2)).setGroupNode(routeNode2.item);
			// Attaching a RouteNode nests that group under its parent, which is what builds the
			// tree.
			attachItem(val2, routeNode2);
		}


		if (nodes.size() <= 1) {
			hasRoutes = false;
		}


		flags.dispose();
	}

	/**
	 * Gathers the nearest neighbours of startNode that are not type 6 or 7, starting from its
	 * predecessors when isTarget is true and from its successors otherwise. On a restart, nodes
	 * still queued in list1 are kept, and the pass-through node's successors are appended behind
	 * them.
	 */
	private NodeList collectChain(Node startNode, boolean isTarget) {
		NodeList list = new NodeList();
		NodeList list1 = new NodeList();
		NodeCursor cursor = isTarget ? startNode.predecessors() : startNode.successors();

		// nodes of type 6 and 7 are passed through to their successors
		L0:
		while (true) {
			list1.addAll(cursor);

			while (!list1.isEmpty()) {
				Node node1 = (Node) list1.pop();
				NodeData nodeData1 = attrs.get(node1);

				if (nodeData1.getType() == 6 || nodeData1.getType() == 7) {
					cursor = node1.successors();
					continue L0;
				}

				list.add(node1);
			}

			// Reached only when the queue drains without a pass-through node.
			return list;
		}
	}

	/**
	 * Chooses the route node that a type 6 (sourceIsEnd) or type 7 dummy at layerIndex belongs to,
	 * from the ancestors of its predecessor and successor chains. An early return is taken when
	 * one route node directly holds every node of the chain on the relevant side. Otherwise the
	 * deepest ancestor whose layer span fits wins, and ancestors seen on both sides are preferred.
	 * Returns null when no ancestor fits.
	 */
	private RouteNode findAnchor(int layerIndex, Node edgeNode, boolean sourceIsEnd) {
		int okStart = !sourceIsEnd ? 1 : 0;
		HashMap coverage = new HashMap();
		HashSet chainSet = new HashSet();
		NodeList chain1 = collectChain(edgeNode, true);
		// Counts how many chain nodes have each route node as their direct parent.
		HashMap countMap = new HashMap();
		RouteNode best = null;
		DoubleLinkedList candidates = new DoubleLinkedList();

		for (NodeCursor cursor1 = chain1.cursor(); cursor1.valid(); cursor1.next()) {
			Node node1 = cursor1.node();
			RouteNode routeNode1 = parentOf(node1);

			if (routeNode1 != null) {
				if (countMap.containsKey(routeNode1)) {
					int intValue1 = ((Integer) countMap.get(routeNode1)).intValue();
					countMap.put(routeNode1, new Integer(intValue1 + 1));
				} else {
					countMap.put(routeNode1, new Integer(1));
				}
			}

			DoubleLinkedList list1 = ancestorsOf(node1);
			// Depth score: in an ancestor list of three, the innermost gets 3 and the outermost 1.
			int maxQuality1 = list1.size();

			for (ListNode listNode1 = list1.headNode(); listNode1 != null; listNode1 = listNode1.next()) {
				RouteNode routeNode2 = (RouteNode) listNode1.value();

				// The span test widens the range by one layer: past lastLayer for the source end,
				// before firstLayer otherwise. chainSet keeps only the first sighting and its
				// score.
				if ((routeNode2.lastLayer.getIndex() + (sourceIsEnd ? 1 : 0)) >= layerIndex && routeNode2.firstLayer.getIndex() - okStart <= layerIndex && !chainSet.contains(routeNode2)) {
					candidates.add(routeNode2);
					chainSet.add(routeNode2);
					coverage.put(routeNode2, new Integer(maxQuality1));
				}

				--maxQuality1;
			}
		}

		// Example: two predecessors both directly in group G give G a count of 2, equal to the
		// chain size, so G is returned.
		if (sourceIsEnd) {
			for (Cursor2 cursor2 = candidates.cursor(); cursor2.valid(); cursor2.next()) {
				RouteNode routeNode3 = (RouteNode) cursor2.current();

				if (countMap.containsKey(routeNode3) && ((Integer) countMap.get(routeNode3)).intValue() == chain1.size()) {
					return routeNode3;
				}
			}
		}

		NodeList chain2 = collectChain(edgeNode, false);
		DoubleLinkedList validFallback = new DoubleLinkedList();
		DoubleLinkedList validCandidates = new NodeList();

		// coverage is kept across the passes so that route nodes already found on the predecessor
		// side can be recognised.
		chainSet.clear();
		countMap.clear();

		for (NodeCursor cursor2 = chain2.cursor(); cursor2.valid(); cursor2.next()) {
			Node node2 = cursor2.node();
			RouteNode routeNode4 = parentOf(node2);

			if (routeNode4 != null) {
				if (countMap.containsKey(routeNode4)) {
					int intValue2 = ((Integer) countMap.get(routeNode4)).intValue();
					countMap.put(routeNode4, new Integer(intValue2 + 1));
				} else {
					countMap.put(routeNode4, new Integer(1));
				}
			}

			DoubleLinkedList list2 = ancestorsOf(node2);
			int maxQuality2 = list2.size();

			for (ListNode listNode2 = list2.headNode(); listNode2 != null; listNode2 = listNode2.next()) {
				RouteNode routeNode5 = (RouteNode) listNode2.value();

				if (routeNode5.lastLayer.getIndex() + (sourceIsEnd ? 1 : 0) >= layerIndex && routeNode5.firstLayer.getIndex() - okStart <= layerIndex) {
					if (!chainSet.contains(routeNode5)) {
						validFallback.add(routeNode5);
						chainSet.add(routeNode5);

						// Ancestors seen in both passes become validCandidates. New ones are
						// appended to candidates with their own score, and a score from the first
						// pass is never overwritten.
						if (coverage.containsKey(routeNode5)) {
							validCandidates.add(routeNode5);
						} else {
							candidates.add(routeNode5);
							coverage.put(routeNode5, new Integer(maxQuality2));
						}
					}
				}

				--maxQuality2;
			}
		}

		if (!sourceIsEnd) {
			for (Cursor2 cursor3 = validFallback.cursor(); cursor3.valid(); cursor3.next()) {
				RouteNode routeNode6 = (RouteNode) cursor3.current();

				if (countMap.containsKey(routeNode6) && ((Integer) countMap.get(routeNode6)).intValue() == chain2.size()) {
					return routeNode6;
				}
			}
		}

		// Candidates common to both sides replace the full list whenever there is at least one.
		if (!validCandidates.isEmpty()) {
			candidates = validCandidates;
		}

		if (candidates.isEmpty()) {
			return null;
		}

		best = (RouteNode) candidates.first();
		int bestQuality = ((Integer) coverage.get(best)).intValue();

		for (Cursor2 cursor4 = candidates.cursor(); cursor4.valid(); cursor4.next()) {
			RouteNode routeNode7 = (RouteNode) cursor4.current();
			int quality = ((Integer) coverage.get(routeNode7)).intValue();

			// The strict comparison keeps the earliest candidate when scores tie.
			if (bestQuality < quality) {
				best = routeNode7;
				bestQuality = quality;
			}
		}

		return best;
	}

	/**
	 * Lists the route nodes enclosing node from the direct parent outward, stopping after the
	 * first route node whose item is null.
	 */
	DoubleLinkedList ancestorsOf(Node node) {
		Object current = node;
		DoubleLinkedList list = new DoubleLinkedList();

		while (true) {
			current = parentOf(current);

			if (current == null) {
				return list;
			}

			list.add(current);
		}
	}

	void assignTo(Node node, RouteNode key) {
		((RouteAttr) attrs.get(node)).setGroupNode(key.item);
	}

	/**
	 * Moves attr's lane into the span of lanes of the nodes inside node (a group): to its first
	 * lane when attr's lies before it, to its last lane when attr's lies after it. Nothing changes
	 * when attr has no lane.
	 */
	void adjustToBounds(Node node, RouteAttr attr) {
		Cell bounds1 = attr.getCell();
		Cell bounds2 = clusters.firstCell(node);
		Cell bounds3 = clusters.lastCell(node);

		if (bounds1 != null) {
			int position1 = bounds1.getIndex();

			if (bounds2 != null && bounds2.getIndex() > position1) {
				attr.setCell(bounds2);
			}

			if (bounds3 != null && bounds3.getIndex() < position1) {
				attr.setCell(bounds3);
			}
		}
	}

	void attachItem(Object item, RouteNode parent) {
		parent.addItem(item);
	}

	/**
	 * Places each type 6 and type 7 dummy, layer by layer, into the route node findAnchor chooses
	 * for it, and clamps its lane to that group. All other types are skipped.
	 */
	void routeEdges(LayerList layers) {
		for (int i = 0; i < layers.size(); ++i) {
			Layer layer = layers.get(i);

			for (ListNode listNode = layer.getNodes().headNode(); listNode != null; listNode = listNode.next()) {
				Node node = (Node) listNode.value();
				NodeData nodeData = attrs.get(node);
				RouteNode routeNode;

				if (nodeData.getType() == 6) {
					routeNode = findAnchor(i, node, true);
				} else {
					if (nodeData.getType() != 7) {
						continue;
					}

					routeNode = findAnchor(i, node, false);
				}

				((RouteAttr) nodeData).setGroupNode(routeNode.item);
				attachItem(node, routeNode);
				adjustToBounds(routeNode.item, (RouteAttr) nodeData);
			}
		}
	}

	/**
	 * Hands each layer's first list node to the inherited processLayer, with this as the root.
	 */
	void processLayers(LayerList layers, EdgeFilter filter) {
		for (int i = 0; i < layers.size(); ++i) {
			Layer layer = layers.get(i);
			ListNode first = layer.getNodes().headNode();
			processLayer(layer, first, filter, this);
		}
	}

	/**
	 * For each edge that tryRouteDirect does not handle, places a type 9 target and/or a type 8
	 * source. A type 9 target goes outward from the source's route node until that route node's
	 * last layer reaches the target's layer. A type 8 source with another target goes outward from
	 * the target's parent until the first layer is at or before the source's layer. The root ends
	 * both climbs.
	 */
	public void routeAllEdges(LayerList layerList, NodeInfoMap attrs) {
		EdgeCursor edgeCursor = graph.edges();

		while (edgeCursor.valid()) {
			Edge edge = edgeCursor.edge();

			if (!tryRouteDirect(edge, attrs)) {
				Node s = edge.source();
				Node t = edge.target();
				NodeData s_attrs = attrs.get(s);
				NodeData t_attrs = attrs.get(t);
				int kind = s_attrs.getType();
				int kind2 = t_attrs.getType();
				RouteNode routeNode = null;

				// Here routeNode is the route node enclosing the group that holds the target's
				// other node.
				if (kind2 == 9) {
					Node n = t_attrs.getOtherNode();
					NodeData n_attrs = attrs.get(n);
					routeNode = parentOf(parentOf(n));

					// Shared placement: when that other node is type 15 and a type 8 source lies
					// within routeNode's layers, both ends go into routeNode.
					if (n_attrs.getType() == 15 && kind == 8 && s_attrs.getLayerIndex() >= routeNode.firstLayer.getIndex() && s_attrs.getLayerIndex() <= routeNode.lastLayer.getIndex()) {
						assignTo(t, routeNode);
						assignTo(s, routeNode);
						routeNode.addItem(t);
						adjustToBounds(routeNode.item, (RouteAttr) s_attrs);
						routeNode.addItem(s);
					} else {
						if (kind == 8) {
							Node s2 = s_attrs.getOtherNode();
							NodeData n2_attrs = attrs.get(s2);
							// A type 15 other node stands for its group, so the climb starts one
							// level further out.
							Object anchor = (n2_attrs.getType() == 15) ? parentOf(s2) : s2;
							routeNode = parentOf(anchor);
							assignTo(s, routeNode);
							routeNode.addItem(s);
							adjustToBounds(routeNode.item, (RouteAttr) s_attrs);
						} else {
							routeNode = parentOf(s);
						}

						int layerIdx = t_attrs.getLayerIndex();

						while (routeNode != this && routeNode.lastLayer.getIndex() < layerIdx) {
							routeNode = parentOf(routeNode);
						}

						assignTo(t, routeNode);
						routeNode.addItem(t);
					}

					adjustToBounds(routeNode.item, (RouteAttr) t_attrs);
				} else if (kind == 8) {
					routeNode = parentOf(t);
					int layerIdx2 = s_attrs.getLayerIndex();

					while (routeNode != this && routeNode.firstLayer.getIndex() > layerIdx2) {
						routeNode = parentOf(routeNode);
					}

					assignTo(s, routeNode);
					routeNode.addItem(s);
					adjustToBounds(routeNode.item, (RouteAttr) s_attrs);
				}

			}

			// The cursor advances after both branches, so each edge is visited exactly once.
			edgeCursor.next();
		}
	}

	/**
	 * If a type 15 entry node's group lies inside the other end, places the type 9 target
	 * and type 8 source in the parent of that group and returns true. Returns false and changes
	 * nothing otherwise.
	 */
	boolean tryRouteDirect(Edge edge, NodeInfoMap attrs) {
		Node source = edge.source();
		Node target = edge.target();
		NodeData src_info = attrs.get(source);
		NodeData tgt_info = attrs.get(target);
		RouteNode routeNode = null;

		if (tgt_info.getType() == 9) {
			Node n = tgt_info.getOtherNode();
			NodeData n_attr = attrs.get(n);

			if (n_attr.getType() == 15) {
				RouteNode entry_rn = parentOf(n);
				// With a type 8 source, containment is tested with its other node rather than the
				// source itself.
				Node anchor = (src_info.getType() == 8) ? src_info.getOtherNode() : source;

				if (clusters.contains(anchor, entry_rn.item)) {
					routeNode = parentOf(entry_rn);
				}
			}
		}

		// The source side is tried only when the target side found no route node.
		if (routeNode == null && src_info.getType() == 8) {
			Node n = src_info.getOtherNode();
			NodeData n_attr = attrs.get(n);

			if (n_attr.getType() == 15) {
				RouteNode entry_rn = parentOf(n);
				Node anchor = (tgt_info.getType() == 9) ? tgt_info.getOtherNode() : target;

				if (clusters.contains(anchor, entry_rn.item)) {
					routeNode = parentOf(entry_rn);
				}
			}
		}

		if (routeNode != null) {
			if (tgt_info.getType() == 9) {
				assignTo(target, routeNode);
				routeNode.addItem(target);
				adjustToBounds(routeNode.item, (RouteAttr) tgt_info);
			}

			if (src_info.getType() == 8) {
				assignTo(source, routeNode);
				routeNode.addItem(source);
				adjustToBounds(routeNode.item, (RouteAttr) src_info);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the route node that holds obj, whether obj is a Node or a RouteNode. For a RouteNode
	 * the lookup uses its item, and a null item (the root) yields null. A node's group node is
	 * mapped to its cluster. Any other input, or a node whose cluster is not found, raises
	 * IllegalStateException.
	 */
	RouteNode parentOf(Object obj) {
		if (obj instanceof RouteNode) {
			RouteNode rn = (RouteNode) obj;
			obj = rn.item;

			if (obj == null)
				return null;
		}

		if (obj instanceof Node) {
			Node node = (Node) obj;
			// This local shadows the attrs field but reads the same map.
			NodeData attrs = this.attrs.get(node);
			Node primary = attrs.getGroupNode();
			RouteNode routeNode = clusters.clusterOf(primary);

			if (routeNode != null)
				return routeNode;
		}

		throw new IllegalStateException("Item has no parent");
	}

	/**
	 * Places each type 10 node, using only its first incoming and first outgoing edge, which it
	 * expects to exist. It defaults to the source's route node. A type 15 end moves it to the
	 * route node holding that end's group node, and when both ends are type 15 the containment
	 * order of their groups decides which end is used.
	 */
	public void routeSideEdges(LayerList layers, NodeInfoMap attrs) {
		NodeCursor nodeCursor = graph.nodes();

		while (nodeCursor.valid()) {
			Node node = nodeCursor.node();
			NodeData nodeData = attrs.get(node);

			if (nodeData.getType() == 10) {
				Node source = node.firstInEdge().source();
				NodeData sourceData = attrs.get(source);
				NodeData targetData = attrs.get(node.firstOutEdge().target());
				RouteNode routeNode = parentOf(source);

				if (sourceData.getType() == 15 && targetData.getType() == 15) {
					// When neither group contains the other and they differ, routeNode keeps the
					// source's parent.
					if (clusters.contains(sourceData.getGroupNode(), targetData.getGroupNode())) {
						routeNode = parentOf(targetData.getGroupNode());
					} else if (clusters.contains(targetData.getGroupNode(), sourceData.getGroupNode()) || targetData.getGroupNode() == sourceData.getGroupNode()) {
						routeNode = parentOf(sourceData.getGroupNode());
					}
				} else if (sourceData.getType() != 15) {
					if (targetData.getType() == 15) {
						routeNode = parentOf(targetData.getGroupNode());
					}
				} else {
					routeNode = parentOf(sourceData.getGroupNode());
				}

				assignTo(node, routeNode);
				routeNode.addItem(node);
				adjustToBounds(routeNode.item, (RouteAttr) nodeData);
			}

			nodeCursor.next();
		}
	}

	/**
	 * Assigns each chain of type 1 dummies to the innermost route node that encloses both ends of
	 * its edge, or to a narrower one whose layers reach the dummy. It then adds every type 1 node
	 * to its route node and, when the grid is enabled, clamps its lane.
	 */
	void alignSegments(NodeInfoMap attrs) {
		// Marks chain starts already walked, indexed by node.
		DataMap flags = Maps.wrapDefaultBooleans(new boolean[graph.nodeCount()]);

		NodeCursor cursor1 = graph.nodes();
		while (cursor1.valid()) {
			Node node = cursor1.node();
			RouteAttr attr = (RouteAttr) attrs.get(node);

			if (attr.getType() == 1) {
				Edge edge = attr.getEdge();

				// Only the first dummy of an edge, whose incoming neighbour is the edge source,
				// starts a walk.
				if (!flags.contains(node) && node.firstInEdge().source() == edge.source()) {
					flags.setBool(node, true);

					// walk the chain of type 1 nodes starting at this one
					while (attr.getType() == 1) {
						Node src = edge.source();
						Node tgt = edge.target();
						DoubleLinkedList srcPath = ancestorsOf(src);
						DoubleLinkedList tgtPath = ancestorsOf(tgt);
						RouteNode anchor = this;

						// Strips the shared outer ancestors. For example, [A, B, X] and [C, B, X]
						// remove X and then B, leaving anchor B with [A] and [C].
						while (!srcPath.isEmpty() && !tgtPath.isEmpty() && srcPath.last() == tgtPath.last()) {
							anchor = (RouteNode) srcPath.removeLast();
							tgtPath.removeLast();
						}

						attr.setGroupNode(anchor.item);
						int layerIdx = attr.getLayerIndex();

						for (ListNode listNode2 = srcPath.headNode(); listNode2 != null; listNode2 = listNode2.next()) {
							RouteNode routeNode3 = (RouteNode) listNode2.value();

							if (routeNode3.lastLayer.getIndex() >= layerIdx) {
								attr.setGroupNode(routeNode3.item);
								break;
							}
						}

						// Runs after the source-side test, so a target-side match overrides it.
						for (ListNode listNode3 = tgtPath.headNode(); listNode3 != null; listNode3 = listNode3.next()) {
							RouteNode routeNode4 = (RouteNode) listNode3.value();

							if (routeNode4.firstLayer.getIndex() <= layerIdx) {
								attr.setGroupNode(routeNode4.item);
								break;
							}
						}

						// Follows the first out-edge; the walk ends at the first node that is not
						// type 1.
						node = node.firstOutEdge().target();
						attr = (RouteAttr) attrs.get(node);
					}
				}
			}

			cursor1.next();
		}

		boolean clustersActive = clusters.isGridEnabled();

		for (NodeCursor cursor3 = graph.nodes(); cursor3.valid(); cursor3.next()) {
			Node node = cursor3.node();
			NodeData nodeData = attrs.get(node);

			if (nodeData.getType() == 1) {
				RouteNode routeNode5 = parentOf(node);
				routeNode5.addItem(node);

				if (clustersActive) {
					adjustToBounds(nodeData.getGroupNode(), (RouteAttr) nodeData);
				}
			}
		}
	}

	/**
	 * Recomputes, for each route node, the first and last layers holding one of its direct
	 * members, and the first and last whose type is neither 2 nor 3. Nodes in map are skipped, and
	 * a null map skips none. Spans are cleared first so stale layers never survive.
	 */
	void resetLayout(LayerList layers, DataMap map) {
		for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
			RouteNode node1 = (RouteNode) iterator.next();
			node1.firstLayer = null;
			node1.lastLayer = null;
			node1.firstPlain = null;
			node1.lastPlain = null;
		}

		for (int layerIdx = 0; layerIdx < layers.size(); ++layerIdx) {
			Layer layer = layers.get(layerIdx);

			for (ListNode listNode = layer.getNodes().headNode(); listNode != null; listNode = listNode.next()) {
				Node node = (Node) listNode.value();

				if (map == null || !map.contains(node)) {
					RouteNode routeNode = parentOf(node);

					if (routeNode == null) {
						NodeData nodeData = attrs.get(node);
						Node primary = nodeData.getGroupNode();
						routeNode = clusters.clusterOf(primary);
					}

					if (routeNode.firstLayer == null) {
						// Layers are visited in increasing order, so the first assignment is the
						// lowest layer and later ones only move lastLayer.
						routeNode.firstLayer = layer;
					}

					if (routeNode.firstPlain == null && layer.getType() != 2 && layer.getType() != 3) {
						routeNode.firstPlain = layer;
					}

					if (layer.getType() != 2 && layer.getType() != 3) {
						routeNode.lastPlain = layer;
					}

					routeNode.lastLayer = layer;
				}
			}
		}

		updateLayers();
	}

	/**
	 * Rebuilds each route node's per-layer member lists. The reset comes first so repeated calls
	 * do not append duplicates.
	 */
	public void fillLayerLists(LayerList layers, NodeInfoMap attrs) {
		int i;

		for (i = 0; i < nodes.size(); ++i) {
			RouteNode node = (RouteNode) nodes.get(i);
			node.reset();
		}

		for (i = 0; i < layers.size(); ++i) {
			Layer layer = layers.get(i);

			for (ListNode listNode = layer.getNodes().headNode(); listNode != null; listNode = listNode.next()) {
				Node node1 = (Node) listNode.value();
				RouteNode routeNode = parentOf(node1);
				routeNode.nodesAt(i).add(node1);

				// A type 12 node also adds its route node to the enclosing route node's list at
				// that layer, which is where applyLayers finds nested groups.
				if (attrs.get(node1).getType() == 12) {
					RouteNode routeNode2 = parentOf(routeNode);
					routeNode2.nodesAt(i).add(routeNode);
				}
			}
		}
	}

	/**
	 * Walks the root's per-layer lists that fillLayerLists built and calls layout on each nested
	 * route node with its layer index, skipping plain nodes.
	 */
	public void applyLayers(LayerList layers, NodeInfoMap attrs) {
		for (int layerIdx = 0; layerIdx < layers.size(); ++layerIdx) {
			NodeList nodeList = nodesAt(layerIdx);

			for (ListNode listNode = nodeList.headNode(); listNode != null; listNode = listNode.next()) {
				if (listNode.value() instanceof RouteNode) {
					RouteNode routeNode = (RouteNode) listNode.value();
					routeNode.layout(layers, layerIdx, attrs);
				}
			}
		}
	}

	public boolean isRoutable() {
		return hasRoutes;
	}
}
