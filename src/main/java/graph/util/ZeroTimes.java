/*
 * Provides two static helpers that each return a time value of 0.
 */
package graph.util;

class ZeroTimes {
    static long zeroMillis() { return 0; }
    static long zeroNanos() { return 0; }

}
