/*
 * Adapts SequenceLayouter's source-side resolution to the EdgeFilter interface, so code taking a
 * filter can ask for the side each edge leaves by.
 */
package app.layout;

import app.labeling.LayouterBase;
import collect.linked.Edge;
import graph.util.EdgeFilter;

/**
 * Gives the side an edge leaves its node by, as SequenceLayouter resolves it.
 */
class SourceFinder extends EdgeFilter {
	final SequenceLayouter sequencer;
	final LayouterBase layouter;
	final NodeInfoMap nodeInfos;

	SourceFinder(SequenceLayouter sequencer, LayouterBase layouter, NodeInfoMap nodeInfos) {
		this.sequencer = sequencer;
		this.layouter = layouter;
		this.nodeInfos = nodeInfos;
	}

	@Override
	public Object get(Object key) {
		// Keys must be edges; any other key fails the cast.
		return SequenceLayouter.resolveFirstSide(layouter, nodeInfos, (Edge) key);
	}
}
