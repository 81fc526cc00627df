package app.tree.order;

import app.layout.planar.GraphLayoutHost;

import java.util.Iterator;

/**
 * Routes edges by climbing the ordering, weighing both sides by their span.
 */

public class OrderedRouter extends EdgeJoiner
{

  /**
   * Span per node index, filled lazily by measureSpan; -1 means not yet measured. Sized and reset
   * in initializeCache, so that must run before any measuring.
   */
  int[] depthCache;

  /**
   * The first step for ordering is to read the degrees of freedom we have.
   * So we measure all the paths from this node to its leaves, including
   * the lengths of the edges on the way.
   * This also caches paths.
   * @param node The node to calculate this for.
   * @return The span below the node.
   */
  int measureSpan( Vertex node ) {
    int theSpan;
    // Memoized: each node's span is computed once, so repeated climbs over shared subtrees stay
    // linear in the tree size.
    if ( depthCache[node.index()] == -1 ) {
      theSpan = 0;

      if ( node.getBranches() != null ) {

        // Skim all the branches.
        for ( Object branchObject : node.getBranches() ) {
          Branch branchNode = (Branch) branchObject;
          // A branch merged into the node has no ring of its own left; its edges are the node's.
          if ( branchNode.isDeleted() )
            continue;

          // Move down through the tree.
          Edge edge = branchNode.firstEdge();
          // Walks the cycle of edges around the branch, starting from its first edge, until it
          // arrives back at the branch itself.
          Node aNode = edge.otherEnd( branchNode );

          // Every edge on the loop counts, including the first and the closing one. A loop of two
          // edges of length 3 through one leaf vertex of span 0 gives 6.
          theSpan += edge.length();
          while ( aNode != branchNode ) {

            // Count this node.
            theSpan += measureSpan( (Vertex) aNode );
            edge = aNode.nextEdge( edge );
            aNode = edge.otherEnd( aNode );
            theSpan += edge.length();
          }

        }
      }

      // Cache it.
      depthCache[node.index()] = theSpan;

    } else
      theSpan = depthCache[node.index()];


    return theSpan;
  }

  /**
   * Sets the weight of each incoming edge that closes at this vertex to its span plus 2. The loop
   * repeats while the top branch still matches the terminating index, so joinThrough must consume
   * that branch or the loop never ends.
   */
  @Override
  protected void assignTracks( Vertex v, int inSide, int terminating ) {

    // Handle incoming.
    while ( v.topBranchMatches( terminating ) ) {

      // Fetch the incoming edge.
      WeightedEdge ie = (WeightedEdge) v.joinThrough(
        v.getBranchList().lastBranch(), inSide ^ 1, inSide
      );

      // Set its weight.
      ie.setWeight( measureSpan( v ) + 2 );

    }
  }

  /**
   * The side a walk from v takes when the sides join right away: a side is taken at its first
   * vertex that reaches the target, and lost at one that reaches below it. Side 0 if its first
   * stop reaches the target or side 1 is lost, else side 1.
   */
  int freeSide( Vertex v, int target ) {
    Vertex stop = firstStop( v, 0, target );
    if ( stop != null )
      return stop.reachesBelow( target ) ? 1 : 0;
    stop = firstStop( v, 1, target );
    return stop != null && stop.reachesBelow( target ) ? 0 : 1;
  }

  /**
   * Walks the outer face from v on the given side to the first vertex that reaches the target or
   * below it; null when the walk arrives at a branch first.
   */
  Vertex firstStop( Vertex v, int side, int target ) {
    Edge edge = v.edgeAt( side );
    Node node = edge.otherEnd( v );
    while ( node instanceof Vertex && !((Vertex) node).reachesBelow( target )
      && !((Vertex) node).canReach( target ) ) {
      edge = node.nextEdge( edge );
      node = edge.otherEnd( node );
    }
    return node instanceof Vertex ? (Vertex) node : null;
  }

  /**
   * This version is based on weights. If there are two free sides, it will
   * check on weights first.
   * @param n The vertex which we are climbing on.
   * @param t The vertex to start climbing from.
   * @param e The edge that we start on.
   * @return Whether the edge was routed.
   */
  @Override
  protected boolean tryRoute( Vertex n, Vertex t, Edge e ) {

    // Cache the target.
    int target = n.index();

    // A counter of how many sides ran into the target.
    // When it reaches two, then I failed.
    int conflicts = 0;

    // I need a delta.
    int[] delta = new int[2];

    // The signalizer for finish.
    boolean[] finished = new boolean[2];

    // We collect all the edges in here.
    // And only insert them IF this succeeds.
    for ( int i = 0; i < 2; i += 1 ) {
      // Edges are collected per side and only merged into joined once a climb step succeeds, so a
      // failed side leaves no half-attached edges behind.
      sideEdges[i].clear();
    }
    joined.clear();
    joined.add( e );

    // Set once the edge has been routed.
    boolean routed = false;

    // The latest branch.
    Branch latest = null;

    // The port index remembered for the latest branch.
    int latestIndex = 0;

    // The current spot we are on.
    Vertex current = t;

    // Once set, every side joins right away.
    boolean itIsVertex = false;

    // Set once a side reached the target.
    boolean reachedTarget = false;

    // Avoid side because I checked it.
    int avoid = 0;

    // Keep working while I don't have an answer.
    // Or while I haven't reached the limit.
    while ( !routed && conflicts < 2 ) {

      // Stays set once set.
      itIsVertex = itIsVertex || reachedTarget || current.reachesBelow( target );

      // If we can start on the bottom, then do it.
      finished[0] = !current.hasTwoSides();
      // Side 0 is skipped when both ports of the current vertex hold the same edge; side 1 always
      // runs.
      finished[1] = false;

      // Clear counters.
      delta[0] = delta[1] = 0;

      // If the top branch reaches our node, assign its tracks, also when the sides join right
      // away: a block left unmerged keeps its back edge off the walk, and the edge finds no side.
      // Joining right away, the block goes on the side the walk will take.
      if (
        current.topBranchMatches( target )
      )
        assignTracks( current, itIsVertex && !finished[0] ? freeSide( current, target ) : 1, target );

      // Remember the previous branch.
      Branch previousBranch = null;

      // Remember the previousIndex.
      int previousIndex = 0;

      // Run both sides.
      for ( int i = 0; i < 2; i += 1 ) {

        // This.
        if ( finished[i] == false )  {

          Edge edge;
          Node node;

          // If we already climbed onto a branch,
          // we start the second side out on the current itself.
          if ( i == 1 && !itIsVertex && latest != null ) {

            // Start on the opposite edge.
            edge = current.edgeAt( i ^ 1 );
            // The second side starts on the current vertex itself, so later port lookups must
            // avoid the side it entered from.
            avoid = i;
            node = current;

          } else {

            // Aw, I need to start from scratch.
            edge = current.edgeAt( i );
            node = edge.otherEnd( current );

            // This usually starts 1 step away, so we have to add the edge
            // weight and the vertex delta directly.
            delta[i] += edge.length();
            // When starting from scratch the walk begins one step away, so the first edge and the
            // span of current are added up front.
            delta[i] += measureSpan( current );
          }

          // This is the previous index.
          int previousWasTermination = i;

          // This is the previous.
          Vertex previous = current;

          // Set when this side stops walking.
          boolean moved = false;

          // Keep moving until I say otherwise!
          while ( !moved && !finished[i] ) {


            // Is the node a branch?
            if ( node instanceof Branch ) {

              Branch branch = (Branch) node;

              if ( itIsVertex ) {

                // This is if this current edge is at 1,
                // then we bridge here if both sides fail.
                if ( i == 1 && finished[0] == false ) {

                  // On a tie, side 0 bridges, because the test is >=.
                  if ( delta[0] >= delta[1] ) {

                    // Bridge.
                    joinAt( current, previousBranch, 0, previousIndex, delta[0] );

                    finished[0] = true;

                  } else {

                    // Make this one instead.
                    edge = joinAt( previous, previousBranch, previousWasTermination, previousIndex ^ 1, delta[1] );
                    edge = previousBranch.nextEdge( edge );

                    finished[1] = true;
                  }

                }

              } else if ( i == 1 ) {

                // The lighter side wins the bridge.
                if ( finished[0] == false && delta[0] < delta[1] ) {

                  finished[1] = true;
                  edge = joinAt( previous, previousBranch, previousWasTermination, previousIndex ^ 1, delta[1] );
                  edge = previousBranch.nextEdge( edge );

                } else {

                  finished[0] = true;
                }

              } else {

                // Well, do this.
                edge = joinAt( previous, branch, previousWasTermination, branch.portOf( edge, i ^ 1 ), delta[0] );

              }

              // Recorded for the next climb step: the port of the edge on the branch's opposite
              // side becomes previousIndex.
              previousIndex = branch.portOf( edge, i ^ 1 );
              previousBranch = branch;
              moved = true;

              // Continue!
              continue;
            }

            if ( node instanceof Vertex ) {

              // Count this in.
              delta[i] += measureSpan( (Vertex) node );

              // Does it reach my target?
              if ( ((Vertex) node).reachesBelow( target ) ) {

                // This is a potential fail.
                conflicts += 1;
                // Each side that runs into the target counts as one conflict. Two conflicts in one
                // pass end the outer loop with routed false.
                finished[i] = true;

                // Handle this! Bridge and finish.
                joinAt( previous, node, previousWasTermination,
                  ((Vertex) node).portOf( edge, avoid ^ 1 ), delta[i] );

                // New start.
                delta[i] = 0;

                // Next side!
                // But if you already finished, dont.
                moved = !finished[0];

                // From now on every side joins right away.
                reachedTarget = true;

              } else {

                // Does the next node have tracks?
                if ( ((Vertex) node).canReach( target ) ) {

                  // This is the side at which the moving edge goes in.
                  avoid = ((Vertex) node).portOf( edge, avoid ^ 1 ) ^ 1;

                  if ( ((Vertex) node).topBranchMatches( target ) )
                    assignTracks(((Vertex) node), avoid, target );

                  // Only a vertex with pending outgoing edges is promoted; avoid picks the side: 1
                  // attaches right, otherwise left.
                  if ( !((Vertex) node).getOutgoing().isEmpty() ) {

                    // Get an edge.
                    edge = ((Vertex) node).popOutgoing();
                    delta[i] = 0;

                    // Promote This to a Branch.
                    // The weight will be updated later.
                    if ( avoid == 1 )
                      ((Vertex) node).attachRight( edge );
                    else
                      ((Vertex) node).attachLeft( edge );

                    // This was me.
                    sideEdges[i].add( edge );

                    if ( itIsVertex ) {

                      // First to second (as long as it is not the same).
                      if ( i == 1 && finished[0] == false ) {

                        // Well, do this.
                        joinAt( current, previousBranch, 0, previousIndex, delta[0] );
                      }

                      // The other side is finished now.
                      int side = i ^ 1;
                      // The conflict is counted only if the other side had not already finished,
                      // so one side is never counted twice.
                      if ( finished[side] == false ) {
                        conflicts += 1;
                      }

                      // And finished.
                      finished[side] = true;
                    }

                    // Later bridges start from this vertex.
                    previous = (Vertex) node;
                    previousWasTermination = avoid;
                  }
                }

                // Okay, Move!
                edge = node.nextEdge( edge );
                node = edge.otherEnd( node );

                // Add distance.
                delta[i] += edge.length();


              }

            }

          }

        }
      }

      // A pass that recorded no branch has nothing to climb onto, so it fails like two conflicts.
      if ( previousBranch == null )
        conflicts = 2;

      // Unless both sides ran into the target, attach and climb on.
      if ( conflicts < 2 ) {

        // Take the side that is not finished.
        int side = finished[0] ? 1 : 0;

        // After the first climb, slots from the previous branch are merged into current instead of
        // attaching e again.
        if ( latest != null ) {

          // The parent is retargeted only when the side that survives matches the port remembered
          // for the latest branch.
          if ( latestIndex == side )
            latest.retargetParent();

          // Well, link!
          if ( side == 0 )
            current.getSlots().insertAllFirst( latest.getSlots() );
          else
            current.getSlots().appendAll( latest.getSlots() );

        } else {

          // On the first step e itself is attached, then removed from the outgoing list so it is
          // not routed twice.
          if ( side == 0 )
            current.attachRight( e );
          else
            current.attachLeft( e );
          // We connected it, so it has to not be outgoing anymore.
          current.popOutgoing();

        }

        // Regardless, add the edges.
        joined.appendAll( sideEdges[side] );
        // Edges from the other side are prepended only while sides still run separately; once
        // sides join right away they are already in order.
        if ( !itIsVertex )
          joined.prependAll( sideEdges[side ^ 1] );

        // Ok, did we finish? Or do we climb?
        if ( previousBranch.index() == target ) {

          // Attach the edge back.
          Iterator edges = joined.edges();
          // Each collected edge is attached to the target branch and then detached, before the
          // whole list is injected into its slots.
          while ( edges.hasNext() )
          {
            Edge e1 = (Edge) edges.next();

            // Actually store it back.
            e1.attachTo( previousBranch );
            e1.detach();
          }

          // Actually inject it.
          Node turn;
          turn = previousBranch;

          // Inject the edges..
          if ( previousIndex == 0 )
            turn.getSlots().insertAllFirst( joined );
          else
            turn.getSlots().insertAllLast( joined );

          // Wipe the edges.
          joined.clear();

          previousIndex = latestIndex;

          // Done it.
          routed = true;

        } else {

          // We have a new starting point.
          previousBranch.detach();
          // No target yet: climb to the branch's vertex and clear the conflicts for the new level.
          current = previousBranch.vertex();
          latest = previousBranch;
          conflicts = 0;
        }

        // Clean up.
        sideEdges[0].clear();
        sideEdges[1].clear();
        // Carries the port of the branch just left into the next pass, where it decides
        // retargetParent.
        latestIndex = previousIndex;

      }

    }

    return routed;
  }

  /**
   * Prepares with a tree ordering first, then with a graph ordering.
   * @param top The top caller that can limit me.
   * @return If all is well.
   */
  @Override
  public boolean prepare( GraphLayoutHost top ) {
    // Two passes: the tree ordering must succeed before the graph ordering runs; the first failure
    // returns false.
    ordering = new TreeOrdering();
    if ( super.prepare( top ) )
    {
      // Override the ordering a bit.
      ordering = new GraphOrdering( top );
      return super.prepare( top );
    } else
      // If super prepare does not succeed, fail.
      return false;
  }

  /**
   * Initializes the span cache with -1 for every node.
   * @return The result of the super initialization.
   */
  @Override
  boolean initializeCache() {
    // Runs after the super call, so nodes.length already reflects the current graph when the cache
    // is sized.
    boolean theReturn = super.initializeCache();

    // Cache, for faster lookups.
    depthCache = new int[nodes.length];

    // Set to all -1.
    for ( int i = 0; i < depthCache.length; i += 1 )
      depthCache[i] = -1;

    // Return that.
    return theReturn;
  }

  // END CLASS
}
