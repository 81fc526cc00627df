package app.layout;

import app.labeling.LabelBox;
import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.ListNode;

/**
 * Holds the edges registered at a node and three placements for each of the four node sides.
 */
class ChainLabelPlacer implements LayoutGraph
{
  /**
   * Stores the edges registered at the node.
   */
  private EdgeList edgeSet;

  /**
   * Stores the box of the node this instance belongs to.
   */
  private LabelBox layoutTarget;

  /**
   * Stores three placements per side.
   */
  private Placement[] candidates;

  /**
   * Creates the placements for the sides of the given node box.
   * @param c the box of the node
   */
  public ChainLabelPlacer (LabelBox c)
  {
    this.layoutTarget = c;
    // The placements are grouped three per side in the order plain, inner, outer; only the outer
    // one is built with true.
    this.candidates = new Placement[12];
    this.candidates[0] = new SideLocator(c, 0, false);
    this.candidates[1] = new SideLocator(c, 0, false);
    this.candidates[2] = new SideLocator(c, 0, true);
    this.candidates[3] = new SideLocator(c, 1, false);
    this.candidates[4] = new SideLocator(c, 1, false);
    this.candidates[5] = new SideLocator(c, 1, true);
    this.candidates[6] = new SideLocator(c, 2, false);
    this.candidates[7] = new SideLocator(c, 2, false);
    this.candidates[8] = new SideLocator(c, 2, true);
    this.candidates[9] = new SideLocator(c, 3, false);
    this.candidates[10] = new SideLocator(c, 3, false);
    this.candidates[11] = new SideLocator(c, 3, true);
  }

  @Override
  public EdgeList getGraph() {
    // This is null until the first edge is added, so callers must check before calling sort or
    // size.
    return this.edgeSet;
  }

  @Override
  public Placement getLayer (int side) {
    // Adding 4 and masking keeps any side value, even a negative one, in the range 0..3, so the
    // index is 0, 3, 6 or 9.
    return this.candidates[((side + 4) & 0x03) * 3];
  }

  /**
   * Adds the edge, creating the edge list on first use.
   */
  @Override
  public void addEdge (Edge key) {
    if (this.edgeSet == null) {
      this.edgeSet = new EdgeList();
    }
    this.edgeSet.add(key);
  }

  @Override
  public ListNode getEdges () {
    return (this.edgeSet == null) ? null : this.edgeSet.headNode();
  }

  @Override
  public Placement getOuterLayer (int side) {
    return this.candidates[(((side + 4) & 0x03) * 3) + 2];
  }

  @Override
  public Placement getInnerLayer (int side) {
    return this.candidates[(((side + 4) & 0x03) * 3) + 1];
  }

  public double slotWidth (int side) {
    // Odd sides, 1 and 3, use the box height; even sides use the width.
    return (((side + 4) & 0x03 & 0x01) == 1) ? this.layoutTarget.getHeight() : this.layoutTarget.getWidth();
  }
}
