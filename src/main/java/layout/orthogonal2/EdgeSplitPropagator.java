/*
 * Keeps four per-edge maps (selected sources, selected targets, bend flags and bend counts) in
 * step as the host graph splits an edge into a trace of edges or merges a trace back into one
 * edge. Values are read from an edge and from its opposite edge, as the host reports it, and
 * written to the matching new edges and their opposites. Selection flags and bend counts are
 * overwritten, but bend flags are only ever set to true, so a flag goes to one end of a trace
 * instead of spreading over all of it. Bend info changes are ignored.
 */
package layout.orthogonal2;

import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.layout.planar.BendInfo;
import app.layout.planar.GraphLayoutHost;
import app.layout.planar.GraphListener;

public class EdgeSplitPropagator implements GraphListener {
  private EdgeMap selectedSources;
  private EdgeMap selectedTargets;
  private EdgeMap bendFlags;
  private EdgeMap bendCounts;
  private GraphLayoutHost oppositeEdges;

  public EdgeSplitPropagator(GraphLayoutHost oppositeEdges, EdgeMap selectedSources,
                             EdgeMap selectedTargets, EdgeMap bendFlags, EdgeMap bendCounts) {
    this.selectedSources = selectedSources;
    this.selectedTargets = selectedTargets;
    this.bendFlags = bendFlags;
    this.bendCounts = bendCounts;
    this.oppositeEdges = oppositeEdges;
  }

  @Override
  public void edgeSplit(Edge orig, Edge[] trace) {
    boolean osSet = this.selectedSources.getBool(orig);
    boolean otSet = this.selectedTargets.getBool(orig);
    boolean originalSet = this.bendFlags.getBool(orig);
    int bends = this.bendCounts.getInt(orig);

    // get opposite edge
    Edge topEdge = this.oppositeEdges.getOppositeEdge(orig);
    boolean ob = topEdge!=null?this.selectedSources.getBool(topEdge):false;
    boolean ot = topEdge!=null?this.selectedTargets.getBool(topEdge):false;
    boolean afterOriginal = topEdge!=null? this.bendFlags.getBool(oppositeEdges.getOppositeEdge(orig)):false;

    // transfer grouping information
    int n = 0;
    // Declared outside the loop so that afterwards it holds the opposite of the last trace edge,
    // which is the edge that receives the opposite edge's bend flag.
    Edge oppositeChild = null;
    while (n < trace.length) {
      Edge newEdge = trace[n];
      oppositeChild = this.oppositeEdges.getOppositeEdge(newEdge);
      this.selectedSources.setBool(newEdge, osSet);
      this.selectedSources.setBool(oppositeChild, ob);
      this.selectedTargets.setBool(newEdge, otSet);
      this.selectedTargets.setBool(oppositeChild, ot);
      // A trace edge and its opposite both take the original edge's bend count; the opposite
      // edge's own count is never read.
      this.bendCounts.setInt(newEdge, bends);
      this.bendCounts.setInt(oppositeChild, bends);
      n++;
    }

    // the bend flag of the opposite edge goes to the last opposite trace
    if (afterOriginal) {
      this.bendFlags.setBool(oppositeChild, true);
    }

    // the bend flag of the original edge goes to the first trace
    if (originalSet) {
      // For a trace [a, b, c], a flag on the original lands on a, and a flag on its opposite lands
      // on the opposite of c.
      this.bendFlags.setBool(trace[0], true);
    }
  }

  @Override
  public void bendInfoSplit(Edge e, BendInfo[] bendInfosBefore, BendInfo[] bendInfosAfter) {}

  @Override
  public void bendInfoMerged(Edge e, BendInfo[] bendInfosBefore, BendInfo[] bendInfosAfter) {}

  @Override
  public void edgesMerged(Edge[] trace, Edge orig) {
    // transfer the bend flags from the trace edges to the original edge and its opposite
    boolean target = false;
    boolean source = false;
    // One flagged trace is enough to flag orig, and one flagged opposite flags orig's opposite;
    // flags that are already true stay set.
    for (int i = 0; i < trace.length; ++i) {
      Edge toCheck = trace[i];
      Edge opposite = this.oppositeEdges.getOppositeEdge(toCheck);

      if (this.bendFlags.getBool(toCheck)) {
        target = true;
      }
      if (this.bendFlags.getBool(opposite)) {
        source = true;
      }
    }
    if (target) {
      bendFlags.setBool(orig, true);
    }

    if (source) {
      bendFlags.setBool(oppositeEdges.getOppositeEdge(orig), true);
    }

    // transfer grouping information
    boolean osSet = this.selectedSources.getBool(trace[0]);
    // Grouping values come from the first trace and its opposite only; values on later traces are
    // dropped.
    boolean otSet = this.selectedTargets.getBool(trace[0]);
    int bends = this.bendCounts.getInt(trace[0]);

    // transfer grouping infos of the opposite edges
    Edge opposite = this.oppositeEdges.getOppositeEdge(trace[0]);
    boolean ob = this.selectedSources.getBool(opposite);
    boolean ot = this.selectedTargets.getBool(opposite);

    Edge oOpposite = this.oppositeEdges.getOppositeEdge(orig);

    this.selectedSources.setBool(orig, osSet);
    this.selectedSources.setBool(oOpposite, ob);

    this.selectedTargets.setBool(orig, otSet);
    this.selectedTargets.setBool(oOpposite, ot);

    this.bendCounts.setInt(orig, bends);
    this.bendCounts.setInt(oOpposite, bends);
  }
}
