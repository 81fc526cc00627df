package app.layout;

import collect.linked.DoubleLinkedList;
import collect.linked.Graph;
import collect.linked.Node;
import java.util.Comparator;

/**
 * Handles sequence constraints: initialization, application and restoration,
 * constraint queries, reordering and reset.
 */
interface SequenceConstraintHandler {
  /**
   * Initializes this handler with the supplied parameters.
   */
  public void initialize (Graph interGraph, LayerList layers, NodeInfoMap nodeInfos);

  /**
   * Applies sequence constraints to a graph.
   */
  public void applyConstraints (Graph interGraph, NodeInfoMap nodeInfos, boolean assumePackage);

  /**
   * Restores the original graph structure.
   */
  public void restoreConstraints (Graph interGraph, NodeInfoMap nodeInfos, boolean unpack);

  /**
   * Tells whether or not the two nodes are constrained.
   * @param node0 the first node of the pair to check
   * @param node1 the second node of the pair to check
   * @return whether the given nodes are constrained with respect to the given graph
   */
  public boolean isConstrained (Graph graph, Node node0, Node node1);

  /**
   * Creates a comparator that adheres to the sequence constraints.
   * @param graph the input graph
   * @param levels the lists to sequence
   * @param positions the previous positions
   * @return a comparator that can be used to sort according to the sequence constraints
   */
  public Comparator createComparator (Graph graph, DoubleLinkedList[] levels, int[] positions);

  /**
   * Changes the order of the given array such that the sequence constraints of this handler are not violated.
   */
  public void reorder (Graph graph, int[] levels, int[] positions);

  /**
   * Resets this handler.
   */
  public void reset ();
}
