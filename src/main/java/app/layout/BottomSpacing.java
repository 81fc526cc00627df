package app.layout;

import collect.linked.Node;
import graph.util.EdgeFilter;

/**
 * Provides the spacing of a node from its spacing info, falling back to the horizontal node spacing.
 */
class BottomSpacing extends EdgeFilter {
  final NodeInfoMap    nodeInfos;
  final SequenceLayouter sequencer;

  BottomSpacing (SequenceLayouter sequencer, NodeInfoMap nodeInfos) {
    this.sequencer = sequencer;
    this.nodeInfos = nodeInfos;
  }

  @Override
  public double value (Object key) {
    // Here the key is cast to Node, unlike the edge-based spacing providers.
    SpacingInfo group = nodeInfos.get((Node)key).getSpacingInfo();
    // Without spacing info the horizontal node spacing is used as the fallback.
    return group != null ? group.getSpacing() : sequencer.nodeSpacingX;
  }
}
