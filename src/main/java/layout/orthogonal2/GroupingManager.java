package layout.orthogonal2;

import graph.flow.DijkstraTree;
import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.DataMap;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.geom.Path2;
import app.geom.Point2;
import app.geom.Rect2;
import app.geom.Size;
import app.labeling.EdgeLayout;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.layout.router.EdgeCostModel;
import app.layout.planar.GraphListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages the preprocessing and postprocessing steps needed for the grouping
 */
public class GroupingManager {
  /**
   * Key under which prepareGrouping registers the node-to-NodeGroup map on the graph;
   * revertGrouping removes it again.
   */
  public static final Object DUMMY_GROUP_KEY = "y.layout.orthogonal.mixed.GroupingManager: Dummy Node Group";

  private boolean reuseGroups = false;

  private EdgeMap sourceGroups = null;
  private EdgeMap targetGroups = null;
  private EdgeList groupedEdges = null;
  private EdgeList newEdges = null;
  private EdgeMap edgeTraces = null;
  private EdgeMap newEdgeMap = null;
  private DataMap nodeGroups = null;

  private ArrayList listeners = new ArrayList();

  /**
   * Size given to every dummy node created for a group, so the dummies take almost no room in the
   * layout.
   */
  protected static final Size dummyNodeSize = new Size(2, 2);


  /**
   * Copies the bends of the traces back to the original edges.
   */
  private void restoreEdgeBends(LayouterBase g) {
    EdgeCursor ec = groupedEdges.edges();
    while (ec.valid()) {
      Edge e = ec.edge();
      // The label path of the original edge is cleared first, because the three copies below only
      // append points to it.
      g.labelItemOf(e).reset();
      // copy the edge bends to the original edge
      EdgeTraces traces = (EdgeTraces) edgeTraces.get(e);
      // The order source trace, original trace, target trace matters, since each copy continues
      // the path where the previous one ended.
      copyEdgeBends(g, e, traces.getSourceTrace());
      copyEdgeBends(g, e, traces.getOriginalTrace());
      copyEdgeBends(g, e, traces.getTargetTrace());

      ec.next();
    }
  }

  /**
   * Appends the path of the trace to the path of the original edge.
   */
  private void copyEdgeBends(LayouterBase g, Edge target, Edge source) {
    if (source != null) {
      Path2 p = g.getBendsPath(source);
      LabelShape2 label = g.labelItemOf(target);
      int bc = 0;
      // Each branch finds out how the trace is oriented relative to the target edge, so the points
      // can be appended in the direction of the original edge.
      if (source.source() == target.source()) {
        Point2[] db = p.toArray();
        label.setAnchor(g.labelItemOf(source).
                        getEnd());
        bc = db.length;
        for (int j=0; j < bc; j++) {
          label.setOrigin(db[j].getX(), db[j].getY());
        }
        label.setOrigin(g.getLabelCenterX(source.target()),
                        g.getLabelCenterY(source.target()));
      } else if (source.target() == target.target()) {
        Point2[] db = p.toArray();
        // The shared end point is added only when the path does not already end there, to avoid a
        // duplicate corner.
        if (!label.getCorner(label.getCount() - 1).equals(g.getLabelCenter(source.source()))) {
          label.setOrigin(g.getLabelCenterX(source.source()),
                                   g.getLabelCenterY(source.source()));
        }

        bc = db.length;
        for (int k=0; k < bc; k++) {
          label.setOrigin(db[k].getX(), db[k].getY());
        }

        Point2 end = g.labelItemOf(source).
        getStart();
        label.setLocation(end);
      } else if (source.source() == target.target()) {
        // The trace runs against the original edge here, so its bends are taken in reverse order.
        Point2[] sb = p.reverse().toArray();
        if (!label.getCorner(0).equals(g.getLabelCenter(source.target()))) {
          label.setOrigin(g.getLabelCenterX(source.target()),
                                   g.getLabelCenterY(source.target()));
        }
        bc = sb.length;
        for (int j=0; j < bc; j++) {
          label.setOrigin(sb[j].getX(), sb[j].getY());
        }
        Point2 end = g.labelItemOf(source).
        getEnd();
        label.setLocation(end);

      } else if (source.target() == target.source()) {
        Point2[] sb = p.reverse().toArray();
        label.setAnchor(g.labelItemOf(source).
                        getStart());
        bc = sb.length;
        for (int j=0; j < bc; j++) {
          label.setOrigin(sb[j].getX(), sb[j].getY());
        }
        label.setOrigin(g.getLabelCenterX(source.source()),
                               g.getLabelCenterY(source.source()));
      } else {
        label.setOrigin(g.getLabelCenterX(source.source()),
                                 g.getLabelCenterY(source.source()));

        Point2[] db = p.toArray();

        bc = db.length;
        for (int j=0; j < bc; j++) {
          label.setOrigin(db[j].getX(), db[j].getY());
        }

        label.setOrigin(g.getLabelCenterX(source.target()),
                        g.getLabelCenterY(source.target()));

      }

    }
  }

  /**
   * Visits the selected edges reachable from the node and returns whether one of them
   * has non-zero costs. Where none has, the zero-cost edges at the node get unselected.
   */
  private boolean markPath(Node n, boolean[] selectedEdges, boolean[] visited, EdgeCostModel costs) {
    // iterate over all edges
    EdgeCursor ec = n.edges();
    // True once any edge reached from this node, directly or through the recursion, has non-zero
    // cost.
    boolean marked = false;
    while (ec.valid()) {
      Edge adj = ec.edge();
      if (selectedEdges[adj.index()]) {
        if (!visited[adj.index()]) {
          // visit adjacent edge only once
          visited[adj.index()] = true;

          // visit adjacent node recursively
          if (markPath(adj.opposite(n),
                               selectedEdges,
                               visited,
                               costs) || marked) {
            marked = true;
          }

          if (costs.getLabel(adj) != 0) {
            marked = true;
          }
        }
      }
      ec.next();
    }

    // unselect the zero-cost edges
    if (!marked) {
      ec = n.edges();
      while (ec.valid()) {
        Edge adj = ec.edge();
        if (costs.getLabel(adj) == 0) {
          selectedEdges[adj.index()] = false;
        }
        ec.next();
      }
    }
    return marked;
  }


  /**
   * Returns the map that marks the edges created during the grouping.
   */
  public EdgeMap getNewEdgeMap() {
    return newEdgeMap;
  }

  /**
   * Searches for the end point that most edges of the group share and returns it.
   * The edges at that point are added to commEdges.
   */
  Point2 findMostCommonPoint(LayouterBase g, NodeGroup group, EdgeList commEdges, boolean target) {
    // Stays at the origin when no edge of the group has any corners.
    Point2 sp = Point2.ORIGIN;

    DoubleLinkedList points = new DoubleLinkedList();
    HashMap pMap = new HashMap();
    EdgeCursor cursor;
    int maxCon = 0;

    if (target)cursor = group.getTargetCursor();
    else cursor = group.getSourceCursor();

    while(cursor.valid()){
      Edge curr = cursor.edge();
      LabelShape2 edgePos = g.labelItemOf(curr);
      if(edgePos.getCount()>0){
        Point2 p;
        // Target-side edges start at the group node, so their first corner is used; source-side
        // edges end there, so their last corner is used.
        if(target) p = edgePos.getCorner(0);
        else p = edgePos.getCorner(edgePos.getCount()-1);
        ArrayList edges = (ArrayList) pMap.get(p);
        if(edges == null){
          edges = new ArrayList();
          edges.add(curr);
          pMap.put(p, edges);
          points.add(p);
        }else{
          edges.add(curr);
        }
      }
      cursor.next();
    }

    Cursor2 pointCursor = points.cursor();
    while(pointCursor.valid()){
      Point2 current = (Point2) pointCursor.current();
      ArrayList common = (ArrayList) pMap.get(current);
      int conCount = common.size();
      // Only a strict increase replaces the point, so on a tie the point seen first wins.
      // commEdges is emptied whenever the maximum rises, so it holds only the edges of the final
      // point.
      if(conCount>maxCon){
        maxCon = conCount;
        sp = current;
        commEdges.clear();
        commEdges.addAll(common);
      }
      pointCursor.next();
    }

    return sp;
  }

  /**
   * Informs the listeners that an edge was split into traces.
   */
  protected void notifyEdgeSplit(Edge edge, Edge[] traces) {
    for (int i=0; i < listeners.size(); i++)
      ((GraphListener)listeners.
       get(i)).edgeSplit(edge, traces);
  }

  /**
   * Informs the listeners that traces were merged into an edge.
   */
  protected void notifyEdgeMerge(Edge[] traces, Edge edge) {
    for (int i=0; i < listeners.size(); i++)
      ((GraphListener)listeners.get(i)).
          edgesMerged(traces, edge);
  }

  /**
   * Disposes the edge maps created during the grouping.
   */
  public void disposeMaps(Graph g) {
    g.disposeEdgeMap(edgeTraces);
    g.disposeEdgeMap(this.newEdgeMap);
    g.disposeEdgeMap(sourceGroups);
    g.disposeEdgeMap(targetGroups);
  }

  /**
   * Restores the original edges and removes the dummy nodes.
   */
  public void revertGrouping(LayouterBase g, DataMap nodeSelection) {
    // Nothing was grouped, either because prepareGrouping never ran or because it was reverted
    // already.
    if (groupedEdges == null) {
      return;
    }
    EdgeCursor iter = groupedEdges.edges();
    while (iter.valid()) {
      Edge orig = iter.edge();
      // The original edges go back in before the bends are copied, because restoreEdgeBends writes
      // into their label paths.
      g.reinsertEdge(orig);
      EdgeTraces traces = (EdgeTraces) edgeTraces.get(orig);
      notifyEdgeMerge(traces.toArray(), orig);
      iter.next();
    }

    // copy the edge bends
    restoreEdgeBends(g);

    NodeCursor nc = g.nodes();
    while (nc.valid()) {
      Node n = nc.node();

      // delete the dummy nodes
      if (nodeSelection.getBool(n)) {
        g.removeNode(n);
      }
      nc.next();
    }
    g.removeDataProvider(DUMMY_GROUP_KEY);
    g.disposeNodeMap(nodeGroups);
  }

  /**
   * Routes the edges that share a source or target group at a node through a dummy node.
   * The source and target group information is stored in the sourceGroups
   * and targetGroups mappings.
   */
  public void prepareGrouping(LayouterBase g, DataMap nodeSelection,
                              CapacityMap sourceFlags, CapacityMap targetFlags, DataMap nodeWeights){

    // maps a node to an instance of node group (only dummy nodes are included)
    nodeGroups = g.createNodeMap();
    // Registered before any dummy node exists, so that the node map is already reachable while the
    // groups are built.
    g.addDataProvider(DUMMY_GROUP_KEY, nodeGroups);

    // maps each edge to its source group
    sourceGroups = g.createEdgeMap();
    if (sourceFlags != null) {
      EdgeCursor ec = g.edges();
      while (ec.valid()) {
        Edge e = ec.edge();
        this.sourceGroups.set(e, sourceFlags.get(e));
        ec.next();
      }
    }

    // maps each edge to its target group
    targetGroups = g.createEdgeMap();
    if (targetFlags != null) {
      EdgeCursor ec = g.edges();
      while (ec.valid()) {
        Edge e = ec.edge();
        this.targetGroups.set(e, targetFlags.get(e));
        ec.next();
      }
    }


    // copy the node and edge array to avoid interferences with newly created edges/nodes
    Node[] nodearray = g.nodeArray();
    Edge[] edgearray = g.edgeArray();

    newEdges = new EdgeList();
    HashMap groups = new HashMap();

    // map each original edge to its new target or source dummy node
    EdgeMap newTargets = g.createEdgeMap();
    EdgeMap newSources = g.createEdgeMap();

    newEdgeMap = g.createEdgeMap();

    // maps each original edge to its traces
    edgeTraces = g.createEdgeMap();

    EdgeCursor ec = g.edges();
    while (ec.valid()) {
      Edge adj = ec.edge();
      // Every edge gets a traces entry up front, so the later lookups by original edge never
      // return null.
      edgeTraces.set(adj, new EdgeTraces());
      ec.next();
    }

    for (int i = 0; i < nodearray.length; ++i) {
      Node n = nodearray[i];
      // Groups are collected per node; an edge whose group value is null still forms its own group
      // under the null key.
      groups.clear();

      DoubleLinkedList nodeGroups = new DoubleLinkedList();


      // iterate over all edges for the distribution of the edges to the groups
      EdgeCursor adjs = n.edges();
      while (adjs.valid()) {
        Edge adj = adjs.edge();
        GroupDescriptor groupEdge;
        if(adj.source() == n) groupEdge = (GroupDescriptor) sourceGroups.get(adj);
        else groupEdge = (GroupDescriptor) targetGroups.get(adj);

        // get the group where the edge belongs to
        NodeGroup group = null;
        if (groups.containsKey(groupEdge)) {
          group = (NodeGroup) groups.get(groupEdge);
        } else {
          group = new NodeGroup(n, groupEdge);
          groups.put(groupEdge, group);
          // The insertion order of the keys is kept, so that the dummy nodes are created in a
          // deterministic order.
          nodeGroups.add(groupEdge);
        }

        // add edge to group
        if (adj.target() == n) {
          group.addSourceEdge(adj);
        } else {
          group.addTargetEdge(adj);
        }
        adjs.next();
      }

      // extract edges to group and merge them
      Cursor2 groupIt = nodeGroups.cursor();
      while (groupIt.valid()) {
        NodeGroup group = (NodeGroup) groups.get(groupIt.current());
        GroupDescriptor rep = group.getRepresentative();

        Point2 commonPoint = Point2.ORIGIN;

        // only enabled groups are merged
        if (rep != null && rep.isEnabled()) {
          if (rep.isDirected()) {
            // at least two incoming edges
            if (group.getSourceCount() > 1) {
            // find edges to group
              EdgeList edges = new EdgeList();
              if(reuseGroups){
                commonPoint = this.findMostCommonPoint(g, group, edges, false);
                // With reuseGroups, only the edges at the most common existing end point are
                // merged, and the dummy is placed at that point.
                connectOverlappingNodes(g, group);
              }else{
                edges = group.sourceEdges;
              }
              if(edges.size()>1){
                // create a dummy node for the group
                Node child = g.createNode();
                g.setLabelSize(child, dummyNodeSize);
                nodeWeights.setInt(child, 1);
                // Without reuseGroups, commonPoint is still the origin, so the dummy starts at the
                // origin.
                g.setLabelCenter(child, commonPoint);
                nodeSelection.setBool(child, true);
                this.nodeGroups.set(child, group);


                Edge newEdge = g.createEdge(child, n);
                newEdges.add(newEdge);
                newEdgeMap.setBool(newEdge, true);
                // The new edge ends at n, so its target group is the one that was shared there.
                targetGroups.set(newEdge, rep);

                // remember the dummy node in the traces
                EdgeCursor esc = edges.edges();
                while (esc.valid()) {
                  Edge original = esc.edge();
                  EdgeTraces traces = (EdgeTraces) edgeTraces.get(original);

                  newTargets.set(original, child);
                  traces.setTargetTrace(newEdge);
                  esc.next();
                }
              }
            }
            if (group.getTargetCount() > 1) {
              // find edges to group
              EdgeList edges = new EdgeList();
              if(reuseGroups){
                commonPoint = this.findMostCommonPoint(g, group, edges, true);
                connectOverlappingNodes(g, group);
              }else{
                edges = group.targetEdges;
              }

              // create a dummy node for the group
              if(edges.size()>1){

                Node child = g.createNode();
                nodeSelection.setBool(child, true);
                this.nodeGroups.set(child, group);

                // place the dummy node
                g.setLabelSize(child, dummyNodeSize);
                nodeWeights.setInt(child, 1);
                g.setLabelCenter(child, commonPoint);

                Edge newEdge = g.createEdge(n, child);
                newEdges.add(newEdge);
                newEdgeMap.setBool(newEdge, true);
                sourceGroups.set(newEdge, rep);
                // remember the dummy node in the traces
                EdgeCursor esc = edges.edges();
                while (esc.valid()) {
                  Edge original = esc.edge();
                  EdgeTraces traces = (EdgeTraces) edgeTraces.get(original);

                  newSources.set(original, child);
                  traces.setSourceTrace(newEdge);
                  esc.next();
                }
              }
            }
          } else {
            // at least two edges
            if (group.getEdgeCount() > 1) {
              EdgeList edges = new EdgeList();
              edges = group.getAllEdges();


              if(edges.size()>1){

                  // create a dummy node for the group
                  Node child = g.createNode();
                  g.setLabelSize(child, dummyNodeSize);
                  nodeWeights.setInt(child, 1);
                  g.setLabelCenter(child, commonPoint);
                  nodeSelection.setBool(child, true);
                  this.nodeGroups.set(child, group);

                  // For an undirected group a single edge from the dummy to n carries every edge,
                  // whatever its direction.
                  Edge newEdge = g.createEdge(child, n);
                  newEdges.add(newEdge);
                  newEdgeMap.setBool(newEdge, true);
                  targetGroups.set(newEdge, rep);

                   // remember the dummy edge in the trace
                   EdgeCursor esc = edges.edges();
                   while (esc.valid()) {
                     Edge original = esc.edge();
                     EdgeTraces traces = (EdgeTraces) edgeTraces.get(original);

                     if (original.target() == n) {
                       newTargets.set(original, child);
                       traces.setTargetTrace(newEdge);
                     } else {
                       newSources.set(original, child);
                       traces.setSourceTrace(newEdge);
                     }
                     esc.next();
                   }

              }
            }
          }
        }
        groupIt.next();
      }

    }

    // replace original edge with traces
    groupedEdges = new EdgeList();

    // Read by its string key; when the provider is missing, the label layouts are not carried over
    // to the new edges.
    EdgeMap elm = (EdgeMap) g.getDataProvider("LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY");

    for (int i = 0; i < edgearray.length; ++i) {
      Edge orig = edgearray[i];

      GroupDescriptor sg = (GroupDescriptor) sourceGroups.get(orig);
      GroupDescriptor tg = (GroupDescriptor) targetGroups.get(orig);
      Edge newEdge = null;

      Node s = (Node) newSources.get(orig);
      Node t = (Node) newTargets.get(orig);

      // check if edges are grouped
      if(s!=null || t!=null){
        // The edge is grouped at both ends, so the new edge runs between the two dummy nodes and
        // keeps both group values.
        if(s!=null && t!=null){
          newEdge = g.createEdge(s, t);
          this.sourceGroups.set(newEdge, sg);
          this.targetGroups.set(newEdge, tg);
        }else{
          if (s != null) {
            Path2 definition;
            newEdge = g.createEdge(s, orig.target());
            sourceGroups.set(newEdge, sg);

            if(reuseGroups){
              LabelShape2 edgePos = g.labelItemOf(orig);
              ArrayList array = new ArrayList();
              // duplicate corners get removed here
              Point2 current = g.getTargetPoint(orig);
              int cnt = edgePos.getCount();
              // Starting at 1 leaves out the last corner, which is where the grouped end meets the
              // dummy.
              for(int j=1; j < cnt; j++){
                Point2 currCorner = edgePos.getCorner(cnt-j);
                if(!currCorner.equals(current)){
                  array.add(currCorner);
                  current = currCorner;
                }
              }

              g.setTargetPoint(newEdge, g.getTargetPoint(orig));
              // The source end starts at the source box center; routeSingleEdge below runs from there
              // through the reversed corner list and clips the path at both boxes.
              g.setSourcePortOffset(newEdge, Point2.ORIGIN);
              definition = new Path2(array);
              definition = definition.reverse();
              g.setBends(newEdge, definition);
              EdgeLayout.routeSingleEdge(g, newEdge);
            }
          } else if (t != null) {
            newEdge = g.createEdge(orig.source(), t);

            targetGroups.set(newEdge, tg);
            if(reuseGroups){
              LabelShape2 edgePos = g.labelItemOf(orig);
              ArrayList array = new ArrayList();
              Point2 current = g.getSourcePoint(orig);
              // This mirrors the source case: the last corner is left out, and corners are walked
              // forwards, skipping repeats.
              for(int j=0; j < edgePos.getCount()-1; j++){
                Point2 currCorner = edgePos.getCorner(j);
                if(!currCorner.equals(current)){
                  array.add(currCorner);
                  current = currCorner;
                }
              }
              g.setSourcePoint(newEdge, g.getSourcePoint(orig));
              g.setTargetPortOffset(newEdge, Point2.ORIGIN);
              Path2 definition = new Path2(array);
              g.setBends(newEdge, definition);
              EdgeLayout.routeSingleEdge(g, newEdge);
            }
          }
        }

        // remember the new edge as the original trace
        EdgeTraces traces = (EdgeTraces) edgeTraces.get(orig);
        traces.setOriginalTrace(newEdge);

        if (elm != null) {
          elm.set(newEdge,
                      elm.get(orig));
        }

        // change the new edge mapping
        newEdgeMap.setBool(newEdge, true);

        // inform the listeners about the new traces
        notifyEdgeSplit(orig,traces.toArray());

        // The original edge is only hidden here and kept in groupedEdges, so that revertGrouping
        // can reinsert it.
        g.removeEdge(orig);
        groupedEdges.add(orig);
      }
    }
    // These maps are only needed while the traces are built; the maps that outlive this call are
    // released in disposeMaps.
    g.disposeEdgeMap(newSources);
    g.disposeEdgeMap(newTargets);
  }

  /**
   * Assigns costs to the edges and marks the edges at the dummy nodes of merged groups.
   */
  public void assignCosts(LayouterBase g,
                           EdgeCostModel currCosts, EdgeMap groupedEdges, DataMap markedNodes, EdgeMap markedEdges) {

    EdgeMap edgeCost = g.createEdgeMap();
    EdgeCursor ec = g.edges();
    while (ec.valid()) {
      Edge edge = ec.edge();
      // default case
      edgeCost.setDouble(edge, 5.0);
      GroupDescriptor sgroup = (GroupDescriptor) sourceGroups.get(edge);
      GroupDescriptor tgroup = (GroupDescriptor) targetGroups.get(edge);

      boolean merge = false;
      if(sgroup!=null)merge = merge || sgroup.isMerged();
      if(tgroup!=null)merge = merge || tgroup.isMerged();

      if (merge) {
        currCosts.setLabel(edge, 1);
        edgeCost.setDouble(edge, 0.0);
      } else {
        currCosts.setLabel(edge, 0);
      }
      if (tgroup != null && tgroup.isBundled()) {
        groupedEdges.setBool(edge, true);
      } else {
        groupedEdges.setBool(edge, false);
      }
      ec.next();
    }

    // compute shortest paths
    EdgeList path = DijkstraTree.buildTree(g, edgeCost);
    g.disposeEdgeMap(edgeCost);

    // flag the edges of the tree
    boolean[] nodeFlags = new boolean[g.edgeCount()];
    EdgeCursor pathCursor = path.edges();
    while(pathCursor.valid()){
      nodeFlags[pathCursor.edge().index()] = true;
      pathCursor.next();
    }


    boolean[] nodeChecked = new boolean[g.edgeCount()];
    if (path.size() > 0) {
      pathCursor = path.edges();
      while (pathCursor.valid()) {
        Edge e = pathCursor.edge();
        // start at each unvisited edge with costs
        if (!nodeChecked[e.index()] && currCosts.getLabel(e) != 0) {
          markPath(e.source(), nodeFlags, nodeChecked, currCosts);
        }
        pathCursor.next();
      }
      pathCursor = path.edges();
      while (pathCursor.valid()) {
        Edge e = pathCursor.edge();
        // the visited edges that are still selected get costs
        if (nodeChecked[e.index()] && nodeFlags[e.index()]) {
          if(currCosts.getLabel(e) == 0){
            currCosts.setLabel(e, 1);
          }
        }
        pathCursor.next();
      }
    }

    // all of the edges at the dummy node of a merged group will be marked
    NodeCursor nc = g.nodes();
    while(nc.valid()){
      Node node = nc.node();
      if(markedNodes.getBool(node)){
        ec = node.edges();
        // This result is not used; the loop below reads the edges through the cursor itself.
        ec.edge();
        // Assumes that every marked node is a dummy node with a group; any other node would give a
        // null group here.
        NodeGroup current = (NodeGroup) this.nodeGroups.get(node);
        GroupDescriptor rep = current.getRepresentative();
        if(rep.isMerged()){
          while(ec.valid()){
            Edge ed = ec.edge();
            if(currCosts.getLabel(ed) == 0){
              currCosts.setLabel(ed, 1);
              markedEdges.setBool(ed, true);
            }
            ec.next();
          }
        }
      }
      nc.next();
    }
  }


  /**
   * Connects the source nodes of the group's edges whose bounds overlap
   */
  void connectOverlappingNodes(LayouterBase g, NodeGroup group){
    if(group.getRepresentative().isBundled() && group.getSourceCount()>1){
      EdgeList sources = new EdgeList(group.getSourceCursor());
      EdgeCursor eCursor;
      // Once sorted, only neighbours in the order are compared, so a pair that overlaps but is not
      // adjacent gets no edge.
      sources.sort(new SourceGroupComparator(this, g));
      // nodes will be sorted for their y coordinate
      eCursor = sources.edges();
      Edge source = eCursor.edge();
      Rect2 sBounds = g.getLabelBounds(source.source());
      eCursor.next();
      while(eCursor.valid()){
        Edge target = eCursor.edge();
        Rect2 tBounds = g.getLabelBounds(target.source());
        // Open-interval test: sources that only touch at an edge of their y-ranges are not
        // connected.
        if(sBounds.y < tBounds.y + tBounds.height &&
           tBounds.y < sBounds.y + sBounds.height &&
           source.source().getEdgeTo(target.source())==null){
          g.createEdge(source.source(), target.source());
        }
        eCursor.next();
        source = target;
        sBounds = tBounds;
      }
      sources.sort(new TargetGroupComparator(this, g));
      eCursor = sources.edges();
      source = eCursor.edge();
      sBounds = g.getLabelBounds(source.source());
      eCursor.next();
      while(eCursor.valid()){
        Edge target = eCursor.edge();
        Rect2 tBounds = g.getLabelBounds(target.source());
        if(sBounds.x < tBounds.x + tBounds.width &&
           tBounds.x < sBounds.x + sBounds.width &&
           source.source().getEdgeTo(target.source())==null){
          g.createEdge(source.source(), target.source());
        }
        eCursor.next();
        source = target;
        sBounds = tBounds;
      }
    }
  }


  /**
   * Adds an edge listener
   * @param listener GraphListener
   */
  public void addListener(GraphListener listener) {
    this.listeners.add(listener);
  }

  static class EdgeTraces {
    Edge sourceTrace;
    Edge targetTrace;
    Edge originalTrace;

    public Edge getOriginalTrace() {
      return originalTrace;
    }

    public void setOriginalTrace(Edge originalTrace) {
      this.originalTrace = originalTrace;
    }

    public Edge getSourceTrace() {
      return sourceTrace;
    }

    public void setSourceTrace(Edge sourceTrace) {
      this.sourceTrace = sourceTrace;
    }

    public Edge getTargetTrace() {
      return targetTrace;
    }

    public void setTargetTrace(Edge targetTrace) {
      this.targetTrace = targetTrace;
    }

    /**
     * The order is source, original, target, which is the order that the listeners and the merge
     * calls expect.
     */
    Edge[] toArray() {
      EdgeList l = new EdgeList();
      if (sourceTrace != null) {
        l.add(sourceTrace);
      }
      if (originalTrace != null) {
        l.add(originalTrace);
      }
      if (targetTrace != null) {
        l.add(targetTrace);
      }
      return l.toEdgeArray();
    }

    @Override
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\nedge contains:\n");
      buffer.append("  source trace: ");
      buffer.append(sourceTrace);
      buffer.append("\n");
      buffer.append("  original trace: ");
      buffer.append(originalTrace);
      buffer.append("\n");
      buffer.append("  target trace: ");
      buffer.append(targetTrace);
      buffer.append("\n");
      return buffer.toString();
    }


  }

  /**
   * Sets whether the groups are formed from the existing edge paths
   */
  public void setReuseGroups(boolean reuse){
    this.reuseGroups = reuse;
  }

  /**
   * Collects the edges of one group at one node. sourceEdges holds the edges that end at the node,
   * and targetEdges holds those that leave it.
   */
  public class NodeGroup {
    EdgeList sourceEdges = new EdgeList();
    EdgeList targetEdges = new EdgeList();
    GroupDescriptor representative;
    Node node;

    public NodeGroup(Node n, GroupDescriptor representative) {
      this.representative = representative;
      this.node = n;
    }

    public int getEdgeCount() {
      return getSourceCount() +
            getTargetCount();
    }

   public void addSourceEdge(Edge e) {
      sourceEdges.add(e);
    }

    public EdgeList getAllEdges(){
      EdgeList current = new EdgeList();
      current.addEdges(getSourceCursor());
      current.addEdges(getTargetCursor());
      return current;
    }

    public void addTargetEdge(Edge e) {
      targetEdges.add(e);
    }

    public GroupDescriptor getRepresentative() {
      return representative;
    }

    public EdgeCursor getSourceCursor() {
      return this.sourceEdges.edges();
    }

    public EdgeCursor getTargetCursor() {
      return this.targetEdges.edges();
    }

    public int getSourceCount() {
      return this.sourceEdges.size();
    }

    public int getTargetCount() {
      return this.targetEdges.size();
    }
  }
}
