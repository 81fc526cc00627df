/*
 * Serves as a holder of key string constants that OrthogonalLayouter reads. Its two layout hooks
 * throw AbstractMethodError, so running a layout with an instance of this class fails.
 */
package layout.orthogonal;

import app.labeling.AbstractLayouter;
import app.labeling.LayouterBase;

/**
 * Holds the data provider keys of the orthogonal layouter.
 * @see AbstractLayouter
 */
public class OrthogonalLayouterKeys extends AbstractLayouter {
	private static final Object incrementalNodesKey = "y.layout.orthogonal.OrthogonalLayouter.INCREMENTAL_NODES_DPKEY";
	private static final Object incrementalEdgesKey = "y.layout.orthogonal.OrthogonalLayouter.INCREMENTAL_EDGES_DPKEY";
	public static final Object edgeLayoutDescriptorKey = "y.layout.orthogonal.OrthogonalLayouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";

	@Override
	protected boolean canLayoutCore(LayouterBase layoutGraph) {
		throw new AbstractMethodError();
	}

	@Override
	protected void doLayoutCore(LayouterBase layoutGraph) {
		throw new AbstractMethodError();
	}

}
