/*
 * Builds a min-cost flow network over the layout's faces, nodes, bends and edge ends, solves it,
 * and turns the flows into edge lengths and bend labels. createVariables fills the network g with
 * a source S, a sink T and nodes for regular nodes, bends, faces and per-edge hooks. It records in
 * shared edge maps (forwardEdges, reverseEdges, oppositeEdges, innerEdges, leftEdges,
 * bendPartners, pinned) which network edge belongs to which layout edge. computeCost solves with
 * Constraint.solve, reads those flows to set each edge's length and its string of '<' and '>'
 * marks, and disposes the maps, so it must follow a fresh createVariables. Edges with a fixed
 * shape get their turns forced through extra S and T edges.
 */
package app.layout.compaction;

import app.graph.edgelabel.LayoutDefaults;
import app.layout.orthogonal.model.LayoutGraph;
import app.layout.planar.BendInfo;
import app.layout.planar.ElementCursor;
import app.layout.planar.NodeAttributes;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.Stopwatch;

import java.util.ArrayList;

/**
 * Fills the createVariables and computeCost steps of AbstractCompactor; graph, layout, strict,
 * totalLength and the maps forwardEdges, reverseEdges, oppositeEdges, innerEdges, leftEdges,
 * leftLinks and rightLinks are not declared here and so come from the superclass.
 */
public class KandinskyCompactor extends AbstractCompactor {

    protected static final Integer DEFAULT_COST = new Integer( 2 );
    /**
     * Maps a node to a DoubleLinkedList of Bend entries; createVariables reads it for every bend
     * node and, when non-null, for every other node.
     */
    protected DataMap bendMap;
    /**
     * Gives the value set on face-to-face and node-class edges; defaults to a UnitCostFunction.
     */
    protected CapacityMap costFunction = new UnitCostFunction(this);
    protected boolean relaxed;

    /**
     * True for dummy and bend nodes; callers that want a crossing handled like a real node add
     * !isCrossing, as the length and forward-edge steps do.
     */
    private boolean isSpecialNode(Node s1) {
        return layout.isDummyNode(s1) || layout.isBendNode(s1);
    }

    /**
     * Bend node to the last edge of its zero-turn bend, set in createVariables and read again in
     * computeCost; runCompaction creates it just before set and disposes it right after.
     */
    private DataMap partnerEdges;
    private EdgeMap initialAssignment;
    /**
     * Edges marked true are handled as special bends at their source end; null marks no edge.
     */
    private EdgeMap bendFilter;

    @Override
    protected double computeCost( Graph g,
                                  int sinkSupply,
                                  EdgeMap cMap,
                                  Node[] t,
                                  ArrayList constraints,
                                  ArrayList groups1,
                                  EdgeMap lengthLabels,
                                  DataMap nodeLabels )
    {
        Stopwatch sw = new Stopwatch();

        //-------compute optimal lengths
        EdgeMap lCount = g.createEdgeMap();
        // lCount receives the flow on each network edge; the solver's objective is what this
        // method returns. leftLinks and rightLinks carry the ring order of the node-class edges
        // that createVariables built.
        double retVal = Constraint.solve( g, t[ 0 ], t[ 1 ], cMap, lCount, sinkSupply, constraints, groups1, leftLinks, rightLinks );

        sw.reset();

        //-------extract solution

        //------extracts lengths

        //compute lengths for all edges
        EdgeCursor ce = graph.edges();
        while ( ce.isValid() ) {
            Edge ke = ce.edge();
            Edge is = layout.reverse( ce.edge() );

            //------prepare and mark the length of the special bend cycle
            StringBuffer sb = new StringBuffer();
            Object lo = leftEdges.get( ke );
            Object lio = innerEdges.get( ke );

            // leftEdges and innerEdges exist only for edges leaving nodes that got inner edges, so
            // every other edge reads 0 here.
            int left = lo == null ? 0 : lCount.getInt( lo );
            int li = lio == null ? 0 : lCount.getInt( lio );

            // The label comes in three groups: the node-class flows at ke's source, then the
            // face-to-face flows of both directions with their pinned turns, then the node-class
            // flows of the reverse edge, which sit at ke's target.
            appendLength( sb, li, '<' );
            appendLength( sb, left, '>' );

            //------prepare the length of the normal bend cycle
            int oleft = lCount.getInt( oppositeEdges.get( ke ) ) + pinned.getInt( ke );
            int or = lCount.getInt( oppositeEdges.get( is ) ) + pinned.getInt( is );
            appendLength( sb, or, '>' );
            appendLength( sb, oleft, '<' );

            //------prepare and mark the length of the special bend connection cycle        
            lo = leftEdges.get( is );
            lio = innerEdges.get( is );

            left = lo == null ? 0 : lCount.getInt( lo );
            li = lio == null ? 0 : lCount.getInt( lio );

            appendLength( sb, left, '<' );
            appendLength( sb, li, '>' );

            totalLength += sb.length();
            lengthLabels.set( ke, sb.toString() );

            //----- assigns the bend distance
            int fd = lCount.getInt( forwardEdges.get( ke ) );
            // A special target node contributes no reverse distance, but a crossing does: the
            // angle into it is free, so its share of a side (angle 0) counts; e.g. forward 3 and
            // reverse 1 give length 3.
            int rd = ( isSpecialNode( ke.target() ) && !layout.isCrossing( ke.target() ) ) ? 0 : lCount.getInt( reverseEdges.get( ke ) );
            // With a plain dummy target rd is forced to 0, so forward 3 gives length 4.
            layout.setLength( ke, fd - rd + 1 );
            ce.next();
        }

        //-----assign offsets for co-linear-layouted bends 
        NodeCursor nc = graph.nodes();
        while ( nc.isValid() ) {
            Node ks = nc.node();

            // For bend nodes, positive flow on a bend-partner edge lengthens the partner edge and
            // moves labels onto the neighbouring edge.
            if ( layout.isBendNode( ks ) ) {
                EdgeCursor ec = ks.outEdges();
                while ( ec.isValid() ) {
                    Edge e = layout.reverse( ec.edge() );
                    if ( ( bendFilter.getBool( e ) ) ) {
                        // pe is the edge createVariables stored for this bend node; bpe exists
                        // only if createVariables linked e to a node-class node.
                        Edge pe = ( Edge ) partnerEdges.get( ks );
                        Edge bpe = ( Edge ) bendPartners.get( e );

                        if ( bpe != null ) {
                            //ontain the length between the bend & the node in the cycle
                            //------represents a special bend
                            int offset = lCount.getInt( bpe );

                            // Zero flow leaves lengths and labels alone; e.g. offset 2 adds 2 to
                            // pe's length.
                            if ( offset > 0 ) {
                                //-------offset the node by the found offset
                                layout.setLength( pe, layout.getLength( pe ) + offset );

                                //----- copy string decoration to cycle

                                Edge first = e;
                                Edge last = layout.reverse( e );

                                String lastLabel = ( String ) lengthLabels.get( last );
                                String firstLabel = ( String ) lengthLabels.get( first );

                                // The out edge after last in the node's cyclic order takes over
                                // the marks: firstF gets e's label in front of its own, lastF its
                                // own in front of last's. The pair e and last is then cleared, so
                                // each mark shows once.
                                EdgeCursor ec2 = ks.outEdgesFrom( last );
                                ec2.cyclicNext();
                                Edge firstF = ec2.edge();
                                Edge lastF = layout.reverse( ec2.edge() );

                                String lastFLabel = ( String ) lengthLabels.get( lastF );
                                String firstFLabel = ( String ) lengthLabels.get( firstF );

                                lengthLabels.set( firstF, firstLabel + firstFLabel );
                                lengthLabels.set( lastF, lastFLabel + lastLabel );

                                lengthLabels.set( first, "" );
                                lengthLabels.set( last, "" );
                            }
                        }
                    }
                    ec.next();
                }
            }
            nc.next();
        }

        // Each label holds the opposite-edge flows of both ke and its reverse, and the loop visits
        // both directions, so the sum is halved.
        totalLength /= 2;

        // These maps were made by createVariables; disposing them here is why each computeCost
        // needs a new createVariables first.
        graph.disposeEdgeMap( forwardEdges );
        graph.disposeEdgeMap( reverseEdges );
        graph.disposeEdgeMap( oppositeEdges );
        graph.disposeEdgeMap( innerEdges );
        graph.disposeEdgeMap( leftEdges );
        graph.disposeEdgeMap( bendPartners );
        graph.disposeEdgeMap( pinned );

        g.disposeEdgeMap( lCount );

        return retVal;
    }


    private EdgeMap bendPartners;
    private EdgeMap pinned;

    /**
     * The shape of e when it is fixed: set, with no part left open, between two real nodes or
     * crossings. Its turns, and so its direction at both ends, are not left to the flow.
     */
    private String pinnedShape( Edge e ) {
        String shape = layout.getShape( e );
        // Each end passes only if it is a real node or a crossing; e.g. an edge leaving a bend
        // node returns null even when its shape is complete.
        return shape != null && shape.indexOf( '+' ) < 0 && ( !isSpecialNode( e.source() ) || layout.isCrossing( e.source() ) ) && ( !isSpecialNode( e.target() ) || layout.isCrossing( e.target() ) ) ? shape : null;
    }

    /**
     * The left turns of a fixed shape between its ends, where the first turn at a treated end is
     * the end's own bend; -1 when the shape is not fixed.
     */
    private int pinnedTurns( Edge e ) {
        String shape = pinnedShape( e );
        if ( shape == null ) {
            return -1;
        }
        String turns = LayoutGraph.turnsOf( shape );
        // If turnsOf gives "<><" and only e is treated, the first turn is dropped, leaving "><"
        // and a result of 1; if the reverse is treated too, ">" remains and the result is 0.
        if ( bendFilter != null && bendFilter.getBool( e ) && turns.length() > 0 ) {
            turns = turns.substring( 1 );
        }
        if ( bendFilter != null && bendFilter.getBool( layout.reverse( e ) ) && turns.length() > 0 ) {
            turns = turns.substring( 0, turns.length() - 1 );
        }
        int left = 0;
        for ( int i = 0; i < turns.length(); i++ ) {
            if ( turns.charAt( i ) == '<' ) left++;
        }
        return left;
    }

    @Override
    protected int createVariables( Graph g,
                                   EdgeMap capacityMap,
                                   ArrayList constraints,
                                   Node[] t,
                                   DataMap nodeLabels,
                                   ArrayList groups1 )
    {
        // Keyed by layout edges, with network edges in g as values; computeCost reads their flows
        // and disposes them.
        forwardEdges = graph.createEdgeMap();
        pinned = graph.createEdgeMap();
        reverseEdges = graph.createEdgeMap();
        oppositeEdges = graph.createEdgeMap();
        innerEdges = graph.createEdgeMap();
        leftEdges = graph.createEdgeMap();
        bendPartners = graph.createEdgeMap();
        // Layout edge to the network node for its source end: the V node, a bend's node p, or a
        // node made for a bend node.
        EdgeMap e2node = graph.createEdgeMap();

        NodeAttributes na = layout.getFaceMap();

        // Ring links between node-class edges, handed to Constraint.solve; they are created on g
        // and are not disposed here.
        rightLinks = g.createEdgeMap();
        leftLinks = g.createEdgeMap();


        // Sums every amount placed on an edge out of S and is returned as the supply.
        int supply = 0;
        Node s = g.createNode();
        nodeLabels.set( s, "S" );
        Node tt = g.createNode();
        nodeLabels.set( tt, "T" );

        t[ 0 ] = s;
        t[ 1 ] = tt;

        // For each treated edge: 1 if the bend at its source whose first edge is its reverse has
        // no turns, 2 if it has two turns, else 0. It later picks rStar for 1 and lStar for 2.
        EdgeMap bendInfo = graph.createEdgeMap();
        if ( bendFilter != null ) {
            EdgeCursor ec2 = graph.edges();
            while ( ec2.isValid() ) {
                Edge ke = ec2.edge();
                if ( bendFilter.getBool( ke ) ) {

                    DoubleLinkedList dll = ( DoubleLinkedList ) bendMap.get( ke.source() );
                    Edge is = layout.reverse( ke );
                    Cursor2 c2 = dll.cursor();
                    while ( c2.isValid() ) {
                        Bend b = ( Bend ) c2.current();
                        // Several bends may match; the last one seen sets the value.
                        if ( b.edges().edge() == is ) {
                            int v = 0;
                            if ( b.getTurns() == 0 ) {
                                v = 1;
                            }
                            else if ( b.getTurns() == 2 ) {
                                v = 2;
                            }
                            else {
                                v = 0;
                            }
                            bendInfo.setInt( ke, v );
                        }
                        c2.next();
                    }
                }
                ec2.next();
            }
        }


        //------add special bends
        NodeCursor nc = graph.nodes();
        while ( nc.isValid() ) {
            Node ks = nc.node();
            if ( layout.isBendNode( ks ) ) {
                DoubleLinkedList firstLast = ( DoubleLinkedList ) bendMap.get( ks );

                //---gets the first & last bend
                Cursor2 cc = firstLast.cursor();

                Edge first = null;
                Edge last = null;

                // first and last come from the last zero-turn bend seen: last is its first edge
                // and first is its last edge.
                while ( cc.isValid() ) {
                    Bend b = ( Bend ) cc.current();
                    if ( b.getTurns() == 0 ) {
                        EdgeCursor ecc = b.edges();
                        last = ecc.edge();
                        ecc.toLast();
                        first = ecc.edge();
                    }
                    cc.next();
                }
                // Without a zero-turn bend, each out edge gets its own node with one unit from S.
                if ( first == null ) {
                    Node[] sb = new Node[ 2 ];
                    EdgeCursor ce = ks.outEdges();
                    int index = 0;
                    while ( ce.isValid() ) {
                        Edge e = ce.edge();
                        sb[ index ] = g.createNode();
                        Edge ee = g.createEdge( s, sb[ index ] );
                        capacityMap.set( ee, AbstractCompactor.INFINITE ); // capacity is considered to be infinite
                        constraints.add( new Constraint( ee, 1 ) );
                        supply++;

                        e2node.set( e, sb[ index ] );
                        index++;
                        ce.next();
                    }
                }
                else {
                    //------allocate the pair of nodes
                    Node[] sb = new Node[ 2 ];

                    //-----allocate a special bend scope and handle by the e2node map
                    //compute the bend scope 
                    for ( int i = 0; i < 2; i++ ) {
                        // The two nodes take first and then the edge after it in the edge order;
                        // when the current first equals last, each node also draws 2 from S.
                        sb[ i ] = g.createNode();
                        e2node.set( first, sb[ i ] );
                        if ( first == last ) {
                            Edge ee = g.createEdge( s, sb[ i ] );
                            capacityMap.set( ee, AbstractCompactor.INFINITE ); // capacity is considered to be infinite
                            constraints.add( new Constraint( ee, 2 ) );
                            supply += 2;
                        }
                        first = layout.getEdgeOrder().successor( first );
                    }

                    // sb[1] is linked to sb[0] with constraint value 1. partnerEdges keeps last
                    // for the bend-partner edges below and for the offset step in computeCost.
                    Edge er = g.createEdge( sb[ 1 ], sb[ 0 ] );
                    constraints.add( new Constraint( er, 1 ) );
                    partnerEdges.set( ks, last );
                }
            }
            nc.next();
        }

        NodeCursor ns = graph.nodes();

        //------allocate a node for each regular node
        while ( ns.isValid() ) {
            Node ks = ns.node();

            if ( !layout.isBendNode( ks ) ) {
                Node v = g.createNode();
                nodeLabels.set( v, "V(" + ks + ")" );

                // vOut starts at 4 minus the in-degree, e.g. 1 for in-degree 3 and -2 for
                // in-degree 6; bends change it below, and its sign picks an edge from S or to T.
                int vOut = 4 - ks.inDegree();

                //------allocate nodes for the associated bends (if any)
                if ( bendMap != null ) {
                    DoubleLinkedList dll = ( DoubleLinkedList ) bendMap.get( ks );
                    Cursor2 c = dll.cursor();
                    while ( c.isValid() ) {
                        Bend b = ( Bend ) c.current();
                        Node p = g.createNode();

                        // Each bend at ks gets a node p joined to v in both directions with the
                        // bend's rigidity; the p-to-v edge has constraint value in-degree and the
                        // v-to-p edge 3.
                        Edge e = g.createEdge( p, v );
                        capacityMap.set( e, b.getRigidity() );
                        constraints.add( new Constraint( e, ks.inDegree() ) );

                        e = g.createEdge( v, p );
                        capacityMap.set( e, b.getRigidity() );
                        constraints.add( new Constraint( e, 3 ) );

                        // The bend's turn imbalance moves from v to p: e.g. turns 2 and reverse
                        // turns 0 give diff 2, so vOut drops by 2 and p draws 2 from S.
                        int diff = b.getTurns() - b.getReverseTurns();
                        vOut -= diff;

                        if ( diff > 0 ) {
                            e = g.createEdge( s, p );
                            capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite
                            constraints.add( new Constraint( e, diff ) );
                            supply += diff;
                        }
                        else if ( diff < 0 ) {
                            e = g.createEdge( p, tt );
                            capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite
                            constraints.add( new Constraint( e, -diff ) );
                        }

                        // Edges after the bend's first one leave from p.
                        EdgeCursor ecb = b.edges();
                        ecb.next();
                        while ( ecb.isValid() ) {
                            e2node.set( ecb.edge(), p );
                            ecb.next();
                        }
                        c.next();
                    }
                }

                EdgeCursor ec = ks.outEdges();

                while ( ec.isValid() ) {
                    //-----chech whether the edge is already preprocesses
                    Edge ee = ec.edge();
                    Node n = ( Node ) e2node.get( ee );

                    // Edges that no bend claimed fall back to v.
                    if ( n == null ) {
                        e2node.set( ee, v );
                    }
                    ec.next();
                }

                //-------hook the node to the source or the sink
                if ( vOut > 0 ) {
                    Edge e = g.createEdge( s, v );
                    capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite						
                    supply += vOut;
                    constraints.add( new Constraint( e, vOut ) );
                }

                if ( vOut < 0 ) {
                    Edge e = g.createEdge( v, tt );
                    capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite									
                    constraints.add( new Constraint( e, -vOut ) );
                }
            }
            ns.next();
        }

        ElementCursor ni = layout.faces();
        int m1 = 0;
        while ( ni.isValid() ) {
            BendInfo i = ni.element();
            Node ii = g.createNode();
            int vIndex = m1++;
            nodeLabels.set( ii, "F(" + vIndex + ")" );

            // Inner faces ask for 4 minus their edge count: a 3-edge face draws 1 from S, a 6-edge
            // face sends 2 to T, and a 4-edge face gets neither.
            if ( i.edges().size() < 4 && layout.getOuterFace() != i ) {
                Edge e = g.createEdge( s, ii );
                capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite

                constraints.add( new Constraint( e, 4 - i.edges().size() ) );

                supply += ( 4 - i.edges().size() );
            }

            if ( i.edges().size() > 4 && layout.getOuterFace() != i ) {
                Edge e = g.createEdge( ii, tt );
                capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite								
                constraints.add( new Constraint( e, i.edges().size() - 4 ) );
            }


            // The outer face sends its edge count plus 4 to T, e.g. 9 for 5 edges.
            if ( layout.getOuterFace() == i ) {
                Edge e = g.createEdge( ii, tt );
                capacityMap.set( e, AbstractCompactor.INFINITE ); // capacity is considered to be infinite
                constraints.add( new Constraint( e, i.edges().size() + 4 ) );
            }

            // na maps each face to its network node for the face-to-face and node-class edges
            // below.
            na.putObject( i, ii );
            ni.next();
        }

        ni = layout.faces();
        while ( ni.isValid() ) {
            BendInfo bi = ni.element();
            Node ib = ( Node ) na.get( bi );

            EdgeCursor ec = bi.edges();
            while ( ec.isValid() ) {
                Edge iee = ec.edge();

                // ob is the face on the other side of iee, found through its reverse edge.
                Node ob = ( Node ) na.get( layout.getFace( layout.reverse( iee ) ) );

                Edge edge = g.createEdge( ib, ob );
                capacityMap.set( edge, new Integer( costFunction.cost( iee ) ) );
                oppositeEdges.set( iee, edge );
                // 0x7fffffff marks the face-to-face edge as having no upper bound. An edge with a
                // fixed shape has its turns there fixed instead: they flow from S and to T.
                int nl = pinnedTurns( iee );
                constraints.add( new Constraint( edge, nl < 0 ? 0x7fffffff : 0 ) );
                // e.g. nl 2: S feeds ob 2 and ib sends 2 to T, and pinned records 2 so that
                // computeCost adds it back into the label; a free edge (nl -1) records 0.
                if ( nl > 0 ) {
                    Edge pe = g.createEdge( s, ob );
                    capacityMap.set( pe, AbstractCompactor.INFINITE );
                    constraints.add( new Constraint( pe, nl ) );
                    supply += nl;
                    pe = g.createEdge( ib, tt );
                    capacityMap.set( pe, AbstractCompactor.INFINITE );
                    constraints.add( new Constraint( pe, nl ) );
                }
                pinned.setInt( iee, Math.max( nl, 0 ) );

                // st is iee's source-end node; the edge from it into the face is the one
                // computeCost reads as fd.
                Node st = ( Node ) e2node.get( iee );

                Edge ee = g.createEdge( st, ib );
                capacityMap.set( ee, AbstractCompactor.INFINITE ); // capacity is considered to be infinite									
                // Edges ending in a dummy node get constraint 0 instead of 3; an edge into a
                // crossing keeps 3, else a node of degree one next to a crossing would have no angle left.
                if ( layout.isDummyNode( iee.target() ) && !layout.isCrossing( iee.target() ) )
                    constraints.add( new Constraint( ee, 0 ) );
                else
                    constraints.add( new Constraint( ee, 3 ) );
                forwardEdges.set( iee, ee );
                ec.next();
            }
            ni.next();
        }

        EdgeMap lhookup = graph.createEdgeMap();

        ArrayList nClasses = new ArrayList();

        ns = graph.nodes();

        //------adds inner edges
        while ( ns.isValid() ) {
            Node ks = ns.node();

            // Nodes that are neither dummy nor bend nodes get inner edges; with strict set, only
            // those of in-degree above 4 do.
            if ( !isSpecialNode( ks ) && ( !strict || ks.inDegree() > 4 ) ) {

                EdgeCursor ec = ks.outEdges();
                while ( ec.isValid() ) {
                    Edge ke = ec.edge();

                    // Each out edge gets an H node that feeds its source-end node with constraint
                    // value 1; lhookup keeps it for the node-class edges.
                    Node i = g.createNode();
                    Node ib = ( Node ) e2node.get( ke );

                    nodeLabels.set( i, "H(" + ks.index() + "," + nodeLabels.get( na.get( layout.getFace( ke ) ) ) + ")" );
                    lhookup.set( ke, i );

                    Edge ee = g.createEdge( i, ib );

                    capacityMap.set( ee, AbstractCompactor.INFINITE ); // capacity is considered to be infinite									

                    constraints.add( new Constraint( ee, 1 ) );
                    reverseEdges.set( ke, ee );

                    ec.next();
                }

                // The second pass walks the out edges once around, pairing each ke with its cyclic
                // successor ke2, so the last pair wraps back to the first edge.
                ec.toFirst();

                Edge ke = ec.edge();

                ArrayList ks2 = new ArrayList();

                Edge firstLeft = null;
                Edge firstRight = null;

                Edge lastLeft = null;
                Edge lastRight = null;

                for ( int m2 = 0; m2 < ks.outDegree(); m2++ ) {

                    ec.cyclicNext();
                    Edge ke2 = ec.edge();

                    BendInfo ib1 = layout.getFace( ke2 );
                    BendInfo ib2 = layout.getFace( ke );

                    // Each pair gets two node-class nodes: lStar is fed from ke2's face and drains
                    // to ke's H node, and rStar is fed from ke's face and drains to ke2's H node.
                    Node lStar = g.createNode();
                    Node rStar = g.createNode();

                    nClasses.add( lStar );
                    nClasses.add( rStar );

                    nodeLabels.set( lStar, "NC-L (" + ke.source() + "," + ks + ")" );
                    nodeLabels.set( rStar, "NC-R (" + ke.source() + "," + ks + ")" );

                    int cost = costFunction.cost( ke );

                    Edge er = g.createEdge( ( Node ) na.get( ib1 ), lStar );
                    capacityMap.setInt( er, cost );
                    constraints.add( new Constraint( er, 1 ) );
                    leftEdges.set( ke, er );

                    er = g.createEdge( ( Node ) na.get( ib2 ), rStar );
                    capacityMap.setInt( er, cost );
                    constraints.add( new Constraint( er, 1 ) );
                    innerEdges.set( ke, er );

                    er = g.createEdge( lStar, ( Node ) lhookup.get( ke ) );
                    capacityMap.set( er, AbstractCompactor.INFINITE ); // capacity is considered to be infinite									

                    Edge er2 = g.createEdge( rStar, ( Node ) lhookup.get( ke2 ) );
                    capacityMap.set( er, AbstractCompactor.INFINITE ); // capacity is considered to be infinite									

                    // leftLinks and rightLinks chain the er edges and the er2 edges of one node in
                    // walk order; the ring is closed after the loop.
                    if ( lastLeft != null ) {
                        leftLinks.set( er, lastLeft );
                        rightLinks.set( lastLeft, er );
                    }

                    if ( lastRight != null ) {
                        rightLinks.set( er2, lastRight );
                        leftLinks.set( lastRight, er2 );
                    }

                    if ( firstRight == null )
                        firstRight = er2;

                    if ( firstLeft == null )
                        firstLeft = er;


                    lastLeft = er;
                    lastRight = er2;

                    // One constraint with value 1 spans er2 and er of each pair; all of a node's
                    // pair constraints form one group in groups1.
                    Constraint linear = new Constraint( 1 );
                    linear.addEdge( er2 );
                    linear.addEdge( er );

                    constraints.add( linear );
                    // An edge with a fixed shape bends here only when it is treated, and then it
                    // must: its shape's first turn, to that side, flows from S and to T.
                    String kt = pinnedShape( ke );
                    // e.g. a treated edge whose turns start with '>' forces er: lStar sends 1 to T
                    // and ke's H node gets 1 from S.
                    if ( kt != null ) {
                        String first = bendFilter != null && bendFilter.getBool( ke ) ? LayoutGraph.turnsOf( kt ) : "";
                        constraints.add( new Constraint( er, 0 ) );
                        constraints.add( new Constraint( er2, 0 ) );
                        if ( first.length() > 0 ) {
                            Edge fe = first.startsWith( ">" ) ? er : er2;
                            Edge pe = g.createEdge( fe.source(), tt );
                            capacityMap.set( pe, AbstractCompactor.INFINITE );
                            constraints.add( new Constraint( pe, 1 ) );
                            pe = g.createEdge( s, fe.target() );
                            capacityMap.set( pe, AbstractCompactor.INFINITE );
                            constraints.add( new Constraint( pe, 1 ) );
                            supply++;
                        }
                    }


                    ks2.add( linear );


                    //------allocate special bend-nodes 
                    if ( bendFilter != null ) {
                        // Only treated edges that leave a bend node get a bend-partner edge;
                        // bendInfo picks the node-class node it enters.
                        if ( bendFilter.getBool( ke ) && layout.isBendNode( ke.source() ) ) {

                            Node bendNode;

                            //-----check if the first edge is special bend
                            if ( bendInfo.getInt( ke ) == 2 ) {
                                bendNode = lStar;
                            }
                            else if ( bendInfo.getInt( ke ) == 1 ) {
                                bendNode = rStar;
                            }
                            else if ( bendInfo.getInt( ke ) == 0 ) {
                                bendNode = null;
                            }
                            else throw new RuntimeException( "Cannot assign kandinsky bend !!!!! " + ke );

                            if ( bendNode != null && ke != null && partnerEdges.get( ke.source() ) != null ) {

                                // The successor of the partner edge leads to the second node made
                                // for this bend node, which feeds bendNode; the flow there is the
                                // offset that computeCost adds to the partner edge.
                                Edge pe = layout.getEdgeOrder().successor( ( Edge ) partnerEdges.get( ke.source() ) );

                                //-----allocate maximal real bend capacity
                                Edge ime = g.createEdge( ( Node ) e2node.get( pe ), bendNode );

                                capacityMap.setInt( ime, cost );
                                constraints.add( new Constraint( ime, 1 ) );
                                bendPartners.set( ke, ime );
                            }

                        }
                    }

                    ke = ke2;
                }
                groups1.add( ks2 );

                leftLinks.set( firstLeft, lastLeft );
                rightLinks.set( lastLeft, firstLeft );

                rightLinks.set( firstRight, lastRight );
                leftLinks.set( lastRight, firstRight );

            }
            ns.next();
        }

        ns = graph.nodes();
        while ( ns.isValid() ) {
            Node ks = ns.node();
            if ( layout.isBendNode( ks ) ) {
                DoubleLinkedList firstLast = ( DoubleLinkedList ) bendMap.get( ks );

                //----assigns the maximal rigidity
                int totalRigidity = 0x3fffffff;

                Cursor2 cc = firstLast.cursor();
                while ( cc.isValid() ) {
                    Bend b = ( ( Bend ) cc.current() );
                    int value = b.getRigidity();
                    EdgeCursor ecc = b.edges();
                    ecc.next();
                    Edge f = ecc.edge();

                    //-----take the second edge of the bend

                    capacityMap.setInt( ( Edge ) forwardEdges.get( f ), value );
                    if ( b.getTurns() == 2 )
                        totalRigidity = value;
                    cc.next();
                }


                //----to each bend partner assign the corresponding rigidity value
                EdgeCursor ec = ks.outEdges();

                while ( ec.isValid() ) {
                    // Bend-partner edges are keyed by the reverse of the out edges, so every one
                    // at this node gets totalRigidity.
                    Edge ubice = ( Edge ) bendPartners.get( layout.reverse( ec.edge() ) );
                    if ( ubice != null )
                        capacityMap.setInt( ubice, totalRigidity );
                    ec.next();
                }
            }
            ns.next();
        }

        //ensures 1 -type cycles
        for ( int m8 = 0; m8 < nClasses.size(); m8++ ) {
            Node s2 = ( ( Node ) nClasses.get( m8 ) );
            // A node-class node with at most one edge each way moves a positive value from its
            // in-edge to an empty out-edge, e.g. in 2 and out 0 become in 0 and out 2.
            if ( s2.inDegree() <= 1 && s2.outDegree() <= 1  ) {
                if ( capacityMap.getInt( s2.firstInEdge() ) > 0 ) {
                    if ( capacityMap.getInt( s2.firstOutEdge() ) == 0 ) {
                        capacityMap.setInt( s2.firstOutEdge(), capacityMap.getInt( s2.firstInEdge() ) );
                        capacityMap.setInt( s2.firstInEdge(), 0 );
                    }
                }
            }
        }

        // These maps serve only this call; the others stay for computeCost.
        graph.disposeEdgeMap( lhookup );
        graph.disposeEdgeMap( e2node );

        graph.disposeEdgeMap( bendInfo );

        return supply;
    }

    @Override
    public void runCompaction() {
        // partnerEdges exists only from just before set until the disposal below.
        addConstraints( false );

        partnerEdges = graph.createNodeMap();
        // With no initial assignment given, a temporary map is passed to set, filled from the
        // first edge with LayoutDefaults.DEFAULT, then disposed.
        if ( initialAssignment == null ) {
            EdgeMap c = graph.createEdgeMap();
            set( c );
            layout.fillInitialAssignment( c, graph.edges().edge(), LayoutDefaults.DEFAULT );
            graph.disposeEdgeMap( c );
        }
        else {
            set( initialAssignment );
        }

        graph.disposeNodeMap( partnerEdges );
    }

    public void setCostFunction( CapacityMap costFunction ) {
        this.costFunction = costFunction;
    }


    public void setBendMap( DataMap bendMap ) {
        this.bendMap = bendMap;
    }

    public void setInitialAssignment( EdgeMap initialAssignment ) {
        this.initialAssignment = initialAssignment;
    }

    public void setRelaxed( boolean relaxed ) {
        this.relaxed = relaxed;
    }


    public void setBendFilter( EdgeMap bendFilter ) {
        this.bendFilter = bendFilter;
    }


}
