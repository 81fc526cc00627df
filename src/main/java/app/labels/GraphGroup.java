package app.labels;

import collect.linked.DoubleLinkedList;

/**
 * Abstract base of the group hierarchy: a cluster of labeled edges.
 *
 * <p>Tracks group identity ({@link #groupIndex}) and the
 * {@link #rank}. Concrete subclasses populate {@link #graph} with their
 * labeled edges.
 */
abstract class GraphGroup {
  /**
   * Labels known by this group.
   */
  protected DoubleLinkedList graph;

  /**
   * rank is left for subclasses to set, since this base class never writes it.
   */
  protected int rank;

  private int groupIndex;
  private boolean selected;

  public GraphGroup(int i) {
    groupIndex = i;
    selected = false;
  }

  /**
   * Returns the underlying list walked by the layout passes.
   */
  public DoubleLinkedList getGraph() {
    return (graph);
  }

  /**
   * The list is held by reference and never copied, so later changes by the caller are visible to
   * every layout pass.
   */
  void setGraph(DoubleLinkedList l) {
    graph = l;
  }

  public void setSelected(boolean flag) {
    selected = flag;
  }

  public boolean isSelected() {
    return (selected);
  }

  /**
   * Recomputes derived state.
   */
  public abstract void refresh();
}
