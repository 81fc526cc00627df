/*
 * A work queue of conflict-graph nodes that holds plain pushes and prioritised pushes side by
 * side, to be polled until isEmpty.
 */
package app.labels;

import collect.linked.Node;
import collect.linked.NodeList;

/**
 * The candidates still waiting in a label walk; {@link #poll} hands out the next one to take.
 */
interface Frontier {
  Node poll();

  void push(Node n);

  void pushWithPriority(Node n, double priority);

  void pushAll(NodeList nodes);

  boolean isEmpty();
}
