/*
 * Fits the nodes held in the marked-node capacity map into the existing layers, then lays out
 * every other connected component on its own. Existing layers become a chain of nodes in an
 * auxiliary graph, each marked node of the component touching those layers gets a copy there, and
 * original edges become weighted auxiliary edges. FlowFacade fills one integer per auxiliary node,
 * which, shifted by the minimum, is used as a layer index for inserting empty layers and placing
 * marked nodes. Remaining components go through the inner assigner and the merge strategy.
 */
package app.layout;

import graph.layout.hierarchic.LayoutKeys;
import graph.flow.FlowFacade;
import graph.flow.Partitions;
import app.labeling.LayouterBase;
import graph.labeling.layered.DefaultPlacement;
import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.PartitionScope;
import java.util.ArrayList;
import java.util.Iterator;

public class Compactor implements LayerAssigner {

	/**
	 * Lays out each component that does not touch the existing layers, into a fresh layer list of
	 * its own.
	 */
	private LayerAssigner inner = new PlacementAdapter(new DefaultPlacement());
	
	/**
	 * Merges each separately computed layer list into the main one.
	 */
	private LayerMerger strategy = new LayerInserter();
	
	@Override
	public void assignLayers(LayouterBase context, LayerList layers, NodeInfoMap nodeInfos) {
		
		// Without this map nothing changes, not even the other components.
		CapacityMap weights = context.getCapacityMap(LayoutKeys.MARKED_NODES_KEY);
		if (weights == null) {
			return;
		}
		
		// Shadows the field of the same name; holds the marked nodes in context node order.
		ArrayList inner = new ArrayList(64);
		for (NodeCursor nc = context.nodes(); nc.valid(); nc.next()) {
			Node v = nc.node();
			if (weights.contains(v)) {
				inner.add(v);
			}
		}
		
		Graph auxG = new Graph();
		DataMap data = context.createNodeMap();
		
		// label the connected components
		int[] compLabel = new int[ Partitions.labelComponents(context, data) ];
		for (int i = 0; i < compLabel.length; i++) {
			compLabel[i] = i;
		}
		// Component of the first node in layer 0, or -1 without layers; no component has label -1,
		// so then every component is laid out separately.
		int layerCmpLabel;
		if (layers.size() > 0) {
			layerCmpLabel = data.getInt( layers.getLayer(0).getNodes().firstNode() );
		} else {
			layerCmpLabel = -1;
		}
		
		Node[] fixedNodes = new Node[ layers.size() ];
		EdgeMap costs = auxG.createEdgeMap();
		EdgeMap cap = auxG.createEdgeMap();
		DataMap p = auxG.createNodeMap();
		DataMap flags = auxG.createNodeMap();
		
		Node[] aux = new Node[context.nodeCount()];
		
		// Example: 3 layers and 4 marked nodes give 9; maxWeight starts here and rises to the
		// largest summed layer degree.
		int bigWeight = layers.size() + inner.size() + 2;
		int maxWeight = bigWeight;
		
		// Each chain edge from layer i-1 to layer i has capacity 1 and costs the summed degrees of
		// layer i's nodes; every component holding a layered node is relabelled to layerCmpLabel.
		for (int i = 0; i < fixedNodes.length; i++) {
			Node layerNode = auxG.createNode();
			fixedNodes[i] = layerNode;
			
			ListNode ln = layers.getLayer(i).getNodes().headNode();
			int weight = 0;
			while (ln != null) {
				Node node = (Node) ln.getValue();
				weight += node.degree();
				aux[node.index()] = layerNode;
				compLabel[ data.getInt(node) ] = layerCmpLabel;
				ln = ln.getNext();
			}
			
			if (i > 0) {
				Edge e = auxG.createEdge(fixedNodes[i-1], layerNode);
				cap.setInt(e, 1);
				costs.setInt(e, weight);
				maxWeight = Math.max(maxWeight, weight);
			}
		}
		// Writes the merged label back so all nodes of components containing layered nodes share
		// layerCmpLabel.
		for (NodeCursor nc = context.nodes(); nc.valid(); nc.next()) {
			final Node v = nc.node();
			if (compLabel[ data.getInt(v) ] == layerCmpLabel) {
				data.setInt(v, layerCmpLabel);
			}
		}
		
		ArrayList newEdges = new ArrayList(inner.size() + 32);
		
		for (Iterator it = inner.iterator(); it.hasNext(); ) {
			Node v = (Node) it.next();
			if (data.getInt(v) != layerCmpLabel) {
				continue;
			}
			final Node vCopy = auxG.createNode();
			aux[v.index()] = vCopy;
			
			// Edges are mirrored reversed: v to a target becomes the target's auxiliary node to
			// vCopy, and parallel edges add one to the cost instead of a new edge. Neighbours
			// without an auxiliary node yet are skipped here and reached later through their own
			// in-edges.
			for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
				if (e.isSelfLoop()) {
					continue;
				}
				final Node w = aux[e.target().index()];
				if (w == null) {
					continue;
				}
				
				Edge wCopy = w.edgeTo(vCopy);
				if (wCopy == null) {
					Edge newEdge = auxG.createEdge(w, vCopy);
					newEdges.add(newEdge);
					costs.setInt(newEdge, 1);
				} else {
					costs.setInt(wCopy, costs.getInt(wCopy) + 1);
				}
			}
			for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
				if (e.isSelfLoop()) {
					continue;
				}
				final Node w = aux[e.source().index()];
				if (w == null) {
					continue;
				}
				
				Edge wCopy = vCopy.edgeTo(w);
				if (wCopy == null) {
					Edge newEdge = auxG.createEdge(vCopy, w);
					newEdges.add(newEdge);
					costs.setInt(newEdge, 1);
				} else {
					costs.setInt(wCopy, costs.getInt(wCopy) + 1);
				}
			}
		}
		
		// Each new edge u to t is split through a flagged helper: helper to u costs count times
		// maxWeight, helper to t that times bigWeight. Example: count 2, maxWeight 9, bigWeight 9
		// give 18 and 162.
		for (int i = 0; i < newEdges.size(); i++) {
			final Edge e = (Edge) newEdges.get(i);
			final int weight = costs.getInt(e) * maxWeight;
			final Node helper = auxG.createNode();
			final Edge helperEdge = auxG.createEdge(helper, e.source());
			flags.setFlag(helper, true);
			cap.setInt(helperEdge, 1);
			costs.setInt(helperEdge, weight);
			costs.setInt(e, weight * bigWeight);
			auxG.setEndpoints(e, helper, e.target());
		}
		
		FlowFacade.flowValue(auxG, p, costs, cap);
		
		// Helpers are left out, so the smallest value among layer and copy nodes becomes index 0.
		int pMin = Integer.MAX_VALUE;
		for (NodeCursor nc = auxG.nodes(); nc.valid(); nc.next()) {
			Node v = nc.node();
			if (!flags.getFlag(v)) {
				pMin = Math.min(pMin, p.getInt(v));
			}
		}
		
		// j is where layer i currently sits; empty layers are inserted before it until it reaches
		// its shifted value. Example: shifted values 0 and 2 put one empty layer before the second
		// layer, leaving it at index 2.
		for (int i = 0, j = 0; i < fixedNodes.length; i++, j++) {
			int newp = p.getInt(fixedNodes[i]) - pMin;
			
			while (newp > j) {
				layers.addLayer( (byte) 0, j);
				j++;
			}
		}
		
		for (Iterator it = inner.iterator(); it.hasNext(); ) {
			Node v = (Node) it.next();
			if (data.getInt(v) != layerCmpLabel) {
				continue;
			}
			Node x = aux[v.index()];
			Layer layer;
			if (x != null) {
				int px = p.getInt(x) - pMin;
				
				// Layers are appended when the node's index lies past the last one.
				while (px >= layers.size()) {
					layers.addLayer( (byte) 0, layers.size() );
				}
				layer = layers.getLayer(px);
			} else {
				if (layers.size() == 0) {
					layers.addLayer((byte)0, 0);
				}
				layer = layers.getLayer(0);
			}
			layer.addNode(v);
		}
		
		// layer the remaining components separately and merge them in
		
		PartitionScope partitions = new PartitionScope(context, data);
		// Only labels still distinct from layerCmpLabel are laid out here; relabelled entries are
		// skipped.
		for (int i = 0; i < compLabel.length; i++) {
			int cmp = compLabel[i];
			if (cmp != layerCmpLabel) {
				partitions.select(new Integer(cmp));
				
				LayerList otherLayers = layers.newLayerList();
				this.inner.assignLayers(context, otherLayers, nodeInfos);
				strategy.assignLayers(context, nodeInfos, otherLayers, layers);
			}
		}
		partitions.finish();
		
		// The node map is disposed only after the partition scope built on it is finished.
		context.disposeNodeMap(data);
	}

}
