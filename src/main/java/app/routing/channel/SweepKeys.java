package app.routing.channel;

/**
 * Provider keys of the sweep.
 */
interface SweepKeys {
  /** Marks nodes taken as points: a 1 by 1 obstacle around their centre, edge halo 1. */
  Object POINT_NODES = "app.routing.channel.SweepKeys.POINT_NODES";
}
