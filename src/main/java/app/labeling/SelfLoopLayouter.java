/*
 * Routes self-loop edges around a corner of their node after an optional core layouter has placed
 * the rest of the graph. applyLayout records node centers when loops are to be kept, detaches all
 * self-loops onto a stack while the core layouter runs, reinserts them, and then calls
 * placeSelfLoops. That method first shifts kept loops by their node's displacement. Then, for each
 * node, it picks the corner quadrant crossed by the fewest other edges and gives each loop that
 * needs layout a nested path there, with rounded corners when mode is 1.
 */
package app.labeling;

import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.ListNode;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.CapacityMap;
import app.geom.MutablePoint;
import app.geom.Point2;
import app.geom.Rect2;
import java.util.HashMap;
import java.util.Map;

public class SelfLoopLayouter extends AbstractLayouter
{
  /**
   * Data provider key: when a provider is registered under it, node centers are recorded, and its
   * per-edge boolean marks self-loops whose existing path is kept and only shifted.
   */
  public static final Object keepSelfLoopKey;
  /**
   * Path style: 1 builds rounded-corner loops from arcs and uses separate x and y spacing; any
   * other value builds plain orthogonal five-point loops.
   */
  private byte mode = 0;
  /**
   * When false, every loop goes to corner code 1 instead of the least used corner.
   */
  private boolean useSides = true;
  
  /**
   * When true, needsLayout returns false for every edge, so no loop is rerouted; loops are only
   * moved along with their nodes.
   */
  private boolean keepPositions;
  
  /**
   * Node to center recorded at the start of applyLayout; null when nothing is being kept and after
   * applyLayout returns.
   */
  private Map originalPositions;
  /**
   * Upper bound on the spacing between nested loops; in mode 1 also the extra outward distance
   * added per loop.
   */
  private double maxOffset = 5.0D;
  
  /**
   * Points per rounded corner passed to loopBends; below 2 a corner stays a single point.
   */
  private int pointCount = 2;
  
  /**
   * Side codes 0 to 3 index chooseSide's counters and select quadrants in arcBends. In
   * placeSelfLoops, 0 is the corner at the node's max x and min y, 1 at min x and min y, 2 at min
   * x and max y, 3 at max x and max y.
   */
  private int top = 0;
  private int leftToRight = 1;
  
  private int bottom = 2;
  private int rightToLeft = 3;
  
  /**
   * Stack of self-loops removed by pushSelfLoops and emptied by restoreSelfLoops.
   */
  private EdgeList pendingLoops = new EdgeList();
  
  static
  {
    keepSelfLoopKey = "y.layout.SelfLoopLayouter.KEEP_SELF_LOOP_LAYOUT_DPKEY";
  }
  
  // Picks the quadrant around the node that the fewest other edges leave through.
  private int chooseSide(LayouterBase graph, Node v)
  {
    Point2 center = graph.getCenter(v);
    Rect2 box = graph.getBoundingBox(v);
    
    int[] counter = new int[4];
    EdgeCursor adjEdges = v.edges();
    while (adjEdges.ok())
    {
      Edge e = adjEdges.edge();
      // Counts every edge except self-loops that are about to be rerouted; kept loops count like
      // ordinary edges.
      if ((!e.isSelfLoop()) || (!needsLayout(graph, e)))
      {
        DoubleLinkedList bendList = graph.getPathList(e);
        
        Point2 nearest;
        Point2 secondNearest;
        // Takes the path point at v's end and its neighbour along the path, so the direction is
        // measured where the edge crosses the node box.
        if (e.source() == v) {
          nearest = (Point2)bendList.first();
          secondNearest = (Point2)bendList.get(1);
        } else {
          nearest = (Point2)bendList.last();
          secondNearest = (Point2)bendList.get(bendList.size() - 2);
        }
        Point2 clippedPoint = intersectWithBox(box, nearest, secondNearest);
        // No crossing is found when the end point lies outside the box or the next point lies
        // inside it; the end point is used then.
        if (clippedPoint == null) {
          clippedPoint = nearest;
        }
        double dx = clippedPoint.getX() - center.getX();
        double dy = clippedPoint.getY() - center.getY();
        
        // Tally by signs relative to the center: +x,+y counts for 3, +x,-y for 0, -x,-y for 1, and
        // everything else, including points on an axis, for 2. For example, dx=4 and dy=-2 count
        // for side 0.
        if ((dx > 0.0D) && (dy > 0.0D)) {
          counter[this.rightToLeft] += 1;
        } else if ((dx > 0.0D) && (dy < 0.0D)) {
          counter[this.top] += 1;
        } else if ((dx < 0.0D) && (dy < 0.0D)) {
          counter[this.leftToRight] += 1;
        } else {
          counter[this.bottom] += 1;
        }
      }
      adjEdges.next();
    }
    

    // The minimum count wins and ties keep the earlier code in the order 0, 1, 2, 3, so a node
    // with no other edges gets side 0.
    int eastOrWest = this.top;
    if (counter[this.leftToRight] < counter[eastOrWest]) { eastOrWest = this.leftToRight;
    }
    if (counter[this.bottom] < counter[eastOrWest]) { eastOrWest = this.bottom;
    }
    if (counter[this.rightToLeft] < counter[eastOrWest]) { eastOrWest = this.rightToLeft;
    }
    return eastOrWest;
  }
  

  /**
   * Returns where the ray from (x1,y1) toward (x2,y2) leaves the rectangle, written into clp or
   * into a new point. If the start lies outside the rectangle, the start itself is returned.
   */
  private static MutablePoint clipSegment(double left, double top, double width, double height, double x1, double y1, double x2, double y2, MutablePoint clp)
  {
    MutablePoint clp_ = clp == null ? new MutablePoint() : clp;
    

    if ((x1 < left) || (y1 < top) || 
      (x1 > left + width) || 
      (y1 > top + height)) {
      clp_.x = x1;
      clp_.y = y1;
      return clp_;
    }
    
    double dx = x2 - x1;
    double dy = y2 - y1;
    
    // Axis-parallel directions are handled first, which also keeps the slope terms below from
    // dividing by zero.
    if (dx == 0.0D) {
      if (dy < 0.0D) {
        clp_.x = x1;
        clp_.y = top;
      } else {
        clp_.x = x1;
        clp_.y = (top + height);
      }
      return clp_;
    }
    
    if (dy == 0.0D) {
      if (dx < 0.0D) {
        clp_.x = left;
        clp_.y = y1;
      } else {
        clp_.x = (left + width);
        clp_.y = y1;
      }
      return clp_;
    }
    
    // Intersects with the vertical side the ray heads for; if that hit lies beyond the top or
    // bottom, it intersects with that side instead. For box 0,0,10,10 from (5,5) toward (20,10),
    // m=1/3 and y at x=10 is 6.67, so the result is (10, 6.67).
    double m = dy / dx;
    double y;
    double w;
    if (dx > 0.0D) {
      w = left + width;
      y = y1 + (w - x1) * m;
      if (y < top) {
        clp_.x = (x1 + (top - y1) / m);
        clp_.y = top;
      }
      else if (y <= top + height) {
        clp_.x = (left + width);
        clp_.y = y;
      } else {
        clp_.x = (x1 + (top + height - y1) / m);
        clp_.y = (top + height);
      }
    }
    else
    {
      y = y1 + (left - x1) * m;
      if (y < top) {
        clp_.x = (x1 + (top - y1) / m);
        clp_.y = top;
      }
      else if (y <= top + height) {
        clp_.x = left;
        clp_.y = y;
      } else {
        clp_.x = (x1 + (top + height - y1) / m);
        clp_.y = (top + height);
      }
    }
    
    return clp_;
  }
  

  /**
   * Returns bends points on a quarter circle around center; step splits a quarter turn into
   * bends-1 parts. startIndex picks the quarter: side 0 covers angles 3π/2 to 2π, side 1 π to
   * 3π/2, side 2 π/2 to π, and any other value 0 to π/2. leftToRight lists points by rising angle,
   * otherwise falling. For bends=2 and side 0, the angles 3π/2 and 2π give (cx, cy-r) then (cx+r,
   * cy).
   */
  private DoubleLinkedList arcBends(int side, Point2 center, double radius, boolean leftToRight, int bends)
  {
    DoubleLinkedList result = new DoubleLinkedList();
    
    int startIndex = 0;
    if (side == this.top) {
      startIndex = (bends - 1) * 3;
    } else if (side == this.leftToRight) {
      startIndex = (bends - 1) * 2;
    } else if (side == this.bottom) {
      startIndex = bends - 1;
    }
    
    double step = 3.141592653589793D / ((bends - 1) * 2);
    if (leftToRight)
    {
      for (int i = startIndex; i < startIndex + bends; i++) {
        double angle = i * step;
        double x = center.getX() + radius * Math.cos(angle);
        double y = center.getY() + radius * Math.sin(angle);
        result.add(new Point2(x, y));
      }
    } else {
      for (int i = startIndex + bends - 1; i >= startIndex; i--) {
        double angle = i * step;
        double x = center.getX() + radius * Math.cos(angle);
        double y = center.getY() + radius * Math.sin(angle);
        result.add(new Point2(x, y));
      }
    }
    
    return result;
  }
  


  /**
   * Rounds the corner point center: fewer than 2 bends keep it as a single point. Otherwise the
   * arc center is moved diagonally by radius, and arcBends draws the quarter circle facing the
   * corner. For side 0, center (0,0), r=6, bends=2 and clockwise true, the arc center is (-6,6)
   * and the points are (-6,0) then (0,6). A side outside 0 to 3 yields an empty list.
   */
  private DoubleLinkedList loopBends(Point2 center, double radius, int side, boolean clockwise, int bends)
  {
    DoubleLinkedList result = new DoubleLinkedList();
    
    if (bends < 2) {
      result.add(center);
    }
    else {
      Point2 p;
      if (side == this.top) {
        p = center.moveBy(-radius, radius);
        return arcBends(this.top, p, radius, clockwise, bends);
      }
      if (side == this.leftToRight) {
        p = center.moveBy(radius, radius);
        return arcBends(this.leftToRight, p, radius, clockwise, bends);
      }
      if (side == this.bottom) {
        p = center.moveBy(radius, -radius);
        return arcBends(this.bottom, p, radius, clockwise, bends);
      }
      if (side == this.rightToLeft) {
        p = center.moveBy(-radius, -radius);
        return arcBends(this.rightToLeft, p, radius, clockwise, bends);
      }
      if (clockwise) {
        result.reverse();
      }
    }
    
    return result;
  }
  


  /**
   * A crossing is computed only when in lies inside r and out lies outside; otherwise the result
   * is null.
   */
  private static Point2 intersectWithBox(Rect2 r, Point2 in, Point2 out)
  {
    if ((r.contains(in)) && (!r.contains(out))) {
      MutablePoint mp = clipSegment(r.x, r.y, r.getWidth(), r.getHeight(), in.x, in.y, out.x, out.y, null);
      return new Point2(mp.x, mp.y);
    }
    return null;
  }
  
  /**
   * A loop keeps its existing path when keepPositions is set, or when positions were recorded and
   * the keep provider marks the edge true; every other loop is rerouted. The provider is consulted
   * only while originalPositions is set.
   */
  private boolean needsLayout(LayouterBase graph, Edge e)
  {
    if (this.keepPositions) {
      return false;
    }
    if (this.originalPositions != null)
    {
      CapacityMap em = graph.getDataProvider(keepSelfLoopKey);
      if ((em != null) && (em.getBool(e))) {
        return false;
      }
      return true;
    }
    
    return true;
  }
  
  /**
   * Detaches every self-loop from the graph and stacks it so the core layouter never sees them;
   * must be paired with restoreSelfLoops.
   */
  private void pushSelfLoops(LayouterBase graph)
  {
    EdgeCursor eca = graph.edges();
    while (eca.ok()) {
      if (eca.edge().isSelfLoop()) {
        this.pendingLoops.push(eca.edge());
        graph.removeEdge(eca.edge());
      }
      eca.next();
    }
  }
  
  /**
   * Reinserts the stacked loops in reverse order of removal, leaving pendingLoops empty for the
   * next call.
   */
  private void restoreSelfLoops(LayouterBase graph)
  {
    while (!this.pendingLoops.isEmpty()) {
      Edge e = this.pendingLoops.pop();
      graph.reinsertEdge(e);
    }
  }
  
  @Override
  public void applyLayout(LayouterBase graph)
  {
    // Centers are recorded before the core layout moves nodes, so placeSelfLoops can shift kept
    // loops by each node's displacement.
    if ((graph.getDataProvider(keepSelfLoopKey) != null) || (this.keepPositions))
    {
      this.originalPositions = new HashMap();
      NodeCursor nc = graph.nodes();
      while (nc.ok()) {
        this.originalPositions.put(nc.node(), graph.getCenter(nc.node()));
        nc.next();
      }
    }
    

    // Without a core layouter, nodes stay where they are and only the loops are placed.
    if (getCoreLayouter() != null) {
      pushSelfLoops(graph);
      
      doLayoutCore(graph);
      
      restoreSelfLoops(graph);
    }
    
    placeSelfLoops(graph);
    
    // Cleared so that later needsLayout calls no longer consult the keep provider.
    this.originalPositions = null;
  }
  
  @Override
  public boolean canLayout(LayouterBase graph)
  {
    // Without a core layouter any graph is accepted; otherwise the core decides on the graph with
    // self-loops detached, and they are restored before returning.
    if (getCoreLayouter() == null) {
      return true;
    }
    pushSelfLoops(graph);
    
    boolean result = canLayoutCore(graph);
    
    restoreSelfLoops(graph);
    
    return result;
  }
  

  protected void placeSelfLoops(LayouterBase graph)
  {
    // Kept loops are moved by their node's displacement so they keep their shape relative to the
    // node; nodes that did not move, or were not recorded, are skipped.
    if ((this.originalPositions != null) || (this.keepPositions))
    {
      // move kept self loops along with their nodes
      NodeCursor nc = graph.nodes();
      while (nc.ok())
      {
        Point2 ncc = graph.getCenter(nc.node());
        
        Point2 opos = (Point2)this.originalPositions.get(nc.node());
        if ((!ncc.equals(opos)) && (opos != null))
        {
          double dx = ncc.x - opos.x;
          double dy = ncc.y - opos.y;
          EdgeCursor ec = nc.node().outEdges();
          while (ec.ok())
          {
            if ((ec.edge().isSelfLoop()) && (!needsLayout(graph, ec.edge())))
            {
              DoubleLinkedList bends = graph.getPoints(ec.edge());
              if (bends.size() > 0) {
                ListNode lng = bends.firstCell();
                while (lng != null) {
                  Point2 ncp = (Point2)lng.getValue();
                  double newX = ncp.x;
                  newX += dx;
                  double newY = ncp.y;
                  newY += dy;
                  // Each list cell gets a new point rather than changing the stored one, and the
                  // edited list is written back with setPoints.
                  lng.setValue(new Point2(newX, newY));
                  lng = lng.next();
                }
                graph.setPoints(ec.edge(), bends);
              }
            }
            ec.next();
          }
        }
        nc.next();
      }
    }
    
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node v = nc.node();
      
      EdgeList selfLoops = new EdgeList();
      // Scanning only in-edges visits each self-loop of v exactly once.
      EdgeCursor oc = v.inEdges();
      while (oc.ok()) {
        Edge oe = oc.edge();
        if ((oe.isSelfLoop()) && (needsLayout(graph, oe))) {
          selfLoops.add(oe);
        }
        oc.next();
      }
      if (!selfLoops.isEmpty())
      {
        int loopCount = selfLoops.size();
        Edge[] loops = selfLoops.toEdgeArray();
        
        LabelBox layout = graph.getLayout(v);
        double nx1 = layout.getX();
        double ny1 = layout.getY();
        double nx2 = layout.getX() + layout.getWidth();
        double ny2 = layout.getY() + layout.getHeight();
        
        double wby2 = layout.getWidth() * 0.5D;
        double hby2 = layout.getHeight() * 0.5D;
        

        // The half side is split into loopCount+1 parts, capped at maxOffset; outside mode 1 the
        // smaller of the x and y values is used for both axes. xOffs and yOffs center the group of
        // loop ends on the half side. For a 30x20 node with 2 loops: deltaX=5, deltaY=3.33,
        // delta=3.33, xOffs=5.83, yOffs=3.33.
        double deltaX = Math.min(wby2 / (loopCount + 1), this.maxOffset);
        double deltaY = Math.min(hby2 / (loopCount + 1), this.maxOffset);
        
        double delta = Math.min(deltaY, deltaX);
        
        double wby2_ = (loopCount - 1) * delta;
        double hby2_ = (loopCount - 1) * delta;
        double xOffs = (wby2 - wby2_) / 2.0D;
        double yOffs = (hby2 - hby2_) / 2.0D;
        if (this.mode == 1) {
          wby2_ = (loopCount - 1) * deltaX;
          xOffs = (wby2 - wby2_) / 2.0D;
          
          hby2_ = (loopCount - 1) * deltaY;
          yOffs = (hby2 - hby2_) / 2.0D;
        }
        
        // Mode 1 outward distances are max(15, 18-offset)+6, so at least 21; for example, xOffs 1
        // gives 23.
        double d = Math.max(15.0D, 18.0D - xOffs) + 6.0D;
        double _d = Math.max(15.0D, 18.0D - yOffs) + 6.0D;
        
        // Loop i leaves one side at offset+i*delta from the chosen corner, runs out and around the
        // corner, and re-enters the adjacent side at offset+i*delta, so later loops nest outside
        // earlier ones.
        int side = chooseSide(graph, v);
        if ((!this.useSides) || (side == this.leftToRight))
        {
          for (int i = 0; i < loops.length; i++) {
            Edge e = loops[i];
            if (this.mode == 1) {
              // Mode 1: points 0 and 4 lie on the node border and points 1 to 3 are the outer
              // corners. Each corner is replaced by a rounded one from loopBends whose radius
              // grows by a quarter of deltaX+deltaY per loop.
              Point2[] loopBends = new Point2[5];
              loopBends[0] = new Point2(nx1 + xOffs + i * deltaX, ny1);
              loopBends[1] = new Point2(loopBends[0].getX(), ny1 - _d - this.maxOffset * i);
              
              loopBends[4] = new Point2(nx1, ny1 + yOffs + i * deltaY);
              loopBends[3] = new Point2(nx1 - d - this.maxOffset * i, loopBends[4].getY());
              loopBends[2] = new Point2(loopBends[3].getX(), loopBends[1].getY());
              
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(loopBends[0]);
              dl.addFrom(loopBends(loopBends[1], 6.0D + 0.25D * (deltaX + deltaY) * i, this.top, false, this.pointCount));
              dl.addFrom(loopBends(loopBends[2], 6.0D + 0.25D * (deltaX + deltaY) * i, this.leftToRight, false, this.pointCount));
              dl.addFrom(loopBends(loopBends[3], 6.0D + 0.25D * (deltaX + deltaY) * i, this.bottom, false, this.pointCount));
              
              dl.add(loopBends[4]);
              graph.setPath(e, dl);
            } else {
              // Plain orthogonal path 15+i*delta outside the min-x and min-y sides; with the
              // offsets above, i=0 gives (nx1+5.83, ny1), (nx1+5.83, ny1-15), (nx1-15, ny1-15),
              // (nx1-15, ny1+3.33), (nx1, ny1+3.33).
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(new Point2(nx1 + xOffs + i * delta, ny1));
              dl.add(new Point2(nx1 + xOffs + i * delta, ny1 - 15.0D - i * delta));
              
              dl.add(new Point2(nx1 - 15.0D - i * delta, ny1 - 15.0D - i * delta));
              dl.add(new Point2(nx1 - 15.0D - i * delta, ny1 + yOffs + i * delta));
              
              dl.add(new Point2(nx1, ny1 + yOffs + i * delta));
              
              graph.setPath(e, dl);
            }
          }
        } else if (side == this.bottom) {
          // The same shape mirrored to the min-x, max-y corner, with arc sides and direction
          // switched to match.
          for (int i = 0; i < loops.length; i++) {
            Edge e = loops[i];
            if (this.mode == 1) {
              Point2[] loopBends = new Point2[5];
              loopBends[0] = new Point2(nx1 + xOffs + i * deltaX, ny2);
              loopBends[1] = new Point2(loopBends[0].getX(), ny2 + _d + this.maxOffset * i);
              
              loopBends[4] = new Point2(nx1, ny2 - yOffs - i * deltaY);
              loopBends[3] = new Point2(nx1 - d - this.maxOffset * i, loopBends[4].getY());
              loopBends[2] = new Point2(loopBends[3].getX(), loopBends[1].getY());
              
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(loopBends[0]);
              dl.addFrom(loopBends(loopBends[1], 6.0D + 0.25D * (deltaX + deltaY) * i, this.rightToLeft, true, this.pointCount));
              dl.addFrom(loopBends(loopBends[2], 6.0D + 0.25D * (deltaX + deltaY) * i, this.bottom, true, this.pointCount));
              
              dl.addFrom(loopBends(loopBends[3], 6.0D + 0.25D * (deltaX + deltaY) * i, this.leftToRight, true, this.pointCount));
              
              dl.add(loopBends[4]);
              graph.setPath(e, dl);
            } else {
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(new Point2(nx1 + xOffs + i * delta, ny2));
              dl.add(new Point2(nx1 + xOffs + i * delta, ny2 + 15.0D + i * delta));
              
              dl.add(new Point2(nx1 - 15.0D - i * delta, ny2 + 15.0D + i * delta));
              dl.add(new Point2(nx1 - 15.0D - i * delta, ny2 - yOffs - i * delta));
              
              dl.add(new Point2(nx1, ny2 - yOffs - i * delta));
              
              graph.setPath(e, dl);
            }
          }
        } else if (side == this.top) {
          // Mirrored to the max-x, min-y corner.
          for (int i = 0; i < loops.length; i++) {
            Edge e = loops[i];
            if (this.mode == 1) {
              Point2[] loopBends = new Point2[5];
              loopBends[0] = new Point2(nx2 - xOffs - i * deltaX, ny1);
              loopBends[1] = new Point2(loopBends[0].getX(), ny1 - _d - this.maxOffset * i);
              
              loopBends[4] = new Point2(nx2, ny1 + yOffs + i * deltaY);
              loopBends[3] = new Point2(nx2 + d + this.maxOffset * i, loopBends[4].getY());
              loopBends[2] = new Point2(loopBends[3].getX(), loopBends[1].getY());
              
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(loopBends[0]);
              dl.addFrom(loopBends(loopBends[1], 6.0D + 0.25D * (deltaX + deltaY) * i, this.leftToRight, true, this.pointCount));
              dl.addFrom(loopBends(loopBends[2], 6.0D + 0.25D * (deltaX + deltaY) * i, this.top, true, this.pointCount));
              
              dl.addFrom(loopBends(loopBends[3], 6.0D + 0.25D * (deltaX + deltaY) * i, this.rightToLeft, true, this.pointCount));
              
              dl.add(loopBends[4]);
              graph.setPath(e, dl);
            } else {
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(new Point2(nx2 - xOffs - i * delta, ny1));
              dl.add(new Point2(nx2 - xOffs - i * delta, ny1 - 15.0D - i * delta));
              
              dl.add(new Point2(nx2 + 15.0D + i * delta, ny1 - 15.0D - i * delta));
              dl.add(new Point2(nx2 + 15.0D + i * delta, ny1 + yOffs + i * delta));
              
              dl.add(new Point2(nx2, ny1 + yOffs + i * delta));
              
              graph.setPath(e, dl);
            }
          }
        } else if (side == this.rightToLeft) {
          // Mirrored to the max-x, max-y corner.
          for (int i = 0; i < loops.length; i++) {
            Edge e = loops[i];
            if (this.mode == 1) {
              Point2[] loopBends = new Point2[5];
              loopBends[0] = new Point2(nx2 - xOffs - i * deltaX, ny2);
              loopBends[1] = new Point2(loopBends[0].getX(), ny2 + _d + this.maxOffset * i);
              
              loopBends[4] = new Point2(nx2, ny2 - yOffs - i * deltaY);
              loopBends[3] = new Point2(nx2 + d + this.maxOffset * i, loopBends[4].getY());
              loopBends[2] = new Point2(loopBends[3].getX(), loopBends[1].getY());
              
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(loopBends[0]);
              dl.addFrom(loopBends(loopBends[1], 6.0D + 0.25D * (deltaX + deltaY) * i, this.bottom, false, this.pointCount));
              dl.addFrom(loopBends(loopBends[2], 6.0D + 0.25D * (deltaX + deltaY) * i, this.rightToLeft, false, this.pointCount));
              
              dl.addFrom(loopBends(loopBends[3], 6.0D + 0.25D * (deltaX + deltaY) * i, this.top, false, this.pointCount));
              
              dl.add(loopBends[4]);
              graph.setPath(e, dl);
            } else {
              DoubleLinkedList dl = new DoubleLinkedList();
              dl.add(new Point2(nx2 - xOffs - i * delta, ny2));
              dl.add(new Point2(nx2 - xOffs - i * delta, ny2 + 15.0D + i * delta));
              
              dl.add(new Point2(nx2 + 15.0D + i * delta, ny2 + 15.0D + i * delta));
              dl.add(new Point2(nx2 + 15.0D + i * delta, ny2 - yOffs - i * delta));
              
              dl.add(new Point2(nx2, ny2 - yOffs - i * delta));
              
              graph.setPath(e, dl);
            }
          }
        }
      }
      nc.next();
    }
  }
}
