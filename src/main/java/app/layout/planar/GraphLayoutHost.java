/*
 * Keeps a planar embedding as maps over a Graph: edge-to-reverse pairs, edge-to-face, a face list
 * and a chosen outer face. Rotations are the graph's own out-edge order, changed by moveOut, and
 * computeFaces rebuilds the faces from them, keeping face objects whose boundary is unchanged. The
 * editing methods change edges and rotations and then tell the registered listeners of splits and
 * merges. Edges with no reverse are outside the embedding and are skipped by the face walk.
 */
package app.layout.planar;

import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A planar embedding of a graph. Every edge of the embedding has a reverse edge in the graph; the
 * cyclic order of a node's outgoing edges is its rotation, and the faces follow from the
 * rotations: after edge (u,v) a face continues with the outgoing edge of v that follows the
 * reverse edge (v,u) in the rotation of v. Each connected part has its own faces, so a graph
 * with c parts has 2c = V - E + F, counting an edge and its reverse once.
 */
public class GraphLayoutHost {

	protected Graph graph;

	/** Edge to reverse edge, both ways. */
	private HashMap reverse = new HashMap();

	/** Edge to the face it bounds. */
	private HashMap faceOf = new HashMap();

	/**
	 * Face order; computeFaces puts new faces at the front.
	 */
	private DoubleLinkedList faces = new DoubleLinkedList();

	/**
	 * May be null; removeEdge clears it when its face goes, and computeFaces moves it to a face
	 * that now holds one of its old edges.
	 */
	private BendInfo outerFace;

	private ArrayList listeners = new ArrayList();

	/**
	 * Nodes marked by reserve; only release clears them.
	 */
	private IdentityHashMap reserved = new IdentityHashMap();

	public GraphLayoutHost(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	/**
	 * Returns the reverse edge of e, creating it at the end of the target's rotation when e has
	 * none yet.
	 */
	public Edge getReverseEdge(Edge e) {
		Edge r = (Edge) reverse.get(e);
		// The faces are not recomputed here, so a new reverse has no face until a recomputing
		// call.
		if (r == null) {
			r = graph.createEdge(e.target(), e.source());
			reverse.put(e, r);
			reverse.put(r, e);
		}
		return r;
	}

	/**
	 * Returns the reverse edge of e, or null when e has none.
	 */
	public Edge reverseOf(Edge e) {
		return (Edge) reverse.get(e);
	}

	public Edge getMirrorEdge(Edge e) {
		return reverseOf(e);
	}

	public Edge getOppositeEdge(Edge e) {
		return reverseOf(e);
	}

	public Edge mirrorOf(Edge e) {
		return getReverseEdge(e);
	}

	/**
	 * Makes e part of the embedding by giving it a reverse edge.
	 */
	public void registerEdge(Edge e) {
		getReverseEdge(e);
	}

	/**
	 * Returns the face that e bounds.
	 */
	public BendInfo getBend(Edge e) {
		return (BendInfo) faceOf.get(e);
	}

	public BendInfo getFace(Edge e) {
		return getBend(e);
	}

	public BendInfo faceOf(Edge e) {
		return getBend(e);
	}

	/**
	 * Returns a cursor over the faces; faces made by the latest change come first.
	 */
	public ElementCursor bendCursor() {
		return new ElementCursorImpl(faces);
	}

	public ElementCursor faces() {
		return bendCursor();
	}

	public BendInfo getOuterBend() {
		return outerFace;
	}

	public BendInfo getOuterFace() {
		return outerFace;
	}

	public void setOuterFace(BendInfo face) {
		outerFace = face;
	}

	public NodeAttributes newNodeAttributes() {
		return new NodeAttributeMap();
	}

	public void disposeNodeAttributes(NodeAttributes map) {
		((NodeAttributeMap) map).clear();
	}

	public void addListener(GraphListener l) {
		listeners.add(l);
	}

	public void removeListener(GraphListener l) {
		listeners.remove(l);
	}

	/**
	 * Gives every edge a reverse edge and computes the faces from the rotations.
	 */
	public void completeEmbedding() {
		// The array is taken before any reverse is made; the new reverse edges come already
		// paired.
		Edge[] edges = graph.edgeArray();
		for (int i = 0; i < edges.length; i++) {
			getReverseEdge(edges[i]);
		}
		computeFaces();
	}

	public void update() {
		completeEmbedding();
	}

	public void updateLayout() {
		completeEmbedding();
	}

	public void commitLayout() {
		completeEmbedding();
	}

	/**
	 * Adds e to the embedding behind the last edges of its ends and updates the faces.
	 */
	public void addEdge(Edge e) {
		// The faces before are given as empty, so listeners learn the faces of e only as the faces
		// after.
		getReverseEdge(e);
		computeFaces();
		fireSplit(e, new BendInfo[0]);
	}

	/**
	 * Inserts e, which leaves the source of ref or ends there, into the face on the far side of
	 * ref: e follows ref in the rotation of its source, and its reverse edge goes into the
	 * rotation of its target where that node meets the same face.
	 */
	public void placeEdge(Edge ref, Edge e) {
		Node s = e.source();
		// out is ref turned to leave s; the face to enter is the one of out's reverse. Example:
		// ref=(t,s) with e leaving s: out is (s,t) and the face is that of (t,s).
		Edge out = ref.source() == s ? ref : getReverseEdge(ref);
		BendInfo face = getBend(getReverseEdge(out));
		Edge r = getReverseEdge(e);
		placeAfter(s, e, out);
		// If the face is unknown or does not reach the target, r keeps its place in the target's
		// rotation.
		Edge before = face == null ? null : outEdgeOn(face, e.target());
		if (before != null) {
			placeBefore(e.target(), r, before);
		}
		// The faces must be new before fireSplit, which reads the faces of e.
		computeFaces();
		fireSplit(e, face == null ? new BendInfo[0] : new BendInfo[] { face });
	}

	/**
	 * Takes e out of the embedding: its reverse edge leaves the graph and the faces at e are
	 * dropped until the faces are computed again. e stays in the graph.
	 */
	public void removeEdge(Edge e) {
		// An edge without a reverse is outside the embedding, and nothing happens.
		Edge r = (Edge) reverse.remove(e);
		if (r == null) {
			return;
		}
		reverse.remove(r);
		// The faces at e are taken before the maps forget it and reach listeners as faces before,
		// with an empty list after.
		BendInfo[] before = facesAt(e, r);
		for (int i = 0; i < before.length; i++) {
			faces.remove(before[i]);
			if (before[i] == outerFace) {
				outerFace = null;
			}
		}
		faceOf.remove(e);
		faceOf.remove(r);
		// Only a reverse still in this graph is removed; e itself stays.
		if (r.graph() == graph) {
			graph.removeEdge(r);
		}
		for (int i = 0; i < listeners.size(); i++) {
			((GraphListener) listeners.get(i)).bendInfoMerged(e, before, new BendInfo[0]);
		}
	}

	/**
	 * Drops a superfluous face: its edges join the outer face and it leaves the face list until
	 * the faces are computed again.
	 */
	public void removeBend(BendInfo face) {
		// Null and the outer face itself are never dropped.
		if (face == null || face == outerFace) {
			return;
		}
		faces.remove(face);
		// Without an outer face the edges of the dropped face keep it as their face, though it
		// left the list.
		if (outerFace != null) {
			for (EdgeCursor c = face.getEdges(); c.ok(); c.next()) {
				outerFace.add(c.edge());
				faceOf.put(c.edge(), outerFace);
			}
		}
	}

	/**
	 * Splits e at the new node v into two edges, each with its reverse edge in the place of the
	 * old ones, and takes e and its reverse out of the graph.
	 *
	 * @return the two new edges from the source of e to its target
	 */
	public Edge[] splitEdge(Edge e, Node v) {
		Edge r = getReverseEdge(e);
		Node a = e.source(), b = e.target();
		Edge e1 = graph.createEdge(a, v);
		Edge e2 = graph.createEdge(v, b);
		// The reverse pieces run b→v and v→a, so r2 can take r's place at b.
		Edge r2 = graph.createEdge(b, v);
		Edge r1 = graph.createEdge(v, a);
		pair(e1, r1);
		pair(e2, r2);
		placeBefore(a, e1, e);
		placeBefore(b, r2, r);
		Edge[] pieces = new Edge[] { e1, e2 };
		// Listeners hear the split while e and its reverse are still mapped; the faces are not
		// recomputed, so the pieces have none until a later recompute.
		fireEdgeSplit(e, pieces);
		reverse.remove(e);
		reverse.remove(r);
		faceOf.remove(e);
		faceOf.remove(r);
		graph.removeEdge(e);
		graph.removeEdge(r);
		return pieces;
	}

	/**
	 * Splits e at the given new nodes, in order from its source, into one edge more than there are
	 * nodes, each with its reverse edge; listeners hear of one split into all the pieces. e and its
	 * reverse leave the graph.
	 *
	 * @return the new edges from the source of e to its target
	 */
	public Edge[] splitEdge(Edge e, Node[] nodes) {
		Edge r = getReverseEdge(e);
		Edge[] pieces = new Edge[nodes.length + 1];
		Edge[] back = new Edge[nodes.length + 1];
		Node previous = e.source();
		// The last piece ends at the target of e; with no nodes one piece replaces e. Example: two
		// nodes give source→n0, n0→n1, n1→target.
		for (int i = 0; i <= nodes.length; i++) {
			Node next = i < nodes.length ? nodes[i] : e.target();
			pieces[i] = graph.createEdge(previous, next);
			back[i] = graph.createEdge(next, previous);
			pair(pieces[i], back[i]);
			previous = next;
		}
		// Only the two outer pieces take the places of e and r; the inner pieces sit at the new
		// nodes.
		placeBefore(e.source(), pieces[0], e);
		placeBefore(e.target(), back[nodes.length], r);
		fireEdgeSplit(e, pieces);
		reverse.remove(e);
		reverse.remove(r);
		faceOf.remove(e);
		faceOf.remove(r);
		graph.removeEdge(e);
		graph.removeEdge(r);
		return pieces;
	}

	/**
	 * Marks v as taken: the edges at it are fixed.
	 */
	public void reserve(Node v) {
		reserved.put(v, Boolean.TRUE);
	}

	/**
	 * Whether e ends at a node that is taken.
	 */
	public boolean isFixed(Edge e) {
		return reserved.containsKey(e.source()) || reserved.containsKey(e.target());
	}

	public void release() {
		// Clears listeners and faces but keeps the reverse pairs and the outer face.
		reserved.clear();
		listeners.clear();
		faces.clear();
		faceOf.clear();
	}

	void pair(Edge e, Edge r) {
		reverse.put(e, r);
		reverse.put(r, e);
	}

	void fireEdgeSplit(Edge e, Edge[] pieces) {
		for (int i = 0; i < listeners.size(); i++) {
			((GraphListener) listeners.get(i)).edgeSplit(e, pieces);
		}
	}

	void fireSplit(Edge e, BendInfo[] before) {
		// The faces after come from the current face map, so computeFaces must run first.
		BendInfo[] after = facesAt(e, (Edge) reverse.get(e));
		for (int i = 0; i < listeners.size(); i++) {
			((GraphListener) listeners.get(i)).bendInfoSplit(e, before, after);
		}
	}

	private BendInfo[] facesAt(Edge e, Edge r) {
		BendInfo f1 = getBend(e), f2 = r == null ? null : getBend(r);
		if (f1 == null) {
			return f2 == null ? new BendInfo[0] : new BendInfo[] { f2 };
		}
		// One face when e and its reverse bound the same face, as with a bridge.
		return f2 == null || f2 == f1 ? new BendInfo[] { f1 } : new BendInfo[] { f1, f2 };
	}

	/**
	 * Returns the edge of the face that leaves v, or null.
	 */
	Edge outEdgeOn(BendInfo face, Node v) {
		// The first such edge in walk order; a face passing v more than once gives its first
		// visit.
		for (EdgeCursor c = face.getEdges(); c.ok(); c.next()) {
			if (c.edge().source() == v) {
				return c.edge();
			}
		}
		return null;
	}

	/**
	 * The edge after e on its face.
	 */
	Edge nextOnFace(Edge e) {
		Edge r = getReverseEdge(e);
		Edge n = r;
		// Steps from the reverse through the rotation of e's target, wrapping to the first
		// out-edge, past edges with no reverse; at a node of degree one it comes back to r itself.
		do {
			n = n.nextOutEdge();
			if (n == null) {
				n = r.source().firstOutEdge();
			}
		} while (reverse.get(n) == null);
		return n;
	}

	/**
	 * Computes the faces. A face whose edges all bounded the same face before keeps that face
	 * object and its place in the list; new faces go to the front.
	 */
	void computeFaces() {
		HashMap old = faceOf;
		// The old map stays to recognise unchanged faces; during a walk an entry holds TRUE as a
		// marker until the face object is known.
		faceOf = new HashMap();
		IdentityHashMap kept = new IdentityHashMap();
		List made = new ArrayList();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			Edge e = c.edge();
			// Each edge starts a walk only once; edges with no reverse are in no face.
			if (faceOf.containsKey(e) || reverse.get(e) == null) {
				continue;
			}
			List cycle = new ArrayList();
			Edge x = e;
			do {
				cycle.add(x);
				faceOf.put(x, Boolean.TRUE);
				x = nextOnFace(x);
			} while (x != e);
			BendInfo face = (BendInfo) old.get(e);
			for (int i = 0; face != null && i < cycle.size(); i++) {
				if (old.get(cycle.get(i)) != face) {
					face = null;
				}
			}
			// A face split in two leaves both cycles with the old face on every edge; kept lets
			// only the first reuse it.
			if (face == null || kept.containsKey(face)) {
				face = new BendInfo();
				made.add(face);
			} else {
				face.edgeList().clear();
				kept.put(face, face);
			}
			for (int i = 0; i < cycle.size(); i++) {
				face.add((Edge) cycle.get(i));
				faceOf.put(cycle.get(i), face);
			}
		}
		// A copy, so faces can be removed while the loop runs.
		for (Object f : new ArrayList(faces)) {
			if (!kept.containsKey(f)) {
				faces.remove(f);
			}
		}
		// Added back to front, so new faces lead the list in the order they were found.
		for (int i = made.size() - 1; i >= 0; i--) {
			faces.addFirst(made.get(i));
		}
		// A lost outer face is replaced by the current face of the first of its old edges still in
		// a face; if none is, the outer face becomes null.
		if (outerFace != null && !kept.containsKey(outerFace)) {
			BendInfo outer = null;
			for (EdgeCursor c = outerFace.getEdges(); outer == null && c.ok(); c.next()) {
				outer = getBend(c.edge());
			}
			outerFace = outer;
		}
	}

	void placeBefore(Node v, Edge e, Edge ref) {
		moveOut(v, e, ref, 0);
	}

	void placeAfter(Node v, Edge e, Edge ref) {
		moveOut(v, e, ref, 1);
	}

	/**
	 * Moves e in the rotation of v next to ref, before it or after it.
	 */
	private void moveOut(Node v, Edge e, Edge ref, int offset) {
		final List order = new ArrayList();
		for (EdgeCursor c = v.outEdges(); c.ok(); c.next()) {
			if (c.edge() != e) {
				order.add(c.edge());
			}
		}
		// A ref not among the out-edges of v puts e last; offset 0 puts e before ref, 1 after it.
		int i = order.indexOf(ref);
		order.add(i < 0 ? order.size() : i + offset, e);
		final IdentityHashMap pos = new IdentityHashMap();
		for (int k = 0; k < order.size(); k++) {
			pos.put(order.get(k), Integer.valueOf(k));
		}
		// Sorting by the computed positions puts the whole rotation of v in the order of the list.
		v.sortOut(new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return ((Integer) pos.get(a)).intValue() - ((Integer) pos.get(b)).intValue();
			}
		});
	}
}
