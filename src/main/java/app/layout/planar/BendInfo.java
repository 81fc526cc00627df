/*
 * Keeps a face as an EdgeList that GraphLayoutHost fills in walk order; add and edgeList are
 * package-private, so only the host builds or clears a face while other code reads it.
 */
package app.layout.planar;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;

/**
 * A face of a planar embedding: the cyclic list of edges on its boundary. Each edge of the
 * embedding bounds exactly one face; its reverse edge bounds the face on the other side.
 */
public class BendInfo {

	private EdgeList edges;

	BendInfo() {
		edges = new EdgeList();
	}

	void add(Edge e) {
		edges.add(e);
	}

	/**
	 * Returns a cursor over the boundary edges in the order of a walk around the face.
	 */
	public EdgeCursor getEdges() {
		return edges.edges();
	}

	public EdgeCursor edges() {
		return getEdges();
	}

	public int size() {
		return edges.size();
	}

	EdgeList edgeList() {
		return edges;
	}

	@Override
	public String toString() {
		return "Face" + edges;
	}
}
