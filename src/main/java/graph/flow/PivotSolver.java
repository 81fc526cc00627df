/*
 * Computes integer node potentials by network simplex pivots. solve sets up starting potentials
 * and a spanning tree, labels the tree, and then repeats one step. The step takes a tree edge
 * whose value in slacks is negative and swaps in the least-slack edge that crosses the same cut in
 * the other direction. It then repairs the tree arrays, values and potentials locally. The tree is
 * kept in arrays indexed by node or edge index (parent edges, child handle lists, DFS entry and
 * exit times, depths), and each pivot must leave them consistent before the next search. Finally
 * the potentials are shifted so the least is 0 and written to the caller's map.
 */
package graph.flow;

import java.util.ArrayList;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.queue.IntBucketQueue;

/**
 * Assigns integer potentials to the nodes of a graph by repeatedly exchanging
 * edges of a spanning tree (network simplex style).
 */
class PivotSolver {

  /** Doubly linked list of {@link EdgeNode} handles. */
  static final class EdgeList {
    public EdgeNode head;
    public EdgeNode tail;

    /**
     * Links are reset first, so a handle taken out of another list can be appended here; a handle
     * can be in only one list at a time.
     */
    public void append(final EdgeNode node) {
      node.prev = null;
      node.next = null;
      if (tail == null) {
        head = tail = node;
      } else {
        tail.next = node;
        node.prev = tail;
        tail = node;
      }
    }

    /**
     * The node must belong to this list. Its own prev and next are left stale until the next
     * append resets them.
     */
    public void remove(final EdgeNode node) {
      if (node != head) {
        node.prev.next = node.next;
      } else {
        head = node.next;
      }
      if (node != tail) {
        node.next.prev = node.prev;
      } else {
        tail = node.prev;
      }
    }
  }

  /**
   * Handle for one edge. index is the edge index; in a node's child list, value is the index of
   * the child reached through the edge.
   */
  static final class EdgeNode {
    final int index;
    final Edge edge;
    EdgeNode next;
    EdgeNode prev;
    int value;

    EdgeNode(final int index, final Edge edge) {
      this.index = index;
      this.edge = edge;
    }
  }

  /**
   * Handles kept in treeList. edgeNodes holds a second set for the per-node child lists, because
   * each handle has only one pair of links.
   */
  private EdgeNode[] edgeHandles;

  private Graph graph;
  
  private int[] weights;

  /**
   * Per-edge length, 1 by default; an edge's slack is target potential minus source potential
   * minus this length, and zero slack means tight.
   */
  private int[] lengths;

  private int[] potentials;

  private Node root;

  /**
   * Postorder number of each node; together with entryTimes, node v lies in the subtree of u
   * exactly when entryTimes[u] <= exitTimes[v] <= exitTimes[u].
   */
  private int[] exitTimes;

  private int[] entryTimes;

  /**
   * Tree edge leading to each node's parent; it stays null for the root.
   */
  private Edge[] parentEdges;

  private int[] depths;

  /**
   * Per node, handles of the tree edges to its children, each handle's value naming the child.
   */
  private EdgeList[] edgeLists;

  /**
   * Position where nextViolatingEdge resumes its round-robin scan of treeList.
   */
  private EdgeNode cursor;

  private boolean[] treeEdge;

  private EdgeList treeList;

  /**
   * For tree edges, the value written by recomputeSubtree and adjusted by pivots; a negative one
   * marks an edge to leave.
   */
  private int[] slacks;

  private int nodeCount;

  private int edgeCount;

  /**
   * Per edge, written by collectPathEdges: true when the edge points against the direction of the
   * cycle path.
   */
  private boolean[] sideFlags;

  /**
   * Visit parity per node for relabelSubtreeNodes; it is never reset, because each full visit adds
   * two and leaves the count even.
   */
  private int[] visitCounts;

  private int[] stack;

  /**
   * Potential shift that relabelSubtreeNodes hands from each node to its children.
   */
  private int[] offsets;

  private Edge[] edgesByIndex;

  private int[] tails;

  private int[] heads;

  /**
   * Cycle edges of the current pivot, ordered from the first endpoint through the apex to the
   * second.
   */
  private ArrayList changedEdges;

  /**
   * Edges gathered while climbing from the second endpoint, appended to the path in reverse.
   */
  private ArrayList pathBuffer;

  private EdgeNode[] edgeNodes;

  /**
   * The endpoint of leaving with the smaller exit time is the lower one, so its entry-to-exit
   * range bounds the subtree the edge cuts off.
   */
  private Edge findBestSwapEdge(final Edge leaving) {
    final int sourceIndex = leaving.source().index();
    final int targetIndex = leaving.target().index();
    final int[] exits = exitTimes;
    final int targetExit = exits[targetIndex];
    final int subtreeExit;
    final int subtreeEntry;
    if (exitTimes[sourceIndex] > exits[targetIndex]) {
      subtreeExit = exits[targetIndex];
      subtreeEntry = entryTimes[targetIndex];
    } else {
      subtreeExit = exits[sourceIndex];
      subtreeEntry = entryTimes[sourceIndex];
    }
    final int[] tailIndices = tails;
    final int[] headIndices = heads;
    final int[] pots = potentials;
    final int[] lens = lengths;
    int bestIndex = -1;
    int bestSlack = Integer.MAX_VALUE;
    // Keeps the least slack pots[head] - pots[tail] - length over all edges; scanning downward
    // with a strict test keeps the highest index on ties.
    for (int edgeIndex = edgeCount - 1; edgeIndex >= 0; --edgeIndex) {
      final int tail = tailIndices[edgeIndex];
      final int head = headIndices[edgeIndex];
      final int slack = pots[head] - pots[tail] - lens[edgeIndex];
      // The cheap slack test runs before the membership test. Let H, T and G mean that head, tail
      // and leaving's target lie in the subtree. The condition then reduces to T and not H when G
      // holds, and to H and not T otherwise, so the candidate crosses the cut opposite to leaving.
      if (bestSlack > slack) {
        final int tailExit = exits[tail];
        final int headExit = exits[head];
        // subtree membership is tested through the DFS entry and exit times
        if ((subtreeEntry > headExit || subtreeExit < headExit
            || (subtreeEntry > tailExit || subtreeExit < tailExit) && (subtreeEntry > targetExit || subtreeExit < targetExit))
            && (subtreeEntry <= headExit && subtreeExit >= headExit
                || subtreeEntry <= tailExit && subtreeExit >= tailExit && subtreeEntry <= targetExit && subtreeExit >= targetExit)) {
          bestSlack = slack;
          bestIndex = edgeIndex;
        }
      }
    }
    return edgesByIndex[bestIndex];
  }

  /**
   * The deeper side climbs through parentEdges until depths match, then both sides climb together
   * until they meet. From-side edges go straight into path; to-side edges wait in pathBuffer and
   * are appended reversed, so path runs from, apex, to. reversed marks edges pointing against that
   * direction. The meeting node, the apex, is returned, and path is not cleared here.
   */
  private Node collectPathEdges(Node from, Node to, final ArrayList path, final boolean[] reversed) {
    int fromIndex = from.index();
    int toIndex = to.index();
    pathBuffer.clear();
    while (depths[fromIndex] < depths[toIndex]) {
      final Edge edge = parentEdges[toIndex];
      pathBuffer.add(edge);
      reversed[edge.index()] = edge.target() != to;
      to = edge.opposite(to);
      toIndex = to.index();
    }
    while (depths[fromIndex] > depths[toIndex]) {
      final Edge edge = parentEdges[fromIndex];
      path.add(edge);
      reversed[edge.index()] = edge.source() != from;
      from = edge.opposite(from);
      fromIndex = from.index();
    }
    while (from != to) {
      final Edge fromEdge = parentEdges[fromIndex];
      path.add(fromEdge);
      reversed[fromEdge.index()] = fromEdge.source() != from;
      from = fromEdge.opposite(from);
      fromIndex = from.index();
      final Edge toEdge = parentEdges[toIndex];
      pathBuffer.add(toEdge);
      reversed[toEdge.index()] = toEdge.target() != to;
      to = toEdge.opposite(to);
      toIndex = to.index();
    }
    for (int pos = pathBuffer.size() - 1; pos >= 0; --pos) {
      path.add(pathBuffer.get(pos));
    }
    return from;
  }

  /**
   * Iterative DFS from root over edges flagged in treeEdge. Each node keeps its own edge cursor,
   * so it resumes where it stopped once a child is finished. Each new child gets a handle in its
   * parent's child list, its parentEdges entry and a tree handle in treeList.
   */
  private void growSearchTree() {
    final ArrayList pending = new ArrayList();
    pending.add(root);
    final boolean[] visited = new boolean[nodeCount];
    final EdgeCursor[] edgeCursors = new EdgeCursor[nodeCount];
    final NodeCursor nodeCursor = graph.nodes();
    while (nodeCursor.ok()) {
      edgeCursors[nodeCursor.node().index()] = nodeCursor.node().edges();
      nodeCursor.next();
    }
    while (!pending.isEmpty()) {
      final Node node = (Node) pending.get(pending.size() - 1);
      boolean descended = false;
      visited[node.index()] = true;
      final EdgeCursor edgeCursor = edgeCursors[node.index()];
      while (edgeCursor.ok()) {
        final Edge edge = edgeCursor.edge();
        final Node other = edge.opposite(node);
        if (!visited[other.index()] && treeEdge[edge.index()]) {
          final EdgeNode handle = edgeNodes[edge.index()];
          handle.value = other.index();
          edgeLists[node.index()].append(handle);
          parentEdges[other.index()] = edge;
          treeList.append(edgeHandles[edge.index()]);
          descended = true;
          pending.add(other);
          break;
        }
        edgeCursor.next();
      }
      if (!descended) {
        pending.remove(pending.size() - 1);
      }
    }
  }

  /**
   * TightTreeGrower runs on potentials and lengths first. The same resumable DFS as in
   * growSearchTree then flags each zero-slack edge that reaches an unvisited node, whichever way
   * the edge points.
   */
  private void growTightTree(final long timeLimit) {
    new TightTreeGrower().grow(graph, potentials, lengths, timeLimit);
    final ArrayList pending = new ArrayList();
    pending.add(root);
    final boolean[] visited = new boolean[nodeCount];
    final EdgeCursor[] edgeCursors = new EdgeCursor[nodeCount];
    final NodeCursor nodeCursor = graph.nodes();
    while (nodeCursor.ok()) {
      edgeCursors[nodeCursor.node().index()] = nodeCursor.node().edges();
      nodeCursor.next();
    }
    while (!pending.isEmpty()) {
      final Node node = (Node) pending.get(pending.size() - 1);
      boolean descended = false;
      visited[node.index()] = true;
      final EdgeCursor edgeCursor = edgeCursors[node.index()];
      while (edgeCursor.ok()) {
        final Edge edge = edgeCursor.edge();
        final Node other = edge.opposite(node);
        // only tight edges (zero slack) become tree edges
        if (!visited[other.index()]
            && potentials[edge.target().index()] - potentials[edge.source().index()] - lengths[edge.index()] == 0) {
          treeEdge[edge.index()] = true;
          descended = true;
          pending.add(other);
          break;
        }
        edgeCursor.next();
      }
      if (!descended) {
        pending.remove(pending.size() - 1);
      }
    }
  }

  /**
   * The path is collected from the endpoint of entering inside the subtree cut off by leaving to
   * the outside endpoint, so it climbs through leaving before reaching the apex. sideFlags of
   * entering records which way entering was taken.
   */
  private void swapTreeEdge(final Edge leaving, final Edge entering) {
    changedEdges.clear();
    final int leavingIndex = leaving.index();
    final int enteringIndex = entering.index();
    final Node source = entering.source();
    final Node target = entering.target();
    final Node apex;
    Node current;
    if (isOutsideCycle(leaving, target)) {
      sideFlags[enteringIndex] = true;
      apex = collectPathEdges(source, target, changedEdges, sideFlags);
      current = source;
    } else {
      sideFlags[enteringIndex] = false;
      apex = collectPathEdges(target, source, changedEdges, sideFlags);
      current = target;
    }
    // Each cycle edge's value moves by delta, the value of leaving: minus for edges flagged like
    // leaving, plus otherwise, so leaving itself ends at 0.
    final int delta = slacks[leavingIndex];
    final boolean leavingSide = sideFlags[leavingIndex];
    final Edge[] parents = parentEdges;
    int currentIndex = current.index();
    Edge previousEdge = entering;
    boolean rehanging = true;
    for (int pos = 0; pos < changedEdges.size(); ++pos) {
      final Edge pathEdge = (Edge) changedEdges.get(pos);
      final int pathIndex = pathEdge.index();
      if (sideFlags[pathIndex] == leavingSide) {
          slacks[pathIndex] -= delta;
      } else {
          slacks[pathIndex] += delta;
      }
      // re-hang the tree along the cycle until the leaving edge is reached
      if (rehanging) {
        // Climbing from the inner endpoint, each node's parent becomes the previous cycle edge,
        // starting with entering. The edge's handle moves from the old parent's child list to this
        // node's, swapping parent and child.
        parents[currentIndex] = previousEdge;
        current = pathEdge.opposite(current);
        final int nextIndex = current.index();
        final EdgeNode handle = edgeNodes[pathIndex];
        edgeLists[nextIndex].remove(handle);
        if (pathEdge != leaving) {
          edgeLists[currentIndex].append(handle);
          handle.value = nextIndex;
          currentIndex = nextIndex;
          previousEdge = pathEdge;
         } else {
          currentIndex = nextIndex;
          rehanging = false;
        }
      }
    }
    // entering receives -delta when it is flagged like leaving, and delta otherwise.
    slacks[enteringIndex] = sideFlags[leavingIndex] == sideFlags[enteringIndex] ? -delta : delta;
    treeEdge[leavingIndex] = false;
    treeEdge[enteringIndex] = true;
    treeList.remove(edgeHandles[leavingIndex]);
    treeList.append(edgeHandles[enteringIndex]);
    final int apexIndex = apex.index();
    final EdgeNode enteringNode = edgeNodes[enteringIndex];
    // The endpoint outside the cut-off subtree becomes the parent of entering.
    if (isOutsideCycle(leaving, source)) {
      enteringNode.value = target.index();
      edgeLists[source.index()].append(enteringNode);
      // Only the apex subtree changed shape, and it keeps its node set, so relabelling from its
      // old entry time and depth reuses exactly its own time range. The child passed in is where
      // potentials shift to make entering tight.
      relabelSubtree(apex, target, entryTimes[apexIndex], depths[apexIndex]);
     } else {
      enteringNode.value = source.index();
      edgeLists[target.index()].append(enteringNode);
      relabelSubtree(apex, source, entryTimes[apexIndex], depths[apexIndex]);
    }
  }

  /**
   * Derives the value of node's parent edge from the edges at node only, starting from the parent
   * edge's weight. A non-tree edge subtracts its weight when it runs head to tail with the parent
   * edge, and adds it otherwise. A child tree edge adds its value minus its weight, or the
   * negation of that. Children must already hold current values.
   */
  private void recomputeSubtree(final Node node) {
    if (node == root) {
      return;
    }
    final Edge parentEdge = parentEdges[node.index()];
    int cutValue = weights[parentEdge.index()];
    final EdgeCursor edgeCursor = node.edges();
    while (edgeCursor.ok()) {
      final Edge edge = edgeCursor.edge();
      final int index = edge.index();
      if (!treeEdge[index]) {
        if (sharesEndpoint(parentEdge, edge)) {
          cutValue -= weights[index];
        } else {
            cutValue += weights[index];
        }
      } else if (edge != parentEdge) {
        if (sharesEndpoint(edge, parentEdge)) {
          cutValue += slacks[index] - weights[index];
        } else {
            cutValue += weights[index] - slacks[index];
        }
      }
      edgeCursor.next();
    }
    slacks[parentEdge.index()] = cutValue;
  }

  private void relabelSubtree(final Node start, final Node parent, final int time, final int depth) {
    relabelSubtreeNodes(start, parent, time, depth);
  }

  /**
   * Order matters: lengths come before potentials because computeDistances reads them. Potentials
   * come before growTightTree. Handles and lists come before growSearchTree. The DFS arrays, tails
   * and heads come before computeLabels.
   */
  private void initialize(final DataMap potentialMap, final CapacityMap weightMap, final CapacityMap lengthMap,
      final boolean usePotentials, final Node rootNode, final CapacityMap treeEdgeMap, final long timeLimit,
      final long startTime) {
    nodeCount = graph.nodeCount();
    edgeCount = graph.edgeCount();
    weights = new int[edgeCount];
    if (weightMap == null) {
      for (int index = 0; index < weights.length; ++index) {
        weights[index] = 1;
      }
    } else {
      for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
        final Edge edge = edgeCursor.edge();
        weights[edge.index()] = weightMap.getInt(edge);
      }
    }
    lengths = new int[edgeCount];
    if (lengthMap != null) {
      for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
        final Edge edge = edgeCursor.edge();
        lengths[edge.index()] = lengthMap.getInt(edge);
      }
    } else {
      for (int index = 0; index < weights.length; ++index) {
        lengths[index] = 1;
      }
    }
    potentials = new int[nodeCount];
    if (usePotentials) {
      for (final NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
        final Node node = nodeCursor.node();
        potentials[node.index()] = potentialMap.getInt(node);
      }
    } else {
      computeDistances();
    }
    exitTimes = new int[nodeCount];
    entryTimes = new int[nodeCount];
    depths = new int[nodeCount];
    parentEdges = new Edge[nodeCount];
    slacks = new int[edgeCount];
    treeList = new EdgeList();
    if (rootNode == null) {
      final NodeCursor nodeCursor = graph.nodes();
      root = nodeCursor.node();
    } else {
      root = rootNode;
    }
    edgeNodes = new EdgeNode[edgeCount];
    edgeHandles = new EdgeNode[edgeCount];
    for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
      final Edge edge = edgeCursor.edge();
      final int index = edge.index();
      edgeNodes[index] = new EdgeNode(index, edge);
      edgeHandles[index] = new EdgeNode(index, edge);
    }
    edgeLists = new EdgeList[nodeCount];
    for (int index = 0; index < edgeLists.length; ++index) {
      edgeLists[index] = new EdgeList();
    }
    treeEdge = new boolean[edgeCount];
    // A supplied tree is taken as given; otherwise tight edges reached from root form it.
    if (treeEdgeMap != null) {
      final EdgeCursor edgeCursor = graph.edges();
      while (edgeCursor.ok()) {
        final Edge edge = edgeCursor.edge();
        if (treeEdgeMap.getBool(edge)) {
          treeEdge[edge.index()] = true;
        }
        edgeCursor.next();
      }
    } else {
      growTightTree(timeLimit);
    }
    growSearchTree();
    cursor = treeList.head;
    sideFlags = new boolean[edgeCount];
    visitCounts = new int[nodeCount];
    offsets = new int[nodeCount];
    tails = new int[edgeCount];
    heads = new int[edgeCount];
    edgesByIndex = graph.edgeArray();
    for (int index = 0; index < edgeCount; ++index) {
      final Edge edge = edgesByIndex[index];
      tails[index] = edge.source().index();
      heads[index] = edge.target().index();
    }
    changedEdges = new ArrayList(nodeCount);
    pathBuffer = new ArrayList(nodeCount);
    stack = new int[nodeCount];
    final long now = System.currentTimeMillis();
    // Labels are computed only while startTime + timeLimit lies ahead; otherwise every value stays
    // 0 and nextViolatingEdge finds nothing.
    if (timeLimit - now + startTime > 0L) {
      computeLabels();
    }
  }

  /**
   * Takes the lower of first and second, the one with the smaller exit time, and tests the exit
   * times of third and fourth against its entry-to-exit range.
   */
  private boolean overlapsInterval(final int first, final int second, final int third, final int fourth) {
    final int subtreeExit;
    final int subtreeEntry;
    if (this.exitTimes[first] > this.exitTimes[second]) {
      subtreeExit = this.exitTimes[second];
      subtreeEntry = this.entryTimes[second];
    } else {
        subtreeExit = this.exitTimes[first];
        subtreeEntry = this.entryTimes[first];
    }
    final int thirdExit = this.exitTimes[third];
    final int fourthExit = this.exitTimes[fourth];
    // true if exactly one of the two nodes lies inside the subtree
    return (subtreeEntry > thirdExit || subtreeEntry > fourthExit || subtreeExit < thirdExit || subtreeExit < fourthExit)
        && (subtreeEntry <= thirdExit && subtreeExit >= thirdExit || subtreeEntry <= fourthExit && subtreeExit >= fourthExit);
  }

  /**
   * The root has the largest exit time and so never falls in the subtree below edge; the result is
   * true when node lies outside that subtree as well.
   */
  private boolean isOutsideCycle(final Edge edge, final Node node) {
    return !this.crossesCut(edge, node, this.root);
  }

  private boolean crossesCut(final Edge edge, final Node first, final Node second) {
    return this.overlapsInterval(edge.target().index(), edge.source().index(), first.index(), second.index());
  }

  /**
   * Scans treeList round-robin from cursor, wrapping to head on null. It stops after nodeCount
   * steps, which cover all nodeCount - 1 edges of a spanning tree. On success cursor is left just
   * past the edge found.
   */
  private Edge nextViolatingEdge() {
    final int[] slack = this.slacks;
    EdgeNode node = this.cursor;
    for (int i = 0; i < this.nodeCount; ++i) {
      if (node == null) {
        node = this.treeList.head;
      }
      if (slack[node.index] < 0) {
        final Edge edge = node.edge;
        this.cursor = node.next;
        return edge;
      }
      node = node.next;
    }
    this.cursor = node;
    return null;
  }

  /**
   * True when one edge's target is the other's source, in either order, so the two run head to
   * tail.
   */
  private boolean sharesEndpoint(final Edge first, final Edge second) {
    return first.source() == second.target() || first.target() == second.source();
  }

  /**
   * Iterative DFS over child lists that sets entry time, depth and potential on entry and exit
   * time on exit. time advances only on exit, so exit times are postorder numbers and an entry
   * time is the smallest exit time in that subtree. Each node adds its offset and passes it to its
   * children; at parentNode the offset is recomputed to make its parent edge tight, so only that
   * node and its descendants move.
   */
  private void relabelSubtreeNodes(final Node activeNode, final Node parentNode, int time, int depth) {
    final int p;
    final int root;
    if (parentNode == null) {
       p = -1;
    } else {
      p = parentNode.index();
    }
    root = activeNode.index();
    stack[0] = root;
    offsets[root] = 0;
    int top = 0;
    final int[] lengths = this.lengths;
    final EdgeList[] lists = this.edgeLists;
    final int[] visits = this.visitCounts;

    final int[] tails = this.tails;
    final int[] heads = this.heads;
    final int[] potentials = this.potentials;
    final Edge[] parents = this.parentEdges;
    final int[] entries = this.entryTimes;
    final int[] depths = this.depths;
    final int[] exits = this.exitTimes;

    // iterative DFS: an even visit count means the node is entered, an odd one that it is left
    while(top > -1){
	    int node = stack[top];
	    if(visits[node] % 2 == 0){
	    	int offset = offsets[node];
	    	visits[node]++;
	    	entries[node] = time;
	    	depths[node] = depth;
	    	// Example with length 1: u at 3, v at 7 and p = v give offset 1 + 3 - 7 = -3, so v
	    	// becomes 4 = 3 + 1 and the edge is tight.
	    	if(node == p){
	    		int edge = parents[p].index();
	    		int u = tails[edge];
	    		int v = heads[edge];
	    		if(u == p){
	    			offset = -lengths[edge] - potentials[u] + potentials[v];
	    		}else{
	    			offset = lengths[edge] + potentials[u] - potentials[v];
	    		}
	    	}
	    	
	        potentials[node] += offset;
	        
	        depth++;
	    	// All children are pushed above the node at once, so each is finished before the node
	    	// returns to the top for its exit. The stack never holds more than nodeCount entries.
	    	for (EdgeNode e = lists[node].head; e != null; e = e.next) {
	          int y = e.value;
	          offsets[y] = offset;
	          top++;
	          stack[top] = y;
	        }
	    } else {
	    	visits[node]++;
	    	exits[node] = time;
	    	top--;
	    	depth--;
		    time++;
	    }
	}

  }

  private void computeLabels() {
    // With no parent node every offset is 0, so this call only sets times from 1 and depths from
    // 0.
    relabelSubtree(root, null, 1, 0);
    final int count = graph.nodeCount();
    final IntBucketQueue bucketQueue = new IntBucketQueue(graph, count + 1);
    for (final NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
      final Node node = nodeCursor.node();
      // Priority count - depth lies between 1 and count, within the count + 1 buckets.
      bucketQueue.add(node, count - depths[node.index()]);
    }
    // deepest nodes first, so that child values are known before their parents
    while (!bucketQueue.isEmpty()) {
      recomputeSubtree(bucketQueue.removeMin());
    }
    bucketQueue.dispose();
  }

  /**
   * Walks nodes in the order from TopologicalOrders.sortTopologically, raising each out-edge
   * target to at least the source potential plus the edge length, starting from zeros. Example:
   * A→B, B→C and A→C, each of length 1, put C at 2.
   */
  private void computeDistances() {
    final NodeCursor nodeCursor = TopologicalOrders.sortTopologically(this.graph).nodes();
    while (nodeCursor.ok()) {
      final Node node = nodeCursor.node();
      final int distance = this.potentials[node.index()];
      final EdgeCursor edgeCursor = node.outEdges();
      while (edgeCursor.ok()) {
        final Edge edge = edgeCursor.edge();
        if (this.lengths[edge.index()] + distance > this.potentials[edge.target().index()]) {
          this.potentials[edge.target().index()] = this.lengths[edge.index()] + distance;
        }
        edgeCursor.next();
      }
      nodeCursor.next();
    }
  }

  /**
   * Shifts potentials so the least is 0 and returns the largest plus 1. Example: 3, 5, 4 becomes
   * 0, 2, 1 and returns 3.
   */
  private int normalizeDistances() {
    int index = 0;
    int min = Integer.MAX_VALUE;
    int max = -2147483647;
    while (index < this.potentials.length) {
      final int value = this.potentials[index];
      if (value < min) {
        min = value;
      }
      if (value > max) {
        max = value;
      }
      ++index;
    }
    if (min != 0) {
      index = 0;
      while (index < this.potentials.length) {
        final int[] array = this.potentials;
        final int current = index++;
        array[current] -= min;
      }
      max -= min;
    }
    return max + 1;
  }

  public int solve(final Graph network, final DataMap potentialMap, final CapacityMap weightMap,
      final CapacityMap lengthMap, final CapacityMap treeEdgeMap, final Node rootNode, final boolean usePotentials) {
    return this.solve(network, potentialMap, weightMap, lengthMap, treeEdgeMap, rootNode, usePotentials, Long.MAX_VALUE);
  }

  /**
   * An empty graph returns 0, and a single node gets potential 0 and returns 1. Otherwise graph is
   * stored before initialize reads it. Pivots then run until no tree edge has a negative value or
   * timeLimit milliseconds have passed. The return value is the span of the written potentials
   * plus 1.
   */
  public int solve(final Graph network, final DataMap potentialMap, final CapacityMap weightMap,
      final CapacityMap lengthMap, final CapacityMap treeEdgeMap, final Node rootNode, final boolean usePotentials,
      final long timeLimit) {
    if (network.nodeCount() < 1) {
      return 0;
    }
    if (network.nodeCount() == 1) {
      potentialMap.setInt(network.firstNode(), 0);
      return 1;
    }
    final long startTime = System.currentTimeMillis();
    graph = network;
    initialize(potentialMap, weightMap, lengthMap, usePotentials, rootNode, treeEdgeMap, timeLimit, startTime);
    while (System.currentTimeMillis() - startTime < timeLimit) {
      final Edge leaving = nextViolatingEdge();
      if (leaving == null) {
        break;
      }
      final Edge entering = findBestSwapEdge(leaving);
      swapTreeEdge(leaving, entering);
    }
    final int range = normalizeDistances();
    for (final NodeCursor nodeCursor = this.graph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
      potentialMap.setInt(nodeCursor.node(), this.potentials[nodeCursor.node().index()]);
    }
    return range;
  }
}
