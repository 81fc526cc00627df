/*
 * Builds and reconciles side candidates for the ends of an edge. Candidates come from the source
 * or target data provider, copied into a new list, or from a positioned label on the edge. For a
 * self loop, resolveConflict then gives the source and target ends disjoint sides. Sides are bit
 * masks over 1, 2, 4 and 8, while the flag arrays order them 1, 4, 2, 8; neighbouring array
 * indices therefore count as neighbouring sides when one side is handed over.
 */
package app.labeling.placement;

import app.geom.Point2;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Graph;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import app.labeling.SideCandidate;

import java.util.ArrayList;
import java.util.Collection;

/*package*/final class LabelSides {

  /**
   * Inverse of toSideFlags: index 0 maps to bit 1, index 1 to 4, index 2 to 2 and index 3 to 8, so
   * {true,false,true,false} gives 3.
   */
  private static int toSideMask(boolean[] arr) {
    int result = 0;
    if(arr[0]) {result |= 1;}
    if(arr[1]) {result |= 4;}
    if(arr[2]) {result |= 2;}
    if(arr[3]) {result |= 8;}
    return result;
  }

  private static SideCandidate withSides(SideCandidate sc, int sides) {
    // A fixed candidate keeps its coordinates; both branches keep the cost.
    return sc.isFixed() ? 
        SideCandidate.create(sc.getX(), sc.getY(), sides, sc.getCost())
        : SideCandidate.create(sides, sc.getCost());
  }

  public static Collection getCandidates(Graph graph, Edge edge, boolean source) {
    Collection result = null;
    CapacityMap sides = graph.getDataProvider(
        source ? SideCandidate.SOURCE_KEY : SideCandidate.TARGET_KEY);
    if(sides != null) {
      result = (Collection)sides.get(edge);
      if(result != null) {
        // The stored collection is copied, so later edits to the result, such as resolveConflict's
        // clear and refill, leave the provider's value unchanged.
        result = new ArrayList(result);
      }
    }
    return result;
  }

  public static Collection addCandidate(LayouterBase graph, Edge edge, Collection result, 
                            boolean source) {
    PositionedLabel label;
    if(source) {
      label = PositionedLabel.getSource(graph, edge);
      graph.getLayout((Object)edge).getEnd();
    }
    else{
      label = PositionedLabel.getTarget(graph, edge);
      graph.getLayout((Object)edge).getStart();
    }
    if(label != null) {
      SideCandidate sc = SideCandidate.create(label);
      // A strong label's candidate is pinned to the edge layout's end point for the source or its
      // start point for the target, keeping the label's sides.
      if(label.isStrong()) {
        Point2 p;
        if(source) {
          p = graph.getLayout((Object)edge).getEnd();
        }
        else{
          p = graph.getLayout((Object)edge).getStart();
        }
        sc = SideCandidate.create(p.x, p.y, sc.getSides());
      }
      // The list is created lazily, so the result stays null when there was no provider list and
      // no label.
      if(result == null) {
        result = new ArrayList(1);
      }
      result.add(sc);
    }
    return result;
  }

  /**
   * For self loops, makes the source and target candidates use disjoint sides.
   */
  public static void resolveConflict(LayouterBase graph, Edge edge, Collection sl, Collection tl) {
    // Only self loops are reconciled; for other edges both collections stay untouched.
    if(!edge.isSelfLoop()) {return;}

    // Only the first candidate of each list is used, and a missing or empty list counts as a
    // candidate with every side bit set.
    if(sl == null) {
      sl = new ArrayList(1);
    }
    SideCandidate src = sl.isEmpty() ? 
                                    SideCandidate.create(255 & 0xff) 
                                    : (SideCandidate)sl.iterator().next();
    if(tl == null) {
      tl = new ArrayList(1);
    }
    SideCandidate tgt = tl.isEmpty() ? 
                                    SideCandidate.create(255 & 0xff) 
                                    : (SideCandidate)tl.iterator().next();
    if(conflicts(src, tgt)) {
      boolean[] slist = toSideFlags(src.getSides());
      boolean[] tlist = toSideFlags(tgt.getSides());
      // The end with more sides gives up the shared ones, and on a tie the target does. Example:
      // source all four sides, target side 1; the source drops index 0 and keeps 4|2|8 = 14, while
      // the target keeps 1.
      if(countSides(slist) > countSides(tlist)) {
        for(int i = 0; i < tlist.length; i++) {
          if(slist[i] && tlist[i]) {slist[i] = false;}
        }
        // If the source lost every side, it takes the flag one index before the target's first
        // side, wrapping from index 0 to index 3, and the target gives that flag up.
        if(countSides(slist) == 0) {
          for(int i = 0; i < tlist.length; i++) {
            if(tlist[i]) {
              int ni = (tlist.length + i - 1)%tlist.length;
              slist[ni] = true;
              tlist[ni] = false;
              break;
            }
          }
        }
      }
      else{
        for(int i = 0; i < slist.length; i++) {
          if(slist[i] && tlist[i]) {tlist[i] = false;}
        }
        // Example: source 1, target 1 is a tie, so the target drops index 0 and is left with
        // nothing. It then takes index 1, which is side 4, giving source 1 and target 4.
        if(countSides(tlist) == 0) {
          for(int i = 0; i < slist.length; i++) {
            if(slist[i]) {
              int ni = (i + 1)%slist.length;
              tlist[ni] = true;
              slist[ni] = false;
              break;
            }
          }
        }
      }
      src = withSides(src, toSideMask(slist));
      tgt = withSides(tgt, toSideMask(tlist));
    }
    // Both lists are refilled in place with exactly one candidate each, even when there was no
    // conflict.
    sl.clear();
    sl.add(src);
    tl.clear();
    tl.add(tgt);
  }

  /**
   * Check if there is a preference conflict between the side candidates.
   */
  private static boolean conflicts(SideCandidate src, SideCandidate tgt) {
    // True when any of the four side bits is set in both candidates.
    return (src.hasSide(1) && tgt.hasSide(1))
                || (src.hasSide(2) && tgt.hasSide(2))
                || (src.hasSide(4) && tgt.hasSide(4))
                || (src.hasSide(8) && tgt.hasSide(8));
  }

  /**
   * Bits above 8 are ignored, so an all-bits mask becomes four true flags.
   */
  private static boolean[] toSideFlags(int sides) {
    boolean[] result = new boolean[4];
    if((sides & 1) != 0) {result[0] = true;}
    if((sides & 4) != 0) {result[1] = true;}
    if((sides & 2) != 0) {result[2] = true;}
    if((sides & 8) != 0) {result[3] = true;}
    return result;
  }

  private static int countSides(boolean[] arr) {
    int result = 0;
    for(int i = 0; i < arr.length; i++) {
      if(arr[i]) {result++;}
    }
    return result;
  }
}
