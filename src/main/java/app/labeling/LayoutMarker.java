/*
 * Marker interface with no members; PartitionOrientation implements it.
 */
package app.labeling;

public interface LayoutMarker {
}
