package app.tree.order;

/**
 * Marker interface.
 */

public interface LayoutMarker
{

}
