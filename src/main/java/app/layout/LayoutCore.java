package app.layout;

/**
 * Keys and node data of the layered layout's core run.
 */
public final class LayoutCore {
	/** Graph key: the run's grouping support ({@link LayoutContext}). */
	public static final Object CONTEXT_KEY = "app.layout.LayoutCore.CONTEXT_KEY";

	/** Node data whose lane may be changed by the stages (for helper nodes). */
	public interface MutableNodeData extends NodeData {
		void setCell(Cell cell);
	}

	private LayoutCore() {
	}
}
