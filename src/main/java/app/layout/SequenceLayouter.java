/*
 * Collects edges, hides them while they wait, and later places their end points on the sides of
 * each source node and routes them around it. registerEdge or routeEdges fills the handled-edge
 * list, and assignPorts puts each edge into its source node's chain and into the side placements
 * matching its two sides. layoutSequence sorts each chain, takes end points from those placements
 * using the same mapping, routes with a SpacingRouter and grows the node's side lines.
 * layoutSequence only handles nodes that already have a chain, which assignPorts creates;
 * translateEdges shifts routed corners by the node position and restoreEdges unhides the edges.
 */
package app.layout;

import app.labeling.LabelBox;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.ListNode;
import collect.linked.Node;
import app.geom.Point2;
import app.geom.BorderLine;
import graph.util.DoubleCompare;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Distributes the registered edges over the sides of their source nodes and routes them around those nodes.
 */
class SequenceLayouter {
  /**
   * Returns the first side information of the edge; if it is missing, it is derived from the opposite one.
   */
  final static PositionedLabel resolveFirstSide (LayouterBase layouter, NodeInfoMap nodeInfos, Edge key) {
    // The edge's own first-side cell is used unless it is missing or allows any side; only then is
    // a side derived from the opposite cell.
    PositionedLabel nac = nodeInfos.get(key).getCell();
    if (nac == null || nac.isAnySide()) {
      PositionedLabel oppNac = nodeInfos.get(key).getOppositeCell();
      if (oppNac == null || oppNac.isAnySide()) {
        // Neither cell names a side, so the first side defaults to NORTH.
        nac = PositionedLabel.create(PositionedLabel.NORTH);
      } else {
        // A side byte is chosen for each of the four directions the opposite cell can report.
        byte side;
        if (oppNac.isNorth()) {
          side = 8;
        } else if (oppNac.isEast()) {
          side = 1;
        } else if (oppNac.isSouth()) {
          side = 4;
        } else if (oppNac.isWest()) {
          side = 2;
        } else {
          // If the opposite cell reports none of the four directions, the original cell is
          // returned unchanged, which may be null or any-side.
          return nac;
        }
        nac = PositionedLabel.create(side);
      }
    }
    return nac;
  }

  /**
   * Returns the opposite side information of the edge; if it is missing, it is derived from the first one.
   */
  final static PositionedLabel resolveSecondSide (LayouterBase layouter, NodeInfoMap nodeInfos, Edge key) {
    // Mirrors resolveFirstSide with the roles of the two cells swapped.
    PositionedLabel oppNac = nodeInfos.get(key).getOppositeCell();
    if (oppNac == null || oppNac.isAnySide()) {
      PositionedLabel nac = nodeInfos.get(key).getCell();
      if (nac == null || nac.isAnySide()) {
        // With no usable side at either end, the opposite side defaults to WEST.
        oppNac = PositionedLabel.create(PositionedLabel.WEST);
      } else {
        byte side;
        if (nac.isNorth()) {
          side = 8;
        } else if (nac.isEast()) {
          side = 1;
        } else if (nac.isSouth()) {
          side = 4;
        } else if (nac.isWest()) {
          side = 2;
        } else {
          // No recognised direction on the first cell leaves the opposite cell as it was, possibly
          // null or any-side.
          return oppNac;
        }
        oppNac = PositionedLabel.create(side);
      }
    }
    return oppNac;
  }

  /**
   * Sorts a node's chain edges by how far apart their two sides are and by their first side;
   * layoutSequence hands out placement offsets in this order.
   */
  static final class NodeOrderComparator implements Comparator {
    /**
     * Ranks the quarter-turn count: counts 0, 1 and 3 rank 0 and sort before count 2, which ranks
     * 1.
     */
    final static int [] SIDE_ORDER = new int [] { 0, 0, 1, 0 };

    LayouterBase layouter;
    NodeInfoMap     nodeInfos;

    NodeOrderComparator (LayouterBase layouter, NodeInfoMap nodeInfos) {
      this.layouter = layouter;
      this.nodeInfos  = nodeInfos;
    }

    @Override
    public int compare (Object a, Object b) {
      Edge key1 = (Edge)a;
      Edge key2 = (Edge)b;
      PositionedLabel src1 = SequenceLayouter.resolveFirstSide(layouter, nodeInfos, key1);
      PositionedLabel src2 = SequenceLayouter.resolveFirstSide(layouter, nodeInfos, key2);
      PositionedLabel tgt1 = SequenceLayouter.resolveSecondSide(layouter, nodeInfos, key1);
      PositionedLabel tgt2 = SequenceLayouter.resolveSecondSide(layouter, nodeInfos, key2);

      // The first side is rotated by 2 and the opposite side by 0, the same rotations assignPorts
      // and layoutSequence use, so the counts agree everywhere.
      int s1 = Directions.rotate(src1.getSide(), 2);
      int s2 = Directions.rotate(src2.getSide(), 2);
      int t1 = Directions.rotate(tgt1.getSide(), 0);
      int t2 = Directions.rotate(tgt2.getSide(), 0);
      // turn from the first side to the opposite side, in quarter steps
      int i1 = (t1 - s1 + 4) & 0x03;
      int i2 = (t2 - s2 + 4) & 0x03;
      // Example: sides s=1 and t=3 give (3-1+4)&3 = 2. When both edges have count 2, the arguments
      // are swapped, so the edge whose smaller side index is larger sorts first.
      if (i1 == 2 && i2 == 2) {
        return DoubleCompare.compare(Math.min(s2, t2), Math.min(s1, t1));
      } else {
        // Otherwise edges of the same rank sort by rotated first side, and a rank-0 edge sorts
        // before a rank-1 edge.
        int v1 = SIDE_ORDER[i1], v2 = SIDE_ORDER[i2];
        if (v1 == v2) {
          return DoubleCompare.compare(s1, s2);
        } else {
          return DoubleCompare.compare(v1, v2);
        }
      }
    }
  }

  /**
   * Horizontal fallback spacing, 15 by default, returned by LeftSpacing, RightSpacing and
   * BottomSpacing when no label or spacing data exists, and passed to SpacingRouter.
   */
  double        nodeSpacingX;
  /**
   * Vertical fallback spacing, 10 by default, returned by TopSpacing and passed to SpacingRouter.
   */
  double nodeSpacingY;


  /**
   * Maps each node to its lazily created chain; containsNode reads it.
   */
  private Map pathsByNode;
  /**
   * Handled edges in registration order; each edge loop in this class walks this list.
   */
  private EdgeList edgeList;

  public SequenceLayouter () {
    this.nodeSpacingX = 15.0d;
    this.nodeSpacingY = 10.0d;
    this.pathsByNode  = new HashMap();
    this.edgeList     = new EdgeList();
  }

  /**
   * Extends the side segments by the extent of the segment from src to tgt along its dominant direction.
   */
  private final static void clipSegment (BorderLine [] segments, Point2 src, Point2 tgt) {
    // The segment counts as horizontal only when its x extent is strictly larger; equal extents
    // take the vertical branch. Example: from (0,0) to (5,5) extends sides 3 and 1.
    double xmin = Math.min(src.x, tgt.x), xmax = Math.max(src.x, tgt.x);
    double ymin = Math.min(src.y, tgt.y), ymax = Math.max(src.y, tgt.y);
    if (xmax - xmin > ymax - ymin) {
      // Null entries, as for nodes whose type is not 0, are skipped, so clipping is then a no-op.
      if (segments[0] != null) {
        segments[0].extendLow(xmin, xmax, ymin);
      }
      if (segments[2] != null) {
        segments[2].extendHigh(xmin, xmax, ymax);
      }
    } else {
      if (segments[3] != null) {
        segments[3].extendLow(ymin, ymax, xmin);
      }
      if (segments[1] != null) {
        segments[1].extendHigh(ymin, ymax, xmax);
      }
    }
  }

  public LayoutGraph getNodeChain (LayouterBase layouter, Node key) {
    // Creates the chain from the node's current box on first request and caches it, so later calls
    // return the same chain and containsNode becomes true.
    LayoutGraph path = (LayoutGraph)pathsByNode.get(key);
    if (path == null) {
      path = new ChainLabelPlacer(layouter.getNodeBox((Object)key));
      pathsByNode.put(key, path);
    }
    return path;
  }

  public void routeEdges (LayouterBase layouter) {
    EdgeCursor ec = layouter.getEdgeCursor();
    while (ec.valid()) {
      Edge key = ec.current();
      // Only self-loops are registered; other edges are left alone.
      if (key.isSelfLoop()) {
        registerEdge(layouter, key);
      }
      ec.next();
    }
  }

  /**
   * Unroutes the edge if it is routed and adds it to the handled edges.
   */
  public void registerEdge (LayouterBase layouter, Edge key) {
    // The edge is hidden while it waits to be handled; restoreEdge or restoreEdges unhides it.
    if (layouter.contains(key)) {
      layouter.hideEdge(key);
    }
    // Added whether or not it was visible, so already hidden edges are handled too.
    this.edgeList.add(key);
  }


  public void translateEdges (LayouterBase layouter, LayerList layers, NodeInfoMap nodeInfos) {
    for (ListNode hn = this.edgeList.headNode(); hn != null; hn = hn.getNext()) {
      Edge key = (Edge)hn.getValue();
      // Only visible edges are shifted; each corner gets the source node's box position added,
      // turning corners computed with the node at the origin into absolute ones.
      if (layouter.contains(key)) {
        LabelShape2 pg = layouter.getPathShape((Object)key);
        LabelBox nb = layouter.getNodeBox((Object)key.getSource());
        double mx = nb.getX(), my = nb.getY();
        for (int i = 0; i < pg.getCount(); i++) {
          Point2 p = pg.getCorner(i);
          pg.setCornerAt(i, p.x + mx, p.y + my);
        }
      }
    }
  }

  /**
   * Adds each handled edge to the node chain of its source node and to the placements
   * of the sides it starts and ends at.
   */
  public void assignPorts (LayouterBase layouter, NodeInfoMap nodeInfos) {
    for (ListNode hn = this.edgeList.headNode(); hn != null; hn = hn.getNext()) {
      Edge key = (Edge)hn.getValue();
      // A hidden edge is unhidden for this step and hidden again at its end, so its visibility is
      // unchanged afterwards.
      boolean b = layouter.contains(key);
      if (!b) {
        layouter.unhideEdge(key);
      }
      // Every handled edge joins the chain of its source node, creating that chain if needed.
      LayoutGraph headPath = getNodeChain(layouter, key.getSource());
      headPath.addEdge(key);

      PositionedLabel src = resolveFirstSide(layouter, nodeInfos, key);
      PositionedLabel tgt = resolveSecondSide(layouter, nodeInfos, key);
      boolean a1 = !src.isAnySide(), a2 = !tgt.isAnySide();
      int s1 = Directions.rotate(src.getSide(), 2);
      int s2 = Directions.rotate(tgt.getSide(), 0);
      // Quarter-turn count from first to opposite side, always 0 to 3 because of the mask; for
      // example sides 0 and 3 give 3.
      int i1 = (s2 - s1 + 4) & 0x03;
      if (a1 || a2) {
        // The first end goes to the inner placement for count 0, the outer for 1 or 2, and the
        // main one for 3; layoutSequence uses this same mapping, keeping each placement's edges in
        // step with the offsets later taken from it.
        if (a1) {
          Placement sl = null;
          switch (i1) {
            case 0:
              sl = headPath.getInnerLayer(s1);
              sl.addEdge(key);
              break;
            case 1:
            case 2:
              sl = headPath.getOuterLayer(s1);
              sl.addEdge(key);
              break;
            case 3:
              sl = headPath.getLayer(s1);
              sl.addEdge(key);
              break;
            default:
          }
        }
        // The opposite end swaps two roles: inner for 0, main for 1 or 2, outer for 3.
        if (a2) {
          Placement sl = null;
          switch (i1) {
            case 0:
              sl = headPath.getInnerLayer(s2);
              sl.addEdge(key);
              break;
            case 1:
            case 2:
              sl = headPath.getLayer(s2);
              sl.addEdge(key);
              break;
            case 3:
              sl = headPath.getOuterLayer(s2);
              sl.addEdge(key);
              break;
            default:
          }
        }
      }
      if (!b) {
        layouter.hideEdge(key);
      }
    }
  }

  /**
   * Query method that returns <code>true</code> if a {@link LayoutGraph node chain} is associated with the given node.
   * @see #getNodeChain(LayouterBase, Node)
   */
  public boolean containsNode (Node key) {
    return pathsByNode.containsKey(key);
  }

  /**
   * Unhides every handled edge that is still hidden, leaving visible ones alone.
   */
  public void restoreEdges (LayouterBase layouter) {
    for (ListNode hn = this.edgeList.headNode(); hn != null; hn = hn.getNext()) {
      restoreEdge(layouter, (Edge)hn.getValue());
    }
  }

  /**
   * Routes the edge again if it is not routed.
   */
  public void restoreEdge (LayouterBase layouter, Edge key) {
    if (!layouter.contains(key)) {
      layouter.unhideEdge(key);
    }
  }

  /**
   * Places the end points of the edges of every node chain and routes them with a {@link SpacingRouter}.
   * The spacing providers are registered only while this method runs.
   */
  public void layoutSequence (LayouterBase layouter, LayerList layers, NodeInfoMap nodeInfos) {
    // The finders and spacing providers all read this layouter's spacing fields and the given node
    // infos.
    SourceFinder sf = new SourceFinder(this, layouter, nodeInfos);
    TargetFinder tf = new TargetFinder(this, layouter, nodeInfos);
    LeftSpacing leftSpacing     = new LeftSpacing(this, nodeInfos);
    RightSpacing rightSpacing    = new RightSpacing(this, nodeInfos);
    TopSpacing topSpacing       = new TopSpacing(this, nodeInfos);
    BottomSpacing bottomSpacing = new BottomSpacing(this, nodeInfos);

    // The four providers are registered under the router's side keys before routing and removed in
    // the finally block even if routing throws.
    layouter.addDataProvider(SpacingRouter.TOP, topSpacing);
    layouter.addDataProvider(SpacingRouter.RIGHT, rightSpacing);
    layouter.addDataProvider(SpacingRouter.BOTTOM, bottomSpacing);
    layouter.addDataProvider(SpacingRouter.LEFT, leftSpacing);
    try {
      // Reused for every node, and refilled or cleared per node so side lines from one node never
      // reach the next.
      BorderLine[] sourceSides = new BorderLine[4];
      SpacingRouter router = new SpacingRouter(nodeSpacingX, nodeSpacingY);
      NodeOrderComparator noc = new NodeOrderComparator(layouter, nodeInfos);
      for (int i = 0; i < layers.size(); i++) {
        for (ListNode hn = layers.get(i).getNodes().headNode(); hn != null; hn = hn.getNext()) {
          Node v = (Node)hn.getValue();
          LabelBox b = layouter.getNodeBox((Object)v);
          if (containsNode(v)) {
            LayoutGraph headPath = getNodeChain(layouter, v);
            // Sorting the chain's edge list also sets the order of getEdges, which walks the same
            // list from its head, and so the order in which offsets are handed out.
            headPath.getGraph().sort(noc);
            if (headPath.getGraph().size() >= 1) {
              double tx = b.getX(), ty = b.getY();
              // The node sits at the origin while its ends are placed and routed, and its position
              // is restored afterwards; translateEdges later adds that position to the corners.
              b.setLocation(0, 0);
              NodeData nd = nodeInfos.get(v);
              // Only nodes of type 0 get side lines to grow; for others all four stay null.
              if (nd.getType() == 0) {
                for (int k = 0; k < sourceSides.length; k++) {
                  sourceSides[k] = nd.getOrCreateSidePoint(k, b);
                }
              } else {
                for (int k = 0; k < sourceSides.length; k++) {
                  sourceSides[k] = null;
                }
              }
              for (ListNode hn2 = headPath.getEdges(); hn2 != null; hn2 = hn2.getNext()) {
                Edge key = (Edge)hn2.getValue();
                boolean b3 = layouter.contains(key);
                if (!b3) {
                  layouter.unhideEdge(key);
                }
                Point2 np = null;
                PositionedLabel src = resolveFirstSide(layouter, nodeInfos, key);
                PositionedLabel tgt = resolveSecondSide(layouter, nodeInfos, key);
                int s1 = Directions.rotate(src.getSide(), 2);
                int s2 = Directions.rotate(tgt.getSide(), 0);
                int i1 = (s2 - s1 + 4) & 0x03;
                // An any-side end gets no point set and keeps whatever point it had.
                if (!src.isAnySide()) {
                  Placement sl = null;
                  switch (i1) {
                    case 0:
                      // advance returns the placement's current offset and moves on by the
                      // spacing; with AbstractPlacement's defaults of start 0 and spacing 10,
                      // three edges get 0, 10 and 20.
                      np = (sl = headPath.getInnerLayer(s1)).locate(sl.advance(), 0.0);
                      break;
                    case 1:
                    case 2:
                      np = (sl = headPath.getOuterLayer(s1)).locate(sl.advance(), 0.0);
                      break;
                    case 3:
                      np = (sl = headPath.getLayer(s1)).locate(sl.advance(), 0.0);
                      break;
                    default:
                  }
                  layouter.setSourcePoint(key, np);
                }
                if (!tgt.isAnySide()) {
                  np = null;
                  Placement sl = null;
                  switch (i1) {
                    case 0:
                      np = (sl = headPath.getInnerLayer(s2)).locate(sl.advance(), 0.0);
                      break;
                    case 1:
                    case 2:
                      np = (sl = headPath.getLayer(s2)).locate(sl.advance(), 0.0);
                      break;
                    case 3:
                      np = (sl = headPath.getOuterLayer(s2)).locate(sl.advance(), 0.0);
                    default:
                  }
                  layouter.setTargetPoint(key, np);
                }
                if (!b3) {
                  layouter.hideEdge(key);
                }
              }
              // Routes all chain edges of this node in one call, using the finders and the side
              // lines.
              router.route(layouter, v, headPath.getEdges(), sf, tf, sourceSides);
              // Each route, from the source point through its corners to the target point, is fed
              // segment by segment into clipSegment so the side lines grow to cover it.
              for (ListNode hn2 = headPath.getEdges(); hn2 != null; hn2 = hn2.getNext()) {
                Edge key = (Edge)hn2.getValue();
                LabelShape2 pg = layouter.getPathShape((Object)key);
                Point2 src = layouter.getSourcePoint(key);
                for (int k = 0; k < pg.getCount(); k++) {
                  Point2 tgt = pg.getCorner(k);
                  clipSegment(sourceSides, src, tgt);
                  src = tgt;
                }
                Point2 tgt = layouter.getTargetPoint(key);
                clipSegment(sourceSides, src, tgt);
              }

              b.setLocation(tx, ty);
            }
          }
        }
      }
    } finally {
      // Removal runs in finally so the providers never outlive this call.
      layouter.removeDataProvider(SpacingRouter.TOP);
      layouter.removeDataProvider(SpacingRouter.RIGHT);
      layouter.removeDataProvider(SpacingRouter.BOTTOM);
      layouter.removeDataProvider(SpacingRouter.LEFT);
    }
  }
}
