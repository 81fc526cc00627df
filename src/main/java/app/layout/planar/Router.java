/*
 * Implementations change the host's graph and embedding in place.
 */
package app.layout.planar;

/**
 * Planarization step: embeds the graph of the host, with a node at each crossing of edges that
 * could not be embedded without one.
 */
public interface Router {

	public void route(GraphLayoutHost host);
}
