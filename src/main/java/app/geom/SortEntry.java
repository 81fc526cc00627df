/*
 * Declares two sort keys: position first, then order to break ties.
 */
package app.geom;

/**
 * An element sorted by a position and, for equal positions, by an order value.
 */
public interface SortEntry {
    double getPosition();

    double getOrder();
}
