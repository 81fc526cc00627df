/*
 * Lets a compaction question nodes through one interface, where every method has a default, so an
 * implementation overrides only what it changes.
 */
package app.layout.compaction;

import app.layout.orthogonal.model.LayoutGraph;
import collect.linked.Node;

/**
 * What a compaction asks about the nodes of an orthogonal representation: where a node sits in
 * the grid, whether it may move or bend, and what moving or bending it costs. The defaults are the
 * neutral answers: no cost, unit scale, nothing fixed.
 */
public interface CompactionStrategy {

    /**
     * By default only passes the layout on to setGraph.
     */
    default void initialize(LayoutGraph layout) {
        setGraph(layout);
    }

    default void setGraph(LayoutGraph graph) {
    }

    default void reset() {
    }

    default void commit() {
    }

    default boolean isEnabled() {
        return true;
    }

    default boolean isDirty() {
        return false;
    }

    default double getScale() {
        return 1.0;
    }

    default double getUnitWeight() {
        return 1.0;
    }

    default int getRow(Node node) {
        return 0;
    }

    default int getColumn(Node node) {
        return 0;
    }

    default int getRank(Node node) {
        return 0;
    }

    default int getMinLength(Node node) {
        return 0;
    }

    default int getOffset(Node node) {
        return 0;
    }

    default int getBendCost(Node node) {
        return 0;
    }

    default int getBendPenalty(Node node) {
        return 0;
    }

    default int getExtraCost(Node node) {
        return 0;
    }

    default boolean isFixed(Node node) {
        return false;
    }

    default boolean isAssigned(Node node) {
        // Every node counts as assigned unless overridden.
        return true;
    }

    default boolean isRoutable(Node node) {
        return true;
    }

    default boolean canRoute(Node node) {
        // Follows isRoutable, so overriding isRoutable alone changes both answers.
        return isRoutable(node);
    }

    default boolean usesDiagonals() {
        return false;
    }

    default boolean allowsBends() {
        return true;
    }
}
