/*
 * Inserts an edge by splitting each crossed edge at a new node and joining source, crossing nodes
 * and target with paired edges. It first traces the faces the route passes, then chooses the
 * insertion angles at both ends. It splits the edges and wires each crossing node's rotation, then
 * recomputes faces before firing the split events. Face and entry data must be read before
 * splitting changes the edges.
 */
package app.layout.planar;

import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.Node;

/**
 * Inserts an edge into a planar embedding along a route of crossed edges: every crossed edge is
 * split at a new crossing node, and the inserted edge becomes a chain of edges through these
 * nodes, each placed into the faces the route passes.
 */
public class Segment {

	private GraphLayoutHost host;

	public Segment(GraphLayoutHost host) {
		this.host = host;
	}

	/**
	 * Inserts the hidden edge along the route. The root edges, edges at the source and at the
	 * target (either may be null), settle which face the route uses at an end when the crossed
	 * edges leave a choice; a root entering its end on the end face also names the angle there
	 * (the end piece follows it) where the end meets that face more than once.
	 *
	 * @param crossed the crossed edges in the order of the route from source to target
	 * @return the chain of new edges from the source of the inserted edge to its target
	 */
	public EdgeList reroute(EdgeList crossed, Edge sourceRoot, Edge targetRoot, Edge inserted) {
		Graph graph = host.getGraph();
		Node s = inserted.source(), t = inserted.target();
		Edge[] cross = crossed.toEdgeArray();
		int k = cross.length;

		// the faces along the route, and the side of each crossed edge it comes from
		BendInfo[] faces = new BendInfo[k + 1];
		Edge[] entry = new Edge[k];
		// With no crossed edge, both ends must share a face.
		faces[0] = k == 0 ? commonFace(s, t, sourceRoot) : startFace(s, cross[0], sourceRoot);
		for (int i = 0; i < k; i++) {
			Edge r = host.getReverseEdge(cross[i]);
			// entry is the half of the crossed edge bounding the current face. The next face lies
			// behind its reverse, so with F on one side of cross[0] and G on the other, faces[1]
			// is G.
			entry[i] = host.getBend(cross[i]) == faces[i] ? cross[i] : r;
			faces[i + 1] = host.getBend(host.getReverseEdge(entry[i]));
		}
		if (k > 0 && host.outEdgeOn(faces[k], t) == null && targetRoot != null) {
			faces[k] = host.getBend(targetRoot);
		}
		// A null face leaves the end piece without a placement at that node.
		Edge sourceRef = faces[0] == null ? null : host.outEdgeOn(faces[0], s);
		Edge targetRef = faces[k] == null ? null : host.outEdgeOn(faces[k], t);
		// an end met more than once on its face goes in at the angle after its root edge
		if (sourceRoot != null && sourceRoot.target() == s && host.getBend(sourceRoot) == faces[0]) {
			sourceRef = host.nextOnFace(sourceRoot);
		}
		if (targetRoot != null && targetRoot.target() == t && host.getBend(targetRoot) == faces[k]) {
			targetRef = host.nextOnFace(targetRoot);
		}

		// crossing nodes
		Node[] chain = new Node[k + 2];
		chain[0] = s;
		chain[k + 1] = t;
		Edge[][] halves = new Edge[k][];
		for (int i = 0; i < k; i++) {
			chain[i + 1] = graph.createNode();
			halves[i] = host.splitEdge(cross[i], chain[i + 1]);
		}

		// the chain of the inserted edge
		Edge[] pieces = new Edge[k + 1];
		Edge[] back = new Edge[k + 1];
		EdgeList result = new EdgeList();
		for (int i = 0; i <= k; i++) {
			// Each piece gets its own reverse, paired so both face sides exist.
			pieces[i] = graph.createEdge(chain[i], chain[i + 1]);
			back[i] = graph.createEdge(chain[i + 1], chain[i]);
			host.pair(pieces[i], back[i]);
			result.add(pieces[i]);
		}
		if (sourceRef != null) {
			host.placeBefore(s, pieces[0], sourceRef);
		}
		if (targetRef != null) {
			host.placeBefore(t, back[k], targetRef);
		}
		for (int i = 0; i < k; i++) {
			// the rotation of a crossing node is [second half, reverse of first half]
			Node d = chain[i + 1];
			Edge second = halves[i][1];
			Edge firstBack = host.reverseOf(halves[i][0]);
			// forward means the route crosses from the side of cross[i] itself; the two placements
			// swap otherwise, keeping the chain on the correct sides of the split edge.
			boolean forward = entry[i] == cross[i];
			host.placeAfter(d, back[i], forward ? firstBack : second);
			host.placeAfter(d, pieces[i + 1], forward ? second : firstBack);
		}
		// Faces are recomputed once, after all rotations are set. Listeners hear of the edge split
		// first and then of each piece with the face it was placed in, or an empty array when
		// none.
		host.computeFaces();
		host.fireEdgeSplit(inserted, pieces);
		for (int i = 0; i <= k; i++) {
			host.fireSplit(pieces[i], faces[i] == null ? new BendInfo[0] : new BendInfo[] { faces[i] });
		}
		return result;
	}

	/**
	 * The face on either side of the first crossed edge that the source lies on.
	 */
	private BendInfo startFace(Node s, Edge first, Edge root) {
		// f1 wins when s lies on f1 or on neither. f2 is chosen only when s lies on f2 alone, or
		// on both with the root in f2.
		BendInfo f1 = host.getBend(first), f2 = host.getBend(host.getReverseEdge(first));
		boolean on1 = host.outEdgeOn(f1, s) != null, on2 = host.outEdgeOn(f2, s) != null;
		if (on1 && on2 && root != null && host.getBend(root) == f2) {
			return f2;
		}
		return on1 || !on2 ? f1 : f2;
	}

	/**
	 * A face with both ends on it, the face of the root edge first.
	 */
	private BendInfo commonFace(Node s, Node t, Edge root) {
		// Falls back to the first face holding both ends, or null when none does.
		if (root != null && host.getBend(root) != null && host.outEdgeOn(host.getBend(root), t) != null) {
			return host.getBend(root);
		}
		for (ElementCursor c = host.bendCursor(); c.ok(); c.next()) {
			BendInfo f = c.currentElement();
			if (host.outEdgeOn(f, s) != null && host.outEdgeOn(f, t) != null) {
				return f;
			}
		}
		return null;
	}
}
