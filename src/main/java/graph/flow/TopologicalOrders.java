package graph.flow;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import graph.util.BoundedQueue;

/**
 * Utility class with algorithms computing topological orders of
 * acyclic graphs.
 */
public class TopologicalOrders {

  
  /**
   * Compute a topological order of the nodes of the graph.
   */
  public static NodeList topologicalOrder(Graph graph) {
    return new DfsOrder().buildOrder(graph);
  }
  
  
  /**
   * Compute a topological order of the nodes of the graph.
   */
  public static void fillTopologicalOrder(Graph graph, int[] order) {
    new DfsOrder().fillOrder(graph, order);
  }
  
  
  /**
   * Store the order of nodes in the data map.
   */
  public static void forEachWithIndex(NodeList order, DataMap map){
    NodeCursor nc = order.cursor();
    int i = 0;
    while(nc.hasNext()){
      map.setInt(nc.current(), i);
      nc.next();
      i++;
    }
  }
  
  /**
   * Create a topological order of the nodes in the graph, i.e. a numbering
   * of its nodes s.t. all edges are from vertices with smaller index
   * to vertices with larger index.
   */
  public static NodeList sortTopologically(Graph g){
    int[] order = new int[g.nodeIdLimit()];
    if (!isAcyclic(g, order)){
      throw new IllegalArgumentException("Graph is not acyclic");
    }
    return sortByOrder(g, order);
  }
  
  
  /**
   * Return the list of nodes of the graph ordered by the given array 
   */
  public static NodeList sortByOrder(Graph g, int[ ] order){
    Node[] nodeArray = new Node[g.nodeCount()];
    NodeCursor nc = g.nodes();
    while (nc.hasNext()){
      Node node = nc.current();
      nodeArray[order[node.id()]] = node;
      nc.next();
    }
    return new NodeList(nodeArray);
  }

  
  /**
   * Check if the graph is acyclic, i.e. if there is a topological ordering.
   */
  public static boolean isAcyclic(Graph g, int[] order){
    return computeOrder(g, order);
  }
  
  /**
   * Kahn's algorithm: nodes reached by the queue get consecutive indices, and nodes on or after a
   * cycle keep -1. The in-degree array is sized by nodeIdLimit, so any node id fits.
   */
  private static boolean computeOrder(Graph g, int[ ] order){
    int[ ] inDeg = new int[ g.nodeIdLimit() ];
    BoundedQueue queue = new BoundedQueue(g.nodeCount());
    
    NodeCursor nc = g.nodes();
    while (nc.hasNext()){
      Node node = nc.current();
      int nid = node.id();
      inDeg[nid] = node.inDegree();
      if (inDeg[nid] == 0){
        queue.add(node);
      }
      order[nid] = -1;
      nc.next();
    }
    int i = 0;
    while (!queue.isEmpty()){
      Node v = (Node)queue.poll();
      order[v.id()] = i++;
      Edge a = v.firstOut();
      while (a != null){
        if (--inDeg[a.to().id()] == 0){
          queue.add(a.to());
        }
        a = a.nextOut();
      }
    }
    // A cycle leaves some in-degrees above zero, so fewer than nodeCount nodes get an index.
    return i == g.nodeCount();
  }
  
  
  private static class DfsOrder
  {
    private int counter;
    
    private DfsOrder( ){}

    private NodeList buildOrder(Graph graph)
    {
      NodeList topOrder = new NodeList( );
      byte[] color = new byte[ graph.nodeIdLimit() ];
      Edge[] edgeStack = new Edge[ graph.nodeIdLimit() ];

      NodeCursor cur = graph.nodes( );
      while( cur.hasNext( ) )
      {
        Node node =cur.current( );
        // The search starts at the first node with in-degree 0 if there is one. The loop below
        // covers every node not yet visited.
        if( node.inDegree( ) == 0 )
        {
          dfsVisit( node, edgeStack, color, topOrder );         
          break;
        }
        cur.next( );
      }

      NodeCursor nCursor = graph.nodes( );
      while( nCursor.hasNext( ) )
      {
        Node o = nCursor.current( );
        if( color[ o.id() ] == 0 )
          dfsVisit( o, edgeStack, color, topOrder );
        nCursor.next( );
      }
      
      // Nodes are added when finished, so this is a reverse topological order: each node comes
      // after every node it points to.
      return topOrder;
    }

    
    private void fillOrder(Graph graph, int[ ] order)
    {
      for( int i = graph.nodeIdLimit() - 1; i >= 0; i-- )
        order[ i ] = -1;
      Edge[] edgeStack = new Edge[ graph.nodeIdLimit() ];
      counter = 0;

      NodeCursor cur = graph.nodes( );
      while( cur.hasNext( ) )
      {
        Node node =cur.current( );
        if( node.inDegree( ) == 0 )
        {
          dfsVisitIndex( node, edgeStack, order );
          break;
        }
        cur.next( );
      }

      NodeCursor nCursor = graph.nodes( );
      while( nCursor.hasNext( ) )
      {
        Node o = nCursor.current( );
        if( order[ o.id( ) ] == -1 )
          dfsVisitIndex( o, edgeStack, order );
        nCursor.next( );
      }
    }
    
    
    // color: 0 = unvisited, -1 = on the stack, -2 = finished
    private void dfsVisit(Node x, Edge[] edgeStack, byte[] color, NodeList topOrder){
      
      if( x.outDegree( ) == 0 )
      {
        color[ x.id( ) ] = -2;
        topOrder.add( x );
      }
      else
      {
        color[ x.id( ) ] = -1;
        int sp = 0;
        edgeStack[ 0 ] = x.firstOut( );
        // An explicit stack of arcs avoids deep recursion. The stack depth is bounded by the id
        // limit because each node is pushed at most once.
        while( sp >= 0 )
        {
          Edge a = edgeStack[ sp ];
          Node y = a.to( );
          if( color[ y.id( ) ] == 0 )
          {
            if( y.outDegree( ) == 0 )
            {
              color[ y.id( ) ] = -2;
              topOrder.add( y );
            }
            else
            {
              color[ y.id( ) ] = -1;
              sp++;
              edgeStack[ sp ] = y.firstOut( );
            }
          }
          else
          {
            // A visited or finished head moves on to the next outgoing arc. Once the arcs run out,
            // the tail is finished. A head still on the stack, coloured -1, is skipped without
            // detecting a cycle.
            Edge nextEdge = a.nextOut( );
            if( nextEdge == null )
            {
              color[ (a).from( ).id( ) ] = -2;
              topOrder.add( (a).from( ) );
              sp--;
            }
            else
              edgeStack[ sp ] = nextEdge;
          }
        }
      }
    }

    private void dfsVisitIndex(Node x, Edge[] edgeStack, int[] topOrder)
    {
      if( x.outDegree( ) == 0 )
      {
        topOrder[ x.id( ) ] = counter++;
      }
      else
      {
        int sp = 0;
        // -2 marks a node still on the stack. Finishing gives it the next counter value, so each
        // tail gets a higher index than the nodes it reaches.
        topOrder[ x.id( ) ] = -2;
        edgeStack[ 0 ] = x.firstOut( );
        while( sp >= 0 )
        {
          Edge a = edgeStack[ sp ];
          Node y = a.to( );
          if( topOrder[ y.id( ) ] == -1 )
          {
            if( y.outDegree( ) == 0 )
              topOrder[ y.id( ) ] = counter++;
            else
            {
              topOrder[ y.id( ) ] = -2;
              sp++;
              edgeStack[ sp ] = y.firstOut( );
            }
          }
          else
          {
            Edge nextEdge = a.nextOut( );
            if( nextEdge == null )
            {
              topOrder[ (a).from( ).id( ) ] = counter++;
              sp--;
            }
            else
              edgeStack[ sp ] = nextEdge;
          }
        }
      }
    }

  }
}
