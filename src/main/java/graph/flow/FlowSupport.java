/*
 * Holds a no-op init hook for the flow searches; the class cannot be instantiated.
 */
package graph.flow;

/**
 * Set-up shared by the flow-based searches.
 */
public final class FlowSupport {
	private FlowSupport() {
	}

	/**
	 * Called before a search starts. The solvers here keep no state between runs, so there is
	 * nothing to reset.
	 */
	public static void init() {
	}
}
