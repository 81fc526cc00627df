/*
 * prepare needs ordering to be set. It stores the host first, because initializeCache asks the
 * host for reverse edges. initializeCache numbers the vertices and builds tree edges, back edges
 * and twins. prepare then routes the pending incoming back edges through the subclass's tryRoute,
 * from the highest number down. Next it merges the branches into their vertices, and
 * writeRotations finally turns the slot rings into sorted out-edges on the host's nodes. The twins
 * map links the search to writeRotations, and sideEdges and joined are left for the subclasses.
 */
package app.tree.order;

import app.layout.planar.GraphLayoutHost;
import collect.linked.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Embeds a graph by adding its edges one vertex at a time, in reverse depth-first order. Each
 * tree edge starts as its own block, hanging from a branch (a copy of the parent vertex); a back
 * edge is routed from its lower end up to the branch of its upper end by tryRoute, which merges
 * the blocks on its way and bridges passed parts of the outer face with weighted edges. When
 * every back edge has been routed, the branches are merged into their vertices, mirrored blocks
 * are turned, and each vertex's ring becomes the rotation of its node in the embedding.
 */
public abstract class EdgeJoiner
{

  /** The order in which nodes and their edges are searched. */
  Traversal ordering;

  /** The vertices by depth-first number. */
  Vertex[] nodes;

  /** Edges attached on each side during one climb, and the edges that end at the branch. */
  SlotRing[] sideEdges = { new SlotRing(), new SlotRing() };
  SlotRing joined = new SlotRing();

  GraphLayoutHost host;

  /** Per input edge, the edges parallel to it that are left out of the search. */
  private IdentityHashMap twins;

  /**
   * Joins a and b by a weighted edge at the given ports, bridging the outer face between them.
   */
  static Edge join( Node a, Node b, int aPort, int bPort, int weight ) {
    Edge e = new WeightedEdge( a, b, weight );
    attach( a, aPort, e );
    attach( b, bPort, e );
    return e;
  }

  private static void attach( Node n, int port, Edge e ) {
    // Port 0 puts the slot at the front of the ring, and any other port puts it at the back.
    if ( port == 0 )
      n.getSlots().insertFirst( new EdgeSlot( e, null, null ) );
    else
      n.getSlots().insertLast( new EdgeSlot( e, null, null ) );
  }

  Edge joinAt( Node a, Node b, int aPort, int bPort, int weight ) {
    return join( a, b, aPort, bPort, weight );
  }

  /** Merges the blocks below v whose back edges all end at terminating, on side inSide. */
  protected abstract void assignTracks( Vertex v, int inSide, int terminating );

  /** Routes the back edge e from t up to the branch of n; false when it has no free side. */
  protected abstract boolean tryRoute( Vertex n, Vertex t, Edge e );

  /**
   * Embeds the host's graph and writes the rotations to the host.
   * @return false when the graph is not planar; the host is then left as it was.
   */
  public boolean prepare( GraphLayoutHost top ) {
    host = top;
    if ( ordering.graph != top.getGraph() )
      ordering.setSource( top.getGraph() );
    // A graph without nodes counts as embeddable, and the host is left untouched.
    if ( !initializeCache() )
      return true;
    for ( int i = nodes.length - 1; i >= 0; i -= 1 ) {
      Vertex v = nodes[i];
      for ( Iterator it = v.getIncoming().iterator(); it.hasNext(); ) {
        Edge e = (Edge) it.next();
        // Already routed edges are skipped. On the first failure it returns before any rotation is
        // written.
        if ( e.pending && !tryRoute( v, (Vertex) e.source(), e ) )
          return false;
      }
    }
    // Branches are merged only after every route, because routes end at branches.
    for ( int i = 0; i < nodes.length; i += 1 )
      nodes[i].detachBranches();
    writeRotations();
    return true;
  }

  /**
   * Numbers the nodes depth first and sets up vertices, branches, tree and back edges, low
   * points and the branch lists ordered by low point.
   * @return whether the graph has a node.
   */
  boolean initializeCache() {
    Graph graph = ordering.graph;
    nodes = new Vertex[graph.nodeCount()];
    twins = new IdentityHashMap();
    HashMap vertexOf = new HashMap();
    IdentityHashMap seen = new IdentityHashMap();
    HashMap pairs = new HashMap();
    int count = 0;
    // The depth-first search uses an explicit stack of {vertex, edge iterator} pairs. Each node
    // not yet numbered starts a new tree with a root that has no parent.
    for ( Iterator starts = ordering.iterator(); starts.hasNext(); ) {
      collect.linked.Node s = (collect.linked.Node) starts.next();
      if ( vertexOf.containsKey( s ) )
        continue;
      Vertex root = new Vertex( s, count, null );
      nodes[count++] = root;
      vertexOf.put( s, root );
      LinkedList stack = new LinkedList();
      stack.addLast( new Object[] { root, ordering.iteratorFrom( s ) } );
      while ( !stack.isEmpty() ) {
        Object[] top = (Object[]) stack.getLast();
        Vertex u = (Vertex) top[0];
        Iterator edges = (Iterator) top[1];
        if ( !edges.hasNext() ) {
          stack.removeLast();
          // When u is finished, its low point is handed up to its parent vertex.
          if ( u.getParentEdge() != null )
            u.getParentEdge().source().vertex().updateLowPoint( u.getLowPoint() );
          continue;
        }
        collect.linked.Edge e = (collect.linked.Edge) edges.next();
        // Each edge is handled once, and its reverse is marked seen too. Self-loops never enter
        // the ordering's graph.
        if ( seen.containsKey( e ) || e.isSelfLoop() )
          continue;
        seen.put( e, e );
        if ( host.reverseOf( e ) != null )
          seen.put( host.reverseOf( e ), e );
        collect.linked.Node w = e.opposite( u.getGraph() );
        Vertex x = (Vertex) vertexOf.get( w );
        // The key is the node pair ordered by index, so u-w and w-u give the same key. The first
        // edge found stands for the pair, and later parallel edges become its twins.
        Object key = u.getGraph().index() < w.index()
          ? java.util.Arrays.asList( u.getGraph(), w ) : java.util.Arrays.asList( w, u.getGraph() );
        collect.linked.Edge rep = (collect.linked.Edge) pairs.get( key );
        if ( rep != null ) {
          twinsOf( rep ).add( e );
          continue;
        }
        pairs.put( key, e );
        if ( x == null ) {
          x = new Vertex( w, count, null );
          nodes[count++] = x;
          vertexOf.put( w, x );
          // The tree edge runs from branch b, a copy of u, to x, and sits in both slot rings,
          // starting x's block.
          Branch b = new Branch( u, x );
          Edge tree = new Edge( b, x );
          tree.original = e;
          b.getSlots().add( tree );
          x.getSlots().add( tree );
          x.reset( x.index(), tree );
          u.addBranch( b );
          stack.addLast( new Object[] { x, ordering.iteratorFrom( w ) } );
        } else {
          // Here x is already numbered, so the edge becomes a back edge. The edge waits with
          // pending set, and x's number lowers u's low point.
          Edge back = new Edge( u, x );
          back.original = e;
          back.pending = true;
          u.addOutgoing( back );
          x.addIncoming( back );
          u.updateLow( x.index() );
        }
      }
    }
    Comparator byTarget = new Comparator() {
      public int compare( Object a, Object b ) {
        return ((Edge) a).target().index() - ((Edge) b).target().index();
      }
    };
    // A vertex takes its back edges nearest source first: a route from a deeper source bridges
    // the outer face past the nearer ones, which then find no free side.
    Comparator bySource = new Comparator() {
      public int compare( Object a, Object b ) {
        return ((Edge) a).source().index() - ((Edge) b).source().index();
      }
    };
    Comparator byLowPoint = new Comparator() {
      public int compare( Object a, Object b ) {
        return ((Branch) a).getTo().getLowPoint() - ((Branch) b).getTo().getLowPoint();
      }
    };
    for ( int i = 0; i < count; i += 1 ) {
      // Outgoing back edges are ordered by target number, incoming ones by source number.
      Collections.sort( nodes[i].getOutgoing(), byTarget );
      Collections.sort( nodes[i].getIncoming(), bySource );
      if ( nodes[i].getBranches() != null ) {
        ArrayList branches = new ArrayList( nodes[i].getBranches() );
        Collections.sort( branches, byLowPoint );
        // Only blocks that reach above the vertex are listed: the route ends at a block whose low
        // point is the vertex itself, and such a block left last in the list would hide the ones
        // that topBranchMatches and assignTracks still have to merge.
        for ( Object b : branches )
          if ( ((Branch) b).getTo().getLowPoint() < i )
            ((Branch) b).setNode( nodes[i].findBranchNode( (Branch) b ) );
      }
    }
    return count > 0;
  }

  private ArrayList twinsOf( collect.linked.Edge rep ) {
    ArrayList l = (ArrayList) twins.get( rep );
    // The list is created when a pair's first twin turns up.
    if ( l == null )
      twins.put( rep, l = new ArrayList() );
    return l;
  }

  /**
   * Turns the rings of mirrored vertices and sorts each node's out-edges in ring order; edges
   * parallel to an edge of the search go beside it, in opposite orders at its two ends.
   */
  private void writeRotations() {
    Graph graph = ordering.graph;
    collect.linked.Edge[] all = graph.edgeArray();
    for ( int i = 0; i < all.length; i += 1 )
      host.getReverseEdge( all[i] );
    boolean[] mirrored = new boolean[nodes.length];
    for ( int i = 0; i < nodes.length; i += 1 ) {
      Vertex v = nodes[i];
      final IdentityHashMap position = new IdentityHashMap();
      Edge parent = v.getParentEdge();
      // XOR along the tree: a vertex is mirrored when an odd number of flipped tree edges lie
      // above it. Parents have lower numbers, so their entries are already set.
      if ( parent != null )
        mirrored[i] = mirrored[parent.source().vertex().index()] ^ parent.flipped;
      ArrayList order = new ArrayList();
      for ( Iterator it = v.getSlots().edges(); it.hasNext(); ) {
        Edge e = (Edge) it.next();
        // Only real edges are kept, each once. Weighted shortcuts do not appear in the rotation.
        if ( e.isReal() && !order.contains( e ) )
          order.add( e );
      }
      if ( mirrored[i] )
        Collections.reverse( order );
      collect.linked.Node u = v.getGraph();
      ArrayList rotation = new ArrayList();
      for ( Object o : order ) {
        collect.linked.Edge e = ((Edge) o).original;
        ArrayList parallel = (ArrayList) twins.get( e );
        ArrayList bundle = new ArrayList();
        bundle.add( e );
        if ( parallel != null )
          bundle.addAll( parallel );
        // The bundle is reversed at the higher-indexed end, so twins appear in mirrored order at
        // the two ends.
        if ( u.index() > e.opposite( u ).index() )
          Collections.reverse( bundle );
        for ( Object p : bundle )
          rotation.add( outEdge( (collect.linked.Edge) p, u ) );
      }
      for ( int k = 0; k < rotation.size(); k += 1 )
        position.put( rotation.get( k ), Integer.valueOf( k ) );
      u.sortOut( new Comparator() {
        public int compare( Object a, Object b ) {
          Integer pa = (Integer) position.get( a ), pb = (Integer) position.get( b );
          // Edges not in the rotation, such as self-loops, sort to the end. The values are
          // non-negative, so the subtraction cannot overflow.
          return (pa == null ? Integer.MAX_VALUE : pa.intValue()) - (pb == null ? Integer.MAX_VALUE : pb.intValue());
        }
      } );
    }
    // Runs only after every node's out-edges have been sorted.
    host.completeEmbedding();
  }

  private collect.linked.Edge outEdge( collect.linked.Edge e, collect.linked.Node u ) {
    return e.source() == u ? e : host.getReverseEdge( e );
  }
}
