/*
 * Declares a package-private class with no fields or methods, so it holds no behaviour.
 */
package graph.flow;

class MinCostFlowHelpers {
}
