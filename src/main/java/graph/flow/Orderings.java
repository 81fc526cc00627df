/*
 * Builds node orderings from a degree-keyed heap: maxCardinalityOrder polls nodes, lowers keys
 * near each polled node and drops its unvisited neighbours, while partitionByOrder repeats that
 * ordering and contracts each ordered set until the graph is empty.
 */
package graph.flow;

import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.Contraction;
import graph.util.Maps;
import graph.util.heap.NodeHeap;

@SuppressWarnings("unused")
public class Orderings {
	
	/**
	 * Maximum Cardinality Search.
	 * 
	 * @return the visit ordering of the nodes
	 */
    
	public static NodeList maxCardinalityOrder(Graph graph) {
		
		NodeList cardinalOrder = new NodeList();
		NodeHeap nodeHeap = new NodeHeap(graph);
		    
		// every node starts with its degree as key
		for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
			Node n = nc.node();
			nodeHeap.add(n, n.degree());
		}
		
		// Visited flags cover both polled nodes and neighbours dropped without being listed.
		DataMap visited = Maps.wrapDefaultBooleans(new boolean[graph.nodeCount()]);
		
		while (!nodeHeap.isEmpty()) {
			Node x = nodeHeap.poll();
			cardinalOrder.add(x);
			visited.put(x, true);
			// Every unvisited node next to an unvisited neighbour of x loses one from its key,
			// once per such neighbour.
			for (NodeCursor v = x.adjacentNodes(); v.valid(); v.next()) {
				Node cur = v.node();
				if (!visited.getBool(cur)) {
					for (NodeCursor w = cur.adjacentNodes(); w.valid(); w.next()) {
						Node inCur = w.node();
						if (!visited.getBool(inCur)) {
							nodeHeap.setKey(inCur, nodeHeap.key(inCur)-1);
						}
					}
				}
			}
			// Unvisited neighbours of x leave the heap unlisted, so no two nodes in the returned
			// list are adjacent.
			for (NodeCursor v = x.adjacentNodes(); v.valid(); v.next()) {
				Node vCursor = v.node();
				if (!visited.getBool(vCursor)) {
					nodeHeap.remove(vCursor);
					visited.put(vCursor, true);
				}
			}
		}
		
		return cardinalOrder;
	}
	
	/**
	 * Computes orderings for every vertex partitions.
	 *
	 * @param graph the graph
	 * @return the vertex partitions
	 */
	
	public static NodeList[] partitionByOrder(Graph graph) {
		
		DoubleLinkedList mcsList = new DoubleLinkedList();
		Contraction con = new Contraction(graph);
		
		// The loop ends only when graph.isEmpty() holds, so it relies on con.contract changing the
		// graph each round.
		while (!graph.isEmpty()) {
			NodeList mcsOrder = maxCardinalityOrder(graph);
			
			mcsList.add(mcsOrder);
			
			for (NodeCursor nodeCursor = mcsOrder.cursor(); nodeCursor.valid(); nodeCursor.next()) {
				con.markEdges(nodeCursor.node().incidentEdges());
			}
		    con.contract(mcsOrder);
		}
	
		con.finish();
		
		return (NodeList[])mcsList.toArray(new NodeList[mcsList.size()]);
	}
}
