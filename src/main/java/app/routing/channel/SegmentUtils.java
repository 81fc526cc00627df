/*
 * Reads, copies and adjusts the port entries stored for edge ends in graph maps under the source
 * or target key. For a self loop, balanceWidths takes the first port of each end and gives the two
 * ports disjoint side masks. Masks are turned into four-flag arrays in the order 1, 4, 2, 8 and
 * back again by encodeFlags and decodeFlags.
 */
package app.routing.channel;

import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import app.labeling.EdgePort;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.Graph;
import app.geom.Point2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p> Title: SegmentUtils </p>
 *
 * <p> Description: Helpers for reading and balancing the side masks of edge end ports. </p>
 */
public final class SegmentUtils {
  /**
   * Array index 0, 1, 2, 3 maps to bit 1, 4, 2, 8, so a decode followed by an encode returns the
   * original low four bits.
   */
  private static int encodeFlags(boolean[] flags) {
    int result = 0;
    if (flags[0]) {
      result = 1;
    }
    if (flags[1]) {
      result |= 4;
    }
    if (flags[2]) {
      result |= 2;
    }
    if (flags[3]) {
      result |= 8;
    }

    return result;
  }

  /**
   * Keeps the port's position, if it has one, and its type, and replaces only the mask.
   */
  private static EdgePort withSide(EdgePort port, int mask) {
    if (port.hasPosition()) {
      return EdgePort.of(port.x(), port.y(), mask, port.type());
    } else {
      return EdgePort.of(mask, port.type());
    }
  }

  /**
   * Returns a new ArrayList holding the stored entries, so the caller can edit it freely. Returns
   * null when there is no map or no entry.
   */
  public static Collection copyEntries(Graph graph, Edge edge, boolean isSource) {
    Object entryKey = isSource ? EdgePort.SOURCE_KEY : EdgePort.TARGET_KEY;
    CapacityMap entryMap = graph.getMap(entryKey);
    if (entryMap != null) {
      Collection entries = (Collection) entryMap.get(edge);
      if (entries != null) {
        entries = new ArrayList(entries);
      }
      return entries;
    }

    return null;
  }    // end of copyEntries(Graph, Edge, boolean)

  /**
   * When the end has a label, adds one port built from it. A strong label gets a port placed at
   * the layout's end point for a source, or its start point for a target. A null container is
   * replaced by a new list. It stays null if there is no label.
   */
  public static Collection collectWidths(LayouterBase layouter, Edge e, Collection container, boolean isSource) {
    PositionedLabel label;
    EdgePort port;
    if (isSource) {
      label = PositionedLabel.getSource(layouter, e);
      layouter.getLayout((Object) e).getEnd();
    } else {
      label = PositionedLabel.getTarget(layouter, e);
      layouter.getLayout((Object) e).getStart();
    }
    if (label != null) {
      port = EdgePort.of(label);
      if (label.isStrong()) {
        Point2 portPosition;
        if (isSource) {
          portPosition = layouter.getLayout((Object) e).getEnd();
        } else {
          portPosition = layouter.getLayout((Object) e).getStart();
        }

        port = EdgePort.of(portPosition.x, portPosition.y, port.mask());
      }

      if (container == null) {
        container = new ArrayList(1);
      }
      container.add(port);
    }

    return container;
  }

  /**
   * Acts only on self loops. Each collection ends up holding exactly one port, and any further
   * entries are dropped.
   */
  public static void balanceWidths(LayouterBase layouter, Edge e, Collection sourceEntries, Collection targetEntries) {
    if (!e.isSelfLoop()) {
      return;
    }

    if (sourceEntries == null) {
      sourceEntries = new ArrayList(1);
    }
    // An empty collection stands in as a port with mask 255.
    EdgePort sourcePort = sourceEntries.isEmpty() ? EdgePort.of(255) : (EdgePort) sourceEntries.iterator().next();
    if (targetEntries == null) {
      targetEntries = new ArrayList(1);
    }
    EdgePort targetPort = targetEntries.isEmpty() ? EdgePort.of(255) : (EdgePort) targetEntries.iterator().next();
    if (sharesTrack(sourcePort, targetPort)) {
      boolean[] sourceFlags = decodeFlags(sourcePort.mask());
      boolean[] targetFlags = decodeFlags(targetPort.mask());

      // The port with more flags gives up the flags it shares with the other; on a tie the target
      // gives them up. For example, source 5 ([T,T,F,F]) against target 1 ([T,F,F,F]) becomes
      // source 4 and target 1.
      if (countTrue(sourceFlags) > countTrue(targetFlags)) {
        for (int f = 0; f < targetFlags.length; f += 1) {
          if (sourceFlags[f] && targetFlags[f]) {
            sourceFlags[f] = false;
          }
        }

        // If the source is left with nothing, it takes the flag one step before the target's first
        // flag in the cyclic order, and the target loses that flag.
        if (countTrue(sourceFlags) == 0) {
          for (int f = 0; f < targetFlags.length; f += 1) {
            if (targetFlags[f]) {
              int index = (targetFlags.length + f - 1) % targetFlags.length;
              sourceFlags[index] = true;
              targetFlags[index] = false;

              break;
            }
          }
        }
      } else {
        for (int f = 0; f < sourceFlags.length; f += 1) {
          if (sourceFlags[f] && targetFlags[f]) {
            targetFlags[f] = false;
          }
        }

        // For example, with both masks 1 the target loses flag 0. It then takes index (0+1)%4 = 1,
        // so the result is source 1 and target 4.
        if (countTrue(targetFlags) == 0) {
          for (int f = 0; f < sourceFlags.length; f += 1) {
            if (sourceFlags[f]) {
              int index = (f + 1) % sourceFlags.length;
              targetFlags[index] = true;
              sourceFlags[index] = false;

              break;
            }
          }
        }
      }

      sourcePort = withSide(sourcePort, encodeFlags(sourceFlags));
      targetPort = withSide(targetPort, encodeFlags(targetFlags));
    }

    sourceEntries.clear();
    sourceEntries.add(sourcePort);
    targetEntries.clear();
    targetEntries.add(targetPort);
  }    // end of balanceWidths

  private static boolean sharesTrack(EdgePort sourcePort, EdgePort targetPort) {
    return sourcePort.hasSide(1) && targetPort.hasSide(1) ||
      sourcePort.hasSide(2) && targetPort.hasSide(2) ||
      sourcePort.hasSide(4) && targetPort.hasSide(4) ||
      sourcePort.hasSide(8) && targetPort.hasSide(8);
  }

  private static boolean[] decodeFlags(int flags) {
    boolean[] result = new boolean[4];
    if ((flags & 1) != 0) {
      result[0] = true;
    }
    if ((flags & 4) != 0) {
      result[1] = true;
    }
    if ((flags & 2) != 0) {
      result[2] = true;
    }
    if ((flags & 8) != 0) {
      result[3] = true;
    }

    return result;
  }

  private static int countTrue(boolean[] flags) {
    int result = 0;
    for (int s = 0; s < flags.length; s += 1) {
      if (flags[s]) {
        result += 1;
      }
    }

    return result;
  }

  /**
   * Unlike copyEntries, returns the stored collection itself, so edits change the map.
   */
  public static Collection getEntries(Graph graph, Edge edge, boolean isSource) {
    Object entryKey = isSource ? EdgePort.SOURCE_KEY : EdgePort.TARGET_KEY;
    CapacityMap entryMap = graph.getMap(entryKey);

    return entryMap != null ? (Collection) entryMap.get(edge) : null;
  }
}
