package app.layout;

import collect.linked.Edge;
import graph.util.EdgeFilter;

/**
 * Provides the spacing of an edge from its label metrics, falling back to the vertical node spacing.
 */
class TopSpacing extends EdgeFilter {
  final NodeInfoMap    nodeInfos;
  final SequenceLayouter sequencer;

  TopSpacing (SequenceLayouter sequencer, NodeInfoMap nodeInfos) {
    this.sequencer = sequencer;
    this.nodeInfos = nodeInfos;
  }

  @Override
  public double value (Object key) {
    // The key is cast to Edge, so this provider only works for edge keys; any other key throws a
    // ClassCastException.
    LabelMetrics group = nodeInfos.get((Edge)key).getGroup();
    // The label offset is used as the spacing; without label metrics it falls back to the vertical
    // spacing, 10 by default.
    return group != null ? group.getOffset() : sequencer.nodeSpacingY;
  }
}
