package app.layout;

import collect.linked.Edge;
import graph.util.EdgeFilter;

/**
 * Provides the spacing of an edge from its label metrics, falling back to the horizontal node spacing.
 */
class RightSpacing extends EdgeFilter {
  final NodeInfoMap    nodeInfos;
  final SequenceLayouter sequencer;

  RightSpacing (SequenceLayouter sequencer, NodeInfoMap nodeInfos) {
    this.sequencer = sequencer;
    this.nodeInfos = nodeInfos;
  }

  @Override
  public double value (Object key) {
    // The key is cast to Edge, so this provider only works for edge keys; any other key throws a
    // ClassCastException.
    LabelMetrics group = nodeInfos.get((Edge)key).getGroup();
    // The label height is used as the spacing; without label metrics it falls back to nodeSpacingX
    // rather than nodeSpacingY.
    return group != null ? group.getLabelHeight() : sequencer.nodeSpacingX;
  }
}
