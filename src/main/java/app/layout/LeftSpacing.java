package app.layout;

import collect.linked.Edge;
import graph.util.EdgeFilter;

/**
 * Provides the spacing of an edge from its label metrics, falling back to the horizontal node spacing.
 */
class LeftSpacing extends EdgeFilter {
  final NodeInfoMap    nodeInfos;
  final SequenceLayouter sequencer;

  LeftSpacing (SequenceLayouter sequencer, NodeInfoMap nodeInfos) {
    this.sequencer = sequencer;
    this.nodeInfos = nodeInfos;
  }

  @Override
  public double value (Object key) {
    // The key is cast to Edge, so this provider only works for edge keys; any other key throws a
    // ClassCastException.
    LabelMetrics group = nodeInfos.get((Edge)key).getGroup();
    // Without label metrics the horizontal node spacing is used, so the fallback is 15 unless
    // nodeSpacingX is changed.
    return group != null ? group.getLabelWidth() : sequencer.nodeSpacingX;
  }
}
