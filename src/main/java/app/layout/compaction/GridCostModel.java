package app.layout.compaction;

import collect.linked.DataMap;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.LayouterBase;
import app.layout.orthogonal.model.LayoutGraph;
import app.util.Log;
import app.geom.GridCell;

/**
 * Places each node with a representant in a grid cell derived from its port counts. Every cost it
 * reports is constant.
 */
class GridCostModel implements CompactionStrategy {
  // the layout being modified
  private LayoutGraph layout;

  // stores the grid cell of each node, NOT SYNCHRONIZED
  private DataMap cellInfo;

  // the size of a grid cell
  private int cellSize;

  public GridCostModel(int cellSize) {
    this.cellSize = cellSize;
  }

  /**
   * Returns the row of the given node in the grid
   */
  @Override
  public int getRow(Node node) {
    // Valid only between initialize and commit, and only for nodes with a representant; otherwise
    // the map has no GridCell.
    return ((GridCell)cellInfo.get(node)).row;
  }

  /**
   * Releases the node map holding the grid cells.
   */
  @Override
  public void commit() {
    // After commit, getRow and getColumn can no longer be used.
    layout.getGraph().disposeNodeMap(cellInfo);
  }

  /**
   * Initializes the cost model by indicating the actual layout to work on.
   */
  @Override
  public void initialize(LayoutGraph layout) {
    Log.debug(this, "Big Node Model !");
    this.layout = layout;
    LayouterBase kandinskyLayout = (LayouterBase)layout.getGraph();
    cellInfo = layout.getGraph().createNodeMap();
    // move each visual representant to its grid location
    for(NodeCursor nodes=layout.getGraph().nodes(); nodes.isValid(); nodes.next()) {
      Node node = nodes.node();
      if (!layout.hasRepresentant(node)) continue;
      // compute the column and row of the vertex representant from its port counts
      GridCell info;
      int[] port = layout.getPortCounts(node);
      // When no side has more than one port, the node sits in cell (0,0).
      if (port[0] <= 1 && port[1] <= 1 && port[2] <= 1 && port[3] <= 1) {
        info = new GridCell(0, 0);
      } else {
        // Sides 1 and 3 give the row and sides 0 and 2 the column, each the larger count minus
        // one. For example, counts 2,4,3,1 give column 2 and row 3.
        int maxHeight = port[1] > port[3] ? port[1] : port[3];
        int maxWidth = port[0] > port[2] ? port[0] : port[2];
        if (maxHeight > 0) maxHeight--;
        if (maxWidth > 0) maxWidth--;
        info = new GridCell(maxWidth, maxHeight);
      }
      cellInfo.set(node, info);
      // compute the x,y of the visual representant
      kandinskyLayout.setCenter(node, 
        info.column * cellSize + cellSize / 2, 
        info.row * cellSize + cellSize / 2);
    }
  }

  /**
   * Using unit cost (always 1).
   */
  @Override
  public double getUnitWeight() {
    return 1;
  }

  /**
   * No extra cost at all.
   */
  @Override
  public int getExtraCost(Node node) {
    return 0;
  }

  /**
   * Returns the column of the given node in the grid
   */
  @Override
  public int getColumn(Node node) {
    return ((GridCell)cellInfo.get(node)).column;
  }

  /**
   * Always false.
   */
  @Override
  public boolean usesDiagonals() { return false; }

  /**
   * Always false.
   */
  @Override
  public boolean allowsBends() { return false; }

  /**
   * Same as {@link #isRoutable(Node)}.
   */
  @Override
  public boolean canRoute(Node node) {
    return isRoutable(node);
  }

  /**
   * Only nodes which have their actual representant can be routed.
   */
  @Override
  public boolean isRoutable(Node node) {
    return layout.hasRepresentant(node);
  }

  /**
   * No penalty for bends.
   */
  @Override
  public int getBendPenalty(Node node) {
    return 0;
  }
}
