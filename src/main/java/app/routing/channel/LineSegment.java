/*
 * Makes a channel segment that only passes its end coordinates and orientation on to the
 * ChannelSegment constructor.
 */
package app.routing.channel;

/**
 * A sight patch made in line mode; line mode always runs segmented, so it is a channel segment.
 */
class LineSegment extends ChannelSegment {

  LineSegment(double x1, double y1, double x2, double y2, boolean vertical) {
    super(x1, y1, x2, y2, vertical);
  }
}
